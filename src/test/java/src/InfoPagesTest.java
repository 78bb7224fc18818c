/*
 * Each test opens one of the main menu's info pages on an activated save, checks how its keys move
 * the page's own index or volume, and leaves again, so the next test starts back at the menu.
 */
package src;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs J27 (help), J28 (volume) and J29 (about), from the main menu (FightTest.pause takes them from the pause menu). */
public class InfoPagesTest {
    static BattleCanvas bc;

    @BeforeClass
    public static void activate() throws Exception {
        Game.activate();
        bc = Game.bc;
    }

    @Before
    public void atMenu() {
        Game.waitState(0, 40);
    }

    @Test
    public void help() throws Exception {
        MainMenuTest.select(4);
        Game.waitState(39, 5);
        // After page p's DOWN the index is p % 10: the tenth DOWN takes it from 9 to 10 % 10 = 0.
        for (int page = 1; page <= 10; page++) {
            Game.paint();
            Game.key(Game.DOWN);
            assertEquals("ten pages, wrapping", page % 10, bc.tutorialIndex);
        }
        Game.key(Game.UP);
        assertEquals(9, bc.tutorialIndex);
        Game.key(Game.RSK);
        Game.waitState(0, 5);
    }

    @Test
    public void volume() throws Exception {
        MainMenuTest.select(5);
        Game.waitState(4, 5);
        // Game.toTitle's RSK at the sound prompt is what leaves the volume at 0 here.
        assertEquals("sound was turned off at the start", 0, bc.music.volume);
        Game.paint();
        Game.key(Game.RIGHT);
        assertEquals(1, bc.music.volume);
        assertEquals("rising from 0 reloads the track", 6, bc.lastTrack);
        // Four more RIGHT presses from 1 give only 4, so the volume stops there and does not wrap.
        for (int i = 0; i < 4; i++) {
            Game.key(Game.RIGHT);
        }
        assertEquals(4, bc.music.volume);
        Game.paint();
        Game.key(Game.LEFT);
        assertEquals(3, bc.music.volume);
        Game.key(Game.RSK);
        assertEquals("only the left soft key leaves", 4, bc.state);
        // Four LEFT presses take the volume from 3 back to 0, the level the test started with.
        for (int i = 0; i < 4; i++) {
            Game.key(Game.LEFT);
        }
        assertEquals(0, bc.music.volume);
        Game.key(Game.LSK);
        Game.waitState(0, 5);
    }

    @Test
    public void about() throws Exception {
        MainMenuTest.select(6);
        Game.waitState(23, 5);
        Game.paint();
        Game.key(Game.RSK);
        Game.waitState(0, 5);
    }
}
