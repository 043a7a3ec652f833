/*
 * Runs one game session: it keeps the players, the map, the world and the in-game date, and each
 * nextDay call moves the game forward by one day. Player relationships, the per-player strength
 * figures and the score and ranking tables are held in static fields, so every instance shares
 * them. All addPlayer calls must come before initGame and before any relationship is set, because
 * each addPlayer allocates fresh matrices sized to the new player count. nextDay ticks the date
 * and runs the monthly and yearly updates and taxation. It then gives a day of life to ownerless
 * units, named cells and players, and closes the turn after clockCycleForEachTurnDefault calls.
 * The mode setters pick which player is human and which is current, and each change of current
 * player makes the CPU players and the units re-scan the map.
 */
package MeldaTix;

import CyteTia.AutomaticTextParser;

import MeldaTix.History.HistoryChannel;
import MeldaTix.History.HistoryDate;

import java.lang.reflect.Array;
import java.util.Vector;

public class SimpleGameSession {

	/**
	 * Written into each local score row by setGameScoreLocal, and compared with stored rows so the
	 * local user's entries are shown with a "[*]" marker.
	 */
	public static String USERNAMELABEL;
	public static String USERABSOLUTEID;


	/**
	 * Static and shared by all sessions: setHotSeatMode sets it to false and setDemoMode sets it
	 * to true; while mixedMode is on, nextDay sets it again every day.
	 */
	public static boolean realtimeMode = true;
	public static boolean mixedMode = false;

	/**
	 * Static matrix indexed [from][to] by player position, so a row holds one player's view of the
	 * others and the two directions can differ; a new byte array is all zero, which is
	 * RELATION_NEUTRAL.
	 */
	public static byte[][] playerRelationship = null;

	/**
	 * Set to true by addPlayer and by each relationship change made in this class.
	 */
	public static boolean playerRelationshipChanged = false;
	public static byte RELATION_NEUTRAL = 0;
	public static byte RELATION_ALLIED = 1;
	public static byte RELATION_ENEMY = 2;
	public static byte RELATION_SUBMISSION = 3;
	public static byte RELATION_SUBMITTER = 4;
	/**
	 * Indexed by a relationship byte code, so code 3 prints "RELATION_SUBMITTEDTO" and code 4
	 * prints "RELATION_SUBMITTEROF".
	 */
	public static String[] DECODE_RELATIONSHIP = {"RELATION_NEUTRAL", "RELATION_ALLIED",
	                                              "RELATION_ENEMY", "RELATION_SUBMITTEDTO", "RELATION_SUBMITTEROF"};

	/**
	 * One row per player position and PLAYERSTRENGHTTABLE_COLS columns, chosen by the
	 * PLAYERSTRENGHTTABLE_* indexes; addPlayer allocates it and updatePlayerStrenghtTable fills
	 * it.
	 */
	public static int[][] playerStrenghtTable = null;
	public static int PLAYERSTRENGHTTABLE_STRENGHTEVAL = 0;
	public static int PLAYERSTRENGHTTABLE_MONEY = 1;
	public static int PLAYERSTRENGHTTABLE_UNITS = 2;
	public static int PLAYERSTRENGHTTABLE_TOWNS = 3;
	public static int PLAYERSTRENGHTTABLE_COLS = 4;

	/**
	 * Created only once, by the first constructor call, and then reused by every later session.
	 */
	public static HistoryChannel historyChannel = null;

	public static String historyChannelCsvFile = "history/HistoryChannel.CSV";

	/**
	 * Each row uses the GAMESCORE_* column layout: scenario id, score as a decimal string, player
	 * id and player name.
	 */
	public static String[][] gameScoresGlobal; //in memory copy
	public static String[][] gameScoresLocal; //in memory copy
	public static String[][] gamePlayerRankingGlobal;

	public static int GAMESCORE_SCENARIOID = 0;
	public static int GAMESCORE_GAMESCORE = 1;
	public static int GAMESCORE_GAMEPLAYERID = 2;
	public static int GAMESCORE_GAMEPLAYERNAME = 3;
	public static int GAMESCORE_SIZE = 4;

	/**
	 * GAMERANKING_RANKING is index 6, so a ranking row needs at least 7 cells before the ranking
	 * text methods print it.
	 */
	public static int GAMERANKING_GAMEPLAYERID = 0;
	public static int GAMERANKING_GAMEPLAYERNAME = 1;
	public static int GAMERANKING_GAME_COMPLETED = 2;
	public static int GAMERANKING_GAME_TOT_POINTS = 3;
	public static int GAMERANKING_GAME_DEFEATS = 4;
	public static int GAMERANKING_NUM_RECORDS = 5;
	public static int GAMERANKING_RANKING = 6;


	public static boolean debugMode = false; //keep it to false, just set for active scope.

	public static boolean debugClickScreenMode = false; //keep it to false, just set for active scope.
	public static boolean debugActionMode = false; //keep it to false, just set for active scope.
	public static boolean debugMoveMode = false; //keep it to false, just set for active scope.
	public static boolean debugPaintMode = false; //keep it to false, just set for active scope.
	public static boolean debugDBMode = false; //keep it to false, just set for active scope.
	public static boolean debugKingHomeSelection = true;
	public static boolean debugBalanceAndMoney = false; //keep it to false, just set for active scope.
	public static boolean debugDayCycleSession = false; //keep it to false, just set for active scope.

	public static int CLOCKCYCLENUMFORANIMATION = 3;//keep it to 3, just set a test scope here.
	public static int POPULATION_FORYEAR = 100;
	/**
	 * Column widths used by getAllHistory: 80 characters for the event column and 30 for each
	 * player's column.
	 */
	private static int COL_EVENT_WIDTH = 80;
	private static int COL_WIDTH = 30;

	/**
	 * Filled by initGame: slot 0 holds "DEMO" with index "-1", and each later slot holds a
	 * participating player's name and its position in players, as a string.
	 */
	public String[] JUSTINITED_GAME_playserNames;
	public String[] JUSTINITED_GAME_playserAbsoluteIndexValue;

	protected boolean gameInited = false;
	public boolean gameContentLoaded = false;
	public int turnNumber = 0;
	public boolean endOfTurn = false;
	protected String gameScenarioName = "";
	public boolean demoMode = false;
	public boolean hotseatMode = false;
	public boolean netGameMode = false;
	public int clockCycleForEachTurn = 0;
	/**
	 * Number of nextDay calls that make up one turn: with 5, the fifth call brings
	 * clockCycleForEachTurn to 5, which ends the turn and resets the counter to 0.
	 */
	public int clockCycleForEachTurnDefault = 5;
	public boolean battleHasBeenFoughtForEachTurn = false;
	public Vector activityUnitActionLogs = new java.util.Vector(20);
	private Player currentPlayer = null;
	/**
	 * A player's position in this vector is its index into playerRelationship, playerStrenghtTable
	 * and map.namedLocKingHomeDistance.
	 */
	private Vector players = null;
	public SimpleMap map = null;

