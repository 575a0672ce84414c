/*
 * Creates the shared GameContext and both canvases on the first startApp only, starts MainCanvas's
 * loop on its own thread and shows it. A failure to load the art becomes a
 * MIDletStateChangeException, and destroyApp ends the loop.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Starts the game: creates the shared GameContext, MenuCanvas and MainCanvas once, starts
 * MainCanvas's loop and shows it.
 */
public final class GameMIDlet extends MIDlet
{
    MenuCanvas menu;
    MainCanvas canvas;

    protected final void startApp() throws MIDletStateChangeException
    {
        // The null check keeps a resumed MIDlet from reloading the art and starting a second loop
        // thread.
        if(canvas == null)
        {
            GameContext game;
            try
            {
                game = new GameContext();
            }
            catch(IOException e)
            {
                throw new MIDletStateChangeException(e.toString());
            }
            menu = new MenuCanvas(game);
            canvas = new MainCanvas(game, menu);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
        // MainCanvas.run loops while menu.running is true, so clearing it lets that thread finish.
        menu.running = false;
    }
}
