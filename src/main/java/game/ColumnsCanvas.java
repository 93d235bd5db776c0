package game;

import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: groups of three blocks fall into the well, and lines of level or more blocks
 * of one kind disappear.
 */
public class ColumnsCanvas extends Canvas implements Runnable {

	/**
	 * The well is six columns wide and twelve rows deep; fits, kindAt, clear and drop all keep to
	 * these bounds.
	 */
	static final int COLS = 6;
	static final int ROWS = 12;
	/** One colour a kind; kind k is drawn in COLOURS[k-1], and 0 is an empty cell. */
	private static final int[] COLOURS = {0xe02020, 0xf0d020, 0xf08010, 0x9030c0, 0x40c040};
	/** The four directions of a line: across, down, and the two diagonals. */
	private static final int[] DR = {0, 1, 1, 1};
	private static final int[] DC = {1, 0, 1, -1};

	ColumnsMIDlet parent;
	/** How many blocks of one kind in a line disappear: 3 (easy) or 4 (hard). */
	int level;
	int speed;
	boolean sound;
	boolean over;
	/** The well, row 0 at the top. */
	int[][] well = new int[ROWS][COLS];
	/** The falling group, top block first, in column col with its top block in row row. */
	int[] group = new int[3];
	int col, row;
	private final Random random = new Random();
	/**
	 * Volatile because start and stop set it from other threads than the one running the game.
	 */
	private volatile Thread gameThread = null;

	public ColumnsCanvas(ColumnsMIDlet parent, int level) {
		this.parent=parent;
		this.level=level;
	}

	void init(int speed, int level, boolean sound) {
		this.speed=speed;
		this.level=level;
		this.sound=sound;
		well = new int[ROWS][COLS];
		over=false;
		newGroup();
	}

	synchronized void start() {
		// Each start makes a new thread; an older one sees gameThread is no longer itself and
		// leaves its loop.
		gameThread = new Thread(this);
		gameThread.start();
	}

	synchronized void stop() {
		gameThread = null;
	}

	void pause() {
		stop();
	}

	void resume() {
		start();
	}

	void killThread() {
		stop();
	}

	boolean threadIsNull() {
		return gameThread == null;
	}

	boolean gameOver() {
		return over;
	}

	void changeSound(boolean sound) {
		this.sound=sound;
	}

	public void run() {
		Thread thisThread = Thread.currentThread();
		// The loop ends on stop or pause, which clear gameThread, and when a new group finds no
		// room.
		while (gameThread == thisThread && !over) {
			try {
				// Level 1 (speed 0) falls a cell a second, each level after it a tenth of a
				// second sooner.
				Thread.sleep(1000-speed*100);
			} catch (InterruptedException ignore) {
			}
			synchronized(this){
				// Checked again under the lock, so no step follows a pause or stop.
				if (gameThread == thisThread)
					step();
			}
			repaint();
		}
	}

	/** Moves the game on: the group falls a cell, or lands and the next group enters. */
	void step() {
		if (fits(col,row+1)) {
			row++;
			return;
		}
		// fits kept row+2 within the well, so all three blocks land inside it.
		for (int i=0;i<3;i++)
			well[row+i][col]=group[i];
		// A drop can form new lines, so clearing and dropping go on until a pass clears nothing.
		while (clear()) {
			if (sound)
				AlertType.INFO.playSound(Display.getDisplay(parent));
			drop();
		}
		newGroup();
	}

	void newGroup() {
		for (int i=0;i<3;i++)
			group[i]=random.nextInt(COLOURS.length)+1;
		col=COLS/2;
		row=0;
		// The blocks have reached the top when the new group has no room to enter.
		over=!fits(col,row);
	}

	/** True when the group has room in column c with its top block in row r. */
	boolean fits(int c, int r) {
		// r+3>ROWS means the bottom block would fall below the well.
		if (c<0 || c>=COLS || r+3>ROWS)
			return false;
		for (int i=0;i<3;i++)
			if (well[r+i][c]!=0)
				return false;
		return true;
	}

	int kindAt(int r, int c) {
		return r<0 || r>=ROWS || c<0 || c>=COLS ? 0 : well[r][c];
	}

	/** Empties every cell in a line of level or more blocks of one kind; true if any was. */
	boolean clear() {
		boolean[][] gone = new boolean[ROWS][COLS];
		boolean any=false;
		for (int r=0;r<ROWS;r++)
			for (int c=0;c<COLS;c++) {
				if (well[r][c]==0)
					continue;
				for (int d=0;d<4;d++) {
					int n=1;
					// The run only counts forward from (r,c); kindAt gives 0 off the well, so it
					// stops at the edge.
					while (kindAt(r+n*DR[d],c+n*DC[d])==well[r][c])
						n++;
					if (n<level)
						continue;
					any=true;
					for (int i=0;i<n;i++)
						gone[r+i*DR[d]][c+i*DC[d]]=true;
				}
			}
		// Cells are emptied only after the whole scan, so a block shared by two crossing lines
		// counts for both.
		for (int r=0;r<ROWS;r++)
			for (int c=0;c<COLS;c++)
				if (gone[r][c])
					well[r][c]=0;
		return any;
	}

	/** Lets the blocks above each gap drop down into it. */
	void drop() {
		for (int c=0;c<COLS;c++) {
			int to=ROWS-1;
			for (int r=ROWS-1;r>=0;r--)
				if (well[r][c]!=0) {
					int kind=well[r][c];
					well[r][c]=0;
					// to never goes above r, so no block is written over before it is read. Blocks
					// in rows 5 and 9 end in rows 11 and 10.
					well[to--][c]=kind;
				}
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		// Keys do nothing while the game is paused or over.
		if (gameThread == null || over)
			return;
		int action=getGameAction(keyCode);
		if (action==LEFT && fits(col-1,row))
			col--;
		else if (action==RIGHT && fits(col+1,row))
			col++;
		else if (action==FIRE) {
			// The blocks move round one place: the bottom one goes to the top.
			int bottom=group[2];
			group[2]=group[1];
			group[1]=group[0];
			group[0]=bottom;
		}
		repaint();
	}

	public void paint(Graphics g) {
		// Cells are square; on 240x320 the size is min(40,26)=26 and left is (240-156)/2=42.
		int size=Math.min(getWidth()/COLS,getHeight()/ROWS);
		int left=(getWidth()-size*COLS)/2;
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(128,128,128);
		g.drawRect(left-1,0,size*COLS+1,size*ROWS);
		for (int r=0;r<ROWS;r++)
			for (int c=0;c<COLS;c++) {
				int kind=well[r][c];
				// Once the game is over the group is not drawn, since it never entered the well.
				if (!over && c==col && r>=row && r<row+3)
					kind=group[r-row];
				if (kind!=0) {
					g.setColor(COLOURS[kind-1]);
					// One pixel less than the cell leaves a gap between blocks.
					g.fillRect(left+c*size,r*size,size-1,size-1);
				}
			}
		if (over) {
			g.setColor(255,255,255);
			g.drawString("Game Over",getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.BASELINE);
		}
	}

}