	public SimpleWorld world = null;
	public String HISTORY_START_DATE = "638-01-01";
	/**
	 * Replaced by initGame through setInitialDayYYYYMMDD; nextDay advances it one day per call.
	 */
	private HistoryDate date = new HistoryDate();
	/**
	 * Hold the month and year of the last processed day, so nextDay can spot a change;
	 * setInitialDayYYYYMMDD seeds them from the start date so that the first nextDay call does not
	 * count as a new month.
	 */
	protected int lastMonth = 0;
	protected int lastYear = 0;
	/**
	 * Players before this position are skipped in nextDay's player loop; the value is set back to
	 * 0 whenever it is not below the player count.
	 */
	protected int playerStartTurnForFirst = 0;


	/**
	 * The map must be non-null, because addPlayer, initGame and nextDay all use it directly.
	 */
	public SimpleGameSession(SimpleMap map) {

		players = new Vector();
		if (historyChannel == null) {
			historyChannel = new HistoryChannel(historyChannelCsvFile);

		}

		this.map = map;
		this.world = new SimpleWorld();
	}

	/**
	 * Every column is first reset from the live Player objects, and the towns column is set to 0
	 * and then counted from the map's named cells. For example, a player owning two named cells
	 * ends with 2 in its PLAYERSTRENGHTTABLE_TOWNS cell. The table must have one row per player,
	 * as addPlayer allocates it.
	 */
	public void updatePlayerStrenghtTable(boolean recalculate) {

		for (int i = 0; i < playerStrenghtTable.length; i++) {
			for (int j = 0; j < PLAYERSTRENGHTTABLE_COLS; j++) {

				if (j == SimpleGameSession.PLAYERSTRENGHTTABLE_STRENGHTEVAL) {
					playerStrenghtTable[i][j] = ((Player) players.get(i)).getStrenghtEvaluation();
				} else if (j == SimpleGameSession.PLAYERSTRENGHTTABLE_MONEY) {
					playerStrenghtTable[i][j] = ((Player) players.get(i)).getMoney();
				} else if (j == SimpleGameSession.PLAYERSTRENGHTTABLE_UNITS) {
					playerStrenghtTable[i][j] = ((Player) players.get(i)).getUnits(false, false).size();
				} else if (j == SimpleGameSession.PLAYERSTRENGHTTABLE_TOWNS) {
					playerStrenghtTable[i][j] = 0;

				} else {
					playerStrenghtTable[i][j] = 0;
				}

			}
		}

		//TOWNS
		Vector namedCells = this.map.getCellsWithName();
		// Each named cell with an owner adds one to the owner's town count, using the owner's
		// session index as the row.
		for (int i = 0; i < namedCells.size(); i++) {
			SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
			Player player = c.getPlayerOwnerOfTheCell();
			if (player != null) {
				playerStrenghtTable[player.getPlayerIndexInGameSession()][SimpleGameSession.PLAYERSTRENGHTTABLE_TOWNS]++;
			}
		}

	}

	/**
	 * Has an effect only after initGame and only for strategic city cells. Every unit on the map
	 * re-reads who owns the cells around it; when out-of-supply logic is on, units of the
	 * conqueror's enemies whose supply location was this city become out of supply and target the
	 * unit now occupying it.
	 */
	public void updateUnitsAfterConquest(Player conquerorPlayer, SimpleMapCell city) {
		if (isGameInited()) {

			if (city.isStrategicCityCell()) {
				//update all unit in the board about the fall of thier owner city and who is the new owner
				Vector units = this.map.getUnits();
				if (units != null) {
					for (int i = 0; i < units.size(); i++) {
						SimpleUnit unit = (SimpleUnit) units.get(i);
						unit.actionLookAround(); //update who is the ownerplayer of this cell
						if (SimpleUnit.useOutOfSupplyLogic) {
							if (unit.getOwnerPlayer() != null && conquerorPlayer.isEnemyOf(unit.getOwnerPlayer())) {
								// Compares object identity, so only units whose nearSupplyLoc is
								// this exact cell object are affected.
								if (unit.nearSupplyLoc == city) {
									unit.isOutOfSupply = true;
									unit.setUnitToAttack(city.getOccupiedByUnit());
								}
							}
						}

					}
				}
			} //endif cell is city
		}

	}

	/**
	 * Must run after all players are added, because it fills map.namedLocKingHomeDistance, which
	 * addPlayer allocates at the current player count. gameInited is false for the whole setup and
	 * turns true only at the end.
	 */
	public void initGame(String initDate) {

		if (debugMode) {
			System.out.println("SimpleGameSession.initGame " + initDate);
		}

		this.gameInited = false;


		this.clockCycleForEachTurn = 0;
		this.endOfTurn = false;

		this.HISTORY_START_DATE = initDate;
		// Sets up the date and also seeds lastYear and lastMonth, resets the history counters and
		// gives the strategic cells their first population for that year.
		this.date = setInitialDayYYYYMMDD(initDate);

		Vector players = getPlayers();
		int i = 0;

		// Every player is initialised with the start date before distances are computed, so king
		// homes are read only after each player's own initGame has run.
		for (i = 0; i < players.size(); i++) {
			Player player = (Player) players.get(i);
			player.initGame(date);
		}

		for (i = 0; i < players.size(); i++) {
			for (int j = 0; j < players.size(); j++) {
				// Both halves of the table are filled. Pairs where either king has no home keep
				// the 0 set in addPlayer.
				if (i != j) {
					Player player1 = (Player) players.get(i);
					Player player2 = (Player) players.get(j);
					if (player1.getKingHome() != null && player2.getKingHome() != null) {
						// distanceQ gives a squared distance, so its square root is rounded to an
						// int: a squared distance of 25 stores 5, and 50 stores 7.
						map.namedLocKingHomeDistance[i][j] = (int) Math.round(Math.sqrt(player1.getKingHome().distanceQ(player2.getKingHome())));
					}
				}
			}
		}


		Vector units = this.map.getUnits();
		if (units != null) {
			for (i = 0; i < units.size(); i++) {
				SimpleUnit unit = (SimpleUnit) units.get(i);
				// Lets every map unit, owned or not, refresh its state from its parser data before
				// play starts.
				unit.updateFromParser();
			}
		}

		// Sized one larger than the player count to make room for the "DEMO" entry; slots for
		// players who don't play this game stay null. For example, with three players where only
		// players 0 and 2 play, the names are DEMO, player 0, player 2 and null, and the index
		// values are "-1", "0", "2" and null.
		this.JUSTINITED_GAME_playserNames = new String[players.size() + 1];
		this.JUSTINITED_GAME_playserAbsoluteIndexValue = new String[players.size() + 1];
		int counter = 0;
		this.JUSTINITED_GAME_playserNames[0] = "DEMO";
		this.JUSTINITED_GAME_playserAbsoluteIndexValue[0] = "-1";
		counter++;
		for (i = 0; i < players.size(); i++) {
			Player player = (Player) players.get(i);
			if (player.isPlayThisGame()) {
				this.JUSTINITED_GAME_playserNames[counter] = player.getName();
				this.JUSTINITED_GAME_playserAbsoluteIndexValue[counter] = "" + i;
				counter++;
			}
		}

		// Set only after every step above has finished; updateUnitsAfterConquest does nothing
		// while this is false.
		this.gameInited = true;
	}

	public String getGameScenarioName() {
		return gameScenarioName;
	}

