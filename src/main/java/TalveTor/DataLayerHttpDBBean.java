/*
 * Runs SQL against a remote HTTP page. Queries and updates are posted as form text to internetSite
 * plus /php/DB/dbInterface.php. The part of the reply that AutomaticTextParser.getInner returns
 * for the [*#*] markers is split into rows on <BR> and columns on @#@. getData and
 * getDataFromPredefinedPage turn those rows into a paged Vector of String arrays. modifyData
 * reports a reply containing Executed successfully as OPERATION_OK, and getNextFieldValue builds a
 * MAX query on top of getData.
 */
package TalveTor;

import NetworkPackage.HttpServer.HttpSimpleClient;

import CyteTia.AutomaticTextParser;

import java.sql.SQLException;
import java.util.Vector;

public class DataLayerHttpDBBean {
public static boolean DEBUG = false;

public static String OPERATION_OK="Operation executed successfully";
public static String postParam_TableName="TABLES=";
public static String postParam_SQLquery="DATA=";
public static String postParam_EXECQUERY="BUTTONQUERY=OK";

public static String HTTPDB_STARTDB="[*#*]";
public static String HTTPDB_ENDDB="[*#*]";
public static String HTTPDB_ROWSEPARATOR="<BR>";
public static String HTTPDB_COLSEPARATOR="@#@";
public String internetSite;
public String internetSite_DB;


/* Preleva il contenuto dell'html di una pagina */
private String[][] getRemotePage(String internetSite,String postParamString) throws Exception{
	// Text without DATA= gets that prefix, so bare SQL such as SELECT 1 is sent as DATA=SELECT 1;
	// strings that already carry DATA=, such as TABLES=...&DATA=..., are sent unchanged.
	String html = HttpSimpleClient.grabPage(internetSite, ((postParamString.indexOf(postParam_SQLquery)==-1) ? (postParam_SQLquery+postParamString) : postParamString));
	if(html==HttpSimpleClient.HTML_ERROR) throw new Exception("Network error.");
	// If the start marker is missing, the whole reply goes into the exception text so the server's
	// own output can be seen.
	if(html.indexOf(HTTPDB_STARTDB)==-1) throw new Exception("Problems occurred accessing database.\n"+html);
	html = AutomaticTextParser.getInner(html, HTTPDB_STARTDB, HTTPDB_ENDDB);
	// Without any <BR> the reply counts as having no rows, so a lone row such as a@#@b with no
	// separator yields an empty array.
	if(html.indexOf(HTTPDB_ROWSEPARATOR)==-1) return new String[0][0];
	return AutomaticTextParser.split2DAlsoBlankToken(html, HTTPDB_ROWSEPARATOR, HTTPDB_COLSEPARATOR);
}

/* Preleva il contenuto dell'html di una pagina */
private String[][] getRemotePage(String internetSite) throws Exception{
	// Same parsing as the POST variant, but the URL is fetched as it is, with no form data.
	String html = HttpSimpleClient.grabPage(internetSite);
	if(html.indexOf(HTTPDB_STARTDB)==-1) throw new Exception("Problems occurred accessing database.\n"+html);
	html = AutomaticTextParser.getInner(html, HTTPDB_STARTDB, HTTPDB_ENDDB);
	if(html.indexOf(HTTPDB_ROWSEPARATOR)==-1) return new String[0][0];
	return AutomaticTextParser.split2DAlsoBlankToken(html, HTTPDB_ROWSEPARATOR, HTTPDB_COLSEPARATOR);
}

/* Invia un comando di modifica alla pagina remota e ne restituisce l'esito */
private String executeUpdate(String internetSite,String postParamString){
	// A reply containing Executed successfully becomes OPERATION_OK; any other reply is returned
	// raw so callers can show it as the error.
	String html = HttpSimpleClient.grabPage(internetSite, ((postParamString.indexOf(postParam_SQLquery)==-1) ? (postParam_SQLquery+postParamString) : postParamString));
	if(html.indexOf("Executed successfully")!=-1) html=OPERATION_OK;
	return html;
}

/*contruttore*/
public DataLayerHttpDBBean(String _internetSite) {
	internetSite=_internetSite;
	internetSite_DB=internetSite+"/php/DB/dbInterface.php";
}

/*verifica la connessione al DB*/
public boolean isConnected(){
  // Always true, so the connection checks in getData, getDataFromPredefinedPage and modifyData
  // never fail.
  return true;
}

/*prende informazioni dal DB composte da righe e colonne */
public Vector getData(String comando){
	// Page size -1 turns paging off, so every row is returned.
	return getData(comando,0,-1,null);
}

public Vector getData(String comando, int pageNumber, int pageSize){
	return getData(comando,pageNumber,pageSize,null);
}
/**
 * Never throws: errors are printed and the rows collected so far, often none, are returned. The
 * first row sets the column count, and that row is itself returned as data when it falls inside
 * the page.
 */
public Vector getData(String comando, int pageNumber, int pageSize, Vector queryInfoVector) {
   Vector res = new Vector();
   int rowNum = 0;
   int indexStart = 0;
   int columns = -1;

   try {
     if (!isConnected()) throw new SQLException("The connection must be opened before accessing database.");
       if(DEBUG) System.out.println("DATALAYER:<<<"+comando+">>>");

			String[][] data = getRemotePage(internetSite_DB, comando);
			if(data == null) throw new SQLException("Problems occurred accessing database.");
			if(data.length>0){
				columns=data[0].length;
				//Se è la prima query e voglio informazioni sulle colonne e c'è la riga intestazioni la prendo
				int i;
				// The header labels are copied into queryInfoVector only when the command names
				// tables with TABLES=; the vector is cleared first, so it holds exactly one String
				// array.
				if(queryInfoVector!=null&&comando.indexOf(postParam_TableName)!=-1){
					queryInfoVector.removeAllElements();
					String[] labels = new String[columns];
					for(i=0;i<columns;i++)
						labels[i]=data[0][i];
					queryInfoVector.add(labels);
				}
			}
			//prendo le righe della pagina
			if(pageSize==-1) indexStart=0;
			else indexStart = (pageSize * pageNumber);
			// Rows from pageSize*pageNumber up to (pageNumber+1)*pageSize, exclusive; for example
			// pageSize 10 and pageNumber 2 give rows 20 to 29, cut short at the end of the data.
			for (rowNum=indexStart;((rowNum<data.length)&&((pageSize==-1)||(rowNum < (pageNumber + 1) * pageSize)));rowNum++){
				// Rows whose width differs from the first row are dropped; with a 3-column first
				// row, a 1-column row is skipped.
				if(data[rowNum].length==columns)
					res.add(data[rowNum]);
			}
    }
    catch (Exception sqle) {
      System.out.println("DATALAYER:ERRORE: " + sqle + " ESEGUENDO SQL: <<<"+comando+">>>");
    }
    if(DEBUG) System.out.println("DATALAYER:<<<RISULTATO DI "+res.size() +" elementi di "+columns+" colonne >>>");
    return res;
}

/**
 * Works like getData, but fetches a fixed URL and fills queryInfoVector from the first row
 * whenever a vector is given, whether or not TABLES= appears.
 */
public Vector getDataFromPredefinedPage(String url, int pageNumber, int pageSize, Vector queryInfoVector){
   Vector res = new Vector();
   int rowNum = 0;
   int indexStart = 0;
   int columns = -1;

   try {
     if (!isConnected()) throw new SQLException("The connection must be opened before accessing database.");
       if(DEBUG) System.out.println("DATALAYER:<<<"+url+">>>");

			String[][] data = getRemotePage(url);
			if(data == null) throw new SQLException("Problems occurred accessing database.");
			if(data.length>0){
				columns=data[0].length;
				//Se voglio informazioni sulle colonne prendo la riga intestazioni
				int i;
				if(queryInfoVector!=null){
					queryInfoVector.removeAllElements();
					String[] labels = new String[columns];
					for(i=0;i<columns;i++)
						labels[i]=data[0][i];
					queryInfoVector.add(labels);
				}
			}
			//prendo le righe della pagina
			if(pageSize==-1) indexStart=0;
			else indexStart = (pageSize * pageNumber);
			for (rowNum=indexStart;((rowNum<data.length)&&((pageSize==-1)||(rowNum < (pageNumber + 1) * pageSize)));rowNum++){
				if(data[rowNum].length==columns)
					res.add(data[rowNum]);
			}
    }
    catch (Exception sqle) {
      System.out.println("DATALAYER:ERRORE: " + sqle + " ESEGUENDO SQL: <<<"+url+">>>");
    }
    if(DEBUG) System.out.println("DATALAYER:<<<RISULTATO DI "+res.size() +" elementi di "+columns+" colonne >>>");
    return res;
}

/*esegue una istruzione sulla connessione al DB(utilizzare solo update, insert,...) */
public String modifyData(String query){
   // res starts as OK and, on failure, is replaced by the server reply followed by a newline.
   String res = OPERATION_OK;
   if (!isConnected())
     res="The connection must be opened before accessing database.";
   else{
      if(DEBUG) System.out.println("DATALAYER:<<<"+query+">>>");

      String lastQuery=query;
      String result= executeUpdate(internetSite_DB,lastQuery);
      if (result.equals(OPERATION_OK)==false){
      	// res still holds OK at this point, so the first failure clears it before the reply is
      	// appended.
      	if (res.equals(OPERATION_OK)) res = "";
      	System.out.println("Database Error while executing: "+lastQuery+"\n"+result);
      	res += result + '\n';
      }
   }
   return res;
}

/*ottiene il prossimo id di una tabella*/
public int getNextID(String table){
	return getNextFieldValue(table,"ID");
}


/*ottiene il prossimo valore di un intero di una tabella*/
public int getNextFieldValue(String table,String field){
	// Result is the first cell of the first returned row plus one; for example a MAX of 41 gives
	// 42. No rows, or a value that does not parse, gives 0.
	int res=0;
	try{
		String comando = "SELECT MAX("+field+") FROM " + table;
   	Vector data = getData("DATA="+comando,0,-1,null);
      if (data.size()>0){
      	String[] row = (String[])data.get(0);
      	res= (Integer.parseInt(row[0]))+1;
        }
	}
	catch (Exception sqle) {
		res=0;
   	System.out.println(sqle.toString());
   }
   return res;
}


///ALTERVISTA INTERFACE BEGIN

public static void testAltervistaMultiplayerGame(String internetSite){
   // For the user, the game and the user-game link in turn, the code looks up an ID and, if there
   // is none, inserts a row with ID_INSERT in the ID column and looks it up again. The order
   // matters because the link query uses the IDs found in the first two steps. typeDef stays empty
   // because none of these commands contain TABLES=.
   DataLayerHttpDBBean dataLayer = new DataLayerHttpDBBean(internetSite);
   Vector typeDef = new Vector();
   String FK_GAME="";
   String FK_USERS="";
   String FK_GAME_USER="";
   Vector data;

	// CREATE THE USER IF IT DOES NOT EXIST
	data = dataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='demo_user'",0,-1,typeDef); AutomaticTextParser.printVector2Dim(data);
	if(data.size()>0)
		System.out.println("The user already exist");
	else {
		dataLayer.modifyData("INSERT INTO GM_USERS(ID,NAME,PASSWD,IMAGE) VALUES (ID_INSERT,'demo_user','pwd','ciao')");
		data = dataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='demo_user'",0,-1,typeDef);
	}
	if(data.size()>0) FK_USERS=((String[])data.get(0))[0];

	// CREATE THE GAME IF IT DOES NOT EXIST
	data = dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='NewGame'",0,-1,typeDef); AutomaticTextParser.printVector2Dim(data);
	if(data.size()>0)
		System.out.println("The game already exist");
	else {
		dataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY(ID,FK_GAMEDEF,LABEL,CRT_DATE,FK_USERS_OWNER,FK_USERS_ACTIVETURN,STATUS_DUMP) VALUES (ID_INSERT,1,'Newgame','2013-06-28',1,1,'')");
		data = dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='NewGame'",0,-1,typeDef);
	}
	if(data.size()>0) FK_GAME=((String[])data.get(0))[0];
	
	// CREATE THE GAME IF IT DOES NOT EXIST FOR THE GIVEN USER
	data = dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND FK_USERS="+FK_USERS,0,-1,typeDef); AutomaticTextParser.printVector2Dim(data);
	if(data.size()>0)
		System.out.println("The game connection for the user already exist");
	else {
		dataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY_USERS(ID,CRT_DATE,FK_GAME,FK_USERS) VALUES (ID_INSERT,'2013-06-28',"+FK_GAME+","+FK_USERS+")");
		data = dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND FK_USERS="+FK_USERS,0,-1,typeDef);
	}
	if(data.size()>0) FK_GAME_USER=((String[])data.get(0))[0];

	System.out.println("FK_GAME_USER "+FK_GAME_USER+" FK_GAME "+FK_GAME+" FK_USERS "+FK_USERS);
	
}
///ALTERVISTA INTERFACE END
public static void main(String args[]) {
	// optional argument: the site to ask instead, e.g. http://127.0.0.1:8085
	String internetSite = (args.length>0) ? args[0] : "http://dbhost.example";
	DataLayerHttpDBBean dataLayer = new DataLayerHttpDBBean("http://dbhost.example");
	Vector typeDef = new Vector();
	// Runs the sample setup against the site from the first argument or the default.
	testAltervistaMultiplayerGame(internetSite);
}
}
