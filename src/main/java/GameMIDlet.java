import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the one GameCanvas and runs its loop on a thread of its own. When the loop
 * ends ("退出游戏"), the MIDlet is destroyed.
 */
public class GameMIDlet extends MIDlet implements Runnable {
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(this).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void run() {
        canvas.runLoop();
        notifyDestroyed();
    }
}
