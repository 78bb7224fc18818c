/*
 * Checks that a tap between two ticks shows as pressed on the next tick only, survives repeated
 * reads, and is not held once released.
 */
package game.render;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyStateTest {
    @Test
    public void tapBetweenTicksCountsOnceAndReadingDoesNotConsumeIt() {
        // The first releaseKeys clears any press latched earlier, so the soft-key tap is the only
        // one seen.
        KeyState.releaseKeys();
        KeyState.press(-6); // left soft key
        KeyState.release(-6);
        KeyState.releaseKeys();
        assertTrue(KeyState.pressed(65536));
        assertTrue(KeyState.pressed(65536 | 131072));
        assertFalse(KeyState.held(65536));
        KeyState.releaseKeys();
        assertFalse(KeyState.pressed(65536));
    }
}
