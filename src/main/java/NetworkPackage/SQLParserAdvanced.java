/*
 * Extends SQLParser so that a query source starting with HTTP is fetched over the network, while
 * every other source goes to the parent implementation. The fetched page is split into rows and
 * passed to the inherited generalFilterResult with the fields, filter and row limit.
 */
package NetworkPackage;

import CyteTia.AutomaticTextParser;
import CyteTia.SQLParser;
import CyteTia.extractors.HTML_DataGrabber.HTMLDataGrabber;

import java.io.File;
import java.util.Vector;

/**
 * SQLParserAdvanced
 */
public class SQLParserAdvanced extends SQLParser {  // advanced support
    
    private static HTMLDataGrabber httpDataGrabber=new HTMLDataGrabber();
	public static String HTTPDB_STARTDB="[*#*]";
	public static String HTTPDB_ENDDB="[*#*]";
	public static String HTTPDB_ROWSEPARATOR="<BR>";
	public static String HTTPDB_COLSEPARATOR="@#@";

    protected Vector getDataFromSource(String source, String[] fields, String filter, int howmany) {
      Vector res=new Vector();
      File argFile;
      // The text inside the parentheses is split on ';'. The first part is the URL and the second
      // is passed along to getRemotePage, so both parts must be present.
      String[] argStringArray=AutomaticTextParser.splitAlsoBlankToken(AutomaticTextParser.getInner(source,"(",")"),";");
      argFile= new File(argStringArray[0]);
      if (AutomaticTextParser.startWith(source,"HTTP")){
      	String s="";
      	Vector argSource=new Vector();
      	argSource.add(argStringArray);
      	// argSource holds the single split array, so this loop runs once.
      	for (int j=0;j<argSource.size();j++){
      		String[] rows;
      		s=((String[])argSource.get(j))[0];

      		// trasferisco tutto il file in una volta
			String html=httpDataGrabber.getRemotePage(argStringArray[0], argStringArray[1]);
			// se è un file relativo al metodo dbInterface
      		if (argStringArray[0].indexOf("dbInterface.php")!=-1){
				// dbInterface.php pages carry their data between the start and end markers, with
				// rows separated by HTTPDB_ROWSEPARATOR; other pages are split by line.
				html=AutomaticTextParser.getInner(html,HTTPDB_STARTDB,HTTPDB_ENDDB);
				rows=AutomaticTextParser.splitAlsoBlankToken(html,HTTPDB_ROWSEPARATOR);	
      		}
      		else {
				rows=AutomaticTextParser.splitAlsoBlankToken(html,"\n");	
      		}
			generalFilterResult(res, rows, fields, filter, howmany);
      	}
      }
      else
      	res=super.getDataFromSource(source, fields, filter, howmany);
		return res;
    }
}
