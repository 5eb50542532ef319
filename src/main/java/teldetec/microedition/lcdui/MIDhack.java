/*
 * A MIDlet base that stores itself and its Display in static fields when it is constructed, then
 * loads the screenshot settings.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class MIDhack extends MIDlet {
    public static MIDhack instance;
    public static Display display;

    public MIDhack() {
        instance = this;
        display = Display.getDisplay(this);
        ScreenshotSettings.loadSettings();
    }
}
