/*
 * Reads a serialized List<Move> from the named file in onCreate, then steps a fresh ChessBoard
 * through it: forward plays the next recorded move, back undoes the last one, and each step
 * redraws the child BoardFragment from board.toString(). The board's own move count is the replay
 * position, so no separate index is kept. The MoveListener callbacks refuse all input, making the
 * board view-only.
 */
package chess.fragment.board;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolio.chessgame.ChessBoard;
import com.dorvolio.chessgame.ChessType;
import com.dorvolio.chessgame.MainActivity;
import com.dorvolio.chessgame.Move;
import com.dorvolio.chessgame.R;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Replays a recorded game from its starting position, a move forward or back at a time.
 */
public class ReplayFragment extends Fragment implements BoardFragment.MoveListener,
        View.OnClickListener {
    private final ChessBoard board = new ChessBoard();
    /**
     * Stays the empty list when reading fails, which leaves both buttons disabled.
     */
    private List<Move> moves = new ArrayList<Move>();
    private BoardFragment boardFragment;
    private View back;
    private View forward;

    public static ReplayFragment newInstance(String file) {
        Bundle args = new Bundle();
        args.putString("FILE", file);

        ReplayFragment r = new ReplayFragment();
        r.setArguments(args);
        return r;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ObjectInputStream in = new ObjectInputStream(
                    getActivity().openFileInput(getArguments().getString("FILE")));
            moves = (List<Move>) in.readObject();
            in.close();
        } catch (Exception e) {
            MainActivity.logError(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_replay, container, false);
        back = v.findViewById(R.id.button_back);
        forward = v.findViewById(R.id.button_forward);
        back.setOnClickListener(this);
        forward.setOnClickListener(this);
        boardFragment = BoardFragment.newInstance(board.toString(), this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.board_fragment, boardFragment).commit();
        updateButtons();
        return v;
    }

    @Override
    public void onClick(View v) {
        int played = board.getMoves().size();
        if (v == forward) {
            // The number of moves played is also the index of the next one: with 3 played, forward
            // plays moves.get(3). updateButtons disables forward at the end, keeping the index in
            // range.
            board.play(moves.get(played));
        } else {
            // Back is only enabled with a move played, and ChessBoard.undo does nothing when none
            // was.
            board.undo();
        }
        boardFragment.loadBoard(board.toString());
        updateButtons();
    }

    // Each button is enabled only while a move is left its way.
    private void updateButtons() {
        int played = board.getMoves().size();
        back.setEnabled(played > 0);
        forward.setEnabled(played < moves.size());
    }

    @Override
    public void onMove(int fromRank, int fromFile, int toRank, int toFile, ChessType promoType) {
    }

    @Override
    public boolean isSelectable(int rank, int file) {
        // No square can be picked, so pieces cannot be moved during a replay.
        return false;
    }

    @Override
    public boolean isPromotion(int fromRank, int fromFile, int toRank, int toFile) {
        return false;
    }
}
