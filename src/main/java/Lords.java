
/*
 * Entry point that, on first start, sizes the screen through a full-screen canvas, then makes the
 * shared GameController the current display and starts it; pauseApp sets flags so a later startApp
 * resumes instead of starting again.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import ui.Display2;

public final class Lords extends MIDlet
{
    public boolean paused;

    protected final void startApp() throws MIDletStateChangeException
    {
        // Only pauseApp sets paused, so a resume skips setup and just clears both flags and
        // restores full-screen mode.
        if (paused)
        {
            GameController.suspended = false;
            paused = false;
            GameController.getInstance().setFullScreenMode(true);
            return;
        }
        try
        {
            GameCanvas canvas = Display2.getCanvas();
            canvas.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(canvas);
            // The screen size is read only after this canvas is current and full-screen, with a
            // 150 ms wait between.
            Utils.sleep(150L);
            Display2.screenWidth = canvas.getWidth();
            Display2.screenHeight = canvas.getHeight();
            Display2.doubleBuffered = canvas.isDoubleBuffered();
            GameController controller = GameController.getInstance();
            controller.midlet = this;
            Display.getDisplay(this).setCurrent(controller);
            GameController.start();
            return;
        }
        catch (Throwable error)
        {
            // Any Throwable during setup ends in this alert, which stays until dismissed; the
            // title means "Application error."
            Alert alert = new Alert("Ошибка приложения.\n", error.getMessage(), null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(alert);
        }
    }

    public final void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    public final void pauseApp()
    {
        // startApp clears both flags on the next resume.
        GameController.suspended = true;
        paused = true;
    }
}
