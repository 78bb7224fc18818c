/*
 * Runs its tests in name order on one shared save, each starting where the previous one stopped:
 * c_missionStart, for example, expects the mission list that b_tutorials leaves open. Purchases go
 * through bc.smsSender: Game.deliverSms installs a sender whose messages arrive (the dialog then
 * reaches dialogPending 3), while putting back the game's own sender, kept in shipped, makes the
 * same purchase fail (dialogPending 2). Results are checked both in BattleCanvas fields and in the
 * "save" record store, read through record and recordInt.
 */
package src;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import messaging.sms.transport.api.SmsSender;

/**
 * Jobs J15-J18 with hero 0, one after another on one save: the mission list, the tutorials, a
 * mission's start, its failure and its paid pass, the first star group cleared and star group 2
 * bought through the list's own offer; then the rank-up offer and J22-J26, behind that purchase.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionTest {
    /**
     * The sender the game had before Game.activate replaced it with a delivering one.
     */
    static SmsSender shipped;
    static BattleCanvas bc;

    @BeforeClass
    public static void activate() throws Exception {
        // start comes first so that bc exists and its own sender can be captured; activate's own
        // call to start then does nothing, because midlet is already set.
        Game.start();
        shipped = Game.bc.smsSender;
        Game.activate();
        bc = Game.bc;
    }

    /**
     * openRecordStore with false does not create the store, so a missing save fails the test; the
     * finally closes the store on both paths.
     */
    static byte[] record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("save", false);
        try {
            return store.getRecord(id);
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * ByteBuffer reads big-endian by default, so this is the record's first four bytes as one int;
     * record 8 follows the gold.
     */
    static int recordInt(int id) throws Exception {
        return ByteBuffer.wrap(record(id)).getInt();
    }

    /** Main menu > missions > hero 0 > costume 0, weapon 0 > the mission list. */
    static void toMissionList() {
        // Up to 30 seconds, since the caller may still be on its way back to the menu.
        Game.waitState(0, 30);
        MainMenuTest.select(0);
        Game.waitState(6, 5);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(7, 5);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(33, 5);
        // On the first visit the list opens on its intro (cardPhase 0); closing it here lets every
        // caller start on the list itself.
        if (bc.cardPhase == 0) {
            Game.key(Game.LSK);
        }
    }

    /** Plays the running tutorial lesson, giving each step the input it waits for. */
    static void playLesson() throws Exception {
        // A lesson is running while the state is 5 and the round phase is 7.
        Game.waitFor("the lesson", 30, () -> bc.state == 5 && bc.roundPhase == 7);
        // One deadline for the whole lesson, checked on each pass, so a step that never accepts
        // its input fails with its number instead of hanging.
        long end = System.currentTimeMillis() + 90000;
        while (bc.state == 5) {
            assertTrue("lesson stuck at step " + bc.cutsceneStep, System.currentTimeMillis() < end);
            // The step is read once per pass, so a single input is chosen from it even if the step
            // changes meanwhile.
            int step = bc.cutsceneStep;
            if (step == 0) {
                Game.hold(Game.LEFT, 3);
            } else if (step == 1) {
                Game.hold(Game.RIGHT, 3);
            } else if (step == 2 || step == 3) {
                // Two separate taps in the same direction; Game.key releases for a pass after
                // each, so the loop sees two presses, not one long hold.
                int dir = step == 2 ? Game.LEFT : Game.RIGHT;
                Game.key(dir);
                Game.key(dir);
            } else if (step == 6) {
                Game.key(Game.UP);
            } else if (step == 9 || step == 10) {
                // If the fighters are more than 50 apart, A walks toward B; otherwise it holds
                // FIRE. With A at 60 and B at 140 the gap is 80, so toward returns RIGHT.
                boolean far = Math.abs(bc.playerB.originX - bc.playerA.originX) > 50;
                Game.hold(far ? Game.toward(bc.playerA, bc.playerB) : Game.FIRE, 3);
            } else if (step == 12 || step == 14) {
                Game.key('7');
            } else if (step == 15) {
                Game.key('0');
            } else if (step != 20 && step != 30 && step != 38) {
                Game.key(Game.FIRE);
            }
            // A pass between inputs lets the step move on before the next one is chosen.
            Game.ticks(1);
        }
    }

    /** From a lost mission's result page, buys the pass (SMS kind 7); its reward page follows. */
    static void buyPass() throws Exception {
        Game.waitState(40, 30);
        assertTrue("the pass is offered", bc.cutscenePending);
        // The first LSK accepts the offer and opens the dialog; the second sends, which only
        // succeeds if the caller has installed a delivering sender.
        Game.key(Game.LSK);
        Game.waitState(12, 5);
        Game.key(Game.LSK);
        Game.waitFor("delivery", 5, () -> bc.dialogPending == 3);
        // RSK closes the delivery notice and the reward page (state 27) follows.
        Game.key(Game.RSK);
        Game.waitState(27, 5);
    }

    /** Loses the running mission fight. */
    static void lose() throws Exception {
        Game.waitState(5, 30);
        // The KO is set only once the round phase reaches 2, the same point the other KOs in these
        // tests wait for.
        Game.waitFor("the fight", 20, () -> bc.roundPhase == 2);
        // A's health at 0 loses the fight for the player's side.
        bc.playerA.health = 0;
    }

    /** Counts the reward up, closes the dialogs and leaves S27. */
    static void collect() {
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        // The number of dialogs after the reward varies (the story-mode hint adds one), so RSK is
        // pressed only while state 27 lasts, at most five times.
        for (int i = 0; i < 5 && bc.state == 27; i++) {
            Game.key(Game.RSK);
        }
    }

    @Test
    public void a_missionList() throws Exception {
        Game.waitState(0, 30);
        MainMenuTest.select(0);
        Game.waitState(6, 5);
        // Four presses, without toMissionList's wait for state 7 in between, choose the hero,
        // costume and weapon.
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(33, 5);
        assertEquals("first visit: the intro", 0, bc.cardPhase);
        Game.paint();
        Game.key(Game.RSK);
        assertEquals(1, bc.cardPhase);
        assertEquals("a fresh save plays the tutorials", 0, bc.targetIndex);
        Game.paint();
        Game.key(Game.DOWN);
        assertEquals("groups 1-7 cannot be played yet", 8, bc.targetIndex);
        Game.key(Game.FIRE);
        assertTrue("services are not bought: the notice", bc.inDetail);
        assertEquals(33, bc.state);
        Game.paint();
        Game.key(Game.FIRE);
        assertFalse(bc.inDetail);
        // UP from 8 goes back to 0, so both directions skip the locked groups.
        Game.key(Game.UP);
        assertEquals(0, bc.targetIndex);
        // Two RSK presses leave the list and then the character select; toMissionList in the next
        // test waits for the main menu.
        Game.key(Game.RSK);
        Game.waitState(6, 5);
        Game.key(Game.RSK);
    }

    @Test
    public void b_tutorials() throws Exception {
        toMissionList();
        Game.key(Game.FIRE);
        Game.waitState(41, 5);
        // Gold before the lessons; the reward checks below count from it.
        int gold = bc.gold;
        for (int lesson = 0; lesson < 3; lesson++) {
            assertEquals(lesson, bc.selectedCard);
            Game.paint();
            Game.key(Game.FIRE);
            Game.waitFor("the lesson", 30, () -> bc.state == 5 && bc.roundPhase == 7);
            if (lesson == 0) {
                // 25 passes give the first lesson time to reach the step that waits for '5'.
                Game.ticks(25);
                assertEquals("the first step waits for '5'", 37, bc.cutsceneStep);
                Game.paint();
                Game.key('5');
                Game.waitFor("walking back", 5, () -> bc.cutsceneStep == 0);
                // Ten more passes with no input leave the step at 0, since playLesson's held LEFT
                // is what moves it on.
                Game.ticks(10);
                assertEquals("walking back is awaited", 0, bc.cutsceneStep);
                Game.paint();
            }
            playLesson();
            Game.waitState(27, 10);
            assertEquals("the lesson is marked", 1, bc.unlockedStages[0][lesson]);
            assertEquals(1, record(20)[lesson]);
            assertEquals("rec 1 and 19 wait for all three lessons", lesson < 2 ? 1 : 2, bc.cardPhase);
            assertEquals(lesson < 2 ? 0 : 1, bc.hintUnlock);
            Game.key(Game.FIRE);
            Game.key(Game.FIRE);
            // Each lesson pays 5 and earlier lessons' pay is already counted, so after lesson k
            // the gain (gold plus pendingGold minus the starting gold) is 5 * (k + 1); minus 5 *
            // k, 5 remains. For lesson 2: 15 - 10 = 5.
            assertEquals(5, bc.pendingGold + bc.gold - gold - 5 * lesson);
            assertEquals("the story-mode hint after the third", lesson == 2, bc.hasExtraMove);
            Game.paint();
            // Only the third lesson shows the hint, which takes its own RSK before the page's.
            if (lesson == 2) {
                Game.key(Game.RSK);
                assertFalse(bc.hasExtraMove);
            }
            Game.key(Game.RSK);
            // The first two lessons return to the lesson list (41); the third returns to the
            // mission list (33).
            Game.waitState(lesson < 2 ? 41 : 33, 5);
        }
        assertEquals(2, record(1)[0]);
        assertEquals(1, record(19)[0]);
        // 15 is three lessons at 5 gold each.
        assertEquals(gold + 15, recordInt(8));
        assertEquals("the first star group opens", 1, bc.targetIndex);
    }

    @Test
    public void c_missionStart() throws Exception {
        assertEquals(33, bc.state);
        Game.key(Game.FIRE);
        Game.waitState(41, 5);
        assertEquals(6, bc.selectedCard);
        Game.paint();
        // The last RIGHT leaves mission 7 chosen; d_missionResult checks that it is still not
        // done.
        Game.key(Game.RIGHT);
        assertEquals(7, bc.selectedCard);
        Game.key(Game.LEFT);
        assertEquals(6, bc.selectedCard);
        Game.key(Game.RIGHT);
        int gold = bc.gold;
        // 4 is one short of the fee, so FIRE changes nothing.
        bc.gold = 4; // earned gold, not a purchase: below the fee of 5
        Game.key(Game.FIRE);
        assertEquals("too little gold: nothing", 41, bc.state);
        assertEquals(4, bc.gold);
        // The real gold is put back before the paid start, so later totals count from earned gold
        // only.
        bc.gold = gold;
        Game.key(Game.FIRE);
        Game.waitState(9, 5);
        assertEquals("the fee is taken", gold - 5, bc.gold);
        assertEquals(gold - 5, recordInt(8));
    }

    @Test
    public void d_missionResult() throws Exception {
        lose();
        assertEquals("one star: 400 - 5 x 40 HP", 200, bc.playerA.startHealth);
        Game.waitState(40, 30);
        assertTrue(bc.cutscenePending);
        Game.paint();
        // The game's own sender makes the pass purchase fail.
        bc.smsSender = shipped;
        Game.key(Game.LSK);
        Game.waitState(12, 5);
        assertEquals(7, bc.dialogKind);
        Game.paint();
        Game.key(Game.LSK);
        Game.waitFor("the failure", 5, () -> bc.dialogPending == 2);
        Game.paint();
        assertEquals("unpaid: still not done", 0, bc.unlockedStages[0][7]);
        Game.key(Game.RSK);
        Game.waitState(40, 5);
        assertEquals("declined: the group's first open mission is chosen", 6, bc.selectedCard);
        Game.key(Game.RSK);
        assertFalse(bc.cutscenePending);
        Game.paint();
        // The retry starts from the gold left after the fee in c_missionStart, and the reward
        // count below adds to it.
        int gold = bc.gold;
        Game.key(Game.FIRE);
        Game.waitState(9, 5);
        assertEquals("a retry takes no fee", gold, bc.gold);
        lose();
        // A delivering sender from here on, so buyPass succeeds.
        Game.deliverSms();
        buyPass();
        assertEquals(1, bc.unlockedStages[0][6]);
        assertEquals(1, record(20)[6]);
        // A paid pass grants 10 gold and 10 wins, held as pending until the count-up.
        assertEquals(10, bc.pendingGold);
        assertEquals(10, bc.pendingWins);
        Game.paint();
        Game.key(Game.FIRE);
        assertEquals("the count-up runs", 1, bc.resultPhase);
        Game.waitFor("the count-up", 5, () -> bc.resultPhase == 2);
        assertEquals(gold + 10, bc.gold);
        assertEquals(10, bc.wins[0]);
        Game.paint();
        // At most three RSK presses, only while the reward page lasts.
        for (int i = 0; i < 3 && bc.state == 27; i++) {
            Game.key(Game.RSK);
        }
        Game.waitState(41, 5);
        assertEquals("the next mission", 7, bc.selectedCard);
        assertEquals(gold + 10, recordInt(8));
        // getInt(0) reads the first int of record 9, which holds wins[0].
        assertEquals(10, ByteBuffer.wrap(record(9)).getInt(0));
    }

    @Test
    public void e_starGroupOffer() throws Exception {
        // Missions 7 to 15 in order; each lost one is passed by purchase, and mission 11 is won.
        for (int mission = 7; mission <= 15; mission++) {
            // After some missions the game returns to the mission list instead of the group's
            // list, so FIRE reopens the group first.
            if (bc.state == 33) {
                Game.key(Game.FIRE);
                Game.waitState(41, 5);
            }
            assertEquals(mission, bc.selectedCard);
            Game.key(Game.FIRE);
            if (mission == 11) {
                // its goal is time left >= 60: a quick KO meets it, a real win
                Game.waitState(5, 30);
                Game.waitFor("the fight", 20, () -> bc.roundPhase == 2);
                bc.playerB.health = 0;
                Game.waitState(27, 30);
                Game.key(Game.FIRE);
                Game.key(Game.FIRE);
                // The hint may show after this win and needs its own RSK first.
                if (bc.hasExtraMove) {
                    Game.key(Game.RSK);
                }
                assertTrue("the first honor: the reputation notice", bc.saveOffered);
                Game.paint();
                // The first LSK closes the reputation notice; the second leaves the reward.
                Game.key(Game.LSK);
                assertFalse(bc.saveOffered);
                // Bit value 1 of record 15's first byte is set by that first honor.
                assertEquals(1, record(15)[0] & 1);
                Game.key(Game.LSK);
                assertEquals(1, bc.unlockedStages[0][11]);
            } else {
                lose();
                buyPass();
                collect();
                assertFalse("no rank-up prompt without star group 2", bc.rankUpPending);
            }
            // Either list may follow a mission, so both states end the wait.
            Game.waitFor("the list", 10, () -> bc.state == 41 || bc.state == 33);
        }
        assertEquals(1, bc.getRank(0));
        if (bc.state == 41) {
            Game.key(Game.RSK);
            Game.waitState(33, 5);
        }
        Game.key(Game.UP);
        assertEquals("star group 2 is playable", 2, bc.targetIndex);
        Game.key(Game.FIRE);
        assertTrue("not bought: the offer", bc.inDetail);
        Game.paint();
        // With the game's own sender, buying star group 2 fails and featureFlags keeps bit value 2
        // clear.
        bc.smsSender = shipped;
        Game.key(Game.FIRE);
        Game.waitState(12, 5);
        assertEquals(5, bc.dialogKind);
        Game.key(Game.LSK);
        Game.waitFor("the failure", 5, () -> bc.dialogPending == 2);
        assertEquals(0, bc.featureFlags & 2);
        Game.key(Game.RSK);
        Game.waitState(33, 5);
        // FIRE reopens the offer and a second FIRE accepts it, opening the dialog again.
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(12, 5);
        // The delivering sender is installed before the LSK that sends.
        Game.deliverSms();
        Game.key(Game.LSK);
        Game.waitFor("delivery", 5, () -> bc.dialogPending == 3);
        assertEquals(2, bc.featureFlags & 2);
        // The purchase is stored as bit value 2 of record 18's first byte.
        assertEquals(2, record(18)[0] & 2);
        Game.key(Game.RSK);
        Game.waitState(33, 5);
        Game.key(Game.FIRE);
        Game.waitState(41, 5);
        // Star group 2's list opens at mission 16.
        assertEquals(16, bc.selectedCard);
        Game.key(Game.RSK);
        Game.waitState(33, 5);
        // At most nine DOWN presses to reach entry 8, which opens state 34, the menu
        // g_servicesMenu works on.
        for (int i = 0; i < 9 && bc.targetIndex != 8; i++) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.FIRE);
        Game.waitState(34, 5);
        Game.paint();
    }

    @Test
    public void f_rankUp() throws Exception {
        // RSK leaves state 34 for the mission list, where the cursor is moved to star group 2.
        Game.key(Game.RSK);
        Game.waitState(33, 5);
        for (int i = 0; i < 3 && bc.targetIndex != 2; i++) {
            Game.key(Game.UP);
        }
        Game.key(Game.FIRE);
        Game.waitState(41, 5);
        assertEquals(16, bc.selectedCard);
        bc.wins[0] = 995; // earned honor, not a purchase: 60 short of rank 2
        Game.key(Game.FIRE);
        // The lost fight's paid pass adds wins through the count-up, which is where the rank is
        // checked.
        lose();
        buyPass();
        Game.key(Game.FIRE);
        Game.waitFor("the count-up", 10, () -> bc.resultPhase == 2);
        if (bc.hasExtraMove) {
            Game.key(Game.RSK);
        }
        assertTrue("rank 2 with star group 2: the weapon offer", bc.rankUpPending);
        Game.paint();
        // Accepting the offer opens state 35 with its hint showing; LSK closes the hint.
        Game.key(Game.LSK);
        Game.waitState(35, 5);
        assertEquals(33, bc.menuTarget);
        assertTrue(bc.showHint);
        Game.paint();
        Game.key(Game.LSK);
        assertFalse(bc.showHint);
        // RSK leaves the shop for state 34, where g_servicesMenu starts.
        Game.key(Game.RSK);
        Game.waitState(34, 5);
    }

    @Test
    public void g_servicesMenu() throws Exception {
        // The state each of the five services entries opens, by entry.
        int[] targets = {39, 35, 19, 15, 42};
        for (int entry = 0; entry < 5; entry++) {
            for (int i = 0; i < 5 && bc.modeIndex != entry; i++) {
                Game.key(Game.DOWN);
            }
            assertEquals(entry, bc.modeIndex);
            Game.paint();
            Game.key(Game.FIRE);
            Game.waitState(targets[entry], 5);
            Game.paint();
            // An entry may open with its hint showing, which takes its own RSK before the page's.
            if (bc.showHint) {
                Game.key(Game.RSK);
            }
            Game.key(Game.RSK);
            Game.waitState(34, 5);
        }
        Game.key(Game.UP);
        assertEquals("five entries, wrapping", 4, bc.modeIndex);
        // Three RSK presses back out through the mission list (33) and character select (6) to the
        // main menu.
        Game.key(Game.RSK);
        Game.waitState(33, 5);
        Game.key(Game.RSK);
        Game.waitState(6, 5);
        Game.key(Game.RSK);
        Game.waitState(0, 10);
        // With star group 2 bought, main menu item 3 now opens state 34, not the notice
        // MainMenuTest checks.
        MainMenuTest.select(3);
        Game.waitState(34, 5);
        // Entered this way, entry 1 goes through the character select first; two FIREs there open
        // the shop (35) for h_weaponShop.
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitState(6, 5);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(35, 5);
        assertEquals(0, bc.charIndex);
    }

    /** In the weapon shop, pays with gold (option 0) or by SMS (option 1) for the weapon shown. */
    static void choose(int option) {
        // FIRE opens the two-option choice; a single DOWN moves the cursor to the other option
        // when it is not already on the one asked for.
        Game.key(Game.FIRE);
        assertTrue(bc.confirmActive);
        if (bc.subCursor != option) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.FIRE);
    }

    @Test
    public void h_weaponShop() throws Exception {
        if (bc.showHint) {
            Game.paint();
            Game.key(Game.RSK);
        }
        assertEquals(2, bc.getRank(0));
        byte owned = bc.ownedItems[0];
        int gold = bc.gold;
        // At least 500 pays for the cheaper weapon, and below 3000 makes the 3000-gold one fail.
        assertTrue(gold >= 500 && gold < 3000);
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        assertEquals("the third weapon: rank 3", 2, (bc.slotA + bc.slotB) % 4);
        choose(0);
        // Paying with gold asks for a second confirmation; the FIRE after it tries the purchase.
        assertTrue(bc.subConfirm);
        Game.paint();
        Game.key(Game.FIRE);
        assertFalse("reputation too low", bc.confirmed);
        // Two RSK presses close both confirmation pages.
        Game.key(Game.RSK);
        Game.key(Game.RSK);
        Game.key(Game.UP);
        assertEquals("the second weapon: 3000 gold", 1, (bc.slotA + bc.slotB) % 4);
        choose(0);
        Game.paint();
        Game.key(Game.FIRE);
        assertFalse("not enough gold", bc.confirmed);
        Game.key(Game.RSK);
        Game.key(Game.RSK);
        // The game's own sender makes the SMS purchase fail, so nothing is added to ownedItems.
        bc.smsSender = shipped;
        choose(1);
        Game.waitState(12, 5);
        assertEquals(4, bc.dialogKind);
        Game.key(Game.LSK);
        Game.waitFor("the failure", 5, () -> bc.dialogPending == 2);
        assertEquals("unpaid: not bought", owned, bc.ownedItems[0]);
        Game.key(Game.RSK);
        Game.waitState(35, 5);
        Game.key(Game.UP);
        choose(0);
        Game.key(Game.FIRE);
        assertTrue("bought", bc.confirmed);
        Game.paint();
        // The weapon bought here sets bit value 2 in ownedItems[0] and in record 10's first byte.
        assertEquals(owned | 2, bc.ownedItems[0]);
        assertEquals(owned | 2, record(10)[0]);
        assertEquals(gold - 500, bc.gold);
        assertEquals(gold - 500, recordInt(8));
        assertEquals("and equipped", 1, bc.playerA.attackPhase);
        Game.key(Game.FIRE);
        assertFalse(bc.confirmActive);
        // Choosing the same weapon again is refused and the gold stays where it was.
        choose(0);
        Game.paint();
        Game.key(Game.FIRE);
        assertFalse("already bought", bc.confirmed);
        assertEquals(gold - 500, bc.gold);
        // Three RSK presses close the pages and leave the shop for the character select (6); one
        // more returns to state 34.
        Game.key(Game.RSK);
        Game.key(Game.RSK);
        Game.key(Game.RSK);
        Game.waitState(6, 5);
        Game.key(Game.RSK);
        Game.waitState(34, 5);
    }

    /** Moves the services menu's cursor up to the entry and selects it. */
    static void toServices(int entry) {
        Game.waitState(34, 5);
        // At most five UP presses, one per entry, to reach the entry.
        for (int i = 0; i < 5 && bc.modeIndex != entry; i++) {
            Game.key(Game.UP);
        }
        assertEquals(entry, bc.modeIndex);
        Game.key(Game.FIRE);
    }

    @Test
    public void i_specialsShop() throws Exception {
        toServices(4);
        Game.waitState(42, 5);
        Game.paint();
        // The specials flags before any purchase; the failed SMS purchase leaves them as they are.
        assertEquals(11, bc.skillFlags[0]);
        bc.smsSender = shipped;
        Game.key(Game.FIRE);
        Game.waitState(12, 5);
        assertEquals(1, bc.dialogKind);
        Game.key(Game.LSK);
        Game.waitFor("the failure", 5, () -> bc.dialogPending == 2);
        assertEquals("unpaid: not bought", 11, bc.skillFlags[0]);
        Game.key(Game.RSK);
        Game.waitState(42, 5);
        Game.key(Game.FIRE);
        Game.waitState(12, 5);
        Game.deliverSms();
        Game.key(Game.LSK);
        Game.waitFor("delivery", 5, () -> bc.dialogPending == 3);
        // After delivery the flags change in memory and in record 7, and bit value 2 of record
        // 13's first byte is set.
        assertEquals(123, bc.skillFlags[0]);
        assertEquals(123, record(7)[0]);
        assertEquals(2, record(13)[0] & 2);
        Game.key(Game.RSK);
        Game.waitState(42, 5);
        Game.key(Game.FIRE);
        // FIRE on a bought special opens a notice inside state 42 instead of the dialog.
        assertTrue("bought: the notice", bc.confirmOpen);
        assertEquals(42, bc.state);
        Game.paint();
        Game.key(Game.RSK);
        assertFalse(bc.confirmOpen);
        Game.key(Game.RSK);
        Game.waitState(34, 5);
    }

    @Test
    public void j_records() throws Exception {
        toServices(2);
        Game.waitState(19, 5);
        // The rounds these tests have played are at least 10, and record 30's first int holds the
        // same count.
        assertTrue("the rounds played", bc.saveCache[0][0] >= 10);
        assertEquals(recordInt(30), bc.saveCache[0][0]);
        // Five pages, one per hero; RIGHT after the fifth wraps to 0 and LEFT from 0 goes to 4.
        for (int hero = 0; hero < 5; hero++) {
            assertEquals(hero, bc.footerCursor);
            Game.paint();
            Game.key(Game.RIGHT);
        }
        assertEquals(0, bc.footerCursor);
        Game.key(Game.LEFT);
        assertEquals(4, bc.footerCursor);
        Game.key(Game.RSK);
        Game.waitState(34, 5);
    }

    @Test
    public void k_comboRanking() throws Exception {
        toServices(3);
        Game.waitState(15, 5);
        // Record 11 holds the five scores as ints in order; each getInt moves on four bytes.
        ByteBuffer saved = ByteBuffer.wrap(record(11));
        for (int i = 0; i < 5; i++) {
            assertEquals(saved.getInt(), bc.rankScores[i]);
            assertTrue("best first", i == 0 || bc.rankScores[i] <= bc.rankScores[i - 1]);
        }
        Game.paint();
        Game.key(Game.RSK);
        Game.waitState(34, 5);
    }

    @Test
    public void l_bountyOpensTrainingSettings() throws Exception {
        assertEquals(0, bc.bonusState);
        // The services menu was entered from the main menu in g_servicesMenu, so RSK goes back
        // there, where toMissionList starts.
        Game.key(Game.RSK);
        toMissionList();
        // At most three UP presses to reach group 7.
        for (int i = 0; i < 3 && bc.targetIndex != 7; i++) {
            Game.key(Game.UP);
        }
        assertEquals(7, bc.targetIndex);
        Game.paint();
        Game.key(Game.FIRE);
        Game.waitState(41, 5);
        assertEquals(66, bc.selectedCard);
        Game.key(Game.FIRE);
        lose();
        buyPass();
        // The paid pass for mission 66 sets bonusState to 1, stored in record 5's first byte.
        assertEquals(1, bc.bonusState);
        assertEquals(1, record(5)[0]);
        Game.paint();
    }
}
