package src;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import javax.microedition.lcdui.Image;

import messaging.sms.transport.api.SmsListener;
import messaging.sms.transport.api.SmsSender;

/**
 * Test harness: starts the real GameMIDlet in MicroEmulator's headless host (once a JVM; the
 * build forks a JVM for each test class), presses keys through GameScreen and waits for the
 * game's own loop.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

    /** Set when ticks sees a pass on which the fight stood still (a special's start, a KO). */
    static boolean skipSeen;

    static GameMIDlet midlet;
    static GameScreen screen;
    static BattleCanvas bc;

    static synchronized void start() {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "src.GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            screen = midlet.gameCanvas;
            bc = screen.gameState;
        }
    }

    /**
     * One press, held for two loop passes (the pass after the next one handles it), then released
     * for one pass, so the loop sees the key go up and two taps never merge.
     */
    static void key(int code) {
        hold(code, 2);
        ticks(1);
    }

    /** The arrow key that walks the fighter toward the other one. */
    static int toward(Fighter me, Fighter other) {
        return other.originX > me.originX ? RIGHT : LEFT;
    }

    static void hold(int code, int ticks) {
        screen.keyPressed(code);
        ticks(ticks);
        screen.keyReleased(code);
    }

    /**
     * Waits for n passes of the game's loop, counted by the screen's frame counter, which the
     * loop's paint advances once a pass and wraps at 120.
     */
    static void ticks(int n) {
        long end = System.currentTimeMillis() + 10000L + 1000L * n;
        int last = screen.frameTick;
        for (int seen = 0; seen < n; ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the loop stopped (state " + bc.state + ")");
            }
            sleep(5);
            int now = screen.frameTick;
            seen += (now - last + 120) % 120;
            skipSeen |= bc.skipUpdate;
            last = now;
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until BattleCanvas reaches the state, failing after the time limit. */
    static void waitState(int state, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (bc.state != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + bc.state + ", expected " + state);
            }
            sleep(20);
        }
    }

    /** Draws the current screen into an off-screen 240x320 image, as the loop's paint does. */
    static void paint() {
        // The emulator paints the same screen on its own thread, and both draws share the screen's
        // drawing fields: a screen whose drawing is broken fails three times running.
        for (int i = 0; ; i++) {
            try {
                screen.paint(Image.createImage(240, 320).getGraphics());
                return;
            } catch (RuntimeException e) {
                if (i == 2) {
                    throw e;
                }
                sleep(30);
            }
        }
    }

    /** From launch to the title menu: logos, loading, sound off, the intro skipped with '5'. */
    static void toTitle() {
        start();
        waitState(21, 30);
        key(RSK);
        waitState(8, 5);
        key('5');
        waitState(22, 5);
    }

    /** Waits until the condition holds, failing after the time limit. */
    static void waitFor(String what, int seconds, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + bc.state + ")");
            }
            sleep(20);
        }
    }

    /**
     * Buys the activation the one way the game sells it: the trial fight ends with a KO, the
     * offer's two messages are sent and delivered, and the game sets its own flag; then the main
     * menu.
     */
    static void activate() throws Exception {
        toTitle();
        deliverSms();
        key(DOWN);
        key(FIRE);
        waitState(5, 30);
        waitFor("the fight", 20, () -> bc.roundPhase == 2);
        bc.playerB.health = 0;
        waitState(12, 30);
        key(LSK);
        waitState(16, 5);
        for (int i = 0; i < 2; i++) {
            key(LSK);
            waitFor("delivery", 5, () -> bc.dialogPending == 3);
        }
        key(RSK);
        waitState(0, 30);
    }

    /** A transport whose messages are delivered: test code alone makes a purchase succeed. */
    static class DeliveringSms extends SmsSender {
        final SmsListener listener;

        DeliveringSms(SmsListener listener) throws ClassNotFoundException {
            super(listener);
            this.listener = listener;
        }

        public void send(String address, String text, Object extra) {
            new Thread(new Runnable() {
                public void run() {
                    sleep(200);
                    listener.showStatusDone(null, null, null, true);
                }
            }).start();
        }
    }

    static void deliverSms() throws ClassNotFoundException {
        bc.smsSender = new DeliveringSms(bc);
    }
}
