/*
 * Checks that ComputerPlayer.chooseMove finds a winning capture and a mate in one; assertEquals
 * passes only if Move compares by value.
 */
package com.dorvolio.chessgame;

import static com.dorvolio.chessgame.ChessBoardTest.move;
import static com.dorvolio.chessgame.ChessBoardTest.play;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComputerPlayerTest {

    @Test
    public void takesAHangingQueen() {
        assertEquals(move("c8g4"), ComputerPlayer.chooseMove(play("e2e4 d7d5 d1g4")));
    }

    @Test
    public void matesInOne() {
        assertEquals(move("d8h4"), ComputerPlayer.chooseMove(play("f2f3 e7e5 g2g4")));
    }
}
