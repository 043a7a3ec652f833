package CalviNix;

/**
 * A rectangle outline in pixels, x and y at its upper left corner.
 */
public class Rectangle
{
	public int	x;
	public int	y;
	public int	width;
	public int	height;

	public Rectangle(int x, int y, int width, int height)
	{
		update(x, y, width, height);
	}

	public void update(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
