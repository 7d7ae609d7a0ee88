/*
 * Moves, draws and expires a projectile, and tests it against enemies. Each render call shifts it
 * 12 units, draws that pose with y as its bottom edge, and kills it once its frame count reaches
 * 1; checkEnemies lets the first living enemy it touches lose one hp.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet extends Sprite {

	private static Image bulletImage;

	// 定义子弹精灵构造函数
	public Bullet() {
		alive = true;
	}

	/**
	 * Loads the shared image only on the first call; later calls keep it.
	 */
	public static final void loadBulletImage() {
		if (bulletImage == null) {
			bulletImage = GameUtil.loadImage("/bullet.png");
		}
	}

	public final void render(Graphics graphics) {
		switch (type) {
		case 1:
			// Directions 1 to 4 move left, right, up and down; the poses sit side by side in the
			// image at x 0, 56, 34 and 12.
			switch (direction) {
			case 1:
				width = 12;
				height = 24;
				moveX(-12);
				GameUtil.drawImageClipped(graphics, bulletImage, map.toScreenX(x),
						(map.toScreenY(y) - height), 0, 0, 12, 24);
				break;
			case 2:
				width = 12;
				height = 24;
				moveX(12);
				GameUtil.drawImageClipped(graphics, bulletImage, map.toScreenX(x),
						(map.toScreenY(y) - height), 56, 0, 12, 24);
				break;
			case 3:
				width = 22;
				height = 24;
				moveY(-12);
				GameUtil.drawImageClipped(graphics, bulletImage, map.toScreenX(x),
						(map.toScreenY(y) - height), 34, 0, 22, 24);
				break;
			case 4:
				width = 22;
				height = 24;
				moveY(12);
				GameUtil.drawImageClipped(graphics, bulletImage, map.toScreenX(x),
						(map.toScreenY(y) - height), 12, 0, 22, 24);
				break;
			}
			if (frame >= 1) {
				die();
			} else {
				nextFrame();
			}
			break;
		}
	}

	// 子弹和敌人碰撞检测
	private final boolean hitEnemy(Enemy enemy) {
		if (enemy.collidesWith(this)) {
			enemy.hp--;
			game.camera.addSpark(enemy.x, enemy.y);
			die();
			return true;
		}
		return false;
	}

	/**
	 * Stopping at the first hit keeps one bullet from striking two enemies.
	 */
	public final void checkEnemies(Vector enemies) {
		for (int i = 0; i < enemies.size(); i++) {
			Enemy enemy = (Enemy) enemies.elementAt(i);
			if (enemy.alive && hitEnemy(enemy))
				break;
		}
	}
}
