/*
 * Handles pointer input and drawing for several menu screens and a sprite layer, keeping all
 * screen state in a shared GameContext. Each on...Pointer method takes an action code: action 0
 * only records in game.selection which button lies under the point, and action 2 acts by writing
 * game.nextScreen, flipping a setting or starting a level. Every handler except the main menu one
 * clears selection on each action 2; the main menu handler clears it only when play fires.
 * drawSoundMenu reads selection to pick highlighted images, so a button shows as chosen from
 * action 0 until that reset. drawSprites advances the animation counters itself, so each call
 * counts as one drawn frame.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Hit boxes and draw positions come from game.scaleX and game.scaleY, or from fixed pixel centres
 * on the sound screen, so they follow the sizes GameContext reports.
 */
public final class MenuCanvas extends Canvas
  {
    /**
     * Shared state: the handlers read and write selection, nextScreen and the settings through
     * this reference.
     */
    GameContext game;
    int pressState;
    int animSeed;
    /**
     * Index into the sprite frame arrays, taken modulo each array's length; it only grows, by one
     * on every second drawSprites call.
     */
    int animFrame = 0;
    /**
     * Counts drawSprites calls; its parity decides when animFrame moves.
     */
    int frameCount = 0;
    int idleTicks = 0;
    int lastKey;
    int dragState = 0;
    int holdTicks;
    boolean running = true;
    int elapsed;
    int offsetY;
    int scrollY;
    boolean dirty;

    MenuCanvas(GameContext ctx)
    { 
        offsetY = -30;
        game = ctx;
    }

    /**
     * Draws nothing. Drawing happens only through drawSoundMenu and drawSprites, with a Graphics passed
     * in by the caller.
     */
    protected final void paint(Graphics g)
    {
    
    }

    /**
     * Main menu: a play button near the lower right, plus a slider driven by which half of the
     * screen the point is in. Returns true for every action.
     */
    final boolean onMainMenuPointer(int action, int px, int py)
      {
        switch (action)
        {

        // Action 0 clears selection and sets it to 1 only on a play-button hit, so the highlight
        // follows the latest action 0.
        case 0:
            game.selection = 0;
            // With scaleX 240 and scaleY 320 the centre is (216.68, 299.2); a 40x30 button gives
            // half sizes 20 and 15, so with pad 2, px from 194.68 to 238.68 and py from 282.2 to
            // 316.2 count as hits.
            if(hitTest(0.94449997F * game.scaleX - 10F, 0.935F * game.scaleY, game.playButton.getWidth() / 2, game.playButton.getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 1;
            }
            // Left half: phase 0 moves to phase 1 at base speed and sets speedLocked, which keeps
            // the doubling block below from running in the same call; speed doubles only on a
            // later action 0 that finds phase 1 with speedLocked false.
            if(px < getWidth() / 2)
            {
                if(game.sliderState.phase == 0)
                {
                    game.sliderState.phase = 1;
                    game.sliderState.speed = game.baseSpeed;
                    game.speedLocked = true;
                }
                if(game.sliderState.phase == 1 && !game.speedLocked)
                {
                    game.speedLocked = true;
                    game.sliderState.speed = game.baseSpeed * 2F;
                }
            } else
            if(game.sliderState.phase == 0)
            {
                // Right half: phase 0 becomes 2, and any other phase, 1 and 2 included, becomes 3.
                game.sliderState.phase = 2;
            } else
            {
                game.sliderState.phase = 3;
            }
            break;

        // Action 1, action 3 and unknown codes change nothing.
        case 1:
        default:
            break;

        case 2:
            // Action 2 starts the level whenever the point is over play, whatever selection action
            // 0 left; nextScreen is set to 10 before startLevel is called.
            if(hitTest(0.94449997F * game.scaleX - 10F, 0.935F * game.scaleY, game.playButton.getWidth() / 2, game.playButton.getHeight() / 2, px, py, 2.0F))
            {
                game.nextScreen = 10;
                game.startLevel();
                game.selection = 0;
            }
            // Only phase 2, a right-half action 0 that found phase 0, returns to 0 here; phases 1
            // and 3 stay.
            if(game.sliderState.phase == 2)
            {
                game.sliderState.phase = 0;
            }
            break;

        case 3:
            break;
        }
        return true;
    }

    /**
     * Options screen: three buttons in a row at 0.55 * scaleY + 60, centred near 35%, 51% and
     * 67.5% of scaleX. A button acts only when action 2 lands inside the same box that action 0
     * picked.
     */
    final boolean onOptionsPointer(int action, int px, int py)
    {
        if(action == 0)
        {
            game.selection = 0;
            // The three tests run in order and each hit overwrites selection, so where boxes
            // overlap the rightmost wins; missing all three leaves 0.
            if(hitTest(0.35F * game.scaleX - 12F, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 1;
            }
            if(hitTest(0.51F * game.scaleX, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 2;
            }
            if(hitTest(0.675F * game.scaleX + 8F, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 3;
            }
        }
        if(action == 2)
        {
            // Re-testing the chosen box means moving off it before action 2 cancels the choice;
            // selection 0 matches no case and does nothing.
            switch (game.selection)
            {
            case 1:
                if(hitTest(0.35F * game.scaleX - 12F, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
                {
                    game.nextScreen = 3;
                }
                break;

            case 2:
                if(hitTest(0.51F * game.scaleX, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
                {
                    game.nextScreen = 2;
                }
                break;

            case 3:
                if(hitTest(0.675F * game.scaleX + 8F, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
                {
                    // Flips the setting on each completed tap instead of setting a fixed value.
                    game.vibrationOn = !game.vibrationOn;
                }
                break;
            }
            // Cleared on every action 2, hit or miss, so the next action 0 starts fresh.
            game.selection = 0;
        }
        return true;
    }

    /**
     * Level screen: two buttons at the options row height, left at 0.425 * scaleX - 15 and right
     * at 0.58 * scaleX + 15. The left sets nextScreen 5 and the right 2, each only when action 2
     * stays on the button chosen at action 0.
     */
    final boolean onLevelPointer(int action, int px, int py)
      {
        if(action == 0)
        {
            game.selection = 0;
            if(hitTest(0.425F * game.scaleX - 15F, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 1;
            }
            if(hitTest(0.58F * game.scaleX + 15F, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 2;
            }
        }
        if(action == 2)
        {
            switch (game.selection)
            {
            case 2:
                if(hitTest(0.58F * game.scaleX + 15F, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
                {
                    game.nextScreen = 2;
                }
                break;

            case 1:
                if(hitTest(0.425F * game.scaleX - 15F, 0.55F * game.scaleY + 60F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
                {
                    game.nextScreen = 5;
                }
                break;
            }
            game.selection = 0;
        }
        return true;
    }

    /**
     * Back button near the lower right. Action 0 sets selection to 1 only on a hit and leaves it
     * untouched on a miss; action 2 sets screen 2 whenever the point is in the box, whatever
     * selection holds, then clears selection.
     */
    final boolean onBackPointer(int action, int px, int py)
    {
        if(action == 0 && hitTest(0.944F * game.scaleX - 10F, 0.935F * game.scaleY, game.toggleImages[0].getWidth() / 2, game.toggleImages[0].getHeight() / 2, px, py, 2.0F))
        {
            game.selection = 1;
        }
        if(action == 2)
        {
            if(hitTest(0.944F * game.scaleX - 10F, 0.935F * game.scaleY, game.toggleImages[0].getWidth() / 2, game.toggleImages[0].getHeight() / 2, px, py, 2.0F))
            {
                game.nextScreen = 2;
            }
            game.selection = 0;
        }
        return true;
    }

    /**
     * Sets the same target screen as the back buttons, with no hit test; always returns true.
     */
    final boolean returnToMenu()
    {
        game.nextScreen = 2;
        return true;
    }

    /**
     * Same flow as onBackPointer, except that the action 2 box is sized from toggleImages[1]
     * rather than toggleImages[0], so it matches the action 0 box only if both images have the
     * same size.
     */
    final boolean onAltBackPointer(int action, int px, int py)
      {
        if(action == 0 && hitTest(0.944F * game.scaleX - 10F, 0.935F * game.scaleY, game.toggleImages[0].getWidth() / 2, game.toggleImages[0].getHeight() / 2, px, py, 2.0F))
        {
            game.selection = 1;
        }
        if(action == 2)
        {
            if(hitTest(0.944F * game.scaleX - 10F, 0.935F * game.scaleY, game.toggleImages[1].getWidth() / 2, game.toggleImages[1].getHeight() / 2, px, py, 2.0F))
            {
                game.nextScreen = 2;
            }
            game.selection = 0;
        }
        return true;
    }

    /**
     * Base images go first, then the switch paints the highlighted image for the current selection
     * over them, so the order matters. Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so each
     * coordinate is an image centre, matching the centre-based boxes in hitTest.
     */
    final void drawSoundMenu(Graphics g)
      {
        g.drawImage(game.background, 0, 0, 0);
        g.drawImage(game.topButtons[0], 170, 110, 3);
        g.drawImage(game.bottomButtons[0], 170, 180, 3);
        g.drawImage(game.toggleImages[0], (int)(0.944F * game.scaleX) - 10, (int)(0.91499996F * game.scaleY), 3);
        switch(game.selection)
        {
        case 1:
            g.drawImage(game.topButtons[1], 170, 110, 3);
            // The selector frame sits over the highlighted button at the same centre.
            g.drawImage(game.selectorImage, 170, 110, 3);
            break;

        case 2:
            g.drawImage(game.bottomButtons[1], 170, 180, 3);
            g.drawImage(game.selectorImage, 170, 180, 3);
            break;

        // Selection 3 swaps in the second toggle image; selection 0 leaves only the base images.
        case 3:
            g.drawImage(game.toggleImages[1], (int)(0.944F * game.scaleX) - 10, (int)(0.91499996F * game.scaleY), 3);
            break;
        }
        
    }

    /**
     * Sound screen input. Action 0 tests the toggle, then the top button, then the bottom one,
     * each hit overwriting selection, and a miss on all three leaves the old value. Action 2 acts
     * on whichever boxes hold the point, whatever selection holds: the toggle sets screen 2, the
     * top button sets soundOn false and the bottom one sets it true.
     */
    public final void onSoundPointer(int action, int px, int py)
    {
        if(action == 0)
        {
            if(hitTest(0.944F * game.scaleX - 10F, 0.935F * game.scaleY, game.toggleImages[0].getWidth() / 2, game.toggleImages[0].getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 3;
            }
            // Fixed pixel centres (170, 110) and (170, 180), the same points drawSoundMenu uses,
            // with boxes sized by selectorImage.
            if(hitTest(170F, 110F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 1;
            }
            if(hitTest(170F, 180F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.selection = 2;
            }
        }
        if(action == 2)
        {
            if(hitTest(0.944F * game.scaleX - 10F, 0.935F * game.scaleY, game.toggleImages[0].getWidth() / 2, game.toggleImages[0].getHeight() / 2, px, py, 2.0F))
            {
                game.nextScreen = 2;
            }
            if(hitTest(170F, 110F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.soundOn = false;
            }
            if(hitTest(170F, 180F, game.selectorImage.getWidth() / 2, game.selectorImage.getHeight() / 2, px, py, 2.0F))
            {
                game.soundOn = true;
            }
            game.selection = 0;
        }
    }

    /**
     * Draws each sprite whose x lies strictly between -1.1 and 1.1. x and y are scaled by scaleX
     * and scaleY, truncated, and the y result is shifted down 35 pixels: x 0.5 and y 0.25 with
     * scales 240 and 320 give centre (120, 115). kind picks the vertical rule and type the image;
     * other kinds, or types outside 0 to 9, draw nothing.
     */
    public final void drawSprites(Graphics g)
    {
        frameCount++;
        // animFrame moves on every second call, so each frame lasts two draws: calls 1 to 4 draw
        // with animFrame 0, 1, 1, 2.
        if(frameCount % 2 == 0)
        {
            animFrame++;
        }
        for(int i = 0; i < game.sprites.length; i++)
        {
            // Sprites outside that x range are skipped before any image lookup.
            if(!(game.sprites[i].x > -1.1F && game.sprites[i].x < 1.1F))
            {
                continue;
            }
            // kind 0: types 0 to 4 sit at their own y, and types 5 to 9 are lifted 0.015 of
            // scaleY. For example y 0.25 with scaleY 320 gives 0.235 * 320 = 75.2, truncated to
            // 75, plus 35 = 110.
            if(game.sprites[i].kind == 0)
            {
                switch(game.sprites[i].type)
                {
                case 0:
                    g.drawImage(game.smallFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 1:
                    g.drawImage(game.mediumFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 2:
                    g.drawImage(game.largeFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 3:
                    g.drawImage(game.plainSprite, (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 4:
                    g.drawImage(game.flatSprite, (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 5:
                    g.drawImage(game.spikeFrames[animFrame % game.spikeFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;

                case 6:
                    g.drawImage(game.bombFrames[animFrame % game.bombFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;

                case 7:
                    g.drawImage(game.coinFrames[animFrame % game.coinFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;

                case 8:
                    g.drawImage(game.gemFrames[animFrame % game.gemFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F) - 0.05F) + 35, 3);
                    break;

                case 9:
                    g.drawImage(game.keyFrames[animFrame % game.keyFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;
                }
            }
            // kind 1: every type is lifted by riseAmount plus shadowImages[0].getWidth() / 3 /
            // scaleX, where the division by 3 is integer. With a 30-pixel shadow, scaleX 240,
            // scaleY 320 and riseAmount 0 that is 10 / 240 ≈ 0.0417, about 13 pixels above the
            // kind 0 spot.
            if(game.sprites[i].kind == 1)
            {
                switch(game.sprites[i].type)
                {
                case 0:
                    g.drawImage(game.smallFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 1:
                    g.drawImage(game.mediumFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 2:
                    g.drawImage(game.largeFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 3:
                    g.drawImage(game.plainSprite, (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 4:
                    g.drawImage(game.flatSprite, (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 5:
                    g.drawImage(game.spikeFrames[animFrame % game.spikeFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 6:
                    g.drawImage(game.bombFrames[animFrame % game.bombFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 7:
                    g.drawImage(game.coinFrames[animFrame % game.coinFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 8:
                    g.drawImage(game.gemFrames[animFrame % game.gemFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;

                case 9:
                    g.drawImage(game.keyFrames[animFrame % game.keyFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - game.riseAmount - game.shadowImages[0].getWidth() / 3 / game.scaleX)) + 35, 3);
                    break;
                }
            }
            // kind 2: type 0 draws two images, and the other types draw as kind 0 does, except
            // that type 8 here skips kind 0's extra 0.05 subtraction.
            if(game.sprites[i].kind == 2)
            {
                switch(game.sprites[i].type)
                {
                case 0:
                    g.drawImage(game.smallFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    // The medium frame sits fallAmount * scaleY below the small one and is drawn
                    // after it, so it covers it where they overlap.
                    g.drawImage(game.mediumFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y + game.fallAmount)) + 35, 3);
                    break;

                case 1:
                    g.drawImage(game.mediumFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 2:
                    g.drawImage(game.largeFrames[animFrame % game.smallFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 3:
                    g.drawImage(game.plainSprite, (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 4:
                    g.drawImage(game.flatSprite, (int)(game.sprites[i].x * game.scaleX), (int)(game.sprites[i].y * game.scaleY) + 35, 3);
                    break;

                case 5:
                    g.drawImage(game.spikeFrames[animFrame % game.spikeFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;

                case 6:
                    g.drawImage(game.bombFrames[animFrame % game.bombFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;

                case 7:
                    g.drawImage(game.coinFrames[animFrame % game.coinFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;

                case 8:
                    g.drawImage(game.gemFrames[animFrame % game.gemFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;

                case 9:
                    g.drawImage(game.keyFrames[animFrame % game.keyFrames.length], (int)(game.sprites[i].x * game.scaleX), (int)(game.scaleY * (game.sprites[i].y - 0.015F)) + 35, 3);
                    break;
                }
            }
        }

    }

    /**
     * Returns a float in [0, 1) from a new Random built on every call.
     */
    static float randomFloat()
    {
        Random r = new Random();
        return r.nextFloat();
    }

    // True when (px, py) lies inside the box centred at (x1, y1), grown by pad on each side.
    static boolean hitTest(float x1, float y1, float halfW, float halfH, float px, float py, float pad)
      {
        // Both bounds are inclusive: with x1 = 100, halfW = 20 and pad = 2, px = 122 passes and
        // 122.5 fails. Callers pass int halves of image sizes, so odd sizes round down.
        if(Math.abs(px - x1) <= halfW + pad && Math.abs(py - y1) <= halfH + pad)
            return true;
        return false;
    }
}
