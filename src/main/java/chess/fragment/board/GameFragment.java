/*
 * Owns the ChessBoard for one game and shows it through a child BoardFragment, which reports the
 * user's moves back through the MoveListener callbacks. Each accepted move runs moved(): the
 * computer answers when it is its turn, the full move list is rewritten to recording.tmp, the view
 * is redrawn, and a mate or stalemate opens DiscardFragment. newInstance stores FLIPPED, AI and
 * WHITE as arguments, read again in onCreate and onCreateView.
 */
package chess.fragment.board;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvolio.chessgame.ChessBoard;
import com.dorvolio.chessgame.ChessType;
import com.dorvolio.chessgame.ComputerPlayer;
import com.dorvolio.chessgame.MainActivity;
import com.dorvolio.chessgame.Move;
import com.dorvolio.chessgame.R;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The game screen: two players on one board, or a player against the computer. The moves played
 * are recorded in recording.tmp as the game goes.
 */
public class GameFragment extends Fragment implements BoardFragment.MoveListener,
        View.OnClickListener {
    /**
     * The only game state; BoardFragment is handed only board.toString() text, so every change
     * must be followed by refresh to show up.
     */
    private final ChessBoard board = new ChessBoard();
    private BoardFragment boardFragment;
    private TextView whoseTurn;
    private boolean vsComputer;
    private boolean playerWhite;

    public static GameFragment newInstance(boolean flipped, boolean vsComputer,
            boolean playerWhite) {
        Bundle args = new Bundle();
        args.putBoolean("FLIPPED", flipped);
        args.putBoolean("AI", vsComputer);
        args.putBoolean("WHITE", playerWhite);

        GameFragment g = new GameFragment();
        g.setArguments(args);
        return g;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vsComputer = getArguments().getBoolean("AI");
        playerWhite = getArguments().getBoolean("WHITE");
        // When the player is Black, the computer opens as White.
        if (vsComputer && !playerWhite) {
            // onCreate runs before onCreateView, so the first drawing already shows this opening
            // move.
            board.play(ComputerPlayer.chooseMove(board));
        }
        // Overwrites any earlier game's recording with this game's moves: none, or the computer's
        // opening move.
        record();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game, container, false);
        whoseTurn = (TextView) v.findViewById(R.id.whose_turn);
        whoseTurn.setText(board.isWhiteToMove() ? R.string.white : R.string.black);
        v.findViewById(R.id.button_undo).setOnClickListener(this);
        v.findViewById(R.id.button_ai_move).setOnClickListener(this);
        v.findViewById(R.id.button_draw).setOnClickListener(this);
        v.findViewById(R.id.button_resign).setOnClickListener(this);

        boardFragment = BoardFragment.newInstance(board.toString(), this);
        boardFragment.setFlipped(getArguments().getBoolean("FLIPPED"));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.board_fragment, boardFragment).commit();
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_undo:
            // Against the computer its reply goes back with the player's move; when the player is
            // Black, the computer's opening move stays.
            if (board.getMoves().size() > (vsComputer && !playerWhite ? 1 : 0)) {
                board.undo();
                if (vsComputer && board.isWhiteToMove() != playerWhite) {
                    board.undo();
                }
            }
            record();
            refresh();
            break;
        case R.id.button_ai_move:
            // chooseMove returns null when the side to move has no move, and play then returns
            // false, so nothing happens.
            if (board.play(ComputerPlayer.chooseMove(board))) {
                moved();
            }
            break;
        case R.id.button_draw:
            new AlertDialog.Builder(getActivity()).setMessage(R.string.offerDraw)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An accepted draw ends the game exactly as a resignation does;
                            // declining only closes the dialog.
                            endGame();
                        }
                    }).setNegativeButton(R.string.decline, null).show();
            break;
        case R.id.button_resign:
            endGame();
            break;
        }
    }

    @Override
    public void onMove(int fromRank, int fromFile, int toRank, int toFile, ChessType promoType) {
        // An illegal move is refused by play and leaves board, recording and view unchanged.
        if (board.play(new Move(fromRank, fromFile, toRank, toFile, promoType))) {
            moved();
        }
    }

    // Against the computer the side to move is always the player's, as the computer answers at once.
    @Override
    public boolean isSelectable(int rank, int file) {
        return board.isOwnPiece(rank, file);
    }

    @Override
    public boolean isPromotion(int fromRank, int fromFile, int toRank, int toFile) {
        return board.isPromotion(new Move(fromRank, fromFile, toRank, toFile));
    }

    // After a move the computer answers in its game; then the game is recorded, redrawn and, at
    // checkmate or stalemate, ended.
    private void moved() {
        // When the computer has no legal move its null reply is refused by play, and the mate or
        // stalemate check below ends the game.
        if (vsComputer && board.isWhiteToMove() != playerWhite) {
            board.play(ComputerPlayer.chooseMove(board));
        }
        record();
        refresh();
        if (board.isCheckmate() || board.isStalemate()) {
            endGame();
        }
    }

    private void refresh() {
        whoseTurn.setText(board.isWhiteToMove() ? R.string.white : R.string.black);
        boardFragment.loadBoard(board.toString());
    }

    private void endGame() {
        // Only asks about the recording; the board is left as it is, and the hosting activity, as
        // DiscardChoiceListener, handles the answer.
        new DiscardFragment().show(getFragmentManager(), "discard_fragment");
    }

    // The moves still on the board, as one serialized list of Move objects.
    private void record() {
        // openFileOutput in MODE_PRIVATE replaces the file, so it always holds the whole current
        // list, also after an undo. A write failure is logged and play goes on.
        try {
            ObjectOutputStream out = new ObjectOutputStream(
                    getActivity().openFileOutput("recording.tmp", Context.MODE_PRIVATE));
            out.writeObject(board.getMoves());
            out.close();
        } catch (IOException e) {
            MainActivity.logError(e);
        }
    }
}
