package CalviNix;

import com.badlogic.gdx.graphics.Color;

/**
 * A text drawn on a draw area at x,y (y from the top), with its colour and an optional font.
 */
public class DrawableLabel
{
	public int			x		= 0;
	public int			y		= 0;
	public FontType		fontObj	= null;
	private String		text;
	private Color		color	= Color.WHITE;

	public DrawableLabel(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * Null means the screen's main font.
	 */
	public FontType getFont()
	{
		return fontObj;
	}

	public void setFont(FontType fontObj)
	{
		this.fontObj = fontObj;
	}

	public void setLocation(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
