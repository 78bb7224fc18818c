package game.render;

/**
 * Key latch shared by the event thread (press/release) and the game thread (the queries).
 * Bits: digit n = 1 << n, '#' 1024, '*' 2048, UP 4096, DOWN 8192, LEFT 16384, RIGHT 32768,
 * left soft 65536, right soft 131072, FIRE 262144.
 */
public class KeyState {
    public static boolean repeatMode;
    // keys down now, keys pressed since the last tick, keys pressed on this tick
    static int down;
    static int latched;
    static int current;

    static int bit(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            return 1 << (keyCode - 48);
        }
        switch (keyCode) {
            case 35: return 1024;
            case 42: return 2048;
            case -1: return 4096;
            case -2: return 8192;
            case -3: return 16384;
            case -4: return 32768;
            case -6: return 65536;
            case -7: return 131072;
            case -5: return 262144;
            default: return 0;
        }
    }

    public static synchronized void press(int keyCode) {
        int b = bit(keyCode);
        down |= b;
        latched |= b;
    }

    // A release leaves the latched press, so a tap between two ticks still counts once.
    public static synchronized void release(int keyCode) {
        down &= ~bit(keyCode);
    }

    // Start of a tick: the presses since the last tick become this tick's pressed set.
    public static synchronized void releaseKeys() {
        current = latched;
        latched = 0;
    }

    // Start of a tick in repeat mode: keys still down count as pressed again.
    public static synchronized void pollKeys() {
        current = latched | down;
        latched = 0;
    }

    public static synchronized boolean pressed(int mask) {
        return (current & mask) != 0;
    }

    public static synchronized boolean held(int mask) {
        return (down & mask) != 0;
    }

    public static boolean isKeyPressed(int mask) {
        return pressed(mask);
    }
}
