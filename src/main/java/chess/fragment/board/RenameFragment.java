/*
 * Shows a text field and two buttons for a finished recording: button1 renames the recording file
 * in the files directory to the typed name and reports the new File to the activity, button2 gives
 * the game up. The recording's file name comes in through the FILE argument set by newInstance.
 */
package chess.fragment.board;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvolio.chessgame.R;

import java.io.File;

/**
 * Saves a recording under the name the player types.
 */
public class RenameFragment extends Fragment implements View.OnClickListener {
    private SaveChoiceListener listener;
    private EditText name;

    public static RenameFragment newInstance(String file) {
        Bundle args = new Bundle();
        args.putString("FILE", file);

        RenameFragment r = new RenameFragment();
        r.setArguments(args);
        return r;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SaveChoiceListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rename, container, false);
        name = (EditText) v.findViewById(R.id.editText1);
        v.findViewById(R.id.button1).setOnClickListener(this);
        v.findViewById(R.id.button2).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // button2 drops the game without touching the file; any other click counts as save.
        if (v.getId() == R.id.button2) {
            listener.onDropGame();
            return;
        }
        // Surrounding spaces are trimmed, so "  game1 " saves as "game1".
        String typed = name.getText().toString().trim();
        File dir = getActivity().getFilesDir();
        // On an empty name renameTo is never reached, as || stops at the first true test.
        File saved = new File(dir, typed);
        // A name that is empty or cannot be a file keeps the screen and asks again.
        if (typed.isEmpty() || !new File(dir, getArguments().getString("FILE")).renameTo(saved)) {
            Toast.makeText(getActivity(), R.string.pleaseTitle, Toast.LENGTH_SHORT).show();
            return;
        }
        // Called only after the rename succeeded, with the file under its new name.
        listener.onSaveGame(saved);
    }

    public interface SaveChoiceListener {
        public void onSaveGame(File file);
        public void onDropGame();
    }
}
