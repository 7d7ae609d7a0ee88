/*
 * Wraps one MMAPI player for a bundled sound file: load builds and prefetches it, then play,
 * setLoopCount, stop and isPlaying act on it, each doing nothing or reporting false when no player
 * exists.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
    private Player player;

    public final void load(String path) {
        try {
            InputStream stream = getClass().getResourceAsStream(path);
            String mimeType = null;
            // The MIME type comes from the extension: .mid or .MID gives audio/midi, .wav gives
            // audio/x-wav, .mp3 or .MP3 gives audio/mpeg, and anything else leaves it null.
            if (path.indexOf(".mid") == -1 && path.indexOf(".MID") == -1) {
                if (path.indexOf(".wav") != -1) {
                    mimeType = "audio/x-wav";
                } else if (path.indexOf(".mp3") != -1 || path.indexOf(".MP3") != -1) {
                    mimeType = "audio/mpeg";
                }
            } else {
                mimeType = "audio/midi";
            }
            player = Manager.createPlayer(stream, mimeType);
            // Realizing and then prefetching follows the player's state order and readies it
            // before the first start.
            player.realize();
            player.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setLoopCount(int count) {
        if (player != null) {
            if (player.getState() != Player.CLOSED) {
                // A loop count is rejected by the player while started or closed, hence both
                // checks.
                if (player.getState() != Player.STARTED) {
                    player.setLoopCount(count);
                }
            }
        }
    }

    public final void play() {
        try {
            if (player != null) {
                if (player.getState() != Player.STARTED) {
                    player.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isPlaying() {
        if (player != null) {
            return player.getState() == Player.STARTED;
        }
        return false;
    }

    public final void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }
}
