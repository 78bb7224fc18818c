package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J5, J6 and J34 on a fresh save: the trial fight, the failed activation, the way back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialTest {
    /** J5: hero 0 against hero 0; a landed hit lowers the opponent's health, the AI hits back, one KO ends it. */
    @Test
    public void j5TrialFight() throws Exception {
        Game.toTitle();
        assertEquals(0, Game.bc.music.volume);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitState(9, 5);
        assertEquals(4, Game.bc.battleMode);
        assertEquals(0, Game.bc.playerA.fighterIndex);
        assertEquals(0, Game.bc.playerB.fighterIndex);
        Game.paint();
        Game.waitState(32, 5);
        Game.paint();
        Game.waitState(5, 10);
        Game.waitFor("the fight", 20, () -> Game.bc.roundPhase == 2);
        assertEquals(4000, Game.bc.playerA.health);
        assertEquals(400, Game.bc.playerB.health);
        Game.key(Game.LSK);
        assertEquals(5, Game.bc.state);
        Game.key(Game.RSK);
        Game.waitState(11, 5);
        Game.paint();
        Game.key(Game.RSK);
        Game.waitState(5, 5);
        Game.waitFor("a landed hit", 20, () -> {
            if (Math.abs(Game.bc.playerB.originX - Game.bc.playerA.originX) > 60) {
                Game.hold(Game.toward(Game.bc.playerA, Game.bc.playerB), 1);
            } else {
                Game.key(Game.FIRE);
            }
            Game.paint();
            return Game.bc.playerB.health < 400;
        });
        // specials are free in the trial: '8' starts one instead of opening the specials offer
        Game.waitFor("a special", 10, () -> {
            Game.key('8');
            return !Game.bc.hintVisible;
        });
        assertEquals(5, Game.bc.state);
        Game.waitFor("the AI's hit", 30, () -> {
            Game.paint();
            return Game.bc.playerA.health < 4000;
        });
        Game.bc.playerB.health = 0;
        Game.waitState(12, 30);
        assertEquals(0, Game.bc.dialogKind);
        assertEquals(22, Game.bc.nextState);
        Game.paint();
    }

    /** J6: the offer's send fails with the shipped transport and sets no activation; J34: back to intro and title. */
    @Test
    public void j6ActivationFailsAndBack() throws Exception {
        Game.key(Game.LSK);
        Game.waitState(16, 5);
        Game.paint();
        Game.key(Game.LSK);
        assertEquals(1, Game.bc.dialogPending);
        Game.paint();
        Game.waitFor("the failure", 5, () -> Game.bc.dialogPending == 2);
        Game.paint();
        assertEquals(0, Game.bc.dialogStepA);
        assertEquals(0, Game.bc.saveFlags & 1);
        RecordStore rs = RecordStore.openRecordStore("save", false);
        assertEquals(0, rs.getRecord(13)[0] & 1);
        rs.closeRecordStore();
        Game.key(Game.RSK);
        Game.waitState(12, 5);
        Game.key(Game.RSK);
        Game.waitState(31, 5);
        Game.paint();
        Game.waitState(8, 10);
        assertNotNull(Game.screen.titleImages[0]);
        assertNull(Game.screen.hintImages);
        Game.paint();
        Game.key('5');
        Game.waitState(22, 5);
        assertEquals(0, Game.bc.saveFlags & 1);
        Game.paint();
    }
}
