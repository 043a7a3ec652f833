package CalviNix;

import static org.junit.Assert.*;

import CyteTia.IniConfigFileParser;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The preferences ini as onCreate loads it, the registry of GUI objects and the edition check. */
public class ApplicationPreferencesTest {
	File userCopy = new File(ApplicationBusinessLogic.PREFERENCES_FILENAME);
	byte[] saved;

	@Before
	public void setUp() throws Exception {
		Gdx.files = new HeadlessFiles();
		saved = userCopy.exists() ? Files.readAllBytes(userCopy.toPath()) : null;
		userCopy.delete();
	}

	@After
	public void tearDown() throws Exception {
		if (saved != null) Files.write(userCopy.toPath(), saved);
		else userCopy.delete();
	}

	@Test
	public void userCopyReplacesDefaultsAndLeavesTheEditionCheck() throws Exception {
		ApplicationBusinessLogic app = new ApplicationBusinessLogic();
		app.onCreate();
		assertEquals(IniConfigFileParser.TRUE, ApplicationBusinessLogic.iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_AUDIO_BACKGROUND));
		assertEquals(IniConfigFileParser.UNKNOWN, ApplicationBusinessLogic.iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_BEST_GAMESCORES));

		ApplicationBusinessLogic.iniConfigFileParser.add(ApplicationBusinessLogic.PREFERENCES_AUDIO_BACKGROUND, IniConfigFileParser.FALSE);
		ApplicationBusinessLogic.iniConfigFileParser.add("APPLICATION_DELUXE", IniConfigFileParser.TRUE);
		ApplicationBusinessLogic.iniConfigFileParser.save();
		app.onCreate();
		assertEquals(IniConfigFileParser.FALSE, ApplicationBusinessLogic.iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_AUDIO_BACKGROUND));
		assertFalse(ApplicationBusinessLogic.APPLICATION_DELUXE || ApplicationBusinessLogic.APPLICATION_TRIALSCENARIO);
	}

	@Test
	public void registryIdsAreUpperCased() {
		ApplicationBusinessLogic.storeObjInLocalTables("images/x.png", "Grass_PATH");
		assertEquals("images/x.png", ApplicationBusinessLogic.retrieveGuiObj("GRASS_PATH").getObjectElem());
		assertNull(ApplicationBusinessLogic.retrieveGuiObj("Grass_PATH"));
		assertNull(ApplicationBusinessLogic.retrieveGuiObj("NOSUCHID"));
	}
}
