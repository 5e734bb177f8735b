/*
 * Shows a chess position on 64 image buttons and turns two taps into a move reported to a
 * MoveListener. A position arrives as a newline-separated string, either through the "BOARD"
 * argument read in onCreateView or later through loadBoard. loadPosition walks that string two
 * characters per square, and setSquare picks the button and the square's shade before one of the
 * two drawers chooses a drawable. Taps run through onClick, which keeps the first tapped square in
 * selectedRank and selectedFile and tints its button. The next tap fills targetRank and targetFile
 * and asks the listener whether a promotion choice is needed before onMove is called.
 */
package chess.fragment.board;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorvolio.chessgame.ChessType;
import com.dorvolio.chessgame.R;

import java.util.StringTokenizer;

/**
 * Ranks run from 8 on the top row down to 1, and files from 1 to 8 left to right. The 64 buttons
 * are numbered row by row from the top-left, so button n sits on rank 8 - (n - 1) / 8 and file (n
 * - 1) % 8 + 1; for example, button 20 is rank 6, file 4.
 */
public class BoardFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    /**
     * Receives the selectability and promotion queries and the finished move. onClick calls it
     * without a null check, so it must be set before the first tap.
     */
    private MoveListener listener;

    /**
     * Rank and file of the square picked by the first tap, or -1 for both when no square is held.
     * onClick uses the test selectedRank == -1 && selectedFile == -1 to tell a first tap from a
     * second.
     */
    private int selectedRank;
    private int selectedFile;
    /**
     * Square of the second tap, set only in the second-tap branch. The promotion dialog reads
     * these fields later, when an item is chosen, so they must still hold the target at that
     * point.
     */
    private int targetRank;
    private int targetFile;

    private boolean flipped;
    /**
     * Button whose colour filter was tinted for the current selection. Keeping it lets the tint be
     * removed later, even though the second tap lands on another button.
     */
    private ImageButton selectedButton;
    /**
     * True while selectedButton carries the tint. Unlike the coordinates, it is not reset in
     * onCreateView.
     */
    private boolean hasSelection = false;


    /**
     * Creates the fragment with a position string stored under the "BOARD" argument, which
     * onCreateView draws once the view exists. The listener goes straight into the field, not into
     * the bundle.
     */
    public static BoardFragment newInstance(String board, MoveListener listener) {

        Bundle args = new Bundle();
        args.putString("BOARD", board);

        BoardFragment b = new BoardFragment();
        b.setArguments(args);
        b.setListener(listener);
        return b;

    }
    /**
     * Creates the fragment with no arguments, so onCreateView draws no position and the buttons
     * keep their layout images until loadBoard is called.
     */
    public static BoardFragment newInstance(MoveListener listener) {
        BoardFragment b = new BoardFragment();
        b.setListener(listener);
        return b;
    }
    /**
     * Inflates the board layout, wires every square's button to this fragment and, when a "BOARD"
     * argument is present, draws it into the fresh view before returning it. The view is passed to
     * loadPosition because getView() does not yet return it while this method runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        //reset the selected square to -1
        selectedFile = -1;
        selectedRank = -1;

        // Each call inflates new buttons, so the listeners have to be bound on this view before it
        // is returned.
        View v = inflater.inflate(R.layout.board_fragment, container, false);
        bindButtons(v);

        // getArguments() is null for fragments made by the one-argument newInstance, and the
        // string may be absent even when a bundle exists, hence both checks.
        Bundle args = getArguments();
        if (args != null) {
            String board = args.getString("BOARD");
            if (board != null) {
                loadPosition(v, board);
            }
        }

        return v;
    }

    /**
     * Registers this fragment as the click listener on all 64 square buttons. The id spellings,
     * with both imageButton and ImageButton prefixes, must match the layout exactly. Square 2 also
     * gets the touch listener; its onTouch returns false, so the tap still reaches onClick.
     */
    private void bindButtons(View v) {
    ((ImageButton)v.findViewById(R.id.imageButton001)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton002)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton002)).setOnTouchListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton003)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton004)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton005)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton006)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton007)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton008)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton009)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0010)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0011)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0012)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0013)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0014)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0015)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0016)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0017)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0018)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0019)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0020)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0021)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0022)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0023)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0024)).setOnClickListener(this);    
    ((ImageButton)v.findViewById(R.id.ImageButton0025)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0026)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0027)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0028)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0029)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0030)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0031)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0032)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0033)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0034)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0035)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0036)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0037)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0038)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0039)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0040)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0041)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0042)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0043)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0044)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0045)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0046)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0047)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0048)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0049)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0050)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0051)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0052)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0053)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0054)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0055)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.ImageButton0056)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0057)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0058)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0059)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0060)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0061)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0062)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0063)).setOnClickListener(this);
    ((ImageButton)v.findViewById(R.id.imageButton0064)).setOnClickListener(this);


    }

    /**
     * Redraws the current view from a new position string. It relies on getView(), so it may only
     * be called between onCreateView and the destruction of the view.
     */
    public void loadBoard(String board) {
        loadPosition(getView(), board);
    }

    /**
     * Reads the string one line per rank, top rank first, and two characters per square. For
     * example, a line "bRbNbBbQbKbBbNbR" fills buttons 1 to 8 as rank 8, files 1 to 8. The button
     * number runs on across lines, so every line needs 16 characters to keep later squares in
     * place.
     */
    public void loadPosition(View root, String board) {
        // StringTokenizer skips empty tokens, so a blank line between ranks neither advances the
        // button count nor lowers the rank.
        StringTokenizer st = new StringTokenizer(board, "\n", false);
        int currentButton = 1;
        // Counts down from 8 to give setSquare the rank used for the colour parity.
        int lineNo = 8;
        while (st.hasMoreTokens()) {

            String line = st.nextToken();

            int currentCharacter = 0;
            // Takes line.length() / 2 squares, so 16 characters give 8 and a trailing odd
            // character is dropped. The loop does not stop at 8, so a longer line spills into the
            // next rank's buttons.
            for (int i = 0; i < line.length() / 2; i++) {
                // The file is the column index plus one, and the loop bound keeps currentCharacter
                // + 2 inside the line.
                setSquare(root, line.substring(currentCharacter, currentCharacter+2), currentButton, lineNo, i + 1);
                currentButton++;
                currentCharacter += 2;
            }
            lineNo--;
        }
    }

    /**
     * Finds the button for a 1-based square number and hands the two-character code to the drawer
     * for that square's shade.
     */
    private void setSquare(View root, String square, int buttonNo, int lineNo,
            int fileNo) {
        ImageButton imb = null;
        // Case n is the n-th square in reading order, using the same id spellings as bindButtons.
        // Numbers outside 1 to 64 match no case and leave imb null, so nothing is drawn.
        switch (buttonNo) {
            case 1:
            imb = (ImageButton)root.findViewById(R.id.imageButton001);
            break;
            case 2:
            imb = (ImageButton)root.findViewById(R.id.imageButton002);
            break;
            case 3:
            imb = (ImageButton)root.findViewById(R.id.imageButton003);
            break;
            case 4:
            imb = (ImageButton)root.findViewById(R.id.imageButton004);
            break;
            case 5:
            imb = (ImageButton)root.findViewById(R.id.imageButton005);
            break;
            case 6:
            imb = (ImageButton)root.findViewById(R.id.imageButton006);
            break;
            case 7:
            imb = (ImageButton)root.findViewById(R.id.imageButton007);
            break;
            case 8:
            imb = (ImageButton)root.findViewById(R.id.imageButton008);
            break;
            case 9:
            imb = (ImageButton)root.findViewById(R.id.imageButton009);
            break;
            case 10:
            imb = (ImageButton)root.findViewById(R.id.imageButton0010);
            break;
            case 11:
            imb = (ImageButton)root.findViewById(R.id.imageButton0011);
            break;
            case 12:
            imb = (ImageButton)root.findViewById(R.id.imageButton0012);
            break;
            case 13:
            imb = (ImageButton)root.findViewById(R.id.imageButton0013);
            break;
            case 14:
            imb = (ImageButton)root.findViewById(R.id.imageButton0014);
            break;
            case 15:
            imb = (ImageButton)root.findViewById(R.id.imageButton0015);
            break;
            case 16:
            imb = (ImageButton)root.findViewById(R.id.imageButton0016);
            break;
            case 17:
            imb = (ImageButton)root.findViewById(R.id.imageButton0017);
            break;
            case 18:
            imb = (ImageButton)root.findViewById(R.id.imageButton0018);
            break;
            case 19:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0019);
            break;
            case 20:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0020);
            break;
            case 21:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0021);
            break;
            case 22:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0022);
            break;
            case 23:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0023);
            break;
            case 24:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0024);
            break;            
            case 25:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0025);
            break;
            case 26:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0026);
            break;
            case 27:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0027);
            break;
            case 28:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0028);
            break;
            case 29:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0029);
            break;
            case 30:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0030);
            break;
            case 31:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0031);
            break;
            case 32:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0032);
            break;
            case 33:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0033);
            break;
            case 34:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0034);
            break;
            case 35:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0035);
            break;
            case 36:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0036);
            break;
            case 37:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0037);
            break;
            case 38:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0038);
            break;
            case 39:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0039);
            break;
            case 40:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0040);
            break;
            case 41:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0041);
            break;
            case 42:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0042);
            break;
            case 43:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0043);
            break;
            case 44:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0044);
            break;
            case 45:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0045);
            break;
            case 46:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0046);
            break;
            case 47:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0047);
            break;
            case 48:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0048);
            break;
            case 49:
            imb = (ImageButton)root.findViewById(R.id.imageButton0049);
            break;
            case 50:
            imb = (ImageButton)root.findViewById(R.id.imageButton0050);
            break;
            case 51:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0051);
            break;
            case 52:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0052);
            break;
            case 53:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0053);
            break;
            case 54:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0054);
            break;
            case 55:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0055);
            break;
            case 56:
            imb = (ImageButton)root.findViewById(R.id.ImageButton0056);
            break;
            case 57:
            imb = (ImageButton)root.findViewById(R.id.imageButton0057);
            break;
            case 58:
            imb = (ImageButton)root.findViewById(R.id.imageButton0058);
            break;
            case 59:
            imb = (ImageButton)root.findViewById(R.id.imageButton0059);
            break;
            case 60:
            imb = (ImageButton)root.findViewById(R.id.imageButton0060);
            break;
            case 61:
            imb = (ImageButton)root.findViewById(R.id.imageButton0061);
            break;
            case 62:
            imb = (ImageButton)root.findViewById(R.id.imageButton0062);
            break;
            case 63:
            imb = (ImageButton)root.findViewById(R.id.imageButton0063);
            break;
            case 64:
            imb = (ImageButton)root.findViewById(R.id.imageButton0064);
            break;


        }
        // Squares whose rank plus file is even are dark. Rank 1, file 1 gives 2, a dark corner;
        // rank 8, file 1 gives 9, a light one.
        if (imb != null) {
            if ((lineNo + fileNo) % 2 == 0) {
                setImageOnDarkSquare(square, imb);
            } else {
                setImageOnLightSquare(square, imb);
            }
        }
    }

    /**
     * The first character selects an empty square or a piece colour. '#' and '_' set a plain
     * background chosen by the code itself rather than by the square's shade, while 'b' or 'w'
     * take a piece letter p, R, N, B, K or Q. Any other pair leaves the button's previous image in
     * place. The code needs at least two characters, which the substrings from loadPosition always
     * have.
     */
    private void setImageOnDarkSquare(String square, ImageButton imb) {
        if (square.charAt(0) == '#') {
            imb.setImageResource(R.drawable.black_bg);
        }

        if (square.charAt(0) == '_') {
            imb.setImageResource(R.drawable.white_bg);
        }

        // Drawable names give piece colour first, then square shade; for example, "bQ" on this
        // shade shows black_black_queen.
        if (square.charAt(0) == 'b') {
            if (square.charAt(1) == 'p') {
                imb.setImageResource(R.drawable.black_black_pawn);
            }
            if (square.charAt(1) == 'R') {
                imb.setImageResource(R.drawable.black_black_rook);
            }
            if (square.charAt(1) == 'N') {
                imb.setImageResource(R.drawable.black_black_knight);
            }
            if (square.charAt(1) == 'B') {
                imb.setImageResource(R.drawable.black_black_bishop);
            }
            if (square.charAt(1) == 'K') {
                imb.setImageResource(R.drawable.black_black_king);
            }
            if (square.charAt(1) == 'Q') {
                imb.setImageResource(R.drawable.black_black_queen);
            }


        } else if (square.charAt(0) == 'w') {
            if (square.charAt(1) == 'p') {
                imb.setImageResource(R.drawable.white_black_pawn);
            }
            if (square.charAt(1) == 'R') {
                imb.setImageResource(R.drawable.white_black_rook);
            }
            if (square.charAt(1) == 'N') {
                imb.setImageResource(R.drawable.white_black_knight);
            }
            if (square.charAt(1) == 'B') {
                imb.setImageResource(R.drawable.white_black_bishop);
            }
            if (square.charAt(1) == 'K') {
                imb.setImageResource(R.drawable.white_black_king);
            }
            if (square.charAt(1) == 'Q') {
                imb.setImageResource(R.drawable.white_black_queen);
            }
        }

    }

    /**
     * Same codes as setImageOnDarkSquare, mapped to the light-shade drawables; for example, "wK"
     * gives white_white_king.
     */
    private void setImageOnLightSquare(String square, ImageButton imb) {
        if (square.charAt(0) == '#') {
            imb.setImageResource(R.drawable.black_bg);
        }

        if (square.charAt(0) == '_') {
            imb.setImageResource(R.drawable.white_bg);
        }

        // Black pieces on the light shade use the black_white drawables.
        if (square.charAt(0) == 'b') {
            if (square.charAt(1) == 'p') {
                imb.setImageResource(R.drawable.black_white_pawn);
            }
            if (square.charAt(1) == 'R') {
                imb.setImageResource(R.drawable.black_white_rook);
            }
            if (square.charAt(1) == 'N') {
                imb.setImageResource(R.drawable.black_white_knight);
            }
            if (square.charAt(1) == 'B') {
                imb.setImageResource(R.drawable.black_white_bishop);
            }
            if (square.charAt(1) == 'K') {
                imb.setImageResource(R.drawable.black_white_king);
            }
            if (square.charAt(1) == 'Q') {
                imb.setImageResource(R.drawable.black_white_queen);
            }


        } else if (square.charAt(0) == 'w') {
            if (square.charAt(1) == 'p') {
                imb.setImageResource(R.drawable.white_white_pawn);
            }
            if (square.charAt(1) == 'R') {
                imb.setImageResource(R.drawable.white_white_rook);
            }
            if (square.charAt(1) == 'N') {
                imb.setImageResource(R.drawable.white_white_knight);
            }
            if (square.charAt(1) == 'B') {
                imb.setImageResource(R.drawable.white_white_bishop);
            }
            if (square.charAt(1) == 'K') {
                imb.setImageResource(R.drawable.white_white_king);
            }
            if (square.charAt(1) == 'Q') {
                imb.setImageResource(R.drawable.white_white_queen);
            }
        }

    }
    
    public void setFlipped(boolean flipped){
        this.flipped = flipped;
    }

    /**
     * Handles a tap as either the first or the second step of a move, telling them apart by
     * whether selectedRank and selectedFile are both -1. The first tap asks the listener whether
     * the square may be picked and tints it. The second tap clears the tint and then either opens
     * a promotion chooser or reports the move with ChessType.NONE.
     */
    @Override
    public void onClick(View v) {
        // Looks up the tapped id in the fragment's view, which yields the button that was clicked;
        // getView() must be non-null here.
        ImageButton imb = (ImageButton)getView().findViewById(v.getId());
        // First-tap branch: no square is held yet.
        if (selectedRank == -1 && selectedFile == -1) {
            
        // Translates the button id to board coordinates with the same layout as loadPosition; for
        // example, ImageButton0029 is the 29th square, rank 5, file 5. The cases are not in square
        // order, but each id appears exactly once.
        switch(v.getId()) {
        case R.id.imageButton002: 
        selectedRank = 8; selectedFile = 2; break;
        case R.id.imageButton001: 
        selectedRank = 8; selectedFile = 1; break;
        case R.id.imageButton004: 
        selectedRank = 8; selectedFile = 4; break;
        case R.id.imageButton003: 
        selectedRank = 8; selectedFile = 3; break;
        case R.id.imageButton005: 
        selectedRank = 8; selectedFile = 5; break;
        case R.id.imageButton006: 
        selectedRank = 8; selectedFile = 6; break;
        case R.id.imageButton007: 
        selectedRank = 8; selectedFile = 7; break;
        case R.id.imageButton008: 
        selectedRank = 8; selectedFile = 8; break;
        case R.id.imageButton009: 
        selectedRank = 7; selectedFile = 1; break;
        case R.id.imageButton0010: 
        selectedRank = 7; selectedFile = 2; break;
        case R.id.imageButton0011: 
        selectedRank = 7; selectedFile = 3; break;
        case R.id.imageButton0012: 
        selectedRank = 7; selectedFile = 4; break;
        case R.id.imageButton0013: 
        selectedRank = 7; selectedFile = 5; break;
        case R.id.imageButton0014: 
        selectedRank = 7; selectedFile = 6; break;
        case R.id.imageButton0015: 
        selectedRank = 7; selectedFile = 7; break;
        case R.id.imageButton0016: 
        selectedRank = 7; selectedFile = 8; break;
        case R.id.imageButton0017: 
        selectedRank = 6; selectedFile = 1; break;
        case R.id.imageButton0018: 
        selectedRank = 6; selectedFile = 2; break;
        case R.id.ImageButton0019: 
        selectedRank = 6; selectedFile = 3; break;
        case R.id.ImageButton0020: 
        selectedRank = 6; selectedFile = 4; break;
        case R.id.ImageButton0021: 
        selectedRank = 6; selectedFile = 5; break;
        case R.id.ImageButton0022: 
        selectedRank = 6; selectedFile = 6; break;
        case R.id.ImageButton0023: 
        selectedRank = 6; selectedFile = 7; break;
        case R.id.ImageButton0024: 
        selectedRank = 6; selectedFile = 8; break;
        case R.id.ImageButton0026: 
        selectedRank = 5; selectedFile = 2; break;
        case R.id.ImageButton0028: 
        selectedRank = 5; selectedFile = 4; break;
        case R.id.ImageButton0030: 
        selectedRank = 5; selectedFile = 6; break;
        case R.id.ImageButton0032: 
        selectedRank = 5; selectedFile = 8; break;
        case R.id.ImageButton0029: 
        selectedRank = 5; selectedFile = 5; break;
        case R.id.ImageButton0025: 
        selectedRank = 5; selectedFile = 1; break;
        case R.id.ImageButton0027: 
        selectedRank = 5; selectedFile = 3; break;
        case R.id.ImageButton0031: 
        selectedRank = 5; selectedFile = 7; break;
        case R.id.ImageButton0034: 
        selectedRank = 4; selectedFile = 2; break;
        case R.id.ImageButton0036: 
        selectedRank = 4; selectedFile = 4; break;
        case R.id.ImageButton0038: 
        selectedRank = 4; selectedFile = 6; break;
        case R.id.ImageButton0040: 
        selectedRank = 4; selectedFile = 8; break;
        case R.id.ImageButton0033: 
        selectedRank = 4; selectedFile = 1; break;
        case R.id.ImageButton0035: 
        selectedRank = 4; selectedFile = 3; break;
        case R.id.ImageButton0037: 
        selectedRank = 4; selectedFile = 5; break;
        case R.id.ImageButton0039: 
        selectedRank = 4; selectedFile = 7; break;
        case R.id.ImageButton0042: 
        selectedRank = 3; selectedFile = 2; break;
        case R.id.ImageButton0044: 
        selectedRank = 3; selectedFile = 4; break;
        case R.id.ImageButton0046: 
        selectedRank = 3; selectedFile = 6; break;
        case R.id.ImageButton0048: 
        selectedRank = 3; selectedFile = 8; break;
        case R.id.ImageButton0041: 
        selectedRank = 3; selectedFile = 1; break;
        case R.id.ImageButton0043: 
        selectedRank = 3; selectedFile = 3; break;
        case R.id.ImageButton0045: 
        selectedRank = 3; selectedFile = 5; break;
        case R.id.ImageButton0047: 
        selectedRank = 3; selectedFile = 7; break;
        case R.id.imageButton0049: 
        selectedRank = 2; selectedFile = 1; break;
        case R.id.imageButton0050: 
        selectedRank = 2; selectedFile = 2; break;
        case R.id.ImageButton0051: 
        selectedRank = 2; selectedFile = 3; break;
        case R.id.ImageButton0053: 
        selectedRank = 2; selectedFile = 5; break;
        case R.id.ImageButton0055: 
        selectedRank = 2; selectedFile = 7; break;
        case R.id.ImageButton0052: 
        selectedRank = 2; selectedFile = 4; break;
        case R.id.ImageButton0054: 
        selectedRank = 2; selectedFile = 6; break;
        case R.id.ImageButton0056: 
        selectedRank = 2; selectedFile = 8; break;
        case R.id.imageButton0057: 
        selectedRank = 1; selectedFile = 1; break;
        case R.id.imageButton0058: 
        selectedRank = 1; selectedFile = 2; break;
        case R.id.imageButton0059: 
        selectedRank = 1; selectedFile = 3; break;
        case R.id.imageButton0060: 
        selectedRank = 1; selectedFile = 4; break;
        case R.id.imageButton0061: 
        selectedRank = 1; selectedFile = 5; break;
        case R.id.imageButton0062: 
        selectedRank = 1; selectedFile = 6; break;
        case R.id.imageButton0063: 
        selectedRank = 1; selectedFile = 7; break;
        case R.id.imageButton0064: 
        selectedRank = 1; selectedFile = 8; break;
        // An id outside the board leaves both coordinates at -1, and that pair is still passed to
        // isSelectable below.
        default:  
        selectedRank = -1;
        selectedFile = -1;
        }
            // The listener decides whether the square may be picked. A refusal puts the
            // coordinates back to -1, so the next tap is again a first tap.
            if (!hasSelection) {
                if (listener.isSelectable(selectedRank, selectedFile)) {
                    // Tints the picked button with a light blue overlay at alpha 155 of 255.
                    imb.setColorFilter(Color.argb(155,125,190,230));
                    selectedButton = imb;
                    hasSelection = true;
                } else {
                    selectedRank = -1;
                    selectedFile = -1;
                }
            } else if (hasSelection) {
                // A filter colour with alpha 0 adds nothing over the image, which visually removes
                // the tint.
                selectedButton.setColorFilter(Color.argb(0, 185, 185, 185));
                hasSelection = false;
            }
        } else {
            targetFile = -1;
            targetRank = -1;
            

        // Same id-to-square table as the first-tap switch, writing the target instead; for
        // example, imageButton0058 is rank 1, file 2.
        switch(v.getId()) {
        case R.id.imageButton002: 
        targetRank = 8; targetFile = 2; break;
        case R.id.imageButton001: 
        targetRank = 8; targetFile = 1; break;
        case R.id.imageButton004: 
        targetRank = 8; targetFile = 4; break;
        case R.id.imageButton003: 
        targetRank = 8; targetFile = 3; break;
        case R.id.imageButton005: 
        targetRank = 8; targetFile = 5; break;
        case R.id.imageButton006: 
        targetRank = 8; targetFile = 6; break;
        case R.id.imageButton007: 
        targetRank = 8; targetFile = 7; break;
        case R.id.imageButton008: 
        targetRank = 8; targetFile = 8; break;
        case R.id.imageButton009: 
        targetRank = 7; targetFile = 1; break;
        case R.id.imageButton0010: 
        targetRank = 7; targetFile = 2; break;
        case R.id.imageButton0011: 
        targetRank = 7; targetFile = 3; break;
        case R.id.imageButton0012: 
        targetRank = 7; targetFile = 4; break;
        case R.id.imageButton0013: 
        targetRank = 7; targetFile = 5; break;
        case R.id.imageButton0014: 
        targetRank = 7; targetFile = 6; break;
        case R.id.imageButton0015: 
        targetRank = 7; targetFile = 7; break;
        case R.id.imageButton0016: 
        targetRank = 7; targetFile = 8; break;
        case R.id.imageButton0017: 
        targetRank = 6; targetFile = 1; break;
        case R.id.imageButton0018: 
        targetRank = 6; targetFile = 2; break;
        case R.id.ImageButton0019: 
        targetRank = 6; targetFile = 3; break;
        case R.id.ImageButton0020: 
        targetRank = 6; targetFile = 4; break;
        case R.id.ImageButton0021: 
        targetRank = 6; targetFile = 5; break;
        case R.id.ImageButton0022: 
        targetRank = 6; targetFile = 6; break;
        case R.id.ImageButton0023: 
        targetRank = 6; targetFile = 7; break;
        case R.id.ImageButton0024: 
        targetRank = 6; targetFile = 8; break;
        case R.id.ImageButton0026: 
        targetRank = 5; targetFile = 2; break;
        case R.id.ImageButton0028: 
        targetRank = 5; targetFile = 4; break;
        case R.id.ImageButton0030: 
        targetRank = 5; targetFile = 6; break;
        case R.id.ImageButton0032: 
        targetRank = 5; targetFile = 8; break;
        case R.id.ImageButton0029: 
        targetRank = 5; targetFile = 5; break;
        case R.id.ImageButton0025: 
        targetRank = 5; targetFile = 1; break;
        case R.id.ImageButton0027: 
        targetRank = 5; targetFile = 3; break;
        case R.id.ImageButton0031: 
        targetRank = 5; targetFile = 7; break;
        case R.id.ImageButton0034: 
        targetRank = 4; targetFile = 2; break;
        case R.id.ImageButton0036: 
        targetRank = 4; targetFile = 4; break;
        case R.id.ImageButton0038: 
        targetRank = 4; targetFile = 6; break;
        case R.id.ImageButton0040: 
        targetRank = 4; targetFile = 8; break;
        case R.id.ImageButton0033: 
        targetRank = 4; targetFile = 1; break;
        case R.id.ImageButton0035: 
        targetRank = 4; targetFile = 3; break;
        case R.id.ImageButton0037: 
        targetRank = 4; targetFile = 5; break;
        case R.id.ImageButton0039: 
        targetRank = 4; targetFile = 7; break;
        case R.id.ImageButton0042: 
        targetRank = 3; targetFile = 2; break;
        case R.id.ImageButton0044: 
        targetRank = 3; targetFile = 4; break;
        case R.id.ImageButton0046: 
        targetRank = 3; targetFile = 6; break;
        case R.id.ImageButton0048: 
        targetRank = 3; targetFile = 8; break;
        case R.id.ImageButton0041: 
        targetRank = 3; targetFile = 1; break;
        case R.id.ImageButton0043: 
        targetRank = 3; targetFile = 3; break;
        case R.id.ImageButton0045: 
        targetRank = 3; targetFile = 5; break;
        case R.id.ImageButton0047: 
        targetRank = 3; targetFile = 7; break;
        case R.id.imageButton0049: 
        targetRank = 2; targetFile = 1; break;
        case R.id.imageButton0050: 
        targetRank = 2; targetFile = 2; break;
        case R.id.ImageButton0051: 
        targetRank = 2; targetFile = 3; break;
        case R.id.ImageButton0053: 
        targetRank = 2; targetFile = 5; break;
        case R.id.ImageButton0055: 
        targetRank = 2; targetFile = 7; break;
        case R.id.ImageButton0052: 
        targetRank = 2; targetFile = 4; break;
        case R.id.ImageButton0054: 
        targetRank = 2; targetFile = 6; break;
        case R.id.ImageButton0056: 
        targetRank = 2; targetFile = 8; break;
        case R.id.imageButton0057: 
        targetRank = 1; targetFile = 1; break;
        case R.id.imageButton0058: 
        targetRank = 1; targetFile = 2; break;
        case R.id.imageButton0059: 
        targetRank = 1; targetFile = 3; break;
        case R.id.imageButton0060: 
        targetRank = 1; targetFile = 4; break;
        case R.id.imageButton0061: 
        targetRank = 1; targetFile = 5; break;
        case R.id.imageButton0062: 
        targetRank = 1; targetFile = 6; break;
        case R.id.imageButton0063: 
        targetRank = 1; targetFile = 7; break;
        case R.id.imageButton0064: 
        targetRank = 1; targetFile = 8; break;
        default:  
        targetRank = -1;
        targetFile = -1;
        }
            // The tint is cleared before anything is reported, whatever the outcome of this tap.
            if (hasSelection) {
                selectedButton.setColorFilter(Color.argb(0, 185, 185, 185));
                hasSelection = false;
            }
        
            // The listener decides from the two squares whether a promotion piece is needed; it is
            // also asked when the held square is tapped again. A promotion move is reported only
            // from the dialog below.
            if (listener.isPromotion(selectedRank, selectedFile, targetRank, targetFile)) {
                //popup promotion dialog
                String options[] = {"Queen", "Knight", "Bishop", "Rook"};
                // The dialog is built on the host activity, so the fragment must be attached when
                // this runs.
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

                // The item order fixes the mapping in the click handler: index 0 is Queen, 1
                // Knight, 2 Bishop and 3 Rook.
                adb.setTitle("Promote pawn to...")
                   .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs after the second tap has returned and reads the fragment's selected
                        // and target fields at that moment. Each branch clears the selection only
                        // after onMove, so the call still sees both squares.
                        if (which == 0) {
                            BoardFragment.this.listener.onMove(selectedRank, selectedFile, targetRank, targetFile, ChessType.QUEEN);
                            selectedRank = -1;
                            selectedFile = -1;
                        } else if (which == 1) {
                            listener.onMove(selectedRank, selectedFile, targetRank, targetFile, ChessType.KNIGHT);
                            selectedRank = -1;
                            selectedFile = -1;
                        } else if (which == 2) {
                            listener.onMove(selectedRank, selectedFile, targetRank, targetFile, ChessType.BISHOP);
                            selectedRank = -1;
                            selectedFile = -1;
                        } else if (which == 3) {
                            listener.onMove(selectedRank, selectedFile, targetRank, targetFile, ChessType.ROOK);
                            selectedRank = -1;
                            selectedFile = -1;
                        }
                    }
                });
                // Closing the dialog without a choice drops the selection, as a tap on the held
                // square does.
                adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        selectedRank = -1;
                        selectedFile = -1;
                    }
                });
                adb.create();
                adb.show();
            } else {
                // Tapping the held square again counts as cancelling, so no onMove is sent.
                if (!(selectedRank == targetRank && selectedFile == targetFile)) { 
                    listener.onMove(selectedRank, selectedFile, targetRank,
                            targetFile, ChessType.NONE);
                }
                // Cleared in both cases, so the next tap starts a new selection.
                selectedRank = -1;
                selectedFile = -1;
            }

        }
        


    }

    /**
     * Returning false leaves the touch unconsumed, so button 2 still gets its normal click
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }
    /**
     * Must be called before the first tap. Both newInstance methods call it, and the listener
     * lives only in this field, not in the arguments bundle.
     */
    public void setListener(MoveListener listener) {
        this.listener = listener;
    }



    /**
     * Callbacks from the board to the game logic, all in 1-based rank and file with rank 8 on the
     * top row.
     */
    public interface MoveListener {
        /**
         * Called once per completed move: with ChessType.NONE from a plain second tap, or with the
         * piece chosen in the promotion dialog.
         */
        public void onMove(int fromRank, int fromFile, int toRank, int toFile,
                ChessType promoType);
        /**
         * Asked on each first tap, and may receive -1, -1 when the tapped id is not a board
         * square.
         */
        public boolean isSelectable(int rank, int file);
        /**
         * Asked on each second tap before anything is reported; returning true opens the promotion
         * chooser instead of an immediate move.
         */
        public boolean isPromotion(int fromRank, int fromFile, int toRank, int toFile);
    }
 }
