/*
 * Robolectric helpers that drive the app like a user and read back what it shows. start builds
 * MainActivity and runs its looper. tap resolves each word to a view (a board square, a view id, a
 * list item or a visible text, searching the showing dialog rather than the activity when there is
 * one) and then clicks it, types into it or picks from it. After each tap it idles the main
 * looper, so posted work and new dialogs appear before the next tap. picture, board and screen
 * describe the result by drawable resource names and texts, and run is a test that replays taps
 * from a system property.
 */
package com.dorvolio.chessgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric and performs the taps of the "taps" property, printing the screen
 * after each: mvn -B -q test -Dtest=Launch -Dtaps="button_new_game e2 e4". A tap is a view id
 * name, a square (e2), the text of a dialog's item or button or of a list item (White, Yes), or
 * text typed into a field (editText1=mygame). The tests use the same taps.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() {
        MainActivity activity = start();
        System.out.println(screen(activity));
        // An unset property gives one empty string, which the check below skips.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (!tap.isEmpty()) {
                tap(activity, tap);
                System.out.println("> " + tap + "\n" + screen(activity));
            }
        }
    }

    /** Starts MainActivity as Android would and lets its main loop run. */
    static MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by a second, so tasks the app posts with short delays
        // at startup have run before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Performs the taps, separated by spaces, in order. */
    static void tap(Activity activity, String taps) {
        // Splits on single spaces only, so names with spaces cannot be tapped from here.
        for (String tap : taps.split(" ")) {
            // Cleared before each tap, so screen() reports only a toast raised by this tap.
            ShadowToast.reset();
            View view = find(activity, tap);
            // Sets everything after the first '=' as the text of the field named before it.
            if (tap.contains("=")) {
                ((EditText) view).setText(tap.substring(tap.indexOf('=') + 1));
            } else if (view instanceof ListView) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getCount(); i++) {
                    if (tap.equals(String.valueOf(list.getItemAtPosition(i)))) {
                        // Clicks every row whose text matches, passing no row view and the
                        // position as the id.
                        list.performItemClick(null, i, i);
                    }
                }
            } else {
                view.performClick();
            }
            // Runs what the tap posted without advancing the clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(Activity activity, String tap) {
        // Squares come first, so a view whose id name looks like "e2" could never be tapped by
        // name.
        if (tap.matches("[a-h][1-8]")) {
            return square(activity, tap);
        }
        String name = tap.split("=")[0];
        // Gives 0 when no id resource has that name, as with dialog texts such as "Yes".
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // An id that exists but is not in the current layout falls through to the text search.
        if (id != 0 && activity.findViewById(id) != null) {
            return activity.findViewById(id);
        }
        // When a dialog is showing, only its views are searched, not the activity behind it.
        for (View view : views(root(activity))) {
            if (view instanceof ListView) {
                for (int i = 0; i < ((ListView) view).getCount(); i++) {
                    if (name.equals(String.valueOf(((ListView) view).getItemAtPosition(i)))) {
                        return view;
                    }
                }
            } else if (view instanceof TextView && view.isShown()
                    && name.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new IllegalArgumentException("nothing on screen to tap for " + tap);
    }

    // The dialog that is showing, else the activity's window.
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
    }

    /**
     * Depth-first, each parent before its children; a ListView's rows are not walked, because they
     * are matched through getItemAtPosition.
     */
    private static List<View> views(View view) {
        List<View> all = new ArrayList<View>();
        all.add(view);
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** The board's square, e.g. e2. */
    static ImageButton square(Activity activity, String square) {
        List<ImageButton> squares = new ArrayList<ImageButton>();
        for (View view : views(activity.findViewById(R.id.board_fragment))) {
            if (view instanceof ImageButton) {
                squares.add((ImageButton) view);
            }
        }
        // Assumes 64 ImageButtons under board_fragment in view order, rank 8 first: e2 gives (8 -
        // 2) * 8 + 4 = 52, and a8 gives 0.
        return squares.get((8 - (square.charAt(1) - '0')) * 8 + square.charAt(0) - 'a');
    }

    /** The name of the picture that a square shows. */
    static String picture(Activity activity, String square) {
        // The shadow remembers the resource id the drawable was loaded from, which names the
        // picture.
        int id = shadowOf(square(activity, square).getDrawable()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(id);
    }

    /** The board, rank 8 first, each square by the name of the picture it shows. */
    static String board(Activity activity) {
        StringBuilder text = new StringBuilder();
        // Without a board on screen, the result is empty.
        if (activity.findViewById(R.id.board_fragment) != null) {
            for (int rank = 8; rank >= 1; rank--) {
                for (char file = 'a'; file <= 'h'; file++) {
                    text.append(picture(activity, "" + file + rank)).append(file == 'h' ? "\n" : " ");
                }
            }
        }
        return text.toString();
    }

    /** The texts on screen (the dialog that is showing last), a toast of the last tap and the board. */
    static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        List<View> views = views(activity.getWindow().getDecorView());
        // root() returns the activity's decor view object itself when no dialog shows, so
        // comparing references tells whether a dialog adds views.
        if (root(activity) != activity.getWindow().getDecorView()) {
            views.addAll(views(root(activity)));
        }
        for (View view : views) {
            if (view instanceof ListView && view.isShown()) {
                for (int i = 0; i < ((ListView) view).getCount(); i++) {
                    text.append("  item: ").append(((ListView) view).getItemAtPosition(i)).append('\n');
                }
            } else if (view instanceof TextView && view.isShown()) {
                // Disabled views are marked, so a replay's Back and Forward state can be seen.
                text.append("  ").append(((TextView) view).getText())
                        .append(view.isEnabled() ? "" : " (disabled)").append('\n');
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            text.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return text.append(board(activity)).toString();
    }
}
