import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The effect layer drawn over the hero: short-lived sparks at map points. It also centres the map
 * view on a point.
 */
public class Camera {
    private static final int SPARK_FRAMES = 4;
    // Each spark is {x, y, frames left}.
    private Vector sparks = new Vector();

    public final void init() {
        sparks.removeAllElements();
    }

    public final void addSpark(int x, int y) {
        sparks.addElement(new int[] {x, y, SPARK_FRAMES});
    }

    // MapView.drawMap glides from here and keeps the view inside the map.
    public final void centerOn(int x, int y) {
        Sprite.map.viewX = Math.max(0, x - 64);
        Sprite.map.viewY = Math.max(0, y - 80);
    }

    public final void draw(Graphics g) {
        g.setColor(0xffff00);
        int i = 0;
        while (i < sparks.size()) {
            int[] spark = (int[]) sparks.elementAt(i);
            g.fillRect(Sprite.map.toScreenX(spark[0]) - 2, Sprite.map.toScreenY(spark[1]) - 2, 4, 4);
            spark[2]--;
            if (spark[2] > 0) {
                i++;
            } else {
                sparks.removeElementAt(i);
            }
        }
    }

    public final void saveState(DataOutputStream out) {
        try {
            out.writeInt(sparks.size());
            for (int i = 0; i < sparks.size(); i++) {
                int[] spark = (int[]) sparks.elementAt(i);
                out.writeInt(spark[0]);
                out.writeInt(spark[1]);
                out.writeInt(spark[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadState(DataInputStream in) {
        sparks.removeAllElements();
        try {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                sparks.addElement(new int[] {in.readInt(), in.readInt(), in.readInt()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
