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
            throw new RuntimeException(error.toString());
        }
    }

    public void startApp() {
        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // A running game session saves its progress with saveProgress(-1, -1) on exit, except in
        // training, which keeps no progress.
        if (GameCanvas.inGame) {
            if (!GameCanvas.game.trainingMode) {
                GameCanvas.game.saveProgress(-1, -1);
            }
        }
        display.setCurrent(null);
    }

    public void exit() {
        destroyApp(false);
        notifyDestroyed();
    }
}
