/*
 * Drives the SMS purchase flows from practice's character select, with each purchase checked in
 * the "save" record store and on screen. The tests run in name order and share state. Test a
 * leaves the save as it was; b buys hero 4; c buys all heroes, whose second costume it then plays;
 * and d fights with hero 2, unlocked in c. The helper offer opens an offer on a locked hero, and
 * leave backs out to the main menu.
 */
package src;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import messaging.sms.transport.api.SmsSender;

/**
 * Job J33: the SMS purchase dialogs, bought from the character select's unlock offer (J9); then
 * the bought second costume (J10), and a bought hero's specials bought in its fight.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
    /**
     * The sender the canvas holds before Game.activate runs, kept so a test can restore it; with
     * it every send reports failure.
     */
    static SmsSender shipped;

    @BeforeClass
    public static void activate() throws Exception {
        Game.start();
        shipped = Game.bc.smsSender;
        Game.activate();
    }

    @Before
    public void atMenu() {
        Game.waitState(0, 40);
    }

    /**
     * Opens the existing "save" store without creating it and returns one record. The finally
     * block closes the store even when getRecord throws.
     */
    static byte[] record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("save", false);
        try {
            return store.getRecord(id);
        } finally {
            store.closeRecordStore();
        }
    }

    /** Practice's character select, moved onto a locked hero: option 0 one hero, 1 all heroes. */
    static void offer(int move, int option) {
        MainMenuTest.select(2);
        Game.waitState(6, 5);
        // The move lands on a locked hero, so the sub menu must open; the assertion stops the test
        // at once if it does not.
        Game.key(move);
        assertTrue(Game.bc.subMenuOpen);
        Game.paint();
        // The sub menu starts on option 0, so one DOWN selects option 1.
        if (option == 1) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.FIRE);
        Game.waitState(12, 5);
        Game.paint();
    }

    /** Back from the offer to the character select, then to the main menu. */
    static void leave() {
        Game.key(Game.RSK);
        Game.waitState(6, 5);
        // The sub menu may still be open here, and it takes its own RSK before the one that leaves
        // the select.
        if (Game.bc.subMenuOpen) {
            Game.key(Game.RSK);
        }
        Game.key(Game.RSK);
        Game.waitState(0, 10);
    }

    @Test
    public void a_unpaidUnlocksNothing() throws Exception {
        BattleCanvas bc = Game.bc;
        // Puts back the failing sender in case an earlier run left another one in place.
        bc.smsSender = shipped;
        offer(Game.DOWN, 0);
        assertEquals(2, bc.dialogKind);
        Game.key(Game.LSK);
        assertEquals("sending", 1, bc.dialogPending);
        Game.paint();
        Game.waitFor("the failure", 5, () -> bc.dialogPending == 2);
        Game.paint();
        // After the failed send nothing has changed: one used slot, and the same bytes in records
        // 2 and 3.
        assertEquals(1, bc.usedSlots);
        assertEquals(1, record(2)[0]);
        assertEquals(1, record(3)[1]);
        // LSK on a failed dialog sends again and becomes pending (1) without any new purchase.
        Game.key(Game.LSK);
        assertEquals("LSK sends again", 1, bc.dialogPending);
        Game.waitFor("the failure", 5, () -> bc.dialogPending == 2);
        assertEquals(1, record(2)[0]);
        leave();
    }

    @Test
    public void b_oneHero() throws Exception {
        BattleCanvas bc = Game.bc;
        Game.deliverSms();
        // Records 13 and 10 are snapshotted so the test can show a one-hero purchase leaves them
        // byte for byte the same.
        byte[] before13 = record(13);
        byte[] before10 = record(10);
        offer(Game.UP, 0);
        Game.key(Game.LSK);
        Game.waitFor("the delivery", 5, () -> bc.dialogPending == 3);
        Game.paint();
        // Byte 0 goes from 1 to 17, which as bits is 1 + 16, so hero 4 is added beside hero 0.
        assertEquals("hero 4 alone joins hero 0", 17, record(2)[0]);
        assertArrayEquals("both its costumes", new byte[] {1, 1, 1, 1, 3}, record(3));
        assertArrayEquals(before13, record(13));
        assertArrayEquals(before10, record(10));
        Game.key(Game.LSK);
        // Once delivered, LSK keeps the dialog at 3 and sends nothing more.
        assertEquals("no second charge", 3, bc.dialogPending);
        Game.key(Game.RSK);
        Game.waitState(6, 5);
        assertFalse(bc.subMenuOpen);
        Game.key(Game.FIRE);
        assertTrue("the bought hero can be picked", bc.rosterConfirm);
        Game.key(Game.RSK);
        Game.key(Game.RSK);
        Game.waitState(0, 10);
    }

    @Test
    public void c_allHeroesTakeTwoMessages() throws Exception {
        BattleCanvas bc = Game.bc;
        Game.deliverSms();
        offer(Game.DOWN, 1);
        assertEquals(3, bc.dialogKind);
        Game.key(Game.LSK);
        // All heroes cost two messages, and the first LSK only moves on to state 17.
        Game.waitState(17, 5);
        Game.paint();
        Game.key(Game.LSK);
        Game.waitFor("the first delivery", 5, () -> bc.dialogPending == 3);
        Game.paint();
        assertEquals(1, record(16)[0]);
        // Byte 0 of record 16 is set after the first message, but record 2 unlocks nothing until
        // the second arrives.
        assertEquals("nothing after one of two", 17, record(2)[0]);
        Game.key(Game.LSK);
        Game.waitFor("the second delivery", 5, () -> bc.dialogStepB == 2);
        Game.paint();
        // 31 is bits 0 to 4, so all five heroes are unlocked and all five costumes in record 3 are
        // at 3.
        assertEquals(31, record(2)[0]);
        assertArrayEquals(new byte[] {3, 3, 3, 3, 3}, record(3));
        Game.key(Game.RSK);
        Game.waitState(6, 5);
        // The hero under the cursor is kept so its palette file can be read after the fight
        // starts.
        int hero = bc.charIndex;
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(7, 5);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        assertTrue("the bought costume can be picked", bc.pickMode);
        Game.key(Game.FIRE);
        Game.waitState(5, 20);
        // the second costume draws the body sheet in its palette file's first colour
        byte[] palette = new byte[7];
        new DataInputStream(getClass().getResourceAsStream("/image/actors/" + hero + "/01.date")).readFully(palette);
        int[] pixel = new int[1];
        Game.screen.playerSprites[0].image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // Bytes 4 to 6 are packed as RGB: 0x12, 0x34 and 0x56 give 0x123456. The pixel is masked
        // to drop alpha.
        assertEquals((palette[4] & 255) << 16 | (palette[5] & 255) << 8 | palette[6] & 255, pixel[0] & 0xffffff);
        FightTest.quit();
    }

    /** Hero 2, bought above, buys the specials in the fight; its special 8 is a grab that hits. */
    @Test
    public void d_grabSpecialHits() throws Exception {
        BattleCanvas bc = Game.bc;
        Fighter me = bc.playerA;
        Fighter cpu = bc.playerB;
        FightTest.toFight(2, 2);
        assertEquals(2, me.fighterIndex);
        Game.deliverSms();
        // '8' without the specials bought opens offer kind 1 instead of starting a move.
        Game.key('8');
        Game.waitState(12, 5);
        assertEquals(1, bc.dialogKind);
        Game.key(Game.LSK);
        Game.waitFor("the delivery", 5, () -> bc.dialogPending == 3);
        Game.key(Game.RSK);
        Game.waitState(5, 5);
        // Walks toward the CPU until it stands within 50 units so the grab can reach it.
        while (Math.abs(cpu.originX - me.originX) > 50) {
            Game.hold(Game.toward(me, cpu), 2);
        }
        Game.waitFor("standing", 5, () -> me.state == 0);
        Game.key('8');
        Game.waitFor("the grab", 5, () -> me.state == 31);
        // state 46 follows and the throw's hits only start in 47; the blow comes at 46's end, with
        // the shake. The count is read before the state, so it is never one of 47's.
        int combo = 0;
        // Polls every 5 ms for up to 5 s. combo keeps the last count seen before state 47.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Game.sleep(5)) {
            int count = me.comboCount;
            if (me.state == 47) {
                break;
            }
            combo = count;
        }
        assertEquals("the blow at the shake counts a hit", 1, combo);
        FightTest.quit();
    }
}
