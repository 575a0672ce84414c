import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The state shared by the screens: what is selected and shown, the scale of the screen, the
 * level's sprites and the art, loaded from the jar's resources.
 */
public final class GameContext
{
    int screen;
    int selection;
    int nextScreen;
    boolean speedLocked;
    boolean vibrationOn;
    boolean soundOn;
    // The screen's width and height in pixels; the start sets them.
    float scaleX;
    float scaleY;
    float baseSpeed = 0.01F;
    float riseAmount = 0.05F;
    float fallAmount = 0.1F;
    SliderState sliderState = new SliderState();
    Sprite[] sprites = new Sprite[0];
    Image background;
    Image playButton;
    Image selectorImage;
    Image plainSprite;
    Image flatSprite;
    // Two each: [0] as drawn, [1] highlighted.
    Image[] toggleImages;
    Image[] topButtons;
    Image[] bottomButtons;
    // Animation frames. Small, medium and large hold the same number, since drawSprites wraps all
    // three with smallFrames.length.
    Image[] smallFrames;
    Image[] mediumFrames;
    Image[] largeFrames;
    Image[] spikeFrames;
    Image[] bombFrames;
    Image[] coinFrames;
    Image[] gemFrames;
    Image[] keyFrames;
    Image[] shadowImages;

    GameContext() throws IOException
    {
        background = Image.createImage("/background.png");
        playButton = Image.createImage("/play.png");
        selectorImage = Image.createImage("/selector.png");
        plainSprite = Image.createImage("/plain.png");
        flatSprite = Image.createImage("/flat.png");
        toggleImages = loadImages("toggle", 2);
        topButtons = loadImages("top", 2);
        bottomButtons = loadImages("bottom", 2);
        smallFrames = loadImages("small", 2);
        mediumFrames = loadImages("medium", 2);
        largeFrames = loadImages("large", 2);
        spikeFrames = loadImages("spike", 2);
        bombFrames = loadImages("bomb", 2);
        coinFrames = loadImages("coin", 2);
        gemFrames = loadImages("gem", 2);
        keyFrames = loadImages("key", 2);
        shadowImages = loadImages("shadow", 1);
    }

    // Loads /name0.png up to /name(count - 1).png.
    static Image[] loadImages(String name, int count) throws IOException
    {
        Image[] images = new Image[count];
        for(int i = 0; i < count; i++)
        {
            images[i] = Image.createImage("/" + name + i + ".png");
        }
        return images;
    }

    /**
     * Lays out a new level: a fresh set of sprites, each placed at x from 0 to 1 and y from 0 to
     * 0.8, with a kind from 0 to 2 and a type from 0 to 9.
     */
    void startLevel()
    {
        sprites = new Sprite[12];
        for(int i = 0; i < sprites.length; i++)
        {
            sprites[i] = new Sprite();
            sprites[i].x = MenuCanvas.randomFloat();
            sprites[i].y = 0.8F * MenuCanvas.randomFloat();
            sprites[i].kind = (int)(3 * MenuCanvas.randomFloat());
            sprites[i].type = (int)(10 * MenuCanvas.randomFloat());
        }
    }
}
