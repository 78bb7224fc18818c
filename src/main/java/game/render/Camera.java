/*
 * Camera holds a scroll position (the world point at the view's top-left), a screen offset, a view
 * size and scroll bounds, and draws through the SpriteRenderer it is given. toScreenX/Y map world
 * to screen by subtracting scroll and adding the screen offset. For example, worldX 150 with
 * scrollX 100 and screenX 8 gives 58. The draw helpers add only the screen offset, so their
 * coordinates are relative to the view's corner. The visibility tests write a world box into the
 * clip fields and intersect it with the rectangle from scroll to scroll plus view size. The
 * renderer must be set before any draw helper runs.
 */
package game.render;

/* Camera:
 * - Holds scroll and screen offset; converts world→screen
 * - Provides draw helpers (sprite, text, rect) offset by the screen position
 * - Performs view bounds checks via AABB helpers
 */
public class Camera implements Renderable {
    /**
     * Screen offset added to every coordinate passed through the draw helpers and toScreenX/Y.
     */
    public int          screenX;
    public int          screenY;
    /**
     * World coordinates of the view's top-left corner; the visible world span is scrollX to
     * scrollX + viewWidth.
     */
    public int          scrollX;
    public int          scrollY;
    public int          viewWidth;
    public int          viewHeight;
    /**
     * World rectangle that scrollBy keeps the view inside; it is only read by scrollBy.
     */
    public int  boundsX;
    public int  boundsY;
    public int  boundsWidth;
    public int boundsHeight;
    // saved and restored by GameScreen.drawMap around the map layers
    public int layerOffset;
    /**
     * Each draw helper dereferences this, so setRenderer must come first.
     */
    public SpriteRenderer renderer;
    /**
     * Scratch box written by setClipBox and read straight after it in the same overlap test; right
     * and bottom are exclusive edges (x + w, y + h).
     */
    int clipX;
    int clipRight;
    int clipY;
    int clipBottom;

    public int toScreenX(int worldX) { return worldX - scrollX + screenX; }
    public int toScreenY(int worldY) { return worldY - scrollY + screenY; }

    public void setViewSize(int width, int height) { viewWidth = width; viewHeight = height; }

    public void setColor(int color) { renderer.graphics.setColor(color); }

    public void drawString(String text, int x, int y, int anchor) {
        renderer.graphics.drawString(text, x + this.screenX, y + this.screenY, anchor);
    }

    /**
     * The shadow copy is drawn first, one pixel down-right, so the main text covers it; the
     * graphics colour is left at color afterwards.
     */
    public void drawShadowText(String text, int x, int y, int anchor, int color, int shadowColor) {
        setColor(shadowColor);
        renderer.graphics.drawString(text, x + this.screenX + 1, y + this.screenY + 1, anchor);
        setColor(color);
        renderer.graphics.drawString(text, x + this.screenX, y + this.screenY, anchor);
    }

    /**
     * Four diagonal copies in shadowColor form the outline before the main text is drawn over
     * them.
     */
    public void drawOutlinedText(String text, int x, int y, int anchor, int color, int shadowColor) {
        setColor(shadowColor);
        renderer.graphics.drawString(text, x + this.screenX + 1, y + this.screenY + 1, anchor);
        renderer.graphics.drawString(text, x + this.screenX + 1, y + this.screenY - 1, anchor);
        renderer.graphics.drawString(text, x + this.screenX - 1, y + this.screenY + 1, anchor);
        renderer.graphics.drawString(text, x + this.screenX - 1, y + this.screenY - 1, anchor);
        setColor(color);
        renderer.graphics.drawString(text, x + this.screenX, y + this.screenY, anchor);
    }

    /**
     * Only the origin is shifted by the screen offset; this replaces any previous clip on the
     * graphics.
     */
    public void setClipRect(int x, int y, int w, int h) {
        renderer.graphics.setClip(x + this.screenX, y + this.screenY, w, h);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        renderer.graphics.drawLine(x1 + this.screenX, y1 + this.screenY, x2 + this.screenX, y2 + this.screenY);
    }

