import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Walks to and fro while on screen and hurts the hero it touches. Bullets take its hp.
 */
public class Enemy extends Sprite {
    private static Image enemyImage;

    public int hp;
    private int steps;

    public Enemy(int x, int y) {
        revive();
        this.x = x;
        this.y = y;
        width = 20;
        height = 24;
        hp = 2;
        faceRight();
    }

    public static final void loadEnemyImage() {
        if (enemyImage == null) {
            enemyImage = GameUtil.loadImage("/enemy.png");
        }
    }

    public final void saveState(DataOutputStream out) {
        super.saveState(out);
        try {
            out.writeInt(hp);
            out.writeInt(steps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadState(DataInputStream in) {
        super.loadState(in);
        try {
            hp = in.readInt();
            steps = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves 2 px a frame and turns after 20 steps, so it paces 40 px. The hero's cooldown is
     * checked here, since Player.onDamage does not check it.
     */
    public final void draw(Graphics g) {
        if (hp <= 0) {
            die();
            return;
        }
        if (map.isInView(this)) {
            moveX(direction == 1 ? -2 : 2);
            if (++steps >= 20) {
                steps = 0;
                if (direction == 1) {
                    faceRight();
                } else {
                    faceLeft();
                }
            }
            GameUtil.drawImageClipped(g, enemyImage, map.toScreenX(x), map.toScreenY(y) - height,
                    width * frame, 0, width, height);
            cycleFrame(2);
            Player hero = game.player;
            if (hero.alive && hero.cooldown == 0 && collidesWith(hero)) {
                hero.onDamage();
            }
        }
    }
}
