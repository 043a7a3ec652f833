/*
 * Connects a game session to a remote data layer so that several users can play one shared game
 * over the network, and stores user profiles and custom scenarios on the same server.
 * setNetParameters must run first, because it builds the data layer that every query here goes
 * through. Login, registration and connection methods fill static fields with the current user's
 * and game's database keys. Later calls such as netGame_nextDay, netGame_isMyTurn and the turn
 * checks read those fields. The game state travels as an XML dump: it is written to the server
 * with each turn and copied locally when a game is created or loaded, to a one-shot output stream
 * if one is set and to netDataXmlFile otherwise.
 */
package MeldaTix;

import TalveTor.DataLayerHttpDBBean;

import CyteTia.AutomaticTextParser;

import java.io.OutputStream;
import java.util.Vector;

/**
 * Adds network play to SimpleGameSession. Nearly all state is static, so every instance shares one
 * logged-in user and one current network game.
 */
public class NetGameSession extends SimpleGameSession {

	/** server and files used to retrieve portable game data in xml format **/
	protected static String internetSite;
	/**
	 * Local file that receives the game XML when no output stream has been supplied.
	 */
	protected static String netDataXmlFile;
	/**
	 * One-shot target for the next XML write; each writer sets it back to null after one use, so
	 * later writes go to netDataXmlFile.
	 */
	protected static OutputStream netDataXmlFileStream;
	/** number of the net game for xml **/
	protected static String gameDefinitionID;
	/**
	 * Inserted between pipe characters into the APPLICATION filter of the statistics export pages.
	 */
	protected static String gameApplicationTitle;

	/** variables to store textual ids for foreign keys used to handle network games status **/
	public static String FK_USER;
	/**
	 * Login name and password of the current network user, kept after a successful login or
	 * registration lookup.
	 */
	public static String PLAYER_LOGIN;
	public static String PLAYER_PWD;
	/**
	 * Player id chosen in the game by this user, set only when a connection to a game succeeds.
	 */
	public static String PLAYER_COUNTRYNAME_INGAME;
	/**
	 * Database key of the current network game, held as text and inserted unquoted into later
	 * queries.
	 */
	public static String FK_GAME;
	/**
	 * Key of this user's row in GM_GAMES_ONPLAY_USERS for the current game; netGame_nextDay
	 * updates that row.
	 */
	public static String FK_GAME_USER;
	public static String FK_GAME_OWNER;
	public static String FK_GAME_OWNER_LOGIN;
	/**
	 * Current turn number of the game as text; netGame_nextDay parses it and raises it by one when
	 * a full round ends.
	 */
	public static String FK_GAME_ACTIVETURN;
	/**
	 * User key whose turn it is; "-1" means no specific user holds the turn (see
	 * netGame_isMyTurn).
	 */
	public static String FK_USER_ACTIVETURN;
	public static String CREATE_NEW_GAME_NAME;

	/**
	 * When true, progress messages are printed to the console; a few messages are printed
	 * regardless.
	 */
	public static boolean demoNetworkMode = true;
	public static String NETGAME_ERROR = "A problem occurred while executing the requested task";
	public static String NETGAME_OK = "OK";
	/**
	 * Index of NAME in the row returned by getNetUserProfile, which selects that single column.
	 */
	public static int NETUSERPROFILE_NAMELABEL=0;

	/** retrieve the list and status of the network games **/
	public static String[][] networkGamesData_Array;
	/**
	 * Column positions in each row of JUSTINITED_NETGAME_loggedPlayserNames, matching the SELECT
	 * order in netGame_CheckAllPlayersHaveJoined: row id, player id in game, user name, active
	 * turn, owner.
	 */
	public static int JUSTINITED_NETGAME_loggedPlayserNames_ID=0;
	public static int JUSTINITED_NETGAME_loggedPlayserNames_PLAYERIDINGAMENAME=1;
	public static int JUSTINITED_NETGAME_loggedPlayserNames_LOGGEDUSERNAME=2;
	public static int JUSTINITED_NETGAME_loggedPlayserNames_ACTIVETURN=3;
	public static int JUSTINITED_NETGAME_loggedPlayserNames_USEROWNER=4;
	/**
	 * Filled by netGame_CheckAllPlayersHaveJoined; null when nobody has joined.
	 */
	public static String[][] JUSTINITED_NETGAME_loggedPlayserNames;
	public static int NETWORKGAMELIST_GAMEID=0;
	public static int NETWORKGAMELIST_GAMENAME=2;
	public static int NETWORKGAMELIST_GAMENAME_TITLE=3;
	public static int NETWORKGAMELIST_GAMEOWNER=5;
	public static int NETWORKGAMELIST_GAMEOWNER_NAME=6;
	public static int NETWORKGAMELIST_GAMEACTIVETURN=7;
	public static int NETWORKGAMELIST_GAMEUSER_ACTIVETURN=8;
	public static int NETWORKGAMELIST_GAMEUSER_ACTIVETURN_NAME=9;

	/** gateway to the data layer used to retrieve portable game data in xml format from a remote server via a predefined URL **/
	protected static DataLayerHttpDBBean netDataLayer;

