/*
 * A canvas base whose key handler starts a background screenshot on the jiekey code and opens the
 * screenshot settings on the setkey code.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    public static int jiekey, setkey;
    /**
     * Milliseconds the saver sleeps before it paints the capture.
     */
    public static long wait;

    protected abstract void paint(Graphics g);

    protected void keyPressed(int key) {
        if (key == jiekey)
            new ScreenshotSaver(this).start();
        else if (key == setkey)
            new ScreenshotSettings(this);
    }
}
