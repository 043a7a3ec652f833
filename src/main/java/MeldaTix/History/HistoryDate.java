package MeldaTix.History;

import CyteTia.AutomaticTextParser;

/**
 * The day of the game's calendar. year is signed: negative years are B.C. and there is no year 0,
 * so the day after 31 December 1 B.C. (year -1) is 1 January 1 A.D. Every fourth year is a leap
 * year, counted as the Julian calendar does (1 B.C., 5 B.C., ... 4 A.D., 8 A.D., ...).
 */
public class HistoryDate {

	public static boolean DEBUG = false;

	private static int[] DAYS_OF_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	private static String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December"};

	public int year = 1;
	public int month = 1;
	public int day = 1;

	public HistoryDate() {
	}//end constructor HistoryDate

	/**
	 * Reads "YYYY-MM-DD"; the parts need no zero padding and a leading "-" marks a B.C. year, e.g.
	 * "-44-3-15" is 15 March 44 B.C.
	 */
	public void setDate(String dateYYYYMMDD) {
		boolean bc = dateYYYYMMDD.trim().startsWith("-");
		String[] parts = AutomaticTextParser.split(bc ? dateYYYYMMDD.trim().substring(1) : dateYYYYMMDD, "-");
		year = Integer.parseInt(parts[0]);
		if (bc) {
			year = -year;
		}
		month = Integer.parseInt(parts[1]);
		day = Integer.parseInt(parts[2]);
		if (DEBUG == true) {
			System.out.println("HistoryDate:setDate " + dateYYYYMMDD + " -> " + getDateDescription());
		}
	}//end method setDate

	public void nextDay() {
		day++;
		if (day > getDaysOfMonth()) {
			day = 1;
			month++;
			if (month > 12) {
				month = 1;
				year++;
				if (year == 0) {
					year = 1;
				}
			}
		}
	}//end method nextDay

	private int getDaysOfMonth() {
		// Years B.C. are shifted by one to count leap years on the astronomical numbering.
		int astronomicalYear = (year < 0) ? year + 1 : year;
		if (month == 2 && astronomicalYear % 4 == 0) {
			return 29;
		}
		return DAYS_OF_MONTH[month - 1];
	}//end method getDaysOfMonth

	/**
	 * e.g. "15 March 44 B.C." or "1 January 638 A.D."
	 */
	public String getDateDescription() {
		return day + " " + MONTH_NAMES[month - 1] + " " + Math.abs(year) + ((year < 0) ? " B.C." : " A.D.");
	}//end method getDateDescription

	/**
	 * "YYYY-MM-DD" with zero padding, "-0044-03-15" for a B.C. year; setDate reads it back.
	 */
	public String toDB2DateString() {
		return ((year < 0) ? "-" : "") + pad(Math.abs(year), 4) + "-" + pad(month, 2) + "-" + pad(day, 2);
	}//end method toDB2DateString

	private static String pad(int value, int digits) {
		String res = "" + value;
		while (res.length() < digits) {
			res = "0" + res;
		}
		return res;
	}//end method pad

}
