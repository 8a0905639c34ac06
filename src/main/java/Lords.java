
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import ui.Display2;

public final class Lords extends MIDlet
{
    public boolean paused;

    protected final void startApp() throws MIDletStateChangeException
    {
        // The platform calls startApp again when resuming after pauseApp, so the paused flag
        // routes resumes here and skips rebuilding the display.
        if (paused)
        {
            GameController.suspended = false;
            paused = false;
            ((Canvas) (Object) GameController.getInstance()).setFullScreenMode(true);
            return;
        }
        try
        {
            GameCanvas localGAMECANVAS;
            ((Canvas) (Object) (localGAMECANVAS = Display2.getCanvas())).setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(localGAMECANVAS);
            // Width, height and buffering are read only after the canvas is full-screen and
            // current, so they reflect the full-screen size.
            Utils.sleep(150L);
            Display2.screenWidth = ((Displayable) localGAMECANVAS).getWidth();
            Display2.screenHeight = ((Displayable) localGAMECANVAS).getHeight();
            Display2.doubleBuffered = ((Canvas) (Object) localGAMECANVAS).isDoubleBuffered();
            GameController localGameController;
            (localGameController = GameController.getInstance()).midlet = this;
            Display.getDisplay(this).setCurrent(localGameController);
            GameController.start();
            return;
        }
        catch (Throwable localThrowable)
        {
            Alert localAlert;
            (localAlert = new Alert("Ошибка приложения.\n", localThrowable.getMessage(), null, AlertType.ERROR)).setTimeout(-2);
            Display.getDisplay(this).setCurrent(localAlert);
        }
    }

    public final void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    public final void pauseApp()
    {
        GameController.suspended = true;
        paused = true;
    }
}
