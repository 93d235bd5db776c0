/*
 * Sets canvas fields directly on a paused easy game, where lines of three clear. It then calls
 * clear, step and keyPressed to check line clearing, clears that follow a drop, stops at walls and
 * blocks, and the end of the game.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, on the canvas of an easy game held by pause. */
public class RulesTest extends Phone {

	static final int BOTTOM = ColumnsCanvas.ROWS - 1;
	ColumnsCanvas canvas;

	@Before
	public void pauseAnEasyGame() throws Exception {
		canvas = play(0, 0);
		press("pause");
	}

	/** An otherwise empty well with n blocks of one kind in a line from the bottom row, column 2. */
	void line(int n, int up, int right) {
		canvas.well = new int[ColumnsCanvas.ROWS][ColumnsCanvas.COLS];
		for (int i = 0; i < n; i++)
			canvas.well[BOTTOM - i * up][2 + i * right] = 1;
	}

	@Test
	public void aLineOfTheLevelClearsInEachDirectionAndAShorterOneStays() {
		// Pairs of rows up and columns right: across, up, up-right and up-left. A line of three in
		// each must leave the well empty.
		int[][] directions = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
		for (int d = 0; d < 4; d++) {
			line(2, directions[d][0], directions[d][1]);
			assertFalse(canvas.clear());
			line(3, directions[d][0], directions[d][1]);
			assertTrue(canvas.clear());
			assertArrayEquals(new int[ColumnsCanvas.ROWS][ColumnsCanvas.COLS], canvas.well);
		}
		// With level set to 4, three blocks make a short line and four make one that clears.
		canvas.level = 4;
		line(3, 0, 1);
		assertFalse(canvas.clear());
		line(4, 0, 1);
		assertTrue(canvas.clear());
	}

	@Test
	public void aLineThatTheDropFormsClearsToo() {
		int[][] well = canvas.well;
		well[BOTTOM] = new int[] {1, 1, 0, 4, 5, 0};
		well[BOTTOM - 1] = new int[] {0, 0, 0, 2, 2, 0};
		canvas.col = 2;
		canvas.row = BOTTOM - 2;
		canvas.group = new int[] {2, 3, 1};
		// Traced: the group 2, 3, 1 lands in column 2 on rows 9 to 11, so row 11 reads 1, 1, 1 and
		// clears. Drop brings 3 to row 11 and 2 to row 10, which now reads 2, 2, 2 with columns 3
		// and 4 and clears on step's second pass.
		canvas.step();
		assertArrayEquals(new int[] {0, 0, 3, 4, 5, 0}, well[BOTTOM]);
		assertArrayEquals(new int[ColumnsCanvas.COLS], well[BOTTOM - 1]);
	}

	@Test
	public void aMoveStopsAtTheWallAndAtLandedBlocks() throws Exception {
		press("resume");
		// From column 3, the extra LEFT presses fail fits at column -1.
		for (int i = 0; i < ColumnsCanvas.COLS; i++)
			key(canvas, Canvas.LEFT);
		assertEquals(0, canvas.col);
		for (int r = 0; r < ColumnsCanvas.ROWS; r++)
			canvas.well[r][1] = 1;
		key(canvas, Canvas.RIGHT);
		assertEquals(0, canvas.col);
	}

	@Test
	public void aWellBlockedUpToTheTopEndsTheGame() {
		// Alternating kinds 2 and 1 keep the column from clearing itself. Once the group lands on
		// it, newGroup finds column 3 taken at the top and sets over.
		for (int r = 3; r <= BOTTOM; r++)
			canvas.well[r][canvas.col] = 1 + r % 2;
		canvas.group = new int[] {3, 4, 3};
		canvas.step();
		assertTrue(canvas.gameOver());
	}
}
