package game.render;

/** Marks the drawing backends (Camera, SpriteRenderer). */
public interface Renderable {
}
