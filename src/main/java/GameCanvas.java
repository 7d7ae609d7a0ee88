/*
 * Runs the game as a state machine on the shared state field: paint draws and advances the current
 * state each frame, keyPressed routes keys by the same state, and handleCommand maps the menu's
 * command strings to state changes. Loading (state 1) spreads setup of the map, player, HUD,
 * sound, camera and inventory over ten painted frames, building them on first entry and only
 * reinitialising them afterwards. In play (state 3) each frame moves and draws the scene and tests
 * the stage's target box. Reaching that box with the key leads through state 5, and losing a life
 * leads through state 7; either may hand off to the payment screen with a pending code. While the
 * payment screen is visible it takes over both painting and key input.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends GameScreen {
    private DialogView dialog;
    private Image winImage;
    private Image failImage;
    private MusicPlayer music;
    /**
     * Index of the next loading step. It runs from 0 to 10 and is reset to -1 at step 10, so the
     * increment at the end of drawLoading leaves it at 0 for the next load.
     */
    private int loadStep = 0;
    /**
     * True until the first load finishes. While true, loading constructs each scene object; after
     * that, loading only calls init on the existing ones.
     */
    private boolean firstEntry;
    /**
     * Set by requestFlash and cleared when consumed, so the red fill covers exactly one play
     * frame.
     */
    private boolean flashScreen = false;
    /**
     * Keeps dialog 3 from reopening every frame while the player stays in the target box without
     * the key.
     */
    private boolean zoneLatched = false;

    public GameCanvas() {
        initMusic();
        menu = new GameMenu(this);
        dialog = new DialogView(this);
        Sprite.setCanvas(this);
        Loader.init(this);
        firstEntry = true;
    }

    private void initMusic() {
        music = new MusicPlayer();
        music.load("/start.mid");
        music.setLoopCount(-1);
    }

    /**
     * The isPlaying check keeps repeated calls, such as 继续游戏 after the menu, from restarting the
     * track.
     */
    private final void playMusic() {
        if (!soundEnabled) {
            return;
        }
        if (!music.isPlaying()) {
            music.play();
        }
    }

    /**
     * Gated on soundEnabled in the same way as playMusic.
     */
    private final void stopMusic() {
        if (!soundEnabled) {
            return;
        }
        music.stop();
    }

    private void readSoundSetting() {
        soundEnabled = menu.isSoundEnabled();
    }

    // Draws the progress bar and performs one loading step per frame.
    private final void drawLoading(Graphics g, int barY) {
        g.setColor(0x000000);
        g.fillRect(0, 0,
                128, 160);
        g.setColor(0xffffff);
        g.fillRect(40, barY, 48, 5);
        g.setColor(0xff0000);
        // The red fill grows by 4.8 pixels per step, so at step 5 it is 5*48/10 = 24 of the bar's
        // 48 pixels.
        g.fillRect(40, barY, loadStep * 48 / 10, 5);
        g.setFont(font);
        String msg = "载入中...";
        // Centres the message on the 128-pixel-wide screen and places it one font height above the
        // bar.
        int x = (128 - font.stringWidth(msg)) / 2;
        int y = barY - font.getHeight();
        g.drawString(msg, x, y, 0);
        // Each frame performs one step, so a full load takes eleven paints from step 0 (empty bar,
        // no work) through step 10.
        switch (loadStep) {
            case 1:
                // Step 1 runs before any scene object is initialised in this load.
                if (loadFromSave) {
                    SaveStore store = new SaveStore();
                    store.load(this);
                }
                break;
            case 2:
                if (firstEntry) {
                    map = new MapView(this);
                }
                map.init();
                break;
            case 3:
                if (firstEntry) {
                    player = new Player();
                }
                player.init();
                break;
            case 4:
                if (firstEntry) {
                    hud = new Hud();
                }
                hud.init();
                break;
            case 5:
                if (firstEntry) {
                    sound = new SoundPlayer();
                }
                sound.init();
                break;
            case 6:
                if (firstEntry) {
                    camera = new Camera();
                }
                camera.init();
                break;
            case 7:
                if (firstEntry) {
                    inventory = new Inventory();
                }
                inventory.init();
                break;
            case 8:
                // This must run before play starts, because soundEnabled follows the sound setting
                // and gates every play and stop of the music.
                readSoundSetting();
                break;
            case 9:
                // The loadFromSave flag is set by "载入进度" and cleared by "新游戏". It makes step 1 read
                // the save and this step write it back once.
                if (loadFromSave) {
                    SaveStore store = new SaveStore();
                    store.save(this);
                    loadFromSave = false;
                } else {
                    // On a new game, play begins with dialog 5 open, because showDialog also sets
                    // paused.
                    showDialog((byte) 5);
                }
                break;
            case 10:
                loadStep = -1;
                // Switches to play, where paint's case 3 takes over from the next frame.
                state = 3;
                playMusic();
                firstEntry = false;
                break;
            default:
                break;
        }
        loadStep++;
    }

    /**
     * Reinitialises the existing scene objects without reloading or constructing them, for the
     * 主角死亡继续 command; it requires that at least one load has already run.
     */
    private final void resetScenes() {
        player.init();
        map.init();
        hud.init();
        sound.init();
        camera.init();
        inventory.init();
    }

    public void paint(Graphics g) {
        // The payment screen is checked before the state switch, so while it is visible no state
        // advances and frameCount stops counting.
        if (PaymentScreen.getInstance().isVisible()) {
            PaymentScreen.getInstance().paint(g);
            return;
        }
        switch (state) {
            case 0:
                menu.paint(g);
                if (paused) {
                    dialog.paint(g);
                }
                break;
            case 1:
                drawLoading(g, 160 - 30);
                break;
            case 3:
                // Movement runs before drawing so this frame shows the updated position. The draw
                // order layers the map first and the map HUD last, on top.
                player.handleMovement();
                map.drawMap(g);
                inventory.draw(g);
                sound.draw(g);
                hud.draw(g);
                player.draw(g);
                camera.draw(g);
                map.drawHud(g);
                if (flashScreen) {
                    flashScreen = false;
                    g.setColor(0xff0000);
                    g.fillRect(0, 0, 128, 160);
                }
                // The dialog is drawn after the flash, so it stays readable over the red frame.
                if (paused) {
                    dialog.paint(g);
                }
                // Runs after drawing; any state change it makes takes effect on the next paint.
                checkZoneTrigger();
                if (!PaymentScreen.getInstance().isVisible()) {
                    PaymentScreen.getInstance().drawBottomBar(g);
                }
                break;
            case 5: {
                // The image is loaded on first use and kept for later frames. States 5 and 9 share
                // it.
                if (failImage == null) {
                    failImage = GameUtil.loadImage("/fail.png");
                }
                map.drawMap(g);
                inventory.draw(g);
                sound.draw(g);
                hud.draw(g);
                player.draw(g);
                camera.draw(g);
                map.drawHud(g);
                int x = (128 - failImage.getWidth()) / 2;
                int y = (160 - failImage.getHeight()) / 2;
                // Shows only the first 35 rows of the image, placed where the top of the whole
                // centred image would be.
                GameUtil.drawImageClipped(g, failImage, x, y, 0, 0, failImage.getWidth(),
                        35);
                frameCount++;
                // After 26 frames, stage 5 and beyond goes to the win screen (state 8); an earlier
                // stage sets pending code 01 instead. Paying that code in keyPressed raises stage
                // and reloads.
                if (frameCount > 25) {
                    frameCount = 0;
                    if (stage >= 5) {
                        state = 8;
                    } else {
                        PaymentScreen.getInstance().setPendingCode("01");
                    }
                }
                break;
            }
            case 7: {
                map.drawMap(g);
                inventory.draw(g);
                sound.draw(g);
                hud.draw(g);
                player.draw(g);
                camera.draw(g);
                map.drawHud(g);
                frameCount++;
                // After 19 frames, a phase below 1 sets pending code 07; otherwise the player is
                // restored and play resumes.
                if (frameCount > 18) {
                    if (phase < 1) {
                        PaymentScreen.getInstance().setPendingCode("07");
                    } else {
                        player.restore();
                        state = 3;
                    }
                    frameCount = 0;
                }
                break;
            }
            case 9:
                if (failImage == null) {
                    failImage = GameUtil.loadImage("/fail.png");
                }
                map.drawMap(g);
                inventory.draw(g);
                sound.draw(g);
                hud.draw(g);
                // Unlike states 5, 7 and 8, this state does not draw the player.
                camera.draw(g);
                map.drawHud(g);
                int x = (128 - failImage.getWidth()) / 2;
                int y = (160 - failImage.getHeight()) / 2;
                // Draws the second 35-row strip of the same image (rows 35 to 69).
                GameUtil.drawImageClipped(g, failImage, x, y, 0, 35, failImage.getWidth(),
                        35);
                frameCount++;
                if (frameCount > 25) {
                    frameCount = 0;
                    // Returning through handleCommand rather than setting state directly also
                    // stops the music and updates the best score.
                    handleCommand("主菜单");
                }
                break;
            case 8:
                if (winImage == null) {
                    winImage = GameUtil.loadImage("/win.png");
                }
                map.drawMap(g);
                inventory.draw(g);
                sound.draw(g);
                hud.draw(g);
                player.draw(g);
                camera.draw(g);
                map.drawHud(g);
                g.drawImage(winImage, (128 - winImage.getWidth()) / 2,
                        (160 - winImage.getHeight()) / 2,
                        0);
                frameCount++;
                if (frameCount > 25) {
                    frameCount = 0;
                    handleCommand("主菜单");
                }
                break;
            default:
                break;
        }
    }

    private void updateBestRecord() {
        ScoreStore store = new ScoreStore();
        int[] scores = store.load();
        // Index 4 holds the best score, so the store must return at least five entries. The score
        // is written only when the old best is beaten.
        if (scores[4] < score) {
            scores[4] = score;
            store.save(scores);
        }
    }

    public void keyPressed(int rawKey) {
        int key = translateKey(rawKey);
        if (PaymentScreen.getInstance().isVisible()) {
            // Only a -6 key whose sendPayment call returns true applies the pending code: 01
            // advances the stage and restarts loading, while 07 adds one to phase.
            if (key == -6 && PaymentScreen.getInstance().sendPayment()) {
                String result = PaymentScreen.getInstance().getPendingCode();
                if (key == -6) {
                    if (result != null && result.equals("01")) {
                        stage++;
                        state = 1;
                    } else if (result != null && result.equals("07")) {
                        phase++;
                    }
                }
            }
            PaymentScreen.getInstance().handleKey(key);
            // In state 7, any key pressed while the payment screen is visible resolves it. For
            // example, with phase 0, a paid 07 makes phase 1 and resumes play; otherwise phase
            // stays 0 and the game goes to state 9.
            if (state == 7) {
                if (phase <= 0) {
                    state = 9;
                } else {
                    player.restore();
                    state = 3;
                    frameCount = 0;
                }
            }
            return;
        }
        switch (state) {
            case 0:
                // While a dialog is open over the menu, a key only closes it and does not reach
                // the menu.
                if (paused) {
                    paused = false;
                } else {
                    menu.handleKey(key);
                }
                break;
            case 3:
                if (paused) {
                    // Stays paused while nextPage returns true, so each key turns one page until
                    // the dialog ends.
                    paused = dialog.nextPage();
                } else {
                    switch (key) {
                        case -6:
                            handleCommand("游戏菜单");
                            break;
                        // 55 is Canvas.KEY_NUM7; it is forwarded to the payment screen. 57
                        // (KEY_NUM9) is ignored, and 35 (KEY_POUND) saves.
                        case 55:
                            if (!PaymentScreen.getInstance().isVisible()) {
                                PaymentScreen.getInstance().handleKey(key);
                            }
                            break;
                        case 57:
                            break;
                        case 35:
                            handleCommand("保存进度");
                            break;
                        default:
                            player.onKeyPressed(key);
                            break;
                    }
                }
            default:
                break;
        }
    }

    public void keyReleased(int rawKey) {
        int key = translateKey(rawKey);
        if (state == 3) {
            player.onKeyReleased(key);
        }
    }

    /**
     * Digit, pound and the -6 and -7 codes pass through unchanged. Every other key becomes its
     * getGameAction value, so Player receives either raw digit codes or game actions.
     */
    private final int translateKey(int rawKey) {
        if ((rawKey >= Canvas.KEY_NUM0 && rawKey <= Canvas.KEY_NUM9)
                || rawKey == Canvas.KEY_POUND) {
            return rawKey;
        }
        if (rawKey == -6 || rawKey == -7) {
            return rawKey;
        }
        return getGameAction(rawKey);
    }

    /**
     * Commands are matched by exact string equality, and an unknown command changes nothing. Only
     * 主菜单 records the best score; 游戏菜单 keeps the current game for 继续游戏.
     */
    public final void handleCommand(String command) {
        if (command.equals("主菜单")) {
            stopMusic();
            updateBestRecord();
            state = 0;
            menu.handleCommand("主菜单");
        } else if (command.equals("游戏菜单")) {
            stopMusic();
            state = 0;
            menu.handleCommand("游戏菜单");
        } else if (command.equals("保存进度")) {
            openSaveMenu();
        } else if (command.equals("保存进度返回")) {
            paused = false;
        } else if (command.equals("新游戏")) {
            startLoading(false);
        } else if (command.equals("继续游戏")) {
            // The sound setting is read again before playing, because it may have changed in the
            // menu.
            readSoundSetting();
            playMusic();
            state = 3;
        } else if (command.equals("主角死亡继续")) {
            resetScenes();
            state = 3;
        } else if (command.equals("开始游戏")) {
            state = 3;
        } else if (command.equals("保存进度")) {
            openSaveMenu();
        } else if (command.equals("载入进度")) {
            startLoading(true);
        } else if (command.equals("游戏结束")) {
            state = 9;
        } else if (command.equals("退出游戏")) {
            stopMusic();
            stop();
        }
    }

    /**
     * Takes effect on the next play-state paint.
     */
    public final void requestFlash() {
        flashScreen = true;
    }

    // Checks whether the player stands in the target area of the current stage.
    private final void checkZoneTrigger() {
        switch (stage) {
            case 1:
                // Each stage has its own target box, 26 by 16 units with inclusive bounds. Without
                // the key, dialog 3 opens once per visit. The latch resets only when x leaves
                // the range, so leaving the box vertically keeps it set.
                if (player.x >= 310 && player.x <= 336) {
                    if (player.y >= 288 && player.y <= 304) {
                        if (inventory.hasKey()) {
                            // Once state is 5, paint no longer runs the play case, so this check
                            // stops until play resumes.
                            state = 5;
                        } else if (!zoneLatched) {
                            zoneLatched = true;
                            showDialog((byte) 3);
                        }
                    }
                } else {
                    zoneLatched = false;
                }
                break;
            case 2:
                // For example, in stage 2 a player at (250, 280) is inside the box; with the key
                // the game goes to state 5, and without it dialog 3 opens once.
                if (player.x >= 246 && player.x <= 272) {
                    if (player.y >= 272 && player.y <= 288) {
                        if (inventory.hasKey()) {
                            state = 5;
                        } else if (!zoneLatched) {
                            zoneLatched = true;
                            showDialog((byte) 3);
                        }
                    }
                } else {
                    zoneLatched = false;
                }
                break;
            case 3:
                if (player.x >= 326 && player.x <= 352) {
                    if (player.y >= 432 && player.y <= 448) {
                        if (inventory.hasKey()) {
                            state = 5;
                        } else if (!zoneLatched) {
                            zoneLatched = true;
                            showDialog((byte) 3);
                        }
                    }
                } else {
                    zoneLatched = false;
                }
                break;
            case 4:
                if (player.x >= 358 && player.x <= 384) {
                    if (player.y >= 448 && player.y <= 464) {
                        if (inventory.hasKey()) {
                            state = 5;
                        } else if (!zoneLatched) {
                            zoneLatched = true;
                            showDialog((byte) 3);
                        }
                    }
                } else {
                    zoneLatched = false;
                }
                break;
            case 5:
                if (player.x >= 166 && player.x <= 192) {
                    if (player.y >= 432 && player.y <= 448) {
                        if (inventory.hasKey()) {
                            state = 5;
                        } else if (!zoneLatched) {
                            zoneLatched = true;
                            showDialog((byte) 3);
                        }
                    }
                } else {
                    zoneLatched = false;
                }
                break;
        }
    }

    /**
     * Phase drops only on entry to state 7, so further calls during the same state-7 sequence cost
     * nothing more. For example, phase 1 becomes 0, and after 19 frames paint sets pending code
     * 07.
     */
    public void loseLife() {
        if (state != 7) {
            phase--;
        }
        state = 7;
    }

    /**
     * Writes the save at once, then shows dialog 1. The 保存进度返回 command closes it by clearing
     * paused.
     */
    private final void openSaveMenu() {
        SaveStore store = new SaveStore();
        store.save(this);
        showDialog((byte) 1);
    }

    public final void openSettings() {
        showDialog((byte) 2);
    }

    /**
     * Called when the canvas is hidden. During play it sends the game to the game menu so it does
     * not keep running unseen.
     */
    public void hideNotify() {
        pauseGame();
    }

    public void showNotify() {
        markVisible();
    }

    private void pauseGame() {
        if (state == 3) {
            stopMusic();
            // Releases any held key on the player so it does not keep moving after the game
            // resumes.
            player.onKeyReleased(0);
            paused = false;
            handleCommand("游戏菜单");
        }
        // Cleared whenever the canvas is hidden, in any state. markVisible sets it again.
        repainting = false;
    }

    private void markVisible() {
        repainting = true;
    }

    public final void showDialog(byte type) {
        // A dialog that is already open is never replaced. For example, dialog 3 from the target
        // box is dropped while dialog 5 is showing.
        if (!paused) {
            paused = true;
            dialog.setDialog(type);
        }
    }
}
