package PelveTec;

import static org.junit.Assert.*;

import CyteTia.SQLParser;
import DalvoRix.Alghoritms.GraphAlghoritms;
import GalvoTia.CaseBasedReasoning.CBRcase;
import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.IntelligentAgent.AIAgentStore;
import VeltaVia.SensorBasic;
import java.io.File;
import java.util.HashSet;
import java.util.Vector;
import org.junit.Test;

public class LibrariesLibTest {

	private static String rows(Vector res) {
		String s = "";
		for (int i = 0; i < res.size(); i++) s += ((String[]) res.get(i))[0] + "|";
		return s;
	}

	@Test
	public void sqlWhereStringContainsPicksRows() {
		SQLParser sql = new SQLParser();
		String from = "SELECT ROW FROM TEXT(alpha one\nbeta two\nalpha three\nbeta alpha) WHERE ";
		assertEquals("alpha one|alpha three|beta alpha|", rows(sql.execQuery(from + "(ROW STRING_CONTAINS alpha)")));
		assertEquals("alpha three|", rows(sql.execQuery(from + "(ROW STRING_CONTAINS pha t)")));
		assertEquals("alpha three|beta alpha|", rows(sql.execQuery(from + "((ROW STRING_CONTAINS alpha) AND (SIZE>9))")));
		assertEquals("beta two|", rows(sql.execQuery(from + "(NOT (ROW STRING_CONTAINS alpha))")));
		assertEquals("beta two|", rows(sql.execQuery(from + "(ROW STRING_EQUALS beta two)")));
		assertEquals("hello job|", rows(sql.execQuery("SELECT ROW FROM CMD(echo hello job) WHERE (ROW STRING_CONTAINS job)")));
	}

	@Test
	public void sqlWhereMixesComparisonsAndTextMayHoldTop() {
		SQLParser sql = new SQLParser();
		assertEquals("alpha one|beta alpha|", rows(sql.execQuery("SELECT ROW FROM TEXT(alpha one\nbeta two\nalpha three\nbeta alpha) WHERE (SIZE>8 AND SIZE<11)")));
		assertEquals("STOP here|", rows(sql.execQuery("SELECT ROW FROM TEXT(STOP here\nno) WHERE (ROW STRING_CONTAINS here)")));
	}

	@Test
	public void sqlDirFileTreeFiltersByType() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("dirLib").toFile();
		new File(dir, "sub").mkdir();
		for (String f : new String[] {"sub/x.txt", "b.log", "c.txt"}) new File(dir, f).createNewFile();
		assertEquals("c.txt|x.txt|", rows(new SQLParser().execQuery("SELECT NAME FROM DIRFILETREE(" + dir + ") WHERE (TYPE STRING_EQUALS .txt)")));
	}

	@Test
	public void agentStoredAndReadBackKeepsItsCases() throws Exception {
		AIAgent agent = new AIAgent(new String[] {"HELLO,WORLD -> HI THERE @AND HOW ARE YOU", "BYE -> SEE YOU"});
		File db = File.createTempFile("agentLib", ".txt");
		db.deleteOnExit();
		agent.LOCALAGENTDB = db.getPath();
		agent.learnNewCases = true;
		agent.goodNight();
		AIAgent back = new AIAgent(new String[0]);
		AIAgentStore.read(db.getPath(), back);
		Vector cases = back.engine.getCaseContainer();
		assertEquals(2, cases.size());
		for (int i = 0; i < 2; i++)
			assertEquals(((CBRcase) agent.engine.getCaseContainer().get(i)).toStandardString(), ((CBRcase) cases.get(i)).toStandardString());
		assertEquals(2, ((CBRcase) cases.get(0)).soluzione.size());
		AIAgentStore.read(db.getPath() + ".missing", back);
		assertEquals(2, back.engine.getCaseContainerSize());
	}

	@Test
	public void spanningTreeOfFourPointsLinksThemAll() {
		int[][] p = {{0, 0}, {5, 2}, {1, 0}, {5, 0}};
		int[][] dist = new int[4][4];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				dist[i][j] = Math.abs(p[i][0] - p[j][0]) + Math.abs(p[i][1] - p[j][1]);
		int[] parent = GraphAlghoritms.calculateMinimumSpanningTree(dist);
		int total = 0;
		for (int z = 1; z < 4; z++) {
			total += dist[z][parent[z]];
			int node = z, steps = 0;
			while (node != 0 && steps++ < 4) node = parent[node];
			assertEquals("node " + z + " reaches the root", 0, node);
		}
		assertEquals(1 + 4 + 2, total);
		assertEquals(0, GraphAlghoritms.calculateMinimumSpanningTree(new int[0][0]).length);
		assertEquals(1, GraphAlghoritms.calculateMinimumSpanningTree(new int[][] {{0}}).length);
	}

	/** As in ServerGeneric: run loops on running without setting it; play again after a pause only resumes. */
	@Test
	public void playStartsThenResumes() throws Exception {
		final int[] passes = {0};
		SimpleThread t = new SimpleThread("LibTestThread") {
			public void run() {
				while (running) {
					if (isWorking()) passes[0]++;
					try { sleep(5); } catch (InterruptedException e) { }
				}
			}
		};
		t.play();
		for (int i = 0; i < 200 && passes[0] == 0; i++) Thread.sleep(5);
		assertTrue(passes[0] > 0);
		t.stopAndPause();
		assertTrue(t.isRunning() && !t.isWorking());
		t.play();
		assertTrue(t.isWorking());
		t.stopAndExit();
		t.join(2000);
		assertFalse(t.isAlive());
	}

	@Test
	public void idsNeverRepeatAndStayOneToken() {
		HashSet ids = new HashSet();
		for (int i = 0; i < 2000; i++) {
			String id = UniqueIdGenerator.createId();
			assertTrue(id, id.matches("[A-Z0-9]+"));
			assertTrue(ids.add(id));
		}
	}

	@Test
	public void sensorAverageKeepsFractions() {
		SensorBasic sensor = new SensorBasic();
		sensor.setValue(1.5);
		sensor.setValue(2);
		assertEquals(1.75, sensor.getAvgValue(), 1e-9);
	}
}