	/**
	 * Keeps only the text before the first "[" and trims it, then adds the prefix "0000 A.D. "
	 * when neither era marker is present. For example, "Rome [beta]" becomes "0000 A.D. Rome",
	 * while "50 B.C. Gallia" stays as it is.
	 */
	public void setGameScenarioName(String name) {
		if (name.indexOf("[") == -1) {
			this.gameScenarioName = name.trim();
		} else {
			this.gameScenarioName = name.substring(0, name.indexOf("[")).trim();
		}

		if (gameScenarioName.indexOf("B.C.") == -1 &&
		        gameScenarioName.indexOf("A.D.") == -1) {
			this.gameScenarioName = "0000 A.D. " + gameScenarioName;
		}


	}

	public SimpleMap getMap() {
		return map;
	}

	public Vector getPlayers() {

		return players;

	}

	/**
	 * The new player takes the next position. The relationship, king-home distance and strength
	 * tables are replaced by new zero-filled arrays, so any relationships set earlier are lost and
	 * go back to neutral. For example, a third player gets index 2 and 3x3 matrices.
	 */
	public void addPlayer(Player value) {
		players.addElement(value);

		value.setPlayerIndexInGameSession(players.size() - 1);


		playerRelationship = new byte[players.size()][players.size()];								  //NEUTRAL by default
		map.namedLocKingHomeDistance = new int[players.size()][players.size()];
		playerStrenghtTable = new int[players.size()][PLAYERSTRENGHTTABLE_COLS];
		playerRelationshipChanged = true;

	}

	/**
	 * Counts the non-null name slots, which include the "DEMO" slot; the result is therefore the
	 * number of participating players plus one. It needs initGame to have run, or the array is
	 * null.
	 */
	public int getHowManyPlayersInitedInSession() {
		int countPlayers = 0;
		for (int i = 0; i < this.JUSTINITED_GAME_playserNames.length; i++) {
			if (JUSTINITED_GAME_playserNames[i] != null) {
				countPlayers++;
			}
		}
		return countPlayers;
	}

	public Player getCurrentPlayer() {
		return currentPlayer;
	}

