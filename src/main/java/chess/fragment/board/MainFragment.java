/*
 * A menu screen that turns each button into one call on the hosting activity, which must implement
 * MainMenuListener; only Exit is handled here, by finishing the activity.
 */
package chess.fragment.board;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolio.chessgame.R;

/**
 * The main menu: new game, game against the computer, load a saved game, exit.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private MainMenuListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement MainMenuListener.
        listener = (MainMenuListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        v.findViewById(R.id.button_new_game).setOnClickListener(this);
        v.findViewById(R.id.button_new_ai_game).setOnClickListener(this);
        v.findViewById(R.id.button_load).setOnClickListener(this);
        v.findViewById(R.id.button_exit).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_new_game:
            // A game for two players on one board; no colour is asked.
            listener.onNewGame();
            break;
        case R.id.button_new_ai_game:
            // The player's colour is asked first: item 0 is White, item 1 Black.
            String[] colours = { getString(R.string.white), getString(R.string.black) };
            new AlertDialog.Builder(getActivity()).setTitle(R.string.new_ai_game)
                    .setItems(colours, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tapped index decides the colour: 0 passes true for White, 1
                            // passes false for Black. Closing the list without a choice starts no
                            // game.
                            listener.onNewAIGame(which == 0);
                        }
                    }).show();
            break;
        case R.id.button_load:
            // What the saved-game list looks like and where it appears is left to the activity.
            listener.onOpenReplayList();
            break;
        case R.id.button_exit:
            // Ends the whole activity, not only this fragment.
            getActivity().finish();
            break;
        }
    }

    public interface MainMenuListener {
        public void onNewGame();
        public void onNewAIGame(boolean isWhite);
        public void onOpenReplayList();
    }
}
