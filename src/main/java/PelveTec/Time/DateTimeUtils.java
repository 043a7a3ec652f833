/*
 * Converts between strings and java.sql Date and Time values using a date pattern and an hour
 * pattern held by each instance, alongside static helpers with fixed DB2-style patterns and day
 * arithmetic done in milliseconds. It also expands $-prefixed date variables in text. Each
 * instance parse or format call reads the current patterns when it runs, and each method builds
 * its own SimpleDateFormat. The parsers catch any exception and return null, including for null
 * input, because trim runs inside the try.
 */
package PelveTec.Time;

import CyteTia.AutomaticTextParser;

import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

public class DateTimeUtils
{	
	/**
	 * Public and not final; assigning it changes the DB2 parsing and formatting done by every
	 * static helper here.
	 */
	public static String DB2DATEFORMAT="yyyy-MM-dd";
	/**
	 * Letter k counts hours 1 to 24, so the first hour after midnight prints as 24, not 00.
	 */
	public static String DB2HOURFORMAT="kk:mm:ss";
	/**
	 * Fourteen characters with no separators, in this order: month, day, four-digit year, hour (1
	 * to 24), minute and second. It can be passed as the pattern to the static stringDateToDate.
	 */
	public static String IDDATETIMEFORMAT="MMddyyyykkmmss";
	public static String TIMEVAR_TODAY="$TODAY";
	public static String TIMEVAR_YESTERDAY="$YESTERDAY";
	public static String TIMEVAR_TODAY_DAY="$DAY";
	public static String TIMEVAR_TODAY_MONTH="$MONTH";
	public static String TIMEVAR_TODAY_YEAR="$YEAR";

	public static long ONEMINUTEMILLISECONDS=60*1000;
	public static long ONEHOURMILLISECONDS=ONEMINUTEMILLISECONDS*60;
	public static long ONEDAYMILLISECONDS=ONEHOURMILLISECONDS*24;
	
	/**
	 * Laid out in DB2DATEFORMAT, so stringDateToDate(DB2DATEDEFAULT, DB2DATEFORMAT) parses it.
	 */
	public static String DB2DATEDEFAULT="1900-01-01";  
	
	/**
	 * The constructor always replaces this initial value, and the combined-pattern methods join it
	 * to HOURFORMAT with one space.
	 */
	private String DATEFORMAT="MMddyyyy";
	private String HOURFORMAT="kk:mm:ss";
	
	public
	DateTimeUtils(String dateFormat)
	{
		setDateFormat(dateFormat);
	}
	
	public String
	getDateFormat()
	{
		return DATEFORMAT;
	}
	public String
	getHourFormat()
	{
		return HOURFORMAT;
	}

	public void
	setDateFormat(String value)
	{
		DATEFORMAT=value;
	}
	public void
	setHourFormat(String value)
	{
		HOURFORMAT=value;
	}