    public void fillRect(int x, int y, int w, int h) {
        renderer.graphics.fillRect(x + this.screenX, y + this.screenY, w, h);
    }

    public void drawArc(int x, int y, int w, int h, int start, int angle) { renderer.graphics.drawArc(x + this.screenX, y + this.screenY, w, h, start, angle); }

    public void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    public void setScreenOffset(int x, int y) {
        screenX = x;
        screenY = y;
    }

    public void setRenderer(SpriteRenderer r) {
        renderer = r;
    }

    /**
     * The anchor goes straight to drawRegion, so (x, y) is placed by that anchor and not by a
     * per-transform shift.
     */
    public void drawSprite(Sprite sp, int x, int y, int transform, int anchor) {
        renderer.drawImageRegion(sp, x + this.screenX, y + this.screenY, transform, anchor);
    }

    public void drawWholeImage(Sprite sp, int x, int y, int transform, int anchor) {
        // Placement follows drawTransformedRegion, so for flipped or rotated transforms the image
        // extends back from (x, y).
        renderer.drawTransformedRegion(sp, 0, 0, sp.getWidth(), sp.getHeight(), transform, x + this.screenX, y + this.screenY);
    }

    public void setBounds(int x, int y, int w, int h) {
        boundsX  = x;
        boundsY = y;
        boundsWidth  = w;
        boundsHeight = h;
    }

    // Store the world-space box tested against the view
    void setClipBox(int x, int y, int w, int h) { clipX = x; clipRight = x + w; clipY = y; clipBottom = y + h; }

    // Overlap test for arbitrary w/h under certain flips
    public boolean isOverlappingView(int x, int y, int w, int h, int type) {
        // Each case shifts the box the same way drawTransformedRegion shifts the drawn image, so
        // the test matches what is drawn. For example, type 2 at x 50 with w 16 gives the box 34
        // to 50. Types 4 to 7 swap w and h because those transforms draw rotated. Any other type
        // keeps the box from the previous call.
        switch (type) {
            case 0: setClipBox(x, y, w, h); break;
            case 1: setClipBox(x, y - h, w, h); break;
            case 2: setClipBox(x - w, y, w, h); break;
            case 3: setClipBox(x - w, y - h, w, h); break;
            case 4: setClipBox(x, y, h, w); break;
            case 5: setClipBox(x - h, y, h, w); break;
            case 6: setClipBox(x, y - w, h, w); break;
            case 7: setClipBox(x - h, y - w, h, w); break;
        }
        return ResourceLoader.intersects(clipX, clipY, clipRight, clipBottom, scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);
    }

    // Overlap test using sprite bounds under certain flips
    public boolean isSpriteInView(Sprite sp, int type, int x, int y) {
        int h = sp.getHeight();
        int w = sp.getWidth();
        // Unlike isOverlappingView, (x, y) stays the top-left for every type; only types 4 to 7
        // swap width and height.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                setClipBox(x, y, w, h);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                setClipBox(x, y, h, w);
                break;
        }
        return ResourceLoader.intersects(clipX, clipY, clipRight, clipBottom, scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);
    }

    public void scrollBy(int dx, int dy) {
        // Clamp camera inside bounds
        if (scrollX + dx <= boundsX) {
            scrollX = boundsX;
        } else if (scrollX + dx + viewWidth >= boundsX + boundsWidth) {
            scrollX = boundsX + boundsWidth - viewWidth;
        } else {
            scrollX = scrollX + dx;
        }
        if (scrollY + dy <= boundsY) {
            scrollY = boundsY;
        } else if (scrollY + dy + viewHeight >= boundsY + boundsHeight) {
            scrollY = boundsY + boundsHeight - viewHeight;
        } else {
            scrollY = scrollY + dy;
        }
    }
}
