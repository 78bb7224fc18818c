package game.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CameraTest {
    @Test
    public void cullsAgainstTheViewWithTheMirroredBoxShifted() {
        Camera camera = new Camera();
        camera.setBounds(0, 0, 352, 300);
        camera.setViewSize(240, 320);
        camera.setScroll(100, 0);
        // A 20 px part at x=90 reaches into the view; mirrored (transform 2) it grows to the left.
        assertTrue(camera.isOverlappingView(90, 10, 20, 20, 0));
        assertFalse(camera.isOverlappingView(99, 10, 20, 20, 2));
        // transform 5 swaps width and height before shifting left by the height
        assertTrue(camera.isOverlappingView(341, 10, 1, 2, 5));
        assertFalse(camera.isOverlappingView(350, 10, 1, 2, 5));

        camera.scrollBy(500, 0);
        assertEquals(352 - 240, camera.scrollX);
        camera.scrollBy(-500, 0);
        assertEquals(0, camera.scrollX);
    }
}
