package game.render;

/* EntityLayer:
 * - Packs sprites per-layer with offsets/sizes
 * - Applies facing flip by X-mirroring about origin when facingRight==false
 */
public class EntityLayer {
    public Sprite[] sprites;
    public int[][]  layout;
    public int[][][]frames; // [frame][entry]: entries 0-1 are boxes, then [part, transform, ox, oy]
    public int      originX;
    public int      originY;
    public int      frameIndex;
    public int      startIndex  = 0;
    public boolean  facingRight;
    public boolean  hitActive;
    public boolean  secondBoxActive;
    public boolean  hasSecondBox;
    /**
     * The hit and second box fields are world coordinates set by computeHitBox and
     * computeSecondBox. Drawing and hit tests read them without recomputing.
     */
    public int      hitLeft;
    public int      hitTop;
    public int      hitRight;
    public int      hitBottom;
    public int    secondLeft;
    public int    secondTop;
    public int    secondRight;
    public int    secondBottom;

    public EntityLayer() {
    }

    public void setData(Sprite[] sp, int[][] layout, int[][][] frames) {
        this.sprites = sp;
        this.layout  = layout;
        this.frames  = frames;
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public void setSprites(Sprite[] sp) {
        sprites = sp;
    }

    public void releaseSprites() {
        // Drops the current sheets so they can be collected before new ones are set
        sprites = null;
    }

    public void setLayout(int[][] layout) {
        this.layout = layout;
    }

    public void setFrames(int[][][] frames) {
        this.frames = frames;
    }

    public void drawLayerPart(Camera cam, int part, int transform, int baseX, int dx, int dy, boolean facingRight) {
        // Resolve sprite sheet + src rect: layout entry is [index,x,y,w,h] or [x,y,w,h] with index 0
        int srcIndex;
        int srcX;
        int srcY;
        int w;
        int h;
        // A 5-entry layout picks a sheet from sprites by index; a 4-entry layout always uses
        // sprites[0].
        if (layout[part].length == 5) {
            srcIndex = layout[part][0];
            srcX = layout[part][1];
            srcY = layout[part][2];
            w = layout[part][3];
            h = layout[part][4];
        } 
        else {
            srcIndex = 0;
            srcX = layout[part][0];
            srcY = layout[part][1];
            w = layout[part][2];
            h = layout[part][3];
        }
        
        // For example, baseX=100 and dx=10 draw at 110 facing right and at 90 facing left. The
        // overlap test and the draw use the same position and transform, so culling matches what
        // is drawn.
        if (facingRight) {
            // facing right: draw at +dx with the original transform
            if (cam.isOverlappingView(baseX + dx, dy, w, h, transform)) {
                cam.renderer.drawTransformedRegion(sprites[srcIndex], srcX, srcY, w, h, transform, cam.toScreenX(baseX + dx), cam.toScreenY(dy));
            }
        } else {
            // Facing left: draw at -dx with a mirrored transform
            if (transform < 4) {
                // mirror the unrotated transforms
                if (cam.isOverlappingView(baseX - dx, dy, w, h, transform ^ 2)) {
                    cam.renderer.drawTransformedRegion(sprites[srcIndex], srcX, srcY, w, h, transform ^ 2, cam.toScreenX(baseX - dx), cam.toScreenY(dy));
                }
            } else {
                // mirror the rotated transforms
                if (cam.isOverlappingView(baseX - dx, dy, w, h, transform ^ 1)) {
                    cam.renderer.drawTransformedRegion(sprites[srcIndex], srcX, srcY, w, h, transform ^ 1, cam.toScreenX(baseX - dx), cam.toScreenY(dy));
                }
            }
        }
    }

    public void drawEffectPart(Camera cam, int part, int transform, int baseX, int dx, int dy, boolean facingRight, Sprite[] sp) {
        // The whole sprite sp[part] is drawn; layout and sprites are not read.
        Sprite img = sp[part];
        if (facingRight) {
            if (cam.isOverlappingView(baseX + dx, dy, img.getWidth(), img.getHeight(), transform)) {
                cam.renderer.drawTransformedRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, cam.toScreenX(baseX + dx), cam.toScreenY(dy));
            }
        } else {
            if (transform < 4) {
                if (cam.isOverlappingView(baseX - dx, dy, img.getWidth(), img.getHeight(), transform ^ 2)) {
                    cam.renderer.drawTransformedRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform ^ 2, cam.toScreenX(baseX - dx), cam.toScreenY(dy));
                }
            } else {
                if (cam.isOverlappingView(baseX - dx, dy, img.getWidth(), img.getHeight(), transform ^ 1)) {
                    cam.renderer.drawTransformedRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform ^ 1, cam.toScreenX(baseX - dx), cam.toScreenY(dy));
                }
            }
        }
    }

    public void drawFrame(Camera cam) {
        // Skip first two entries (hitboxes) and render all visible layers
        for (int i = 2; i < frames[frameIndex].length; i++) {
            drawLayerPart(cam, frames[frameIndex][i][0], frames[frameIndex][i][1], this.originX, frames[frameIndex][i][2], this.originY + frames[frameIndex][i][3], this.facingRight);
        }
    }

    public void drawBurst(Camera cam, int x, int y) {
        // Draws frame 29 facing right at the given position
        for (int i = 2; i < frames[29].length; i++) {
            drawLayerPart(cam, frames[29][i][0], frames[29][i][1], x, frames[29][i][2], y + frames[29][i][3], true);
        }
    }

    public void computeHitBox() {
        // abs writes back into frameIndex, so after this call -1 has become 1 for every later
        // reader, including computeSecondBox.
        if (frameIndex >= -1) {
            // -1 is turned into 1 by abs
            frameIndex = Math.abs(frameIndex);
            // Hit region is stored at frame entry 0: [left, top, right, bottom]
            // rectangular region computed in world coordinates

            // if region is all zero, treat as no hitbox
            if (frames[frameIndex][0][0] == 0 && frames[frameIndex][0][1] == 0 && frames[frameIndex][0][2] == 0 && frames[frameIndex][0][3] == 0) {
                hitActive = false;
            } else {
                // rectangular region computed: if facingRight then values added, otherwise they are mirrored relative to origin
                if (facingRight) {
                    // For example, a box of [2, -30, 12, 0] at originX=100 gives 102..112 facing
                    // right and 88..98 facing left. Left stays below right in both cases.
                    hitLeft = this.originX + frames[frameIndex][0][0];
                    hitRight = this.originX + frames[frameIndex][0][2];
                } else {
                    // mirror horizontally when facing left
                    hitLeft = this.originX - frames[frameIndex][0][2];
                    hitRight = this.originX - frames[frameIndex][0][0];
                }
                // vertical bounds have no facing mirror: just add originY
                hitTop = frames[frameIndex][0][1] + this.originY;
                hitBottom = frames[frameIndex][0][3] + this.originY;
                hitActive = true;
            }
        } else {
            // frame index below -1 disables the hitbox
            hitActive = false;
        }
        
        if (!hitActive) {
            // zero out when inactive
            hitLeft = hitRight = hitBottom = hitTop = 0;
        }
    }

    public void drawHitBox(Camera cam) {
        // Debug red rect: converts world rect to screen rect before draw
        cam.renderer.graphics.setColor(0xFF0000);
        // Width and height are right minus left and bottom minus top. An inactive box has been
        // zeroed, so it draws at the screen position of world point 0,0.
        cam.renderer.graphics.drawRect(cam.toScreenX(hitLeft), cam.toScreenY(hitTop), hitRight - hitLeft, hitBottom - hitTop);
    }

    public void computeSecondBox() {
        if (frameIndex >= -1) {
            frameIndex = Math.abs(frameIndex);
            // An all-zero entry 1 means the frame has no second box.
            if (frames[frameIndex][1][0] == 0 && frames[frameIndex][1][1] == 0 && frames[frameIndex][1][2] == 0 && frames[frameIndex][1][3] == 0) {
                hasSecondBox = false;
                secondBoxActive = false;
            } else {
                hasSecondBox = true;
                // same rect mirror rule for the second box
                if (facingRight) {
                    secondLeft = this.originX + frames[frameIndex][1][0];
                    secondRight = this.originX + frames[frameIndex][1][2];
                } else {
                    secondLeft = this.originX - frames[frameIndex][1][2];
                    secondRight = this.originX - frames[frameIndex][1][0];
                }
                // vertical bounds unchanged by facing
                secondTop = frames[frameIndex][1][1] + this.originY;
                secondBottom = frames[frameIndex][1][3] + this.originY;
            }
        } else {
            secondBoxActive = false;
        }
    }

    public void drawSecondBox(Camera cam) {
        cam.renderer.graphics.setColor(0x00FF00);
        cam.renderer.graphics.drawRect(cam.toScreenX(secondLeft), cam.toScreenY(secondTop), secondRight - secondLeft, secondBottom - secondTop);
    }

    public void drawCrosshair(Camera cam) {
        cam.renderer.graphics.setColor(0xFFFFFF);
        cam.renderer.graphics.drawLine(cam.screenX, this.originY - cam.scrollY, cam.viewWidth, this.originY - cam.scrollY);
        cam.renderer.graphics.drawLine(this.originX - cam.scrollX, cam.screenY, this.originX - cam.scrollX, cam.viewHeight);
    }

    public boolean checkHit(int hbLeft, int hbTop, int hbRight, int hbBottom) {
        // intersects is always evaluated. The result is still false whenever hitActive is false,
        // even if the zeroed box touches the other rectangle.
        return ResourceLoader.intersects(hitLeft, hitTop, hitRight, hitBottom, hbLeft, hbTop, hbRight, hbBottom) && hitActive;
    }

    public boolean checkSecondHit(int hbLeft, int hbTop, int hbRight, int hbBottom) {
        return ResourceLoader.intersects(secondLeft, secondTop, secondRight, secondBottom, hbLeft, hbTop, hbRight, hbBottom) && secondBoxActive;
    }
}
