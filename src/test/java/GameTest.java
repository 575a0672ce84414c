/*
 * Boots GameMIDlet once in MicroEmulator's headless mode on a 240×320 device, takes the MainCanvas
 * it shows, and drives it by calling its pointer, key and paint methods from the test thread. The
 * tests share the static canvas and game, so each one picks its screen through nextScreen and
 * waits for the canvas loop to copy it into screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless mode on a 240×320 device and plays it through
 * MainCanvas's touches, keys and paint.
 */
public final class GameTest
{
    static MainCanvas canvas;
    static GameContext game;

    @BeforeClass
    public static void startGame() throws Exception
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet"});
        // Polls up to 100 times at 50 ms, about five seconds, until the MIDlet has shown its
        // canvas, which startApp sets to MainCanvas.
        for(int i = 0; i < 100 && canvas == null; i++)
        {
            Thread.sleep(50);
            if(MIDletBridge.getCurrentMIDlet() != null)
            {
                canvas = (MainCanvas)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
        }
        game = canvas.game;
    }

    // Sets the screen a test starts on, as the handlers do, and waits for the loop to show it.
    static void show(int screen) throws InterruptedException
    {
        game.nextScreen = screen;
        waitFor(screen);
    }

    static void waitFor(int screen) throws InterruptedException
    {
        // Gives the 50 ms canvas loop up to 40 polls, about two seconds, to copy nextScreen into
        // screen before the assertion fails.
        for(int i = 0; i < 40 && game.screen != screen; i++)
        {
            Thread.sleep(50);
        }
        assertEquals(screen, game.screen);
    }

    static void tap(int x, int y)
    {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha byte so that only the RGB colour is compared.
        return rgb[0] & 0xFFFFFF;
    }

    static Image paintScreen()
    {
        // Painting into an image of the device's size lets pixels be read back without the real
        // display.
        Image image = Image.createImage(240, 320);
        canvas.paint(image.getGraphics());
        return image;
    }

    static Sprite plainSprite(float x, float y)
    {
        Sprite sprite = new Sprite();
        sprite.x = x;
        sprite.y = y;
        // Type 3 with the default kind 0 is the sprite that levelDrawsItsSprites expects
        // drawSprites to show with plainSprite.
        sprite.type = 3;
        return sprite;
    }

    @Test
    public void firstScreenBackLeadsToMainMenu() throws Exception
    {
        show(0);
        // The toggle is centred at 0.944×240−10 = 216.56, which rounds down to 216, and 0.935×320
        // = 299.2, which rounds down to 299, so this taps its centre.
        tap(216, 299);
        waitFor(2);
    }

    @Test
    public void playStartsTheLevel() throws Exception
    {
        show(2);
        game.sprites = new Sprite[0];
        // The play button is centred at x 216 and y 299, so y 295 still lands inside it.
        tap(216, 295);
        waitFor(10);
        assertEquals(12, game.sprites.length);
    }

    @Test
    public void mainMenuHalvesSetSliderPhases() throws Exception
    {
        show(2);
        game.sliderState.phase = 0;
        canvas.pointerPressed(40, 100);
        assertEquals(1, game.sliderState.phase);
        assertEquals(game.baseSpeed, game.sliderState.speed, 0F);
        canvas.pointerReleased(40, 100);
        // The release cleared speedLocked, so this second left-half press is expected to double
        // the speed.
        canvas.pointerPressed(40, 100);
        assertEquals(2 * game.baseSpeed, game.sliderState.speed, 0F);
        canvas.pointerReleased(40, 100);
        canvas.pointerPressed(200, 100);
        assertEquals(3, game.sliderState.phase);
        canvas.pointerReleased(200, 100);
        assertEquals(3, game.sliderState.phase);
        // From phase 0 a right-half press gives phase 2 and its release returns it to 0, while the
        // earlier right press gave phase 3 and kept it.
        game.sliderState.phase = 0;
        canvas.pointerPressed(200, 100);
        assertEquals(2, game.sliderState.phase);
        canvas.pointerReleased(200, 100);
        assertEquals(0, game.sliderState.phase);
    }

