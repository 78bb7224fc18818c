package game.render;

import javax.microedition.lcdui.Image;

/** An image with the size it is drawn at. */
public class Sprite {
    public Image image;
    int width;
    int height;

    public Sprite(Image image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
