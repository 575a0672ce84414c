/**
 * The main menu's slider: its phase and the speed that the left half of the screen sets.
 */
final class SliderState
{
    int phase;
    float speed;
}
