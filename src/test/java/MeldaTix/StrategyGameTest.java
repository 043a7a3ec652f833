package MeldaTix;

import static org.junit.Assert.*;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ActivityScreens.ListSelectionBattlesAndPlayers;
import CalviNix.ActivityScreens.MainMenuScreen;
import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;

import MeldaTix.ApplicationBusinessLogics.DesktopLauncher;
import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game as the launcher creates it, in its window (Xvfb in CI); each step runs on the game's
 * thread between two frames.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StrategyGameTest {
	static SimpleStrategyGameBL game;
	static Thread appThread;
	static boolean preferencesExisted = new File("preferences.ini").exists();
	static final String LATIUM = "509 B.C. Latium";

	interface Step { void run() throws Exception; }

	@BeforeClass
	public static void startGame() throws Exception {
		game = null; // a game another test class ended in this JVM must not be taken for the new one
		DefaultScreen.staticDefaultScreenInited = false; // the skin of an earlier window in this JVM is reloaded
		appThread = new Thread() {
			public void run() {
				game = DesktopLauncher.createGame();
				new Lwjgl3Application(game, DesktopLauncher.createConfiguration());
			}
		};
		appThread.start();
		for (int i = 0; i < 600 && (game == null || game.mainMenuScreen == null || Gdx.app == null); i++) Thread.sleep(100);
	}

	@AfterClass
	public static void endGame() throws Exception {
		onApp(() -> Gdx.app.exit());
		appThread.join(30000);
		new File(LATIUM + ".restore").delete();
		if (!preferencesExisted) new File("preferences.ini").delete();
	}

	static void onApp(Step step) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] error = new Throwable[1];
		Gdx.app.postRunnable(() -> {
			try { step.run(); } catch (Throwable t) { error[0] = t; } finally { done.countDown(); }
		});
		assertTrue(done.await(60, TimeUnit.SECONDS));
		if (error[0] instanceof Exception) throw (Exception) error[0];
		if (error[0] != null) throw (Error) error[0];
	}

	/** Loads the scenario from the new game list and plays its first player on the map screen. */
	static void playLatium() throws Exception {
		onApp(() -> {
			game.execOptionMenu(VideoGameBL.EXEC_OPTIONMENU_MAINAPP);
			assertTrue(game.getScreen() instanceof ListSelectionBattlesAndPlayers);
			game.execNewGameFromList(LATIUM);
			game.execNewGameInterface(0);
			game.setScreen(game.drawPanel);
			VideoGameBL.GAME_PAUSE = true;
		});
	}

	static void touch(int row, int col) {
		game.onTouch((col - game.actualMapScreenCol) * game.GRANULARITY_MAP + 5, (row - game.actualMapScreenRow) * game.GRANULARITY_MAP + 5, 0, 0);
	}

	static void ticks(int n) {
		VideoGameBL.GAME_PAUSE = false;
		for (int i = 0; i < n && !VideoGameBL.GAME_END; i++) game.clock();
		VideoGameBL.GAME_PAUSE = true;
	}

	static SimpleUnit unit(String name) {
		return (SimpleUnit) game.gameMap.retrieveFromName(name);
	}

	@Test
	public void t1_reachesMainMenu() throws Exception {
		onApp(() -> assertTrue(game.getScreen() instanceof MainMenuScreen));
	}

	@Test
	public void t2_scenarioLoadsAndInitGameFillsPlayers() throws Exception {
		onApp(() -> {
			assertTrue(game.appMainBattlesSelectionValues_Array.length >= 2);
			game.execNewGameFromList(LATIUM);
			assertTrue(VideoGameBL.gameSession.isGameInited());
			assertEquals(50, game.gameMap.GRANULARITY_MAP);
			assertEquals("ROMAN", VideoGameBL.gameSession.JUSTINITED_GAME_playserNames[1]);
			Player roman = VideoGameBL.gameSession.getPlayer(0);
			assertEquals("Brutus", roman.getKingUnit().getName());
			assertEquals(10, unit("Legio_I").getLifePoints());
			//both halves of the king-home distance table
			assertTrue(SimpleMap.namedLocKingHomeDistance[0][1] > 0);
			assertEquals(SimpleMap.namedLocKingHomeDistance[1][0], SimpleMap.namedLocKingHomeDistance[0][1]);
		});
	}

	@Test
	public void t3_unitSentToCellGetsThere() throws Exception {
		playLatium();
		onApp(() -> {
			SimpleUnit legio = unit("Legio_I");
			touch(9, 5);
			assertSame(legio, game.gameMap.getUserSelectedUnit());
			touch(13, 7);
			ticks(20);
			assertSame(game.gameMap.getLoc(13, 7), legio.getLoc());
		});
	}

	@Test
	public void t4_attackLowersTargetLife() throws Exception {
		playLatium();
		onApp(() -> {
			SimpleUnit enemy = unit("Rasna_I");
			enemy.setLoc(game.gameMap.getLoc(11, 6));
			touch(11, 5);
			touch(11, 6);
			ticks(2);
			assertTrue(enemy.getLifePoints() < 10);
		});
	}

	@Test
	public void t5_lostKingEndsGameWithScoreSaved() throws Exception {
		playLatium();
		onApp(() -> {
			unit("Brutus").setLifePoints(0);
			ticks(1);
			assertTrue(VideoGameBL.GAME_END);
			assertTrue(VideoGameBL.iniConfigFileParser.get(VideoGameBL.PREFERENCES_BEST_GAMESCORES).contains("Latium(ROMAN)"));
		});
	}

	@Test
	public void t6_restoreFileRoundTrips() throws Exception {
		playLatium();
		onApp(() -> {
			touch(9, 5);
			touch(12, 5);
			ticks(10);
			unit("Legio_I").setLifePoints(7);
			assertFalse(game.keyDown(Input.Keys.ESCAPE));
			assertTrue(AssetStoreManager.existFile(LATIUM + ".restore", false));
			game.execNewGameFromList(LATIUM + " [" + LATIUM + ".restore]");
			SimpleUnit legio = unit("Legio_I");
			assertSame(game.gameMap.getLoc(12, 5), legio.getLoc());
			assertEquals(7, legio.getLifePoints());
			assertNotNull(legio.getImage());
			assertFalse(game.humanPlayer.getCpu());
			assertFalse(VideoGameBL.GAME_PAUSE);
			VideoGameBL.GAME_PAUSE = true;
		});
	}

	/** An image loaded with a scaleTo size keeps its picture. */
	@Test
	public void t7_scaledImageKeepsItsPixels() throws Exception {
		onApp(() -> {
			Drawable image = Viewer.getImage("images/UI/Button_Template_150.png");
			Drawable scaled = Viewer.getScaledInstance(image, 100, 100);
			assertEquals(100, scaled.getWidth());
			assertEquals(image.getBitmap().getPixel(75, 75), scaled.getBitmap().getPixel(50, 50));
		});
	}

	@Test
	public void t8_oneFrameCellAnimationIsPainted() throws Exception {
		playLatium();
		onApp(() -> {
			SimpleMapCell cell = game.gameMap.getLoc(game.actualMapScreenRow, game.actualMapScreenCol);
			Object frame = cell.getImage();
			cell.setImageAnimation(new Object[] {frame});
			game.drawPanel.setPaintRequestOnAllLayers();
			VideoGameBL.GAME_PAUSE = false;
			game.clockAnimCycle(3); // iteration 3 of a one-frame animation shows frame 0
			VideoGameBL.GAME_PAUSE = true;
			boolean queued = false;
			for (Object o : game.drawPanel.getObjectsToDraw_FourthLayer())
				queued |= o instanceof Object[] && ((Object[]) o)[0] == frame;
			assertTrue(queued);
		});
	}

	/** A detour cut from a path leaves one-cell steps; a unit that dies near a friend city is not healed. */
	@Test
	public void t9_pathCutAndDeathNearFriendCity() throws Exception {
		onApp(() -> {
			game.execNewGameFromList(LATIUM);
			Vector path = new Vector();
			int[][] cells = {{0, 0}, {0, 1}, {1, 1}, {1, 2}, {0, 2}, {0, 3}, {0, 4}};
			for (int[] c : cells) path.add(game.gameMap.getLoc(c[0], c[1]));
			unit("Legio_I").optimizePath(path, new Vector(), game.gameMap.getLoc(0, 4), false);
			assertEquals(5, path.size());
			for (int i = 1; i < path.size(); i++) assertEquals(1, ((SimpleMapCell) path.get(i)).distanceQ((SimpleMapCell) path.get(i - 1)));
			SimpleUnit legio = unit("Legio_I");
			legio.setLifePoints(1);
			legio.isSuffering = true;
			legio.isNearFriendCity = true;
			legio.nextDay();
			assertFalse(legio.isAliveUnit());
		});
	}

	/** A recruit whose model no cell of the map can take recruits nothing, pays nothing and returns. */
	@Test
	public void t9_recruitWithNoCellForTheModelReturns() throws Exception {
		onApp(() -> {
			game.execNewGameFromList(LATIUM);
			Player roman = VideoGameBL.gameSession.getPlayer(0);
			unit("Legio_I").accessOnlySpecificCellCategory = -2;
			roman.fkLocToDefend = roman.getKingHome();
			int money = roman.getMoney();
			roman.execActionCmd(Player.TASK_RECRUIT + "(Legio_I)");
			assertEquals(money, roman.getMoney());
		});
	}
}
