/*
 * Runs a block-matching game as a chain of screens: a splash canvas, then a difficulty list, a
 * speed list and the game canvas, plus a help form. commandAction is the single listener, and it
 * switches screens and swaps commands on them. The difficulty choice is stored in d_level and must
 * be made before start, which passes it, the speed index and withSound to can.init. pauseApp and
 * startApp share wasRunning so that a game paused by the phone starts again on resume.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class ColumnsMIDlet extends MIDlet implements CommandListener {

	private ColumnsCanvas can;
	private final LogoCanvas logo;
	private Command nextCommand=new Command("next",Command.BACK,0);
	private Command startCommand=new Command("start",Command.BACK,0);
	private Command pauseCommand=new Command("pause",Command.BACK,0);
	private Command resumeCommand=new Command("resume",Command.BACK,0);
	private Command levelsCommand=new Command("restart",Command.SCREEN,1);
	private Command backCommand=new Command("back",Command.SCREEN,1);
	private Command helpCommand=new Command("Help",Command.SCREEN,1);
	private Command helpBackCommand=new Command("Back",Command.BACK,0);
	private Command sndOnCommand=new Command("Sound On",Command.SCREEN,1);
	private Command sndOffCommand=new Command("Sound Off",Command.SCREEN,1);

	private List SpeedList;
	private List LevelList;
	private Form helpForm;

	private boolean withSound=true;
	/** Set when the phone pauses a running game, so that startApp lets it go on. */
	private boolean wasRunning;
	/**
	 * Holds 3 for easy and 4 for hard, taken from the list index plus 3, so it is 3 until a choice
	 * is made.
	 */
	int d_level = 3;
	public ColumnsMIDlet() {
		// The canvas is built once with the default level; each later start calls init on this
		// same instance.
		can = new ColumnsCanvas(this, d_level);
		can.addCommand(pauseCommand);
		can.addCommand(levelsCommand);
		can.addCommand(sndOffCommand);

		// Ten entries give selected indexes 0 to 9, and that index is what init receives as the
		// speed.
		SpeedList = new List("Speed levels",List.IMPLICIT);
		for (int i=1;i<=10;i++)
			SpeedList.append(" Level "+Integer.toString(i),null);
		SpeedList.addCommand(startCommand);
		SpeedList.addCommand(backCommand);
		SpeedList.addCommand(helpCommand);
		SpeedList.addCommand(sndOffCommand);

		LevelList= new List("Difficulty levels",List.IMPLICIT);
		LevelList.append("easy",null);
		LevelList.append("hard",null);
		LevelList.addCommand(nextCommand);
		LevelList.addCommand(helpCommand);
		LevelList.addCommand(sndOffCommand);
		// Only this list gets its listener here; the speed list, canvas and help form get theirs
		// when they are first shown.
		LevelList.setCommandListener(this);
		
		helpForm= new Form("Instructions");
		helpForm.append("Try your best to fit in the groups of blocks. Choose easy or hard as the difficulty level, then select a speed to start with. If 3(easy)/4(hard) blocks of the same kind are aligned horizontally, vertically or diagonally, the blocks will disappear. If the blocks block up and reach the top, you lose.\n1. Press \'Next\'/\'Start\' key on your right.\n2. Press the joystick to rearrange the group of blocks or move left/right.");
		helpForm.addCommand(helpBackCommand);
		
		// The logo is handed the difficulty list as the screen to switch to when its wait ends.
		logo = new LogoCanvas(this, LevelList);
	}

	///////////////////////////////////////////////////////////////////
	////////////////////////  MIDlet Methods  /////////////////////////
	///////////////////////////////////////////////////////////////////

	public void startApp() {
		// The logo shows on the first start only; a resume keeps the screen the app left.
		if (Display.getDisplay(this).getCurrent() == null) {
			Display.getDisplay(this).setCurrent(logo);
			logo.start();
		} else if (wasRunning)
			can.start();
	}
	
	public void pauseApp() {
		// Counts the game as running only if it has a thread and is not over, so a paused or
		// finished game stays stopped after resume.
		wasRunning = !can.threadIsNull() && !can.gameOver();
		can.stop();
	}

	public void destroyApp(boolean unconditional) {
		can.stop();
	}

	public void exitRequested() {
		// Stops the canvas before telling the platform the MIDlet is gone.
		destroyApp(false);
		notifyDestroyed();
	}

	///////////////////////////////////////////////////////////////////
	//////////////////////  CommandListener Methods  ///////////////////
	///////////////////////////////////////////////////////////////////
	
	public void commandAction(Command command, Displayable displayable) {
		if (command == nextCommand){
			// Index 0 (easy) gives 3 and index 1 (hard) gives 4.
			d_level=LevelList.getSelectedIndex()+3;
			SpeedList.setCommandListener(this);
			Display.getDisplay(this).setCurrent(SpeedList);
		}else if (command == startCommand){
			can.init(SpeedList.getSelectedIndex(),d_level,withSound);
			can.start();
			// Pause and restart are added again because the restart path removes both before
			// coming back here.
			can.addCommand(pauseCommand);
			can.addCommand(levelsCommand);
			can.setCommandListener(this);
			Display.getDisplay(this).setCurrent(can);
		}else if (command == pauseCommand){
			// Pause and resume swap with each other, so at most one of them is on the canvas;
			// restart is taken off and put back so it follows whichever one is present.
			if (!can.gameOver()) {
				can.pause();
				can.removeCommand(pauseCommand);
				can.removeCommand(levelsCommand);
				can.addCommand(resumeCommand);
				can.addCommand(levelsCommand);
			}
		}else if (command == resumeCommand){
			if (!can.gameOver()) {
				can.resume();
				can.removeCommand(resumeCommand);
				can.removeCommand(levelsCommand);
				can.addCommand(pauseCommand);
				can.addCommand(levelsCommand);
			}
		}else if (command == levelsCommand){
			// A null thread is taken to mean the game is paused, so resume is the command to
			// remove; otherwise pause is.
			if(can.threadIsNull())
				can.removeCommand(resumeCommand);
			else
				can.removeCommand(pauseCommand);
			can.removeCommand(levelsCommand);
			// The game thread is ended after the commands are cleared, before the difficulty list
			// is shown again.
			can.killThread();
			LevelList.setCommandListener(this);
			Display.getDisplay(this).setCurrent(LevelList);
		}else if (command == backCommand){
			LevelList.setCommandListener(this);
			Display.getDisplay(this).setCurrent(LevelList);
		}else if (command == helpCommand){
			Display.getDisplay(this).setCurrent(helpForm);
			helpForm.setCommandListener(this);
		}else if (command == helpBackCommand){
			// Help always returns to the difficulty list, even when it was opened from the speed
			// list.
			Display.getDisplay(this).setCurrent(LevelList);
			LevelList.setCommandListener(this);
		}else if (command == sndOnCommand){
			// The sound commands swap on all three screens together, so each shows only the
			// opposite choice; withSound is kept for the next init.
			LevelList.removeCommand(sndOnCommand);
			SpeedList.removeCommand(sndOnCommand);
			can.removeCommand (sndOnCommand);
			withSound=true;
			can.changeSound(withSound);
			LevelList.addCommand(sndOffCommand);
			SpeedList.addCommand(sndOffCommand);
			can.addCommand(sndOffCommand);
		}else if (command == sndOffCommand){
			LevelList.removeCommand(sndOffCommand);
			SpeedList.removeCommand(sndOffCommand);
			can.removeCommand (sndOffCommand);
			withSound=false;
			can.changeSound(withSound);
			LevelList.addCommand(sndOnCommand);
			SpeedList.addCommand(sndOnCommand);
			can.addCommand(sndOnCommand);
		}
	}
}
