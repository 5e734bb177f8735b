// Stand-in for the Umeng game analytics SDK, which no registry here serves. It sends nothing
// anywhere: each event goes to the device log.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

	public static void onEvent(Context context, String eventId, String label) {
		Log.d("UMGameAgent", eventId + ": " + label);
	}

	/**
	 * Empty here, whereas Umeng's call saves pending statistics before the process ends.
	 */
	public static void onKillProcess(Context context) {
	}
}
