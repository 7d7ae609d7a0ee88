/*
 * Places a collectible crystal that, while in view, is drawn and animated, and on touching the
 * living hero dies, adds 1000 to the score and shows a spark.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Diamond extends Sprite {

	public static Image diamondImage;

	public Diamond() {
	}

	public Diamond(int x, int y) {
		revive();
		this.x = x;
		this.y = y;
		// Picks the image row: the source y is height * type.
		type = GameUtil.randomInt(0, 1);
		width = 14;
		height = 21;
	}

	public static void loadDiamondImage() {
		if (diamondImage == null) {
			diamondImage = GameUtil.loadImage("/diamond.png");
		}
	}

	public final void saveState(DataOutputStream stream) {
		super.saveState(stream);
	}

	public final void loadState(DataInputStream stream) {
		super.loadState(stream);
	}

	public final void render(Graphics graphics) {
		// Off-screen crystals are neither drawn nor collectable.
		if (map.isInView(this)) {
			// Source cell is column frame, row type: frame 2 of type 1 reads from (28, 21).
			GameUtil.drawImageClipped(graphics, diamondImage, map
					.toScreenX(x), map.toScreenY(y) - height, width * frame, height * type,
					width, height);
			collect(game.player);
			cycleFrame(3);
		}
	}

	private final void collect(Player hero) {
		if (hero.alive && hero.hp > 0 && collidesWith(hero)) {
			die();
			game.score += 1000;
			game.camera.addSpark(x, y);
			// With the fifth crystal in hand the exit box ends the stage, so this pickup only
			// tells the player to go on.
			if (game.inventory.count() == 5) {
				game.showDialog((byte) 4);
			}
		}
	}
}
