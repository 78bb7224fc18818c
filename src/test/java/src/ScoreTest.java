/*
 * Checks the score menu, which is reached from the main menu or after a story win, and its upload
 * by SMS. The upload writes to save record 25. Test a pages through the menu, edits the id field
 * and fails an upload. Test b wins a story fight by zeroing the CPU's health, then uploads the
 * points. Test c picks up that fight, quits it and exits through the login page. The tests depend
 * on that name order and on the static bc and scores set once in activate.
 */
package src;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import messaging.sms.transport.api.SmsSender;

/** Job J21: the score pages from the main menu, then a story win's score page and its upload. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest {
    static SmsSender shipped;
    static BattleCanvas bc;
    static ScoreMenu scores;

    @BeforeClass
    public static void activate() throws Exception {
        Game.start();
        shipped = Game.bc.smsSender;
        Game.activate();
        bc = Game.bc;
        // The ScoreMenu is the screen's mapView field, and its state is the page being shown.
        scores = Game.screen.mapView;
    }

    @Test
    public void a_pagesAndFailedUpload() throws Exception {
        Game.waitState(0, 30);
        MainMenuTest.select(8);
        Game.waitState(43, 5);
        assertEquals(0, scores.state);
        for (int page = 1; page <= 4; page++) {
            Game.paint();
            Game.key(Game.RIGHT);
            // Four RIGHT presses wrap the page: 1, 2, 3, then 4 % 4 = 0.
            assertEquals("four pages, wrapping", page % 4, scores.state);
        }
        Game.key(Game.LEFT);
        assertEquals(3, scores.state);
        Game.key(Game.RIGHT);
        Game.key(Game.RSK);
        assertEquals("next: the upload page", 1, scores.state);
        Game.key(Game.LSK);
        assertEquals(4, scores.state);
        // Fourteen digits are typed to show the fifteenth-and-on limit: the fourteenth '4' is
        // dropped at 13 characters.
        for (char c : "12345678901234".toCharArray()) {
            Game.key(c);
        }
        assertEquals("13 characters at most", "1234567890123", scores.qqNumber);
        Game.paint();
        Game.key('*');
        assertEquals("'*' deletes", "123456789012", scores.qqNumber);
        for (int i = 0; i < 12; i++) {
            Game.key('*');
        }
        assertEquals("", scores.qqNumber);
        // Record 25 is snapshotted so the failed upload can be shown to leave it unchanged.
        byte[] saved = MissionTest.record(25);
        bc.smsSender = shipped;
        Game.key(Game.LSK);
        assertEquals("an empty id becomes 0", "0", scores.qqNumber);
        assertEquals(5, scores.state);
        Game.paint();
        Game.waitFor("the failure", 5, () -> bc.dialogPending == 2);
        Game.paint();
        assertArrayEquals("unpaid: nothing uploaded", saved, MissionTest.record(25));
        // RSK steps back one page at a time: 5 to the input (4), then to the upload page (1), then
        // out to the menu.
        Game.key(Game.RSK);
        assertEquals("failed: back to the input", 4, scores.state);
        Game.key(Game.RSK);
        assertEquals(1, scores.state);
        Game.key(Game.RSK);
        Game.waitState(0, 5);
    }

    @Test
    public void b_storyWinUpload() throws Exception {
        MainMenuTest.select(1);
        Game.waitState(6, 5);
        Game.key(Game.RSK);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitState(7, 5);
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        // A story win takes two KOs. Each waits for the round to run, then zeroes the CPU's
        // health.
        for (int ko = 0; ko < 2; ko++) {
            Game.waitState(5, 30);
            Game.waitFor("the round", 20, () -> bc.roundPhase == 2);
            bc.playerB.health = 0;
            Game.waitFor("the KO", 20, () -> bc.roundPhase != 2);
        }
        Game.waitState(43, 30);
        assertEquals("the story score page", 6, scores.state);
        assertFalse(scores.hasButtons);
        int points = scores.pointStats[1];
        assertTrue(points > 0);
        // Until the upload, the win's points sit as a big-endian int at byte 36 of record 25.
        assertEquals(points, ByteBuffer.wrap(MissionTest.record(25)).getInt(36));
        Game.paint();
        Game.key(Game.RSK);
        assertEquals(1, scores.state);
        Game.key(Game.RIGHT);
        assertEquals("no page buttons after a fight", 1, scores.state);
        Game.key(Game.LSK);
        // '*' deletes a character before '5' is typed, and the id sent ends as "5".
        Game.key('*');
        Game.key('5');
        Game.paint();
        Game.deliverSms();
        Game.key(Game.LSK);
        Game.waitFor("delivery", 5, () -> bc.dialogPending == 3);
        Game.paint();
        assertEquals("5", scores.qqNumber);
        ByteBuffer saved = ByteBuffer.wrap(MissionTest.record(25));
        // A delivered upload moves the points to byte 32 and zeroes byte 36.
        assertEquals("the points are uploaded", points, saved.getInt(32));
        assertEquals(0, saved.getInt(36));
        // the check code is cut from the MD5 of the message's UTF-8 bytes, whatever the text holds
        String text = "\u4e00 " + points;
        // %032x pads the JDK digest to 32 lowercase hex digits, so Md5's output must match it with
        // leading zeros included.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))),
                new Md5().md5Hex(text));
        Game.key(Game.RSK);
        assertEquals("success: the login page", 2, scores.state);
        Game.key(Game.RSK);
        Game.waitState(9, 5);
    }

    @Test
    public void c_loginExits() throws Exception {
        final Vector<String> shown = new Vector<String>();
        // Collects every emulator message so the platform request for the login URL can be seen
        // once the MIDlet has ended.
        Message.addListener((level, title, text, e) -> shown.add(title + " " + text));
        Game.waitState(5, 30);
        Game.waitFor("the fight", 20, () -> bc.roundPhase == 2);
        Game.key(Game.LSK);
        Game.waitState(10, 5);
        // Moves down at most four times until entry 3 of the pause menu is selected.
        for (int i = 0; i < 4 && bc.subMenuIndex != 3; i++) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.FIRE);
        Game.waitState(0, 10);
        MainMenuTest.select(8);
        Game.waitState(43, 5);
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        assertEquals(2, scores.state);
        Game.paint();
        Game.screen.keyPressed(Game.LSK); // the loop ends with this key
        // The MIDlet context is gone once the MIDlet has been destroyed.
        Game.waitFor("the MIDlet's end", 10, () -> MIDletBridge.getMIDletContext(Game.midlet) == null);
        Game.waitFor("the URL request", 5, () -> shown.toString().contains("http://"));
    }
}
