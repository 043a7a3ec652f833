package CalviNix.DrawingImages;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.Drawable;
import CalviNix.DrawableLabel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * An actor showing a sequence of frames (frameMs milliseconds each, looping), a single image or a
 * label. Its size is the size of the first frame.
 */
public class AnimatedDrawable extends Group
{
	public TextureRegion	region			= null;
	public DrawableLabel	regionLabel		= null;
	public int				iteratorAnim	= 0;
	public float			time			= 0;

	private TextureRegion[]	frames			= null;
	private float			frameMs			= 0;

	public AnimatedDrawable(Drawable[] frames, float frameMs)
	{
		this.frames = new TextureRegion[frames.length];
		for (int i = 0; i < frames.length; i++)
		{
			this.frames[i] = new TextureRegion(frames[i]);
		}
		this.frameMs = frameMs;
		region = this.frames[0];
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	public AnimatedDrawable(Drawable image)
	{
		region = new TextureRegion(image);
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	public AnimatedDrawable(DrawableLabel label)
	{
		regionLabel = label;
	}

	public void setOriginCenter()
	{
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Runs the actions and moves to the next frame every frameMs.
	 */
	@Override
	public void act(float delta)
	{
		super.act(delta);

		if (frames != null)
		{
			time += delta * 1000f;
			if (time >= frameMs)
			{
				time = 0;
				iteratorAnim = (iteratorAnim + 1) % frames.length;
			}
			region = frames[iteratorAnim % frames.length];
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		if (region != null)
		{
			batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
		else if (regionLabel != null)
		{
			// without a font of its own the label uses the skin's default font
			BitmapFont font = regionLabel.getFont();
			if (font == null)
				font = DefaultScreen.skin.getFont("default-font");
			font.setColor(regionLabel.getColor());
			font.draw(batch, regionLabel.getText(), getX(), getY());
		}

		super.draw(batch, parentAlpha);
	}
}
