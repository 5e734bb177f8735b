/*
 * A dialog whose Yes and No buttons are forwarded to the hosting activity as a save or discard
 * choice. It holds no game state and decides nothing itself; the activity acts on the answer.
 */
package chess.fragment.board;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorvolio.chessgame.R;

/**
 * Asked when a game ends: save the recording or discard it.
 */
public class DiscardFragment extends DialogFragment {
    private DiscardChoiceListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DiscardChoiceListener, or this cast throws
        // ClassCastException when the dialog attaches.
        listener = (DiscardChoiceListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.dialog_save_recording)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fragment passes itself so the listener can tell which dialog the
                        // choice came from and act on it.
                        listener.onSaveChoice(DiscardFragment.this);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDiscardChoice(DiscardFragment.this);
                    }
                }).create();
    }

    public interface DiscardChoiceListener {
        public void onSaveChoice(DialogFragment dialog);
        public void onDiscardChoice(DialogFragment dialog);
    }
}
