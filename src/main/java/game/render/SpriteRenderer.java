/*
 * SpriteRenderer wraps an lcdui Graphics and a Camera, and draws sprites with Graphics.drawRegion
 * using anchor 20, which is TOP|LEFT. drawTransformedRegion treats (x, y) as a reference point and
 * shifts the top-left by the flipped or rotated extent, so the image lies back from that point.
 * The Camera's isOverlappingView applies the same shift when it tests visibility. The world-space
 * variants convert through the camera, and the mirror helpers toggle transform bits. The slicing
 * methods crop atlas sprites into one sprite per frame and then call ResourceLoader.releaseCache.
 * setGraphics must come before any draw, and setCamera before the world-space methods.
 */
package game.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteRenderer implements Renderable {
    public Graphics graphics;
    /**
     * Used only by the world-space methods, which read its scroll, view size and toScreenX/Y.
     */
    public Camera   camera;

    public void setGraphics(Graphics g) {
        this.graphics = g;
    }

    public void setCamera(Camera cam) {
        this.camera = cam;
    }

    // Draw with transform: dest coordinates are base; position is shifted per transform, anchor stays top-left
    public void drawTransformedRegion(Sprite sp, int srcX, int srcY, int w, int h, int transform, int x, int y) {
        Image img = sp.image;
        // Transforms 1 and 3 flip vertically, so the draw moves up by h; transforms 2 and 3 flip
        // horizontally, so it moves left by w. For example, transform 2 at x 50 with w 16 draws
        // from 34, and the right edge lands on 50.
        switch (transform) {
            case 0:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 1:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y - h, 20);
                return;
            case 2:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x - w, y, 20);
                return;
            case 3:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x - w, y - h, 20);
                return;
            // Transforms 4 to 7 draw rotated, h pixels wide and w tall, so their shifts use h
            // horizontally and w vertically.
            case 4:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 5:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x - h, y, 20);
                return;
            case 6:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y - w, 20);
                return;
            case 7:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x - h, y - w, 20);
                return;
            // Values outside 0 to 7 draw nothing.
            default:
                return;
        }
    }

    // Convenience: draw entire sprite with transform and anchor
    public void drawImageRegion(Sprite sp, int x, int y, int transform, int anchor) {
        // The coordinates are screen coordinates, and the caller's anchor is used as given, with
        // no per-transform shift.
        this.graphics.drawRegion(sp.image, 0, 0, sp.getWidth(), sp.getHeight(), transform, x, y, anchor);
    }

    // Draw only if intersecting view: simple AABB test in world coordinates
    public void drawSpriteIfVisible(Sprite sp, int x, int y, int transform) {
        boolean intersect = false;
        // The test is in world coordinates against the camera's view; transforms 4 to 7 swap width
        // and height. (x, y) is the top-left with no shift, and the draw converts it to screen
        // through the camera.
        if (transform < 4) {
            if (ResourceLoader.intersects(x, y, x + sp.getWidth(), y + sp.getHeight(), this.camera.scrollX, this.camera.scrollY, this.camera.scrollX + this.camera.viewWidth, this.camera.scrollY + this.camera.viewHeight)) {
                intersect = true;
            }
        } else {
            if (ResourceLoader.intersects(x, y, x + sp.getHeight(), y + sp.getWidth(), this.camera.scrollX, this.camera.scrollY, this.camera.scrollX + this.camera.viewWidth, this.camera.scrollY + this.camera.viewHeight)) {
                intersect = true;
            }
        }
        if (intersect) {
            this.graphics.drawRegion(sp.image, 0, 0, sp.getWidth(), sp.getHeight(), transform, this.camera.toScreenX(x), this.camera.toScreenY(y), 20);
        }
    }

    // World-position drawing delegated to camera conversions
    public void drawSpriteInView(Sprite sp, int srcX, int srcY, int w, int h, int transform, int x, int y) {
        // World coordinates go through the camera first, then get the per-transform shift of
        // drawTransformedRegion.
        drawTransformedRegion(sp, srcX, srcY, w, h, transform, this.camera.toScreenX(x), this.camera.toScreenY(y));
    }

    // Mirror placement for parts used on flipped frames
    public void drawMirroredSprite(Sprite sp, int srcX, int srcY, int w, int h, int transform, int x, int y) {
        // For transforms 0 to 3, XOR 2 swaps 0 with 2 and 1 with 3; for transforms 4 to 7, XOR 1
        // swaps 4 with 5 and 6 with 7. Only the transform changes here, so the caller must pass an
        // already mirrored x.
        if (transform < 4) {
            // mirror the unrotated transforms (toggle bit 0x2)
            drawSpriteInView(sp, srcX, srcY, w, h, transform ^ 2, x, y);
        } else {
            // mirror the rotated transforms (toggle bit 0x1)
            drawSpriteInView(sp, srcX, srcY, w, h, transform ^ 1, x, y);
        }
    }

    // Mirror placement for full sprites used on flipped frames
    public void drawFlippedSprite(Sprite sp, int x, int y, int transform) {
        // The sprite moves left by its width, so its right edge sits at x; the visibility test and
        // draw then use that corner.
        if (transform < 4) {
            drawSpriteIfVisible(sp, x - sp.getWidth(), y, transform ^ 2);
        } else {
            drawSpriteIfVisible(sp, x - sp.getWidth(), y, transform ^ 1);
        }
    }

    public Sprite cropImage(Sprite sp, int x, int y, int w, int h) {
        // Crop sprite frame; clamps sizes
        int width = w;
        // The size is clamped so the region stops at the sheet's right and bottom edges. For
        // example, with sheet width 100, x 90 and w 16, the width becomes 10.
        if (x + w > sp.getWidth()) {
            width = sp.getWidth() - x;
        }
        int height = h;
        if (y + h > sp.getHeight()) {
            height = sp.getHeight() - y;
        }
        // Transform 0 copies the region unchanged; the new Sprite takes its size from the created
        // image.
        Image img = Image.createImage(sp.image, x, y, width, height, 0);
        return new Sprite(img, img.getWidth(), img.getHeight());
    }

    // Build a list of frames from a spritesheet using rectangles {type,x,y,w,h}
    public Sprite[] loadFrames(int[][] frames, String sheetFile) {
        // Each entry is {type, x, y, w, h}; this method ignores type and crops every entry from
        // the one loaded sheet. The cache is released only after all crops are made.
        Sprite atlas = ResourceLoader.loadSprite(sheetFile);
        Sprite[] out = new Sprite[frames.length];
        for (int i = 0; i < frames.length; i++) {
            out[i] = cropImage(atlas, frames[i][1], frames[i][2], frames[i][3], frames[i][4]);
        }
        atlas = null;
        ResourceLoader.releaseCache();
        return out;
    }

    public Sprite[] sliceFrames(int[][] frames, Sprite atlas) {
        Sprite[] out = new Sprite[frames.length];
        for (int i = 0; i < frames.length; i++) {
            out[i] = cropImage(atlas, frames[i][1], frames[i][2], frames[i][3], frames[i][4]);
        }
        atlas = null;
        ResourceLoader.releaseCache();
        return out;
    }

    public Sprite[] sliceFramesFromTwo(int[][] frames, Sprite atlasA, Sprite atlasB) {
        Sprite[] out = new Sprite[frames.length];
        for (int i = 0; i < frames.length; i++) {
            // Column 0 picks the atlas: 0 uses atlasA and 1 uses atlasB; any other value leaves
            // that slot null.
            if (frames[i][0] == 0) {
                out[i] = cropImage(atlasA, frames[i][1], frames[i][2], frames[i][3], frames[i][4]);
            } else if (frames[i][0] == 1) {
                out[i] = cropImage(atlasB, frames[i][1], frames[i][2], frames[i][3], frames[i][4]);
            }
        }
        atlasA = null;
        atlasB = null;
        ResourceLoader.releaseCache();
        return out;
    }

    public Sprite[] sliceFramesFromThree(int[][] frames, Sprite atlasA, Sprite atlasB, Sprite atlasC) {
        Sprite[] out = new Sprite[frames.length];
        for (int i = 0; i < frames.length; i++) {
            // Here 0 picks atlasA, 1 picks atlasC and 2 picks atlasB; any other value leaves that
            // slot null.
            if (frames[i][0] == 0) {
                out[i] = cropImage(atlasA, frames[i][1], frames[i][2], frames[i][3], frames[i][4]);
            } else if (frames[i][0] == 1) {
                out[i] = cropImage(atlasC, frames[i][1], frames[i][2], frames[i][3], frames[i][4]);
            } else if (frames[i][0] == 2) {
                out[i] = cropImage(atlasB, frames[i][1], frames[i][2], frames[i][3], frames[i][4]);
            }
        }
        atlasA = null;
        atlasB = null;
        atlasC = null;
        ResourceLoader.releaseCache();
        return out;
    }

    public void drawRegionPlain(Sprite sp, int srcX, int srcY, int w, int h, int transform, int x, int y) {
        Image img = sp.image;
        // Every transform draws at (x, y) as the top-left, with none of drawTransformedRegion's
        // shifts; values outside 0 to 7 draw nothing.
        switch (transform) {
            case 0:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 1:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 2:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 3:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 4:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 5:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 6:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            case 7:
                this.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, 20);
                return;
            default:
                return;
        }
    }
}
