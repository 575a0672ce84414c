/**
 * One thing on the level, placed in normalized units. drawSprites picks its image by kind and type.
 */
final class Sprite
{
    float x;
    float y;
    int kind;
    int type;
}
