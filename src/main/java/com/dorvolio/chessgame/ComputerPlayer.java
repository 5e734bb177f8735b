/*
 * Scores each root move with a negamax alpha-beta search to DEPTH plies, trying captures first so
 * cutoffs come sooner, and keeps the best. The board is searched in place by apply and undo pairs
 * and left as it came.
 */
package com.dorvolio.chessgame;

import java.util.ArrayList;
import java.util.List;

/**
 * 电脑棋手: a fixed-depth alpha-beta search over material.
 */
public class ComputerPlayer {
	private static final int DEPTH = 3;
	private static final int MATE = 100000;

	/** A legal move for the side to move, or null when it has none. */
	public static Move chooseMove(ChessBoard board) {
		Move best = null;
		int alpha = -2 * MATE;
		for (Move m : capturesFirst(board, board.legalMoves())) {
			board.apply(m);
			// The root's best so far becomes the child's bound, so later moves need only be shown
			// to be no better.
			int score = -search(board, DEPTH - 1, -2 * MATE, -alpha);
			board.undo();
			if (best == null || score > alpha) {
				alpha = score;
				best = m;
			}
		}
		return best;
	}

	// The score for the side to move; a mate found sooner scores higher.
	private static int search(ChessBoard board, int depth, int alpha, int beta) {
		List<Move> moves = board.legalMoves();
		if (moves.isEmpty()) {
			// Mate with more depth left, found sooner, scores lower for the mated side: -100002 at
			// depth 2 against -100000 at depth 0.
			return board.isInCheck() ? -MATE - depth : 0;
		}
		if (depth == 0) {
			return board.isWhiteToMove() ? board.material() : -board.material();
		}
		for (Move m : capturesFirst(board, moves)) {
			board.apply(m);
			int score = -search(board, depth - 1, -beta, -alpha);
			board.undo();
			if (score >= beta) {
				return score;
			}
			alpha = Math.max(alpha, score);
		}
		return alpha;
	}

	private static List<Move> capturesFirst(ChessBoard board, List<Move> moves) {
		List<Move> ordered = new ArrayList<Move>();
		for (Move m : moves) {
			// En passant lands on an empty square, so it is ordered as a quiet move.
			if (board.isEmpty(m.nrow, m.ncol)) {
				ordered.add(m);
			} else {
				ordered.add(0, m);
			}
		}
		return ordered;
	}
}
