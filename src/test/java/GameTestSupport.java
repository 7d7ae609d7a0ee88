import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real GameMIDlet in MicroEmulator's headless mode, in this JVM, and drives its canvas:
 * the test paints the frames into an offscreen image and sends the key codes.
 */
public abstract class GameTestSupport {
    static GameMIDlet midlet;
    static GameCanvas game;
    static Image screen;

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
            RIGHT_SOFT = -7;

    @Before
    public void startAtMainMenu() throws Exception {
        if (game == null || game.finished) {
            restart();
        }
        PaymentScreen.getInstance().handleKey(RIGHT_SOFT);
        org.microemu.cldc.sms.Connection.acceptMessagesForTest(false);
        game.paused = false;
        game.handleCommand("主菜单");
        deleteStore("save");
        deleteStore("scores");
        // Re-reads the save flag, now that no save is left.
        game.menu.handleCommand("主菜单");
    }

    static void restart() throws Exception {
        if (game != null && !game.finished) {
            game.handleCommand("退出游戏");
            for (int i = 0; i < 200 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
                Thread.sleep(10);
            }
        }
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 200 && !(Display.getDisplay(midlet).getCurrent() instanceof GameCanvas); i++) {
            Thread.sleep(10);
        }
        game = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        holdRepaints();
        screen = Image.createImage(128, 160);
    }

    // The MIDlet's own loop stops painting, so that only the test paints frames. A paint the loop
    // asked for before it saw the hold waits in the emulator's event queue (on a busy machine for
    // hundreds of ms); a Runnable given to callSerially runs after it.
    static void holdRepaints() throws InterruptedException {
        game.repainting = false;
        Thread.sleep(150);
        CountDownLatch queued = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(queued::countDown);
        queued.await(10, TimeUnit.SECONDS);
    }

    static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // There was no such store.
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.paint(screen.getGraphics());
        }
    }

    static void tap(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    static void tap(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            tap(keyCode);
        }
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new NoSuchFieldException(name);
    }

    static int menuState() throws Exception {
        return ((Integer) field(game.menu, "state")).intValue();
    }

    static int menuCursor() throws Exception {
        return ((Integer) field(game.menu, "selectedIndex")).intValue();
    }

    static int dialogId() throws Exception {
        return ((Byte) field(field(game, "dialog"), "dialogId")).intValue();
    }

    static boolean musicPlaying() throws Exception {
        return ((MusicPlayer) field(game, "music")).isPlaying();
    }

    // Picks a main menu item from the top and confirms it.
    static void chooseMainItem(int index) throws Exception {
        game.menu.handleCommand("主菜单");
        while (menuCursor() != index) {
            tap(DOWN);
        }
        tap(FIRE);
    }

    // From the main menu: "new game", the ten loading steps, and the stage's intro dialog closed.
    static void newGame() throws Exception {
        chooseMainItem(0);
        frames(11);
        closeDialog();
    }

    static void closeDialog() {
        while (game.paused) {
            tap(FIRE);
        }
    }

    // Puts the hero on a map point, facing right and then down so that the view follows him.
    static void placeHero(int x, int y) {
        game.player.x = x;
        game.player.y = y;
        game.camera.centerOn(x, y);
        tap(RIGHT);
        frames(4);
        tap(DOWN);
        frames(4);
    }

    static final int[][] EXIT_BOXES = {{320, 296}, {256, 280}, {336, 440}, {370, 456}, {176, 440}};

    // Picks up the stage's five crystals and walks into its exit box.
    static void clearStage() throws Exception {
        Diamond[] crystals = (Diamond[]) field(game.inventory, "crystals");
        for (int i = 0; i < crystals.length; i++) {
            placeHero(crystals[i].x, crystals[i].y);
            closeDialog();
        }
        placeHero(EXIT_BOXES[game.stage - 1][0], EXIT_BOXES[game.stage - 1][1]);
    }

    static Enemy enemy(int index) {
        return (Enemy) game.sound.enemies.elementAt(index);
    }
}
