package game.render;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background music: one looping MIDI player. volume runs 0..4; 0 is silence, and applyVolume
 * then stops the player, so the next load starts the track again. Media failures leave player
 * null and the game silent.
 */
public class MusicPlayer {
    public int volume;
    public Player player;
    boolean paused;

    public void load(String path) {
        stop();
        if (volume <= 0) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            in.close();
            player = Manager.createPlayer(new ByteArrayInputStream(out.toByteArray()), "audio/midi");
            player.realize();
            player.prefetch();
            applyVolume();
            playLoop();
        } catch (Throwable e) {
            player = null;
        }
    }

    /** Starts the current track again from its beginning, looping. */
    public void playLoop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
            player.setMediaTime(0);
            player.setLoopCount(-1);
            player.start();
            paused = false;
        } catch (Throwable e) {
            stop();
        }
    }

    public void pause() {
        if (player != null && !paused) {
            paused = true;
            try {
                player.stop();
            } catch (Throwable e) {
            }
        }
    }

    /** Restarts only a player that pause() stopped. */
    public void resume() {
        if (player != null && paused) {
            paused = false;
            try {
                player.start();
            } catch (Throwable e) {
            }
        }
    }

    // Nothing to do per frame: the player loops by itself.
    public void tick() { }

    public void stop() {
        if (player != null) {
            try {
                player.close();
            } catch (Throwable e) {
            }
            player = null;
        }
        paused = false;
    }

    public void applyVolume() {
        if (volume <= 0) {
            stop();
            return;
        }
        if (player != null) {
            try {
                ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume * 25);
            } catch (Throwable e) {
            }
        }
    }
}
