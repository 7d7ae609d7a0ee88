/*
 * Static helpers for loading images, laying out text, blitting clipped and mirrored regions,
 * generating random numbers and cutting an image into tiles. All layout assumes a fixed 128 by 160
 * screen, and both blitting helpers reset the clip to that full screen when done.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil {
    public static final Font smallFont = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private static final Random random = new Random();

    private GameUtil() {
    }

    public static Image loadImage(String name) {
        Image img = null;
        // "/images" is seven characters long, so "/images/a.png" becomes "/a.png". Any exception
        // from createImage yields null.
        if (name.indexOf("/images") != -1) {
            name = name.substring(7);
        }
        try {
            img = Image.createImage(name);
        } catch (Exception e) {
            img = null;
        }
        return img;
    }

    public static final int maxLineWidth(String[] lines, int start, int end,
                                         Font font) {
        int max = 0;
        // The range is cut at the array's end, and an empty range returns 0. The "T" test wins
        // over "D", and either letter anywhere in the line triggers the trimming.
        for (int i = start; (i < end) && (i < lines.length); i++) {
            int w;
            if (lines[i].indexOf("T") != -1) {
                w = font.stringWidth(lines[i].substring(1, lines[i].length()));
            } else if (lines[i].indexOf("D") != -1) {
                w = font.stringWidth(lines[i].substring(2, lines[i].length()));
            } else {
                w = font.stringWidth(lines[i]);
            }
            if (w > max) {
                max = w;
            }
        }
        return max;
    }

    // Lines containing "T" are centred without their first character;
    // lines containing "D" are drawn without their first two characters.
    public static final void drawTextLines(Graphics g, String[] text, int start, int end, int y,
                                           Font font, int color) {
        int numLines = end - start;
        int col = (128 - maxLineWidth(text, start, end, font)) / 2;
        // The lines share the height left after a margin of y above and below. For example, y 20
        // with four lines gives 120/4 = 30, so lines sit at 20, 50, 80 and 110. end must exceed
        // start, or this division throws ArithmeticException.
        int spacing = (160 - y * 2) / numLines;
        int pos;
        g.setColor(color);
        g.setFont(font);
        int i = start;
        int line = 0;
        while ((i < end) && (i < text.length)) {
            if (text[i].indexOf("T") != -1) {
                String cap = text[i].substring(1, text[i].length());
                int x = (128 - font.stringWidth(cap)) / 2;
                pos = y + line * spacing;
                g.drawString(cap, x, pos, 0);
            } else if (text[i].indexOf("D") != -1) {
                String parse = text[i].substring(2, text[i].length());
                pos = y + line * spacing;
                g.drawString(parse, col, pos, 0);
            } else {
                pos = y + line * spacing;
                g.drawString(text[i], col, pos, 0);
            }
            i++;
            line++;
        }
    }

    public static final void drawImageClipped(Graphics g, Image src, int dstX, int dstY, int srcX,
                                              int srcY, int w, int h) {
        // Clips to the destination rectangle, then offsets the whole image so that source point
        // (srcX, srcY) lands at (dstX, dstY).
        g.setClip(dstX, dstY, w, h);
        g.drawImage(src, dstX - srcX, dstY - srcY, 0);
        g.setClip(0, 0, 128, 160);
    }

    // Draws the region mirrored horizontally, one pixel column at a time.
    public static final void drawImageMirrored(Graphics g, Image src, int dstX, int dstY, int srcX,
                                               int srcY, int w, int h) {
        for (int i = 0; i < w; i++) {
            g.setClip(dstX + i, dstY, 1, h);
            // Each one-pixel clip shows source column srcX + w - 1 - i. For example, with w 3 and
            // srcX 0, column i 0 shows source column 2, and column i 2 shows source column 0.
            g.drawImage(src, dstX + i - srcX - w + i + 1, dstY - srcY,
                    0);
        }
        g.setClip(0, 0, 128, 160);
    }

    public static final int randomInt(int min, int max) {
        // Java's % keeps the sign of the dividend, so the remainder runs from -(range-1) to
        // range-1. abs folds this to 0..range-1; for example, min 2 and max 5 give 2 to 5.
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    public static final int randomSignedInt(int min, int max) {
        // Without abs, the result runs from min-(max-min) to max; for example, min 0 and max 3
        // give -3 to 3.
        return (random.nextInt() % (max - min + 1)) + min;
    }

    public static final Image[] splitImage(Image src, int rows, int cols) {
        if (src == null) {
            return null;
        }
        Image[] tiles = new Image[rows * cols];
        // Integer division drops any leftover right or bottom pixels when the size is not an exact
        // multiple.
        int stepX = src.getWidth() / cols;
        int stepY = src.getHeight() / rows;
        for (int i = 0; i < tiles.length; i++) {
            Image tile = Image.createImage(stepX, stepY);
            Graphics g = tile.getGraphics();
            // Tiles are numbered row-major. Tile i is taken from column i%cols and row i/cols, and
            // translating the tile's Graphics moves that region of the source to the tile's
            // origin.
            g.translate(-(i % cols) * stepX, -(i / cols) * stepY);
            g.drawImage(src, 0, 0, Graphics.TOP | Graphics.LEFT);
            tiles[i] = tile;
        }
        return tiles;
    }

    public static final void drawCenteredLines(Graphics g, String[] lines, int y) {
        // Each line is centred on its own width in red small font, one font height below the one
        // before.
        int stepY = smallFont.getHeight();
        int pos;
        g.setColor(0xff0000);
        g.setFont(smallFont);
        int line = 0;
        int i = 0;
        while (i < lines.length) {
            int x = (128 - smallFont.stringWidth(lines[i])) / 2;
            pos = y + line * stepY;
            g.drawString(lines[i], x, pos, 0);
            i++;
            line++;
        }
    }

    public static final String[] developerInfo = {
            "开发商：示例游戏", "制作组", "分销商：样例发行", "代理公司", "客服电话:", "000-12345678", "版本号：java 2.0"
    };
}
