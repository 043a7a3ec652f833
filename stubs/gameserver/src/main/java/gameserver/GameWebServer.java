// Stands in for the game's web server (its PHP pages over a MySQL database), so that
// NetGameSession, DataLayerHttpDBBean and HttpSimpleClient can run against this machine.
// It keeps a real SQL database (H2 in MySQL mode, case-insensitive like MySQL) and answers:
//   .../php/DB/dbInterface.php   POST DATA=<raw SQL> (or TABLES=...&DATA=<raw SQL>: first row = column labels)
//   .../php/GameMultiplayer/viewGamesOnPlayList.php
//   .../php/SoftwareDistribution/viewUserStatListGroupByGameScenario.php
//   .../php/SoftwareDistribution/viewUserStatListUserRanking.php   (?OP=EXPORT DATA&...&FILTER=AND COL=value)
// Start: mvn -q -f stubs/gameserver/pom.xml compile exec:java -Dexec.args=PORT   (listens on 127.0.0.1:PORT)
// It reads HTTP on a plain socket: the client sends '|' unencoded in the listing pages' URLs,
// which com.sun.net.httpserver refuses (400) and the real web server accepts.
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameWebServer {

	public static boolean DEBUG = false;

	/** the game as the web site knows it: GM_GAMES_DEF.ID 1 is the gameDefinitionID the game sends */
	public static String GAME_TITLE = "Strategy Game";

	public static String HTTPDB_STARTDB = "[*#*]";
	public static String HTTPDB_ENDDB = "[*#*]";
	public static String HTTPDB_ROWSEPARATOR = "<BR>";
	public static String HTTPDB_COLSEPARATOR = "@#@";

	static Pattern INSERT_TABLE = Pattern.compile("^\\s*INSERT\\s+INTO\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
	/** FILTER=AND COLUMN=value or AND COLUMN=|text value| */
	static Pattern FILTER_TERM = Pattern.compile("AND\\s+([\\w.]+)\\s*=\\s*(?:\\|([^|]*)\\||(\\S+))", Pattern.CASE_INSENSITIVE);

	static String LIST_GAMES = "SELECT GM_GAMES_ONPLAY.ID,FK_GAMEDEF,LABEL,GM_GAMES_DEF.TITLE,CRT_DATE,FK_USERS_OWNER,OWNER.NAME,ACTIVETURN,FK_USERS_ACTIVETURN,ACTIVE.NAME,STATUS"+
			" FROM GM_GAMES_ONPLAY JOIN GM_GAMES_DEF ON GM_GAMES_DEF.ID=FK_GAMEDEF"+
			" LEFT JOIN GM_USERS OWNER ON OWNER.ID=FK_USERS_OWNER LEFT JOIN GM_USERS ACTIVE ON ACTIVE.ID=FK_USERS_ACTIVETURN WHERE 1=1";
	static String LIST_BEST_BY_SCENARIO = "SELECT GAME_SCENARIO,MAX(GAMESCORE),MIN(DEVICE_ID),MIN(NAME) FROM SWD_USERSTAT LEFT JOIN SWD_USER ON IDENTIFIER=DEVICE_ID"+
			" WHERE GAMESCORE=(SELECT MAX(BEST.GAMESCORE) FROM SWD_USERSTAT BEST WHERE BEST.GAME_SCENARIO=SWD_USERSTAT.GAME_SCENARIO AND BEST.APPLICATION=SWD_USERSTAT.APPLICATION)";
	static String LIST_USER_RANKING = "SELECT DEVICE_ID,MIN(NAME),COUNT(DISTINCT CASE WHEN GAMESCORE>0 THEN GAME_SCENARIO END),SUM(GAMESCORE),SUM(CASE WHEN GAMESCORE<=0 THEN 1 ELSE 0 END),COUNT(*),RANK() OVER (ORDER BY SUM(GAMESCORE) DESC)"+
			" FROM SWD_USERSTAT LEFT JOIN SWD_USER ON IDENTIFIER=DEVICE_ID WHERE 1=1";

	static String[] CREATE_TABLES = {
		"CREATE TABLE GM_USERS(ID INT AUTO_INCREMENT PRIMARY KEY,NAME VARCHAR(100),PASSWD VARCHAR(100),IMAGE VARCHAR(255))",
		"CREATE TABLE GM_GAMES_DEF(ID INT AUTO_INCREMENT PRIMARY KEY,NAME VARCHAR(100),TITLE VARCHAR(255))",
		"CREATE TABLE GM_GAMES_ONPLAY(ID INT AUTO_INCREMENT PRIMARY KEY,FK_GAMEDEF INT,LABEL VARCHAR(100),CRT_DATE DATE,ACTIVETURN INT DEFAULT 1,"+
			"FK_USERS_OWNER INT,FK_USERS_ACTIVETURN INT,STATUS_DUMP LONGTEXT,STATUS INT DEFAULT 0)",
		"CREATE TABLE GM_GAMES_ONPLAY_USERS(ID INT AUTO_INCREMENT PRIMARY KEY,CRT_DATE DATE,LASTACTIVETURN INT DEFAULT 0,FK_GAME INT,FK_USERS INT,PLAYERID_INGAME VARCHAR(100))",
		"CREATE TABLE SWD_USER(ID INT AUTO_INCREMENT PRIMARY KEY,IDENTIFIER VARCHAR(100),NAME VARCHAR(100))",
		"CREATE TABLE SWD_USERSTAT(ID INT AUTO_INCREMENT PRIMARY KEY,DEVICE_ID VARCHAR(100),APPLICATION VARCHAR(100),GAME_SCENARIO VARCHAR(255),GAMESCORE INT,DATESTAT DATE)",
		"CREATE TABLE SWD_USERCUSTOMSCENARIO(ID INT AUTO_INCREMENT PRIMARY KEY,DEVICE_ID VARCHAR(100),APPLICATION VARCHAR(100),VERSION VARCHAR(50),"+
			"DESCRIPTION VARCHAR(1000),GAME_SCENARIO VARCHAR(255),STATUS_DUMP LONGTEXT,DATESTAT DATE)",
		"CREATE TABLE SWD_APPLICATIONS(ID INT AUTO_INCREMENT PRIMARY KEY,APPLICATION VARCHAR(100),VERSION VARCHAR(50),DESCRIPTION VARCHAR(1000))"
	};

	static Connection db;

	/** opens the database, creates the tables with the game's rows and serves on 127.0.0.1:port, one request at a time */
	public static void main(String[] args) throws Exception {
		int port = (args.length>0) ? Integer.parseInt(args[0]) : 8085;
		db = DriverManager.getConnection("jdbc:h2:mem:game;MODE=MySQL;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1");
		try (Statement st = db.createStatement()) {
			for (String create : CREATE_TABLES) st.execute(create);
		}
		try (PreparedStatement ps = db.prepareStatement("INSERT INTO GM_GAMES_DEF(NAME,TITLE) VALUES (?,?)")) {
			ps.setString(1, GAME_TITLE);
			ps.setString(2, GAME_TITLE);
			ps.executeUpdate();
		}
		try (PreparedStatement ps = db.prepareStatement("INSERT INTO SWD_APPLICATIONS(APPLICATION,VERSION,DESCRIPTION) VALUES (?,?,?)")) {
			ps.setString(1, GAME_TITLE);
			ps.setString(2, "1.0");
			ps.setString(3, "network games and hall of fame");
			ps.executeUpdate();
		}
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("Game web server stand-in on http://127.0.0.1:"+port+"  (php/DB/dbInterface.php and the listing pages)");
		while (true) {
			// one request at a time: ID_INSERT and its insert run together
			try (Socket client = server.accept()) {
				client.setSoTimeout(10000);
				handle(client.getInputStream(), client.getOutputStream());
			}
			catch (Exception e) {
				if (DEBUG == true) System.out.println("GameWebServer "+e);
			}
		}
	}//end method main

	/** reads one request (request line, headers, Content-Length body), answers it and closes */
	static void handle(InputStream in, OutputStream os) throws IOException {
		String[] request = readLine(in).split(" ");
		int length = 0;
		for (String header=readLine(in); !header.isEmpty(); header=readLine(in)) {
			if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring("content-length:".length()).trim());
		}
		String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
		String path = request[1];
		// the libGDX client sends the query string of a page as POST content
		String params = body;
		if (path.indexOf("?")!=-1) {
			params = path.substring(path.indexOf("?")+1);
			path = path.substring(0, path.indexOf("?"));
		}
		if (DEBUG == true) System.out.println("GameWebServer "+request[0]+" "+path+" <<<"+body+">>>");
		String res;
		int code = 200;
		try {
			if (path.endsWith("/php/DB/dbInterface.php")) res = dbInterface(body);
			else if (path.endsWith("/php/GameMultiplayer/viewGamesOnPlayList.php")) res = listPage(LIST_GAMES, " ORDER BY GM_GAMES_ONPLAY.ID", params);
			else if (path.endsWith("/php/SoftwareDistribution/viewUserStatListGroupByGameScenario.php")) res = listPage(LIST_BEST_BY_SCENARIO, " GROUP BY GAME_SCENARIO ORDER BY GAME_SCENARIO", params);
			else if (path.endsWith("/php/SoftwareDistribution/viewUserStatListUserRanking.php")) res = listPage(LIST_USER_RANKING, " GROUP BY DEVICE_ID ORDER BY 4 DESC", params);
			else {
				res = "Not found: "+path;
				code = 404;
			}
		}
		catch (SQLException e) {
			res = "Error: "+e.getMessage();
		}
		if (DEBUG == true) System.out.println("GameWebServer >>>"+res);
		byte[] out = res.getBytes(StandardCharsets.UTF_8);
		os.write(("HTTP/1.1 "+code+(code==200 ? " OK" : " Not Found")+"\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: "+out.length+"\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		os.write(out);
		os.flush();
	}//end method handle

	/** a header line without its CR LF */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b=in.read(); b!=-1 && b!='\n'; b=in.read()) {
			if (b!='\r') line.write(b);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}//end method readLine

	/** runs the raw SQL of DATA= (not URL-encoded), after putting in ID_INSERT and 'TODAY' */
	static String dbInterface(String body) throws SQLException {
		boolean labels = body.startsWith("TABLES=");
		if (labels) body = body.substring(body.indexOf("&")+1);
		if (!body.startsWith("DATA=")) return "Error: no DATA= in the request";
		String sql = body.substring("DATA=".length());
		sql = sql.replace("'TODAY'", "CURRENT_DATE");
		Matcher insert = INSERT_TABLE.matcher(sql);
		if (insert.find()) sql = sql.replaceFirst("\\bID_INSERT\\b", ""+nextId(insert.group(1)));
		try (Statement st = db.createStatement()) {
			if (st.execute(sql)) return rows(st.getResultSet(), labels);
		}
		return "Executed successfully";
	}//end method dbInterface

	/** the next id of a table, as the site gives it for ID_INSERT */
	static int nextId(String table) throws SQLException {
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT COALESCE(MAX(ID),0)+1 FROM "+table)) {
			rs.next();
			return rs.getInt(1);
		}
	}//end method nextId

	/** a listing page: the page's own query, narrowed by FILTER=AND COLUMN=value terms given as parameters */
	static String listPage(String query, String tail, String params) throws SQLException {
		String filter = "";
		for (String param : params.split("&")) {
			if (param.startsWith("FILTER=")) filter = URLDecoder.decode(param.substring("FILTER=".length()), StandardCharsets.UTF_8);
		}
		Vector values = new Vector();
		Matcher term = FILTER_TERM.matcher(filter);
		while (term.find()) {
			query += " AND "+term.group(1)+"=?";
			values.add(term.group(2)!=null ? term.group(2) : term.group(3));
		}
		try (PreparedStatement ps = db.prepareStatement(query+tail)) {
			for (int i=0; i<values.size(); i++) ps.setString(i+1, (String)values.get(i));
			return rows(ps.executeQuery(), false);
		}
	}//end method listPage

	/** [*#*] rows [*#*]: each row ends with <BR>, its columns joined by @#@, NULL as empty text */
	static String rows(ResultSet rs, boolean labels) throws SQLException {
		StringBuilder res = new StringBuilder(HTTPDB_STARTDB);
		int columns = rs.getMetaData().getColumnCount();
		if (labels) {
			for (int c=1; c<=columns; c++) res.append(c>1 ? HTTPDB_COLSEPARATOR : "").append(rs.getMetaData().getColumnLabel(c));
			res.append(HTTPDB_ROWSEPARATOR);
		}
		while (rs.next()) {
			for (int c=1; c<=columns; c++) {
				String value = rs.getString(c);
				res.append(c>1 ? HTTPDB_COLSEPARATOR : "").append(value==null ? "" : value);
			}
			res.append(HTTPDB_ROWSEPARATOR);
		}
		rs.close();
		return res.append(HTTPDB_ENDDB).toString();
	}//end method rows
}
