/*
 * A background thread that saves a canvas as an RGB PNG. run waits Canvas.wait milliseconds,
 * paints the canvas into an off-screen image and deflates its rows through ZOutputStream into
 * memory. It then finds the first unused name among pathPrefix plus 1.png, 2.png and so on, and
 * writes the signature and the IHDR, IDAT and IEND chunks there. Any exception ends the thread
 * without a message.
 */
package teldetec.microedition.lcdui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

import com.jcraft.jzlib.ZOutputStream;

final class ScreenshotSaver extends Thread {
    static String pathPrefix;
    static int compressionLevel;
    private Canvas canvas;

    ScreenshotSaver(Canvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        try {
            Thread.sleep(Canvas.wait);
            int w = canvas.getWidth(), h = canvas.getHeight();
            Image img = Image.createImage(w, h);
            canvas.paint(img.getGraphics());
            int[] rgb = new int[w];
            // Each row: filter byte 0, then R, G, B of every pixel
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            ZOutputStream z = new ZOutputStream(raw, compressionLevel);
            // One row buffer is reused for every row. Its byte 0 is never written, so it stays 0,
            // which is PNG filter type None.
            byte[] row = new byte[w * 3 + 1];
            for (int y = 0; y < h; y++) {
                img.getRGB(rgb, 0, w, 0, y, w, 1);
                for (int x = 0; x < w; x++) {
                    // Alpha is dropped: only the red, green and blue bytes of each ARGB pixel are
                    // stored.
                    row[x * 3 + 1] = (byte) (rgb[x] >> 16);
                    row[x * 3 + 2] = (byte) (rgb[x] >> 8);
                    row[x * 3 + 3] = (byte) rgb[x];
                }
                z.write(row, 0, row.length);
            }
            z.finish();
            FileConnection fc;
            int n = 1;
            // Each existing file's connection is closed before the next number is tried. The
            // connection for the first free name stays open so create can use it.
            while ((fc = (FileConnection) Connector.open(pathPrefix + n + ".png")).exists()) {
                fc.close();
                n++;
            }
            fc.create();
            DataOutputStream out = fc.openDataOutputStream();
            try {
                out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
                // Width and height are 32-bit big-endian values whose top two bytes are zero. They
                // are followed by bit depth 8, colour type 2 (truecolour RGB), and default
                // compression, filter and interlace.
                chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
            } finally {
                out.close();
                fc.close();
            }
        } catch (Throwable e) {
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes();
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        // The CRC runs over the type and then the data. It starts from all ones and is inverted at
        // the end, which is the PNG chunk rule.
        out.writeInt(~crc(data, crc(t, ~0)));
    }

    /**
     * A bitwise reflected CRC-32 with polynomial 0xEDB88320. -(c & 1) is all ones when the low bit
     * is set, so the polynomial is XORed only in that case. The caller does the start and end
     * inversion, which lets the value carry on across several arrays.
     */
    private static int crc(byte[] a, int c) {
        for (int i = 0; i < a.length; i++) {
            c ^= a[i] & 0xff;
            for (int k = 0; k < 8; k++)
                c = (c >>> 1) ^ (0xEDB88320 & -(c & 1));
        }
        return c;
    }
}
