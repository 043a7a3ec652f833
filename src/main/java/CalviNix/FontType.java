/*
 * Loads a libGDX bitmap font from a base name by pairing "<name>.fnt" with "<name>.png". Both
 * files are resolved local-first with an internal fallback, and glyphs are not flipped.
 */
package CalviNix;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontType extends BitmapFont
{
	public FontType(String drawableName)
	{
		super(AssetStoreManager.loadDrawableFileHandler(drawableName + ".fnt", false), AssetStoreManager.loadDrawableFileHandler(drawableName + ".png", false), false);
	}

	public FontType()
	{
		super();
	}

	/**
	 * Only the .png half is checked, so a true result does not guarantee that the .fnt file
	 * exists.
	 */
	public static boolean existFont(String drawableName)
	{
		return AssetStoreManager.existFile(drawableName + ".png", false);
	}

}
