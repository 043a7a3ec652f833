// The libraries in a few lines each. From run/example:  jshell --class-path "$CP" example.jsh
import java.util.*;
import CyteTia.*;
import NetworkPackage.SQLParserAdvanced;
import PelveTec.Time.DateTimeUtils;
import GalvoTia.*;
import GalvoTia.IntelligentAgent.*;
import GalvoTia.CaseBasedReasoning.*;
import VeltaVia.*;
import ZenreVan.*;

void rows(String title, Vector v) { System.out.println(title); for (Object r : v) System.out.println("  " + String.join(" | ", (String[]) r)); }

// SQLParser / SQLParserAdvanced: SQL over files, text, commands and folders
rows("SQL FILE:", new SQLParser().execQuery("SELECT SUBSTRING(0;20),SIZE FROM FILE(notes.txt) WHERE (ROW STRING_CONTAINS Roma)"));
rows("SQL DIRFILES:", new SQLParserAdvanced().execQuery("SELECT NAME,SIZE FROM DIRFILES(.) WHERE (TYPE STRING_EQUALS .ini)"));
rows("SQL CMD:", new SQLParserAdvanced().execQuery("SELECT * FROM CMD(echo hello from a command)"));

// ExpressionParser
System.out.println("Expression: " + new ExpressionParser().evaluate("((3>=4) OR (2=1) OR (3<5)) AND (TRUE AND (5<>2))"));

// IniConfigFileParser: defaults, then the file's values
IniConfigFileParser ini = new IniConfigFileParser("example.ini", new String[][] {{"player", "Anna"}, {"difficulty", "EASY"}});
ini.load();
System.out.println("Ini: player=" + ini.get("player") + " difficulty=" + ini.get("difficulty") + " mapSize=" + ini.get("mapSize") + " missing=" + ini.get("missing"));

// PatternMatching: does a row hold all the values?
String[][] table = {{"ROMA", "LAZIO", "ITALIA"}, {"PARIGI", "ILE DE FRANCE", "FRANCIA"}};
System.out.println("PatternMatching: " + PatternMatching.searchIfMatch(table, new String[] {"FRANCIA", "PARIGI"}) + " " + PatternMatching.searchIfMatch(table, new String[] {"ROMA", "FRANCIA"}));

// DateTimeUtils
DateTimeUtils dates = new DateTimeUtils(DateTimeUtils.DB2DATEFORMAT);
var day = dates.stringDateToDate("2024-02-27");
System.out.println("Dates: " + dates.dateToString(DateTimeUtils.addDays(day, 3)) + ", a week is " + DateTimeUtils.dateDiffDays(DateTimeUtils.addWeek(day), day) + " days");

// AIAgent: chat, learn, goodNight (saves AI_DB.txt), read back
AIAgent agent = new AIAgent(new String[] {"HELLO -> HI! :)", "HOW,ARE,YOU,? -> FINE THANKS :D"});
System.out.println("Agent: Hello -> " + agent.inputString("Hello"));
System.out.println("Agent: How are you? -> " + agent.inputString("How are you?") + " humor " + agent.getHumorStateString());
agent.learnNewCases = true;
System.out.println("Agent: Good morning -> " + agent.inputString("Good morning"));
System.out.println("Agent: I am Anna -> " + agent.inputString("I am Anna"));
agent.goodNight();
AIAgent back = new AIAgent();
System.out.println("Agent read back from AI_DB.txt: " + back.engine.getCaseContainerSize() + " cases, Good morning -> " + back.inputString("Good morning"));

// CBR library: read the case library, retrieve the closest case
CBRengine cbr = new CBRengine(CBRcaseTxtDB.readDB("cases.txt", false));
Stato state = new Stato();
state.aggiungiEntita("ROMA");
state.aggiungiPredicato("CITY(ROMA)");
state.aggiungiPredicato("NOT OWNED(ROMA)");
CBRcase found = (CBRcase) cbr.retrieve(new CBRcase(state), 1).get(0);
System.out.println("CBR: " + found.stato + " -> " + found.soluzione);
Stato danger = new Stato();
danger.aggiungiPredicato("ENEMY NEAR");
danger.aggiungiPredicato("HEALTH LOW");
System.out.println("CBR: " + danger + " -> " + ((CBRcase) cbr.retrieve(new CBRcase(danger), 1).get(0)).soluzione);

// VeltaVia sensors
SensorCodePerformance perf = new SensorCodePerformance("sum");
perf.beginRoutine("1..1000000");
long sum = 0;
for (int i = 1; i <= 1000000; i++) sum += i;
perf.endRoutine();
SensorBasic basic = new SensorBasic();
basic.setValue(3);
basic.setValue(5);
System.out.println("SensorBasic: " + basic);
System.out.println("SensorMemory: " + new SensorMemory().getValue() + " Kb used");

// GeoPosition with a GPS tracker stand-in (stubs/gps)
/open ../../stubs/gps/StandInGPSTracker.java
System.out.println("GeoPosition without a tracker: " + Arrays.toString(GeoPosition.getPosition()));
GeoPosition.gps = new StandInGPSTracker(41.8902, 12.4922);
System.out.println("GeoPosition: " + Arrays.toString(GeoPosition.getPosition()));
/exit
