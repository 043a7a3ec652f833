package MeldaTix;

import static org.junit.Assert.*;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ActivityScreens.ListHallOfFame;
import CalviNix.ActivityScreens.ListSettings;
import CalviNix.ActivityScreens.TextReaderScreen;

import CyteTia.IniConfigFileParser;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's Hall of fame, Help and Settings, in the game as the launcher creates it (Xvfb in CI). */
public class OptionsMenuTest {
	static File preferences = new File("preferences.ini");
	static byte[] preferencesBefore;
	static String[][] scoresBefore = SimpleGameSession.gameScoresGlobal;
	static SimpleStrategyGameBL game;

	@BeforeClass
	public static void startGame() throws Exception {
		preferencesBefore = preferences.exists() ? Files.readAllBytes(preferences.toPath()) : null;
		StrategyGameTest.startGame();
		game = StrategyGameTest.game;
	}

	@AfterClass
	public static void endGame() throws Exception {
		StrategyGameTest.endGame();
		if (preferencesBefore != null) Files.write(preferences.toPath(), preferencesBefore);
		else preferences.delete();
		SimpleGameSession.gameScoresGlobal = scoresBefore;
	}

	static void onApp(StrategyGameTest.Step step) throws Exception {
		StrategyGameTest.onApp(step);
	}

	/** true if a label of the group or of its children shows the text */
	static boolean shows(Group group, String text) {
		for (Actor actor : group.getChildren())
			if ((actor instanceof Label && ((Label) actor).getText().toString().contains(text)) || (actor instanceof Group && shows((Group) actor, text))) return true;
		return false;
	}

	@Test
	public void helpOpensAndBackReturns() throws Exception {
		onApp(() -> {
			game.execOptionMenu(VideoGameBL.EXEC_OPTIONMENU_HELP);
			assertTrue(game.getScreen() instanceof TextReaderScreen);
			assertTrue(shows(((DefaultScreen) game.getScreen()).stage.getRoot(), "HOW TO PLAY"));
			((DefaultScreen) game.getScreen()).back();
		});
		for (int i = 0; i < 100 && game.getScreen() != game.mainMenuScreen; i++) Thread.sleep(100);
		assertSame(game.mainMenuScreen, game.getScreen());
	}

	@Test
	public void hallOfFameTablesBuiltFromStoredScores() throws Exception {
		onApp(() -> {
			// the user the start set (ApplicationBusinessLogic.onCreate)
			String user = System.getProperty("user.name");
			VideoGameBL.iniConfigFileParser.add(VideoGameBL.PREFERENCES_BEST_GAMESCORES, "509 B.C. Latium(ROMAN);120;" + user + ";Marco@#!@264 B.C. Sicily(SYRACUSAN);90;device-2;Elena");
			SimpleGameSession.gameScoresGlobal = null;
			game.execOptionMenu(VideoGameBL.EXEC_OPTIONMENU_HALLOFFAME);
			assertTrue(game.getScreen() instanceof ListHallOfFame);
			String[] games = SimpleGameSession.getGamePointsGlobalToStringArray();
			assertEquals(2, games.length);
			assertTrue(games[0].startsWith("509 B.C. Latium(ROMAN)   [120]") && games[0].endsWith("[*] " + user));
			assertFalse(games[1].contains("[*]"));
			assertTrue(shows(((DefaultScreen) game.getScreen()).stage.getRoot(), games[1]));
			assertEquals(0, SimpleGameSession.getGameGlobalPlayerRankingToStringArray().length);
		});
	}

	@Test
	public void hallOfFameKeepsMarksInStoredNames() throws Exception {
		onApp(() -> {
			VideoGameBL.iniConfigFileParser.add(VideoGameBL.PREFERENCES_BEST_GAMESCORES, "264 B.C. Sicily(SYRACUSAN);90;device-2;Elena!@#!@509 B.C. Latium(ROMAN);80;device-3;Marco");
			SimpleGameSession.gameScoresGlobal = null;
			game.execOptionMenu(VideoGameBL.EXEC_OPTIONMENU_HALLOFFAME);
			String[] games = SimpleGameSession.getGamePointsGlobalToStringArray();
			assertEquals(2, games.length);
			assertTrue(games[0], games[0].endsWith("Elena!"));
		});
	}

	@Test
	public void settingsSavedAndReadBackSwitchAudioFlags() throws Exception {
		onApp(() -> {
			game.execOptionMenu(VideoGameBL.EXEC_OPTIONMENU_SETTINGS);
			ListSettings settings = (ListSettings) game.getScreen();
			for (int row : new int[] {1, 3}) { // Background music off, Event sounds off
				settings.setListSelectedIndex(row);
				settings.listInputSelection(null, null, row);
			}
			assertFalse(VideoGameBL.AUDIO_BACKGROUND || VideoGameBL.AUDIO_EVENTS);
			// the next start reads the saved file
			VideoGameBL.AUDIO_BACKGROUND = VideoGameBL.AUDIO_EVENTS = true;
			VideoGameBL.iniConfigFileParser = new IniConfigFileParser(preferences.getName(), null);
			VideoGameBL.iniConfigFileParser.load();
			assertEquals(IniConfigFileParser.FALSE, VideoGameBL.iniConfigFileParser.get(VideoGameBL.PREFERENCES_AUDIO_BACKGROUND));
			game.initAudioSettings(null);
			assertFalse(VideoGameBL.AUDIO_BACKGROUND || VideoGameBL.AUDIO_EVENTS);
			settings.setListSelectedIndex(0); // Background music on
			settings.listInputSelection(null, null, 0);
			assertTrue(VideoGameBL.AUDIO_BACKGROUND);
			assertFalse(VideoGameBL.AUDIO_EVENTS);
		});
	}
}