	/**
	 * The world is refreshed only when the current player actually changes to a non-null player;
	 * passing the same player again, or null, skips that refresh.
	 */
	public void setCurrentPlayer(Player player) {

		if (this.currentPlayer != player) {
			this.currentPlayer = player; //set new current player setting up
			if (this.currentPlayer != null) {
				updateWorldAccordingToPlayerVisibility();
			}
		}

		this.currentPlayer = player;

		if (debugMode) {
			System.out.println("gameSession. setCurrentPlayer(Player player) to " + currentPlayer);
		}

	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for an index outside 0 to players.size() - 1.
	 */
	public Player getPlayer(int index) {

		return (Player) players.get(index);

	}

	/**
	 * Only the argument is upper-cased, so a match needs each player's country to be stored in
	 * upper case; returns null when no player matches.
	 */
	public Player getPlayerFromCountry(String country) {
		String s = country.toUpperCase();
		Player player;
		for (int i = 0; i < players.size(); i++) {
			player = (Player) players.get(i);
			if (player.getCountry().equals(s)) {
				return player;
			}
		}

		player = null;
		return player;
	}

	/**
	 * Sets the changed flag before any branch is taken. A human evaluator only receives a message
	 * and no relationship changes. A CPU evaluator that is at war with the requester sends the
	 * case to setSubmittedAfterEvaluation, with the requester in the evaluating role. Otherwise an
	 * alliance is accepted only if common interests exist, and acceptance writes just the
	 * evaluator's row, which is one direction of the matrix.
	 */
	public void setAlliedOfAfterEvaluation(Player allianceEvaluator, Player allianceRequester) {
		int allianceEvaluatorIndex = allianceEvaluator.getPlayerIndexInGameSession();
		int allianceRequesterIndex = allianceRequester.getPlayerIndexInGameSession();
		boolean accepted = false;

		playerRelationshipChanged = true;

		if (!allianceEvaluator.getCpu()) {
			allianceEvaluator.printDebug(allianceRequester.getName() + " asked an alliance to " + allianceEvaluator.getName(), Player.MSGPRIORITY_HIGH);
		} else if (allianceRequester != null && allianceEvaluator.isEnemyOf(allianceRequester) && !allianceRequester.isSubmittedTo(allianceEvaluator)) {
			// The argument order is swapped here, so the requester is the one asked to submit to
			// the evaluator.
			setSubmittedAfterEvaluation(allianceRequester, allianceEvaluator);
		} else if (allianceRequester != null && !allianceEvaluator.isSubmitterOf(allianceRequester) && !allianceEvaluator.isEnemyOf(allianceRequester) && !allianceEvaluator.isAlliedOf(allianceRequester)
		        && haveCommonInterests(allianceRequester, allianceEvaluator)) {
			playerRelationship[allianceEvaluatorIndex][allianceRequesterIndex] = RELATION_ALLIED;
			allianceEvaluator.printDebugBroadcast("Accepts the requested alliance of " + allianceRequester.getName());
			accepted = true;

		} else if (!allianceEvaluator.isAlliedOf(allianceRequester)) {
			// On rejection, the requester's own row entry toward the evaluator is set back to
			// neutral, unless the evaluator already counts them as allied.
			playerRelationship[allianceRequesterIndex][allianceEvaluatorIndex] = RELATION_NEUTRAL;
			allianceEvaluator.printDebug("Rejected alliance with " + allianceRequester.getName(), Player.MSGPRIORITY_MEDIUM);
			allianceRequester.printDebug(allianceEvaluator.getName() + " has rejected the proposed alliance with " + allianceRequester.getName(), Player.MSGPRIORITY_MEDIUM);

		}

		// Enemy propagation runs in both directions, so each new ally takes on the enemies and
		// submitting players of the other.
		if (accepted) {
			//in exchange of the alliance with the requester he becames enemy of all our enemy!!!
			propagateEnemies(allianceRequester, allianceEvaluator);
			propagateEnemies(allianceEvaluator, allianceRequester);
		}
	}


	/**
	 * True when some third player, who has not lost, is marked as ENEMY or SUBMISSION in both
	 * players' rows. For example, if row0[2] is ENEMY, row1[2] is SUBMISSION and player 2 is still
	 * in the game, then players 0 and 1 share interests. Only the two given players' rows are
	 * read, never the third player's row.
	 */
	public boolean haveCommonInterests(Player player1, Player player2) {
		boolean common = false;

		int player1Index = player1.getPlayerIndexInGameSession();
		int player2Index = player2.getPlayerIndexInGameSession();

		for (int i = 0; i < playerRelationship[player1Index].length; i++) {
			if (i != player1Index && i != player2Index) {
				if ((playerRelationship[player1Index][i] == RELATION_ENEMY || playerRelationship[player1Index][i] == RELATION_SUBMISSION) &&
				        (playerRelationship[player2Index][i] == RELATION_ENEMY || playerRelationship[player2Index][i] == RELATION_SUBMISSION)) {
					if (!getPlayer(i).isLostTheGame()) {
						player1.printDebug("We have common interest with " + player2.getName() + ", " + getPlayer(i).getName() + " is a common enemy.");
						player2.printDebug("We have common interest with " + player1.getName() + ", " + getPlayer(i).getName() + " is a common enemy.");
						common = true;
						// Setting i to the row length stops the loop at the first common enemy
						// found.
						i = playerRelationship[player1Index].length;
					}
				}
			}
		}


		return common;

	}


	/**
	 * For every third player i that the requester's row marks as ENEMY or SUBMISSION, the
	 * evaluator's row entry for i becomes ENEMY. This happens only when the evaluator is not
	 * allied with i, when i's own row does not place it in a submission link with the evaluator,
	 * and when i has not lost. Only the evaluator's row is written.
	 */
	public void propagateEnemies(Player allianceRequester, Player allianceEvaluator) {
		//in exchange of the alliance with the requester we are called to declare enemy all his enemies and submission
		int allianceEvaluatorIndex = allianceEvaluator.getPlayerIndexInGameSession();
		int allianceRequesterIndex = allianceRequester.getPlayerIndexInGameSession();

		for (int i = 0; i < playerRelationship[allianceRequesterIndex].length; i++) {
			if (i != allianceRequesterIndex && i != allianceEvaluatorIndex) {

				// The ENEMY case is tested first; the SUBMISSION case in the else branch applies
				// the same guards and sets the same result, and differs only in the message.
				if (playerRelationship[allianceRequesterIndex][i] == RELATION_ENEMY &&
				        playerRelationship[allianceEvaluatorIndex][i] != RELATION_ALLIED &&
				        playerRelationship[i][allianceEvaluatorIndex] != RELATION_SUBMISSION && playerRelationship[i][allianceEvaluatorIndex] != RELATION_SUBMITTER) {
					if (!getPlayer(i).isLostTheGame()) {
						playerRelationship[allianceEvaluatorIndex][i] = RELATION_ENEMY;
						playerRelationshipChanged = true;
						{
							allianceEvaluator.printDebug("Honoring alliance with " + allianceRequester.getName() + " deciding to attack Country of " + getPlayer(i).getName());
							allianceRequester.printDebug("Honoring alliance with " + allianceEvaluator.getName() + " deciding to attack Country of " + getPlayer(i).getName());
						}
					}
				} else {
					if (playerRelationship[allianceRequesterIndex][i] == RELATION_SUBMISSION &&
					        playerRelationship[allianceEvaluatorIndex][i] != RELATION_ALLIED &&
					        playerRelationship[i][allianceEvaluatorIndex] != RELATION_SUBMISSION && playerRelationship[i][allianceEvaluatorIndex] != RELATION_SUBMITTER) {
						if (!getPlayer(i).isLostTheGame()) {
							playerRelationship[allianceEvaluatorIndex][i] = RELATION_ENEMY;
							playerRelationshipChanged = true;
							{
								allianceEvaluator.printDebug("Honoring alliance with " + allianceRequester.getName() + " deciding to attack Country of " + getPlayer(i).getName() + " because it is submitting.");
								allianceRequester.printDebug("Honoring alliance with " + allianceRequester.getName() + " deciding to attack Country of " + getPlayer(i).getName() + " because it is submitting.");
							}
						}
					}
				}


			}
		}
	}

	/**
	 * A human evaluator only receives a message. A CPU evaluator submits only when it is at war
	 * with the requester, both its cash and its unit alarm levels are at least SEVERITY_HIGH, and
	 * it has not submitted already. Submission writes both directions of the matrix. In every
	 * other case the requester gets a rejection broadcast.
	 */
	public void setSubmittedAfterEvaluation(Player submissionEvaluator, Player submissionRequester) {
		int submissionEvaluatorIndex = submissionEvaluator.getPlayerIndexInGameSession();
		int submissionRequesterIndex = submissionRequester.getPlayerIndexInGameSession();
		if (!submissionEvaluator.getCpu()) {
			submissionEvaluator.printDebug(submissionRequester.getName() + " asked you to submit immediatly.", Player.MSGPRIORITY_HIGH);
		} else if (submissionRequester != null &&
		        submissionEvaluator.isEnemyOf(submissionRequester) &&
		        submissionEvaluator.alarmLevelLowCash >= Player.SEVERITY_HIGH &&
		        submissionEvaluator.alarmLevelLowUnits >= Player.SEVERITY_HIGH &&
		        !submissionEvaluator.isSubmittedTo(submissionRequester)) {
			// The two cells are written as a pair: SUBMISSION in the submitting player's row and
			// SUBMITTER in the other player's row, so isSubmittedTo and isSubmitterOf stay
			// consistent.
			playerRelationship[submissionEvaluatorIndex][submissionRequesterIndex] = RELATION_SUBMISSION;
			playerRelationship[submissionRequesterIndex][submissionEvaluatorIndex] = RELATION_SUBMITTER;
			playerRelationshipChanged = true;
			submissionEvaluator.printDebugBroadcast(submissionEvaluator + " has been submitted to " + submissionRequester.getName());
		} else {
			submissionRequester.printDebugBroadcast(submissionEvaluator.getName() + " has rejected the submission order.");
		}

	}


	/**
	 * Order of one day: advance the date, detect a month or year change, run player monthly and
	 * yearly updates and the yearly population growth, give life to ownerless units, tax owned
	 * units and cells when the month changed, give life to named cells and then to the active
	 * players, and finally count the clock cycle that may end the turn.
	 */
	public void nextDay() {


		this.endOfTurn = false;

		if (clockCycleForEachTurn == 0) {
			if (debugDayCycleSession) {
				System.out.println("\n-------------------------------------------------------------------- \nSimpleGameSession.nextDay() START OF TURN clockCycleForEachTurn=" + clockCycleForEachTurn);
			}
		} else {
			if (debugDayCycleSession) {
				System.out.println("SimpleGameSession.nextDay() clockCycleForEachTurn=" + clockCycleForEachTurn);
			}
		}


		// The date is advanced before the comparisons below, so a change is detected on the first
		// day of a new month or year.
		date.nextDay();
		boolean changedYear = false;
		boolean changedMonth = false;
		boolean taxation = false;
		this.battleHasBeenFoughtForEachTurn = false;



		// A month change also turns taxation on, so money is collected once each in-game month.
		if (date.year != lastYear) {
			lastYear = date.year;
			changedYear = true;
		}
		if (date.month != lastMonth) {
			lastMonth = date.month;
			changedMonth = true;
			taxation = true;
		}


		// Yearly updates sit inside the month-change branch, so they run only on a day that also
		// changes the month.
		if (changedMonth) {

			//AT THE END OF THE MONTH
			for (int i = 0; i < players.size(); i++) {
				Player p = (Player) players.elementAt(i);
				if (p.isPlayThisGame()) {
					if (changedMonth) {
						p.updateMontly(date.month);
					}
					if (changedYear) {
						p.updateYearly("" + date.year);
					}
				}
			}

			//AT THE END OF THE YEAR
			if (changedYear) {
				// Each new year raises the population of strategic cells and sends a message to
				// their owners.
				populationGrouth(date.year, true);

			}


		}




		//NEW DAY STARTS
		Vector units = this.map.getUnits();
		// Owned units are not advanced in this loop; for them the loop only charges their owner
		// when taxation is due.
		for (int i = 0; i < units.size(); i++) {
			SimpleUnit unit = (SimpleUnit) units.elementAt(i);

			if (unit.getOwnerPlayer() == null) { //if it is not a player, give live to units and call next day
				unit.giveLife();
				unit.nextDay();
			}

			if (taxation) {
				Player player = unit.getOwnerPlayer();
				if (player != null) {
					player.cashForUnit(unit);
				}
			}

		}


		// Every named cell gets a day of life, whether it has an owner or not; only cells with an
		// owner are taxed.
		Vector namedCells = this.map.getCellsWithName();
		for (int i = 0; i < namedCells.size(); i++) {
			SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
			c.giveLife();
			c.nextDay();


			if (taxation) {
				Player player = c.getPlayerOwnerOfTheCell();
				if (player != null) {
					player.cashForMapCell(c);
				}
			}

		}

		//ASK TO EACH PLAYER WHAT TO DO
		Vector players = getPlayers();
		// A start index left over from a bigger player list is reset to 0, so the loop below
		// always starts inside the vector.
		if (this.playerStartTurnForFirst >= players.size()) {
			this.playerStartTurnForFirst = 0;
		}
		for (int i = this.playerStartTurnForFirst; i < players.size(); i++) {
			Player player = (Player) players.get(i);
			// Players who already ended their turn, have lost or are not in this game do not act
			// on this day.
			if (player.isPlayThisGame() && !player.endOfTurn && !player.isLostTheGame()) {
				player.giveLife();
				player.nextDay();

			}
		}


		// In mixed mode, when the human current player attacked or was damaged on the last tick,
		// the game leaves real-time mode; otherwise it goes back to real time.
		if (mixedMode) {
			if (getCurrentPlayer() != null && !getCurrentPlayer().getCpu()) {
				if (getCurrentPlayer().lifeDayLastTick_hasAttacked ||
				        getCurrentPlayer().lifeDayLastTick_hasBeenDamaged) {
					realtimeMode = false;
				} else {
					realtimeMode = true;
				}
			}
		}


		// Counted after all the day's work is done, so with the default of 5 the turn closes at
		// the end of the fifth day.
		this.clockCycleForEachTurn++;

		if (clockCycleForEachTurn == clockCycleForEachTurnDefault) {

			for (int i = 0; i < players.size(); i++) {
				Player player = (Player) players.elementAt(i);
				player.endOfTurn = true;
				// When no player is current, the first human player who plays this game and has
				// not lost becomes current; later players fail the null check, so only one is
				// picked.
				if (getCurrentPlayer() == null && player.isPlayThisGame() && !player.getCpu() && !player.isLostTheGame()) {

					setCurrentPlayer(player);
				}
			}
			this.endOfTurn = true;

			// closeDayTurn sets the clock back to 0 before turnNumber is raised, so the next
			// nextDay call starts a new turn.
			closeDayTurn();
			turnNumber++;
		}
	}

	/**
	 * Besides parsing the start date, this resets the shared history counters, updates the map for
	 * the start year with the "*" argument and gives the strategic cells their starting population
	 * without announcing it. Because lastYear and lastMonth are copied from this date, the first
	 * nextDay call within the same month starts no month.
	 */
	public HistoryDate setInitialDayYYYYMMDD(String dateYYYYMMDD) {
		HistoryDate dateInit = new HistoryDate();
		dateInit.setDate(dateYYYYMMDD);
		lastYear = dateInit.year;
		lastMonth = dateInit.month;

		this.historyChannel.resetCounters();
		this.historyChannel.updateMapAccordingToYear(this, "" + dateInit.year, "*");
		populationGrouth(dateInit.year, false);

		return dateInit;
	}

	/**
	 * Only strategic cells grow. With POPULATION_FORYEAR = 100, an empty cell starts at 500 when
	 * the year is 0 or later, or at 400 when the year is negative. A populated cell gains 100 in
	 * either case; for example, 700 becomes 800.
	 */
	private void populationGrouth(int year, boolean announce) {
		Vector namedCells = this.map.getCellsWithName();

		for (int i = 0; i < namedCells.size(); i++) {
			SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
			if (c.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC) {

				if (year >= 0) { //we are in A.D. years
					if (c.getPopulation() == 0) {
						c.setPopulation((this.POPULATION_FORYEAR * 5));
					} else {
						c.setPopulation(c.getPopulation() + this.POPULATION_FORYEAR);
					}
				} else { //we are in B.C. years
					if (c.getPopulation() == 0) {
						c.setPopulation((this.POPULATION_FORYEAR * 4));
					} else {
						c.setPopulation(c.getPopulation() + this.POPULATION_FORYEAR);
					}
				}

				if (announce && c.getPlayerOwnerOfTheCell() != null) {
					c.getPlayerOwnerOfTheCell().printDebug(c.getName() + " population reached " + c.getPopulation());
				}

			}

		}
	}

	/**
	 * Takes away half of POPULATION_FORYEAR, which is 100 / 2 = 50 with the default, and applies
	 * no lower bound.
	 */
	public void populationDecreaseForWar(SimpleMapCell c) {
		c.setPopulation(c.getPopulation() - (this.POPULATION_FORYEAR / 2));
	}


	/**
	 * Once endOfTurn is true it is returned without any check. Otherwise the turn counts as ended
	 * only when every player in this game has endOfTurn set, and a true result is stored in
	 * endOfTurn for later calls.
	 */
	public boolean isTheEndOfTheTurn() {

		boolean res = this.endOfTurn; //for set endOfTurn=res at the end of the method

		if (!this.endOfTurn) {

			//the turn ends only when every player of this game has ended it
			res = true;
			for (int i = 0; i < players.size(); i++) {
				Player p = (Player) players.elementAt(i);
				if (!p.endOfTurn && p.isPlayThisGame()) {
					if (debugDayCycleSession) {
						System.out.println("SimpleGameSession.isTheEndOfTheTurn() " + p.getName() + " has not completed the turn.");
					}

					res = false;
					// Setting i to the player count leaves the loop at the first player who has
					// not finished.
					i = players.size();
				}

			}

			this.endOfTurn = res;

		}

		if (debugDayCycleSession) {
			System.out.println("SimpleGameSession.isTheEndOfTheTurn()=" + res);
		}
		return res;
	}


	/**
	 * Counts only players flagged to play this game, which can be fewer than players.size().
	 */
	public int getHowManyPlayersForThisGame() {
		int res = 0;

		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			if (p.isPlayThisGame()) {
				res++;
			}
		}

		return res;
	}


