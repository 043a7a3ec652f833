package MeldaTix;

import static org.junit.Assert.*;

import CalviNix.ActivityScreens.ListSelectionNetworkGames;
import CalviNix.ActivityScreens.ListSelectionScreen;
import CalviNix.ActivityScreens.NetworkLoginAuthScreen;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A network game in the game's window, through its screens, against the web server stand-in
 * (NETGAME_SITE, default http://127.0.0.1:8085): the turn ended on the map goes to the other
 * player, and the network clock brings it back.
 */
public class TurnsNetGameTest {
	static String SITE = System.getenv().getOrDefault("NETGAME_SITE", "http://127.0.0.1:8085");

	@BeforeClass
	public static void startGame() throws Exception {
		StrategyGameTest.startGame();
	}

	@AfterClass
	public static void endGame() throws Exception {
		StrategyGameTest.endGame();
		new File("netGame.xml").delete();
	}

	/** a click on the item of the list whose label is given */
	static void pick(ListSelectionScreen screen, String label) {
		for (int i = 0; i < screen.list.getChildren().size; i++) {
			Table row = (Table) screen.list.getChildren().get(i);
			if (((Label) row.getChildren().get(2)).getText().toString().startsWith(label)) {
				screen.setListSelectedIndex(i);
				screen.listInputSelection(null, row.getChildren().get(2), i);
				return;
			}
		}
		fail(label + " not listed");
	}

	static Image button(String name) {
		Image image = new Image();
		image.setName(name);
		return image;
	}

	@Test
	public void theTurnEndedOnTheMapPassesToTheOtherPlayerAndComesBack() throws Exception {
		SimpleStrategyGameBL game = StrategyGameTest.game;
		long n = System.nanoTime();
		String a = "anna" + n, b = "bruno" + n, name = "war" + n;
		String[] userB = new String[1];
		StrategyGameTest.onApp(() -> {
			NetGameSession.setNetParameters(SITE, "netGame.xml", "1", VideoGameBL.APPLICATION_TITLE);
			game.execOptionMenu(VideoGameBL.EXEC_OPTIONMENU_NETWORKAPP);
			NetworkLoginAuthScreen login = (NetworkLoginAuthScreen) game.getScreen();
			login.TXTFIELD_LOGIN.setText(a);
			login.TXTFIELD_PWD.setText("pa");
			login.buttonTouchDown(null, button("0"), 0);
			assertSame(game.listSelectionNetworkGames, game.getScreen());
			ListSelectionNetworkGames.TXTFIELD_NEWGAME.setText(name);
			game.listSelectionNetworkGames.buttonTouchDown(null, button("CreateNetGame"), -1);
			pick(game.appMainSelection, StrategyGameTest.LATIUM);
			assertSame(game.listSelectionNetworkGames, game.getScreen());
			pick(game.listSelectionNetworkGames, name);
			assertTrue(VideoGameBL.gameSession.netGame_iAmTheOwner());
			//A joins as ROMAN, whose turn it is
			game.listSelectionNetworkGames.buttonTouchDown(null, button("ROMAN"), -1);
			assertSame(game.drawPanel, game.getScreen());
			assertFalse(VideoGameBL.GAME_PAUSE);
			assertEquals("ROMAN", game.getPlayerToView().getName());
			game.VGNetworkThread.stopAndPause();
		});
		//B joins from another machine
		String gameId = NetGameSession.FK_GAME;
		NetGameSession.setIsNotNetGameLoginAuthenticated();
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_RegisterNetPlayer(null, b, "pb", VideoGameBL.APPLICATION_TITLE));
		userB[0] = NetGameSession.FK_USER;
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_Connect2Game(null, b, "pb", "ETRUSCAN", gameId));
		//A ends the turn on the map
		StrategyGameTest.onApp(() -> {
			NetGameSession.setIsNotNetGameLoginAuthenticated();
			NetGameSession.netGame_Connect2Game(null, a, "pa", "ROMAN", gameId);
			game.endTurn();
			for (int i = 0; i < 20 && game.turnRequested; i++) game.clock();
			assertTrue(VideoGameBL.GAME_PAUSE);
			assertEquals(userB[0], NetGameSession.FK_USER_ACTIVETURN);
		});
		//B plays its turn
		NetGameSession.setIsNotNetGameLoginAuthenticated();
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_GetStatusData(gameId));
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_Connect2Game(null, b, "pb", "ETRUSCAN", gameId));
		String status = new String(Files.readAllBytes(Paths.get("netGame.xml")));
		assertTrue(status.contains("gameMode=\"NETGAMEMODE\" gameTurn=\"1\""));
		assertEquals(NetGameSession.NETGAME_OK, VideoGameBL.gameSession.netGame_nextDay(status.replace("gameTurn=\"1\"", "gameTurn=\"7\""), 0));
		//A's window, as it last knew the game, sees its turn come back and loads what B left
		NetGameSession.setIsNotNetGameLoginAuthenticated();
		NetGameSession.netGame_Connect2Game(null, a, "pa", "ROMAN", gameId);
		NetGameSession.FK_USER_ACTIVETURN = userB[0];
		game.VGNetworkThread.play();
		for (int i = 0; i < 100 && VideoGameBL.GAME_PAUSE; i++) Thread.sleep(100);
		StrategyGameTest.onApp(() -> {
			assertFalse(VideoGameBL.GAME_PAUSE);
			assertEquals(7, VideoGameBL.gameSession.turnNumber);
			assertEquals("ROMAN", game.getPlayerToView().getName());
			assertEquals("2", NetGameSession.FK_GAME_ACTIVETURN);
			game.VGNetworkThread.stopAndPause();
			assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_DeleteGame(gameId));
			//the list shown again with no game left keeps no selection past its end
			game.listSelectionNetworkGames.refreshData(new String[0], new String[0]);
			assertNull(game.listSelectionNetworkGames.getListSelectedStrLabel());
		});
	}
}
