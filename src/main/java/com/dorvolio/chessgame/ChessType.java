/*
 * Order matters: ChessBoard reads piece letters by ordinal from "PNBRQK".
 */
package com.dorvolio.chessgame;

/**
 * 棋子种类. NONE marks a move that promotes nothing.
 */
public enum ChessType {
	PAWN, KNIGHT, BISHOP, ROOK, QUEEN, KING, NONE
}
