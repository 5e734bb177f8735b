// Stand-in for the smartads ad SDK, which no registry here serves. It shows no ad, loads nothing
// and sends nothing anywhere; each call only keeps the activity's lifecycle calls compiling.
package com.smartads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.smartads.ads.AdBannerType;

public class Plugins {

	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity, String screen) {
	}

	public static void onPause(Activity activity, String screen) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void adRequestBanner(Activity activity, AdBannerType type) {
	}

	public static void setBannerPosition(Activity activity, RelativeLayout.LayoutParams params) {
	}

	public static void showGameAd(Activity activity, int slot) {
	}
}
