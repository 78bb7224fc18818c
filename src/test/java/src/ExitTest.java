package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J32: title > exit > confirm > promo; the promo's right soft key ends the MIDlet. */
public class ExitTest {
    @Test
    public void j32ExitPromoEndsTheMidlet() throws Exception {
        Game.toTitle();
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        Game.waitState(45, 5);
        assertEquals(22, Game.bc.nextState);
        Game.key(Game.LSK);
        Game.waitState(46, 5);
        assertNotNull(Game.screen.recommendImage);
        Game.paint();
        Game.screen.keyPressed(Game.RSK); // the loop ends with this key
        Game.waitFor("the MIDlet's end", 10, () -> MIDletBridge.getMIDletContext(Game.midlet) == null);
    }
}
