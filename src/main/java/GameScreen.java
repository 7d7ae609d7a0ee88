/*
 * Holds the shared game state for a fixed 128 by 160 full-screen canvas and drives repainting,
 * with runLoop calling repaint and serviceRepaints until stop sets finished. save and load stream
 * stage, phase and score, then pass the same stream to the player, map, sound, hud, camera and
 * inventory in one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas {
    public GameScreen() {
        // The size is set here as constants and is not read from the Canvas.
        screenWidth  = 128;
        screenHeight = 160;

        minY = 112;
        maxY = 122;

        soundEnabled = true;
        font = GameUtil.smallFont;
        repainting = true;
        finished = false;
        setFullScreenMode(true);
        state = 0;
    }

    /**
     * Without a save to load, the game goes back to stage 1, phase 2 with the score cleared; state
     * becomes 1 either way.
     */
    public void startLoading(boolean fromSave) {
        loadFromSave = fromSave;
        if(!fromSave) {
            phase = 2;
            score = 0;
            stage = 1;
        }
        state = 1;
    }

    //存檔
    public final void save(DataOutputStream out) {
        // A failed write is only printed, and the six component states are still written after it.
        try {
            out.writeInt(stage);
            out.writeInt(phase);
            out.writeInt(score);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Each component writes its own fields to the shared stream, so this order must match load
        // exactly or every later field is read into the wrong place.
        player.saveState(out);
        map.saveState(out);
        sound.saveState(out);
        hud.saveState(out);
        camera.saveState(out);
        inventory.saveState(out);
    }

    //讀檔
    public final void load(DataInputStream in) {
        // Same order as save; if a read fails here, the component loads still run on whatever is
        // left in the stream.
        try {
            stage = in.readInt();
            phase = in.readInt();
            score = in.readInt();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        player.loadState(in);
        map.loadState(in);
        sound.loadState(in);
        hud.loadState(in);
        camera.loadState(in);
        inventory.loadState(in);
    }

    /**
     * The first pass repaints at once because lastPaint starts at 0; after that it repaints at most
     * once per 100 ms.
     */
    public boolean runLoop() {
        long now = 0L;
        long lastPaint = 0L;
        final int interval = 100;
        while (!finished) {
            if(!repainting) continue;   // skip when not ready
            now = System.currentTimeMillis();
            // The test is strict, so with lastPaint at 1000 the next repaint waits until now
            // reaches 1101.
            if(now > interval + lastPaint) {
                lastPaint = now;
                repaint();
                // serviceRepaints waits for the pending paint to finish, so one frame completes
                // before the next timing check.
                serviceRepaints();
            }
        }
        return finished;
    }

    public final void stop() {
        // finished is volatile, so a runLoop on another thread sees this and returns true.
        finished = true;
    }
    public void paint(Graphics g) {}

    public final int screenWidth;
    public final int screenHeight;

    public final int minY;
    public final int maxY;

    public byte state;
    public int stage;
    public int phase;
    public int score;
    public boolean soundEnabled;
    public MapView map;
    public Hud hud;
    public SoundPlayer sound;
    public Camera camera;
    public Inventory inventory;
    public Player player;
    public GameMenu menu;
    public final Font font;
    public int frameCount;
    public boolean paused;
    public boolean loadFromSave;
    public volatile boolean repainting;
    public volatile boolean finished;
}
