import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The crystal layer: the five crystals of the current stage. The exit box ends the stage once all
 * five are collected.
 */
public class Inventory {
    // Crystal points (x, bottom y) a stage, inside the walls and away from the exit box.
    private static final int[][] CRYSTAL_POINTS = {
            {160, 60, 240, 140, 100, 240, 450, 200, 500, 420},
            {180, 443, 300, 400, 420, 300, 150, 200, 500, 120},
            {150, 75, 300, 150, 450, 250, 100, 350, 520, 450},
            {120, 60, 250, 180, 450, 100, 200, 350, 540, 300},
            {150, 443, 300, 380, 450, 450, 250, 200, 520, 120}
    };

    private Diamond[] crystals = new Diamond[5];

    public final void init() {
        int[] points = CRYSTAL_POINTS[Sprite.game.stage - 1];
        for (int i = 0; i < crystals.length; i++) {
            crystals[i] = new Diamond(points[i * 2], points[i * 2 + 1]);
        }
    }

    // Diamond.render does the pickup.
    public final void draw(Graphics g) {
        for (int i = 0; i < crystals.length; i++) {
            if (crystals[i].alive) {
                crystals[i].render(g);
            }
        }
    }

    // How many of the five are collected.
    public final int count() {
        int collected = 0;
        for (int i = 0; i < crystals.length; i++) {
            if (!crystals[i].alive) {
                collected++;
            }
        }
        return collected;
    }

    public final boolean hasKey() {
        return count() == crystals.length;
    }

    public final void saveState(DataOutputStream out) {
        for (int i = 0; i < crystals.length; i++) {
            crystals[i].saveState(out);
        }
    }

    public final void loadState(DataInputStream in) {
        for (int i = 0; i < crystals.length; i++) {
            crystals[i].loadState(in);
        }
    }
}
