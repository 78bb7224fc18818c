package game.render;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** Static helpers: image loading, the RMS save store, random numbers and box tests. */
public class ResourceLoader {
    static RecordStore store;
    static Random random = new Random();

    /**
     * Reads a plain table: a row count byte, then each row as columns signed bytes. The files are
     * plain, so the key is not used.
     */
    public static int[][] load(int key, int columns, String path) {
        try {
            DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(path));
            int[][] rows = new int[in.readUnsignedByte()][columns];
            for (int i = 0; i < rows.length; i++) {
                for (int j = 0; j < columns; j++) {
                    rows[i][j] = in.readByte();
                }
            }
            in.close();
            return rows;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads plain frames: the list file holds a frame count byte and each frame's entry count, the
     * entry file holds every entry in order as columns signed bytes. The key is not used.
     */
    public static int[][][] load(int key, int columns, String listPath, String entryPath) {
        try {
            DataInputStream list = new DataInputStream(ResourceLoader.class.getResourceAsStream(listPath));
            DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(entryPath));
            int[][][] frames = new int[list.readUnsignedByte()][][];
            for (int f = 0; f < frames.length; f++) {
                frames[f] = new int[list.readUnsignedByte()][columns];
                for (int i = 0; i < frames[f].length; i++) {
                    for (int j = 0; j < columns; j++) {
                        frames[f][i][j] = in.readByte();
                    }
                }
            }
            list.close();
            in.close();
            return frames;
        } catch (Exception e) {
            return null;
        }
    }

    /** Lets the buffers of the last load be collected. */
    public static void finishLoad() { freeMemory(); }

    public static Sprite loadSprite(String path) {
        try {
            Image img = Image.createImage(path);
            return new Sprite(img, img.getWidth(), img.getHeight());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads exactly imageBytes bytes of the sheet, each stored shift higher, as
     * GameScreen.loadEncodedSprite does. The palette file is a PLTE chunk from its type to its CRC,
     * with as many colours as the sheet's own: it is copied over the sheet's, recolouring it.
     */
    public static Image loadPalettedImage(String imagePath, String palettePath, int imageBytes, int paletteBytes, byte shift) {
        try {
            DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(imagePath));
            byte[] data = new byte[imageBytes];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (in.read() - shift);
            }
            in.close();
            int at = 0;
            while (!new String(data, at, 4).equals("PLTE")) {
                at++;
            }
            in = new DataInputStream(ResourceLoader.class.getResourceAsStream(palettePath));
            in.readFully(data, at, paletteBytes);
            in.close();
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the AI odds: four dimension bytes, then every odds byte in order. */
    public static byte[][][][] loadAiOdds(String path) {
        try {
            DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(path));
            byte[][][][] odds = new byte[in.readByte()][in.readByte()][in.readByte()][in.readByte()];
            for (int a = 0; a < odds.length; a++) {
                for (int b = 0; b < odds[a].length; b++) {
                    for (int c = 0; c < odds[a][b].length; c++) {
                        in.readFully(odds[a][b][c]);
                    }
                }
            }
            in.close();
            return odds;
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens (or creates) the save store; answers 1 when it was just created with records empty records. */
    public static int openStore(String name, int records) {
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                return 0;
            }
            // ids 1..records exist from the start, so every write can set its record by id
            for (int i = 0; i < records; i++) {
                store.addRecord(null, 0, 0);
            }
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void closeStore() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        store = null;
    }

    static void set(int id, byte[] data) {
        try {
            store.setRecord(id, data, 0, data.length);
        } catch (Exception e) {
        }
    }

    public static void write(byte v, int id) { set(id, new byte[] { v }); }

    public static void write(int v, int id) { write(new int[] { v }, id, 1); }

    public static void write(byte[] v, int id) { set(id, v); }

    public static void write(int[] v, int id, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataOutputStream data = new DataOutputStream(out);
            for (int i = 0; i < count; i++) {
                data.writeInt(v[i]);
            }
        } catch (Exception e) {
        }
        set(id, out.toByteArray());
    }

    public static byte readByte(int id) {
        try {
            return store.getRecord(id)[0];
        } catch (Exception e) {
            return 0;
        }
    }

    public static byte[] readBytes(int id) {
        try {
            return store.getRecord(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static int readInt(int id) { return readInts(id, 1)[0]; }

    public static int[] readInts(int id, int count) {
        int[] v = new int[count];
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
            for (int i = 0; i < count; i++) {
                v[i] = in.readInt();
            }
        } catch (Exception e) {
            // a missing or shorter record leaves the rest 0
        }
        return v;
    }

    public static void releaseRecord() { closeStore(); }

    /** 0..n-1 */
    public static int randomBelow(int n) { return random.nextInt(n); }

    public static int randomInt(int n) { return randomBelow(n); }

    public static int randomPercent() { return randomBelow(100); }

    /** a..b, both ends included, in either order */
    public static int randomRange(int a, int b) { return Math.min(a, b) + randomBelow(Math.abs(b - a) + 1); }

    /** Both boxes are left, top, right, bottom; touching edges count as overlap. */
    public static boolean intersects(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
        return l1 <= r2 && l2 <= r1 && t1 <= b2 && t2 <= b1;
    }

    public static boolean overlaps(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
        return intersects(l1, t1, r1, b1, l2, t2, r2, b2);
    }

    public static void freeMemory() { System.gc(); }

    public static void releaseCache() { freeMemory(); }
}
