/*
 * Drives the start splash, the main menu's screens, the sound setting, the in-game menu and hiding
 * the canvas, by tapping keys and painting frames. Results are read from menu fields by
 * reflection; the tests expect state 1 for the splash, 2 the main menu, 3 settings, 4 help, 5 the
 * in-game menu, 6 scores and 7 about.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends GameTestSupport {

    @Test
    public void startShowsTheSplashThenTheMainMenu() throws Exception {
        // A fresh MIDlet, so the splash starts anew; the loop may already have painted some splash
        // frames before the hold, hence splashFrames is read and only the rest are painted.
        restart();
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertEquals(1, menuState());
        int shown = ((Integer) field(game.menu, "splashFrames")).intValue();
        frames(14 - shown);
        assertEquals(1, menuState());
        frames(1);
        assertEquals(2, menuState());

        // A key skips the splash at once, and does not also choose "new game".
        game.menu = new GameMenu(game);
        tap(FIRE);
        assertEquals(2, menuState());
        assertEquals(0, game.state);
    }

    @Test
    public void mainMenuScreensAndBackKey() throws Exception {
        // Without a save the cursor skips "load" both ways.
        tap(DOWN);
        // From index 0 the cursor lands on 2, so index 1 is "load".
        assertEquals(2, menuCursor());
        tap(UP);
        assertEquals(0, menuCursor());

        // Settings: back discards the choice, confirm keeps it.
        chooseMainItem(2);
        assertEquals(3, menuState());
        // Moves the choice to sound off, which back then throws away.
        tap(DOWN);
        tap(RIGHT_SOFT);
        assertEquals(2, menuState());
        assertTrue(game.menu.isSoundEnabled());
        chooseMainItem(2);
        tap(DOWN);
        tap(FIRE);
        assertFalse(game.menu.isSoundEnabled());
        chooseMainItem(2);
        tap(UP);
        tap(FIRE);
        assertTrue(game.menu.isSoundEnabled());

        // Help: three topics, each with two text pages; back closes the topic, then help.
        chooseMainItem(3);
        assertEquals(4, menuState());
        tap(DOWN);
        tap(FIRE);
        assertEquals(Boolean.TRUE, field(game.menu, "helpShowing"));
        assertEquals(1, ((Integer) field(game.menu, "helpPage")).intValue());
        tap(DOWN, 2);
        frames(1);
        assertEquals(1, ((Integer) field(game.menu, "textPage")).intValue());
        tap(RIGHT_SOFT);
        assertEquals(Boolean.FALSE, field(game.menu, "helpShowing"));
        tap(RIGHT_SOFT);
        assertEquals(2, menuState());

        // Scores: five entries.
        chooseMainItem(4);
        assertEquals(6, menuState());
        frames(1);
        // The scores store was deleted before the test, so load yields five zeros.
        assertArrayEquals(new int[5], (int[]) field(game.menu, "scores"));
        tap(RIGHT_SOFT);
        assertEquals(2, menuState());

        // About: two text pages, down turns to the second and up back.
        chooseMainItem(5);
        assertEquals(7, menuState());
        tap(DOWN, 2);
        frames(1);
        assertEquals(1, ((Integer) field(game.menu, "endingPage")).intValue());
        tap(UP);
        assertEquals(0, ((Integer) field(game.menu, "endingPage")).intValue());
        tap(RIGHT_SOFT);
        assertEquals(2, menuState());
    }

    @Test
    public void soundSettingGatesTheMusic() throws Exception {
        // Sound is switched off before the game starts.
        chooseMainItem(2);
        tap(DOWN);
        tap(FIRE);
        newGame();
        assertFalse(musicPlaying());
        // The left soft key opens the in-game menu and FIRE continues into play (state 3); music
        // stays silent throughout.
        tap(LEFT_SOFT);
        tap(FIRE);
        assertEquals(3, game.state);
        assertFalse(musicPlaying());

        game.handleCommand("主菜单");
        chooseMainItem(2);
        tap(UP);
        tap(FIRE);
        newGame();
        assertTrue(musicPlaying());
        // With sound on, opening the in-game menu stops the music and continuing restarts it.
        tap(LEFT_SOFT);
        assertFalse(musicPlaying());
        tap(FIRE);
        assertTrue(musicPlaying());
    }

    @Test
    public void inGameMenuContinuesReturnsAndExits() throws Exception {
        newGame();
        // The in-game menu holds game.state at 0; FIRE on its first item resumes play.
        tap(LEFT_SOFT);
        assertEquals(0, game.state);
        assertEquals(5, menuState());
        tap(FIRE);
        assertEquals(3, game.state);

        // Saving from the menu leaves its cursor skipping "save" until the menu reopens.
        tap(LEFT_SOFT);
        tap(DOWN);
        tap(FIRE);
        assertEquals(1, dialogId());
        tap(FIRE);
        assertFalse(game.paused);
        tap(DOWN);
        assertEquals(2, menuCursor());

        // From cursor 2, two steps reach index 4, which returns to the main menu.
        tap(DOWN, 2);
        tap(FIRE);
        assertEquals(0, game.state);
        assertEquals(2, menuState());

        chooseMainItem(0);
        frames(11);
        closeDialog();
        tap(LEFT_SOFT);
        // Five steps from the top reach the exit item.
        tap(DOWN, 5);
        tap(FIRE);
        assertTrue(game.finished);
        // Waits up to about 2 s, since GameMIDlet.run calls notifyDestroyed only after runLoop
        // returns.
        for (int i = 0; i < 200 && (loopRunning() || MIDletBridge.getMIDletContext(midlet) != null); i++) {
            Thread.sleep(10);
        }
        assertFalse(loopRunning());
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    /**
     * True while any thread's stack still has a runLoop frame.
     */
    private static boolean loopRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getMethodName().equals("runLoop")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void hidingDuringPlayOpensTheMenuAndStopsRepainting() throws Exception {
        newGame();
        // Hiding during play both stops repainting and switches to the in-game menu.
        game.hideNotify();
        assertFalse(game.repainting);
        assertEquals(0, game.state);
        assertEquals(5, menuState());
        game.showNotify();
        assertTrue(game.repainting);
        // showNotify turned repainting back on, so it is held again for the tests that follow on
        // this shared canvas.
        holdRepaints();
    }
}
