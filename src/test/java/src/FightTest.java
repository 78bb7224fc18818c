/*
 * Drives the running game through its menus and fights with key presses and ticks, then checks
 * fighter and screen fields after each step. Every test starts at the main menu through atMenu,
 * and most end with quit, so a test that fails mid-fight does not strand the next one. Shared
 * helpers cover the common paths: toFight walks the selects into a fight, retry repeats an input
 * the opponent may have spoiled, and ints decodes counters held in save records. Some steps set
 * fields directly, such as health or the timer, to reach a KO or a time-out without playing it
 * out.
 */
package src;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs J9-J14 (selects, loading, the fight, the AI, pause), J19 (story) and J20 (practice), on an
 * activated save that owns hero 0 with its first costume and weapon.
 */
public class FightTest {
    /**
     * Game.activate runs once before any test of the class, not before each one.
     */
    @BeforeClass
    public static void activate() throws Exception {
        Game.activate();
    }

    /** Back to the main menu, through the pause menu if a failed test left the game in a fight. */
    @Before
    public void atMenu() {
        // Presses the key that leaves each known screen, three ticks apart, until state 0 or 40
        // seconds pass: LSK opens the pause menu from the fight (5) or from 4, UP then FIRE takes
        // its last item, and RSK closes 11 or 39.
        BattleCanvas bc = Game.bc;
        long end = System.currentTimeMillis() + 40000;
        while (bc.state != 0 && System.currentTimeMillis() < end) {
            if (bc.state == 5) {
                Game.key(Game.LSK);
            } else if (bc.state == 10) {
                Game.key(Game.UP);
                Game.key(Game.FIRE);
            } else if (bc.state == 11 || bc.state == 39) {
                Game.key(Game.RSK);
            } else if (bc.state == 4) {
                Game.key(Game.LSK);
            }
            Game.ticks(3);
        }
        // Any other state, or a screen that will not close, fails here before the test body runs.
        assertEquals("at the main menu", 0, bc.state);
    }

    /**
     * An input from standing; it is tried again only when the opponent hit the player (a blow
     * with no damage too), jumped over it, or stopped the fight with a special meanwhile, so an
     * input that the game misses fails.
     */
    static void retry(String what, Fighter me, int seconds, Runnable input,
            java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most eight tries; each one waits until the player stands again.
        for (int i = 1; ; i++) {
            // the opponent's juggles and grabs, one after another, keep the player down for 10 s
            // and more
            Game.waitFor("standing", 30, () -> me.state == 0);
            // Health and facing are snapshots for this try, compared once the wait times out.
            int hp = me.health;
            boolean facing = me.facingRight;
            // A one-element array so the lambda can set it; it sticks once the player is
            // hit-stopped or turned around at any poll.
            boolean[] upset = new boolean[1];
            // Cleared so only a skip during this try counts.
            Game.skipSeen = false;
            input.run();
            try {
                Game.waitFor(what, seconds, () -> {
                    upset[0] |= me.hitStopLocked || me.facingRight != facing;
                    return done.call();
                });
                return;
            } catch (AssertionError e) {
                // && binds before ||: the eighth failure always throws, and an earlier one throws
                // when nothing interfered, e.g. a missed jump with unchanged health, no skip and
                // the same facing fails on try one.
                if (i == 8 || me.health == hp && !Game.skipSeen && !upset[0]) {
                    throw e;
                }
            }
        }
    }

    static void toFight(int item) throws Exception {
        toFight(item, 0);
    }

    /** Main menu item, the hero, costume 0, weapon 0, then the fight until its control phase. */
    static void toFight(int item, int hero) throws Exception {
        BattleCanvas bc = Game.bc;
        MainMenuTest.select(item);
        Game.waitState(6, 5);
        // For item 1 the right soft key is pressed at the select first, as versusAndLoading also
        // does.
        if (item == 1) {
            Game.key(Game.RSK);
        }
        // Each DOWN moves the hero cursor one down, so hero n is n presses from hero 0.
        for (int i = 0; i < hero; i++) {
            Game.key(Game.DOWN);
        }
        // In each select the first FIRE marks the choice and the second confirms it, as
        // characterAndWeaponSelect checks: hero first, then costume and weapon.
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(7, 5);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        // Loading may take up to 20 s, and the player only has control at roundPhase 2.
        Game.waitState(5, 20);
        Game.waitFor("the fight", 20, () -> bc.roundPhase == 2);
    }

    static int ints(byte[] record) {
        // Decodes the first four bytes as one big-endian int, the layout writeInt gives in
        // ResourceLoader.write; e.g. bytes 0, 0, 1, 244 give 500.
        return (record[0] & 255) << 24 | (record[1] & 255) << 16 | (record[2] & 255) << 8 | record[3] & 255;
    }

