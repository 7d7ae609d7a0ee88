import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The enemy layer: the current stage's enemies, which the bullets of the Hud are tested against.
 */
public class SoundPlayer {
    // Enemy points (x, bottom y) a stage, away from each stage's start point.
    private static final int[][] ENEMY_POINTS = {
            {250, 100, 400, 300, 150, 350},
            {250, 443, 400, 200, 200, 150},
            {250, 75, 400, 350, 120, 300},
            {250, 60, 300, 300, 500, 450},
            {250, 443, 400, 250, 150, 200}
    };
    // How far from the hero, along each axis, the super attack reaches.
    private static final int SUPER_RANGE = 64;

    public Vector enemies = new Vector();

    public final void init() {
        enemies.removeAllElements();
        int[] points = ENEMY_POINTS[Sprite.game.stage - 1];
        for (int i = 0; i < points.length; i += 2) {
            enemies.addElement(new Enemy(points[i], points[i + 1]));
        }
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < enemies.size(); i++) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            if (enemy.alive) {
                enemy.draw(g);
            }
        }
    }

    // The super attack: every living enemy within range of the hero dies.
    public final void play(Player hero) {
        for (int i = 0; i < enemies.size(); i++) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            if (enemy.alive && Math.abs(enemy.x - hero.x) <= SUPER_RANGE
                    && Math.abs(enemy.y - hero.y) <= SUPER_RANGE) {
                enemy.die();
            }
        }
    }

    public final void saveState(DataOutputStream out) {
        try {
            out.writeInt(enemies.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).saveState(out);
        }
    }

    public final void loadState(DataInputStream in) {
        enemies.removeAllElements();
        try {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Enemy enemy = new Enemy(0, 0);
                enemy.loadState(in);
                enemies.addElement(enemy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
