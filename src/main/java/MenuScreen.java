/*
 * Drives the menus as a state machine over seven screens: splash, main menu, settings, help,
 * in-game menu, high scores and developer info. render draws whichever screen screenState names,
 * and handleKey first moves the cursor or page for that screen, then applies the confirm keys (8
 * or -6) and the back key (-7). Game actions are not run here: handleCommand forwards them to the
 * GameCanvas given at construction, while the commands "主菜单" and "游戏菜单" reopen a menu.
 * returnScreen records which menu opened settings or help so leaving them goes back there.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    /**
     * Arrow glyph choices for drawArrows: left only, right only, or both.
     */
    private final byte BUTTON_LEFT = 1;
    private final byte BUTTON_RIGHT = 2;
    private final byte BUTTON_BOTH = 3;
    /**
     * Screen states; screenState holds one of these and starts at the splash.
     */
    private final byte STATE_SPLASH = 1;
    private final byte STATE_MAIN_MENU = 2;
    private final byte STATE_SET_MENU = 3;
    private final byte STATE_HELP = 4;
    private final byte STATE_GAME_MENU = 5;
    private final byte STATE_SCORE = 6;
    private final byte STATE_INTRO = 7;
    private int screenState = 1;
    /**
     * Shared by the main menu (items 0 to 6) and the in-game menu (items 0 to 5); handleCommand
     * resets it to 0 when it switches to either.
     */
    private int menuCursor;
    private Image mainImage;
    private Image gameImage;
    private Image splashImage;
    private Image settingsImage;
    private Image buttonImage;
    /**
     * Layout uses a fixed 176 by 208 screen rather than querying the canvas.
     */
    private final int screenWidth = 176, screenHeight = 208;
    private final Font font = GameUtil.smallFont;
    /**
     * True when a saved game exists; when false the main menu cursor skips item 1, the load entry.
     */
    private boolean hasSave;
    /**
     * Cleared after a save from the in-game menu so the save entry is skipped until that menu is
     * reopened.
     */
    private boolean saveItemEnabled = true;
    /**
     * Pending settings choice: 0 for sound on, 1 for off; it is copied into soundOn only on
     * confirm.
     */
    private int toggleIndex;
    private boolean soundOn = true;
    /**
     * Help has two levels: the topic list while false, the chosen topic's text while true;
     * helpPage picks story, rules or controls.
     */
    private boolean helpOpen = false;
    private int helpPage = 0;
    private final String[] controlTexts = {
        "T菜单操作","上/下键：移动光标","左软/确定键：确定","右软键：返回",
        "T游戏操作","4/左键：左移主角","6/右键：右移主角","2/上键：主角上移",
        "5/确定键：攻击", "3键：释放必杀","#键：保存游戏","左软键：调出菜单"
    };
    /**
     * Height of one of the seven rows in the main menu image; used to centre menus vertically.
     */
    private int frameHeight;
    private final String[] storyTexts = {
      "魔界之王索伦一直觊","觎着整个世界的统治","权，只是他的计划一","直受到了封印魔界出","口的“幻之水晶石”","的阻挠。随着时间的","流逝，索伦逐渐引诱","心怀邪恶之心的人间","界生物走向堕落，规","模庞大的魔界军团战","胜了的神界守卫，控","制了水晶石。人间界","神兽虹受到神界召唤，","重还法比亚大陆，寻","找失落的水晶石。"
    };
    private final String[] rulesTexts = {
        "玩家扮演神兽虹，冒","险收集水晶。按5键","或者确定键对敌人发","动攻击，当能量槽充","满时，可按3键释放","超必杀，消灭身边一","定范围内的全部敌人。","每关取得全部的五颗","水晶，游戏过关。取","得全部的二十五水晶","游戏通关，失去三条","生命，游戏失败。"
    };
    private final int textLineX = 30;
    /**
     * Page within the open help topic; the keys keep it at 0 or 1.
     */
    private int textPage = 0;
    private final int textLineY = 30;
    private int introPage = 0;
    private Image helpImage;
    private GameCanvas gameListener;
    /**
     * State to go back to when leaving settings or help.
     */
    private int returnScreen;
    private Image flagImage;
    private Image backImage;
    private int[] scores;
    /**
     * Counts render calls spent on the splash screen.
     */
    private int splashFrames = 0;
    
    public MenuScreen(GameCanvas listener) {
        gameListener = listener;
        mainImage = GameUtil.loadImage("/main.png");
        frameHeight = mainImage.getHeight() / 7;
        gameImage = GameUtil.loadImage("/game.png");
        splashImage = GameUtil.loadImage("/splash.png");
        settingsImage = GameUtil.loadImage("/set.png");
        helpImage = GameUtil.loadImage("/help.png");
        flagImage = GameUtil.loadImage("/flag.png");
        backImage = GameUtil.loadImage("/back2.png");
        buttonImage = GameUtil.loadImage("/button.png");
        // Checked here and again when returning to the main menu, since a save can be written
        // during play.
        refreshSaveFlag();
    }

    private void refreshSaveFlag() {
        hasSave = new SaveStore().hasSave();
    }

    /**
     * Paints the full-screen background, then the flag marker 12 px left of x and spacing * index
     * below the top row: main menu item 3 puts it at (34, y + 51).
     */
    private void drawSelector(Graphics graphics, int x, int y, int spacing, int count, int index) {
        graphics.drawImage(backImage, 0, 0, 0);
        graphics.drawImage(flagImage, x - 12, y + spacing * index, 0);
    }

    private final void clearScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    private void drawMainMenu(Graphics graphics, int x, int y) {
        drawSelector(graphics, 46, y, 17, 7, menuCursor);
        // The menu image is a strip of 17 px rows, one per item, drawn at the same 17 px pitch.
        for (int i = 0; i < 7; i++) {
            GameUtil.drawImageClipped(graphics, mainImage, x, y + i * 17, 0, i * 17, mainImage.getWidth(), 17);
        }
        drawArrows(graphics, BUTTON_LEFT);
    }

    private void drawGameMenu(Graphics graphics, int x, int y) {
        drawSelector(graphics, 46, y, 17, 6, menuCursor);
        for (int i = 0; i < 6; i++) {
            GameUtil.drawImageClipped(graphics, gameImage, x, y + i * 17, 0, i * 17, gameImage.getWidth(), 17);
        }
        drawArrows(graphics, BUTTON_LEFT);
    }

    private void drawSettings(Graphics graphics, int x, int y) {
        drawSelector(graphics, 46, y, 25, 2, toggleIndex);
        for (int i = 0; i < 2; i++) {
            // Rows are read at a 17 px pitch but placed 25 px apart: row 1 comes from source y 17
            // and lands at y + 25.
            GameUtil.drawImageClipped(graphics, settingsImage, x, y + i * 25, 0, i * 17, settingsImage.getWidth(), 17);
        }
        drawArrows(graphics, BUTTON_BOTH);
    }

    private void drawHelp(Graphics graphics) {
        if (!helpOpen) {
            // Centres the topic list horizontally by the help image width and vertically as if it
            // were four main menu rows tall.
            int x = (screenWidth - helpImage.getWidth()) / 2;
            int y = (screenHeight - frameHeight * 4) / 2;
            drawHelpPanel(graphics, x, y);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            switch(helpPage) {
                case 0:
                    drawStory(graphics);
                    break;
                case 1:
                    drawRules(graphics);
                    break;
                case 2:
                    drawControls(graphics);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawHelpPanel(Graphics graphics, int x, int y) {
        drawSelector(graphics, 46, y, 25, 4, helpPage);
        // Three topics, story, rules and controls, matching helpPage 0 to 2.
        for (int i = 0; i < 3; i++) {
            GameUtil.drawImageClipped(graphics, helpImage, x, y + i * 25, 0, i * 17, helpImage.getWidth(), 17);
        }
        drawArrows(graphics, BUTTON_BOTH);
    }

    private void drawStory(Graphics graphics) {
        clearScreen(graphics);
        switch (textPage) {
            case 0:
                // Pages are slices of the text array: 0 to 8 for page 0, 8 to 16 for page 1, drawn
                // in red from y 30.
                GameUtil.drawTextLines(graphics, storyTexts, 0, 8, textLineY, font, 0xff0000);
                break;
            case 1:
                GameUtil.drawTextLines(graphics, storyTexts, 8, 16, textLineY, font, 0xff0000);
                break;
            case 2:
                GameUtil.drawTextLines(graphics, storyTexts, 16, 24, textLineY, font, 0xff0000);
                break;
            default:
                break;
        }
        // Text pages show only the bottom-right glyph, matching the back key.
        drawArrows(graphics, BUTTON_RIGHT);
    }

    private void drawRules(Graphics graphics) {
        clearScreen(graphics);
        switch (textPage) {
            case 0:
                GameUtil.drawTextLines(graphics, rulesTexts, 0, 8, textLineY, font, 0xff0000);
                break;
            case 1:
                GameUtil.drawTextLines(graphics, rulesTexts, 8, 16, textLineY, font, 0xff0000);
                break;
            default:
                break;
        }
        drawArrows(graphics, BUTTON_RIGHT);
    }

    private void drawControls(Graphics graphics) {
        clearScreen(graphics);
        switch (textPage) {
            case 0:
                GameUtil.drawTextLines(
                        graphics, controlTexts, 0, 8, textLineY, font, 0xff0000);
                break;
            case 1:
                GameUtil.drawTextLines(
                        graphics, controlTexts, 8, 16, textLineY, font, 0xff0000);
                break;
            default:
                break;
        }
        drawArrows(graphics, BUTTON_RIGHT);
    }

    private void loadScores() {
        // Reloaded from ScoreStore on every visit to the score screen.
        scores = new ScoreStore().load();
    }

    private final void drawScores(Graphics graphics, int margin, int top, int gap) {
        clearScreen(graphics);
        graphics.setColor(0xff0000);
        // Five rows share the height between top and bottom margins: with top 30, (208 - 60) / 5
        // gives 29 px per row, the fraction dropped.
        int rowStep = (screenHeight - top * 2) / 5;
        graphics.setFont(font);
        for (int index = 0; index < scores.length; index++) {
            // Measured so each score is right-aligned: its x is 176 - margin - width.
            int stringWidth = font
                    .stringWidth(Integer.toString(scores[index]));
            // Rank numbers start at 1 on the left margin.
            graphics.drawString((index + 1) + ".", margin, top + rowStep * index, 0);
            graphics.drawString(Integer.toString(scores[index]),
                    screenWidth - margin - stringWidth, top + rowStep * index, 0);
        }
        drawArrows(graphics, BUTTON_RIGHT);
    }

    public void render(Graphics graphics) {
        switch (screenState) {
            // The splash lasts 15 render calls, then its image is released and the main menu takes
            // over.
            case STATE_SPLASH:
                // Reloaded only if the image was released earlier.
                if (splashImage == null) {
                    splashImage = GameUtil.loadImage("/images/splash.png");
                }
                graphics.drawImage(splashImage, 0, 0, 0);
                splashFrames++;
                if (splashFrames >= 15) {
                    splashImage = null;
                    screenState = STATE_MAIN_MENU;
                    splashFrames = 0;
                }
                break;
            case STATE_MAIN_MENU:
                // Menus are centred: x = (176 - image width) / 2, and y leaves equal space above
                // and below seven rows.
                int x = (screenWidth - mainImage.getWidth()) / 2;
                int y = (screenHeight - frameHeight * 7) / 2;
                drawMainMenu(graphics, x, y);
                break;
            case STATE_SET_MENU:
                x = (screenWidth - settingsImage.getWidth()) / 2;
                y = (screenHeight - 2 * frameHeight) / 2;
                drawSettings(graphics, x, y);
                break;
            case STATE_HELP:
                drawHelp(graphics);
                break;
            case STATE_GAME_MENU:
                x = (screenWidth - gameImage.getWidth()) / 2;
                y = (screenHeight - frameHeight * 6) / 2;
                drawGameMenu(graphics, x, y);
                break;
            case STATE_SCORE:
                drawScores(graphics, 25, 30, 30);
                break;
            case STATE_INTRO:
                drawIntro(graphics);
                break;
            default:
                break;
        }
    }

    private void drawIntro(Graphics graphics) {
        clearScreen(graphics);
        switch (introPage) {
            case 0:
                GameUtil.drawTextLines(
                        graphics, GameUtil.developerInfo, 0, 8, textLineY, font, 0xff0000);
                break;
            case 1:
                GameUtil.drawTextLines(
                        graphics, GameUtil.developerInfo, 8, 16, textLineY, font, 0xff0000);
                break;
            default:
                break;
        }
        drawArrows(graphics, BUTTON_RIGHT);
    }

    public void handleKey(int key) {
        if (screenState == STATE_SPLASH) {
            // Any key ends the splash early and is otherwise ignored.
            splashImage = null;
            screenState = STATE_MAIN_MENU;
            return;
        }
        switch (screenState) {
            case STATE_MAIN_MENU:
                switch (key) {
                    // Key 1 moves up and 6 down, the Canvas UP and DOWN codes; adding 6 mod 7
                    // steps back with wrap, so 0 goes to 6.
                    case 1:
                        // Without a save, item 1 is skipped: up from 2 lands on 0 and down from 0
                        // lands on 2.
                        if (menuCursor == 2 && !hasSave) {
                            menuCursor = 0;
                        } else {
                            menuCursor = (menuCursor + 6) % 7;
                        }
                        break;
                    case 6:
                        if (menuCursor == 0 && !hasSave) {
                            menuCursor = 2;
                        } else {
                            menuCursor = (menuCursor + 1) % 7;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case STATE_SET_MENU:
                switch (key) {
                    case 1:
                        // Both directions flip between the two options.
                        toggleIndex = (toggleIndex + 1) % 2;
                        break;
                    case 6:
                        toggleIndex = (toggleIndex + 1) % 2;
                        break;
                    default:
                        break;
                }
                break;
            case STATE_HELP:
                if (!helpOpen) {
                    switch (key) {
                        case 1:
                            // Adding 2 mod 3 steps back with wrap: topic 0 goes to 2.
                            helpPage = (helpPage + 2) % 3;
                            break;
                        case 6:
                            helpPage = (helpPage + 1) % 3;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (helpPage) {
                        case 0:
                        case 1:
                        case 2:
                            switch (key) {
                                case 1:
                                    // Inside a topic the page is clamped to 0 or 1, not wrapped.
                                    if (textPage > 0) {
                                        textPage--;
                                    }
                                    break;
                                case 6:
                                    if (textPage < 1) {
                                        textPage++;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case STATE_GAME_MENU:
                switch (key) {
                    case 1:
                        // With saving disabled, item 1 is skipped the same way the main menu skips
                        // load; adding 5 mod 6 steps back with wrap.
                        if (!saveItemEnabled && menuCursor == 2) {
                            menuCursor = 0;
                        } else {
                            menuCursor = (menuCursor + 5) % 6;
                        }
                        break;
                    case 6:
                        if (!saveItemEnabled && menuCursor == 0) {
                            menuCursor = 2;
                        } else {
                            menuCursor = (menuCursor + 1) % 6;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case STATE_INTRO:
                switch (key) {
                    case 1:
                        if (introPage > 0) {
                            introPage--;
                        }
                        break;
                    case 6:
                        if (introPage < 1) {
                            introPage++;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Key 8 (Canvas FIRE) or -6 confirms the item under the cursor.
        if (8 == key || key == -6) {
            switch (screenState) {
                case STATE_MAIN_MENU:
                    switch (menuCursor) {
                        case 0:
                            handleCommand("新游戏");
                            break;
                        case 1:
                            handleCommand("载入进度");
                            break;
                        case 2:
                            // Settings and help remember the opening menu so confirm or back
                            // returns to it.
                            returnScreen = screenState;
                            screenState = STATE_SET_MENU;
                            break;
                        case 3:
                            returnScreen = screenState;
                            screenState = STATE_HELP;
                            break;
                        case 4:
                            // Scores are loaded before switching so drawScores has data on its
                            // first call.
                            loadScores();
                            screenState = STATE_SCORE;
                            break;
                        case 5:
                            // Developer info always opens at its first page.
                            introPage = 0;
                            screenState = STATE_INTRO;
                            break;
                        case 6:
                            handleCommand("退出游戏");
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_SET_MENU:
                    // Confirm commits the toggle: index 0 means sound on.
                    if (toggleIndex == 0) {
                        soundOn = true;
                    } else {
                        soundOn = false;
                    }
                    screenState = returnScreen;
                    break;
                case STATE_HELP:
                    if (!helpOpen) {
                        // Opening a topic starts it at page 0.
                        textPage = 0;
                        helpOpen = true;
                    }
                    break;
                case STATE_GAME_MENU:
                    switch (menuCursor) {
                        case 0:
                            handleCommand("继续游戏");
                            break;
                        case 1:
                            // Disabling the entry and moving the cursor to 0 keeps item 1
                            // unreachable until handleCommand reopens the in-game menu.
                            saveItemEnabled = false;
                            menuCursor = 0;
                            handleCommand("保存进度");
                            break;
                        case 2:
                            returnScreen = screenState;
                            screenState = STATE_SET_MENU;
                            break;
                        case 3:
                            returnScreen = screenState;
                            screenState = STATE_HELP;
                            break;
                        case 4:
                            handleCommand("主菜单");
                            break;
                        case 5:
                            handleCommand("退出游戏");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Key -7 backs out of the current screen.
        if (key == -7) {
            switch (screenState) {
                case STATE_SET_MENU:
                    // Backing out of settings discards the pending toggle by resetting it from the
                    // stored setting.
                    if (soundOn) {
                        toggleIndex = 0;
                    } else {
                        toggleIndex = 1;
                    }
                    screenState = returnScreen;
                    break;
                case STATE_HELP:
                    // Back first closes an open topic; a second back leaves help and resets the
                    // topic choice to story.
                    if (helpOpen) {
                        helpOpen = false;
                    } else {
                        helpPage = 0;
                        screenState = returnScreen;
                    }
                    break;
                case STATE_SCORE:
                    // Scores and developer info are opened only from the main menu, so back always
                    // returns there.
                    screenState = STATE_MAIN_MENU;
                    break;
                case STATE_INTRO:
                    screenState = STATE_MAIN_MENU;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Commands are matched by exact string and unmatched ones are ignored; game actions go to the
     * GameCanvas, while 主菜单 and 游戏菜单 change only this menu's own state.
     */
    public void handleCommand(String command) {
        if (command.equals("新游戏")) {
            gameListener.handleCommand("新游戏");
        }
        else if (command.equals("继续游戏")) {
            gameListener.handleCommand("继续游戏");
        }
        else if (command.equals("主菜单")) {
            // Rechecks for a save, since play may have just written one.
            refreshSaveFlag();
            menuCursor = 0;
            screenState = STATE_MAIN_MENU;
        }
        else if (command.equals("游戏菜单")) {
            // Reopening the in-game menu re-enables the save entry.
            saveItemEnabled = true;
            menuCursor = 0;
            screenState = STATE_GAME_MENU;
        }
        else if (command.equals("保存进度")) {
            gameListener.handleCommand("保存进度");
        }
        else if (command.equals("载入进度")) {
            gameListener.handleCommand("载入进度");
        }
        else if (command.equals("退出游戏")) {
            gameListener.handleCommand("退出游戏");
        }
    }

    /**
     * Reports the committed setting, not a toggle still pending on the settings screen.
     */
    public final boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Glyphs sit on the bottom row at y 196: the left one at x 5 from source x 0, the right one at
     * x 160 from source x 11, each 11 by 12.
     */
    private final void drawArrows(Graphics graphics, byte arrowType) {
        switch (arrowType) {
            case BUTTON_LEFT:
                GameUtil.drawImageClipped(graphics, buttonImage, 5, 206 - 10, 0, 0, 11, 12);
                break;
            case BUTTON_RIGHT:
                GameUtil.drawImageClipped(
                        graphics, buttonImage, screenWidth - 16, 206 - 10, 11, 0, 11,
                        12);
                break;
            case BUTTON_BOTH:
                GameUtil.drawImageClipped(graphics, buttonImage, 5, 206 - 10, 0, 0, 11, 12);
                GameUtil.drawImageClipped(
                        graphics, buttonImage, screenWidth - 16, 206 - 10, 11, 0, 11,
                        12);
                break;
            default:
                break;
        }
    }
}
