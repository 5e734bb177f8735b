package com.dorvolio.chessgame;

import java.io.Serializable;

/**
 * 代表一步棋
 */
public class Move implements Serializable {
	int orow, ocol; // origin square
	int nrow, ncol; // destination square
	ChessType type;
	
	public Move(int orow, int ocol, int drow, int dcol) {
		super();
		this.orow = orow;
		this.ocol = ocol;
		this.nrow = drow;
		this.ncol = dcol;
		this.type = ChessType.QUEEN;  // Queen by default
	}

	public Move(int orow, int ocol, int drow, int dcol, ChessType type) {
		this(orow, ocol, drow, dcol);
		this.type = type;
	}

	@Override
	public String toString() {
		// For example, Move(2,5,4,5) prints "e2 e4".
		return  columnToLetter(ocol) + orow + " " + columnToLetter(ncol) + nrow;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Move))
			return false;
		
		Move m = (Move) o;
		// Promotion type is ignored, so moves that differ only in promotion piece are equal.
		return orow == m.orow && ocol == m.ocol && nrow == m.nrow && ncol == m.ncol;
	}

	@Override
	public int hashCode() {
		// The same fields as equals, so equal moves hash alike.
		return ((orow * 9 + ocol) * 9 + nrow) * 9 + ncol;
	}
	
	// column 1 maps to 'a'
	private String columnToLetter(int column) {
		// Columns are 1-based: 1 + 96 gives 'a', and 5 gives 'e'.
		return Character.toString((char) (column + 96));  
	}
}
