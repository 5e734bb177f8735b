// Stand-in for the Crashlytics crash-reporting SDK, which no registry here serves. It sends
// nothing anywhere: each reported exception goes to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	public Crashlytics() {
	}

	public static void logException(Throwable throwable) {
		Log.e("Crashlytics", "reported exception", throwable);
	}
}