	//-------------------------------------------------------
	public NetGameSession(SimpleMap map) {
		// Only the map is passed on; the network state lives in the static fields.
		super( map );
	}

	//-------------------------------------------------------
	private static String sqlQuote(String value) {
		// Doubles each single quote so that the value can sit inside a quoted SQL string literal;
		// null stays null.
		return value==null ? null : value.replace("'", "''");
	}

	//-------------------------------------------------------
	public static void setNetParameters( String internetSiteParam, String netDataXmlFileParam, String gameDefinitionIDParam, String gameApplicationTitleParam) {
		// The data layer is rebuilt here from the site, so any change of server takes effect only
		// through this call.
		internetSite = internetSiteParam;
		netDataLayer = new DataLayerHttpDBBean(internetSite);
		netDataXmlFile = netDataXmlFileParam;
		gameDefinitionID = gameDefinitionIDParam;
		gameApplicationTitle = gameApplicationTitleParam;
		if (demoNetworkMode) System.out.println("setNetParameters: internetSite=" + internetSite + ", gameDefinitionID=" + gameDefinitionID + " netDataXmlFileParam=" + netDataXmlFileParam );
	}

	//-------------------------------------------------------
	public static void setNetParameters_OutputStream(OutputStream netDataXmlFileStreamParam ) {
		// The stream is consumed by the next XML write in netGame_CreateNewGame or
		// netGame_GetStatusData.
		netDataXmlFileStream = netDataXmlFileStreamParam;
	}

	/**
	* Retrieve the global scores statistics from all the players using this software for this game.
	**/
	//-------------------------------------------------------
	public static void loadGameNetworkData( ) {
		// Fills the inherited score and ranking tables from two export pages. Either may become
		// null when the page returns no rows.
		gameScoresGlobal = getGeneralGameDataFromPredefinedPage(internetSite+"/php/SoftwareDistribution/viewUserStatListGroupByGameScenario.php?OP=EXPORT%20DATA&page=0&FILTER=AND%20APPLICATION=|"+gameApplicationTitle+"|");
		gamePlayerRankingGlobal = getGeneralGameDataFromPredefinedPage(internetSite+"/php/SoftwareDistribution/viewUserStatListUserRanking.php?OP=EXPORT%20DATA&page=0&FILTER=AND%20APPLICATION=|"+gameApplicationTitle+"|");
	}

	/**
	* stores the name label of this device user, creating the user record if needed
	**/
	//-------------------------------------------------------
	public static boolean setNetUserProfile(String userNameLabel) {
		// Looks up the SWD_USER row keyed by this device's identifier, then either renames it or
		// inserts it, so each identifier keeps at most one row.
		boolean res = true;

		Vector data = netDataLayer.getData("SELECT ID FROM SWD_USER WHERE IDENTIFIER='"+USERABSOLUTEID+"'",0,-1,null);
		if ( data.size()>0 ) {
			netDataLayer.modifyData( "UPDATE SWD_USER SET NAME='"+sqlQuote(userNameLabel)+"' WHERE IDENTIFIER='"+USERABSOLUTEID+"'" );
		}
		else {
			netDataLayer.modifyData( "INSERT INTO SWD_USER (IDENTIFIER,NAME) VALUES ('"+USERABSOLUTEID+"','"+sqlQuote(userNameLabel)+"')" );
		}

		return res;
	}

	/**
	* returns the profile row of the given user identifier, or null if not found
	**/
	//-------------------------------------------------------
	public static String[] getNetUserProfile(String userIdentifier) {
		// Returns the one-column row holding NAME for the first match, or null when the identifier
		// has no row.
		String[] res = null;

		Vector data = netDataLayer.getData("SELECT NAME FROM SWD_USER WHERE IDENTIFIER='"+userIdentifier+"'",0,-1,null);
		if ( data.size()>0 ) {
			res = (String[])data.get(0);
		}

		return res;
	}

	/**
	* replaces the identifier of this device user with an identifier already used by another device
	**/
	//-------------------------------------------------------
	public static boolean setNetUserIdentifier(String userNewIdentifier) {
		// Moves this device's profile and statistics to an identifier already seen in
		// SWD_USERSTAT. An unknown identifier is refused with false before anything is changed.
		boolean res = true;

		Vector data = netDataLayer.getData("SELECT ID FROM SWD_USERSTAT WHERE DEVICE_ID='"+userNewIdentifier+"' LIMIT 1",0,-1,null);
		if ( data.size()==0 ) {
			if (demoNetworkMode) System.out.println("setNetUserIdentifier " + userNewIdentifier + " does not already exist, the identifier can be changed only if user has at least two devices." );
			res = false;
		}
		else {
				//if user not exists, creates it
				data = netDataLayer.getData("SELECT ID FROM SWD_USER WHERE IDENTIFIER='"+USERABSOLUTEID+"'",0,-1,null);
				if ( data.size()>0 ) {
					// The SWD_USER row is updated or inserted before the statistics rows are
					// moved. Either way, the new identifier ends up owning both the profile and
					// every SWD_USERSTAT row that had DEVICE_ID equal to this device's identifier.
					netDataLayer.modifyData( "UPDATE SWD_USER SET IDENTIFIER='"+userNewIdentifier+"' WHERE IDENTIFIER='"+USERABSOLUTEID+"'" );
				}
				else {
					netDataLayer.modifyData( "INSERT INTO SWD_USER (IDENTIFIER,NAME) VALUES ('"+userNewIdentifier+"','"+sqlQuote(USERNAMELABEL)+"')" );
				}

				//updates also the statistics with the new indentifier
				netDataLayer.modifyData( "UPDATE SWD_USERSTAT SET DEVICE_ID='"+userNewIdentifier+"' WHERE DEVICE_ID='"+USERABSOLUTEID+"'" );
		}

		return res;
	}

