/*
 * Edits, stores and restores the screenshot settings kept in static fields of Canvas and
 * ScreenshotSaver. The constructor fills five text fields from those statics and shows itself at
 * once. On OK, commandAction parses the fields back into the statics and saves them as record 1 of
 * the "agrj_jie" record store. HELP toggles full-screen mode on the canvas, and every command
 * returns the display to the canvas. loadSettings reads that record back, or takes app properties
 * when no record can be read. writeInt and readInt share one big-endian layout, so saved and
 * loaded values match.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class ScreenshotSettings extends Form implements CommandListener {
    private TextField savePath, shotKey, setKey, compression, interval;
    private Canvas canvas;
    /**
     * Static, so the toggle state carries over to later forms, but it is never written to the
     * record store.
     */
    private static boolean fullScreen = true;

    public final void commandAction(Command command, Displayable displayable) {
        int type = command.getCommandType();
        if (type == Command.OK) {
            try {
                // A non-numeric field throws inside this try and the catch ignores it. Statics
                // assigned before the failing parse keep their new values, and no record is
                // written.
                Canvas.jiekey = Integer.parseInt(shotKey.getString());
                Canvas.setkey = Integer.parseInt(setKey.getString());
                ScreenshotSaver.pathPrefix = savePath.getString();
                byte[] pathBytes = savePath.getString().getBytes("utf-8");
                // Record layout: three big-endian ints, the compression byte, then the UTF-8 path
                byte[] temp = new byte[pathBytes.length + 13];
                System.arraycopy(pathBytes, 0, temp, 13, pathBytes.length);
                writeInt(Canvas.jiekey, temp, 0);
                writeInt(Canvas.setkey, temp, 4);
                // Sets Canvas.wait and writes the same value at offset 8 in one expression.
                writeInt((int) (Canvas.wait =
                        Integer.parseInt(interval.getString())),
                    temp, 8);
                // Stored as a single byte. The field allows one digit, so the usual range is 0 to
                // 9.
                temp[12] = (byte) (ScreenshotSaver.compressionLevel =
                        Integer.parseInt(compression.getString()));
                RecordStore rs = RecordStore.openRecordStore("agrj_jie", true);
                // An existing store is overwritten at record 1. In a new store, addRecord creates
                // the first record, which loadSettings then reads as record 1.
                if (rs.getNumRecords() > 0)
                    rs.setRecord(1, temp, 0, temp.length);
                else rs.addRecord(temp, 0, temp.length);
                rs.closeRecordStore();
            } catch (Throwable e) {
            }
        } else if (type == Command.HELP)
            canvas.setFullScreenMode(fullScreen = !fullScreen);
        savePath = null;
        shotKey = null;
        setKey = null;
        compression = null;
        // This runs for OK, CANCEL and HELP alike, so every command leaves the form.
        MIDhack.display.setCurrent(canvas);
    }

    public static void loadSettings() {
        try {
            RecordStore rs = RecordStore.openRecordStore("agrj_jie", false);
            byte[] data = rs.getRecord(1);
            Canvas.jiekey = readInt(data, 0);
            Canvas.setkey = readInt(data, 4);
            Canvas.wait = readInt(data, 8);
            // Reads back the single byte written at offset 12.
            ScreenshotSaver.compressionLevel = data[12];
            // The path is every byte after the 13-byte header.
            ScreenshotSaver.pathPrefix = new String(data, 13, data.length - 13, "utf-8");
            rs.closeRecordStore();
        } catch (Throwable e) {
            // No saved settings: fall back to the JAD properties
            try {
                // Set before the property lookups, so it survives if a later lookup throws.
                ScreenshotSaver.compressionLevel = 1;
                Canvas.jiekey =
                    Integer.parseInt(MIDhack.instance.getAppProperty("jiejie"));
                Canvas.setkey =
                    Integer.parseInt(MIDhack.instance.getAppProperty("jieset"));
                Canvas.wait =
                    Integer.parseInt(MIDhack.instance.getAppProperty("jietime"));
                String s =
                    MIDhack.instance.getAppProperty("MIDlet-1");
                ScreenshotSaver.pathPrefix =
                    MIDhack.instance.getAppProperty("jiedir")
                    + s.substring(0, s.indexOf(',')) + "Screenshot_";
            } catch (Throwable ee) {
            }
        }
        System.out.println(Canvas.jiekey + "  " + Canvas.setkey + "  " + ScreenshotSaver.pathPrefix);
    }

    /**
     * Writes four bytes, high byte first. Example: 0x01020304 becomes 01 02 03 04 at a[i..i+3].
     */
    private static void writeInt(int v, byte[] a, int i) {
        a[i++] = (byte) (v >> 24);
        a[i++] = (byte) (v >> 16);
        a[i++] = (byte) (v >> 8);
        a[i] = (byte) v;
    }

    /**
     * Each byte is masked with 0xff before shifting, because a byte such as 0x80 would otherwise
     * sign-extend to a negative int and spoil the higher bits.
     */
    private static int readInt(byte buffer[], int i) {
        return ((buffer[i++] & 0xff) << 24) |
            ((buffer[i++] & 0xff) << 16) |
            ((buffer[i++] & 0xff) << 8) | (buffer[i] & 0xff);
    }

    ScreenshotSettings(Canvas canvas) {
        super("Скриншоттер");
        append(savePath =
            new TextField ("Сохранить путь и Prefix: ", ScreenshotSaver.pathPrefix, 4096,
                TextField.ANY));
        append(shotKey =
            new TextField ("Код кнопки скринов: ", String.valueOf(Canvas.jiekey),
                20, TextField.NUMERIC));
        append(setKey =
            new TextField ("Код кнопки установки: ", String.valueOf(Canvas.setkey),
                20, TextField.NUMERIC));
        append(interval =
            new TextField ("Интервал: ", String.valueOf(Canvas.wait), 10,
                TextField.NUMERIC));
        append(compression =
            new TextField ("Уровень сжатия : ", String.valueOf(ScreenshotSaver.compressionLevel), 1,
                TextField.NUMERIC));
        // All three commands share priority 1. OK saves, CANCEL only returns to the canvas, and
        // HELP toggles full screen.
        addCommand(new Command("Сохранить", Command.OK, 1));
        addCommand(new Command("Отмена", Command.CANCEL, 1));
        addCommand(new Command("Полный экран", Command.HELP, 1));
        setCommandListener(this);
        this.canvas = canvas;
        MIDhack.display.setCurrent(this);
    }
}
