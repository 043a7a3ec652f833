/*
 * A libGDX scene2d Button that only forwards to the default constructor.
 */
package CalviNix;

public class Button extends com.badlogic.gdx.scenes.scene2d.ui.Button
{
	
	public Button()
	{
		super();
		
	}
	
}
