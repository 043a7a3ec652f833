/*
 * Exercises HistoryDate's day-by-day calendar, HistoryChannel's lookup of yearly events in a
 * semicolon-separated file, and SimpleXMLParser's write, read and attribute inheritance, against
 * files in a temp directory. Before each test, setUp gives Gdx a headless file backend and a fresh
 * directory. write stores text there and hands back a path relative to the working directory, the
 * form Gdx local files take. Each test builds its own objects, so the tests share nothing but that
 * setup.
 */
package MeldaTix;

import static org.junit.Assert.*;

import MeldaTix.History.HistoryChannel;
import MeldaTix.History.HistoryDate;

import ValneRio.JDOMException;
import ValneRio.SimpleXMLElement;
import ValneRio.SimpleXMLParser;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/** The game's calendar, history channels and XML files, read as the game reads them (Gdx local files). */
public class HistoryXMLGameRulesTest {

	/**
	 * A new temp directory for each test, made in setUp; it and the files in it are deleted when
	 * the JVM exits.
	 */
	private Path dir;

	@Before
	public void setUp() throws Exception {
		// Gives Gdx.files a headless backend, so the relative paths from write can be read without
		// starting an application.
		Gdx.files = new HeadlessFiles();
		dir = Files.createTempDirectory("gamerules");
		dir.toFile().deleteOnExit();
	}

	/** a path relative to the working directory, as Gdx local files take it */
	private String write(String name, String text) throws Exception {
		File f = dir.resolve(name).toFile();
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		// For a working directory /w and a file /tmp/gamerules1/ch.CSV, this returns
		// ../tmp/gamerules1/ch.CSV.
		return Paths.get("").toAbsolutePath().relativize(f.toPath()).toString();
	}

	@Test
	public void dateCrossesMonthsAndYearsWithoutYearZero() {
		HistoryDate date = new HistoryDate();
		// Year -1 is 1 B.C.; the day after its 31 December must be year 1, with no year 0 between.
		date.setDate("-1-12-31");
		assertEquals("31 December 1 B.C.", date.getDateDescription());
		date.nextDay();
		assertEquals("0001-01-01", date.toDB2DateString());
		date.setDate("-5-2-28"); // 5 B.C. is a leap year
		date.nextDay();
		assertEquals("-0005-02-29", date.toDB2DateString());
		date.nextDay();
		// A new date parsed from the negative DB2 string must describe the same day, so the format
		// reads back.
		HistoryDate readBack = new HistoryDate();
		readBack.setDate(date.toDB2DateString());
		assertEquals("1 March 5 B.C.", readBack.getDateDescription());
		date.setDate("638-04-30");
		date.nextDay();
		assertEquals("1 May 638 A.D.", date.getDateDescription());
	}

	@Test
	public void channelDeliversEachEventOnceSinceReset() throws Exception {
		// Two events fall in -264, one WAR and one ALLIANCE, and one falls in -218.
		HistoryChannel channel = new HistoryChannel(write("ch.CSV", "YEAR;TYPE;EVENT;SOURCE;DEST\n"
				+ "-264;WAR;First Punic War;ROMAN;CARTHAGINIAN\n-264;ALLIANCE;Pact;ROMAN;ETRUSCAN\n-218;WAR;Second Punic War;ROMAN;CARTHAGINIAN\n"));
		assertEquals(1, channel.getDateHistoryDetailedEvents("-264", true, HistoryChannel.HISTORY_EVENTTYPE_WAR).size());
		// After the WAR event was taken, the wildcard returns only the ALLIANCE row; the next call
		// returns none.
		assertEquals(1, channel.getDateHistoryDetailedEvents("-264", true, "*").size());
		assertEquals(0, channel.getDateHistoryDetailedEvents("-264", true, "*").size());
		// With false, both names come back joined by ", " even though both were already delivered.
		assertEquals("First Punic War, Pact", channel.getDateHistoryEvent("-264", false));
		channel.resetCounters();
		// After resetCounters both rows are returned again, in file order, so index 1 is the
		// alliance.
		assertEquals("ETRUSCAN", channel.getDateHistoryDetailedEvents("-264", true, "*").get(1)[HistoryChannel.HISTORY_EVENTDEST]);
		// A channel on a file that is not there gives an empty string for any year.
		assertEquals("", new HistoryChannel("history/NoSuchCountry.CSV").getDateHistoryEvent("-264", true));
	}

	@Test
	public void xmlWrittenIsReadBackWithInheritance() throws Exception {
		Element root = SimpleXMLElement.getNewRootElement("Content");
		root.setAttribute("name", "Test");
		Element model = root.getOwnerDocument().createElement("UnitModel");
		model.setAttribute("name", "Knight");
		model.setAttribute("lifePoints", "10");
		Element unit = root.getOwnerDocument().createElement("Unit");
		unit.setAttribute("name", "Knight_1");
		// "extends" names the UnitModel whose attributes the unit receives when inheritance is
		// applied.
		unit.setAttribute("extends", "Knight");
		SimpleXMLElement.addContent(root, model);
		SimpleXMLElement.addContent(root, unit);
		// The empty file only supplies a relative path; the parser then writes the document over
		// it.
		String file = write("doc.xml", "");
		SimpleXMLParser.writeDocXMLFileFromRoot(root, file);

		Element read = SimpleXMLParser.readDocGetRoot(file, false, null);
		assertEquals("Test", SimpleXMLElement.getAttributeValue(read, "name"));
		Element readUnit = SimpleXMLElement.getChild(read, "Unit");
		// The unit gains lifePoints from Knight while keeping its own name.
		SimpleXMLParser.inheritanceonXmlObject(readUnit);
		assertEquals("10", SimpleXMLElement.getAttributeValue(readUnit, "lifePoints"));
		assertEquals("Knight_1", SimpleXMLElement.getAttributeValue(readUnit, "name"));
	}

	@Test(expected = JDOMException.class)
	public void missingXmlFileIsAJDOMException() {
		SimpleXMLParser.readDocGetRoot("no_such_file.xml", false, null);
	}
}
