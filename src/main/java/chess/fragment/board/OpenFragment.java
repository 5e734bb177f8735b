/*
 * Collects the files in the app's private files directory, leaving out the in-progress
 * recording.tmp, and shows their names in a ListView through an ArrayAdapter. The two sort buttons
 * reorder the same File list in place and refill the adapter; a tapped row passes its file name to
 * the activity's OpenListener.
 */
package chess.fragment.board;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvolio.chessgame.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list of saved games, sorted by name or by date. Tapping one opens its replay.
 */
public class OpenFragment extends Fragment implements View.OnClickListener {
    private OpenListener listener;
    /**
     * Rebuilt from the directory each time the view is created, so games saved since then show on
     * return.
     */
    private final List<File> files = new ArrayList<File>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OpenListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_open, container, false);
        files.clear();
        for (File file : getActivity().getFilesDir().listFiles()) {
            if (!file.getName().equals("recording.tmp")) {
                files.add(file);
            }
        }
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) v.findViewById(R.id.file_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds names, not paths, so the listener gets a bare file name within
                // the files directory.
                listener.startReplay(adapter.getItem(position));
            }
        });
        v.findViewById(R.id.sort_name).setOnClickListener(this);
        v.findViewById(R.id.sort_date).setOnClickListener(this);
        // Sorting by name once here is what first fills the adapter; until then it is empty.
        onClick(v.findViewById(R.id.sort_name));
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sort_name) {
            // A to Z
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Case is ignored, so "b" sorts between "A" and "C".
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        } else {
            // newest first
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Arguments are swapped for newest first: a modified at 100 and b at 200 give
                    // a positive result, so b comes before a. Any view other than sort_name lands
                    // in this branch.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        // The adapter is refilled from files after every sort, keeping row positions in step with
        // the list.
        adapter.clear();
        for (File file : files) {
            adapter.add(file.getName());
        }
    }

    public interface OpenListener {
        public void startReplay(String file);
    }
}