	public Date
	stringDateToDate(String date)
	{
		return stringDateToDate(date,DATEFORMAT);
	}
	public static Date
	stringDateToDate(String date,String dateFormat)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
		Date date1=null;
		try
		{
			date1=new Date(sdf.parse(date.trim()).getTime());
		}
		catch (Exception ex)
		{
			// unparsable input yields null
		}
		return date1;
	}
	
	public Date
	stringHourToDate(String hour)
	{
		// Only hour, minute and second are parsed, so the resulting date lies on the epoch's first
		// day in the default time zone.
		SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);
		Date date=null;
		try
		{
			date=new Date(sdf.parse(hour.trim()).getTime());
		}
		catch (Exception ex)
		{
			// unparsable input yields null
		}
		return date;
	}

	public Time
	stringHourToTime(String hour)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);
		Time time=null;
		try
		{
			time=new Time(sdf.parse(hour.trim()).getTime());
		}
		catch (Exception ex)
		{
			// unparsable input yields null
		}
		return time;
	}

	public Date
	stringDateHourToDate(String dateHour)
	{
		// Expects the date text, a single space, then the hour text, matching the order used by
		// dateHourToString so that its output parses back.
		SimpleDateFormat sdf=new SimpleDateFormat(DATEFORMAT+" "+HOURFORMAT);
		Date date=null;
		try
		{
			date=new Date(sdf.parse(dateHour.trim()).getTime());
		}
		catch (Exception ex)
		{
			// unparsable input yields null
		}
		return date;
	}
	
	public String
	dateToString(Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(DATEFORMAT);
		return sdf.format(date);
	}
	public String
	dateHourToString(Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(DATEFORMAT+" "+HOURFORMAT);
		return sdf.format(date);
	}
	
	public static String
	dateDayToString(Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat("dd");
		return sdf.format(date);
	}
	public static String
	dateMonthToString(Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat("MM");
		return sdf.format(date);
	}
	public static String
	dateYearToString(Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
		return sdf.format(date);
	}

	public String
	javaUtilDateHourToString(java.util.Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);
		return sdf.format(date);
	}

	public java.util.Date
	stringDateHourToJavaUtilDate(String dateStr,String dateTime)
	{
		// Trims each part, joins them with one space and parses the result with the combined
		// instance pattern, then copies the milliseconds into a java.util.Date.
		return new java.util.Date(stringDateToDate(dateStr.trim()+" "+dateTime.trim(),DATEFORMAT+" "+HOURFORMAT).getTime());
	}

	public String
	TimeToString(Time time)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);
		return sdf.format(time);
	}
	public String
	dateToHourString(Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);
		return sdf.format(date);
	}
	public static String
	dateToDB2DateString(Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(DB2DATEFORMAT);
		return sdf.format(date);
	}

	public static String
	dateToDB2DateHourString(Date date)
	{
		// Joins the two public static DB2 patterns with one space, so a change to either also
		// alters this output.
		SimpleDateFormat sdf=new SimpleDateFormat(DB2DATEFORMAT+" "+DB2HOURFORMAT);
		return sdf.format(date);
	}

	public static Date
	addDay(Date d)
	{
		// Adds 86,400,000 ms of elapsed time, so across a daylight-saving change the wall-clock
		// hour of the result moves by one.
		return new Date(d.getTime()+ONEDAYMILLISECONDS);
	}
	public static Date
	addDays(Date d,int number)
	{
		// The multiplication is done in long. For example, 30 days gives 2,592,000,000 ms, beyond
		// the int limit of 2,147,483,647. A negative number moves back in time.
		return new Date(d.getTime()+((long)number)*ONEDAYMILLISECONDS);
	}
	public static Date
	addWeek(Date d)
	{
		return new Date(d.getTime()+ONEDAYMILLISECONDS*7);
	}
	public static Date
	subDay(Date d)
	{
		return new Date(d.getTime()-ONEDAYMILLISECONDS);
	}
	public static Date
	subDays(Date d,int number)
	{
		return new Date(d.getTime()-((long)number)*ONEDAYMILLISECONDS);
	}
	public static Date
	subWeek(Date d)
	{
		return new Date(d.getTime()-ONEDAYMILLISECONDS*7);
	}
	public static long
	dateDiffDays(Date d1,Date d2)
	{
		// Negative when d1 is earlier. Truncating division means a 47-hour gap yields 1 day and a
		// gap of minus 47 hours yields -1.
		return (d1.getTime()-d2.getTime())/ONEDAYMILLISECONDS;
	}
	
	public static Date[]
	stringDB2DateListToDateArray(String dateList,String separator)
	{
		String inStr=dateList;
		// StringTokenizer treats each separator character as a delimiter and drops empty tokens,
		// so ";x;;y;" split on ";" has two tokens and the array length is 2.
		StringTokenizer st=new StringTokenizer(inStr,separator);
		Date res[]=new Date[st.countTokens()];
		int i=0;
		while(st.hasMoreTokens())
		{
			// An unparsable token stores null at that position, and the remaining tokens are still
			// converted.
			res[i]=DateTimeUtils.stringDateToDate(st.nextToken(),DB2DATEFORMAT);
			i++;
		}
		return res;
	}	
	
	public static String
	dateToCurrentLocaleString(Date date)
	{
		// Formats with the default locale and default date style, so the text depends on the
		// machine's settings.
		return SimpleDateFormat.getDateInstance().format(date);
	}

	public String
	getTimeZone()
	{
		// The default constructor's formatter uses the JVM default time zone, and its ID is what
		// is returned.
		SimpleDateFormat sdf=new SimpleDateFormat();
		return sdf.getTimeZone().getID();
	}
	
	public String
	replaceTimeVars(String word)
	{
		String res=word;
		// Read once so all replacements describe one instant. $TODAY and $YESTERDAY follow the
		// instance DATEFORMAT, while $DAY, $MONTH and $YEAR always use dd, MM and yyyy.
		Date toDay=new Date(System.currentTimeMillis());
		
		if(res.indexOf(TIMEVAR_TODAY)!=-1)
		{
			res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY,dateToString(toDay));
		}
		if(res.indexOf(TIMEVAR_TODAY_DAY)!=-1)
		{
			res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_DAY,dateDayToString(toDay));
		}
		if(res.indexOf(TIMEVAR_TODAY_MONTH)!=-1)
		{
			res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_MONTH,dateMonthToString(toDay));
		}
		if(res.indexOf(TIMEVAR_TODAY_YEAR)!=-1)
		{
			res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_YEAR,dateYearToString(toDay));
		}
		
		if(res.indexOf(TIMEVAR_YESTERDAY)!=-1)
		{
			// Exactly 24 hours before the captured instant, so a daylight-saving change in between
			// can land on a different local hour.
			Date yesterday=DateTimeUtils.subDays(toDay, 1);
			res=AutomaticTextParser.replaceString(res,TIMEVAR_YESTERDAY,dateToString(yesterday));			
		}
		return res;
	}

	public void
	debug()
	{
		Date today=new Date(System.currentTimeMillis());
		// Formats today with DB2DATEFORMAT and the default hour pattern, then parses that text
		// back with the static combined DB2 pattern and with the instance parser. Both hour
		// patterns match, so all three "oggi=" lines should show the same second.
		DateTimeUtils twsTime=new DateTimeUtils(DB2DATEFORMAT);
		System.out.println(dateDayToString(today));
		System.out.println(dateMonthToString(today));
		System.out.println(dateYearToString(today));
		System.out.println("oggi="+twsTime.dateHourToString(today));
		String oggi=twsTime.dateHourToString(today); 
		Date todayFromParser=stringDateToDate(oggi,DateTimeUtils.DB2DATEFORMAT+" "+DateTimeUtils.DB2HOURFORMAT);
		System.out.println("oggi="+twsTime.dateHourToString(todayFromParser));
		todayFromParser=twsTime.stringDateHourToDate(oggi);
		System.out.println("oggi="+twsTime.dateHourToString(todayFromParser));
	}
}
