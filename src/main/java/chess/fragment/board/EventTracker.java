/*
 * A lazily created singleton that forwards screen and event names to UMGameAgent, always with the
 * context it stored on first use.
 */
package chess.fragment.board;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

/**
 * One tracker for the app: hands each screen or event to the analytics agent.
 */
public class EventTracker {
    private static EventTracker instance;

    private final Context context;

    private EventTracker(Context context) {
        this.context = context;
    }

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the single instance
            // never holds on to an Activity.
            instance = new EventTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void trackScreen(String screen) {
        UMGameAgent.onEvent(context, "screen", screen);
    }

    public void trackEvent(String category, String action) {
        UMGameAgent.onEvent(context, category, action);
    }

    public void trackEvent(String category, String action, String label) {
        // The label is appended to the action after a space: trackEvent("game", "end", "draw")
        // sends action "end draw" under category "game".
        UMGameAgent.onEvent(context, category, action + " " + label);
    }
}
