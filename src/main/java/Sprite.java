/*
 * Holds the position, size, facing, animation and life fields shared by game objects, plus the
 * static game and map links that subclasses read while drawing. saveState and loadState handle the
 * same nine fields in one fixed order; subclasses such as Enemy append their own fields after
 * calling super.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Base of the hero, the bullets, the crystals and the enemies. y is the bottom edge, so a sprite
 * covers y - height to y. Directions are 1 left, 2 right, 3 up and 4 down.
 */
public class Sprite {
    public static GameCanvas game;
    // Set by MapView's constructor.
    public static MapView map;

    public int x;
    public int y;
    public int width;
    public int height;
    public int direction;
    public int state;
    public int type;
    public int frame;
    public boolean alive;

    /**
     * Enemy.draw reads game.player through this link, so it must be set before any sprite is
     * drawn.
     */
    public static final void setCanvas(GameCanvas canvas) {
        game = canvas;
    }

    public void saveState(DataOutputStream out) {
        try {
            out.writeInt(x);
            out.writeInt(y);
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(direction);
            out.writeInt(state);
            out.writeInt(type);
            out.writeInt(frame);
            out.writeBoolean(alive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in saveState's order; a failed read keeps the fields read before it.
     */
    public void loadState(DataInputStream in) {
        try {
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
            direction = in.readInt();
            state = in.readInt();
            type = in.readInt();
            frame = in.readInt();
            alive = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void revive() {
        alive = true;
    }

    public final void die() {
        alive = false;
    }

    public final void faceLeft() {
        direction = 1;
    }

    public final void faceRight() {
        direction = 2;
    }

    public final void faceUp() {
        direction = 3;
    }

    public final void faceDown() {
        direction = 4;
    }

    public final void moveX(int dx) {
        x += dx;
    }

    public final void moveY(int dy) {
        y += dy;
    }

    public final void nextFrame() {
        frame++;
    }

    public final void resetFrame() {
        frame = 0;
    }

    // Steps round 0 to count - 1.
    public final void cycleFrame(int count) {
        // With count 2 the frame goes 0, 1, 0; a frame of 3 also wraps, since (3 + 1) % 2 = 0. A
        // count of 0 throws ArithmeticException.
        frame = (frame + 1) % count;
    }

    public final boolean collidesWith(Sprite other) {
        // Comparisons are strict, so sprites that only share an edge do not collide: one with y
        // 100 and height 24 spans 76 to 100, and another whose bottom is 76 fails 76 < 76.
        return x < other.x + other.width && other.x < x + width
                && y - height < other.y && other.y - other.height < y;
    }
}
