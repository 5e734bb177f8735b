/*
 * Tests ChessBoard's rules without Android. Each game is written as moves like "e2e4", which are
 * turned into Move objects and played in order, and every move must be accepted. Squares are then
 * read back from the board's toString text. The remaining checks cover refused moves, check,
 * castling rights, en passant, promotion, game ends and undo.
 */
package com.dorvolio.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChessBoardTest {

    // Plays moves such as "e2e4 e7e5"; a fifth letter (n, b, r, q) names the promotion.
    static ChessBoard play(String moves) {
        ChessBoard board = new ChessBoard();
        for (String m : moves.split(" ")) {
            // The message names the first move that the board refused.
            assertTrue(m, board.play(move(m)));
        }
        return board;
    }

    /**
     * Move takes the from-rank and from-file, then the to-rank and to-file, all counted from 1,
     * then the promotion type: "e2e4" gives Move(2, 5, 4, 5, NONE).
     */
    static Move move(String m) {
        // The letter's index in "pnbrq" selects from ChessType.values(), so that string must
        // follow the enum's declared order: 'n' gives ordinal 1, which the promotion test expects
        // to be a knight.
        ChessType type = m.length() == 5 ? ChessType.values()["pnbrq".indexOf(m.charAt(4))]
                : ChessType.NONE;
        return new Move(m.charAt(1) - '0', m.charAt(0) - 'a' + 1, m.charAt(3) - '0',
                m.charAt(2) - 'a' + 1, type);
    }

    // The square as the position text writes it, e.g. "wp" or "__".
    static String at(ChessBoard board, String square) {
        String rank = board.toString().split("\n")[8 - (square.charAt(1) - '0')];
        int file = square.charAt(0) - 'a';
        return rank.substring(2 * file, 2 * file + 2);
    }

    @Test
    public void illegalMovesAreRefused() {
        ChessBoard board = new ChessBoard();
        String start = board.toString();
        // Too far for a pawn.
        assertFalse(board.play(move("e2e5")));
        assertFalse(board.play(move("e7e5")));    // not the side to move
        assertFalse(board.play(move("b1d2")));    // onto its own piece
        // Refused moves must leave the board and the turn unchanged.
        assertEquals(start, board.toString());
        assertTrue(board.isWhiteToMove());

        board = play("d2d3 e7e5 b1c3 f8b4");      // the knight is pinned to its king
        // d2d3 opened the diagonal from b4 to e1, so moving the knight would expose the king.
        assertFalse(board.play(move("c3d5")));
    }

    @Test
    public void checkMustBeAnswered() {
        // f7f5 opened the diagonal from h5 to e8, so the queen gives check.
        ChessBoard board = play("e2e4 f7f5 d1h5");
        assertTrue(board.isInCheck());
        assertFalse(board.isCheckmate());
        assertFalse(board.play(move("a7a6")));
        // Only a move that blocks or escapes the check is accepted; g7g6 blocks it.
        assertTrue(board.play(move("g7g6")));
        assertFalse(board.isInCheck());
    }

    @Test
    public void castling() {
        ChessBoard board = play("e2e4 e7e5 g1f3 b8c6 f1c4 f8c5 e1g1");
        assertEquals("wK", at(board, "g1"));
        assertEquals("wR", at(board, "f1"));
        assertEquals("__", at(board, "h1"));

        String ready = "e2e4 e7e5 g1f3 b8c6 f1c4 f8c5 ";
        // Each line returns to the ready position, so only the lost right can explain the refusal.
        assertFalse(play(ready + "e1e2 e8e7 e2e1 e7e8").play(move("e1g1")));  // the king moved
        assertFalse(play(ready + "h1g1 g8f6 g1h1 f6g8").play(move("e1g1")));  // the rook moved
        // out of check
        assertFalse(play("e2e4 d7d5 e4d5 d8d5 g1f3 d5a5 f1c4 a5e5").play(move("e1g1")));
        // through check: the bishop on a6 attacks f1
        assertFalse(play("g2g3 b7b6 f1h3 c8a6 g1f3 h7h6 e2e3 h6h5").play(move("e1g1")));
        // into check: the bishop on c5 attacks g1
        assertFalse(play("f2f4 e7e5 f4e5 f8c5 g1f3 d7d6 e2e4 b8c6 f1c4 g8e7").play(move("e1g1")));
    }

    @Test
    public void enPassantOnlyAtOnce() {
        // The capture lands on d6 and removes the pawn on d5, which had just made its double step.
        ChessBoard board = play("e2e4 a7a6 e4e5 d7d5 e5d6");
        assertEquals("wp", at(board, "d6"));
        assertEquals("__", at(board, "d5"));
        // Two moves later the same capture is refused.
        assertFalse(play("e2e4 a7a6 e4e5 d7d5 a2a3 h7h6").play(move("e5d6")));
    }

    @Test
    public void promotionMakesThePieceChosen() {
        String moves = "h2h4 g7g5 h4g5 h7h6 g5h6 f8g7 h6g7 g8f6";
        ChessBoard board = play(moves);
        // isPromotion judges the move before it is played, without changing the board.
        assertTrue(board.isPromotion(move("g7h8")));
        assertFalse(board.isPromotion(move("a2a3")));
        assertTrue(board.play(move("g7h8n")));
        assertEquals("wN", at(board, "h8"));
        // Without a fifth letter the type is NONE, and the board promotes to a queen.
        assertEquals("wQ", at(play(moves + " g7h8"), "h8"));   // a queen by default
    }

    @Test
    public void mateAndStalemate() {
        ChessBoard mate = play("f2f3 e7e5 g2g4 d8h4");
        assertTrue(mate.isCheckmate());
        assertFalse(mate.isStalemate());
        ChessBoard stalemate = play("e2e3 a7a5 d1h5 a8a6 h5a5 h7h5 h2h4 a6h6 a5c7 f7f6 c7d7 e8f7"
                + " d7b7 d8d3 b7b8 d3h7 b8c8 f7g6 c8e6");
        assertTrue(stalemate.isStalemate());
        assertFalse(stalemate.isCheckmate());
        // At stalemate the side to move has no legal moves yet is not in check.
        assertTrue(stalemate.legalMoves().isEmpty());
    }

    @Test
    public void undoTakesBackTheLastMove() {
        ChessBoard board = play("e2e4 e7e5");
        String before = board.toString();
        // Moving the king gives up the castling right, which the moves below need again.
        assertTrue(board.play(move("e1e2")));
        board.undo();
        assertEquals(before, board.toString());
        assertTrue(board.isWhiteToMove());
        // The taken-back move also leaves the move list.
        assertEquals(2, board.getMoves().size());
        // the castling right comes back with the king
        for (String m : "g1f3 b8c6 f1c4 f8c5 e1g1".split(" ")) {
            assertTrue(m, board.play(move(m)));
        }
        // Undo on an empty history must not throw.
        new ChessBoard().undo();  // nothing to take back
    }
}
