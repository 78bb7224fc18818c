package src;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * J30/J31: the featured page's download hands its URL to the device and the MIDlet ends. The
 * headless emulator's platformRequest only reports the URL (a message) and returns false; nothing
 * is fetched.
 */
public class FeaturedDownloadTest {
    @Test
    public void j30FeaturedDownloadExits() throws Exception {
        final Vector<String> shown = new Vector<String>();
        Message.addListener((level, title, text, e) -> shown.add(title + " " + text));
        Game.toTitle();
        Game.key(Game.FIRE);
        Game.waitState(44, 5);
        Game.screen.keyPressed(Game.LSK); // the loop ends with this key
        Game.waitFor("the MIDlet's end", 10, () -> MIDletBridge.getMIDletContext(Game.midlet) == null);
        Game.waitFor("the URL request", 5, () -> shown.toString().contains("http://games.example/"));
    }
}
