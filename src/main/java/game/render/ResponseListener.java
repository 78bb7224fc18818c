package game.render;

/** Marks the screens that answer the player's input. */
public interface ResponseListener {
}
