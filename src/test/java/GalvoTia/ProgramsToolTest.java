package GalvoTia;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each command-line program run through its main, as the README runs it, from a copy of run/tools. */
public class ProgramsToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir;

	@Before
	public void copyRunFolder() throws Exception {
		dir = tmp.getRoot();
		Path from = Paths.get("run/tools");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : files.collect(Collectors.toList()))
				if (Files.isRegularFile(p)) {
					Path to = dir.toPath().resolve(from.relativize(p).toString());
					Files.createDirectories(to.getParent());
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
		}
	}

	private String run(String mainClass, String... args) throws Exception {
		String out = exec(mainClass, args);
		assertFalse(out, out.contains("Exception"));
		return out;
	}

	private String exec(String mainClass, String... args) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> cmd = new java.util.ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", cp, mainClass));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static String lastCount(String out) {
		return out.substring(out.lastIndexOf("Number of correctly predicted instances = ")).trim();
	}

	@Test
	public void smallMainsPrintTheirResults() throws Exception {
		assertTrue(run("CyteTia.AutomaticTextParser").contains("ab\ncd efgh->ab\ncd \nefgh"));
		assertTrue(run("DalvoRix.Statistic").contains("Elems 6 Average 3.5"));
		assertTrue(run("DalvoRix.Alghoritms.SortNumericArray").contains("After\n0.0:3.0\n0.0:3.0\n1.0:1.0"));
		assertTrue(run("VeltaVia.SensorMemory").matches("SensorMemory 1.0 Memory:[0-9.]+ Kb measures=0 .*\\s*"));
	}

	@Test
	public void csvMergeWritesHeaderThenEachDataLineOnce() throws Exception {
		run("CyteTia.extractors.CSVmerge.CSVmerge");
		List<String> lines = Files.readAllLines(new File(dir, "Dest/report.csv").toPath());
		assertEquals(List.of("Player;Scenario;Score", "Anna;Italia;1200", "Marco;Italia;950", "Luca;Europa;1430", "Anna;Europa;1610", "Sara;Italia;870"), lines);
	}

	@Test
	public void astarPlansFromTheProblemFile() throws Exception {
		String out = run("GalvoTia.AstarResearch.Astar", "conquista.txt");
		assertTrue(out, out.contains("OPERATORI APPLICATI\nMUOVI(CAMPO;PONTE) @APPLY IF"));
		assertTrue(out.contains("\nCONQUISTA(CITTA) @APPLY IF") && out.contains("FUNZ OBIETTIVO: true"));
		assertTrue(run("GalvoTia.AstarResearch.EsempioInvitatiTavoli.EsempioInvitatiTavoli").contains("FUNZ OBIETTIVO: "));
	}

	@Test
	public void cbrEngineComparesTheNormalizedTestSet() throws Exception {
		assertEquals("Number of correctly predicted instances = 7", lastCount(run("GalvoTia.CaseBasedReasoning.CBRengine")));
	}

	@Test
	public void decisionTreesCodeTestValuesWithTheTrainingTable() throws Exception {
		assertEquals("Number of correctly predicted instances = 7", lastCount(run("GalvoTia.DecisionTree.DecisionTree")));
		assertEquals("Number of correctly predicted instances = 5", lastCount(run("GalvoTia.DecisionTree.DecisionTree2")));
	}

	@Test
	public void decisionTreesPredictRowsTheirTrainingCannotSplit() throws Exception {
		Files.writeString(new File(dir, "train.dat").toPath(), "Terrain,Action\nPLAIN,ATTACK\nPLAIN,HOLD\nPLAIN,HOLD\nHILL,ATTACK\n");
		Files.writeString(new File(dir, "test.dat").toPath(), "Terrain,Action\nPLAIN,HOLD\nHILL,ATTACK\n");
		assertEquals("Number of correctly predicted instances = 2", lastCount(run("GalvoTia.DecisionTree.DecisionTree2")));
		Path test = new File(dir, "soccerItalyTest.data").toPath();
		List<String> rows = new java.util.ArrayList<>(Files.readAllLines(test));
		rows.add(1, "ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,ZZZ,H");
		Files.write(test, rows);
		assertTrue(run("GalvoTia.DecisionTree.DecisionTree").contains("Total number of instances in test data = 9"));
	}

	@Test
	public void neuralNetsTrainAndEvaluateTheTestSet() throws Exception {
		String out = run("GalvoTia.NeuralNetwork.NeuralNetworkBackProMatrix");
		assertTrue(out.contains("EvaluateNet:dataSetTest") && lastCount(out).startsWith("Number"));
		assertTrue(new File(dir, "soccerItaly.data.bpnn").isFile());
		out = run("GalvoTia.NeuralNetwork.NeuralNetworkBackpropagation2D");
		assertTrue(out, out.contains("Total number of instances in test data = 8"));
	}

	@Test
	public void dataSet2DNamesTheWindowColumns() throws Exception {
		String out = run("DalvoRix.DataSet2D");
		assertTrue(out, out.contains("Sunspots,\tSunspots_1,\tSunspots_2,\tOut,\t\nRow.0: 35.0(35.0),\t14.0(14.0),\t8.0(8.0),\t62.0(62.0)"));
	}

	@Test
	public void grabbersReadTheStandInPagesAndCacheNoFailedFetch() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] page = Files.readAllBytes(Paths.get("stubs/html" + ex.getRequestURI().getPath()));
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			String out = run("CyteTia.extractors.HTML_DataGrabber.HTMLDataGrabber", "Roma", base + "/storia.html", "x");
			assertTrue(out, out.contains("H2.1-Repubblica\n\tH3.1-Magistrati\n\t\t[*] .1 Consoli (" + base + "/consoli.html)"));
			assertTrue(out.contains("\t[*] .2 Cesare (" + base + "/wiki/Cesare)") && out.contains("H2.3-Biografia") && !out.contains("See also"));
			run("CyteTia.extractors.HTML_DataGrabber.HtmlWikipediaGrabber", base + "/wiki/");
		} finally {
			server.stop(0);
		}
		File txt = new File(dir, "wikipedia/Cesare.txt"), html = new File(dir, "wikipedia/Cesare.html");
		assertTrue(Files.readString(txt.toPath()).startsWith("GAIO GIULIO CESARE FU UN GENERALE"));
		assertTrue(txt.delete() && html.delete());
		exec("CyteTia.extractors.HTML_DataGrabber.HtmlWikipediaGrabber", base + "/wiki/");
		assertFalse(html.exists() || txt.exists());
	}
}
