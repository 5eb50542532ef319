/*
 * JUnit tests that start MicroEmulator without a window and drive MIDlets by firing commands by
 * label on the current screen. They cover the number converter, the ASCII/HEX form and the
 * screenshot add-on. Helpers poll until a screen with a given title is current, read form fields
 * by index and dismiss alerts with OK. The screenshot tests start the example MIDlet from a JAD
 * file and read the saved PNGs from the emulator's file-system root.
 */
package teldetec.microedition.lcdui;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Objects;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.*;
import org.junit.Test;
import org.microemu.*;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

public class SuiteTest {
    private static final String MAIN = "Конвертер С.С.", HEX = "ASCII<->HEX", ERROR = "Ошибка";
    private static final File ROOT = new File(System.getProperty("user.home"), ".microemulator/filesystem/root1");

    private static DisplayAccess phone() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits for the screen with this title, null for a canvas. */
    private static Displayable await(String title) throws Exception {
        // Polls up to 100 times at 50 ms intervals, about 5 s. Objects.equals lets a null title
        // match a canvas that has no title.
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            if (phone().getCurrent() != null && Objects.equals(title, phone().getCurrent().getTitle()))
                return phone().getCurrent();
        throw new AssertionError("no screen " + title);
    }

    private static TextField field(int i) {
        return (TextField) ((Form) phone().getCurrent()).get(i);
    }

    /**
     * Finds the command among those on the current screen's UI and fires it through commandAction
     * directly, with no key input. The test fails if no command has that label.
     */
    private static void command(String label) {
        for (Object o : phone().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) o).getCommand();
            if (label.equals(c.getLabel())) {
                phone().commandAction(c, phone().getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /**
     * Returns the alert's text after pressing OK and waiting until the given screen is back.
     */
    private static String alert(String title, String back) throws Exception {
        String message = ((Alert) await(title)).getString();
        command("OK");
        await(back);
        return message;
    }

    private static void start(String screen) throws Exception {
        Headless.main("--appclassloader system midlet".split(" "));
        await(MAIN);
        // A reference comparison is enough because callers pass the same constants. Any other
        // screen's title doubles as the label of the command that opens it.
        if (screen != MAIN)
            command(screen);
        await(screen);
    }

    private static void convert(String number, String base) {
        field(0).setString(number);
        field(1).setString(base);
        command("Преобразовать");
    }

    @Test
    public void startsAndConverts() throws Exception {
        start(MAIN);
        convert("255", "10");
        assertEquals("ff", field(3).getString());
    }

    @Test
    public void badBaseOrNumberShowsErrorAndNoResult() throws Exception {
        start(MAIN);
        // Each base is paired with a fragment expected in its error alert, and the result field
        // must stay empty each time.
        String[] bases = {"37", "", "2"}, errors = {"Основание", "не число", "неверное число"};
        for (int i = 0; i < 3; i++) {
            convert("12", bases[i]);
            assertTrue(alert(ERROR, MAIN).contains(errors[i]));
            assertEquals("", field(3).getString());
        }
    }

    @Test
    public void asciiHexBothWaysRejectsBadHex() throws Exception {
        start(HEX);
        field(0).setString("Hi!");
        command("В HEX");
        // 'H', 'i' and '!' are 0x48, 0x69 and 0x21.
        assertEquals("486921", field(1).getString());
        field(0).setString("");
        // The valid string restores "Hi!" into the cleared field. The odd-length string and the
        // one with the non-hex digit 'G' raise the alert and leave "Hi!" as it was.
        String[] hex = {"486921", "48692", "4G6921"};
        for (int i = 0; i < hex.length; i++) {
            field(1).setString(hex[i]);
            command("В ASCII");
            if (i > 0)
                alert(ERROR, HEX);
            assertEquals("Hi!", field(0).getString());
        }
        command("Назад");
        await(MAIN);
    }

    @Test
    public void aboutAndExitFromAsciiHex() throws Exception {
        start(HEX);
        command("О программе");
        alert("О программе", HEX);
        command("Выход");
        // Exit leaves the MIDlet and the emulator shows its launcher screen.
        await("Launcher");
    }

    private static Canvas example() throws Exception {
        // The file-system implementation provides the file connections the saver needs. The JAD
        // supplies the initial settings.
        Headless.main(("--appclassloader system --impl org.microemu.cldc.file.FileSystem example --propertiesjad "
            + "src/test/resources/example.jad").split(" "));
        return (Canvas) await(null);
    }

    private static BufferedImage shot(int n) throws Exception {
        // The save runs on a separate thread after Canvas.wait, so the file is polled for. A
        // partly written file may fail to parse or read as null, and polling simply goes on.
        phone().keyPressed(Canvas.jiekey);
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            try {
                BufferedImage png = ImageIO.read(new File(ROOT, "exampleScreenshot_" + n + ".png"));
                if (png != null)
                    return png;
            } catch (Exception e) {
            }
        throw new AssertionError("no shot " + n);
    }

    private static void settings(String command, String... typed) throws Exception {
        phone().keyPressed(Canvas.setkey);
        await("Скриншоттер");
        for (int i = 0; i < typed.length; i++)
            field(i).setString(typed[i]);
        command(command);
        await(null);
    }

    private static String state() {
        return ScreenshotSaver.pathPrefix + " " + Canvas.jiekey + " " + Canvas.setkey + " " + Canvas.wait + " "
            + ScreenshotSaver.compressionLevel;
    }

    @Test
    public void shotKeySavesNextNumberedPngOfCanvas() throws Exception {
        ROOT.mkdirs();
        // The root is emptied so the first shot gets number 1. The second shot must then take
        // number 2 because 1 exists.
        for (File f : ROOT.listFiles())
            f.delete();
        Canvas canvas = example();
        BufferedImage png = shot(1);
        int w = canvas.getWidth(), h = canvas.getHeight();
        Image img = Image.createImage(w, h);
        canvas.paint(img.getGraphics());
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        assertEquals(w * h, png.getWidth() * png.getHeight());
        for (int i = 0; i < rgb.length; i++)
            assertEquals(rgb[i] & 0xffffff, png.getRGB(i % w, i / w) & 0xffffff);
        shot(2);
    }

    @Test
    public void settingsFormSavesWhatLoadSettingsReads() throws Exception {
        example();
        // Each state string holds the path prefix, shot key, settings key, wait and compression
        // level. The first one is the set of values read from the JAD.
        String jad = "file:///root1/exampleScreenshot_ 35 42 300 1", saved = "file:///root1/shot 49 50 10 9";
        assertEquals(jad, state());
        // Cancel and a save with an empty second field must both leave the settings unchanged.
        settings("Отмена", "x", "49");
        assertEquals(jad, state());
        settings("Сохранить", "x", "");
        assertEquals(jad, state());
        settings("Полный экран");
        // example() turned full-screen mode on, so after this command the canvas must no longer be
        // in full-screen mode.
        assertFalse(phone().isFullScreenMode());
        settings("Сохранить", saved.split(" "));
        assertEquals(saved, state());
        // Every setting is cleared so the final check proves that loadSettings reads back what
        // Save stored.
        Canvas.jiekey = Canvas.setkey = ScreenshotSaver.compressionLevel = 0;
        Canvas.wait = 0;
        ScreenshotSaver.pathPrefix = null;
        ScreenshotSettings.loadSettings();
        assertEquals(saved, state());
    }
}
