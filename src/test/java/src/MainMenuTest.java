package src;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs J7 (main menu) and J8 (attract demo), on an activated save. */
public class MainMenuTest {
    @BeforeClass
    public static void activate() throws Exception {
        Game.activate();
    }

    @Before
    public void atMenu() {
        Game.waitState(0, 40);
    }

    /** Moves the cursor down to the item and selects it. */
    static void select(int item) {
        for (int i = 0; i < 10 && Game.bc.menuIndex != item; i++) {
            Game.key(Game.DOWN);
        }
        assertEquals(item, Game.bc.menuIndex);
        Game.key(Game.FIRE);
    }

    @Test
    public void mainMenu() throws Exception {
        BattleCanvas bc = Game.bc;
        Game.paint();
        Game.key(Game.UP);
        assertEquals("the cursor wraps", 9, bc.menuIndex);
        Game.key(Game.DOWN);
        assertEquals(0, bc.menuIndex);

        int[][] targets = {{4, 39}, {5, 4}, {6, 23}, {8, 43}, {9, 45}};
        for (int[] t : targets) {
            select(t[0]);
            Game.waitState(t[1], 5);
            Game.paint();
            // back: help, about, scores (two pages) with RSK, volume with LSK, the exit prompt with RSK
            Game.key(t[1] == 4 ? Game.LSK : Game.RSK);
            if (t[1] == 43) {
                Game.key(Game.RSK);
            }
            Game.waitState(0, 10);
        }

        // special services need star group 2: a notice, which freezes the idle timer, SOFT closes it
        select(3);
        assertTrue(bc.exitPending);
        assertEquals(0, bc.state);
        Game.paint();
        Game.ticks(3);
        int idle = bc.idleTimer;
        Game.ticks(5);
        assertEquals(idle, bc.idleTimer);
        Game.key(Game.DOWN);
        assertEquals("keys other than SOFT are ignored", 3, bc.menuIndex);
        Game.key(Game.RSK);
        assertFalse(bc.exitPending);

        // missions, story and practice open the character select in their modes
        int[] modes = {3, 0, 1};
        for (int item = 0; item < 3; item++) {
            select(item);
            Game.waitState(6, 5);
            assertEquals(modes[item], bc.battleMode);
            assertEquals("only the story shows its rules first", item == 1, bc.waitingConfirm);
            Game.paint();
            if (item == 1) {
                Game.key(Game.RSK);
            }
            Game.key(Game.RSK);
            Game.waitState(0, 10);
        }
    }

    @Test
    public void attractDemo() throws Exception {
        BattleCanvas bc = Game.bc;
        Game.waitState(9, 15);
        assertEquals(2, bc.battleMode);
        Game.waitState(5, 10);
        Game.waitFor("the demo fight", 10, () -> bc.roundPhase == 2);
        Game.paint();
        int x = bc.playerA.originX;
        Game.waitFor("the player's side moving by itself", 10, () -> bc.playerA.originX != x);
        Game.key('0');
        Game.waitState(0, 10);
        assertFalse(bc.autoPlay);
    }
}
