import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Diamond extends Sprite {

	public static Image diamondImage;

	public Diamond() {
	}

	public Diamond(int x, int y) {
		init();
		this.x = x;
		this.y = y;
		// The random type picks the sheet row (source y = 21 * type), and frame picks the column.
		type = GraphicsUtil.random(0, 1);
		width = 14;
		height = 21;
	}

	public static void loadDiamondImage() {
		if (diamondImage == null) {
			diamondImage = GraphicsUtil.loadImage("/diamond.png");
		}
	}

	public final void writeState(DataOutputStream stream) {
		super.writeState(stream);
	}

	public final void readState(DataInputStream stream) {
		super.readState(stream);
	}

	public final void render(Graphics graphics) {
		// Pickup is tested only while the diamond is on screen.
		if (camera.isVisible(this)) {
			GraphicsUtil.drawRegion(graphics, diamondImage, camera
					.screenX(x), camera.screenY(y) - height, width * frame, height * type,
					width, height);
			collect(game.hero);
			animate(3);
		}
	}

	private final void collect(Hero hero) {
		if (hero.active && hero.hp > 0 && collidesWith(hero)) {
			deactivate();
			// Each pickup is worth 1000 points.
			game.score += 1000;
			game.effects.showCollect(x, y);
			// The level completes when the crystal count reads 5 after this pickup.
			if (game.crystals.count() == 5) {
				game.completeLevel();
			}
		}
	}
}
