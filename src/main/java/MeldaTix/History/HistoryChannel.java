package MeldaTix.History;

import CalviNix.AssetStoreManager;

import CyteTia.AutomaticTextParser;

import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMapCell;

import java.io.InputStream;
import java.util.Vector;

/**
 * Historical events read from a CSV file (";" separated, one event a row):
 * YEARSTART;EVENTTYPE;EVENT;EVENTSOURCE;EVENTDEST, e.g. "-264;WAR;First Punic War;ROMAN;CARTHAGINIAN".
 * Rows with fewer fields or a year that is not a number are skipped; a missing file gives a
 * channel without events.
 * Asked with onlyNotDelivered=true, an event is given once, until resetCounters.
 */
public class HistoryChannel {

	public static boolean DEBUG = false;

	public static int HISTORY_YEARSTART = 0;
	public static int HISTORY_EVENTTYPE = 1;
	public static int HISTORY_EVENT = 2;
	public static int HISTORY_EVENTSOURCE = 3;
	public static int HISTORY_EVENTDEST = 4;

	public static String HISTORY_EVENTTYPE_KING = "KING";
	public static String HISTORY_EVENTTYPE_GENERAL = "GENERAL";
	public static String HISTORY_EVENTTYPE_WAR = "WAR";
	public static String HISTORY_EVENTTYPE_ALLIANCE = "ALLIANCE";
	public static String HISTORY_EVENTTYPE_CONQUEST = "CONQUEST";

	/** filter matching every event type */
	public static String FILTER_ALL = "*";

	private Vector<String[]> events = new Vector<String[]>();
	private Vector<Integer> eventYears = new Vector<Integer>();
	private Vector<Boolean> eventDelivered = new Vector<Boolean>();

	public HistoryChannel(String csvPath) {
		InputStream csvStream = AssetStoreManager.loadTxtFile(csvPath, false);
		if (csvStream != null) {
			String[][] rows = AutomaticTextParser.fillFromFormattedFile(csvStream, "\n", AutomaticTextParser.CSVFIELDSEPARATOR);
			for (int i = 0; i < rows.length; i++) {
				if (rows[i].length > HISTORY_EVENTDEST) {
					try {
						eventYears.add(Integer.valueOf(rows[i][HISTORY_YEARSTART].trim()));
						for (int j = 0; j < rows[i].length; j++) {
							rows[i][j] = rows[i][j].trim();
						}
						events.add(rows[i]);
						eventDelivered.add(Boolean.FALSE);
					} catch (NumberFormatException e) {
						// a header or comment row
					}
				}
			}
		}
		if (DEBUG == true) {
			System.out.println("HistoryChannel:" + csvPath + " events " + events.size());
		}
	}//end constructor HistoryChannel

	public void resetCounters() {
		for (int i = 0; i < eventDelivered.size(); i++) {
			eventDelivered.set(i, Boolean.FALSE);
		}
	}//end method resetCounters

	/**
	 * Conquests up to the year (filtered by event type, "*" for all) give the destination cell,
	 * found by name, to the player of the source country. They count as delivered.
	 */
	public void updateMapAccordingToYear(SimpleGameSession gameSession, String year, String filter) {
		int yearInt = Integer.parseInt(year);
		for (int i = 0; i < events.size(); i++) {
			String[] event = events.get(i);
			if (eventYears.get(i).intValue() <= yearInt && event[HISTORY_EVENTTYPE].equals(HISTORY_EVENTTYPE_CONQUEST) && isInFilter(event, filter)) {
				Object where = gameSession.getMap().retrieveFromName(event[HISTORY_EVENTDEST]);
				Player conqueror = gameSession.getPlayerFromCountry(event[HISTORY_EVENTSOURCE]);
				if (where != null && SimpleMapCell.class.isInstance(where) && conqueror != null) {
					((SimpleMapCell) where).setPlayerOwnerOfTheCell(conqueror);
					if (DEBUG == true) {
						System.out.println("HistoryChannel:updateMapAccordingToYear " + year + " " + event[HISTORY_EVENT]);
					}
				}
				eventDelivered.set(i, Boolean.TRUE);
			}
		}
	}//end method updateMapAccordingToYear

	/**
	 * The texts of the year's events joined by ", "; "" when there are none.
	 */
	public String getDateHistoryEvent(String year, boolean onlyNotDelivered) {
		Vector<String[]> yearEvents = getDateHistoryDetailedEvents(year, onlyNotDelivered, FILTER_ALL);
		String res = "";
		for (int i = 0; i < yearEvents.size(); i++) {
			res += ((i > 0) ? ", " : "") + yearEvents.get(i)[HISTORY_EVENT];
		}
		return res;
	}//end method getDateHistoryEvent

	/**
	 * The first event of the year with all its fields, null when there is none.
	 */
	public String[] getDateHistoryEventFull(String year, boolean onlyNotDelivered) {
		Vector<String[]> yearEvents = getDateHistoryDetailedEvents(year, onlyNotDelivered, FILTER_ALL);
		return (yearEvents.size() > 0) ? yearEvents.get(0) : null;
	}//end method getDateHistoryEventFull

	/**
	 * The events of the year whose type matches the filter ("*" for all). With onlyNotDelivered
	 * only those not given since resetCounters, which are then marked as given.
	 */
	public Vector<String[]> getDateHistoryDetailedEvents(String year, boolean onlyNotDelivered, String filter) {
		Vector<String[]> res = new Vector<String[]>();
		int yearInt = Integer.parseInt(year);
		for (int i = 0; i < events.size(); i++) {
			if (eventYears.get(i).intValue() == yearInt && isInFilter(events.get(i), filter)) {
				if (!onlyNotDelivered || !eventDelivered.get(i).booleanValue()) {
					res.add(events.get(i));
				}
				if (onlyNotDelivered) {
					eventDelivered.set(i, Boolean.TRUE);
				}
			}
		}
		return res;
	}//end method getDateHistoryDetailedEvents

	private static boolean isInFilter(String[] event, String filter) {
		return filter.equals(FILTER_ALL) || event[HISTORY_EVENTTYPE].equals(filter);
	}//end method isInFilter

}
