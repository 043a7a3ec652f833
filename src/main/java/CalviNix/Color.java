package CalviNix;

/**
 * The libGDX colour under this package's name; BLACK, WHITE and the others are inherited.
 */
public class Color extends com.badlogic.gdx.graphics.Color
{
}
