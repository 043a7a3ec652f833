/*
 * Edits the shipped scenario in the editor, saves it under data/ and loads the saved copy as a new
 * game, to check that one placed cell and one placed unit kept their place and kind. It reuses
 * StrategyGameTest's window and onApp helper. The work is split into two onApp steps, so the
 * screen can leave the editor between frames after the exit is confirmed. endGame removes the
 * saved custom file, and the data folder too if the run created it.
 */
package MeldaTix;

import static org.junit.Assert.*;

import CalviNix.ActivityScreens.ListSelectionBattlesAndPlayers;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The scenario editor, driven as StrategyGameTest drives the game the launcher creates. */
public class ScenarioEditorTest {
	/**
	 * Taken when the class loads, before the editor can create the folder.
	 */
	static boolean dataExisted = new File("data").exists();

	@BeforeClass
	public static void startGame() throws Exception {
		StrategyGameTest.startGame();
	}

	@AfterClass
	public static void endGame() throws Exception {
		StrategyGameTest.endGame();
		new File("data/" + StrategyGameTest.LATIUM + " custom.custom").delete();
		if (!dataExisted) new File("data").delete();
	}

	/**
	 * Depth-first search for the first TextButton labelled exactly "Yes"; returns null when none
	 * is found.
	 */
	static TextButton yesButton(Actor actor) {
		if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals("Yes")) return (TextButton) actor;
		TextButton yes = null;
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) if (yes == null) yes = yesButton(child);
		return yes;
	}

	@Test
	public void placedCellAndUnitStandWhereTheyWerePutAfterSaveAndLoad() throws Exception {
		SimpleStrategyGameBL game = StrategyGameTest.game;
		StrategyGameTest.onApp(() -> {
			game.execOptionMenu(VideoGameBL.EXEC_OPTIONMENU_EDITOR);
			game.execNewGameFromList(StrategyGameTest.LATIUM);
			Image editGame = new Image();
			editGame.setName("EditGame");
			((ListSelectionBattlesAndPlayers) game.getScreen()).buttonTouchDown(null, editGame, -1);
			assertSame(game.drawPanel, game.getScreen());
			// Clicks 55 px right and 5 px down from the palette's origin, picking the tile named
			// at the end of the line, which touch(5, 5) then places.
			game.onTouch(game.editorMap_COLpx + 55, game.editorMap_ROWpx + 5, 0, 0); //StrategicROMAN
			StrategyGameTest.touch(5, 5);
			game.onTouch(game.editorMapUnit_COLpx + 55, game.editorMapUnit_ROWpx + 5, 0, 0); //Knight_ROMAN
			StrategyGameTest.touch(6, 6);
			game.drawPanel.back(); //"Confirm to exit"
			yesButton(game.drawPanel.stage.getRoot()).fire(new ChangeListener.ChangeEvent());
		});
		// Waits off the game's thread, at most 10 s, for the screen to leave the editor after Yes.
		for (int i = 0; i < 100 && game.getScreen() == game.drawPanel; i++) Thread.sleep(100);
		StrategyGameTest.onApp(() -> {
			game.execOptionMenu(VideoGameBL.EXEC_OPTIONMENU_MAINAPP);
			// The saved scenario is expected last in the list, shown with its file path in
			// brackets.
			String custom = game.appMainBattlesSelectionValues_Array[game.appMainBattlesSelectionValues_Array.length - 1];
			assertEquals(StrategyGameTest.LATIUM + " [./data/" + StrategyGameTest.LATIUM + " custom.custom]", custom);
			game.execNewGameFromList(custom);
			assertEquals("StrategicROMAN", game.gameMap.getLoc(5, 5).getCategoryDesc());
			SimpleUnit knight = game.gameMap.getLoc(6, 6).getOccupiedByUnit();
			assertEquals("Knight_ROMAN", knight.getCategoryDesc());
			assertEquals("ROMAN", knight.getOwnerPlayer().getName());
			assertTrue(knight.isAliveUnit());
		});
	}
}
