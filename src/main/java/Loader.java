/**
 * Loads once, when the game starts, the images that all sprites of a kind share.
 */
public class Loader {
    private Loader() {
    }

    public static final void init(GameCanvas game) {
        Bullet.loadBulletImage();
        Diamond.loadDiamondImage();
        Enemy.loadEnemyImage();
    }
}
