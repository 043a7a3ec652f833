/*
 * A libGDX SpriteBatch created through the default constructor.
 */
package CalviNix;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Canvas extends SpriteBatch
{
	
	public Canvas()
	{
		super();
	}
}
