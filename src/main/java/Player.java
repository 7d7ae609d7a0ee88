/*
 * Runs the player sprite as a small state machine, where key presses in idle state 4 start running
 * (1), an attack (3) or a power move (5). handleMovement steps the sprite while running, and each
 * draw call renders the matching image strip, advances or ends the animation, and ticks cooldown
 * and energy. While idle, draw records the map view and the sprite's x and y so that restore can
 * return there after a reset. saveState and loadState put hp, cooldown and reserve after the
 * Sprite fields. Effects, sound, sparks, flashes and dialogs go through the shared game object.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Sprite {
    public Player() {
        if (runFrames == null) {
            // Array order is not direction order: draw uses runFrames[3] for direction 1, [1] for
            // 2, [0] for 3 and [2] for 4.
            runFrames = new Image[4];
            runFrames[0] = GameUtil.loadImage("/run1.png");
            runFrames[1] = GameUtil.loadImage("/run2.png");
            runFrames[2] = GameUtil.loadImage("/run3.png");
            runFrames[3] = GameUtil.loadImage("/run4.png");
        }

        if (attackFrames == null) {
            // draw uses attackFrames[3] for direction 1, [2] for 2, [0] for 3 and [1] for 4.
            attackFrames = new Image[4];
            attackFrames[0] = GameUtil.loadImage("/stay0.png");
            attackFrames[1] = GameUtil.loadImage("/stay1.png");
            attackFrames[2] = GameUtil.loadImage("/stay2.png");
            attackFrames[3] = GameUtil.loadImage("/stay3.png");
        }

        if (powerImage == null) {
            powerImage = GameUtil.loadImage("/power.png");
        }
    }

    /**
     * Sprite state comes first, then hp, cooldown and reserve; loadState reads them back in
     * the same order.
     */
    public final void saveState(DataOutputStream out) {
        // The Sprite fields are written first. A failed int write is only printed, and the
        // remaining ints are then not written.
        super.saveState(out);
        try {
            out.writeInt(hp);
            out.writeInt(cooldown);
            out.writeInt(reserve);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadState(DataInputStream in) {
        // If a read fails here, the fields after it keep their values from before the load.
        super.loadState(in);
        try {
            hp       = in.readInt();
            cooldown = in.readInt();
            reserve  = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void init() {
        // restore also calls resetState but does not call faceDown, so only init resets the
        // facing.
        resetState();
        faceDown();
    }

    /**
     * State 4 is idle. A stage outside 1 to 5 leaves x and y where they were, but hp still goes
     * back to 3 and cooldown to 20.
     */
    private final void resetState() {
        // Idle drawing hides the sprite on frames where cooldown is a positive multiple of 3, so
        // the reset value of 20 makes the player blink until it counts down to 0.
        cooldown = 20;
        revive();
        state = 4;
        // The start point depends on game.stage, so the stage must be set before init or restore
        // runs.
        switch (game.stage) {
            case 1:
                x = 79;
                y = 60;
                break;
            case 2:
                x = 79;
                y = 443;
                break;
            case 3:
                x = 47;
                y = 75;
                break;
            case 4:
                x = 15;
                y = 43;
                break;
            case 5:
                x = 47;
                y = 443;
                break;
        }

        // Clearing energy means the power move needs another 500 counted frames before it can be
        // used.
        energy = 0;
        hp = 3;
    }

    public void restore() {
        // hp, cooldown, state and energy are reset, but x and y are then replaced by the snapshot
        // taken on the last idle frame.
        resetState();

        x = savedX;
        y = savedY;

        // 先恢復「邏輯座標 → 畫面座標」的基準
        game.map.viewX = savedMapX;
        // The map view is restored before centerOn so that the camera works from the view that
        // matches the restored position.
        game.map.viewY = savedMapY;

        // 恢復後把相機重新對到 Player 的位置
        game.camera.centerOn(x, y);
    }

    /**
     * Drawing also advances the animation and counters, so their speed follows the number of draw
     * calls.
     */
    public void draw(Graphics g) {
        if(alive) {
            switch(state) {
                case 1: {
                    width = 18;
                    height = 28;
                    switch(direction) {
                        case 1:
                            // Each image is a horizontal strip. With width 18 and frame 2 the crop
                            // starts at 36, and the image is drawn height pixels above the screen
                            // y, so y is the sprite's bottom edge.
                            GameUtil.drawImageClipped(g, runFrames[3], map.toScreenX(x), map.toScreenY(y) - height, width * frame, 0, width, height);
                            break;
                        case 2:
                            GameUtil.drawImageClipped(g, runFrames[1], map.toScreenX(x), map.toScreenY(y) - height, width * frame, 0, width, height);
                            break;
                        case 3:
                            GameUtil.drawImageClipped(g, runFrames[0], map.toScreenX(x), map.toScreenY(y) - height, width * frame, 0, width, height);
                            break;
                        case 4:
                            GameUtil.drawImageClipped(g, runFrames[2], map.toScreenX(x), map.toScreenY(y) - height, width * frame, 0, width, height);
                            break;
                        default:
                            break;
                    }
                    cycleFrame(2);
                    break;
                }
                case 3: {
                    width = 28;
                    height = 29;
                    switch(direction) {
                        case 1:
                            // The 28-pixel attack frame is shifted 10 pixels toward negative x for
                            // directions 1 and 4 and 2 pixels for direction 3, and direction 4
                            // also drops 2 pixels lower.
                            GameUtil.drawImageClipped(g, attackFrames[3], map.toScreenX(x) - 10, map.toScreenY(y) - height, width * frame, 0, width, height);
                            break;
                        case 2:
                            GameUtil.drawImageClipped(g, attackFrames[2], map.toScreenX(x), map.toScreenY(y) - height, width * frame, 0, width, height);
                            break;
                        case 3:
                            GameUtil.drawImageClipped(g, attackFrames[0], map.toScreenX(x) - 2, map.toScreenY(y) - height, width * frame, 0, width, height);
                            break;
                        case 4:
                            GameUtil.drawImageClipped(g, attackFrames[1], map.toScreenX(x) - 10, map.toScreenY(y) - height + 2, width * frame, 0, width, height);
                            break;
                        default:
                            break;
                    }
                    // Frames below 3 advance. Once frame 3 has been drawn the player goes back to
                    // idle, and the effect is spawned only on frame 1, at an offset that depends
                    // on direction.
                    if(frame < 3) {
                        if(frame == 1) {
                            switch (direction) {
                                case 1:
                                    spawnEffect(x - 10, y);
                                    break;
                                case 2:
                                    spawnEffect(x + 10, y);
                                    break;
                                case 3:
                                    spawnEffect(x - 2, y);
                                    break;
                                case 4:
                                    spawnEffect(x, y);
                                    break;
                                default:
                                    break;
                            }
                        }
                        nextFrame();
                    } else  {
                        toIdle();
                    }
                    break;
                }
                case 4: {
                    width = 18;
                    height = 28;
                    // After a hit sets cooldown to 25, the sprite is hidden at 24, 21, 18, 15, 12,
                    // 9, 6 and 3, which is eight frames, and is drawn on all the others.
                    if (cooldown % 3 > 0 || cooldown <= 0) {
                        switch (direction) {
                            case 1:
                                GameUtil.drawImageClipped(g, runFrames[3], map.toScreenX(x), map.toScreenY(y) - height, width, 0, width, height);
                                break;
                            case 2:
                                GameUtil.drawImageClipped(g, runFrames[1], map.toScreenX(x), map.toScreenY(y) - height, width, 0, width, height);
                                break;
                            case 3:
                                GameUtil.drawImageClipped(g, runFrames[0], map.toScreenX(x), map.toScreenY(y) - height, width, 0, width, height);
                                break;
                            case 4:
                                GameUtil.drawImageClipped(g, runFrames[2], map.toScreenX(x), map.toScreenY(y) - height, width, 0, width, height);
                                break;
                            default:
                                break;
                        }
                    }

                    // 在「Player 站好不動」時，記住當下相機＋角色位置
                    savedMapX = game.map.viewX;
                    savedMapY = game.map.viewY;
                    savedX    = x;
                    savedY    = y;

                    break;
                }
                case 5: {
                    width = 21;
                    height = 41;
                    // The sound is played on every frame of the power move.
                    game.sound.play(this);
                    // frame % 3 cycles through three 21-pixel columns, so frame 4 crops from 21.
                    // The frame at 5 is the last one drawn before idle.
                    GameUtil.drawImageClipped(g, powerImage, map.toScreenX(x), map.toScreenY(y) - height, width * (frame % 3), 0, width, height);
                    if(frame >= 5) {
                        toIdle();
                    } else {
                        // Two sparks are added on every power frame except the last one.
                        game.camera.addSpark(x + GameUtil.randomSignedInt(-20, 30), y + GameUtil.randomSignedInt(0, 60));
                        game.camera.addSpark(x + GameUtil.randomSignedInt(-20, 30), y + GameUtil.randomSignedInt(0, 60));
                        nextFrame();
                    }
                    break;
                }
                default:
                    break;
            }

            // Counts down once per draw while alive and stops at 0.
            if (cooldown > 0) cooldown--;

            // Counts only while game.state is 3 and stops at 500. energyHintShown is never cleared,
            // so dialog 6 shows at most once per Player.
            if (energy < 500 && game.state == 3) {
                energy++;

                if (!energyHintShown && energy == 500) {
                    game.showDialog((byte) 6);
                    energyHintShown = true;
                }
            }
        }
    }

    // 角色移動
    public final void handleMovement() {

        // Only running moves the sprite. Idle, attack and power states do not move it here.
        switch(state) {
            case 1:
                move();
                break;
            default:
                break;
        }

    }

    /**
     * Steps 6 pixels per call, and only while the map has the player in view and its overlay
     * tiles leave the step free. Both right branches
     * move alike, so the real limits are x + 6 <= 624 and y + 6 <= 592.
     */
    private final void move() {
        // Both checks are made by the map. The x >= 6 and y >= 6 tests keep a step from going
        // below 0, so at x = 5 direction 1 does not move.
        if(map.isInView(this) && map.canMove(this)) {
            switch(direction) {
                case 1:
                    if(x >= 6) moveX(-6);
                    break;
                case 2:
                    if(x + 6 <= 608 - 128) moveX(6);
                    else if (x + 6 <= 624) moveX(6);
                    break;
                case 3:
                    if(y >= 6) moveY(-6);
                    break;
                case 4:
                    if(y + 6 <= 576 - 128) moveY(6);
                    else if (y + 6 <= 592) moveY(6);
                    break;
            }
        }
    }

    /**
     * Each hit costs 2 hp, so from the reset value 3 the first hit leaves 1 with a 25-frame
     * cooldown and the second kills. Cooldown is not checked here.
     */
    public final void onDamage() {
        // Every hit while alive requests a flash, including the hit that kills.
        if(alive) {
            game.requestFlash();
            hp -= 2;
            if(hp <= 0) {
                // A life is lost before die is called, then the camera is centred on the place of
                // death.
                game.loseLife();
                die();
                game.camera.centerOn(x, y);
            } else {
                cooldown = 25;
            }
        }
    }

    private void spawnEffect(int effectX, int effectY) {
        // The effect is a Bullet of type 1 that copies the player's direction and is handed to the
        // hud, which holds it from then on.
        Bullet effect = new Bullet();
        effect.type = 1; // 特效狀態
        effect.x = effectX;
        effect.y = effectY;
        effect.direction = direction; // 方向
        game.hud.add(effect);
    }

    private final void toIdle() {
        // Resetting the frame makes the next animation start from its first column.
        state = 4;
        resetFrame();
    }

    /**
     * Keys act only in idle. Direction keys set facing and start running, and fire starts action
     * 3. KEY_NUM3 triggers the power only when energy is exactly 500, then restarts the count.
     */
    public final void onKeyPressed(int key) {
        // Keys are ignored once dead.
        if (!alive) return;

        switch (state) {
            case 4: // 待機
                switch (key) {
                    case Canvas.UP:
                    case Canvas.KEY_NUM2:
                        faceUp(); state = 1;
                        break;
                    case Canvas.LEFT:
                    case Canvas.KEY_NUM4:
                        faceLeft(); state = 1;
                        break;
                    case Canvas.RIGHT:
                    case Canvas.KEY_NUM6:
                        faceRight(); state = 1;
                        break;
                    case Canvas.DOWN:
                    case Canvas.KEY_NUM8:
                        faceDown(); state = 1;
                        break;
                    case Canvas.FIRE:
                    case Canvas.KEY_NUM5:
                        // Starting at frame 0 lets the effect spawn on frame 1 of this attack.
                        state = 3; resetFrame();
                        break;
                    case Canvas.KEY_NUM3:
                        // Energy stops at 500, so this test holds only when the count is full.
                        if (energy == 500) {
                            energy = 0;
                            state = 5;
                            resetFrame();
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

    public final void onKeyReleased(int key) {
        // Releasing any key, not only the direction key that was pressed, stops a run and goes
        // back to idle.
        if(alive) {
            switch(state) {
                case 1:
                    state = 4;
                    break;
                default:
                    break;

            }
        }
    }

    private Image[] attackFrames;
    private Image[] runFrames;
    private Image powerImage;

    public int hp;
    public int cooldown;
    private int reserve;

    // 用來還原攝影機與角色位置的快照
    private int savedMapX;
    private int savedMapY;
    private int savedX;
    private int savedY;
    /**
     * Counted up in draw while game.state is 3, up to 500, and cleared by resetState and by the
     * power move.
     */
    public int energy;
    private boolean energyHintShown = false;

}