	/**
	 * Resets the clock, closes the day for units without an owner and then for every player,
	 * including those not in this game.
	 */
	public void closeDayTurn() {
		this.clockCycleForEachTurn = 0;
		if (debugDayCycleSession) {
			System.out.println("\n-------------------------------------------------------------------- \nSimpleGameSession.resetClockCycleForEachTurn()\n\n");
		}

		Vector units = this.map.getUnits();
		for (int i = 0; i < units.size(); i++) {
			SimpleUnit unit = (SimpleUnit) units.elementAt(i);
			if (unit.getOwnerPlayer() == null) { //this is only a stand alone unit..
				unit.closeDayTurn();
			}
		}

		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			closeDayTurn(p);
		}



	}

	/**
	 * Resets the clock as well, so closing a single player's day also restarts the turn's cycle
	 * count.
	 */
	public void closeDayTurn(Player player) {

		this.clockCycleForEachTurn = 0;

		if (player != null) {
			player.closeDayTurn();
		}

	}


	/**
	 * Turns every player into a human and sets hot-seat mode, with real-time and mixed mode off.
	 * The current player becomes the first playing player who has not ended the turn and has not
	 * lost. If there is none, the first playing player is used and true is returned; that can
	 * still be null if nobody plays.
	 */
	public boolean setHotSeatMode() {
		boolean res = false;

		if (debugMode) {
			System.out.println("SimpleGameSession.setHotSeatMode()");
		}

		Player firstPlayer = null;
		// Clearing the current player first means the first setCurrentPlayer call in the loop
		// counts as a change and refreshes the world.
		setCurrentPlayer(null);
		for (int i = 0; i < players.size(); i++) {
			Player play = (Player) players.get(i);
			play.setCpu(false);
			if (firstPlayer == null && play.isPlayThisGame()) {
				firstPlayer = play;
			}
			if (getCurrentPlayer() == null && play.isPlayThisGame() && !play.endOfTurn && !play.isLostTheGame()) {

				setCurrentPlayer(play);
			}
		}

		if (getCurrentPlayer() == null) {
			setCurrentPlayer(firstPlayer);
			res = true;
		}

		demoMode = false;
		hotseatMode = true;
		netGameMode = false;

		realtimeMode = false;
		mixedMode = false;

		return res;
	}


	/**
	 * The same search as setHotSeatMode, limited to human players and without changing any
	 * player's CPU flag or the mode flags. It returns true when it had to fall back to the first
	 * human player, which may be null.
	 */
	public boolean setCurrentPlayer() {
		boolean res = false;
		if (debugMode) {
			System.out.println("SimpleGameSession.setHumanVsCpuMode()");
		}
		Player firstPlayer = null;
		setCurrentPlayer(null);
		for (int i = 0; i < players.size(); i++) {
			Player play = (Player) players.get(i);
			if (firstPlayer == null && !play.getCpu() && play.isPlayThisGame()) {
				firstPlayer = play;
			}

			if (getCurrentPlayer() == null && !play.getCpu() && play.isPlayThisGame() && !play.endOfTurn && !play.isLostTheGame()) {
				setCurrentPlayer(play);
			}
		}

		if (getCurrentPlayer() == null) {
			setCurrentPlayer(firstPlayer);
			res = true;
		}
		return res;
	}


	/**
	 * Every player becomes CPU-controlled and the first player in the vector becomes current,
	 * whether or not it plays this game.
	 */
	public void setDemoMode() {
		if (debugMode) {
			System.out.println("SimpleGameSession.setDemoMode()");
		}
		setCurrentPlayer(null);
		for (int i = 0; i < players.size(); i++) {
			Player play = (Player) players.get(i);
			play.setCpu(true);
			if (getCurrentPlayer() == null) {
				setCurrentPlayer(play);
			}
		}
		demoMode = true;
		hotseatMode = false;
		netGameMode = false;

		realtimeMode = true;
		mixedMode = false;
	}

	/**
	 * A playerIndex of -1 means the player is looked up by exact name. If no name matches, the
	 * index stays -1 and players.get throws. netGameMode and the real-time flags are not changed.
	 */
	public void setPlayerMode(String playerName, int playerIndex) {
		int index = playerIndex;
		if (playerIndex == -1) {
			for (int i = 0; i < players.size(); i++) {
				if (((Player) players.get(i)).getName().equals(playerName)) {
					index = i;
					i = players.size();
				}
			}
		}

		// The chosen player becomes human before it is made current, so the world refresh run by
		// setCurrentPlayer treats it as a non-CPU player.
		Player selectedPlayer = (Player) players.get(index);
		selectedPlayer.setCpu(false);
		setCurrentPlayer(selectedPlayer);
		this.demoMode = false;
		this.hotseatMode = false;
	}

	/**
	 * Runs on every change of current player. Each playing CPU player scans its surroundings,
	 * thinks, then defends and attacks, in that order. After that, every unit on the map scans its
	 * surroundings again.
	 */
	public void updateWorldAccordingToPlayerVisibility() {

		if (debugDayCycleSession) {
			System.out
					.println("SimpleGameSession.updateWorldAccordingToPlayerVisibility for current player (" + getCurrentPlayer() + ") ");
		}

		//---------------------------------------------------------------------
		//let cpu players analyze world even if not thez are currentPlayer
		// and create their list of attackable targets and defensable cities...
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.get(i);
			if (p.isPlayThisGame() && p.getCpu()) {
				p.actionLookAround(); //add to its units and cities all close enemies and defensableLoc close fiendly cities
				p.actionThinkUsingAI();
				p.actionDefend();
				p.actionAttack();
			}
		}

		Vector units = this.map.getUnits();
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				SimpleUnit unit = (SimpleUnit) units.get(i);
				unit.actionLookAround(); //add to its units and cities all close enemies and defensableLoc close fiendly cities	
				// this is usefull to be done after a conquest of a city on the game or in other kind of event
				// the owner of the cell in the map can change, and a conquer can occur...

			}
		}


	}

	public void setPlayerModeAllHumans() {

		if (debugMode) {
			System.out.println("SimpleGameSession:setPlayerModeAllHumans()");
		}

		for (int i = 0; i < players.size(); i++) {
			((Player) players.get(i)).setCpu(false);
		}

	}

	public void setPlayerModeAllCpu() {
		if (debugMode) {
			System.out.println("setPlayerModeAllCpu()");
		}
		for (int i = 0; i < players.size(); i++) {
			((Player) players.get(i)).setCpu(true);
		}
	}


	public boolean isNetGame() {

		return netGameMode;

	}


	public void setIsNetGame(boolean value) {
		netGameMode = value;
	}


	/**
	 * Each player is destroyed and removed from the game before the map itself is torn down.
	 */
	public void die() {


		if (debugMode) {
			System.out.println("SimpleGameSession.die ");
		}
		for (int i = 0; i < players.size(); i++) { //destroy all players and their units including king!
			Player p = (Player) players.elementAt(i);
			p.die();
			p.setPlayThisGame(false);

		}

		this.getMap().die();

	}

	/**
	 * Builds a text report: the scenario name and turn number, any winners with their strength
	 * points, the statistics of each player still in the game, and the relationship matrix as raw
	 * byte codes. The matrix rows are printed by player position, so the matrix must match the
	 * player list.
	 */
	public String getStatistics() {
		String res = "";

		res += "Game Session of " + this.gameScenarioName + "\nTurn end number " + turnNumber + "\n\n";
		boolean isThereAWinner = false;
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			if (p.isPlayThisGame() && p.isWonTheGame()) {
				isThereAWinner = true;
				res += p.getName() + " is the winner of the game with " + p.getStrenghtEvaluation() + " points\n";
			}

		}
		if (!isThereAWinner) {
			res += "The game is finished without winners!\n";
		}

		res += "\n\n";
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			if (p.isPlayThisGame() && !p.isLostTheGame()) {
				res += p.getStatistics() + "\n\n";
			}
		}

		res += "Country Relationship:\n";
		// Each row begins with the player's name padded to 20 characters; after it come
		// tab-separated codes from 0 to 4, which DECODE_RELATIONSHIP can turn into names.
		for (int i = 0; i < playerRelationship.length; i++) {
			for (int j = 0; j < playerRelationship[i].length; j++) {
				if (j == 0) {
					res += AutomaticTextParser.getFixedLengthString(((Player) players.elementAt(i)).getName(), 20) + "\t";
				}
				res += "" + playerRelationship[i][j] + "\t";
				if (j == playerRelationship[i].length - 1) {
					res += "\n";
				}
			}
		}
		res += "\n\n";

		return res;
	}


	/**
	 * Keeps one row per scenario id. A new row replaces the stored one when its score is equal or
	 * higher; for example, a stored 120 is replaced by 120 or 150 but not by 90. A scenario not
	 * yet listed gets a new row. A null row changes nothing, and a non-numeric score makes
	 * Integer.parseInt throw.
	 */
	public static void setGameScoresGlobal(String[] row) {

		if (gameScoresGlobal == null) {
			gameScoresGlobal = new String[0][0];
		}

		if (row != null) {
			// A result of -1 is handled as no row for this scenario yet.
			int gameIndex = AutomaticTextParser.isInStringArray(row[GAMESCORE_SCENARIOID], gameScoresGlobal);
			if (gameIndex != -1) { //i have to update the similar game record only if is a new record
				int actualScore = Integer.parseInt(gameScoresGlobal[gameIndex][GAMESCORE_GAMESCORE]);
				int gamePoints = Integer.parseInt(row[GAMESCORE_GAMESCORE]);
				if (actualScore <= gamePoints) {
					gameScoresGlobal[gameIndex] = row;
				}
			} else {
				//its a new record for this scenario
				gameScoresGlobal = AutomaticTextParser.addNewRowToArray(gameScoresGlobal, row, gameScoresGlobal.length - 1);
			}

		}
	}

	/**
	    * this method stores the points of the local user
	    * in the in memory local records and updates the global records with them.
	    * @param gamePoints int
	    * @param player Player
	    */
	public static void setGameScoreLocal(int gamePoints, Player player) {

		if (gameScoresLocal == null) {
			gameScoresLocal = new String[0][0];
		}

		// Scores are filed under the player's last played game id; with no id, nothing is stored.
		String gameId = player.getLastPlayedGameId();

		if (gameId != null) {

			if (gamePoints > 0) { //only store positive score
				int gameIndex = AutomaticTextParser.isInStringArray(gameId, gameScoresLocal);
				String[] row = null;
				if (gameIndex != -1) { //i have to update the similar game record only if is a new record
					row = gameScoresLocal[gameIndex];
					int actualScore = Integer.parseInt(gameScoresLocal[gameIndex][GAMESCORE_GAMESCORE]);
					if (actualScore <= gamePoints) {
						// A stored row shorter than GAMESCORE_SIZE is replaced by a new four-cell
						// array before it is filled.
						if (gameScoresLocal[gameIndex].length < GAMESCORE_SIZE) {
							gameScoresLocal[gameIndex] = new String[GAMESCORE_SIZE];
						}

						gameScoresLocal[gameIndex][GAMESCORE_SCENARIOID] = gameId;
						gameScoresLocal[gameIndex][GAMESCORE_GAMESCORE] = "" + gamePoints;
						gameScoresLocal[gameIndex][GAMESCORE_GAMEPLAYERID] = USERABSOLUTEID;
						gameScoresLocal[gameIndex][GAMESCORE_GAMEPLAYERNAME] = USERNAMELABEL;
						row = gameScoresLocal[gameIndex];
					}
				} else {
					//its a new record for the local player
					row = new String[GAMESCORE_SIZE];
					row[GAMESCORE_SCENARIOID] = gameId;
					row[GAMESCORE_GAMESCORE] = "" + gamePoints;
					row[GAMESCORE_GAMEPLAYERID] = USERABSOLUTEID;
					row[GAMESCORE_GAMEPLAYERNAME] = USERNAMELABEL;
					// A new local row is filled with the current user's id and name before being
					// added, and the same array is then passed on to the global table.
					gameScoresLocal = AutomaticTextParser.addNewRowToArray(gameScoresLocal, row, gameScoresLocal.length - 1);
				}

				// When the new score is lower than the stored local one, the unchanged stored row
				// is sent, so the global table is checked against the existing local record.
				setGameScoresGlobal(row); //finally update the global records too
			}
		}
	}

	/**
	 * Writes one line per row as "scenario   [score] " followed by either " [*] " and the local
	 * user's name, or " " and the stored name. For example, {"S1","120","u7","Ann"} gives "S1
	 * [120]  Ann" unless the current user's id is "u7".
	 */
	public static String getGamePointsGlobalToString() {
		String res = "";
		if (gameScoresGlobal != null) {
			for (int i = 0; i < gameScoresGlobal.length; i++) {
				for (int j = 0; j < gameScoresGlobal[i].length; j++) {
					if (j == SimpleGameSession.GAMESCORE_SCENARIOID) {
						res = res + gameScoresGlobal[i][j] + "   ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMESCORE) {
						res = res + "[" + gameScoresGlobal[i][j] + "] ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMEPLAYERID) {
						// When the row belongs to the local user, the loop jumps past the name
						// column, so the local label is shown in place of the stored name.
						if (gameScoresGlobal[i][j] != null && gameScoresGlobal[i][j].equals(USERABSOLUTEID)) {
							res = res + " [*] " + USERNAMELABEL;
							j = gameScoresGlobal[i].length;
						} else {
							res = res + " ";
						}
					} else if (j == SimpleGameSession.GAMESCORE_GAMEPLAYERNAME) {
						res = res + gameScoresGlobal[i][j];

					}
				}
				res = res + "\n";
			}

		}
		return res;
	}

	/**
	 * Uses the same formatting as getGamePointsGlobalToString but returns one string per row; the
	 * result is null when there is no global table.
	 */
	public static String[] getGamePointsGlobalToStringArray() {
		String[] resArray = null;
		if (gameScoresGlobal != null) {
			resArray = new String[gameScoresGlobal.length];
			for (int i = 0; i < gameScoresGlobal.length; i++) {
				String res = "";

				for (int j = 0; j < gameScoresGlobal[i].length; j++) {
					if (j == SimpleGameSession.GAMESCORE_SCENARIOID) {
						res = res + gameScoresGlobal[i][j] + "   ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMESCORE) {
						res = res + "[" + gameScoresGlobal[i][j] + "] ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMEPLAYERID) {
						if (gameScoresGlobal[i][j] != null && gameScoresGlobal[i][j].equals(USERABSOLUTEID)) {
							res = res + " [*] " + USERNAMELABEL;
							j = gameScoresGlobal[i].length;
						} else {
							res = res + " ";
						}
					} else if (j == SimpleGameSession.GAMESCORE_GAMEPLAYERNAME) {
						res = res + gameScoresGlobal[i][j];

					}
				}

				resArray[i] = res;
			}

		}
		return resArray;
	}


	/**
	 * Each row with more than GAMERANKING_RANKING cells prints as "position [ranking] ", adds "[*]
	 * " when the row is the local user's, and then the name. A null or empty name is replaced by
	 * "Anonymus" and the position, such as "Anonymus3". Shorter rows are skipped, but they still
	 * use up a position number.
	 */
	public static String getGameGlobalPlayerRankingToString() {
		String res = "";
		if (gamePlayerRankingGlobal != null) {
			for (int i = 0; i < gamePlayerRankingGlobal.length; i++) {
				if (SimpleGameSession.GAMERANKING_RANKING < gamePlayerRankingGlobal[i].length) {
					res += (i + 1) + " [" + gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_RANKING] + "] ";
					if (gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERID] != null && gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERID].equals(
					            USERABSOLUTEID)) {
						res += "[*] ";
					}

					if (gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERNAME] != null &&
					        !gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERNAME].equals("")) {
						res += gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERNAME];
					} else {
						res += "Anonymus" + (i + 1); //LATER TRANSLATE words
					}

					res += "\n";
				}

			}

		}

		return res;

	}

	public static String[] getGameGlobalPlayerRankingToStringArray() {
		String[] resArray = null;
		if (gamePlayerRankingGlobal != null) {

			resArray = new String[gamePlayerRankingGlobal.length];

			for (int i = 0; i < gamePlayerRankingGlobal.length; i++) {
				// Rows too short to hold a ranking leave their array slot null.
				if (SimpleGameSession.GAMERANKING_RANKING < gamePlayerRankingGlobal[i].length) {
					String res = (i + 1) + " [" + gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_RANKING] + "] ";
					if (gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERID] != null && gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERID].equals(USERABSOLUTEID)) {

						res += "[*] ";
					}

					if (gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERNAME] != null &&
					        !gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERNAME].equals("")) {
						res += gamePlayerRankingGlobal[i][GAMERANKING_GAMEPLAYERNAME];
					} else {
						res += "Anonymus" + (i + 1); //LATER TRANSLATE words
					}
					resArray[i] = res;
				}

			}

		}

		return resArray;

	}

	/**
	 * Prints only the scenario id and the bracketed score of each local row; the player columns
	 * are ignored.
	 */
	public static String getGamePointsLocalToString() {
		String res = "";
		if (gameScoresLocal != null) {
			for (int i = 0; i < gameScoresLocal.length; i++) {
				for (int j = 0; j < gameScoresLocal[i].length; j++) {
					if (j == SimpleGameSession.GAMESCORE_SCENARIOID) {
						res = res + gameScoresLocal[i][j] + "   ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMESCORE) {
						res = res + "[" + gameScoresLocal[i][j] + "] ";
					}
				}
				res = res + "\n";
			}

		}
		return res;
	}


	/**
	 * One string per local row in the same format; null when there is no local table.
	 */
	public static String[] getGamePointsLocalToStringArray() {
		String[] resArray = null;
		if (gameScoresLocal != null) {

			resArray = new String[gameScoresLocal.length];

			for (int i = 0; i < gameScoresLocal.length; i++) {
				String res = "";
				for (int j = 0; j < gameScoresLocal[i].length; j++) {
					if (j == SimpleGameSession.GAMESCORE_SCENARIOID) {
						res = res + gameScoresLocal[i][j] + "   ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMESCORE) {
						res = res + "[" + gameScoresLocal[i][j] + "] ";
					}

				}
				resArray[i] = res;
			}

		}
		return resArray;
	}

	/**
	 * Joins the scenario records and the player rankings into a single text block.
	 */
	public static String getGamePointsAllOfFameToString() {

		return "Scenario Records:\n" + getGamePointsGlobalToString() + "\n\n" + getGamePlayerRankingToString() + "\n";
	}

	public static String getGamePlayerRankingToString() {

		return "Player Rankings:\n" + getGameGlobalPlayerRankingToString();
	}


	/**
	 * Builds a fixed-width table: a header with each player's country, then 100 rows starting at
	 * the current year. Each row holds the shared channel's event for that year in an 80-character
	 * column and each player's own channel event in a 30-character column.
	 */
	public String getAllHistory() {
		String res = "";
		res += "YEAR " + AutomaticTextParser.getFixedLengthString("EVENT", COL_EVENT_WIDTH);
		int i = 0;
		Player p = null;
		for (i = 0; i < players.size(); i++) {
			p = (Player) players.elementAt(i);
			res += " " + AutomaticTextParser.getFixedLengthString(p.getCountry(), COL_WIDTH);
		}
		res += "\n";

		int yearFrom =
				this.date.year;
		for (int year = yearFrom; year < (yearFrom + 100); year++) { // 100 years from the current year
			res += year + " " + AutomaticTextParser.getFixedLengthString(this.historyChannel.getDateHistoryEvent("" + year, false), COL_EVENT_WIDTH);

			for (i = 0; i < players.size(); i++) {
				p = (Player) players.elementAt(i);
				// Each player's column is read from that player's own historyChannel, not from the
				// shared one.
				res += " " + AutomaticTextParser.getFixedLengthString(p.historyChannel.getDateHistoryEvent("" + year, false),
				                                                      COL_WIDTH);
			}

			res += "\n";

		}

		return res;
	}


	public void debugPrint(String word) {
		System.out.println(word);
	}

	/**
	 * Prints the given player's row of the matrix, one line for each other player. The stored byte
	 * is used to index DECODE_RELATIONSHIP, so only codes 0 to 4 can be printed.
	 */
	public void printRelationshipTable(Player player) {

		player.printDebugBroadcast(" RELATIONSHIP:");

		for (int i = 0; i < playerRelationship[player.getPlayerIndexInGameSession()].length; i++) {
			if (i != player.getPlayerIndexInGameSession()) {
				player.printDebugBroadcast("->" + getPlayer(i).getName() + ":\t" + DECODE_RELATIONSHIP[playerRelationship[player.getPlayerIndexInGameSession()][
	                      i]]);
			}
		}

	}

	public String getDateDescription() {
		return date.getDateDescription();
	}

	public String getDateDB2format() {
		return date.toDB2DateString();
	}


	public boolean isGameInited() {
		return gameInited;
	}

	public void setGameInited(boolean gameInited) {
		this.gameInited = gameInited;
	}

	public String toStringDebug() {
		return "gameScenarioName=" + gameScenarioName +
				" gameInited=" + gameInited +
				" turnNumber=" + turnNumber +
				" endOfTurn=" + endOfTurn +
				" demoMode=" + demoMode +
				" hotseatMode=" + hotseatMode +
				" realtimeMode=" + realtimeMode +
				" mixedMode=" + mixedMode +
				" netGameMode=" + netGameMode +
				" date=" + date.getDateDescription();
	}

	public String toString() {
		return date.getDateDescription();
	}

	/**
	 * Looks up only the current year in the shared channel, not the full date.
	 */
	public String getDateHistoryEvent() {
		return this.historyChannel.getDateHistoryEvent("" + this.date.year, false);
	}

	//returns full history event for the selected date
	public String[] getDateHistoryEventFull() {
		// Passes the current year, as a string, to the shared channel and returns its full event
		// data for that year.
		return this.historyChannel.getDateHistoryEventFull("" + this.date.year, false);
	}


}