    @Test
    public void levelBoxesLeadToOptionsAndMenu() throws Exception
    {
        show(10);
        // The level's selectors are centred at 0.425×240−15 = 87 and 0.58×240+15 = 154.2, which
        // rounds down to 154, both at 0.55×320+60 = 236.
        tap(87, 236);
        waitFor(5);
        show(10);
        tap(154, 236);
        waitFor(2);
    }

    @Test
    public void optionsBoxesLeadToSoundAndMenuAndToggleVibration() throws Exception
    {
        show(5);
        // The options selectors sit at 0.35×240−12 = 72, 0.51×240 = 122.4, which rounds down to
        // 122, and 0.675×240+8 = 170, all at y 236.
        tap(72, 236);
        waitFor(3);
        show(5);
        boolean vibration = game.vibrationOn;
        tap(170, 236);
        assertEquals(!vibration, game.vibrationOn);
        // Toggling vibration keeps the options screen as the next screen.
        assertEquals(5, game.nextScreen);
        tap(122, 236);
        waitFor(2);
    }

    @Test
    public void soundScreenSetsSoundHighlightsAndLeadsBack() throws Exception
    {
        show(3);
        int selectorColour = pixel(game.selectorImage, 0, 0);
        // Before the press the point does not show the selector's colour, and during the press it
        // does.
        assertNotEquals(selectorColour, pixel(paintScreen(), 170, 110));
        canvas.pointerPressed(170, 110);
        assertEquals(selectorColour, pixel(paintScreen(), 170, 110));
        canvas.pointerReleased(170, 110);
        assertFalse(game.soundOn);
        tap(170, 180);
        assertTrue(game.soundOn);
        tap(216, 299);
        waitFor(2);
    }

    @Test
    public void levelDrawsItsSprites() throws Exception
    {
        show(10);
        game.sprites = new Sprite[] {plainSprite(0.5F, 0.25F)};
        // The expected x, 120, is 0.5 of the 240-pixel width.
        assertEquals(pixel(game.plainSprite, 0, 0), pixel(paintScreen(), 120, 115));
    }

    @Test
    public void keyLeadsBackToMenu() throws Exception
    {
        show(10);
        canvas.keyPressed(Canvas.KEY_NUM5);
        waitFor(2);
    }

    @Test
    public void hitTestBoundsAreInclusive()
    {
        // Points 22 from x 100 and 12 from y 50 are accepted, and half a pixel further is refused.
        assertTrue(MenuCanvas.hitTest(100F, 50F, 20, 10, 78F, 62F, 2F));
        assertTrue(MenuCanvas.hitTest(100F, 50F, 20, 10, 122F, 38F, 2F));
        assertFalse(MenuCanvas.hitTest(100F, 50F, 20, 10, 122.5F, 50F, 2F));
        assertFalse(MenuCanvas.hitTest(100F, 50F, 20, 10, 100F, 62.5F, 2F));
    }

    @Test
    public void releaseOutsideThePressedBoxCommitsNothing() throws Exception
    {
        show(5);
        boolean vibration = game.vibrationOn;
        canvas.pointerPressed(170, 236);
        canvas.pointerReleased(72, 236);
        assertEquals(vibration, game.vibrationOn);
        assertEquals(5, game.nextScreen);
        assertEquals(0, game.selection);
    }

    @Test
    public void spriteOutsideTheRangeIsNotDrawn()
    {
        game.sprites = new Sprite[] {plainSprite(1.05F, 0.25F), plainSprite(1.1F, 0.5F)};
        // The 300-pixel width leaves room past the screen for x 252 = 1.05×240 and x 264 =
        // 1.1×240; the first sprite is expected to be drawn there and the second not.
        Image image = Image.createImage(300, 320);
        canvas.menu.drawSprites(image.getGraphics());
        int plain = pixel(game.plainSprite, 0, 0);
        assertEquals(plain, pixel(image, 252, 115));
        assertNotEquals(plain, pixel(image, 264, 195));
    }
}
