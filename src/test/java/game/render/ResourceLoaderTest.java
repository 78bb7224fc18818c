/*
 * Exercises the save-store and small helpers of ResourceLoader: a fresh store answers 1, each
 * write width reads back the same after a close and reopen, and randomRange and intersects hold at
 * their edges.
 */
package game.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class ResourceLoaderTest {
    @Test
    public void newStoreAnswersOneAndReopenedStoreReadsBackWhatWasWritten() {
        // Outside a running emulator, record stores are given a memory manager so openStore can
        // work in a plain test run.
        if (MIDletBridge.getMicroEmulator() == null) {
            new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
        }
        assertEquals(1, ResourceLoader.openStore("engine-test", 101));
        ResourceLoader.write((byte) -3, 1);
        ResourceLoader.write(500, 8);
        ResourceLoader.write(new byte[] { 1, 2, 3, 4, 5 }, 101);
        ResourceLoader.write(new int[] { 7, -1, 65536 }, 25, 3);
        ResourceLoader.closeStore();

        // The reopened store already has its 101 records, so openStore answers 0.
        assertFalse(ResourceLoader.openStore("engine-test", 101) == 1);
        assertEquals(-3, ResourceLoader.readByte(1));
        assertEquals(500, ResourceLoader.readInt(8));
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, ResourceLoader.readBytes(101));
        assertArrayEquals(new int[] { 7, -1, 65536 }, ResourceLoader.readInts(25, 3));
        ResourceLoader.closeStore();
    }

    @Test
    public void randomRangeOfOneValueAndInclusiveBoxes() {
        assertEquals(7, ResourceLoader.randomRange(7, 7));
        // Boxes sharing only the corner 10,10 count as overlapping.
        assertTrue(ResourceLoader.intersects(0, 0, 10, 10, 10, 10, 20, 20));
        assertFalse(ResourceLoader.intersects(0, 0, 10, 10, 11, 0, 20, 10));
    }
}
