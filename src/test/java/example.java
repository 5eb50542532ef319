/*
 * A sample MIDlet used by the tests. It shows a full-screen canvas painted with a white
 * background, a red rectangle and a green circle, through the Display that MIDhack shares.
 */
import javax.microedition.lcdui.Graphics;

import teldetec.microedition.lcdui.Canvas;
import teldetec.microedition.lcdui.MIDhack;

public class example extends MIDhack
{
	private Canvas canvas = new Canvas()
	{
		protected void paint(Graphics g)
		{
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xff0000);
			g.fillRect(10, 10, 60, 40);
			g.setColor(0x00c000);
			g.fillArc(20, 60, 80, 80, 0, 360);
		}
	};

	protected void startApp()
	{
		canvas.setFullScreenMode(true);
		display.setCurrent(canvas);
	}
	protected void pauseApp() {}
	protected void destroyApp(boolean unc) {}
}
