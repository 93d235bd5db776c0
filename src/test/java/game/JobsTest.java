/*
 * Works the MIDlet through its screens and commands, chosen by label on the headless phone that
 * Phone launches before each test, then checks the canvas's fields directly. Timed checks rest on
 * the game thread sleeping 1000 - speed*100 ms between falls. Tests that call step themselves
 * press pause first, so the game thread cannot step at the same time.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job of ../shared/JOBS.md, each through the MIDlet as the phone drives it. */
public class JobsTest extends Phone {

	@Test
	public void startShowsTheLogoThenTheDifficultyList() throws Exception {
		assertTrue(display.getCurrent() instanceof LogoCanvas);
		assertNotNull(Image.createImage("/CSLlogo.png"));
		assertNotNull(levels());
	}

	@Test
	public void hardClearsLinesOfFour() throws Exception {
		// Difficulty index 1 gives a canvas whose level is 4, the length of line that clears.
		assertEquals(4, play(1, 0).level);
	}

	@Test
	public void startBeginsAGameAtTheChosenSpeed() throws Exception {
		ColumnsCanvas canvas = play(0, 9);
		assertEquals(9, canvas.speed);
		assertNotNull(command("pause"));
		assertNotNull(command("restart"));
		assertNotNull(command("Sound Off"));
		// Level 10 falls a cell every tenth of a second; Level 1 would not have moved yet.
		Thread.sleep(500);
		assertTrue(canvas.row > 0);
	}

	@Test
	public void playMovesRearrangesLandsAndClears() throws Exception {
		ColumnsCanvas canvas = play(0, 0);
		int col = canvas.col, bottom = ColumnsCanvas.ROWS - 1;
		// The group enters at column COLS/2 = 3, so LEFT moves it to 2 and RIGHT brings it back to
		// 3.
		key(canvas, Canvas.LEFT);
		assertEquals(col - 1, canvas.col);
		key(canvas, Canvas.RIGHT);
		assertEquals(col, canvas.col);
		canvas.group = new int[] {2, 1, 3};
		// FIRE moves the bottom block to the top: {2, 1, 3} becomes {3, 2, 1}.
		key(canvas, Canvas.FIRE);
		assertArrayEquals(new int[] {3, 2, 1}, canvas.group);
		press("pause");
		// Two 1s left of the group's column, one short of an easy line of three.
		canvas.well[bottom][col - 1] = canvas.well[bottom][col - 2] = 1;
		canvas.row = bottom - 2;
		// Traced: the group lands in column 3 on rows 9 to 11 with 1 at the bottom, which
		// completes three 1s across columns 1 to 3, and that row clears. Drop moves 2 to row 11
		// and 3 to row 10, then a new group enters at row 0.
		canvas.step();
		assertEquals(0, canvas.well[bottom][col - 1]);
		assertEquals(3, canvas.well[bottom - 1][col]);
		assertEquals(0, canvas.row);
	}

	@Test
	public void pauseHoldsTheGameAndResumeGoesOn() throws Exception {
		ColumnsCanvas canvas = play(0, 9);
		press("pause");
		// While paused the pause command is gone, and keyPressed returns at once because the game
		// thread is null, so the LEFT key does nothing.
		assertNull(command("pause"));
		int row = canvas.row, col = canvas.col;
		key(canvas, Canvas.LEFT);
		Thread.sleep(300);
		assertEquals(row, canvas.row);
		assertEquals(col, canvas.col);
		press("resume");
		assertNull(command("resume"));
		Thread.sleep(300);
		assertTrue(canvas.row > row);
		// Once the game is over, pressing pause is expected to leave the pause command in place.
		canvas.over = true;
		press("pause");
		assertNotNull(command("pause"));
	}

	@Test
	public void restartShowsTheDifficultyListAndANewGameBeginsFresh() throws Exception {
		ColumnsCanvas canvas = play(0, 9);
		// A landed block that init must wipe when the next game starts on the same canvas.
		canvas.well[ColumnsCanvas.ROWS - 1][0] = 1;
		press("restart");
		assertEquals("Difficulty levels", title());
		assertTrue(canvas.threadIsNull());
		assertSame(canvas, play(0, 0));
		assertEquals(0, canvas.well[ColumnsCanvas.ROWS - 1][0]);
		assertNotNull(command("restart"));
	}

	@Test
	public void backLeadsFromTheSpeedListToTheDifficultyList() throws Exception {
		levels();
		press("next");
		press("back");
		assertEquals("Difficulty levels", title());
	}

	@Test
	public void helpFromEitherListAndBack() throws Exception {
		levels();
		press("Help");
		assertEquals("Instructions", title());
		press("Back");
		press("next");
		press("Help");
		assertEquals("Instructions", title());
		press("Back");
		assertEquals("Difficulty levels", title());
	}

	@Test
	public void soundSwapsOnEveryScreenAndANewGameKeepsIt() throws Exception {
		levels();
		// Sound is swapped on the difficulty list, and the choice must carry to the speed list,
		// the canvas and the next game.
		press("Sound Off");
		press("next");
		assertNotNull(command("Sound On"));
		press("start");
		ColumnsCanvas canvas = (ColumnsCanvas) display.getCurrent();
		assertFalse(canvas.sound);
		press("Sound On");
		assertTrue(canvas.sound);
		press("restart");
		assertNotNull(command("Sound Off"));
	}

	@Test
	public void pausingTheMidletStopsTheGameAndExitEndsIt() throws Exception {
		ColumnsCanvas canvas = play(0, 9);
		// Pauses and restarts the MIDlet as the device does; startApp must give the same canvas a
		// new game thread.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertTrue(canvas.threadIsNull());
		MIDletBridge.getMIDletAccess(midlet).startApp();
		settle();
		assertSame(canvas, display.getCurrent());
		assertFalse(canvas.threadIsNull());
		midlet.exitRequested();
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
