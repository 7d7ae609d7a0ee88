import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageTest extends GameTestSupport {

    @Test
    public void crystalsScoreAndTheExitBoxEndsTheStageOncePaid() throws Exception {
        newGame();
        Diamond[] crystals = (Diamond[]) field(game.inventory, "crystals");
        placeHero(crystals[0].x, crystals[0].y);
        assertEquals(1, game.inventory.count());
        assertEquals(1000, game.score);

        // Without all five, the exit box shows dialog 3 once per visit.
        placeHero(EXIT_BOXES[0][0], EXIT_BOXES[0][1]);
        assertEquals(3, game.state);
        assertTrue(game.paused);
        assertEquals(3, dialogId());
        closeDialog();
        frames(3);
        assertFalse(game.paused);
        // Stepping off the box and back on must raise the dialog again.
        game.player.x = 200;
        frames(1);
        game.player.x = EXIT_BOXES[0][0];
        frames(1);
        assertTrue(game.paused);
        closeDialog();

        for (int i = 1; i < 4; i++) {
            placeHero(crystals[i].x, crystals[i].y);
            assertFalse(game.paused);
        }
        // The fifth tells the player to go on.
        placeHero(crystals[4].x, crystals[4].y);
        assertEquals(4, dialogId());
        closeDialog();
        // Five crystals at 1000 each gives 5000.
        assertEquals(5000, game.score);
        placeHero(EXIT_BOXES[0][0], EXIT_BOXES[0][1]);
        assertEquals(5, game.state);
        frames(20);
        assertTrue(PaymentScreen.getInstance().isVisible());
        assertEquals("01", PaymentScreen.getInstance().getPendingCode());

        // Unpaid, the stage does not advance.
        tap(LEFT_SOFT);
        assertEquals(1, game.stage);
        assertEquals(5, game.state);

        org.microemu.cldc.sms.Connection.acceptMessagesForTest(true);
        frames(26);
        tap(LEFT_SOFT);
        assertEquals(2, game.stage);
        frames(11);
        assertEquals(3, game.state);
        // A new stage starts with no crystals held.
        assertEquals(0, game.inventory.count());
        assertEquals(443, game.player.y);
    }

    @Test
    public void clearingStageFiveShowsTheWinScreenThenTheMainMenu() throws Exception {
        org.microemu.cldc.sms.Connection.acceptMessagesForTest(true);
        newGame();
        // Four passes clear stages 1 to 4. The fifth is cleared after the loop.
        for (int stage = 1; stage < 5; stage++) {
            clearStage();
            frames(20);
            tap(LEFT_SOFT);
            frames(11);
            closeDialog();
        }
        assertEquals(5, game.stage);
        clearStage();
        assertEquals(5, game.state);
        frames(19);
        assertEquals(8, game.state);
        frames(1);
        // The colour is sampled on the frame after state 8 is reached.
        assertEquals(0xdcb41e, pixel(64, 80));
        frames(24);
        assertEquals(8, game.state);
        frames(1);
        assertEquals(0, game.state);
        // Five stages at 5000 each gives 25000 at index 4 of the stored scores.
        assertEquals(25000, new ScoreStore().load()[4]);
    }
}
