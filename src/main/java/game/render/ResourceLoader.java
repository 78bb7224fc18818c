package game.render;

import javax.microedition.lcdui.Image;

/** SKELETON - to be written. */
public class ResourceLoader {
    public static Sprite[] load(int key, int columns, String... paths) { return null; }
    public static void finishLoad() { }
    public static Sprite loadSprite(String path) { return null; }
    public static Image loadPalettedImage(String imagePath, String palettePath, int imageBytes, int paletteBytes, byte shift) { return null; }
    public static byte[][][][] loadFrames(String path) { return null; }
    public static int openStore(String name, int records) { return 0; }
    public static void closeStore() { }
    public static void write(byte v, int id) { }
    public static void write(int v, int id) { }
    public static void write(byte[] v, int id) { }
    public static void write(int[] v, int id, int count) { }
    public static byte readByte(int id) { return 0; }
    public static byte[] readBytes(int id) { return null; }
    public static int readInt(int id) { return 0; }
    public static int[] readInts(int id, int count) { return null; }
    public static void releaseRecord() { }
    public static int randomBelow(int n) { return 0; }
    public static int randomInt(int n) { return 0; }
    public static int randomPercent() { return 0; }
    public static int randomRange(int a, int b) { return a; }
    public static boolean intersects(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) { return false; }
    public static boolean overlaps(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) { return false; }
    public static void freeMemory() { }
    public static void releaseCache() { }
}
