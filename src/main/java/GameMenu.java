/*
 * Draws and drives the menu screens of a 128×160 game (splash, main menu, settings, help, in-game
 * menu, score list and ending credits) as one state machine held in state. The owning GameCanvas
 * calls paint each frame and handleKey for each key. handleKey first moves the cursor for the
 * current state, then acts on confirm (codes 8 or -6) and back (-7), and passes game-level actions
 * to the canvas through handleCommand. returnState records which menu opened settings or help, so
 * leaving them returns there. The splash ends on its own after a set number of paint calls, or on
 * any key.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu {
    //按钮方向
    private final byte BUTTON_LEFT = 1;
    private final byte BUTTON_RIGHT = 2;
    private final byte BUTTON_BOTH = 3;
    //状态
    private int state = 1;
    /**
     * Cursor row shared by the main menu (0–6) and the in-game menu (0–5); handleCommand resets it
     * to 0 whenever it switches between them.
     */
    private int selectedIndex;
    //图片
    private Image mainImage;
    /**
     * Each menu image is a vertical stack of 17-pixel-high item strips, and the draw methods cut
     * out one strip per row.
     */
    private Image gameImage;
    /**
     * Set to null when the splash ends, either by timeout in paint or by a key in handleKey.
     */
    private Image splashImage;
    private Image setImage;
    private Image helpImage; // 帮助第一级菜单
    private Image flagImage;
    private Image backImage;
    private Image buttonImage;//按钮图标
    /**
     * Fixed screen size that every centring calculation here uses.
     */
    private final int screenWidth = 128;
    private final int screenHeight = 160;
    private final Font font = GameUtil.smallFont;
    /**
     * Whether a saved game exists, read from SaveStore at construction and on each return to the
     * main menu. When false, the main-menu cursor skips row 1.
     */
    private boolean hasSave = false;
    /**
     * Cleared when the in-game save item is chosen, so the in-game cursor then skips row 1 until
     * handleCommand("游戏菜单") sets it again.
     */
    private boolean saveItemEnabled = true;
    /**
     * Settings cursor, where 0 means sound on and 1 means off. Confirm copies it into
     * soundEnabled; back resets it from soundEnabled, which discards an unconfirmed change.
     */
    private int soundToggleIndex;
    private boolean soundEnabled = true;
    /**
     * False while the help topic list is shown and true while the text of the topic in helpPage is
     * shown; the right soft key steps back from true to false.
     */
    private boolean helpShowing = false;
    private int helpPage = 0; // 帮助页: 0-故事背景, 1-游戏规则, 2-菜单操作

    /**
     * Controls help text, which drawControls pages by passing the index ranges 0–8 and 8–16 to
     * GameUtil.drawTextLines.
     */
    private final String[] menuTexts = {
            "T菜单操作",
            "上/下键：移动光标",
            "左软/确定键：确定",
            "右软键：返回",
            "T游戏操作",
            "4/左键：左移主角",
            "6/右键：右移主角",
            "2/上键：主角上移",
            "5/确定键：攻击",
            "3键：释放必杀",
            "#键：保存游戏",
            "左软键：调出菜单"
    };
    /**
     * Story text, one short line per entry, paged by drawStory in blocks of eight indexes chosen
     * by textPage.
     */
    private final String[] storyTexts = {
            "魔界之王索伦一直觊", //1
            "觎着整个世界的统治", //2
            "权，只是他的计划一", //3
            "直受到了封印魔界出", //4
            "口的“幻之水晶石”", //5
            "的阻挠。随着时间的", //6
            "流逝，索伦逐渐引诱", //7
            "心怀邪恶之心的人间", //8
            "界生物走向堕落，规", //9
            "模庞大的魔界军团战", //10
            "胜了的神界守卫，控", //11
            "制了水晶石。人间界", //12
            "神兽虹受到神界召唤，", //13
            "重还法比亚大陆，寻", //14
            "找失落的水晶石。" //15
    };
    /**
     * Rules text, paged the same way by drawRules over two pages.
     */
    private final String[] rulesTexts = {
            "玩家扮演神兽虹，冒", //1
            "险收集水晶。按5键", //2
            "或者确定键对敌人发", //3
            "动攻击，当能量槽充", //4
            "满时，可按3键释放", //5
            "超必杀，消灭身边一", //6
            "定范围内的全部敌人。", //7
            "每关取得全部的五颗", //8
            "水晶，游戏过关。取", //9
            "得全部的二十五水晶", //10
            "游戏通关，失去三条", //11
            "生命，游戏失败。" //12
    };
    /**
     * Page within the open help topic. handleKey keeps it at 0 or 1 and resets it to 0 each time a
     * topic is opened.
     */
    private int textPage = 0;
    private final int maxGameItems = 10;
    private final int maxSetItems = 10;
    /**
     * Page of the ending credits, 0 or 1, reset to 0 each time the ending is opened from the main
     * menu.
     */
    private int endingPage = 0;
    //游戏状态
    private final byte STATE_SPLASH = 1;
    private final byte STATE_MAIN_MENU = 2;
    private final byte STATE_SET_MENU = 3;
    private final byte STATE_HELP = 4;
    private final byte STATE_GAME_MENU = 5;
    private final byte STATE_SCORE = 6;
    private final byte STATE_ENDING = 7;
    /**
     * Menu state to go back to when settings or help is left; it is set just before either of them
     * is entered.
     */
    private int returnState;
    //排行榜数据
    private int[] scores;
    /**
     * Counts paint calls in the splash state. Reaching SPLASH_DISPLAY_TIME (15) switches to the
     * main menu, so the splash lasts 15 frames at whatever rate paint is called.
     */
    private int splashFrames = 0;
    private static final int SPLASH_DISPLAY_TIME = 15; // 启动界面显示时间（帧数）
    /**
     * Receives game-level commands such as new game, load, save and quit through its
     * handleCommand.
     */
    private GameCanvas listener;
    private int rowHeight;
    /**
     * Loads all menu images and reads the save flag. mainImage must load first, because rowHeight
     * is taken from its height.
     */
    public GameMenu(GameCanvas listener) {
        this.listener = listener;
        //初始化主菜单图片
        mainImage = GameUtil.loadImage("/main.png");
        // 从主菜单元素获取高度信息
        // One row per main menu item. This value also centres the settings, help and in-game
        // menus. For example, a 119-pixel-high main.png gives 17, the strip height drawMainMenu
        // cuts.
        rowHeight = mainImage.getHeight() / 7;

        gameImage = GameUtil.loadImage("/game.png");
        //加载启动图片
        splashImage = GameUtil.loadImage("/splash.png");
        //加载设置菜单图片
        setImage = GameUtil.loadImage("/set.png");
        //加载帮助图片
        helpImage = GameUtil.loadImage("/help.png");
        //加载游标
        flagImage = GameUtil.loadImage("/flag.png");
        backImage = GameUtil.loadImage("/back2.png");
        buttonImage = GameUtil.loadImage("/button.png");
        // Read here so the main menu already skips the load item on its first frame if nothing is
        // saved.
        refreshSaveFlag();
    }

    /**
     * 刷新存档状态
     */
    private void refreshSaveFlag() {
        // A new SaveStore is made on each call, and the result stays cached in hasSave until the
        // next refresh.
        hasSave = (new SaveStore()).hasSave();
    }

    /**
     * Draws the backdrop over the whole screen first, which also wipes the previous frame, then
     * draws the flag 34 pixels left of x on row curIndex, stepping size pixels per row down from
     * y. Example: x 46, y 20, size 17 and row 3 put the flag at (12, 71).
     */
    private void drawCursor(Graphics g, int x, int y, int size, int totalItems, int curIndex) {
        g.drawImage(backImage, 0, 0, 0);
        g.drawImage(flagImage, x - 12 - 10 - 12, y + size * curIndex, 0);
    }

    /**
     * 清空屏幕
     *
     * @param g
     */
    private final void clearScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    //绘制主菜单
    private void drawMainMenu(Graphics g, int x, int y) {
        // 菜单项
        // 菜单等高
        drawCursor(g, 46, y, 17, 7, selectedIndex);
        // 绘制菜单项图标
        for (int i = 0; i < 7; i++) {
            // Row i is the 17-pixel strip starting at i*17 in main.png, drawn at the same offset
            // below y, so the column of items is assembled from seven clipped draws.
            GameUtil.drawImageClipped(g, mainImage, x, y + i * 17,
                    0, i * 17,
                    mainImage.getWidth(), 17);
        }
        // Only the left icon is shown, because the main menu confirms with the left soft key and
        // has no back action.
        drawArrowButtons(g, BUTTON_LEFT);
    }

    // 绘制游戏中菜单 -
    private void drawGameMenu(Graphics g, int x, int y) {
        // 菜单项
        // 菜单等高
        drawCursor(g, 46, y, 17, 6, selectedIndex);
        // 绘制菜单项图标
        for (int i = 0; i < 6; i++) {
            // Same strip layout as the main menu, with six rows taken from game.png.
            GameUtil.drawImageClipped(g, gameImage, x, y + i * 17,
                    0, i * 17,
                    gameImage.getWidth(), 17);
        }
        drawArrowButtons(g, BUTTON_LEFT);
    }

    /**
     * 绘制设置菜单
     *
     * @param g
     * @param y
     */
    private void drawSetMenu(Graphics g, int x, int y) {
        // 菜单项
        // 菜单等高
        drawCursor(g, 46, y, 25, 2, soundToggleIndex);
        // 绘制菜单项图标
        for (int i = 0; i < 2; i++) {
            // Source strips are 17 pixels apart in set.png but are placed 25 pixels apart on
            // screen, matching the 25-pixel cursor step passed to drawCursor.
            GameUtil.drawImageClipped(g, setImage, x, y + i * 25,
                    0, i * 17,
                    setImage.getWidth(), 17);
        }
        // Both icons are shown: confirm applies the sound choice and back discards it.
        drawArrowButtons(g, BUTTON_BOTH);
    }

    /**
     * 绘制当前帮助界面
     *
     * @param g
     */
    private void drawHelp(Graphics g) {
        // While no topic is open, the topic list is centred as if it had four rows of rowHeight.
        // Otherwise the screen is cleared to black and the topic chosen by helpPage is drawn.
        if (!helpShowing) {
            int x = (screenWidth - helpImage.getWidth()) / 2;
            int y = (screenHeight - 4 * rowHeight) / 2;
            drawHelpPages(g, x, y);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            switch (helpPage) {
                case 0:
                    drawStory(g);
                    break;
                case 1:
                    drawRules(g);
                    break;
                case 2:
                    drawControls(g);
                    break;
            }
        }
    }

    /**
     * Three topic strips 25 pixels apart, with the cursor on helpPage, which handleKey keeps in
     * 0–2.
     */
    private void drawHelpPages(Graphics g, int x, int y) {
        // 菜单项
        // 菜单等高
        drawCursor(g, 46, y, 25, 4, helpPage);
        // 绘制菜单项图标
        for (int i = 0; i < 3; i++) {
            GameUtil.drawImageClipped(g, helpImage, x, y + i * 25,
                    0, i * 17,
                    helpImage.getWidth(), 17);
        }
        drawArrowButtons(g, BUTTON_BOTH);
    }

    /**
     * textPage selects which block of eight story indexes GameUtil.drawTextLines renders, in red
     * (0xff0000).
     */
    private void drawStory(Graphics g) {
        clearScreen(g);
        switch (textPage) {
            case 0:
                GameUtil.drawTextLines(g, storyTexts, 0, 8, 10, font, 0xff0000);
                break;
            case 1:
                GameUtil.drawTextLines(g, storyTexts, 8, 16, 10, font, 0xff0000);
                break;
            case 2:
                GameUtil.drawTextLines(g, storyTexts, 16, 24, 10, font, 0xff0000);
                break;
        }
        // Only the right icon is shown, since the right soft key closes the text.
        drawArrowButtons(g, BUTTON_RIGHT);
    }

    /**
     * Two pages of rules, selected by textPage as in drawStory.
     */
    private void drawRules(Graphics g) {
        clearScreen(g);
        switch (textPage) {
            case 0:
                GameUtil.drawTextLines(g, rulesTexts, 0, 8, 10, font, 0xff0000);
                break;
            case 1:
                GameUtil.drawTextLines(g, rulesTexts, 8, 16, 10, font, 0xff0000);
                break;
        }
        drawArrowButtons(g, BUTTON_RIGHT);
    }

    /**
     * Two pages of controls text, selected by textPage as in drawStory.
     */
    private void drawControls(Graphics g) {
        clearScreen(g);
        switch (textPage) {
            case 0:
                GameUtil.drawTextLines(g, menuTexts, 0, 8, 10, font, 0xff0000);
                break;
            case 1:
                GameUtil.drawTextLines(g, menuTexts, 8, 16, 10, font, 0xff0000);
                break;
        }
        drawArrowButtons(g, BUTTON_RIGHT);
    }

    /**
     * 加载分数榜数据
     */
    private void loadScores() {
        // Called each time the score screen opens, so it shows the stored list as it is at that
        // moment; drawScores relies on scores being non-null.
        ScoreStore store = new ScoreStore();
        scores = store.load();
    }

    /**
     * 绘制分数榜界面
     *
     * @param g
     */
    private final void drawScores(Graphics g, int x, int y, int rowHeight) {
        // Rows are spaced evenly: gap is a fifth of the height left after a margin of y at the top
        // and bottom. With y 10, gap = (160 - 20) / 5 = 28, so entries sit at 10, 38, 66 and so
        // on. Each row prints its 1-based rank at x and its score right-aligned to screenWidth -
        // x.
        clearScreen(g);
        g.setColor(0xff0000);
        int gap = (screenHeight - 2 * y) / 5; //分数行间距
        g.setFont(font);
        //绘制分数
        for (int i = 0; i < scores.length; i++) {
            String text = Integer.toString(scores[i]);
            int width = font.stringWidth(text);
            g.drawString((i + 1) + ".", x, y + gap * i, 0);
            g.drawString(text, screenWidth - x - width, y + gap * i, 0);
        }
        //绘制按钮图标
        drawArrowButtons(g, BUTTON_RIGHT);
    }

    /**
     * 绘制菜单
     *
     * @param g
     */
    public void paint(Graphics g) {
        // Each menu is centred vertically from its item count times rowHeight: 7 for the main
        // menu, 2 for settings and 6 for the in-game menu. With rowHeight 17, the main menu starts
        // at y = (160 - 119) / 2 = 20.
        switch (state) {
            case STATE_SPLASH:
                // 启动界面使用优化后的绘制方式
                if (splashImage == null) {
                    // When splashImage is null while the splash state is active, it is reloaded
                    // here from another path so the splash can still be drawn.
                    splashImage = GameUtil.loadImage("/images/splash.png");
                }
                g.drawImage(splashImage, 0, 0, 0);
                // 启动界面计时
                splashFrames++;
                // After 15 paint calls the image is released, and the next paint draws the main
                // menu.
                if (splashFrames >= SPLASH_DISPLAY_TIME) {
                    // 释放启动界面图片资源
                    splashImage = null;
                    // 切换到主菜单
                    state = STATE_MAIN_MENU;
                    splashFrames = 0;
                }
                break;
            case STATE_MAIN_MENU:
                int x = (screenWidth - mainImage.getWidth()) / 2;
                int y = (screenHeight - 7 * rowHeight) / 2;
                drawMainMenu(g, x, y);
                break;
            case STATE_SET_MENU:
                x = (screenWidth - setImage.getWidth()) / 2;
                y = (screenHeight - 2 * rowHeight) / 2;
                drawSetMenu(g, x, y);
                break;
            case STATE_HELP:
                drawHelp(g);
                break;
            case STATE_GAME_MENU:
                x = (screenWidth - gameImage.getWidth()) / 2;
                y = (screenHeight - 6 * rowHeight) / 2;
                drawGameMenu(g, x, y);
                break;
            case STATE_SCORE:

                // Uses 15-pixel side margins and a 10-pixel top margin.
                drawScores(g, 15, 10, 30);
                break;
            case STATE_ENDING:
                drawEnding(g);
                break;
        }
    }

    /**
     * endingPage picks which of the two blocks of GameUtil.developerInfo is drawn.
     */
    private void drawEnding(Graphics g) {
        clearScreen(g);
        switch (endingPage) {
            case 0:
                GameUtil.drawTextLines(g, GameUtil.developerInfo, 0, 8, 10, font, 0xff0000);
                break;
            case 1:
                GameUtil.drawTextLines(g, GameUtil.developerInfo, 8, 16, 10, font, 0xff0000);
                break;

        }
        drawArrowButtons(g, BUTTON_RIGHT);
    }

    /**
     * 处理事件
     *
     * @param keyCode 键码
     */
    public void handleKey(int keyCode) {
        // 启动界面直接进入主菜单
        if (state == STATE_SPLASH) {
            // Any key ends the splash, and the key is consumed so that it does not also act on the
            // main menu.
            splashImage = null;
            state = STATE_MAIN_MENU;
            return; // 直接返回，不处理其他按键
        }
        // The first pass moves the cursor; in every menu here, key code 1 is up and 6 is down.
        switch (state) {
            case STATE_MAIN_MENU:
                switch (keyCode) {
                    case 1: // 上
                        // Without a save, up from row 2 jumps to 0 and down from 0 jumps to 2, so
                        // row 1 (load) is never reached. Otherwise (i + 6) % 7 steps up with wrap,
                        // so 0 becomes 6.
                        if (selectedIndex == 2 && !hasSave) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex = (selectedIndex + 6) % 7;
                        }
                        break;
                    case 6: // 下
                        if (selectedIndex == 0 && !hasSave) {
                            selectedIndex = 2;
                        } else {
                            selectedIndex = (selectedIndex + 1) % 7;
                        }
                        break;
                }
                break;
            case STATE_GAME_MENU:
                switch (keyCode) {
                    case 1: // 上
                        // After saving, saveItemEnabled is false and item 1 (save) is skipped the
                        // same way. (i + 5) % 6 wraps 0 to 5.
                        if (!saveItemEnabled && selectedIndex == 2) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex = (selectedIndex + 5) % 6;
                        }
                        break;
                    case 6: // 下
                        // While saving is disabled, down from row 0 jumps over the save row to row
                        // 2.
                        if (!saveItemEnabled && selectedIndex == 0) {
                            selectedIndex = 2;
                        } else {
                            selectedIndex = (selectedIndex + 1) % 6;
                        }
                        break;
                }
                break;
            case STATE_HELP:
                // Inside a topic, up and down turn the text page between 0 and 1, and all three
                // topics share the same paging.
                if (helpShowing) {// 展示之中
                    // 页面翻页
                    switch (helpPage) {
                        case 0: // 故事背景
                        case 1: // 游戏规则
                        case 2: // 菜单操作
                            switch (keyCode) {
                                case 1: // 上
                                    if (textPage > 0) {
                                        textPage--;
                                    }
                                    break;
                                case 6: // 下
                                    if (textPage < 1) {
                                        textPage++;
                                    }
                                    break;
                            }
                            break;
                    }
                } else { // 主菜单光标
                    switch (keyCode) {
                        case 1: // 上
                            // (p + 2) % 3 steps up with wrap over the three topics, so 0 becomes
                            // 2.
                            helpPage = (helpPage + 2) % 3;
                            break;
                        case 6: // 下
                            helpPage = (helpPage + 1) % 3;
                            break;
                    }
                }
                break;
            case STATE_SET_MENU:
                switch (keyCode) {
                    case 1: // 上
                        // With only two items, up and down both just flip between 0 and 1.
                        soundToggleIndex = (soundToggleIndex + 1) % 2;
                        break;
                    case 6: // 下
                        soundToggleIndex = (soundToggleIndex + 1) % 2;
                        break;
                }
                break;
            case STATE_ENDING:
                switch (keyCode) {
                    case 1: // 上
                        // The ending pages are clamped to 0–1 without wrapping.
                        if (endingPage > 0) {
                            endingPage--;
                        }
                        break;
                    case 6: // 下
                        if (endingPage < 1) {
                            endingPage++;
                        }
                        break;
                }
                break;
        }
        // 检查是否按下了确定键（确定键或左软键）

        if (8 == keyCode || keyCode == -6) {
            switch (state) {
                case STATE_MAIN_MENU:
                    switch (selectedIndex) {
                        case 0:
                            handleCommand("新游戏");
                            break;
                        case 1:
                            handleCommand("载入进度");
                            break;
                        case 2:
                            // Remembers the main menu so that leaving settings returns here.
                            returnState = state;
                            state = STATE_SET_MENU;
                            break;
                        case 3:
                            returnState = state;
                            state = STATE_HELP;
                            break;
                        case 4:
                            // Scores are read just before the screen opens. Back from the score
                            // screen always goes to the main menu, so returnState is left
                            // unchanged.
                            loadScores();
                            state = STATE_SCORE;
                            break;
                        case 5:
                            endingPage = 0;
                            state = STATE_ENDING;
                            break;
                        case 6:
                            handleCommand("退出游戏");
                            break;
                    }
                    break;
                case STATE_SET_MENU:
                    // Confirm stores the choice and leaves settings at once.
                    if (soundToggleIndex == 0) {
                        soundEnabled = true;
                    } else {
                        soundEnabled = false;
                    }
                    state = returnState;
                    break;
                case STATE_HELP:
                    // Opening a topic always starts at its first page, and a confirm while text is
                    // shown does nothing.
                    if (!helpShowing) { //未展示
                        textPage = 0;
                        helpShowing = true;
                    }
                    break;
                case STATE_GAME_MENU:
                    switch (selectedIndex) {
                        case 0:
                            handleCommand("继续游戏");
                            break;
                        case 1:
                            // Save is disabled and the cursor is moved to row 0 before the canvas
                            // saves, so afterwards the in-game cursor neither sits on the save row
                            // nor returns to it.
                            saveItemEnabled = false;
                            selectedIndex = 0;
                            handleCommand("保存进度");
                            break;
                        case 2:
                            returnState = state;
                            state = STATE_SET_MENU;
                            break;
                        case 3:
                            returnState = state;
                            state = STATE_HELP;
                            break;
                        case 4:
                            handleCommand("主菜单");
                            break;
                        case 5:
                            handleCommand("退出游戏");
                            break;
                    }
                    break;
            }
        }
        // 检查是否按下了返回键（右软键）
        if (keyCode == -7) {
            switch (state) {
                case STATE_SET_MENU:
                    // 根据当前的音效状态，更新光标位置
                    if (soundEnabled) {
                        soundToggleIndex = 0;
                    } else {
                        soundToggleIndex = 1;
                    }
                    state = returnState;
                    break;
                case STATE_HELP:
                    // Back from a topic's text returns to the topic list; back from the list
                    // resets it to the first topic and leaves help.
                    if (helpShowing) { // 展示之中
                        helpShowing = false;
                    } else {
                        helpPage = 0;
                        state = returnState;
                    }
                    break;
                case STATE_SCORE:
                    state = STATE_MAIN_MENU;
                    break;
                case STATE_ENDING:
                    state = STATE_MAIN_MENU;
                    break;
            }
        }
    }

    /**
     * 处理指令
     *
     * @param command
     */
    public void handleCommand(String command) {
        // Commands for the game itself go straight to the canvas. 主菜单 and 游戏菜单 only change menu
        // state here, and any unmatched string does nothing.
        if (command.equals("新游戏")) {
            listener.handleCommand("新游戏");
        } else if (command.equals("继续游戏")) {
            listener.handleCommand("继续游戏");
        } else if (command.equals("主菜单")) {
            // Refreshing here lets a save made during play enable the load item.
            refreshSaveFlag();
            selectedIndex = 0;
            state = STATE_MAIN_MENU;
        } else if (command.equals("游戏菜单")) {
            // Save is offered again each time the in-game menu opens.
            saveItemEnabled = true;
            selectedIndex = 0;
            state = STATE_GAME_MENU;
        } else if (command.equals("保存进度")) {
            listener.handleCommand("保存进度");
        } else if (command.equals("载入进度")) {
            listener.handleCommand("载入进度");
        }
        // 退出游戏
        else if (command.equals("退出游戏")) {
            listener.handleCommand("退出游戏");
        }
    }

    /**
     * 是否开启声音
     *
     * @return
     */
    public final boolean isSoundEnabled() {
        // Only a confirmed settings choice changes this value; moving the settings cursor alone
        // does not.
        return soundEnabled;
    }

    /**
     * 绘制左右方向按钮
     */
    private final void drawArrowButtons(Graphics g, byte direction) {
        // button.png holds two 11×12 icons side by side. The left icon, at source x 0, is drawn 5
        // pixels from the left edge; the right icon, at source x 11, is drawn 16 pixels from the
        // right edge. Both sit in the bottom 12 pixels.
        switch (direction) {
            case BUTTON_LEFT: // 左按钮
                GameUtil.drawImageClipped(g, buttonImage,
                        5, screenHeight - 12,
                        0, 0, 11, 12);
                break;
            case BUTTON_RIGHT: // 右按钮
                GameUtil.drawImageClipped(g, buttonImage,
                        screenWidth - 16, screenHeight - 12,
                        11, 0, 11, 12);
                break;
            case BUTTON_BOTH: // 左右按钮
                GameUtil.drawImageClipped(g, buttonImage,
                        5, screenHeight - 12,
                        0, 0, 11, 12);
                GameUtil.drawImageClipped(g, buttonImage,
                        screenWidth - 16, screenHeight - 12,
                        11, 0, 11, 12);
                break;
        }
    }
}