	/**
	* registers a new network user,
	* keep track of it in the variables:
	*	FK_USER
	*	PLAYER_LOGIN
	*	PLAYER_PWD
	**/
	//-------------------------------------------------------
	public static String netGame_RegisterNetPlayer(Player ply,String loginName,String loginPwd,String GameName) {
		// Registration fails with a message when the login name is already taken. Otherwise the
		// new user is read back by name and password to learn the key the server assigned.
		String okMessage = NETGAME_OK;

		Vector data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"'",0,-1,null);
		String result;
		if ( data.size()>0 ) {
			result = "The user name already exist, please specify a different one.";
		}
			else {
				netDataLayer.modifyData( "INSERT INTO GM_USERS(ID,NAME,PASSWD,IMAGE) VALUES (ID_INSERT,'"+sqlQuote(loginName)+"','"+sqlQuote(loginPwd)+"','')" );
				data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
				if ( data.size()>0 ) {
					// The first matching row's first column, the ID, becomes FK_USER; the login
					// fields are set only on this path.
					FK_USER = ((String[])data.get(0))[0];
					//set the global variables
					PLAYER_LOGIN = loginName;
					PLAYER_PWD = loginPwd;

					result = NETGAME_OK;
				}
				else {
					result = NETGAME_ERROR;
				}
		}

