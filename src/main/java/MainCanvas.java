import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas that is shown. Its loop moves game.screen to game.nextScreen and
 * repaints; paint and the touches go to the MenuCanvas methods of the current screen.
 */
public final class MainCanvas extends Canvas implements Runnable
{
    GameContext game;
    MenuCanvas menu;

    MainCanvas(GameContext ctx, MenuCanvas menuCanvas)
    {
        game = ctx;
        menu = menuCanvas;
        setFullScreenMode(true);
        game.scaleX = getWidth();
        game.scaleY = getHeight();
    }

    public final void run()
    {
        while(menu.running)
        {
            game.screen = game.nextScreen;
            repaint();
            try
            {
                Thread.sleep(50);
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    /**
     * Screen 3 is drawn by drawSoundMenu. The others draw the background and the images that
     * their handler hit-tests, centred where their hit test puts them.
     */
    protected final void paint(Graphics g)
    {
        if(game.screen == 3)
        {
            menu.drawSoundMenu(g);
            return;
        }
        g.drawImage(game.background, 0, 0, 0);
        switch(game.screen)
        {
        case 0:
        case 1:
            g.drawImage(game.toggleImages[0], (int)(0.944F * game.scaleX - 10F), (int)(0.935F * game.scaleY), 3);
            break;

        case 2:
            g.drawImage(game.playButton, (int)(0.94449997F * game.scaleX - 10F), (int)(0.935F * game.scaleY), 3);
            break;

        case 5:
            g.drawImage(game.selectorImage, (int)(0.35F * game.scaleX - 12F), (int)(0.55F * game.scaleY + 60F), 3);
            g.drawImage(game.selectorImage, (int)(0.51F * game.scaleX), (int)(0.55F * game.scaleY + 60F), 3);
            g.drawImage(game.selectorImage, (int)(0.675F * game.scaleX + 8F), (int)(0.55F * game.scaleY + 60F), 3);
            break;

        case 10:
            menu.drawSprites(g);
            g.drawImage(game.selectorImage, (int)(0.425F * game.scaleX - 15F), (int)(0.55F * game.scaleY + 60F), 3);
            g.drawImage(game.selectorImage, (int)(0.58F * game.scaleX + 15F), (int)(0.55F * game.scaleY + 60F), 3);
            break;
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        onPointer(0, x, y);
    }

    protected final void pointerDragged(int x, int y)
    {
        onPointer(1, x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        onPointer(2, x, y);
        // onMainMenuPointer sets speedLocked on a press; a release frees the speed to double.
        game.speedLocked = false;
    }

    // Hands a touch to the handler of the current screen: action 0 press, 1 drag, 2 release.
    final void onPointer(int action, int x, int y)
    {
        switch(game.screen)
        {
        case 0:
            menu.onBackPointer(action, x, y);
            break;

        case 1:
            menu.onAltBackPointer(action, x, y);
            break;

        case 2:
            menu.onMainMenuPointer(action, x, y);
            break;

        case 3:
            menu.onSoundPointer(action, x, y);
            break;

        case 5:
            menu.onOptionsPointer(action, x, y);
            break;

        case 10:
            menu.onLevelPointer(action, x, y);
            break;
        }
    }

    protected final void keyPressed(int keyCode)
    {
        menu.returnToMenu();
    }
}