    /** Pause menu, last item: back to the main menu. */
    static void quit() {
        // LSK opens the pause menu (state 10); UP then FIRE picks its last item, which must reach
        // state 0 within 10 s.
        Game.key(Game.LSK);
        Game.waitState(10, 5);
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitState(0, 10);
    }

    @Test
    public void characterAndWeaponSelect() throws Exception {
        BattleCanvas bc = Game.bc;
        MainMenuTest.select(2);
        Game.waitState(6, 5);
        Game.paint();
        // Hero 1 is locked on this save, so landing on it opens its unlock offer, which RSK closes
        // and FIRE cannot pick.
        Game.key(Game.DOWN);
        assertEquals(1, bc.charIndex);
        assertTrue("a locked hero offers its unlock", bc.subMenuOpen);
        Game.paint();
        Game.key(Game.RSK);
        assertFalse(bc.subMenuOpen);
        Game.key(Game.FIRE);
        assertFalse("a locked hero cannot be picked", bc.rosterConfirm);
        Game.key(Game.UP);
        assertEquals(0, bc.charIndex);
        Game.key(Game.FIRE);
        assertTrue(bc.rosterConfirm);
        Game.paint();
        Game.key(Game.FIRE);
        Game.waitState(7, 5);
        Game.paint();

        // An unowned costume or weapon refuses FIRE, leaving pickMode false or the state at 7.
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.paint();
        assertFalse("costume 2 is not owned", bc.pickMode);
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        assertTrue(bc.pickMode);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.paint();
        assertEquals("weapon 2 is not owned", 7, bc.state);
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        Game.waitState(9, 5);
        // In loading (state 9) the fighter carries hero 0, costume 0 and attackPhase 0.
        assertEquals(0, bc.playerA.fighterIndex);
        assertEquals(0, bc.playerA.costume);
        assertEquals(0, bc.playerA.attackPhase);
        Game.waitState(5, 20);
        quit();
    }

    @Test
    public void versusAndLoading() throws Exception {
        BattleCanvas bc = Game.bc;
        MainMenuTest.select(1);
        Game.waitState(6, 5);
        Game.key(Game.RSK);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(9, 5);
        Game.paint();
        // When the random opponent is the player's own hero, it must wear costume 1 so the two
        // differ.
        if (bc.playerB.fighterIndex == 0) {
            assertEquals("the same hero takes the other costume", 1, bc.playerB.costume);
        }
        Game.waitState(32, 5);
        Game.paint();
        assertEquals(bc.playerB.fighterIndex, bc.opponentIndex);
        Game.waitState(5, 20);
        Game.paint();
        // The fight opens with the opponent at 300 energy and a 99 timer, and roundPhase 1 comes
        // before 2.
        assertEquals(300, bc.playerB.energy);
        assertEquals(99, bc.timeLimit);
        Game.waitFor("ready, then the countdown", 10, () -> bc.roundPhase == 1);
        Game.paint();
        Game.waitFor("the fight", 10, () -> bc.roundPhase == 2);
        quit();
    }

