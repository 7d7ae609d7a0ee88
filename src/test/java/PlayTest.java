/*
 * Drives play: loading a stage, walking, shooting, enemy contact, the super attack and buying a
 * life, by tapping keys and painting frames. The tests expect game.state 1 while loading, 3 in
 * play, 7 after a lost life, 9 at game over and 0 in a menu; game.phase drops by one on each lost
 * life and rises on a paid one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest extends GameTestSupport {

    @Test
    public void newGameLoadsStageOneWithItsIntroDialog() throws Exception {
        chooseMainItem(0);
        assertEquals(1, game.state);
        // Ten painted loading steps keep state 1; the eleventh enters play.
        frames(10);
        assertEquals(1, game.state);
        frames(1);
        assertEquals(3, game.state);
        assertEquals(1, game.stage);
        assertEquals(2, game.phase);
        assertEquals(0, game.score);
        assertTrue(game.paused);
        assertEquals(5, dialogId());
        // The intro dialog needs seven FIRE taps; after six it still pauses.
        tap(FIRE, 6);
        assertTrue(game.paused);
        tap(FIRE);
        assertFalse(game.paused);
    }

    @Test
    public void directionKeysMoveTheHeroUntilAWall() throws Exception {
        newGame();
        assertEquals(79, game.player.x);
        game.keyPressed(RIGHT);
        frames(5);
        // A held key moves the hero 30 px over five frames, 6 px a frame; releasing stops him.
        assertEquals(79 + 30, game.player.x);
        game.keyReleased(RIGHT);
        frames(3);
        assertEquals(79 + 30, game.player.x);

        // The overlay's left wall stops him at 13, before the map's own limit of x >= 6.
        game.keyPressed(LEFT);
        frames(30);
        game.keyReleased(LEFT);
        assertEquals(13, game.player.x);
    }

    @Test
    public void bulletsTakeAnEnemysHpUntilItDies() throws Exception {
        newGame();
        Enemy enemy = enemy(0);
        // Each pass shoots from 30 px left of the enemy, facing it; five frames let the bullet
        // reach it.
        for (int hp = 2; hp > 0; hp--) {
            assertEquals(hp, enemy.hp);
            game.player.x = enemy.x - 30;
            game.player.y = enemy.y;
            tap(RIGHT);
            tap(FIRE);
            frames(5);
        }
        assertEquals(0, enemy.hp);
        assertTrue(enemy(1).hp == 2 && enemy(2).hp == 2);
        // The enemy dies on its next draw, where Enemy.draw sees hp at 0.
        frames(1);
        assertFalse(enemy.alive);
    }

    // Keeps the hero on the enemy until the hp drops or the frames run out.
    private static int framesUntilHit(Enemy enemy, int limit) {
        // Returns the frame on which hp first changes, or -1 if none within the limit.
        int hp = game.player.hp;
        tap(RIGHT);
        for (int i = 1; i <= limit; i++) {
            game.player.x = enemy.x;
            game.player.y = enemy.y;
            // Enemy.draw moves and checks contact only while in view, and the enemy paces, so hero
            // and view are reset on it each frame.
            game.camera.centerOn(enemy.x, enemy.y);
            frames(1);
            if (game.player.hp != hp) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void enemyTouchesCostHpThenLivesThenTheGame() throws Exception {
        newGame();
        game.score = 1500;
        Enemy enemy = enemy(0);
        assertEquals(21, framesUntilHit(enemy, 30));
        assertEquals(0xff0000, pixel(64, 80));
        assertEquals(1, game.player.hp);
        // Enemy.draw skips contact while cooldown is nonzero, so the second hit comes only after
        // the 24 cooldown frames.
        assertEquals(24, game.player.cooldown);
        assertEquals(3, game.state);

        // No touch counts during the cooldown; the next one costs a life.
        assertEquals(25, framesUntilHit(enemy, 40));
        assertEquals(7, game.state);
        assertEquals(1, game.phase);
        assertFalse(game.player.alive);
        // Nineteen frames after a lost life the hero is back in play with 3 hp.
        frames(19);
        assertEquals(3, game.state);
        assertTrue(game.player.alive);
        assertEquals(3, game.player.hp);

        // The last life: the buy-life screen, and unpaid the game is over.
        framesUntilHit(enemy, 30);
        framesUntilHit(enemy, 40);
        assertEquals(0, game.phase);
        frames(19);
        assertTrue(PaymentScreen.getInstance().isVisible());
        assertEquals("07", PaymentScreen.getInstance().getPendingCode());
        // Declining the payment (messages are refused since the setup) ends the game; after 26
        // more frames the main menu shows and 1500 is in the score table's last slot.
        tap(LEFT_SOFT);
        assertFalse(PaymentScreen.getInstance().isVisible());
        assertEquals(9, game.state);
        frames(26);
        assertEquals(0, game.state);
        assertEquals(2, menuState());
        assertEquals(1500, new ScoreStore().load()[4]);

        // A lower score leaves the best as it is.
        game.score = 900;
        game.handleCommand("主菜单");
        assertEquals(1500, new ScoreStore().load()[4]);
    }

    @Test
    public void superAttackAtFullEnergyKillsNearbyEnemies() throws Exception {
        restart();
        newGame();
        // After 499 frames energy is not yet full, so key 3 leaves state 4; the next frame brings
        // dialog 6.
        frames(499);
        assertFalse(game.paused);
        // Not ready yet: key 3 does nothing.
        tap(Canvas.KEY_NUM3);
        assertEquals(4, game.player.state);
        frames(1);
        assertTrue(game.paused);
        assertEquals(6, dialogId());
        closeDialog();

        Enemy near = enemy(0);
        // Enemy 0 is set 40 px and 20 px from the hero; the super attack (state 5) kills only it
        // and ends after seven frames.
        game.player.x = near.x - 40;
        game.player.y = near.y + 20;
        tap(Canvas.KEY_NUM3);
        assertEquals(5, game.player.state);
        frames(7);
        assertFalse(near.alive);
        assertTrue(enemy(1).alive && enemy(2).alive);
        assertEquals(4, game.player.state);
    }

    @Test
    public void keySevenBuysALifeOnlyWhenPaid() throws Exception {
        newGame();
        tap(Canvas.KEY_NUM7);
        assertTrue(PaymentScreen.getInstance().isVisible());
        assertEquals("07", PaymentScreen.getInstance().getPendingCode());
        frames(1);
        tap(LEFT_SOFT);
        assertFalse(PaymentScreen.getInstance().isVisible());
        assertEquals(2, game.phase);

        // With messages accepted, the paid life raises phase from 2 to 3 and the sent text is
        // checked.
        org.microemu.cldc.sms.Connection.acceptMessagesForTest(true);
        tap(Canvas.KEY_NUM7);
        tap(LEFT_SOFT);
        assertEquals(3, game.phase);
        assertEquals("303070JH030050", org.microemu.cldc.sms.Connection.lastSentText());
        assertEquals(3, game.state);
    }
}
