/*
 * Turns images into libGDX textures, loaded by name through AssetStoreManager, from a file handle
 * or from a Bitmap, and can read a texture's pixels back into a new Bitmap or wrap the texture as
 * a scene2d drawable.
 */
package CalviNix;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Drawable extends Texture
{
	public Drawable(String drawableName)
	{
		super(AssetStoreManager.loadDrawableFileHandler(drawableName, false));
	}

	public Drawable(FileHandle fileHandle)
	{
		super(fileHandle, null, false);
	}

	public Drawable(Bitmap bitmap)
	{
		super(bitmap);
	}

	public Bitmap getBitmap()
	{
		// consumePixmap needs prepared texture data; the pixels are copied into the new Bitmap
		// first, so disposing the pixmap afterwards, which happens only when the texture data asks
		// for it, leaves the returned Bitmap intact.
		if (!this.getTextureData().isPrepared())
		{
			this.getTextureData().prepare();
		}
		Pixmap pixmap = this.getTextureData().consumePixmap();

		Bitmap bitmap = new Bitmap(pixmap);
		if (this.getTextureData().disposePixmap())
		{
			pixmap.dispose();
		}
		return bitmap;
	}

	public static Drawable loadFromExternalArea(String drawableName)
	{
		return AssetStoreManager.loadDrawable(drawableName, true);
	}

	public TextureRegionDrawable getLibGDXDrawable()
	{
		return new TextureRegionDrawable(new TextureRegion(this));
	}
}
