/*
 * Keeps a chess position in a char grid and finds the legal moves of the side to move in two
 * passes: pseudoLegalMoves lists each piece's moves ignoring king safety, and legalMoves plays
 * each with apply, tests the mover's king and takes it back with undo. apply pushes a snapshot of
 * the whole state to history and the move to moves before changing anything; undo pops both, so
 * the two lists always have the same length. ComputerPlayer searches by the same apply and undo
 * pairs on this one object.
 */
package com.dorvolio.chessgame;

import java.util.ArrayList;
import java.util.List;

/**
 * 棋盘: the position, the side to move, the castling rights and the en-passant square. Ranks and
 * files run 1..8, as Move and BoardFragment.MoveListener count them.
 */
public class ChessBoard {
	// Letters by ChessType order, so a type's letter is LETTERS.charAt(type.ordinal()).
	private static final String LETTERS = "PNBRQK";
	// The four straight directions come first, then the four diagonals.
	private static final int[][] DIRECTIONS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 },
			{ 1, 1 }, { 1, -1 }, { -1, 1 }, { -1, -1 } };
	/**
	 * Knight offsets as {rank, file}; isAttacked walks them with the same index as DIRECTIONS, so
	 * both need eight entries.
	 */
	private static final int[][] JUMPS = { { 1, 2 }, { 2, 1 }, { 2, -1 }, { 1, -2 },
			{ -1, -2 }, { -2, -1 }, { -2, 1 }, { -1, 2 } };
	/**
	 * The order in which a promotion's four moves are listed; a move whose type is none of these
	 * promotes to a queen in apply.
	 */
	private static final ChessType[] PROMOTIONS = { ChessType.QUEEN, ChessType.KNIGHT,
			ChessType.BISHOP, ChessType.ROOK };

	// [rank][file]: upper case white, lower case black, ' ' empty
	private char[][] squares = new char[9][9];
	private boolean whiteToMove = true;
	// white king side, white queen side, black king side, black queen side
	private boolean[] castling = { true, true, true, true };
	// the square a pawn skipped on the last move, 0 when none
	private int epRank, epFile;
	private final List<Move> moves = new ArrayList<Move>();
	/**
	 * One snapshot per entry in moves, taken before that move was applied.
	 */
	private final List<ChessBoard> history = new ArrayList<ChessBoard>();

	/**
	 * Rank 1 gets White's back row and rank 8 the same letters lower-cased, so both kings start on
	 * file 5, where addCastling expects them.
	 */
	public ChessBoard() {
		String back = "RNBQKBNR";
		for (int file = 1; file <= 8; file++) {
			squares[1][file] = back.charAt(file - 1);
			squares[2][file] = 'P';
			for (int rank = 3; rank <= 6; rank++) {
				squares[rank][file] = ' ';
			}
			squares[7][file] = 'p';
			squares[8][file] = Character.toLowerCase(back.charAt(file - 1));
		}
	}

	// A copy of the state that undo restores.
	private ChessBoard(ChessBoard board) {
		// Rows and castling rights are cloned so later changes to this board do not reach the
		// snapshot; moves and history are not copied, as undo reads only the position fields.
		for (int rank = 1; rank <= 8; rank++) {
			squares[rank] = board.squares[rank].clone();
		}
		whiteToMove = board.whiteToMove;
		castling = board.castling.clone();
		epRank = board.epRank;
		epFile = board.epFile;
	}

	public boolean isWhiteToMove() {
		return whiteToMove;
	}

	/** The moves played so far, first move first. */
	public List<Move> getMoves() {
		return new ArrayList<Move>(moves);
	}

	/** Whether the square holds a piece of the side to move. */
	public boolean isOwnPiece(int rank, int file) {
		return inside(rank, file) && isSide(squares[rank][file], whiteToMove);
	}

	public boolean isPromotion(Move m) {
		return legalMoves().contains(m) && Character.toUpperCase(squares[m.orow][m.ocol]) == 'P'
				&& (m.nrow == 1 || m.nrow == 8);
	}

	/** Plays the move if it is legal; a promotion makes the piece of m.type, a queen by default. */
	public boolean play(Move m) {
		// apply does no checking itself, so this test is what keeps illegal moves off the board.
		if (!legalMoves().contains(m)) {
			return false;
		}
		apply(m);
		return true;
	}

	/** Takes back the last move; does nothing when no move was played. */
	public void undo() {
		if (history.isEmpty()) {
			return;
		}
		ChessBoard last = history.remove(history.size() - 1);
		moves.remove(moves.size() - 1);
		squares = last.squares;
		whiteToMove = last.whiteToMove;
		castling = last.castling;
		epRank = last.epRank;
		epFile = last.epFile;
	}

	public boolean isInCheck() {
		// Finds the king of the side to move and asks whether the other side attacks it; with no
		// such king the answer is false.
		for (int rank = 1; rank <= 8; rank++) {
			for (int file = 1; file <= 8; file++) {
				if (squares[rank][file] == (whiteToMove ? 'K' : 'k')) {
					return isAttacked(rank, file, !whiteToMove);
				}
			}
		}
		return false;
	}

	public boolean isCheckmate() {
		return isInCheck() && legalMoves().isEmpty();
	}

	public boolean isStalemate() {
		return !isInCheck() && legalMoves().isEmpty();
	}

	/** The legal moves of the side to move; a promotion comes once for each piece it can make. */
	public List<Move> legalMoves() {
		List<Move> legal = new ArrayList<Move>();
		for (Move m : pseudoLegalMoves()) {
			// Example: White moves its king onto a square a black rook covers; after apply Black
			// is to move, the flip points isInCheck at the white king, which is attacked, so the
			// move is left out.
			apply(m);
			// after apply the mover is the side not to move: its king must not stand in check
			whiteToMove = !whiteToMove;
			boolean inCheck = isInCheck();
			whiteToMove = !whiteToMove;
			undo();
			if (!inCheck) {
				legal.add(m);
			}
		}
		return legal;
	}

	/**
	 * The position as BoardFragment.loadPosition reads it: rank 8 first, one line a rank, two
	 * characters a square.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int rank = 8; rank >= 1; rank--) {
			for (int file = 1; file <= 8; file++) {
				char piece = squares[rank][file];
				if (piece == ' ') {
					// Empty squares alternate: a1 has rank plus file 2, even, so it reads "##",
					// while b1 (sum 3) reads "__".
					text.append((rank + file) % 2 == 0 ? "##" : "__");
				} else {
					char letter = Character.toUpperCase(piece);
					// A piece is its colour letter then its kind: a white knight is "wN", a black
					// pawn "bp".
					text.append(piece == letter ? 'w' : 'b').append(letter == 'P' ? 'p' : letter);
				}
			}
			text.append('\n');
		}
		return text.toString();
	}

	/** Material from White's side, in centipawns. */
	int material() {
		// Indexed in LETTERS order, the king counting 0. The start position sums to 0; White a
		// knight up gives 300.
		int[] values = { 100, 300, 300, 500, 900, 0 };
		int sum = 0;
		for (int rank = 1; rank <= 8; rank++) {
			for (int file = 1; file <= 8; file++) {
				char piece = squares[rank][file];
				if (piece != ' ') {
					int value = values[LETTERS.indexOf(Character.toUpperCase(piece))];
					sum += Character.isUpperCase(piece) ? value : -value;
				}
			}
		}
		return sum;
	}

	boolean isEmpty(int rank, int file) {
		return squares[rank][file] == ' ';
	}

	/** Plays a move known to be legal. */
	void apply(Move m) {
		// The snapshot must come first so undo returns to the position before any of the changes
		// below.
		history.add(new ChessBoard(this));
		moves.add(m);
		char piece = squares[m.orow][m.ocol];
		char kind = Character.toUpperCase(piece);
		// Example: after Black d7-d5 the square is rank 6, file 4, and a white pawn from e5 to d6
		// clears d5, on its own start rank and the target file.
		if (kind == 'P' && m.nrow == epRank && m.ncol == epFile) {
			squares[m.orow][m.ncol] = ' '; // en passant takes the pawn beside
		}
		if (kind == 'K' && Math.abs(m.ncol - m.ocol) == 2) {
			// castling: the rook jumps over the king
			int rookFrom = m.ncol == 7 ? 8 : 1;
			squares[m.orow][(m.ocol + m.ncol) / 2] = squares[m.orow][rookFrom];
			squares[m.orow][rookFrom] = ' ';
		}
		squares[m.orow][m.ocol] = ' ';
		squares[m.nrow][m.ncol] = piece;
		if (kind == 'P' && (m.nrow == 1 || m.nrow == 8)) {
			// whiteToMove still names the mover here, as the turn flips only at the end.
			char promoted = 'Q';
			for (ChessType type : PROMOTIONS) {
				if (type == m.type) {
					promoted = LETTERS.charAt(type.ordinal());
				}
			}
			squares[m.nrow][m.ncol] = whiteToMove ? promoted : Character.toLowerCase(promoted);
		}
		epRank = 0;
		epFile = 0;
		// Only a two-square pawn push sets a new square: e2-e4 gives rank (2 + 4) / 2 = 3, file 5;
		// every other move leaves it cleared.
		if (kind == 'P' && Math.abs(m.nrow - m.orow) == 2) {
			epRank = (m.orow + m.nrow) / 2;
			epFile = m.ocol;
		}
		// A right is lost when its king or rook leaves its square, or something lands on it.
		for (int side = 0; side < 4; side++) {
			// Sides 0 and 1 are White's on rank 1, 2 and 3 Black's on rank 8; even sides are king
			// side, rook on file 8. A move from or to e1 clears both white rights, a capture on h8
			// clears Black's king side, so a right still true means king and rook are home.
			int home = side < 2 ? 1 : 8;
			int rookFile = side % 2 == 0 ? 8 : 1;
			for (int[] square : new int[][] { { m.orow, m.ocol }, { m.nrow, m.ncol } }) {
				if (square[0] == home && (square[1] == 5 || square[1] == rookFile)) {
					castling[side] = false;
				}
			}
		}
		whiteToMove = !whiteToMove;
	}

	private static boolean inside(int rank, int file) {
		return rank >= 1 && rank <= 8 && file >= 1 && file <= 8;
	}

	private static boolean isSide(char piece, boolean white) {
		return piece != ' ' && Character.isUpperCase(piece) == white;
	}

	private char at(int rank, int file) {
		return inside(rank, file) ? squares[rank][file] : ' ';
	}

	/** Whether a piece of the given side attacks the square. */
	private boolean isAttacked(int rank, int file, boolean byWhite) {
		char pawn = byWhite ? 'P' : 'p';
		// White pawns attack upward, so a white attacker sits one rank below: e5 is attacked from
		// d4 or f4.
		int pawnRank = byWhite ? rank - 1 : rank + 1;
		if (at(pawnRank, file - 1) == pawn || at(pawnRank, file + 1) == pawn) {
			return true;
		}
		// One pass per index serves three pieces: knight jump i, king step i, then a slide in
		// direction i to the first occupied square, where i below 4 means a rook line and 4 or
		// more a bishop diagonal, queens counting on both.
		for (int i = 0; i < 8; i++) {
			if (at(rank + JUMPS[i][0], file + JUMPS[i][1]) == (byWhite ? 'N' : 'n')
					|| at(rank + DIRECTIONS[i][0], file + DIRECTIONS[i][1]) == (byWhite ? 'K' : 'k')) {
				return true;
			}
			int r = rank + DIRECTIONS[i][0], f = file + DIRECTIONS[i][1];
			while (inside(r, f) && squares[r][f] == ' ') {
				r += DIRECTIONS[i][0];
				f += DIRECTIONS[i][1];
			}
			char piece = at(r, f);
			if (isSide(piece, byWhite)) {
				char kind = Character.toUpperCase(piece);
				if (kind == 'Q' || kind == (i < 4 ? 'R' : 'B')) {
					return true;
				}
			}
		}
		return false;
	}

	// The moves of the side to move, before its king's safety is asked.
	private List<Move> pseudoLegalMoves() {
		List<Move> list = new ArrayList<Move>();
		for (int rank = 1; rank <= 8; rank++) {
			for (int file = 1; file <= 8; file++) {
				if (!isSide(squares[rank][file], whiteToMove)) {
					continue;
				}
				// Bishops use directions 4 to 7, rooks 0 to 3, queens all eight; knight and king
				// take one step only.
				switch (Character.toUpperCase(squares[rank][file])) {
				case 'P':
					addPawnMoves(list, rank, file);
					break;
				case 'N':
					addSteps(list, rank, file, JUMPS, 0, 8, false);
					break;
				case 'B':
					addSteps(list, rank, file, DIRECTIONS, 4, 8, true);
					break;
				case 'R':
					addSteps(list, rank, file, DIRECTIONS, 0, 4, true);
					break;
				case 'Q':
					addSteps(list, rank, file, DIRECTIONS, 0, 8, true);
					break;
				case 'K':
					addSteps(list, rank, file, DIRECTIONS, 0, 8, false);
					addCastling(list, rank);
					break;
				}
			}
		}
		return list;
	}

	private void addSteps(List<Move> list, int rank, int file, int[][] directions, int first,
			int last, boolean slide) {
		for (int i = first; i < last; i++) {
			int r = rank + directions[i][0], f = file + directions[i][1];
			// An own piece ends a line with no move; an enemy piece is added as a capture and then
			// ends it.
			while (inside(r, f) && !isSide(squares[r][f], whiteToMove)) {
				list.add(new Move(rank, file, r, f, ChessType.NONE));
				if (!slide || squares[r][f] != ' ') {
					break;
				}
				r += directions[i][0];
				f += directions[i][1];
			}
		}
	}

	private void addPawnMoves(List<Move> list, int rank, int file) {
		int step = whiteToMove ? 1 : -1;
		if (squares[rank + step][file] == ' ') {
			addPawnMove(list, rank, file, file);
			// The double step sits inside the single-step test, so both squares ahead must be
			// empty, and starts only from rank 2 for White or 7 for Black.
			if (rank == (whiteToMove ? 2 : 7) && squares[rank + 2 * step][file] == ' ') {
				list.add(new Move(rank, file, rank + 2 * step, file, ChessType.NONE));
			}
		}
		for (int target = file - 1; target <= file + 1; target += 2) {
			// at() reads off-board files 0 and 9 as empty, so they never match; the en-passant
			// square counts although it is empty.
			if (isSide(at(rank + step, target), !whiteToMove)
					|| (rank + step == epRank && target == epFile)) {
				addPawnMove(list, rank, file, target);
			}
		}
	}

	private void addPawnMove(List<Move> list, int rank, int file, int target) {
		int next = rank + (whiteToMove ? 1 : -1);
		// A pawn reaching rank 1 or 8 yields four moves, one per entry in PROMOTIONS; otherwise
		// one move typed NONE.
		if (next == 1 || next == 8) {
			for (ChessType type : PROMOTIONS) {
				list.add(new Move(rank, file, next, target, type));
			}
		} else {
			list.add(new Move(rank, file, next, target, ChessType.NONE));
		}
	}

	// Neither out of, through nor into check; into check is refused with the other moves.
	private void addCastling(List<Move> list, int rank) {
		int side = whiteToMove ? 0 : 2;
		// Castling is looked at only from the mover's home rank, where a true right shows king and
		// rook still stand, and never while file 5 is attacked.
		if (rank != (whiteToMove ? 1 : 8) || isAttacked(rank, 5, !whiteToMove)) {
			return;
		}
		// King side needs f and g empty and f unattacked; queen side needs b, c and d empty and d
		// unattacked, while b may be attacked.
		if (castling[side] && squares[rank][6] == ' ' && squares[rank][7] == ' '
				&& !isAttacked(rank, 6, !whiteToMove)) {
			list.add(new Move(rank, 5, rank, 7, ChessType.NONE));
		}
		if (castling[side + 1] && squares[rank][4] == ' ' && squares[rank][3] == ' '
				&& squares[rank][2] == ' ' && !isAttacked(rank, 4, !whiteToMove)) {
			list.add(new Move(rank, 5, rank, 3, ChessType.NONE));
		}
	}
}
