/*
 * Draws a splash screen with an image, a title and three footer lines. After start, a thread waits
 * about two seconds and then shows the page given to the constructor.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoCanvas extends Canvas implements Runnable {

	Displayable nextPage;
	ColumnsMIDlet parent;
	private volatile Thread animationThread = null;

	private static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Font titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
	
	public LogoCanvas(ColumnsMIDlet parent, Displayable nextPage) {
		this.parent=parent;
		this.nextPage=nextPage;
	}

	synchronized void start() {
		animationThread = new Thread(this);
		animationThread.start();
	}

	synchronized void stop() {
		animationThread = null;
	}

	public void run() {
		try {
			synchronized(this){
				// wait needs this object's monitor; a notify or an interrupt ends it early, and
				// the exception is ignored so the switch still happens.
				wait(2000);
			}
		} catch (Exception ignore) {
		}
		Display.getDisplay(parent).setCurrent(nextPage);
	}

	public void paint(Graphics g) {
		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());
		try{
			// The image is loaded on every paint, and a load failure is swallowed so the text is
			// still drawn.
			Image logo=Image.createImage("/CSLlogo.png");
			g.drawImage(logo,getWidth()/2,5,Graphics.HCENTER|Graphics.TOP);
		}catch(Exception e){}
		g.setColor(0,0,0);
		g.setFont(titleFont);
		g.drawString("Fruity Match 1.0",getWidth()/2,getHeight()/2+5,Graphics.TOP|Graphics.HCENTER);
		g.setFont(smallFont);
		// The three footer lines are bottom-aligned and stacked upward in steps of one small-font
		// height.
		g.drawString("Copyright (C) 2002",getWidth()/2,getHeight()-2*smallFont.getHeight(),Graphics.BOTTOM|Graphics.HCENTER);
		g.drawString("Sample Games Co.",getWidth()/2,getHeight()-smallFont.getHeight(),Graphics.BOTTOM|Graphics.HCENTER);
		g.drawString("All rights reserved",getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.HCENTER);
	}

}
