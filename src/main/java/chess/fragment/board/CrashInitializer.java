/*
 * Wraps whatever default uncaught-exception handler is installed when init runs, so each crash is
 * logged through Crashlytics and then still reaches that earlier handler.
 */
package chess.fragment.board;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Sets up crash reporting: an uncaught exception is reported through Crashlytics, then handed to
 * the handler that was there before.
 */
public class CrashInitializer {

    public static void init(Context context, Crashlytics crashlytics) {
        // Read before the new handler is installed, since afterwards the default is the wrapper
        // itself.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Crashlytics.logException(e);
                // With no earlier handler the exception stops here, after logging.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
