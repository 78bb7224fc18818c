package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J1-J4, J31 and J32's way back, from launch: logos, loading, sound prompt, intro, title menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /** J1: the logos and the loading screen lead to the sound prompt with the boot groups loaded. */
    @Test
    public void j1LogosAndLoading() throws Exception {
        Game.start();
        Game.waitFor("the logo", 5, () -> Game.bc.state == 1);
        assertNotNull(Game.screen.logoImages[2]);
        Game.paint();
        Game.waitState(2, 10);
        assertNull(Game.screen.logoImages);
        assertNotNull(Game.screen.logoImage);
        Game.paint();
        Game.waitState(3, 10);
        Game.paint();
        Game.waitState(21, 10);
        assertNull(Game.screen.logoImage);
        assertNotNull(Game.screen.menuStrings[0]);
        assertNotNull(Game.screen.titleImages[0]);
        assertNotNull(Game.screen.rimImages[0]);
        assertNotNull(Game.bc.aiOdds);
        Game.paint();
    }

    /** J2: the left soft key turns the sound on (volume 2) and starts the intro. */
    @Test
    public void j2SoundOn() {
        Game.key(Game.LSK);
        Game.waitState(8, 5);
        assertEquals(2, Game.bc.music.volume);
    }

    /** J3: only '5' skips the intro; FIRE does not. */
    @Test
    public void j3IntroSkip() {
        Game.paint();
        Game.key(Game.FIRE);
        assertEquals(8, Game.bc.state);
        Game.key('5');
        Game.waitState(22, 5);
        Game.paint();
    }

    /** J4: the title cursor moves and wraps over its three entries. */
    @Test
    public void j4TitleCursor() {
        assertEquals(0, Game.bc.optionIndex);
        Game.key(Game.UP);
        assertEquals(2, Game.bc.optionIndex);
        Game.key(Game.RIGHT);
        assertEquals(0, Game.bc.optionIndex);
        Game.key(Game.DOWN);
        assertEquals(1, Game.bc.optionIndex);
        Game.key(Game.LEFT);
        assertEquals(0, Game.bc.optionIndex);
    }

    /** J31: the featured entry shows the recommendation; the right soft key frees it and returns. */
    @Test
    public void j4bFeaturedPage() {
        Game.key(Game.FIRE);
        Game.waitState(44, 5);
        assertNotNull(Game.screen.recommendImage);
        Game.ticks(3);
        Game.paint();
        Game.key(Game.RSK);
        Game.waitState(22, 5);
        assertNull(Game.screen.recommendImage);
        Game.paint();
    }

    /** J32: the exit confirm's right soft key returns to the title. */
    @Test
    public void j4cExitConfirmBack() {
        Game.key(Game.UP);
        assertEquals(2, Game.bc.optionIndex);
        Game.key('5');
        Game.waitState(45, 5);
        Game.paint();
        Game.key(Game.RSK);
        Game.waitState(22, 5);
    }
}
