import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Start extends MIDlet {

    /**
     * The display for this MIDlet
     */
    protected static Display display;
    /**
     * The display canvas for this MIDlet
     */
    protected static Canvas canvas;
    protected static MIDlet midlet;

    public Start() {
        // Kept static so other classes can reach this MIDlet instance.
        midlet = this;
        display = Display.getDisplay(this);
        try {
            canvas = new GameCanvas(this);
        } catch (Exception error) {
        }
    }

    public void startApp() {
        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // A running game session is closed with endSession(-1, -1) on exit, but only while
        // textBuffer is false.
        if (GameCanvas.inGame) {
            if (!GameCanvas.game.textBuffer) {
                GameCanvas.game.endSession(-1, -1);
            }
        }
        display.setCurrent(null);
    }

    public void quit() {
        destroyApp(false);
        notifyDestroyed();
    }
}
