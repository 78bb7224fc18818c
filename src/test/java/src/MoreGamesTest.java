package src;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * J30: main menu item 7 (more games) hands the portal URL to the device and the MIDlet ends. The
 * headless emulator only reports the URL; nothing is fetched.
 */
public class MoreGamesTest {
    @Test
    public void j30MoreGamesExits() throws Exception {
        final Vector<String> shown = new Vector<String>();
        Message.addListener((level, title, text, e) -> shown.add(title + " " + text));
        Game.activate();
        for (int i = 0; i < 3; i++) {
            Game.key(Game.UP);
        }
        assertEquals(7, Game.bc.menuIndex);
        Game.paint();
        Game.screen.keyPressed(Game.FIRE); // the loop ends with this key
        Game.waitFor("the MIDlet's end", 10, () -> MIDletBridge.getMIDletContext(Game.midlet) == null);
        Game.waitFor("the URL request", 5, () -> shown.toString().contains("http://portal.example/"));
    }
}
