package game.render;

/** SKELETON - to be written. */
public class KeyState {
    public static boolean repeatMode;
    public static void press(int keyCode) { }
    public static void release(int keyCode) { }
    public static void releaseKeys() { }
    public static void pollKeys() { }
    public static boolean pressed(int mask) { return false; }
    public static boolean held(int mask) { return false; }
    public static boolean isKeyPressed(int mask) { return false; }
}