    @Test
    public void fight() throws Exception {
        BattleCanvas bc = Game.bc;
        Fighter me = bc.playerA;
        Fighter cpu = bc.playerB;
        toFight(1);
        Game.paint();
        int time = bc.timeLimit;

        // x[0] is the start and x[1] the signed distance to the opponent; the product is positive
        // only for a step toward it, e.g. me at 100, opponent at 180, a move to 104 gives 4 * 80 >
        // 0.
        int[] x = new int[2];
        retry("walks toward the opponent", me, 2, () -> {
            x[0] = me.originX;
            x[1] = cpu.originX - me.originX;
            Game.hold(Game.toward(me, cpu), 3);
        }, () -> (me.originX - x[0]) * x[1] > 0);
        retry("a dash (a double tap)", me, 3, () -> {
            int toward = Game.toward(me, cpu);
            // past the double-tap window of the walk's press
            Game.ticks(6);
            Game.key(toward);
            Game.key(toward);
        }, () -> me.state == 19);

        // Either -4 or -5 counts as airborne, and landing is awaited before attacking.
        retry("a jump", me, 3, () -> Game.key(Game.UP), () -> me.state == -4 || me.state == -5);
        Game.paint();
        Game.waitFor("landing", 30, () -> me.state == 0);

        int hp = cpu.health;
        // Up to 30 passes: close in with held presses while more than 60 apart, otherwise one FIRE
        // from standing, until the opponent's health drops.
        for (int i = 0; i < 30 && cpu.health == hp; i++) {
            if (Math.abs(cpu.originX - me.originX) > 60) {
                Game.hold(Game.toward(me, cpu), 2);
            } else {
                // a try is a press from standing
                Game.waitFor("standing", 30, () -> me.state == 0);
                Game.key(Game.FIRE);
            }
        }
        assertTrue("the chain lands", cpu.health < hp);
        assertTrue("the combo counts", bc.comboPeak >= 1);
        Game.paint();

        int[] rage = new int[1];
        retry("special 1", me, 3, () -> {
            rage[0] = me.energy;
            Game.key('7');
        }, () -> me.state == 11);
        // The special must cost at least 80, i.e. 100 less 20 of slack: from 250 rage at most 170
        // may be left.
        assertTrue("the special costs rage", me.energy <= rage[0] - 100 + 20);
        Game.paint();
        Game.waitFor("standing", 30, () -> me.state == 0);
        // With rage forced to 50, under the 100 a special costs, '7' must not reach state 11.
        me.energy = 50;
        Game.key('7');
        assertNotEquals("no special under 100 rage", 11, me.state);

        assertTrue("the timer runs", bc.timeLimit < time);

        // holding away from the opponent guards: a blocked hit wears the guard down
        int away = Game.toward(cpu, me);
        // keyPressed is called directly so the key stays down through the wait; finally releases
        // it even on a timeout so later steps do not keep walking away.
        Game.screen.keyPressed(away);
        try {
            Game.waitFor("a blocked hit", 40, () -> bc.guardPointsA < 12);
        } finally {
            Game.screen.keyReleased(away);
        }

        // Records 30 and 31 hold saved counters, read before the KO to compare after it.
        int rounds = ints(PurchaseTest.record(30));
        int won = ints(PurchaseTest.record(31));
        // Zero health forces the KO: the round leaves phase 2, then the next round reaches it
        // again.
        cpu.health = 0;
        Game.waitFor("the KO", 20, () -> bc.roundPhase != 2);
        Game.paint();
        Game.waitFor("the next round", 20, () -> bc.roundPhase == 2);
        assertEquals(1, bc.oppKnockouts);
        assertEquals("hero 0's rounds are saved", rounds + 1, ints(PurchaseTest.record(30)));
        assertEquals(won + 1, ints(PurchaseTest.record(31)));
        quit();
    }

    /** A special cut short by leaving the fight draws no charge in the next fight's specials. */
    @Test
    public void specialLeftForTheMenu() throws Exception {
        BattleCanvas bc = Game.bc;
        Fighter me = bc.playerA;
        toFight(1);
        retry("special 1", me, 3, () -> Game.key('7'), () -> me.state == 11);
        // Quits only once the special has started, so it is cut short.
        Game.waitFor("the special's cloud", 5, () -> bc.introDone && bc.frameCounter >= 1);
        quit();
        toFight(1);
        Game.waitFor("the opponent's special", 90, () -> bc.introDone && bc.frameCounter > 3);
        Game.paint();
        quit();
    }

    @Test
    public void aiOpponent() throws Exception {
        BattleCanvas bc = Game.bc;
        Fighter cpu = bc.playerB;
        toFight(1);
        int x = cpu.originX;
        // The opponent must move and leave standing on its own, then reach state 8, 11, 12 or 13
        // within 30 s.
        Game.waitFor("the opponent acting by itself", 15, () -> cpu.originX != x && cpu.state != 0);
        Game.waitFor("the opponent attacking", 30,
                () -> cpu.state == 8 || cpu.state == 11 || cpu.state == 12 || cpu.state == 13);
        quit();
    }

    @Test
    public void pause() throws Exception {
        BattleCanvas bc = Game.bc;
        toFight(1);
        // RSK toggles between the fight (5) and state 11; 15 ticks there must leave the timer
        // unchanged.
        Game.key(Game.RSK);
        Game.waitState(11, 5);
        Game.paint();
        int time = bc.timeLimit;
        Game.ticks(15);
        assertEquals("the fight stands still", time, bc.timeLimit);
        Game.key(Game.RSK);
        Game.waitState(5, 5);
        // hideNotify during the fight moves it to state 11, and showNotify leaves it there until
        // RSK.
        Game.screen.hideNotify();
        Game.waitState(11, 5);
        Game.screen.showNotify();
        Game.key(Game.RSK);
        Game.waitState(5, 5);

        // In the pause menu, DOWN FIRE opens state 4, whose LSK returns to it; doing it again
        // opens state 39, whose RSK returns; UP UP FIRE then resumes the fight.
        Game.key(Game.LSK);
        Game.waitState(10, 5);
        Game.paint();
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitState(4, 5);
        Game.paint();
        Game.key(Game.LSK);
        Game.waitState(10, 5);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitState(39, 5);
        Game.paint();
        Game.key(Game.RSK);
        Game.waitState(10, 5);
        Game.key(Game.UP);
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        Game.waitState(5, 5);
        quit();
    }

