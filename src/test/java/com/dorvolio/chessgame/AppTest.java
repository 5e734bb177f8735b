/*
 * Plays the app end to end under Robolectric the way a user would, through Launch's start and tap
 * helpers, and then checks what is shown: board squares by picture name, the turn label, dialogs,
 * toasts, fragments and files in the app's files directory. Each scenario calls start() for a
 * fresh MainActivity, and some call it again partway through. A game in progress is read back from
 * the move list serialized in recording.tmp, whose size counts the moves played so far. Taps that
 * the app refuses, such as moving the wrong side's piece, are part of the scripts and must leave
 * that count unchanged.
 */
package com.dorvolio.chessgame;

import static com.dorvolio.chessgame.Launch.picture;
import static com.dorvolio.chessgame.Launch.start;
import static com.dorvolio.chessgame.Launch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import chess.fragment.board.GameFragment;
import chess.fragment.board.RenameFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The jobs as a user reaches them from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * A new two-player game whose four moves (each a from-square tap, then a to-square tap) end in
     * mate by the black queen on h4; tests append dialog taps to it.
     */
    private static final String FOOLS_MATE = "button_new_game f2 f3 e7 e5 g2 g4 d8 h4";

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is not on screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The owner check matters because each start() builds a new activity, so a dialog left showing
     * by an activity started earlier in the same test must not count; screen() includes the
     * showing dialog's texts.
     */
    private static boolean dialogShows(Activity activity, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity
                && Launch.screen(activity).contains(message);
    }

    /**
     * readObject returns Object, so the cast to List<Move> is unchecked; the call throws if
     * recording.tmp does not exist.
     */
    @SuppressWarnings("unchecked")
    private static List<Move> recording(Activity activity) throws Exception {
        ObjectInputStream in = new ObjectInputStream(
                new FileInputStream(new File(activity.getFilesDir(), "recording.tmp")));
        return (List<Move>) in.readObject();
    }

    @Test
    public void uncaughtExceptionsAreReportedThenHandedOn() {
        final List<Throwable> handed = new ArrayList<Throwable>();
        // Installed before start(), so the handler the app installs while starting finds this one
        // as the previous default and must pass each exception on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        start();
        RuntimeException crash = new RuntimeException("crash");
        // Calls whatever handler is now the default, which is the app's, not the list-filling one
        // set above.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The Crashlytics stub logs each reported exception with Log.e under this tag, and
        // ShadowLog keeps it.
        assertEquals(crash, ShadowLog.getLogsForTag("Crashlytics").get(0).throwable);
        assertEquals(crash, handed.get(0));
    }

    @Test
    public void mainMenuOpensTheGame() {
        MainActivity activity = start();
        for (int id : new int[] { R.id.button_new_game, R.id.button_new_ai_game, R.id.button_load,
                R.id.button_exit }) {
            assertNotNull(activity.findViewById(id));
        }
        // The new game must replace the menu with GameFragment, registered under the tag
        // "game_fragment".
        tap(activity, "button_new_game");
        assertTrue(activity.getFragmentManager().findFragmentByTag("game_fragment") instanceof GameFragment);
        assertEquals("White", text(activity, R.id.whose_turn));

        // A fresh activity, because the one above no longer shows the exit button.
        activity = start();
        tap(activity, "button_exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoPlayersMoveInTurn() throws Exception {
        MainActivity activity = start();
        tap(activity, "button_new_game e2 e4 e7 e5 d7 d5");   // d7 is not Black's to move
        // Picture names read piece colour, then square colour, then piece: e1 is a dark square, so
        // the white king there shows white_black_king, while an empty light square such as e2
        // shows white_bg.
        assertEquals("white_white_pawn", picture(activity, "e4"));
        assertEquals("black_black_pawn", picture(activity, "e5"));
        assertEquals("white_bg", picture(activity, "e2"));
        assertEquals("black_white_pawn", picture(activity, "d7"));
        assertEquals("white_black_king", picture(activity, "e1"));
        assertEquals("white_white_queen", picture(activity, "d1"));
        assertEquals("White", text(activity, R.id.whose_turn));
        // Only e2e4 and e7e5 were played; the refused d7 tap and the d5 tap after it add nothing.
        assertEquals(2, recording(activity).size());

        // Undo takes back one move, so e7e5 returns and Black is to move again.
        tap(activity, "button_undo");
        assertEquals("black_black_pawn", picture(activity, "e7"));
        assertEquals("Black", text(activity, R.id.whose_turn));
        assertEquals(1, recording(activity).size());
    }

    @Test
    public void aPawnPromotesThroughTheDialog() {
        MainActivity activity = start();
        // The pawn captures its way from h2 to g7 and then takes the rook on h8; the final tap
        // picks Knight in the promotion dialog.
        tap(activity, "button_new_game h2 h4 g7 g5 h4 g5 h7 h6 g5 h6 f8 g7 h6 g7 g8 f6 g7 h8 Knight");
        assertEquals("white_black_knight", picture(activity, "h8"));
        // The promotion completes White's move, so the turn passes.
        assertEquals("Black", text(activity, R.id.whose_turn));
    }

    @Test
    public void gamesEndAtMateDrawOrResignation() {
        MainActivity activity = start();
        tap(activity, FOOLS_MATE);
        // Mate ends the game, and the end of any game offers to save its recording.
        assertTrue(dialogShows(activity, "Save the recording of this game?"));

        activity = start();
        // Declining a draw keeps the game going, so no save dialog appears.
        tap(activity, "button_new_game button_draw Decline");
        assertFalse(dialogShows(activity, "Save the recording"));
        tap(activity, "button_draw Accept");
        assertTrue(dialogShows(activity, "Save the recording"));

        activity = start();
        // Resigning straight away ends the game too.
        tap(activity, "button_new_game button_resign");
        assertTrue(dialogShows(activity, "Save the recording"));
    }

    @Test
    public void theComputerPlaysItsSide() throws Exception {
        MainActivity activity = start();
        // After the Black tap the computer has already made White's first move: one move is
        // recorded and Black is to move.
        tap(activity, "button_new_ai_game Black");
        assertEquals("Black", text(activity, R.id.whose_turn));
        assertEquals(1, recording(activity).size());

        activity = start();
        // The human plays White, and the computer answers at once, leaving two moves and White to
        // move.
        tap(activity, "button_new_ai_game White e2 e4");
        assertEquals("White", text(activity, R.id.whose_turn));
        assertEquals(2, recording(activity).size());
        // Both taps are refused; button_ai_move has the computer play White's move and then its
        // own reply, bringing the count from 2 to 4.
        tap(activity, "e7 e5 button_ai_move");   // e7 is the computer's
        assertEquals(4, recording(activity).size());
        // Undo in a game against the computer takes back two moves, the reply and the move before
        // it, so White is to move again.
        tap(activity, "button_undo");
        assertEquals(2, recording(activity).size());
        assertEquals("White", text(activity, R.id.whose_turn));
    }

    @Test
    public void aFinishedGameIsSavedOrDiscarded() {
        MainActivity activity = start();
        File dir = activity.getFilesDir();
        // Yes accepts saving; tapping button1 while the name is empty is refused with a toast, and
        // RenameFragment stays.
        tap(activity, FOOLS_MATE + " Yes button1");
        assertEquals("Please enter a name for the game", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getFragmentManager().findFragmentByTag("rename_fragment") instanceof RenameFragment);
        // Saving writes a file with the typed name, deletes recording.tmp and returns to the main
        // menu.
        tap(activity, "editText1=mygame button1");
        assertTrue(new File(dir, "mygame").exists());
        assertFalse(new File(dir, "recording.tmp").exists());
        assertNotNull(activity.findViewById(R.id.button_new_game));

        // The same activity again; No discards the recording and also returns to the menu.
        tap(activity, FOOLS_MATE + " No");
        assertFalse(new File(dir, "recording.tmp").exists());
        assertNotNull(activity.findViewById(R.id.button_new_game));
    }

    @Test
    public void aSavedGameIsReplayed() {
        MainActivity activity = start();
        // Three moves, a resignation, a save as "three", then the game is loaded from the list;
        // replay starts from the opening position, so Back is disabled.
        tap(activity, "button_new_game e2 e4 e7 e5 g1 f3 button_resign Yes editText1=three button1 button_load three");
        assertEquals("white_bg", picture(activity, "f3"));
        assertFalse(activity.findViewById(R.id.button_back).isEnabled());
        // Two steps replay e2e4 and e7e5, so the knight has not yet reached f3.
        tap(activity, "button_forward button_forward");
        assertEquals("black_black_pawn", picture(activity, "e5"));
        assertEquals("white_bg", picture(activity, "f3"));
        tap(activity, "button_forward");
        assertEquals("white_white_knight", picture(activity, "f3"));
        // After the last recorded move, Forward is disabled.
        assertFalse(activity.findViewById(R.id.button_forward).isEnabled());
        tap(activity, "button_back");
        assertEquals("white_bg", picture(activity, "f3"));
        assertTrue(activity.findViewById(R.id.button_forward).isEnabled());
    }

    @Test
    public void savedGamesSortByNameAndDate() throws Exception {
        MainActivity activity = start();
        File older = new File(activity.getFilesDir(), "b game");
        File newer = new File(activity.getFilesDir(), "a game");
        assertTrue(older.createNewFile() && newer.createNewFile());
        // Times are epoch milliseconds, so "a game" is the newer file.
        assertTrue(older.setLastModified(1000000000000L) && newer.setLastModified(1500000000000L));
        // recording.tmp must not appear in the list, which is why the count is 2.
        new File(activity.getFilesDir(), "recording.tmp").createNewFile();
        tap(activity, "button_load sort_date");
        ListView list = (ListView) activity.findViewById(R.id.file_list);
        assertEquals(2, list.getCount());
        // Sorted by date, the newest file comes first.
        assertEquals("a game", list.getItemAtPosition(0));
        // The same ListView is reread after sorting by name, which puts the names in ascending
        // order.
        tap(activity, "sort_name");
        assertEquals("a game", list.getItemAtPosition(0));
        assertEquals("b game", list.getItemAtPosition(1));
    }
}
