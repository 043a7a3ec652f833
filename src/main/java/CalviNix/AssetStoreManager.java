/*
 * Resolves asset and data file paths against libGDX storage and loads textures, text streams,
 * sounds and music from them, and also writes, deletes, checks and lists files. When the caller
 * does not ask for external storage, most lookups try the writable local area first and fall back
 * to the bundled internal copy. That fallback is repeated in loadDrawableFileHandler, loadTxtFile,
 * existFile and getFilesFromDir, so a local file always shadows an internal one with the same
 * name. Sound and music loading and the write and delete helpers skip the fallback and open
 * internal or local storage directly.
 */
package CalviNix;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.SoundTrack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.io.InputStream;
import java.io.OutputStream;

public class AssetStoreManager extends AssetManager
{
	public static boolean DEBUG = false;

	private static TextureAtlas	AtlasMap_BACKGROUNDS;
	private static TextureAtlas	AtlasMap_MAP;
	private static TextureAtlas	AtlasMap_SPRITES;
	private static TextureAtlas	AtlasMap_UI;
	private static TextureAtlas	AtlasMap_FLAGS;
	private static TextureAtlas	AtlasMapArray[];

	public static void loadGameAtlas(SimpleStrategyGameBL app)
	{
	}

	public static void loadAllAtlas(SimpleStrategyGameBL app)
	{
	}

	public static void unloadAllAtlas(SimpleStrategyGameBL app)
	{
	}

	/**
	 * Returns null and logs when the resolved handle does not exist, so callers must check for
	 * null before drawing.
	 */
	public static Drawable loadDrawable(String drawableName, boolean external)
	{
		Drawable res = null;

		FileHandle handle = loadDrawableFileHandler(drawableName, external);
		if (!handle.exists())
		{
			System.out.println("AssetStoreManager:can not load:" + drawableName + " external=" + external);
		}
		else
		{
			res = new Drawable(handle);
		}

		return res;
	}

	/**
	 * The handle is returned even when the file is missing; only loadDrawable checks that it
	 * exists. If a libGDX lookup throws, the error is logged and null is returned.
	 */
	public static FileHandle loadDrawableFileHandler(String drawableName, boolean external)
	{
		FileHandle	handle = null;
		try
		{
			if (external)
			{
				handle = Gdx.files.external(drawableName);
			}
			else
			{
				// fall back to the bundled asset when no local copy exists
				handle = Gdx.files.local(drawableName);
				if ((handle != null) && (!handle.exists()))
				{
					handle = Gdx.files.internal(drawableName);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR:AssetStoreManager:can not load:" + drawableName + " external=" + external);
		}

		return handle;
	}

	/**
	 * Resolves the same way as loadDrawableFileHandler but without catching lookup errors. The
	 * caller owns the returned stream and must close it; the result is null when no file is found.
	 */
	public static InputStream loadTxtFile(String txtName, boolean external)
	{
		InputStream res = null;

		FileHandle handle = null;

		if (external)
		{
			handle = Gdx.files.external(txtName);
		}
		else
		{
			handle = Gdx.files.local(txtName);
			if ((handle!=null) && (!handle.exists()))
			{
				handle = Gdx.files.internal(txtName);
			}
		}

		if (!handle.exists())
		{
			System.out.println("AssetStoreManager:can not load:" + txtName + " external=" + external);
		}
		else
		{
			res = handle.read();
		}

		return res;
	}

	/**
	 * Always returns a SoundTrack wrapping a libGDX Sound. The internal existence check only logs,
	 * and loading goes ahead either way.
	 */
	public static SoundTrack loadSoundTrack(String soundName, boolean external)
	{
		SoundTrack	res = new SoundTrack(soundName);

		if (!Gdx.files.internal(soundName).exists())
			System.out.println("loadSoundTrack NOT EXISTS " + soundName);
		Sound		music = null;
		if (!external)
			music = Gdx.audio.newSound(Gdx.files.internal(soundName));
		else
			music = Gdx.audio.newSound(Gdx.files.external(soundName));
		res.data = music;

		return res;
	}

	/**
	 * Streams the file as libGDX Music rather than decoding it fully like loadSoundTrack; there is
	 * no local fallback and no existence check.
	 */
	public static SoundTrack loadSoundMusicTrack(String soundName, boolean external)
	{
		SoundTrack	res = new SoundTrack(soundName);

		Music		music = null;
		if (!external)
			music = Gdx.audio.newMusic(Gdx.files.internal(soundName));
		else
			music = Gdx.audio.newMusic(Gdx.files.external(soundName));
		res.data = music;

		return res;
	}

	/**
	 * write(false) truncates any existing file instead of appending. The caller must close the
	 * returned stream.
	 */
	public static OutputStream openOutStream(String fileName, boolean external)
	{
		OutputStream stream = null;
		FileHandle file = null;
		if (external)
			file = Gdx.files.external(fileName);
		else
			file = Gdx.files.local(fileName);
		System.out.println("openOutStream file " + Gdx.files.getLocalStoragePath() + fileName + " exist " + file.exists() + " isDir " + file.isDirectory());
		stream = file.write(false);
		return stream;
	}

	public static void deleteFile(String fileName, boolean external)
	{
		FileHandle file = null;
		if (external)
			file = Gdx.files.external(fileName);
		else
			file = Gdx.files.local(fileName);
		System.out.println("deleteFile file " + Gdx.files.getLocalStoragePath() + fileName + " exist " + file.exists() + " isDir " + file.isDirectory());
		file.delete();

	}

	/**
	 * True only if the resolved handle exists. For non-external names that means either the local
	 * or the internal copy.
	 */
	public static boolean existFile(String fileName, boolean external)
	{
		boolean res = false;

		FileHandle	handle = null;

		if (external)
			handle = Gdx.files.external(fileName);
		else
		{
			handle = Gdx.files.local(fileName);
			if ((handle!=null) && (!handle.exists()))
			{
				handle = Gdx.files.internal(fileName);
			}
		}

		if ((handle!=null) && (handle.exists()))
			res = true;

		return res;
	}

	public static String[] getFilesFromDir(String dir, boolean external)
	{
		return getFilesFromDir(dir, external, null);
	}

	/**
	 * Returns bare file names, not paths. With a suffix only entries whose names end with it are
	 * kept; for example, the suffix ".xml" keeps "a.xml" and drops "a.png".
	 */
	public static String[] getFilesFromDir(String dir, boolean external, String suffix)
	{
		String res[] = null;

		FileHandle	handle = null;

		if (external)
			handle = Gdx.files.external(dir);
		else
		{
			handle = Gdx.files.local(dir);
			if ((handle != null) && (!handle.exists()))
			{
				handle = Gdx.files.internal(dir);
			}
		}

		FileHandle listHandle[] = null;
		if (suffix == null)
			listHandle = handle.list();
		else
			listHandle = handle.list(suffix);
		res = new String[listHandle.length];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = listHandle[i].name();
		}
		return res;
	}

}