    @Test
    public void storyChallenge() throws Exception {
        BattleCanvas bc = Game.bc;
        toFight(1);
        byte first = bc.playerB.fighterIndex;
        int points = Game.screen.mapView.pointStats[1];
        for (int ko = 0; ko < 2; ko++) {
            Game.waitFor("round " + ko, 20, () -> bc.roundPhase == 2);
            // Two KOs by zeroing the opponent's health win the match and lead to state 43 with
            // rosterIndex 1.
            bc.playerB.health = 0;
            Game.waitFor("the KO", 5, () -> bc.roundPhase != 2);
        }
        Game.waitState(43, 30);
        Game.paint();
        assertEquals(1, bc.rosterIndex);
        assertTrue("points for the win", Game.screen.mapView.pointStats[1] > points);
        // Two RSK presses leave state 43 for loading roster[1], an opponent other than the first.
        Game.key(Game.RSK);
        Game.key(Game.RSK);
        Game.waitState(9, 5);
        assertEquals(bc.roster[1], bc.playerB.fighterIndex);
        assertNotEquals(first, bc.playerB.fighterIndex);

        Game.waitState(5, 20);
        for (int ko = 0; ko < 2; ko++) {
            Game.waitFor("round " + ko, 20, () -> bc.roundPhase == 2);
            // a time-out loses the round in the story
            bc.timeLimit = 1;
            Game.waitFor("the time-out", 5, () -> bc.roundPhase != 2);
            assertEquals(ko + 1, bc.playerKnockouts);
        }
        // Losing both rounds leads to state 14, where LSK retries against the same roster entry.
        Game.waitState(14, 30);
        Game.paint();
        Game.key(Game.LSK);
        Game.waitState(9, 5);
        assertEquals("the retry takes the same opponent", bc.roster[1], bc.playerB.fighterIndex);
        Game.waitState(5, 20);
        Game.waitFor("the fight", 20, () -> bc.roundPhase == 2);
        quit();
    }

    @Test
    public void storyEnding() throws Exception {
        BattleCanvas bc = Game.bc;
        toFight(1);
        // With rosterIndex forced to 9, this win leads to state 13 instead of another loading.
        bc.rosterIndex = 9;
        for (int ko = 0; ko < 2; ko++) {
            Game.waitFor("round " + ko, 20, () -> bc.roundPhase == 2);
            bc.playerB.health = 0;
            Game.waitFor("the KO", 5, () -> bc.roundPhase != 2);
        }
        Game.waitState(43, 30);
        Game.key(Game.RSK);
        Game.key(Game.RSK);
        Game.waitState(13, 5);
        Game.paint();
        // FIRE stays down until chapterScroll reaches 170, and finally releases it even on a
        // timeout.
        Game.screen.keyPressed(Game.FIRE);
        try {
            Game.waitFor("the chapter's end", 40, () -> Game.screen.chapterScroll >= 170);
        } finally {
            Game.screen.keyReleased(Game.FIRE);
        }
        Game.paint();
        // One more FIRE leads to state 26, which returns to the main menu within 20 s with no
        // further key.
        Game.key(Game.FIRE);
        Game.waitState(26, 5);
        Game.paint();
        Game.waitState(0, 20);
    }

    @Test
    public void practice() throws Exception {
        BattleCanvas bc = Game.bc;
        toFight(2);
        // Item 2 gives battleMode 1: over 20 ticks the CPU keeps its x, the timer stays put and
        // rage is 500.
        assertEquals(1, bc.battleMode);
        int x = bc.playerB.originX;
        int time = bc.timeLimit;
        Game.ticks(20);
        assertEquals("the CPU stands still", x, bc.playerB.originX);
        assertEquals("no timer", time, bc.timeLimit);
        assertEquals("unlimited rage", 500, bc.playerA.energy);
        // After losing 100, health must climb back above startHealth - 100 within 5 s.
        bc.playerB.health -= 100;
        Game.waitFor("HP coming back", 5, () -> bc.playerB.health > bc.playerB.startHealth - 100);

        // RSK only raises the holdConfirm notice without leaving state 5, and FIRE dismisses it.
        Game.key(Game.RSK);
        assertTrue("settings locked until mission 66: a notice", bc.holdConfirm);
        assertEquals(5, bc.state);
        Game.paint();
        Game.key(Game.FIRE);
        assertFalse(bc.holdConfirm);
        quit();
    }
}
