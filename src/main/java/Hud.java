/*
 * Each frame, draw renders every live bullet, tests it against the enemy list held by
 * Sprite.game.sound and drops it once it is dead. saveState writes the count and then each
 * bullet's own record; loadState clears the list and reads that many bullets back in order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The bullet layer: the hero's attacks in flight.
 */
public class Hud {
    private Vector bullets = new Vector();

    public final void init() {
        bullets.removeAllElements();
    }

    public final void add(Bullet bullet) {
        bullets.addElement(bullet);
    }

    // A bullet is tested against the enemies where it was just drawn, and dropped once spent.
    public final void draw(Graphics g) {
        int i = 0;
        // The index advances only when a bullet is kept, because removeElementAt shifts the next
        // bullet into slot i.
        while (i < bullets.size()) {
            Bullet bullet = (Bullet) bullets.elementAt(i);
            if (bullet.alive) {
                bullet.render(g);
                bullet.checkEnemies(Sprite.game.sound.enemies);
            }
            // Checked again because render or checkEnemies can end a bullet; one already dead is
            // dropped undrawn.
            if (bullet.alive) {
                i++;
            } else {
                bullets.removeElementAt(i);
            }
        }
    }

    public final void saveState(DataOutputStream out) {
        try {
            out.writeInt(bullets.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < bullets.size(); i++) {
            ((Bullet) bullets.elementAt(i)).saveState(out);
        }
    }

    public final void loadState(DataInputStream in) {
        bullets.removeAllElements();
        try {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Bullet bullet = new Bullet();
                // If a read fails partway, the bullets built so far stay in the list.
                bullet.loadState(in);
                bullets.addElement(bullet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
