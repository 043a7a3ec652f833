package MeldaTix;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SimpleWorld fills the shipped scenario's map from ./data/IT.txt (GeoNames columns), in the game's window. */
public class SimpleWorldToolTest {

	@BeforeClass
	public static void startGame() throws Exception {
		StrategyGameTest.startGame();
	}

	@AfterClass
	public static void endGame() throws Exception {
		StrategyGameTest.endGame();
	}

	@Test
	public void geoDataPlacesCitiesTerrainAndRoads() throws Exception {
		StrategyGameTest.onApp(() -> {
			StrategyGameTest.game.execNewGameFromList(StrategyGameTest.LATIUM);
			SimpleMap map = StrategyGameTest.game.gameMap;
			new SimpleWorld().generateMapContentFromGeoWorldData(map, SimpleWorld.SCALEGEO_LOWDETAILS);
			// cities: capital and admin seats only (Morena is a plain PPL), Tevere lies north-west of the origin
			assertEquals(8, map.getCellsStrategicCity().size());
			assertEquals(12, map.getCellsWithName().size());
			assertEquals("Roma 0x0 P-PPLC |20", map.getLoc(0, 0).getName());
			assertTrue(map.getLoc(9, 17).getName().startsWith("Frascati 9x17"));
			// terrain: Monte Cavo, its slope 100 lower a cell, Lago Albano
			assertEquals(949, map.getLoc(14, 20).getAltitude());
			assertEquals(849, map.getLoc(14, 21).getAltitude());
			assertFalse(map.getLoc(14, 21).isAccessible() || map.getLoc(15, 16).isAccessible());
			// roads on the spanning tree: Roma to Ciampino
			for (int i = 1; i < 9; i++) assertNotNull(map.getLoc(i, i).getImage_OnTop());
		});
	}
}