		return result;
	}

	/**
	* logs in (or registers) the user and creates a new network game with the given xml status
	**/
	//-------------------------------------------------------
	public String netGame_CreateNewGame(Player ply,String loginName,String loginPwd,String GameName,String gameXml) {
		// When no user is logged in yet, this tries a login first and registers the user if that
		// fails. It then rejects a game name already used in GM_GAMES_ONPLAY, and otherwise
		// inserts the game with turn 1 and the user as both owner and active player.
		String okMessage = NETGAME_OK;

		if (demoNetworkMode) System.out.println("netGame_CreateNewGame "+loginName+"  GameName="+GameName );

		Vector data;
		String res;
		// When FK_USER is already set, loginName and loginPwd are not used, and the game is
		// created for the user already logged in.
		if ( FK_USER==null ) {
			data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
			if ( data.size()>0 ) {
				FK_USER = ((String[])data.get(0))[0];
				//set the global variables
				PLAYER_LOGIN = loginName;
				PLAYER_PWD = loginPwd;
				if (demoNetworkMode) System.out.println("netGame_CreateNewGame FK_USERS=" + FK_USER );
			}
			else {
					//register name
					if (demoNetworkMode) System.out.println("netGame_CreateNewGame netGame_RegisterNetPlayer");
					// Registration does its own name check and read-back; the extra lookup below
					// fills PLAYER_LOGIN and PLAYER_PWD the same way a login would.
					res = netGame_RegisterNetPlayer(ply, loginName,loginPwd,GameName);

					if ( res!=NETGAME_OK ) {
						res += "\nAn user login is needed, error while creating user profile. ";
						if (demoNetworkMode) System.out.println("netGame_CreateNewGame netGame_RegisterNetPlayer ERROR "+res);
						return res;
					}

					//get registered info
					data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
					if ( data.size()>0 ) {
						FK_USER = ((String[])data.get(0))[0];
						//set the global variables
						PLAYER_LOGIN = loginName;
						PLAYER_PWD = loginPwd;
						if (demoNetworkMode) System.out.println("netGame_CreateNewGame FK_USERS="+FK_USER);
					}
					else {
						System.out.println("netGame_CreateNewGame AFTER netGame_RegisterNetPlayer FK_USERS not found! " );
					}
			}
		}

		// Game names must be unique across GM_GAMES_ONPLAY; a clash returns a message and nothing
		// is inserted.
		data = netDataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='"+sqlQuote(GameName)+"'",0,-1,null);
		if ( data.size()>0 ) {
			res = "The network game "+GameName+" already exist, please choose a different name.";
		}
		else {

			res = netDataLayer.modifyData( "INSERT INTO GM_GAMES_ONPLAY(ID,FK_GAMEDEF,LABEL,CRT_DATE,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN,STATUS_DUMP) VALUES (ID_INSERT,"+gameDefinitionID+",'"+sqlQuote(GameName)+"','TODAY',1,"+FK_USER+","+FK_USER+",'"+sqlQuote(gameXml)+"')" );
			if ( res==DataLayerHttpDBBean.OPERATION_OK ) {
				res = NETGAME_OK;
			}

			if ( res==NETGAME_OK ) {
				// Only a successful insert switches the player modes and writes the XML locally,
				// so a failed insert leaves the local file untouched.
				setPlayerModeAllHumans();
				//write locally xml record from server
				if (netDataXmlFileStream!=null ) {
					AutomaticTextParser.writeToTextOutputStream(netDataXmlFileStream, gameXml);
					netDataXmlFileStream = null;
				} else {
					AutomaticTextParser.writeToTextFile(netDataXmlFile, gameXml);
				}
			}
		}

		return res;
	}

	/**
	* logs in an existing network user,
	* keep track of it in the variables:
	*	FK_USER
	*	PLAYER_LOGIN
	*	PLAYER_PWD
	**/
	//-------------------------------------------------------
	public static String netGame_LoginNetPlayer(Player ply, String loginName,String loginPwd,String GameName) {
		// On success, FK_USER and the login fields are set. On failure, a second lookup by name
		// alone tells a wrong password apart from an unknown name, and the globals stay as they
		// were.
		String res = NETGAME_OK;
		if (demoNetworkMode) System.out.println("netGame_LoginNetPlayer "+loginName+" GameName="+GameName );

		Vector data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
		if ( data.size()>0 ) {
			FK_USER = ((String[])data.get(0))[0];
			//set the global variables
			PLAYER_LOGIN = loginName;
			PLAYER_PWD = loginPwd;
			if (demoNetworkMode) System.out.println("netGame_LoginNetPlayer FK_USERS="+FK_USER);
		}
		else {
				if ( netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"'",0,-1,null).size()>0 ) {
					res = "Login "+loginName+" already exists with different pwd.";
					if (demoNetworkMode) System.out.println("netGame_LoginNetPlayer loginName "+loginName+" already exists with different pwd.");
				} else res = "Network error or Login\\Pwd not correct.";
		}

		return res;
	}

	/**
	* deletes the network game and its players connections
	**/
	//-------------------------------------------------------
	public static String netGame_DeleteGame(String GameID) {
		// Rows in GM_GAMES_ONPLAY_USERS are deleted first, and the game row is deleted only if
		// that step reports OPERATION_OK. An empty or null id returns a message without touching
		// the server.
		String res = NETGAME_OK;
		if ( GameID!=null && !GameID.equals("") ) {
			String DB_res = netDataLayer.modifyData( "DELETE FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+GameID );
			if ( DB_res.equals(DataLayerHttpDBBean.OPERATION_OK)) {
				DB_res = netDataLayer.modifyData( "DELETE FROM GM_GAMES_ONPLAY WHERE ID="+GameID);
				if ( !DB_res.equals(DataLayerHttpDBBean.OPERATION_OK)) {
					res = "An error occurred while performing operation on DB. ";
				}
			} else {
					res = "An error occurred while performing operation on DB. ";
			}
			//clear variables, needed to joint new game
			FK_GAME = null;
			FK_GAME_ACTIVETURN = null;
			FK_GAME_OWNER = null;
			FK_GAME_OWNER_LOGIN = null;
			FK_USER_ACTIVETURN = null;
		}
		else {
			res = "A valid game must be selected. ";
		}
		return res;
	}

	/**
	* connects the user to the game as the given player,
	* keep track of the game in the variables:
	*	FK_GAME
	*	FK_GAME_USER
	*	FK_USER
	*	PLAYER_LOGIN
	*	PLAYER_PWD
	**/
	//-------------------------------------------------------
	public static String netGame_Connect2Game(Player ply,String loginName,String loginPwd,String PlayerIdInGame,String GameID) {
		// Logs in or registers as netGame_CreateNewGame does, then joins the game as
		// PlayerIdInGame. An existing connection for this user and player id is reused. A player
		// id taken by anyone else is refused. Otherwise any other player ids this user holds in
		// the game are deleted before the new row is inserted, so each user keeps at most one
		// player per game.
		String okMessage = NETGAME_OK;

		if (demoNetworkMode) System.out.println("netGame_Connect2Game "+loginName+" GameID="+GameID+" PlayerIdInGame="+PlayerIdInGame );

		String res;
		if ( FK_USER==null ) {
			Vector data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
			if ( data.size()>0 ) {
				FK_USER = ((String[])data.get(0))[0];
				//set the global variables
				PLAYER_LOGIN = loginName;
				PLAYER_PWD = loginPwd;
				if (demoNetworkMode) System.out.println("netGame_Connect2Game FK_USERS="+FK_USER);
			}
			else {
					//register name
					res = netGame_RegisterNetPlayer(ply, loginName,loginPwd,GameID);
					if ( res!=NETGAME_OK ) {
						res += "\nAn user login is needed, error while creating user profile. ";
						if (demoNetworkMode) System.out.println("netGame_Connect2Game netGame_RegisterNetPlayer ERROR "+res);
						return res;
					}

					//get registered info
					data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
					if ( data.size()>0 ) {
						FK_USER = ((String[])data.get(0))[0];
						//set the global variables
						PLAYER_LOGIN = loginName;
						PLAYER_PWD = loginPwd;
						if (demoNetworkMode) System.out.println("netGame_Connect2Game FK_USERS="+FK_USER);
					}
			}
		}

		if ( GameID!=null && !GameID.equals("") ) {

			// Joins the player row with its game so that the turn number, owner and active user
			// come back in one row, in the order read into the globals below.
			Vector data = netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN"+
													" FROM GM_GAMES_ONPLAY_USERS,GM_GAMES_ONPLAY"+
													" WHERE FK_GAME="+GameID+" AND FK_USERS="+FK_USER+
													" AND PLAYERID_INGAME='"+sqlQuote(PlayerIdInGame)+"'"+
													" AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID" ,0,-1,null);
			if ( data.size()>0  ) {
				if (demoNetworkMode) System.out.println("netGame_Connect2Game The game connection for the user already exist");
			}
			else {
					// This only runs when the user does not already hold this player id, so any
					// match here belongs to another user.
					Vector dataCheckPlayerId = netDataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+GameID+" AND PLAYERID_INGAME='"+sqlQuote(PlayerIdInGame)+"'",0,-1,null);
					if ( dataCheckPlayerId.size()>0  ) {
						res = "Sorry a Player has already selected " + PlayerIdInGame + ". Please choose another country.";
						if (demoNetworkMode) System.out.println("netGame_Connect2Game Sorry a Player has already selected " + PlayerIdInGame + " in the game FK_GAME="+GameID+". Please choose another country.");
						return res;
					}

					//drop other players of this user in the game, then connect the chosen one
					netDataLayer.modifyData( "DELETE FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+GameID+" AND FK_USERS="+FK_USER+" AND PLAYERID_INGAME<>'"+sqlQuote(PlayerIdInGame)+"'");
					netDataLayer.modifyData( "INSERT INTO GM_GAMES_ONPLAY_USERS(ID,CRT_DATE,LASTACTIVETURN,FK_GAME,FK_USERS,PLAYERID_INGAME) VALUES (ID_INSERT,'TODAY',0,"+GameID+","+FK_USER+",'"+sqlQuote(PlayerIdInGame)+"')" );

					//now retrieve the value
					data = netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN"+
														" FROM GM_GAMES_ONPLAY_USERS,GM_GAMES_ONPLAY"+
														" WHERE FK_GAME="+GameID+" AND FK_USERS="+FK_USER+
														" AND PLAYERID_INGAME='"+sqlQuote(PlayerIdInGame)+"'"+
														" AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID" ,0,-1,null);
			}
		
			// Both branches reach this point with data holding the joined row. When even the
			// re-read after the insert finds nothing, FK_GAME_USER is cleared so netGame_nextDay
			// has no row to update.
			if ( data.size()>0  ) {

				//set the global variables
				FK_GAME = GameID;
				FK_GAME_USER = ((String[])data.firstElement())[0];
				FK_GAME_ACTIVETURN = ((String[])data.firstElement())[1];
				FK_GAME_OWNER = ((String[])data.firstElement())[2];
				FK_USER_ACTIVETURN = ((String[])data.firstElement())[3];
				PLAYER_LOGIN = loginName;
				PLAYER_PWD = loginPwd;
				PLAYER_COUNTRYNAME_INGAME = PlayerIdInGame;
	
				if (demoNetworkMode) System.out.println("netGame_Connect2Game FK_USERS="+FK_USER + " FK_GAME="+FK_GAME+" FK_GAME_ACTIVETURN="+FK_GAME_ACTIVETURN+" FK_USERS_ACTIVETURN="+FK_USER_ACTIVETURN );
			
				res = NETGAME_OK;
			}
			else {			
				res = "An error has occurred while connecting to the game.";
				FK_GAME_USER = null;
				if (demoNetworkMode) System.out.println("netGame_Connect2Game "+res);
			}
		}
		else {
			res = "A valid game must be selected. ";
		}
		return res;
	}
	

	/**
	* loads the players that have joined the game into JUSTINITED_NETGAME_loggedPlayserNames
	* and gives a warning while fewer than two players have joined
	**/
	//-------------------------------------------------------
	public static String netGame_CheckAllPlayersHaveJoined(Player ply,String loginName,String loginPwd,String PlayerIdInGame,String GameID) {
		// Only GameID is used in the query. With zero rows the array becomes null; with one row it
		// is filled, but the waiting message is still returned because two rows are the minimum
		// for OK.
		String res = NETGAME_OK;

		Vector data = netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,PLAYERID_INGAME,GM_USERS.NAME,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN"+
												" FROM GM_GAMES_ONPLAY_USERS,GM_USERS,GM_GAMES_ONPLAY"+
												" WHERE FK_GAME="+GameID+
												" AND GM_USERS.ID=GM_GAMES_ONPLAY_USERS.FK_USERS"+
												" AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID" ,0,-1,null);

		if ( data.size()>0  ) {
			JUSTINITED_NETGAME_loggedPlayserNames = new String[data.size()][];
			for(int i=0;i<JUSTINITED_NETGAME_loggedPlayserNames.length;i++)
				JUSTINITED_NETGAME_loggedPlayserNames[i] = (String[])data.elementAt(i);
		} else JUSTINITED_NETGAME_loggedPlayserNames = null;

		if ( data.size()<2 ) {
			res = "Waiting for all players to join the game.";
		}

		return res;
	}

	/**
	* copy the names of players for those that have not logged yet and disambiguate them with user name if they have
	**/
	//-------------------------------------------------------
	public String[] buildPlayersNameArrayForSelection() {
		// Builds one label per local player name. A name chosen by a logged user gets that user's
		// name appended, for example "France" held by user player1 becomes "France (player1)".
		// Null slots stay null, and the result has the same length as
		// JUSTINITED_GAME_playserNames.
		String[] playersNameArray = new String[JUSTINITED_GAME_playserNames.length];
		for(int i=0;i<JUSTINITED_GAME_playserNames.length;i++) {
			if ( JUSTINITED_GAME_playserNames[i]!=null ) {
				playersNameArray[i] = JUSTINITED_GAME_playserNames[i];
				//if a name has deen associated to a player
				int index = AutomaticTextParser.isInStringArray(playersNameArray[i],JUSTINITED_NETGAME_loggedPlayserNames,JUSTINITED_NETGAME_loggedPlayserNames_PLAYERIDINGAMENAME);
				if ( JUSTINITED_NETGAME_loggedPlayserNames!=null && index!=-1 ) {
					playersNameArray[i] += " ("+JUSTINITED_NETGAME_loggedPlayserNames[index][JUSTINITED_NETGAME_loggedPlayserNames_LOGGEDUSERNAME]+")";
				}
			}
		}
		return playersNameArray;
	}

	/**
	* loads the game status from the server, writes it locally as xml,
	* keep track of the game in the variables:
	*	FK_GAME
	*	FK_GAME_ACTIVETURN
	*	FK_GAME_OWNER
	*	FK_GAME_OWNER_LOGIN
	*	FK_USER_ACTIVETURN
	**/
	//-------------------------------------------------------
	public static String netGame_GetStatusData( String GameID ) {
		// Reads the game's XML dump together with its turn, owner key, owner name and active user
		// in one joined query. It writes the dump locally and copies the other columns into the
		// game fields. No row means a message is returned and the fields are left unchanged.
		String okMessage = NETGAME_OK;

		if (demoNetworkMode) System.out.println( "netGame_GetStatusData("+GameID+") writing into file " + netDataXmlFile);

		Vector data = netDataLayer.getData( "SELECT STATUS_DUMP,ACTIVETURN,FK_USERS_OWNER,GM_USERS.NAME AS FK_USERS_OWNER_NAME,FK_USERS_ACTIVETURN FROM GM_GAMES_ONPLAY,GM_USERS WHERE GM_GAMES_ONPLAY.ID='"+GameID+"' AND FK_USERS_OWNER=GM_USERS.ID",0,-1,null);
		String res;
		if (data.size()>0) {
			res = ((String[])data.get(0))[0];
			if (netDataXmlFileStream!=null ) {
				AutomaticTextParser.writeToTextOutputStream(netDataXmlFileStream, res);
				netDataXmlFileStream = null;
			} else {
				AutomaticTextParser.writeToTextFile( netDataXmlFile, res);
			}
			FK_GAME = GameID;
			FK_GAME_ACTIVETURN = ((String[])data.get(0))[1];
			FK_GAME_OWNER = ((String[])data.get(0))[2];
			FK_GAME_OWNER_LOGIN= ((String[])data.get(0))[3];
			FK_USER_ACTIVETURN = ((String[])data.get(0))[4];
			res = NETGAME_OK;
		} else res = "Network problem loading game ("+GameID+")";
		return res;
	}

	/**
	* ends the turn of this player, selects the next player and stores the game status on the server,
	* keep track of the game in the variables:
	*	FK_GAME_ACTIVETURN
	*	FK_USER_ACTIVETURN
	**/
	//-------------------------------------------------------
	public String netGame_nextDay(String gameXml, int gameStatus ) {
		// gameInited is false while the turn is being handed over and set back to true just before
		// returning.
		gameInited = false;

		String okMessage = NETGAME_OK;

		// The active user is "-1" until a next player is found below.
		FK_USER_ACTIVETURN = "-1";

		//o player timeline, register that the player has already played for this day
		String res = netDataLayer.modifyData( "UPDATE GM_GAMES_ONPLAY_USERS SET LASTACTIVETURN="+FK_GAME_ACTIVETURN+" WHERE ID="+FK_GAME_USER );
		if ( res==DataLayerHttpDBBean.OPERATION_OK ) {
			String okResult = NETGAME_OK;
		}

		//o select the next player, also if not already logged
		Vector data = netDataLayer.getData("SELECT FK_USERS,PLAYERID_INGAME FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND LASTACTIVETURN<"+FK_GAME_ACTIVETURN+" ORDER BY ID ASC",0,-1,null);
		String nextPlayerTurn;
		if ( data.size()>0 ) {
			nextPlayerTurn = ((String[])data.get(0))[0];
			String playerIdInGame = ((String[])data.get(0))[1];
			FK_USER_ACTIVETURN = nextPlayerTurn;
			if (demoNetworkMode) System.out.println("netGame_nextDay nextPlayerTurn FK_USERS_ACTIVETURN="+FK_USER_ACTIVETURN+" is the next player for this turn not already finished.");
		}
		else {
			data = netDataLayer.getData("SELECT FK_USERS,PLAYERID_INGAME FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND LASTACTIVETURN="+FK_GAME_ACTIVETURN+" ORDER BY ID ASC",0,-1,null);
			// When no row is behind, the turn ends only if the rows that have played it number at
			// least getHowManyPlayersForThisGame(). For example, 4 rows at turn 3 in a 4-player
			// game make the first row the active player and raise the turn to 4.
			if ( data.size()>=getHowManyPlayersForThisGame() ) {
				nextPlayerTurn = ((String[])data.get(0))[0];
				String playerIdInGame = ((String[])data.get(0))[1];
				FK_USER_ACTIVETURN = nextPlayerTurn;

				System.out.println( "NetGameSession.netGame_nextDay() END OF TURN " + FK_GAME_ACTIVETURN );

				//o increase day
				FK_GAME_ACTIVETURN = "" + (Integer.parseInt(FK_GAME_ACTIVETURN)+1);

				if (demoNetworkMode) System.out.println("netGame_nextDay nextPlayerTurn FK_USERS_ACTIVETURN="+FK_USER_ACTIVETURN+" all already logged users have played the game, a new turn is calculated");
			}
			else {
					if (demoNetworkMode) System.out.println( "NetGameSession.netGame_nextDay() TURN " + FK_GAME_ACTIVETURN + " There is some player, not already logged, that has to play its turn before going on" );
					// Fewer rows than players means someone has not joined yet; "-1" leaves the
					// turn open to any non-owner (see netGame_isMyTurn).
					nextPlayerTurn = "-1";
					FK_USER_ACTIVETURN = nextPlayerTurn;
			}
		}

		//o updates game active turn
		res = netDataLayer.modifyData( "UPDATE GM_GAMES_ONPLAY SET ACTIVETURN="+FK_GAME_ACTIVETURN+", FK_USERS_ACTIVETURN="+nextPlayerTurn+", STATUS_DUMP='"+sqlQuote(gameXml)+"', STATUS="+gameStatus+" WHERE ID='"+FK_GAME+"'" );
		if ( res==DataLayerHttpDBBean.OPERATION_OK ) {
			res = NETGAME_OK;
		}

		gameInited = true;

		return res;
	}

	/**
	* retrieves the list and status of the network games for this game definition
	**/
	//-------------------------------------------------------
	public static String[][] netGame_GetAllNetworkGamesData( ) {
		//search for network game trought internet

		networkGamesData_Array = getGeneralGameDataFromPredefinedPage(internetSite+"/php/GameMultiplayer/viewGamesOnPlayList.php?OP=EXPORT DATA&FRAME_NAME=FrameMain&FILTER=AND%20GM_GAMES_DEF.ID="+gameDefinitionID);

		// Returns the rows of the export page for this game definition, or null when none come
		// back; the same array stays in networkGamesData_Array.
		return networkGamesData_Array;
	}

	//-------------------------------------------------------
	public static String netGame_getLocalFile(boolean windowsPlatform, String workingDir ) {
		// The same relative name is returned for every argument.
		return "netGame.xml";
	}

	//-------------------------------------------------------
	@Override
	public boolean isNetGame() {
		// Counts as a network game only when the inherited flag is set and a user is logged in.
		return super.isNetGame() && FK_USER!=null;
	}

	//-------------------------------------------------------
	public static boolean isNetGameLoginAuthenticated() {
		return FK_USER!=null;
	}

	//-------------------------------------------------------
	//is used when loading a non net game
	public void setIsNotNetGame() {
		// Clears the inherited flag and all login and game keys, so isNetGame and
		// isNetGameLoginAuthenticated both turn false.
		super.setIsNetGame(false);
		setIsNotNetGameLoginAuthenticated();
	}

	//-------------------------------------------------------
	//is used when loading a non net game
	public static void setIsNotNetGameLoginAuthenticated() {
		//clear variables, needed to joint new game
		FK_GAME = null;
		// The game list and CREATE_NEW_GAME_NAME are not cleared here.
		FK_USER = null;
		FK_GAME_USER = null;
		PLAYER_LOGIN = null;
		PLAYER_PWD = null;
		PLAYER_COUNTRYNAME_INGAME = null;

		FK_GAME_OWNER = null;
		FK_GAME_OWNER_LOGIN = null;
		FK_GAME_ACTIVETURN = null;
		FK_USER_ACTIVETURN = null;
	}

	//-------------------------------------------------------
	public boolean netGame_isTheFirstTurn() {
		// Needs FK_GAME_ACTIVETURN set by a connect, create or status load; a null value makes
		// this call throw.
		return FK_GAME_ACTIVETURN.equals("1");
	}

	//-------------------------------------------------------
	public boolean netGame_isMyTurn() {
		// True when this user holds the turn, or when the turn is open ("-1") and this user is not
		// the owner, and only while the current player has not ended its turn. Example: FK_USER
		// "7", owner "5", active "-1" gives true; with owner "7" it gives false.
		return FK_USER_ACTIVETURN!=null && FK_USER!=null && !getCurrentPlayer().endOfTurn && ( FK_USER_ACTIVETURN.equals(FK_USER) || (FK_USER_ACTIVETURN.equals("-1") && !netGame_iAmTheOwner()) );
	}

	//-------------------------------------------------------
	public boolean netGame_iAmTheOwner() {
		// False whenever either key is unknown, so an unauthenticated user is never the owner.
		return ( (FK_GAME_OWNER!=null && FK_USER!=null)? (FK_GAME_OWNER.equals(FK_USER)) : false );
	}

	/**
	* general method to retrieve game data
	*
	*	@param query
	**/
	//-------------------------------------------------------
	public static String[][] getGeneralGameData(String query) {
		String[][] res = null;

		// Uses the single-argument getData, unlike the other queries in this class, which pass
		// paging arguments.
		Vector data = netDataLayer.getData( query );

		// An empty result gives null, not a zero-length array, so callers must check for null.
		if ( data.size()>0 ) {
			res = new String[data.size()][];
			for(int i=0;i<data.size();i++)
				res[i] = (String[])data.elementAt(i);
		}

		return res;
	}

	/**
	* general method to retrieve game data from internet from a specific URL
	*
	*	@param httpUrl
	**/
	//-------------------------------------------------------
	public static String[][] getGeneralGameDataFromPredefinedPage(String httpUrl) {
		String[][] res = null;
		// Same conversion as getGeneralGameData, applied to rows read from the export page at
		// httpUrl.
		Vector data = netDataLayer.getDataFromPredefinedPage( httpUrl,0,-1,null );
		if ( data.size()>0 ) {
			res = new String[data.size()][];
			for(int i=0;i<data.size();i++)
				res[i] = (String[])data.elementAt(i);
		}

		return res;
	}

	/**
	* textual representation of the situation
	**/
	//-------------------------------------------------------
	@Override
	public String toString() {
		String res = "Network Game:\n";

		// Owner and turn come from the static fields, so they show null before a game has been
		// loaded.
		res += "MAP "+ getMap().toString() + "\nOWNER " + FK_GAME_OWNER_LOGIN + "\nTURN " + FK_GAME_ACTIVETURN + "\n";

		res += "\nPLAYERS: \n";
		String[] names = buildPlayersNameArrayForSelection();
		if ( names!=null && names.length>1 ) {
			// Entries are listed from index 1; index 0 and null slots are left out, and nothing is
			// listed unless there are at least two names.
			for(int i=1;i<names.length;i++) {
				if ( names[i]!=null ) {
					res += "- " + names[i] + "\n";
				}
			}
		}

		return res;
	}

	/**
	* stores on the server the xml status of a custom scenario of this device user
	**/
	//-------------------------------------------------------
	public String customGame_Save( String gameId, String APPLICATION_TITLE, String VERSION, String DESCRIPTION, String gameXml ) {
		String okMessage = NETGAME_OK;
		boolean alreadyFound;

		// A scenario is looked up by GAME_SCENARIO alone, whatever device saved it.
		Vector data = netDataLayer.getData("SELECT DEVICE_ID FROM SWD_USERCUSTOMSCENARIO WHERE GAME_SCENARIO='"+sqlQuote(gameId)+"' ",0,-1,null);
		if ( data.size()>0 ) {
			alreadyFound = true;
		} else alreadyFound = false;

		String res;

		//if code does not exists in the database
		if ( !alreadyFound ) {
			res = netDataLayer.modifyData( "INSERT INTO SWD_USERCUSTOMSCENARIO(ID,DEVICE_ID,APPLICATION,VERSION,DESCRIPTION,GAME_SCENARIO,STATUS_DUMP,DATESTAT) VALUES (ID_INSERT,'"+MeldaTix.SimpleGameSession.USERABSOLUTEID+"','"+sqlQuote(APPLICATION_TITLE)+"','"+sqlQuote(VERSION)+"','"+sqlQuote(DESCRIPTION)+"','"+sqlQuote(gameId)+"','"+sqlQuote(gameXml)+"','TODAY')" );
			if ( res==DataLayerHttpDBBean.OPERATION_OK ) {
				res = NETGAME_OK;
			}
		} else {
				// An existing scenario gets only its XML dump and date replaced; device,
				// application, version and description keep their stored values.
				res = netDataLayer.modifyData( "UPDATE SWD_USERCUSTOMSCENARIO SET STATUS_DUMP='"+sqlQuote(gameXml)+"',DATESTAT='TODAY' WHERE GAME_SCENARIO='"+sqlQuote(gameId)+"'" );
				if ( res==DataLayerHttpDBBean.OPERATION_OK ) {
					res = NETGAME_OK;
				}
		}

		return res;
	}

}
