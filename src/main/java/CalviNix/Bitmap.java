/*
 * Wraps a libGDX Pixmap fixed to RGBA8888; every constructor and factory builds a fresh bitmap and
 * fills it by drawing another image onto it, as a full copy, a stretch to new dimensions or a
 * cropped region.
 */
package CalviNix;

import com.badlogic.gdx.graphics.Pixmap;

public class Bitmap extends Pixmap
{
	public Bitmap(int width, int height)
	{
		super(width, height, Pixmap.Format.RGBA8888);
		
	}

	static public Bitmap createBitmap(int w, int h)
	{
		return new Bitmap(w, h);		
	}
	
	public Bitmap(Bitmap bitmap)
	{
		super(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
		this.drawPixmap(bitmap, 0, 0);
	}
	
	public Bitmap(Pixmap bitmap)
	{
		super(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
		this.drawPixmap(bitmap, 0, 0);
	}
	
	public void draw(Bitmap bitmap)
	{
		this.drawPixmap(bitmap, 0, 0);
	}
	
	static public Bitmap createScaledBitmap(Bitmap bitmap, int width, int height)
	{
		Bitmap res;
		
		res = new Bitmap(width, height);
		// The whole source rectangle is mapped onto width by height, so a 16x16 source drawn at
		// 32x32 comes out at twice its size.
		res.drawPixmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, 0, width, height);
		
		return res;
	}
	
	static public Bitmap extractBitmapPart(Bitmap bitmap, int x, int y, int width, int height)
	{
		Bitmap res;
		
		res = new Bitmap(width, height);
		// Reads a width by height block starting at x,y in the source and writes it at the origin,
		// so (10,20,32,32) copies source columns 10 to 41.
		res.drawPixmap(bitmap, 0, 0, x, y, width, height);
		
		return res;
	}
}
