package MeldaTix;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Network games through NetGameSession against the game's web server stand-in (stubs/gameserver),
 * which must be running: its site is NETGAME_SITE (default http://127.0.0.1:8085).
 */
public class MultiplayerNetGameTest {

	static String TITLE = "Strategy Game";
	static String OK = NetGameSession.NETGAME_OK;
	static File xml;
	/** the session of a two-country scenario, as the game has it once netGame.xml is loaded */
	static NetGameSession session;

	@BeforeClass
	public static void setUp() throws Exception {
		Gdx.files = new HeadlessFiles();
		xml = File.createTempFile("netGame", ".xml");
		xml.deleteOnExit();
		SimpleMap.resetObjtable(); // the players' names of a game that ran before in this JVM
		session = new NetGameSession(new SimpleMap(1, 1));
		new Player("ROMAN", session).setPlayThisGame(true);
		new Player("ETRUSCAN", session).setPlayThisGame(true);
		NetGameSession.setNetParameters(System.getenv().getOrDefault("NETGAME_SITE", "http://127.0.0.1:8085"), xml.getPath(), "1", TITLE);
	}


	/** the row of the game in the list of network games, or null */
	private String[] listed(String gameName) {
		String[][] games = NetGameSession.netGame_GetAllNetworkGamesData();
		for (int i = 0; games != null && i < games.length; i++)
			if (games[i][NetGameSession.NETWORKGAMELIST_GAMENAME].equals(gameName)) return games[i];
		return null;
	}

	/** signs in, loads the game, checks it is this user's turn and the status left by the last player, then ends the turn */
	private void playTurn(String login, String pwd, String country, String gameId, String statusBefore, String statusAfter) throws Exception {
		NetGameSession.setIsNotNetGameLoginAuthenticated();
		assertEquals(OK, NetGameSession.netGame_LoginNetPlayer(null, login, pwd, TITLE));
		assertEquals(OK, NetGameSession.netGame_GetStatusData(gameId));
		assertEquals(NetGameSession.FK_USER, NetGameSession.FK_USER_ACTIVETURN);
		assertEquals(statusBefore, new String(Files.readAllBytes(xml.toPath())));
		assertEquals(OK, NetGameSession.netGame_Connect2Game(null, login, pwd, country, gameId));
		assertEquals(OK, session.netGame_nextDay(statusAfter, 0));
	}

	@Test
	public void oneCreatesAnotherJoinsAndTheTurnPassesBetweenThem() throws Exception {
		long n = System.nanoTime();
		String a = "alice" + n, b = "bob" + n, game = "game" + n;
		assertEquals(OK, NetGameSession.netGame_RegisterNetPlayer(null, a, "pa", TITLE));
		String userA = NetGameSession.FK_USER;
		NetGameSession.setIsNotNetGameLoginAuthenticated();
		assertEquals(OK, NetGameSession.netGame_LoginNetPlayer(null, a, "pa", TITLE));
		assertEquals(userA, NetGameSession.FK_USER);

		assertEquals(OK, session.netGame_CreateNewGame(null, a, "pa", game, "<game turn=\"0\"/>"));
		String gameId = listed(game)[NetGameSession.NETWORKGAMELIST_GAMEID];
		assertEquals(userA, listed(game)[NetGameSession.NETWORKGAMELIST_GAMEOWNER]);
		assertEquals(a, listed(game)[NetGameSession.NETWORKGAMELIST_GAMEOWNER_NAME]);
		assertEquals(OK, NetGameSession.netGame_Connect2Game(null, a, "pa", "ROMAN", gameId));

		NetGameSession.setIsNotNetGameLoginAuthenticated();
		assertEquals(OK, NetGameSession.netGame_RegisterNetPlayer(null, b, "pb", TITLE));
		String userB = NetGameSession.FK_USER;
		assertTrue(NetGameSession.netGame_Connect2Game(null, b, "pb", "ROMAN", gameId).startsWith("Sorry a Player has already selected ROMAN"));
		assertEquals(OK, NetGameSession.netGame_Connect2Game(null, b, "pb", "ETRUSCAN", gameId));
		assertEquals(OK, NetGameSession.netGame_CheckAllPlayersHaveJoined(null, b, "pb", "ETRUSCAN", gameId));
		assertEquals(2, NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames.length);

		playTurn(a, "pa", "ROMAN", gameId, "<game turn=\"0\"/>", "<game turn=\"1\"/>");
		assertEquals(userB, listed(game)[NetGameSession.NETWORKGAMELIST_GAMEUSER_ACTIVETURN]);
		assertEquals(b, listed(game)[NetGameSession.NETWORKGAMELIST_GAMEUSER_ACTIVETURN_NAME]);
		// the last of the turn hands it back to the first player, and the turn count goes on
		playTurn(b, "pb", "ETRUSCAN", gameId, "<game turn=\"1\"/>", "<game turn=\"2\"/>");
		assertEquals(userA, listed(game)[NetGameSession.NETWORKGAMELIST_GAMEUSER_ACTIVETURN]);
		assertEquals("2", listed(game)[NetGameSession.NETWORKGAMELIST_GAMEACTIVETURN]);

		assertEquals(OK, NetGameSession.netGame_DeleteGame(gameId));
		assertNull(listed(game));
	}

	@Test
	public void takenNamesAndWrongPasswordsAreRefused() {
		String a = "carol" + System.nanoTime();
		assertEquals(OK, NetGameSession.netGame_RegisterNetPlayer(null, a, "pc", TITLE));
		// names compare without case, as in MySQL
		assertEquals("The user name already exist, please specify a different one.", NetGameSession.netGame_RegisterNetPlayer(null, a.toUpperCase(), "px", TITLE));
		assertEquals("Login " + a + " already exists with different pwd.", NetGameSession.netGame_LoginNetPlayer(null, a, "px", TITLE));
		assertEquals("Network error or Login\\Pwd not correct.", NetGameSession.netGame_LoginNetPlayer(null, "nobody" + a, "px", TITLE));
	}
}
