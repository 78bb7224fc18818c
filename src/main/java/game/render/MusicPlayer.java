package game.render;

import javax.microedition.media.Player;

/** SKELETON - to be written. */
public class MusicPlayer {
    public int volume;
    public Player player;
    public void load(String path) { }
    public void playLoop() { }
    public void pause() { }
    public void resume() { }
    public void tick() { }
    public void stop() { }
    public void applyVolume() { }
}
