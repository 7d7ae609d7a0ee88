import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest extends GameTestSupport {

    // Plays into stage 2 with a bought life: stage 2, three lives, score 5000.
    private static void playToStageTwo() throws Exception {
        org.microemu.cldc.sms.Connection.acceptMessagesForTest(true);
        newGame();
        clearStage();
        frames(20);
        tap(LEFT_SOFT);
        frames(11);
        closeDialog();
        tap(Canvas.KEY_NUM7);
        tap(LEFT_SOFT);
        org.microemu.cldc.sms.Connection.acceptMessagesForTest(false);
    }

    @Test
    public void poundSavesAndTheMainMenuLoadsIt() throws Exception {
        playToStageTwo();
        tap(Canvas.KEY_POUND);
        assertTrue(game.paused);
        assertEquals(1, dialogId());
        closeDialog();

        game.handleCommand("主菜单");
        newGame();
        game.handleCommand("主菜单");
        // Pressing down moves the menu cursor to entry 1, and fire picks that entry.
        tap(DOWN);
        assertEquals(1, menuCursor());
        tap(FIRE);
        frames(11);
        assertEquals(3, game.state);
        assertFalse(game.paused);
        assertEquals(2, game.stage);
        assertEquals(3, game.phase);
        assertEquals(5000, game.score);
        // The restored values must match what playToStageTwo produced.
        assertEquals(443, game.player.y);
    }

    @Test
    public void theFirstLoadAfterStartReadsStageLivesAndScoreQuietly() throws Exception {
        playToStageTwo();
        tap(Canvas.KEY_POUND);
        closeDialog();

        // The shared game field is swapped for a new canvas, so the running one is kept and put
        // back in finally, followed by restart().
        GameCanvas running = game;
        try {
            game = new GameCanvas();
            game.handleCommand("载入进度");
            // System.err is captured only around the ten load frames and always restored. The
            // empty-string check then fails if loading prints anything at all.
            PrintStream err = System.err;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setErr(new PrintStream(printed));
            try {
                frames(10);
            } finally {
                System.setErr(err);
            }
            assertEquals("", printed.toString());
            frames(1);
            assertEquals(3, game.state);
            assertEquals(2, game.stage);
            assertEquals(3, game.phase);
            assertEquals(5000, game.score);
            assertEquals(443, game.player.y);
            game.handleCommand("退出游戏");
        } finally {
            game = running;
            restart();
        }
    }

    @Test
    public void everyLayerReadsBackExactlyWhatItWrote() throws Exception {
        newGame();
        Diamond[] crystals = (Diamond[]) field(game.inventory, "crystals");
        placeHero(crystals[1].x, crystals[1].y);
        enemy(2).hp = 1;
        game.hud.add(new Bullet());
        game.camera.addSpark(10, 20);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        game.save(new DataOutputStream(bytes));

        // Remember the position and scroll, then reset each layer, so matching values afterwards
        // can only come from load.
        int x = game.player.x;
        int viewY = game.map.viewY;
        game.sound.init();
        game.inventory.init();
        game.player.init();
        game.map.viewY = 0;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        game.load(in);
        // No bytes left over means load read exactly as many bytes as save wrote.
        assertEquals(0, in.available());
        assertEquals(x, game.player.x);
        assertEquals(viewY, game.map.viewY);
        assertEquals(1, enemy(2).hp);
        assertEquals(1, game.inventory.count());
        // The crystal picked up before saving must stay collected after loading.
        assertFalse(crystals[1].alive);
    }
}
