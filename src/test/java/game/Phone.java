package game;

import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts game.ColumnsMIDlet on MicroEmulator's headless device and works it as a user does. */
public abstract class Phone {

	ColumnsMIDlet midlet;
	DisplayAccess display;

	@Before
	public void launch() throws InterruptedException {
		// The system class loader lets the cast below see the ColumnsMIDlet class the test knows.
		Headless.main(new String[] {"--usesystemclassloader", "game.ColumnsMIDlet"});
		midlet = (ColumnsMIDlet) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		settle();
	}

	/** Waits for the device to show what the MIDlet handed it, since setCurrent is queued. */
	void settle() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// The device runs this only after what was queued before it, so the screen is up when the
		// latch falls.
		display.getDisplay().callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// The test fails when the device has not caught up within five seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	String title() {
		return display.getCurrent() == null ? null : display.getCurrent().getTitle();
	}

	/** Waits, five seconds at most, for the difficulty list that the logo hands over to. */
	List levels() throws InterruptedException {
		// Fifty waits of 100 ms make the five seconds.
		for (int i = 0; i < 50 && !"Difficulty levels".equals(title()); i++)
			Thread.sleep(100);
		return (List) display.getCurrent();
	}

	/** The current screen's command with this label, or null. */
	Command command(String label) {
		Enumeration e = display.getCurrentUI().getCommandsUI().elements();
		while (e.hasMoreElements()) {
			Command command = ((CommandUI) e.nextElement()).getCommand();
			// The first command with the label wins.
			if (command.getLabel().equals(label))
				return command;
		}
		return null;
	}

	/** Hands the command to the current screen's listener, as a soft key does. */
	void press(String label) throws InterruptedException {
		display.commandAction(command(label), display.getCurrent());
		settle();
	}

	/** Chooses a difficulty (0 easy, 1 hard) and a speed (0 to 9), and starts the game. */
	ColumnsCanvas play(int difficulty, int speed) throws InterruptedException {
		levels().setSelectedIndex(difficulty, true);
		press("next");
		((List) display.getCurrent()).setSelectedIndex(speed, true);
		press("start");
		return (ColumnsCanvas) display.getCurrent();
	}

	void key(ColumnsCanvas canvas, int action) {
		// getKeyCode turns the action into a key that getGameAction in keyPressed turns back.
		canvas.keyPressed(canvas.getKeyCode(action));
	}
}
