package MeldaTix.ApplicationBusinessLogics;

import CalviNix.ActivityScreens.ListHallOfFame;
import CalviNix.ActivityScreens.ListSelectionBattlesAndPlayers;
import CalviNix.ActivityScreens.ListSelectionNetworkGames;
import CalviNix.ActivityScreens.MenuBuilder;
import CalviNix.ActivityScreens.ListSettings;
import CalviNix.ActivityScreens.NetworkLoginAuthScreen;
import CalviNix.ActivityScreens.TextReaderScreen;
import CalviNix.AssetStoreManager;
import CalviNix.Bitmap;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.JPanelDrawArea;

import ValneRio.SimpleXMLElement;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;

import MeldaTix.NetGameSession;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleSprite;
import MeldaTix.SimpleUnit;
import MeldaTix.SimpleVideoGameParser;
import MeldaTix.SoundTrack;
import MeldaTix.VideoGamePainter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The strategy game: loads the scenarios listed in the GUI definition, runs the session on the map
 * screen (drawPanel) and turns the user's touches and keys into unit orders.
 */
public class SimpleStrategyGameBL extends VideoGameBL {
	
	
	/** GUI definition: images, sounds and the list of the shipped scenarios */
	public static String GUI_DEFINITION_FILE = "data/GuiDefinition.xml";
	
	/** ini keys of the network settings: the game web server and its game definition */
	public static String PREFERENCES_NETGAME_SITE = "NETGAME_SITE";
	public static String PREFERENCES_NETGAME_DEFINITIONID = "NETGAME_DEFINITIONID";
	
	
	//editor maps holding the models (row 0, one model a column)
	public static SimpleMap editorMap;
	public static final int EDITORMAP_COLS = 40;
	
	//background image of the map of the scenario
	public static String backGroundImage = null;
	public static String IMAGESTR_BACKIMAGE = "BACKIMAGE";
	
	public static Drawable IMAGE_DIALOGUSERSELECTED_BACK_OBJ;
	public static Object IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ;
	public static Object IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ;
	public static Object IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ;
	
	
	//maps of the game and of the user interface
	public SimpleMap gameMap;
	public SimpleMap movementToolbar;
	public SimpleMap objBag;
	public SimpleMap optionMenuMap;
	public SimpleMap playerInterface;
	public SimpleMap editorMapUnits;
	public SimpleMap editorMapObjects;
	public SimpleMap editorMapBuildings;
	public Vector buildingModels = new Vector();
	
	
	//map size and the visible part of it
	public int GRANULARITY_MAP = 50;
	public int MapRows = 0;
	public int MapCols = 0;
	public int actualMapScreenRow = 0;
	public int actualMapScreenCol = 0;
	public int screenInside_H = 0;
	public int screenInside_W = 0;
	
	
	//user interface positions: _ROWpx/_COLpx in pixels, _H/_W in cells
	public int movementToolbar_ROWpx = 0;
	public int movementToolbar_COLpx = 0;
	public int movementToolbar_H = 3;
	public int movementToolbar_W = 3;
	public int movementToolbar_ROWSTEP = 3;
	public int movementToolbar_COLSTEP = 3;
	public int objMap_ROWpx = 0;
	public int objMap_COLpx = 0;
	public int objMap_H = 1;
	public int objMap_W = 4;
	public int optionMenuMap_ROWpx = 0;
	public int optionMenuMap_COLpx = 0;
	public int optionMenuMap_H = 1;
	public int optionMenuMap_W = 1;
	public int playerInterfaceMap_ROWpx = 0;
	public int playerInterfaceMap_COLpx = 0;
	public int playerInterfaceMap_H = 1;
	public int playerInterfaceMap_W = 4;
	public int editorMap_ROWpx = 0;
	public int editorMap_COLpx = 0;
	public int editorMap_H = 1;
	public int editorMap_W = 4;
	public int editorMapUnit_ROWpx = 0;
	public int editorMapUnit_COLpx = 0;
	public int editorMapUnit_H = 1;
	public int editorMapUnit_W = 4;
	public int editorMapObjects_ROWpx = 0;
	public int editorMapObjects_COLpx = 0;
	public int editorMapObjects_H = 1;
	public int editorMapObjects_W = 4;
	public int editorMapBuildings_ROWpx = 0;
	public int editorMapBuildings_COLpx = 0;
	public int editorMapBuildings_H = 1;
	public int editorMapBuildings_W = 4;
	
	//dialogues: ROW/COL/W/H in GRANULARITY cells
	public int dialogueSelectedUnit_ROW = 5;
	public int dialogueSelectedUnit_COL = 0;
	public int dialogueSelectedUnit_W = 4;
	public int dialogueSelectedUnit_H = 4;
	public int dialogueCurrentPlayer_ROW = 9;
	public int dialogueCurrentPlayer_COL = 0;
	public int dialogueCurrentPlayer_W = 3;
	public int dialogueCurrentPlayer_H = 3;
	public int dialogueCurrentPlayer_ROWpx = 0;
	public int dialogueCurrentPlayer_COLpx = 0;
	
	public Object[] imagePlayerObject = new Object[3];
	public String userOperationDescr = "";
	
	public ListSelectionBattlesAndPlayers appMainSelection;
	public NetworkLoginAuthScreen networkLoginAuthScreen;
	
	
	//shipped scenarios (same order as the list arrays)
	public String[] scenarioFiles = new String[0];
	public String[] scenarioMapNames = new String[0];
	
	//state of the running game
	public Player humanPlayer = null;
	public boolean gameSessionStarted = false;
	public boolean turnRequested = false;
	protected String lastGameListValue = null;
	/** set by clockNetwork while the new status of the network game waits to be loaded */
	protected volatile boolean netGameLoading = false;
	
	//order chosen in the unit menu
	protected static final int UNITCOMMAND_NONE = 0;
	protected static final int UNITCOMMAND_MOVE = 1;
	protected static final int UNITCOMMAND_ATTACK = 2;
	protected int unitCommand = UNITCOMMAND_NONE;
	//one unit menu builder, so its font and textures are loaded once
	protected MenuBuilder unitMenuBuilder = null;
	
	//model taken from an editor palette: SimpleMapCell, SimpleUnit, SimpleUnitObject or SimpleMap (building)
	protected Object editorModel = null;
	
	
	
	
	@Override
	protected void onCreate() {
		super.onCreate();
		if (DEBUG == true) 
			debugPrint("SimpleStrategyGameBL", "onCreate");
		
		// Created here and never started: JPanelDrawArea.render drives clock and clockAnimCycle at
		// the backend thread's tick.
		VGbackendThread = new VGBackendThread(this);
		VGNetworkThread = new VGNetworkThread(this);
		
		Element guiRoot = readXMLFile(GUI_DEFINITION_FILE);
		if (guiRoot != null) {
			storeImageArrayInLocalTables((Element) SimpleXMLElement.getChild(guiRoot, "Images"));
			storeSoundsArrayInLocalTables((Element) SimpleXMLElement.getChild(guiRoot, "Sounds"));
		}//end if
		
		initStaticImages();
		buildUserInterfaceMaps();
		buildEditorMaps();
		if (guiRoot != null) {
			fillScenarioList((Element) SimpleXMLElement.getChild(guiRoot, "Scenarios"));
		}//end if
		fillCustomScenarioList();
		
		//best scores of the games played before
		String gameScoreStr = iniConfigFileParser.get(PREFERENCES_BEST_GAMESCORES);
		if (!gameScoreStr.equals(IniConfigFileParser.UNKNOWN)) {
			SimpleGameSession.gameScoresLocal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);
			SimpleGameSession.gameScoresGlobal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);
		}//end if
		
		//network settings: the site is a setting (NETGAME_SITE=http://host:port); without it there is no server
		String site = iniConfigFileParser.get(PREFERENCES_NETGAME_SITE);
		if (site.equals(IniConfigFileParser.UNKNOWN)) {
			site = "";
		}//end if
		String gameDefinitionID = iniConfigFileParser.get(PREFERENCES_NETGAME_DEFINITIONID);
		if (gameDefinitionID.equals(IniConfigFileParser.UNKNOWN)) {
			gameDefinitionID = "1";
		}//end if
		NetGameSession.setNetParameters(site, "netGame.xml", gameDefinitionID, APPLICATION_TITLE);
	}//end method onCreate
	
	
	
	/**
	 * Assigns the static images that SimpleMapCell, SimpleUnit and Player declare, from the GUI
	 * definition.
	 */
	protected void initStaticImages() {
		IMAGE_DIALOGUSERSELECTED_BACK_OBJ = retrieveGuiImage("dialogue_selected");
		IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ = retrieveGuiImage("toolbar_turnmode_mixed");
		IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ = retrieveGuiImage("toolbar_turnmode_realtime");
		IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ = retrieveGuiImage("toolbar_turnmode_serial");
		
		SimpleMapCell.IMAGE_CELLGRID_BACK_OBJ = retrieveGuiImage("cell_grid");
		SimpleMapCell.strategicLoc_smallIcon = retrieveGuiImage("strategicLoc_smallIcon");
		SimpleMapCell.strategicLocOwned_smallIcon = retrieveGuiImage("strategicLocOwned_smallIcon");
		SimpleMapCell.attack_nord = retrieveGuiImage("attack_nord");
		SimpleMapCell.attack_nord_est = retrieveGuiImage("attack_nord_est");
		SimpleMapCell.attack_nord_ovest = retrieveGuiImage("attack_nord_ovest");
		SimpleMapCell.attack_sud = retrieveGuiImage("attack_sud");
		SimpleMapCell.attack_sud_est = retrieveGuiImage("attack_sud_est");
		SimpleMapCell.attack_sud_ovest = retrieveGuiImage("attack_sud_ovest");
		SimpleMapCell.attack_est = retrieveGuiImage("attack_est");
		SimpleMapCell.attack_ovest = retrieveGuiImage("attack_ovest");
		SimpleMapCell.bonus_defend = retrieveGuiImage("bonus_defend");
		SimpleMapCell.bonus_range = retrieveGuiImage("bonus_range");
		SimpleMapCell.bonus_attack = retrieveGuiImage("bonus_attack");
		SimpleMapCell.bonus_move = retrieveGuiImage("bonus_move");
		SimpleMapCell.path_outOfSupply = retrieveGuiImage("path_outOfSupply");
		SimpleMapCell.game_avoidedmoves = retrieveGuiImage("game_avoidedmoves");
		SimpleMapCell.game_forbiddenmoves = retrieveGuiImage("game_forbiddenmoves");
		SimpleMapCell.game_attackmoves = retrieveGuiImage("game_attackmoves");
		SimpleMapCell.attack_explosions_light = retrieveGuiImageArray("attack_explosions_light");
		SimpleMapCell.attack_explosions_medium = retrieveGuiImageArray("attack_explosions_medium");
		SimpleMapCell.attack_explosions_heavy = retrieveGuiImageArray("attack_explosions_heavy");
		SimpleMapCell.attack_Bullet = retrieveGuiImage("attack_Bullet");
		SimpleMapCell.attack_Bullet_Light = retrieveGuiImage("attack_Bullet_Light");
		SimpleMapCell.attack_sword_swing = retrieveGuiImageArray("attack_sword_swing");
		SimpleMapCell.attack_unitDeadAnim = retrieveGuiImageArray("attack_unitDeadAnim");
		SimpleMapCell.attack_unitWounded = retrieveGuiImageArray("attack_unitWounded");
		SimpleMapCell.object_money = retrieveGuiImage("object_money");
		
		SimpleUnit.unit_dead = retrieveGuiImage("unit_dead");
		SimpleUnit.unit_damaged = retrieveGuiImage("unit_damaged");
		SimpleUnit.unit_experience_star1 = retrieveGuiImage("unit_experience_star1");
		SimpleUnit.unit_experience_star2 = retrieveGuiImage("unit_experience_star2");
		SimpleUnit.unit_experience_star3 = retrieveGuiImage("unit_experience_star3");
		SimpleUnit.unit_generalFlag = retrieveGuiImage("unit_generalFlag");
		SimpleUnit.unit_justwonded = retrieveGuiImage("unit_justwonded");
		SimpleUnit.unit_healing = retrieveGuiImage("unit_healing");
		SimpleUnit.unit_prehealing = retrieveGuiImage("unit_prehealing");
		SimpleUnit.unit_smallIcon = retrieveGuiImage("unit_smallIcon");
		SimpleUnit.unit_panic = retrieveGuiImage("unit_panic");
		SimpleUnit.unit_flankAttack = retrieveGuiImage("unit_flankAttack");
		SimpleUnit.unit_outOfSupply = retrieveGuiImage("unit_outOfSupply");
		SimpleUnit.unit_selectionCursor = retrieveGuiImage("unit_selectionCursor");
		SimpleUnit.unit_selectionCursorAnim = retrieveGuiImageArray("unit_selectionCursorAnim");
		
		Player.imageStrategicNoPlayerLoc = retrieveGuiImage("strategicNoPlayerLoc");
	}//end method initStaticImages
	
	
	
	/**
	 * The map toolbar (3x3: scroll arrows, pause, end of turn and, at [2][0], the turn mode the
	 * painter sets), the object bag, the player interface and the option menu.
	 */
	protected void buildUserInterfaceMaps() {
		movementToolbar = new SimpleMap(movementToolbar_H, movementToolbar_W);
		movementToolbar.setName("movementToolbar");
		Object[][] toolbarImages = {
				{retrieveGuiImage("toolbar_pause"), retrieveGuiImage("toolbar_up"), retrieveGuiImage("toolbar_endturn")},
				{retrieveGuiImage("toolbar_left"), null, retrieveGuiImage("toolbar_right")},
				{IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ, retrieveGuiImage("toolbar_down"), null}};
		movementToolbar.generateUserInterfaceFromImageArray(toolbarImages);
		
		objBag = new SimpleMap(objMap_H, objMap_W);
		objBag.setName("objBag");
		optionMenuMap = new SimpleMap(optionMenuMap_H, optionMenuMap_W);
		optionMenuMap.setName("optionMenuMap");
		playerInterface = new SimpleMap(playerInterfaceMap_H, playerInterfaceMap_W);
		playerInterface.setName("playerInterface");
	}//end method buildUserInterfaceMaps
	
	
	
	/**
	 * Empty model maps: the parser puts the scenario's models in row 0, one a column.
	 */
	protected void buildEditorMaps() {
		editorMap = new SimpleMap(1, EDITORMAP_COLS);
		editorMap.setName("editorMap");
		editorMapUnits = new SimpleMap(1, EDITORMAP_COLS);
		editorMapUnits.setName("editorMapUnits");
		editorMapObjects = new SimpleMap(1, EDITORMAP_COLS);
		editorMapObjects.setName("editorMapObjects");
		editorMapBuildings = new SimpleMap(1, EDITORMAP_COLS);
		editorMapBuildings.setName("editorMapBuildings");
	}//end method buildEditorMaps
	
	
	
	/**
	 * The list arrays come from the shipped scenarios: value "264 B.C. name" from the scenario's
	 * start year and name, label with its turn mode.
	 */
	protected void fillScenarioList(Element scenariosElem) {
		Vector files = new Vector();
		Vector mapNames = new Vector();
		Vector labels = new Vector();
		Vector values = new Vector();
		
		List scenarioList = SimpleXMLElement.getChildren(scenariosElem);
		for (int i = 0; i < scenarioList.size(); i++) {
			String file = SimpleXMLElement.getText((Element) scenarioList.get(i)).trim();
			Element content = readXMLFile(file);
			if (content != null) {
				String name = SimpleXMLElement.getAttributeValue(content, "name");
				String value = getScenarioTitle(name, SimpleXMLElement.getAttributeValue(content, "startDate"));
				String mode = SimpleXMLElement.getAttributeValue(content, SimpleVideoGameParser.XMLATTRIBUTE_REALTIMEMODE);
				files.add(file);
				mapNames.add(name);
				values.add(value);
				if (mode != null && mode.toUpperCase().equals("FALSE")) {
					labels.add(value + " (turns)");
				}
				else if (mode != null && mode.toUpperCase().equals("MIXED")) {
					labels.add(value + " (mixed)");
				}
				else {
					labels.add(value + " (realtime)");
				}//end if
			}//end if
		}//end for
		
		scenarioFiles = AutomaticTextParser.convertVectorToArray1D(files);
		scenarioMapNames = AutomaticTextParser.convertVectorToArray1D(mapNames);
		appMainBattlesSelectionLabels_Array = AutomaticTextParser.convertVectorToArray1D(labels);
		appMainBattlesSelectionValues_Array = AutomaticTextParser.convertVectorToArray1D(values);
	}//end method fillScenarioList
	
	
	
	/**
	 * "-264-05-01" and "Latium" give "264 B.C. Latium"; "1066-10-14" gives "1066 A.D. ...".
	 */
	public static String getScenarioTitle(String name, String startDate) {
		String yearStr = startDate.substring(0, startDate.indexOf("-", 1));
		int year = Integer.parseInt(yearStr);
		if (year < 0) {
			return (-year) + " B.C. " + name;
		}//end if
		return year + " A.D. " + name;
	}//end method getScenarioTitle
	
	
	
	
	/*********************************************************
	 * MENU
	 *********************************************************/
	
	@Override
	public void execOptionMenu(int index) {
		if (DEBUG == true) 
			debugPrint("SimpleStrategyGameBL", "execOptionMenu " + index);
		//a menu button press is heard while event sounds are on
		if (AUDIO_EVENTS == true) 
			soundEventPlayer.playSound(event_buttonPress);
		
		switch (index) {
			case EXEC_OPTIONMENU_MAINAPP:
				//a new game of the main menu is local: signed in, the scenario list would create a network game
				NetGameSession.setIsNotNetGameLoginAuthenticated();
				showPredefinedGameList();
				break;
			case EXEC_OPTIONMENU_NETWORKAPP:
				showNetworkLoginAuthScreen();
				break;
			case EXEC_OPTIONMENU_EDITOR:
				//the scenario list in editor mode: a scenario's preview and its EditGame button
				showPredefinedGameList();
				GAME_EDITOR = true;
				break;
			case EXEC_OPTIONMENU_HALLOFFAME:
				//the local scores, the scores of the players' games and their ranking
				showAllOfFame(null, null);
				setScreen(new ListHallOfFame(this, "Hall of Fame:", SimpleGameSession.getGamePointsLocalToStringArray(),
						SimpleGameSession.getGamePointsLocalToStringArray(), SimpleGameSession.getGamePointsGlobalToStringArray(),
						SimpleGameSession.getGameGlobalPlayerRankingToStringArray()));
				break;
			case EXEC_OPTIONMENU_HELP:
				setScreen(new TextReaderScreen(this, "Help:", AutomaticTextParser.fillFromFileToString(AssetStoreManager.loadTxtFile("data/help.txt", false))));
				break;
			case EXEC_OPTIONMENU_SETTINGS:
				setScreen(new ListSettings(this, "Settings:"));
				break;
			case EXEC_OPTIONMENU_NOTHING:
			default:
				break;
		}//end switch
	}//end method execOptionMenu
	
	
	
	public void showPredefinedGameList() {
		GAME_EDITOR = false;
		if (appMainSelection == null) {
			appMainSelection = new ListSelectionBattlesAndPlayers(this, "Choose a battle",
					appMainBattlesSelectionLabels_Array, appMainBattlesSelectionValues_Array);
		}//end if
		appMainSelection.fromScreen = mainMenuScreen;
		setScreen(appMainSelection);
	}//end method showPredefinedGameList
	
	
	
	/**
	 * EditGame opens the chosen scenario's map in editor mode: the palettes of its cell, unit,
	 * object and building models stand on the right; a click on a model, then on a cell, places it.
	 */
	public void showEditorGameList() {
		GAME_EDITOR = true;
		GAME_END = false;
		GAME_PAUSE = true;
		editorModel = null;
		//placed units go to the current player: with CPU players only, the first playing one
		if (gameSession.getCurrentPlayer() == null) {
			nextHotSeatPlayer();
		}//end if
		userOperationDescr = "Click a model on the right, then a cell of the map. Back saves the scenario.";
		drawPanel.fromScreen = appMainSelection;
		drawPanel.setPaintRequestOnAllLayers();
		setScreen(drawPanel);
	}//end method showEditorGameList
	
	
	
	/** Network game: register or sign in first (NetworkLoginAuthScreen), then the list of the network games. */
	public void showNetworkLoginAuthScreen() {
		if (networkLoginAuthScreen == null) {
			networkLoginAuthScreen = new NetworkLoginAuthScreen(this);
		}//end if
		networkLoginAuthScreen.fromScreen = mainMenuScreen;
		setScreen(networkLoginAuthScreen);
	}//end method showNetworkLoginAuthScreen
	
	
	
	/** The network games of this game; the screen reads them from the server each time it shows. */
	public void showNetworkGameList() {
		GAME_EDITOR = false;
		if (listSelectionNetworkGames == null) {
			listSelectionNetworkGames = new ListSelectionNetworkGames(this, "Network games", new String[0], new String[0]);
		}//end if
		listSelectionNetworkGames.fromScreen = networkLoginAuthScreen;
		setScreen(listSelectionNetworkGames);
	}//end method showNetworkGameList
	
	
	
	/** Back, then Yes at "Confirm to exit", leaves the editor map: the edited scenario is saved. */
	@Override
	public void setScreen(Screen screen) {
		if (GAME_EDITOR && getScreen() == drawPanel && screen != drawPanel) {
			saveEditorGame();
		}//end if
		super.setScreen(screen);
	}//end method setScreen
	
	
	
	/** The edited scenario goes to ./data/<name>.custom (EditGame gave the session that name). */
	public void saveEditorGame() {
		OutputStream stream = AssetStoreManager.openOutStream("./data/" + gameSession.getGameScenarioName() + ".custom", false);
		AutomaticTextParser.writeToTextOutputStream(stream, SimpleVideoGameParser.all2xml(gameSession, this, false, true));
		fillCustomScenarioList();
		if (appMainSelection != null) {
			appMainSelection.refreshData(appMainBattlesSelectionLabels_Array, appMainBattlesSelectionValues_Array);
		}//end if
	}//end method saveEditorGame
	
	
	
	/**
	 * The shipped scenarios, then the custom ones the editor saved in ./data: label "<name>",
	 * value "<title of its scenario> [./data/<name>.custom]".
	 */
	protected void fillCustomScenarioList() {
		Vector labels = new Vector();
		Vector values = new Vector();
		for (int i = 0; i < scenarioFiles.length; i++) {
			labels.add(appMainBattlesSelectionLabels_Array[i]);
			values.add(appMainBattlesSelectionValues_Array[i]);
		}//end for
		String[] files = AssetStoreManager.getFilesFromDir("./data", false, ".custom");
		for (int i = 0; i < files.length; i++) {
			Element content = readXMLFile("./data/" + files[i]);
			for (int j = 0; j < scenarioMapNames.length && content != null; j++) {
				if (scenarioMapNames[j].equals(SimpleXMLElement.getAttributeValue(content, "name"))) {
					labels.add(files[i].substring(0, files[i].lastIndexOf(".")));
					values.add(appMainBattlesSelectionValues_Array[j] + " [./data/" + files[i] + "]");
				}//end if
			}//end for
		}//end for
		appMainBattlesSelectionLabels_Array = AutomaticTextParser.convertVectorToArray1D(labels);
		appMainBattlesSelectionValues_Array = AutomaticTextParser.convertVectorToArray1D(values);
	}//end method fillCustomScenarioList
	
	
	
	/**
	 * A click on a palette takes its model; a click on the map places the model taken there. Clicks
	 * on a dialogue (Confirm to exit) are the dialogue's.
	 */
	protected void execEditorTouch(int x, int y) {
		if (isTouchOnActor(x, y, Window.class)) {
			return;
		}//end if
		
		SimpleMap[] palettes = {editorMap, editorMapUnits, editorMapObjects, editorMapBuildings};
		int[][] areas = {{editorMap_COLpx, editorMap_ROWpx, editorMap_W, editorMap_H},
				{editorMapUnit_COLpx, editorMapUnit_ROWpx, editorMapUnit_W, editorMapUnit_H},
				{editorMapObjects_COLpx, editorMapObjects_ROWpx, editorMapObjects_W, editorMapObjects_H},
				{editorMapBuildings_COLpx, editorMapBuildings_ROWpx, editorMapBuildings_W, editorMapBuildings_H}};
		for (int i = 0; i < palettes.length; i++) {
			if (JPanelDrawArea.isPositionInsideSquare(x, y, areas[i][0], areas[i][1], areas[i][2] * GRANULARITY_MAP, areas[i][3] * GRANULARITY_MAP)) {
				selectEditorModel(palettes[i], palettes[i].getLoc((y - areas[i][1]) / GRANULARITY_MAP, (x - areas[i][0]) / GRANULARITY_MAP));
				return;
			}//end if
		}//end for
		if (editorModel != null && JPanelDrawArea.isPositionInsideSquare(x, y, screen_COLpx, screen_ROWpx,
				screenInside_W * GRANULARITY_MAP, screenInside_H * GRANULARITY_MAP)) {
			placeEditorModel(gameMap.getLoc(actualMapScreenRow + (y - screen_ROWpx) / GRANULARITY_MAP, actualMapScreenCol + (x - screen_COLpx) / GRANULARITY_MAP));
		}//end if
	}//end method execEditorTouch
	
	
	
	/** The model of a palette cell: a cell model, a unit, an object or a building (its SimpleMap). */
	protected void selectEditorModel(SimpleMap palette, SimpleMapCell paletteCell) {
		editorModel = null;
		editorMap.setSelectedCell(null);
		editorMapUnits.setUserSelectedUnit(null);
		if (palette == editorMapUnits) {
			editorModel = paletteCell.getOccupiedByUnit();
			editorMapUnits.setUserSelectedUnit((SimpleUnit) editorModel);
		}
		else if (palette == editorMapObjects) {
			editorModel = paletteCell.getObj();
		}
		else if (palette == editorMapBuildings) {
			editorModel = gameMap.retrieveFromName(paletteCell.getCategoryDesc());
		}
		else if (!paletteCell.getCategoryDesc().equals(SimpleMapCell.STR_CATEGORY_DEFAULT)) {
			editorModel = paletteCell;
			editorMap.setSelectedCell(paletteCell);
		}//end if
		userOperationDescr = editorModel != null ? "Click a cell of the map to place it." : "";
		drawPanel.setPaintRequestOnAllLayers();
	}//end method selectEditorModel
	
	
	
	/** A building through buildMapRegion, a cell model's attributes, a unit of the current player or an object. */
	protected void placeEditorModel(SimpleMapCell cell) {
		if (editorModel instanceof SimpleMap) {
			SimpleMap.buildMapRegion(gameMap, cell, (SimpleMap) editorModel, null);
		}
		else if (editorModel instanceof SimpleMapCell) {
			cell.copyAttributesFrom((SimpleMapCell) editorModel);
		}
		else {
			cell.createNewEntityFromModel(editorModel, getPlayerToView(), gameMap.getUniqueName(((SimpleSprite) editorModel).getCategoryDesc()));
		}//end if
		drawPanel.setPaintRequestOnAllLayers();
	}//end method placeEditorModel
	
	
	
	
	/*********************************************************
	 * NEW GAME
	 *********************************************************/
	
	/**
	 * Loads the scenario named in the list ("title"), or its saved game ("title [file.restore]"),
	 * or prepares it for a network game ("title-CREATE NET GAME"). A restored game starts at once.
	 */
	public void execNewGameFromList(String gameListValue) {
		if (DEBUG == true) 
			debugPrint("SimpleStrategyGameBL", "execNewGameFromList " + gameListValue);
		
		String title = gameListValue;
		String restoreFile = null;
		if (title.indexOf("-CREATE NET GAME") != -1) {
			title = title.substring(0, title.indexOf("-CREATE NET GAME"));
		}//end if
		if (title.indexOf("[") != -1) {
			restoreFile = title.substring(title.indexOf("[") + 1, title.indexOf("]"));
			title = title.substring(0, title.indexOf("[")).trim();
		}//end if
		
		int index = -1;
		for (int i = 0; i < appMainBattlesSelectionValues_Array.length; i++) {
			if (appMainBattlesSelectionValues_Array[i].equals(title)) {
				index = i;
			}//end if
		}//end for
		if (index == -1) {
			alertWindow("Scenario not found: " + title);
			return;
		}//end if
		
		lastGameListValue = title;
		if (restoreFile == null) {
			loadXMLGameCodeFile(title, scenarioFiles[index]);
			//the session becomes the status of a new network game (netGame_CreateNewGame)
			if (gameListValue.indexOf("-CREATE NET GAME") != -1) {
				gameSession.setIsNetGame(true);
			}//end if
		}
		else if (restoreFile.endsWith(".custom")) {
			//a custom scenario of the editor: its players are chosen as a shipped scenario's
			lastGameListValue = gameListValue;
			loadXMLGameCodeFile(title, restoreFile);
		}
		else {
			if (loadXMLGameCodeFile(title, restoreFile)) {
				startGame();
			}//end if
		}//end if
	}//end method execNewGameFromList
	
	
	
	/**
	 * Loads a scenario, or a saved game (a Content without the map size: it is laid over the
	 * scenario whose map has its name, so the models and the map come from there), then inits the
	 * session. title may be null: the scenario list gives it.
	 */
	public boolean loadXMLGameCodeFile(String title, String file) {
		Element root = readXMLFile(file);
		if (root == null) {
			return false;
		}//end if
		
		String mapName = SimpleXMLElement.getAttributeValue(root, "name");
		int index = -1;
		for (int i = 0; i < scenarioMapNames.length; i++) {
			if (scenarioMapNames[i].equals(mapName)) {
				index = i;
			}//end if
		}//end for
		if (SimpleXMLElement.getAttribute(root, SimpleVideoGameParser.XMLATTRIBUTE_ROWS) == null) {
			if (index == -1) {
				alertWindow("No scenario for the map " + mapName);
				return false;
			}//end if
			Element scenarioRoot = readXMLFile(scenarioFiles[index]);
			mergeSavedGame(scenarioRoot, root);
			root = scenarioRoot;
		}//end if
		if (title == null && index != -1) {
			title = appMainBattlesSelectionValues_Array[index];
		}
		else if (title == null) {
			title = mapName;
		}//end if
		if (GAME_EDITOR) {
			//EditGame saves the edited scenario as ./data/<title> custom.custom
			NetGameSession.CREATE_NEW_GAME_NAME = title + " custom";
		}//end if
		
		//a new game: nothing of the previous one stays
		GAME_PAUSE = true;
		GAME_END = true;
		gameSessionStarted = false;
		humanPlayer = null;
		resetSelection();
		splashScreen = null;
		splashScreenMsg = null;
		userOperationDescr = "";
		SimpleMap.resetObjtable();
		buildEditorMaps();
		Player.imageStrategicNoPlayerLoc = retrieveGuiImage("strategicNoPlayerLoc");
		backGroundImage = null;
		
		SimpleVideoGameParser.xml2Map(root, null, this);
		gameMap = new SimpleMap(MapRows, MapCols);
		gameMap.setName(mapName);
		gameMap.GRANULARITY_MAP = GRANULARITY_MAP;
		//the folder of the map's images: the scenario lists show its preview.png
		gameMap.setBackGroundDirStr(SimpleXMLElement.getAttributeValue(root, SimpleVideoGameParser.XMLATTRIBUTE_BACKGROUNDDIR));
		gameSession = new NetGameSession(gameMap);
		SimpleVideoGameParser.xml2GameBL(root, gameSession, this);
		SimpleVideoGameParser.xml2EvolutionModels(root, gameSession);
		
		Drawable backGroundImageObj = null;
		if (backGroundImage != null) {
			backGroundImageObj = Viewer.getImage(backGroundImage);
		}//end if
		SimpleVideoGameParser.builContentFromXML(root, gameSession, this, backGroundImageObj, backGroundImage, false);
		
		gameSession.setGameScenarioName(title);
		gameSession.gameContentLoaded = true;
		gameSession.initGame(gameSession.HISTORY_START_DATE);
		
		//a network game runs once loaded: joining it pauses it when the turn is another player's
		if (gameSession.isNetGame()) {
			startNetGame();
		}//end if
		layoutGameScreen(drawPanel.getWidth(), drawPanel.getHeight());
		return true;
	}//end method loadXMLGameCodeFile
	
	
	
	/**
	 * Lays the saved game over the scenario: its header attributes, its players, units, objects
	 * and cells replace the scenario's (the scenario's models stay).
	 */
	protected void mergeSavedGame(Element scenarioRoot, Element savedRoot) {
		NamedNodeMap attributes = savedRoot.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			scenarioRoot.setAttribute(attribute.getName(), attribute.getValue());
		}//end for
		
		String[] sections = {"Players", "MapCells", "Units", "Objects"};
		//the editor's .custom file (all2xml without session data) writes its players empty: the scenario's stay
		Element savedPlayer = (Element) SimpleXMLElement.getChild((Element) SimpleXMLElement.getChild(savedRoot, "Players"), "Player");
		if (savedPlayer != null && !savedPlayer.hasAttribute(SimpleVideoGameParser.XMLTAG_ATTRIBUTE_NAME)) {
			sections = new String[] {"MapCells", "Units", "Objects"};
		}//end if
		for (int i = 0; i < sections.length; i++) {
			Element scenarioElem = (Element) SimpleXMLElement.getChild(scenarioRoot, sections[i]);
			if (scenarioElem == null) {
				scenarioElem = scenarioRoot.getOwnerDocument().createElement(sections[i]);
				scenarioRoot.appendChild(scenarioElem);
			}//end if
			//the scenario's players, units and objects go; its models and cells stay
			if (!sections[i].equals("MapCells")) {
				List children = SimpleXMLElement.getChildren(scenarioElem);
				for (int j = 0; j < children.size(); j++) {
					Element child = (Element) children.get(j);
					if (!child.getNodeName().endsWith("Model")) {
						scenarioElem.removeChild(child);
					}//end if
				}//end for
			}//end if
			Element savedElem = (Element) SimpleXMLElement.getChild(savedRoot, sections[i]);
			if (savedElem != null) {
				List children = SimpleXMLElement.getChildren(savedElem);
				for (int j = 0; j < children.size(); j++) {
					Node imported = scenarioRoot.getOwnerDocument().importNode((Node) children.get(j), true);
					scenarioElem.appendChild(imported);
				}//end for
			}//end if
		}//end for
	}//end method mergeSavedGame
	
	
	
	/**
	 * i: the index of the player the user plays, the others are CPU; -1 demo (all CPU); -2 hot
	 * seat (all human).
	 */
	public void execNewGameInterface(int i) {
		if (DEBUG == true) 
			debugPrint("SimpleStrategyGameBL", "execNewGameInterface " + i);
		
		//a session already played is loaded again
		if (gameSessionStarted && lastGameListValue != null) {
			execNewGameFromList(lastGameListValue);
		}//end if
		if (gameSession == null || !gameSession.isGameInited()) {
			return;
		}//end if
		
		if (i == -1) {
			gameSession.setDemoMode();
		}
		else if (i == -2) {
			gameSession.setHotSeatMode();
		}
		else {
			gameSession.setPlayerModeAllCpu();
			gameSession.setPlayerMode(null, i);
		}//end if
		startGame();
	}//end method execNewGameInterface
	
	
	
	protected void startGame() {
		humanPlayer = null;
		if (!gameSession.demoMode && !gameSession.hotseatMode) {
			Vector players = gameSession.getPlayers();
			for (int i = 0; i < players.size(); i++) {
				Player player = (Player) players.get(i);
				if (humanPlayer == null && player.isPlayThisGame() && !player.getCpu()) {
					humanPlayer = player;
				}//end if
			}//end for
		}//end if
		
		gameSessionStarted = true;
		turnRequested = false;
		GAME_EDITOR = false;
		GAME_END = false;
		GAME_PAUSE = false;
		drawPanel.fromScreen = appMainSelection;
		execTutorialMode(activateTutorialHelp);
		layoutGameScreen(drawPanel.getWidth(), drawPanel.getHeight());
		drawPanel.setPaintRequestOnAllLayers();
	}//end method startGame
	
	
	
	
	/*********************************************************
	 * SCREEN LAYOUT
	 *********************************************************/
	
	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
		layoutGameScreen(width, height);
	}//end method onResize
	
	
	
	/**
	 * The map fills the left part; the toolbar, the object bag and the dialogues stand in a column
	 * on the right.
	 */
	public void layoutGameScreen(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}//end if
		int panelCells = 5;
		screenInside_W = Math.min(MapCols, (width - panelCells * GRANULARITY) / GRANULARITY_MAP);
		screenInside_H = Math.min(MapRows, height / GRANULARITY_MAP);
		if (screenInside_W < 1) {
			screenInside_W = 1;
		}//end if
		if (actualMapScreenRow > MapRows - screenInside_H) {
			actualMapScreenRow = Math.max(0, MapRows - screenInside_H);
		}//end if
		if (actualMapScreenCol > MapCols - screenInside_W) {
			actualMapScreenCol = Math.max(0, MapCols - screenInside_W);
		}//end if
		
		int panelCol = (screenInside_W * GRANULARITY_MAP) / GRANULARITY + 1;
		int panelX = panelCol * GRANULARITY;
		movementToolbar_COLpx = panelX;
		movementToolbar_ROWpx = GRANULARITY;
		objMap_COLpx = panelX;
		objMap_ROWpx = 4 * GRANULARITY;
		dialogueSelectedUnit_COL = panelCol;
		dialogueSelectedUnit_ROW = 5;
		dialogueCurrentPlayer_COL = panelCol;
		dialogueCurrentPlayer_ROW = 9;
		dialogueCurrentPlayer_COLpx = panelX;
		dialogueCurrentPlayer_ROWpx = dialogueCurrentPlayer_ROW * GRANULARITY;
		playerInterfaceMap_COLpx = panelX;
		playerInterfaceMap_ROWpx = 12 * GRANULARITY;
		optionMenuMap_COLpx = panelX;
		optionMenuMap_ROWpx = 13 * GRANULARITY;
		editorMap_COLpx = panelX;
		editorMap_ROWpx = 12 * GRANULARITY;
		editorMapUnit_COLpx = panelX;
		editorMapUnit_ROWpx = 13 * GRANULARITY;
		editorMapObjects_COLpx = panelX;
		editorMapObjects_ROWpx = 14 * GRANULARITY;
		editorMapBuildings_COLpx = panelX;
		editorMapBuildings_ROWpx = 15 * GRANULARITY;
		
		if (drawPanel != null) {
			drawPanel.setPaintRequestOnAllLayers();
		}//end if
	}//end method layoutGameScreen
	
	
	
	
	/*********************************************************
	 * MAP SCREEN: clock and painting
	 *********************************************************/
	
	/**
	 * One tick: the session advances a day in realtime, in serial only while a turn the user has
	 * ended runs (mixed mode switches realtime off while the user fights); then the end of the
	 * game is checked and a repaint is asked.
	 */
	@Override
	public void clock() {
		if (gameSession == null || !gameSession.isGameInited() || GAME_PAUSE || GAME_END || GAME_EDITOR) {
			return;
		}//end if
		
		Player current = gameSession.getCurrentPlayer();
		if (SimpleGameSession.realtimeMode || turnRequested || current == null || current.getCpu()) {
			//the points are taken before the day: a lost player's units are removed during it
			int humanPoints = (humanPlayer != null) ? humanPlayer.getStrenghtEvaluation() : 0;
			gameSession.nextDay();
			if (gameSession.endOfTurn) {
				if (turnRequested) {
					userOperationDescr = "Turn " + gameSession.turnNumber + ": give your orders, then end the turn.";
				}//end if
				turnRequested = false;
				if (gameSession.hotseatMode) {
					nextHotSeatPlayer();
				}//end if
				if (gameSession.isNetGame()) {
					netGame_endTurn();
				}//end if
			}//end if
			
			checkGameEnd(humanPoints);
			drawPanel.setPaintRequestOnAllLayers();
			//the render that called the clock draws the layers right after: they are filled now
			if (getScreen() == drawPanel) {
				paint(drawPanel);
			}//end if
		}//end if
	}//end method clock
	
	
	
	protected void nextHotSeatPlayer() {
		Vector players = gameSession.getPlayers();
		int start = gameSession.getCurrentPlayer() != null ? gameSession.getCurrentPlayer().getPlayerIndexInGameSession() : -1;
		for (int i = 1; i <= players.size(); i++) {
			Player player = (Player) players.get((start + i) % players.size());
			if (player.isPlayThisGame() && !player.isLostTheGame()) {
				gameSession.setCurrentPlayer(player);
				i = players.size() + 1;
			}//end if
		}//end for
	}//end method nextHotSeatPlayer
	
	
	
	/**
	 * The user's player losing or winning ends the game; with no user player (demo, hot seat) the
	 * first winner ends it.
	 */
	protected void checkGameEnd(int points) {
		if (humanPlayer != null) {
			if (humanPlayer.isLostTheGame()) {
				endGame(humanPlayer, points, false);
			}
			else if (humanPlayer.isWonTheGame()) {
				endGame(humanPlayer, points, true);
			}//end if
		}
		else {
			Vector players = gameSession.getPlayers();
			for (int i = 0; i < players.size() && !GAME_END; i++) {
				Player player = (Player) players.get(i);
				if (player.isPlayThisGame() && player.isWonTheGame()) {
					endGame(null, 0, true);
				}//end if
			}//end for
		}//end if
	}//end method checkGameEnd
	
	
	
	/**
	 * Ends the game: the user's points go to the best-score table, which is saved in the
	 * preferences; a saved game of this scenario is removed.
	 */
	protected void endGame(Player player, int points, boolean won) {
		GAME_END = true;
		GAME_PAUSE = true;
		String msg = "The game is over.";
		if (player != null) {
			player.setGamePoints(points);
			iniConfigFileParser.add(PREFERENCES_BEST_GAMESCORES, AutomaticTextParser.convertArray2Dim2String(
					SimpleGameSession.gameScoresGlobal, "-", AutomaticTextParser.CSVFIELDSEPARATOR, AutomaticTextParser.CSVFIELDNEWLINETOKEN));
			iniConfigFileParser.save();
			msg = (won ? "You have won the game" : "You have lost the game") + " with " + points + " points.";
		}//end if
		String restoreFile = gameSession.getGameScenarioName() + ".restore";
		if (AssetStoreManager.existFile(restoreFile, false)) {
			AssetStoreManager.deleteFile(restoreFile, false);
		}//end if
		
		userOperationDescr = msg;
		splashScreenMessage(IMAGE_DIALOGUEBIG_BACK_OBJ, msg + "\n\n" + gameSession.getStatistics());
		alertWindow(msg);
	}//end method endGame
	
	
	
	@Override
	public void clockAnimCycle(int animIteration) {
		if (gameSession != null && gameSession.isGameInited() && !GAME_PAUSE && getScreen() == drawPanel) {
			//the moves and shots the animation shows are heard while event sounds are on
			if (animIteration == 1 && AUDIO_EVENTS == true) {
				Vector units = gameMap.getUnitsInScreen(actualMapScreenRow, screenInside_H, actualMapScreenCol, screenInside_W, false);
				for (int i = 0; i < units.size(); i++) {
					SimpleUnit unit = (SimpleUnit) units.get(i);
					if (unit.lifeDayLastTick_hasMoved && unit.getFkSoundMove() != null) 
						soundEventPlayer.playSound((SoundTrack) unit.getFkSoundMove());
					if (unit.lifeDayLastTick_hasAttacked && unit.getFkSoundFire() != null) 
						soundEventPlayer.playSound((SoundTrack) unit.getFkSoundFire());
				}//end for
			}//end if
			VideoGamePainter.paintAnimation(this, gameSession, animIteration, drawPanel);
		}//end if
	}//end method clockAnimCycle
	
	
	
	/**
	 * A network game (netGame.xml) just loaded: it plays in turns, all its players human; joining
	 * it (ListSelectionNetworkGames) picks the user's country and pauses while the turn is another's.
	 */
	protected void startNetGame() {
		SimpleGameSession.realtimeMode = false;
		SimpleGameSession.mixedMode = false;
		turnRequested = false;
		GAME_EDITOR = false;
		GAME_END = false;
		GAME_PAUSE = false;
		drawPanel.fromScreen = listSelectionNetworkGames;
	}//end method startNetGame
	
	
	
	/** The days of the user's turn have run: the status goes to the server and the next player has the turn. */
	protected void netGame_endTurn() {
		String res = gameSession.netGame_nextDay(SimpleVideoGameParser.all2xml(gameSession, this, true, false), GAME_END ? 1 : 0);
		if (!res.equals(NetGameSession.NETGAME_OK)) {
			alertWindow(res);
		}//end if
		if (gameSession.netGame_isMyTurn()) {
			userOperationDescr = "It is your turn again.";
		}
		else {
			GAME_PAUSE = true;
			userOperationDescr = "Turn sent. Wait for the other players.";
		}//end if
	}//end method netGame_endTurn
	
	
	
	/**
	 * VGNetworkThread: while the map shows a joined network game and the turn is another's, asks
	 * the server whose turn it is; when it is the user's, the new status is loaded on the game's thread.
	 */
	@Override
	public void clockNetwork() {
		NetGameSession session = gameSession;
		if (session == null || !session.isNetGame() || NetGameSession.FK_GAME_USER == null || netGameLoading
				|| getScreen() != drawPanel || session.netGame_isMyTurn()) {
			return;
		}//end if
		if (!NetGameSession.netGame_GetStatusData(NetGameSession.FK_GAME).equals(NetGameSession.NETGAME_OK)) {
			return;
		}//end if
		if (session.netGame_isMyTurn()) {
			netGameLoading = true;
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					netGame_loadNewStatus();
				}
			});
		}//end if
	}//end method clockNetwork
	
	
	
	/** The user's turn has come: the status the other players left is loaded and the user's country plays it. */
	protected void netGame_loadNewStatus() {
		if (loadXMLGameCodeFile(null, NetGameSession.netGame_getLocalFile(isWindows(), getWorkingDirectory()))) {
			gameSession.setPlayerModeAllHumans();
			gameSession.setPlayerMode(NetGameSession.PLAYER_COUNTRYNAME_INGAME, -1);
			userOperationDescr = "It is your turn.";
			alertWindow("It is your turn. Click on next turn icon when you have done. ");
		}//end if
		netGameLoading = false;
	}//end method netGame_loadNewStatus
	
	
	
	@Override
	public void paint(JPanelDrawArea drawPanel) {
		VideoGamePainter.paint(this, drawPanel, gameSession);
		//the background of the column of the toolbar and the dialogues
		if (gameSession != null && gameSession.isGameInited()) {
			Object[] panelObject = {retrieveGuiImage("panel_back"), new Integer(screenInside_W * GRANULARITY_MAP), new Integer(0)};
			drawPanel.getObjectsToDraw().add(0, panelObject);
		}//end if
		super.paint(drawPanel);
	}//end method paint
	
	
	
	public Player getPlayerToView() {
		if (gameSession == null) {
			return null;
		}//end if
		return gameSession.getCurrentPlayer();
	}//end method getPlayerToView
	
	
	
	public void setPause() {
		GAME_PAUSE = !GAME_PAUSE;
		userOperationDescr = GAME_PAUSE ? "Pause" : "";
		if (drawPanel != null) {
			drawPanel.setPaintRequestOnUserSelectionLayers();
		}//end if
	}//end method setPause
	
	
	
	
	/*********************************************************
	 * INPUT
	 *********************************************************/
	
	@Override
	public void onTouch(int x, int y, int pointer, int action) {
		if (action != CalviNix.ActivityScreens.MainAppScreen.ONTOUCH_ACTION_DOWN || gameSession == null || !gameSession.isGameInited() || GAME_END) {
			return;
		}//end if
		//a click on the unit menu is the menu's
		if (isTouchOnActor(x, y, ScrollPane.class)) {
			return;
		}//end if
		
		if (JPanelDrawArea.isPositionInsideSquare(x, y, movementToolbar_COLpx, movementToolbar_ROWpx,
				movementToolbar_W * GRANULARITY, movementToolbar_H * GRANULARITY)) {
			execToolbar((y - movementToolbar_ROWpx) / GRANULARITY, (x - movementToolbar_COLpx) / GRANULARITY);
		}
		else if (GAME_EDITOR) {
			execEditorTouch(x, y);
		}
		else if (JPanelDrawArea.isPositionInsideSquare(x, y, screen_COLpx, screen_ROWpx,
				screenInside_W * GRANULARITY_MAP, screenInside_H * GRANULARITY_MAP)) {
			execMapTouch(actualMapScreenRow + (y - screen_ROWpx) / GRANULARITY_MAP, actualMapScreenCol + (x - screen_COLpx) / GRANULARITY_MAP, x, y);
		}//end if
	}//end method onTouch
	
	
	
	/**
	 * A click on an own unit selects it and opens its menu; with a unit selected, a click on an
	 * enemy attacks it and a click on a cell sends the unit there; any other click shows the cell.
	 */
	protected void execMapTouch(int row, int col, int x, int y) {
		if (!gameMap.isValidMapCell(row, col)) {
			return;
		}//end if
		SimpleMapCell cell = gameMap.getLoc(row, col);
		SimpleUnit unit = getUnitSelectedBetweenOverlappingInScreen(actualMapScreenRow, screenInside_H, actualMapScreenCol, screenInside_W,
				GRANULARITY_MAP, row, col);
		SimpleUnit selected = gameMap.getUserSelectedUnit();
		Player player = getPlayerToView();
		boolean userPlays = player != null && !player.getCpu();
		
		removeUnitMenu();
		if (unit != null && userPlays && unit.getOwnerPlayer() == player && unitCommand == UNITCOMMAND_NONE) {
			gameMap.setSelectedCell(null);
			gameMap.setUserSelectedUnit(unit);
			objBag.setUserSelectedUnit(unit);
			objBag.generateObjMapOfSelectedUnit();
			userOperationDescr = unit.getName() + ": click a cell to move there or an enemy to attack it.";
			if (unitMenuBuilder == null) {
				unitMenuBuilder = new MenuBuilder(this);
			}//end if
			drawPanel.drawMenuOnPosition(unitMenuBuilder, x, y);
		}
		else if (selected != null && selected.isAliveUnit() && userPlays && selected.getOwnerPlayer() == player) {
			if (unit != null && unit.getOwnerPlayer() != player) {
				selected.setUnitToAttack(unit);
				selected.setTargetLoc(unit.getLoc(), false);
				userOperationDescr = selected.getName() + " attacks " + unit.getName();
			}
			else if (unitCommand != UNITCOMMAND_ATTACK) {
				selected.setTargetLoc(cell, false);
				userOperationDescr = selected.getName() + " moves to " + row + "," + col;
			}//end if
			unitCommand = UNITCOMMAND_NONE;
		}
		else {
			gameMap.setUserSelectedUnit(null);
			objBag.setUserSelectedUnit(null);
			gameMap.setSelectedCell(cell);
			userOperationDescr = "";
		}//end if
		drawPanel.setPaintRequestOnAllLayers();
	}//end method execMapTouch
	
	
	
	/**
	 * [0][0] pause, [0][1] up, [0][2] end of turn, [1][0] left, [1][2] right, [2][0] turn mode,
	 * [2][1] down.
	 */
	protected void execToolbar(int row, int col) {
		if (row == 0 && col == 0) {
			setPause();
		}
		else if (row == 0 && col == 1) {
			scrollMap(-movementToolbar_ROWSTEP, 0);
		}
		else if (row == 2 && col == 1) {
			scrollMap(movementToolbar_ROWSTEP, 0);
		}
		else if (row == 1 && col == 0) {
			scrollMap(0, -movementToolbar_COLSTEP);
		}
		else if (row == 1 && col == 2) {
			scrollMap(0, movementToolbar_COLSTEP);
		}
		else if (row == 0 && col == 2) {
			endTurn();
		}
		else if (row == 2 && col == 0) {
			if (SimpleGameSession.mixedMode) {
				userOperationDescr = "Mixed mode: realtime, turns while you fight.";
			}
			else if (SimpleGameSession.realtimeMode) {
				userOperationDescr = "Realtime mode: the days pass by themselves.";
			}
			else {
				userOperationDescr = "Turn mode: give your orders, then end the turn.";
			}//end if
			drawPanel.setPaintRequestOnUserSelectionLayers();
		}//end if
	}//end method execToolbar
	
	
	
	/** The user ends the turn: the days of the turn run. */
	public void endTurn() {
		if (gameSession.isNetGame() && !gameSession.netGame_isMyTurn()) {
			userOperationDescr = "It is not your turn. Wait for the other players.";
			drawPanel.setPaintRequestOnUserSelectionLayers();
			return;
		}//end if
		turnRequested = true;
		resetSelection();
		userOperationDescr = "Turn " + gameSession.turnNumber + " is running...";
	}//end method endTurn
	
	
	
	public void scrollMap(int rows, int cols) {
		actualMapScreenRow = Math.max(0, Math.min(MapRows - screenInside_H, actualMapScreenRow + rows));
		actualMapScreenCol = Math.max(0, Math.min(MapCols - screenInside_W, actualMapScreenCol + cols));
		removeUnitMenu();
		drawPanel.setPaintRequestOnAllLayers();
	}//end method scrollMap
	
	
	
	/**
	 * Arrows scroll the map; Back/ESC on the map saves the game before the screen goes back.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (gameSession == null || !gameSession.isGameInited() || getScreen() != drawPanel) {
			return false;
		}//end if
		switch (keycode) {
			case Input.Keys.UP:
				scrollMap(-1, 0);
				return true;
			case Input.Keys.DOWN:
				scrollMap(1, 0);
				return true;
			case Input.Keys.LEFT:
				scrollMap(0, -1);
				return true;
			case Input.Keys.RIGHT:
				scrollMap(0, 1);
				return true;
			case Input.Keys.ESCAPE:
			case Input.Keys.BACK:
				saveGame();
				GAME_PAUSE = true;
				resetSelection();
				return false;
			default:
				return false;
		}//end switch
	}//end method keyDown
	
	
	
	/**
	 * The unit menu (MenuBuilder): Move and Attack act on the selected unit.
	 */
	@Override
	public void execOptionMenuOnSimpleUnit(String action) {
		SimpleUnit selected = gameMap != null ? gameMap.getUserSelectedUnit() : null;
		removeUnitMenu();
		if (selected == null) {
			return;
		}//end if
		if (action.equals("Move")) {
			unitCommand = UNITCOMMAND_MOVE;
			userOperationDescr = selected.getName() + ": click the cell to move to.";
		}
		else if (action.equals("Attack")) {
			unitCommand = UNITCOMMAND_ATTACK;
			userOperationDescr = selected.getName() + ": click the enemy to attack.";
		}//end if
		drawPanel.setPaintRequestOnUserSelectionLayers();
	}//end method execOptionMenuOnSimpleUnit
	
	
	
	@Override
	public void execTutorialMode(boolean mode) {
		if (mode) {
			userOperationDescr = "Click a unit of yours, then a cell to move it or an enemy to attack. Arrows scroll, the hourglass ends the turn.";
		}//end if
	}//end method execTutorialMode
	
	
	
	@Override
	public void execZoom(float value) {
		scaleFactor = value;
		VideoGamePainter.scaleBeforePainting(this, drawPanel, gameSession, value);
		drawPanel.setPaintRequestOnAllLayers();
	}//end method execZoom
	
	
	
	@Override
	public void resetSelection() {
		unitCommand = UNITCOMMAND_NONE;
		removeUnitMenu();
		if (gameMap != null) {
			gameMap.setUserSelectedUnit(null);
			gameMap.setSelectedCell(null);
		}//end if
		if (objBag != null) {
			objBag.setUserSelectedUnit(null);
		}//end if
		if (drawPanel != null) {
			drawPanel.setPaintRequestOnUserSelectionLayers();
		}//end if
	}//end method resetSelection
	
	
	
	/** true when the touch falls on an actor of the stage of that kind (the unit menu, a dialogue) or inside one */
	protected boolean isTouchOnActor(int x, int y, Class kind) {
		Vector2 stageCoords = drawPanel.stage.screenToStageCoordinates(new Vector2(x, y));
		Actor actor = drawPanel.stage.hit(stageCoords.x, stageCoords.y, true);
		while (actor != null && !kind.isInstance(actor)) {
			actor = actor.getParent();
		}//end while
		return actor != null;
	}//end method isTouchOnActor
	
	
	
	protected void removeUnitMenu() {
		if (drawPanel == null) {
			return;
		}//end if
		Actor[] actors = drawPanel.stage.getActors().toArray();
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] instanceof ScrollPane) {
				actors[i].remove();
			}//end if
		}//end for
	}//end method removeUnitMenu
	
	
	
	
	/*********************************************************
	 * SAVE
	 *********************************************************/
	
	/**
	 * A running game is saved to "<scenario>.restore" in the working folder.
	 */
	public void saveGame() {
		if (gameSession != null && gameSession.isGameInited() && gameSessionStarted && !GAME_END && !GAME_EDITOR) {
			OutputStream stream = AssetStoreManager.openOutStream(gameSession.getGameScenarioName() + ".restore", false);
			AutomaticTextParser.writeToTextOutputStream(stream, SimpleVideoGameParser.all2xml(gameSession, this, true, false));
		}//end if
	}//end method saveGame
	
	
	
	/** Closing the window saves the running game. */
	@Override
	public void dispose() {
		saveGame();
		super.dispose();
	}//end method dispose
	
	
	
	
	/*********************************************************
	 * MAP BUILDING (parser)
	 *********************************************************/
	
	/**
	 * The scenario's background image, cut into cells: each cell of the map gets its tile.
	 */
	public void buildMapFromDividedImage(SimpleMap map, int rows, int cols, String imageId, Drawable backImage, String backImagePath) {
		if (backImage == null) {
			return;
		}//end if
		Drawable[][] tiles = Viewer.divideImage(backImage, GRANULARITY_MAP, GRANULARITY_MAP);
		storeObjInLocalTables(tiles, imageId);
		map.generateBackImageMapFromImageArray(tiles);
		map.setBackGroundImage(null, backImagePath, cols * GRANULARITY_MAP, rows * GRANULARITY_MAP);
	}//end method buildMapFromDividedImage
	
	
	
	/**
	 * Each cell takes the model (of the editor map, with an rgbColor) whose colour is nearest to
	 * the centre of its tile; a model's colour is its rgbColor, or else the centre of its image.
	 */
	public void buildMapCellModelsFromBackImage(SimpleMap map, SimpleMap editor, int granularity) {
		Vector models = editor.getCellModelsWithRgbColor();
		if (!map.guessCellModel || models == null || models.size() == 0) {
			return;
		}//end if
		int[][] modelColors = new int[models.size()][];
		for (int k = 0; k < models.size(); k++) {
			SimpleMapCell model = (SimpleMapCell) models.get(k);
			modelColors[k] = model.getRgbColors();
			if (modelColors[k] == null && model.getImage() != null) {
				modelColors[k] = getCenterColor(model.getImage(), granularity);
			}//end if
		}//end for
		for (int i = 0; i < map.getRowCount(); i++) {
			for (int j = 0; j < map.getColCount(); j++) {
				SimpleMapCell cell = map.getLoc(i, j);
				if (cell.getImage() != null) {
					int[] rgb = getCenterColor(cell.getImage(), granularity);
					SimpleMapCell nearest = null;
					int nearestDistance = Integer.MAX_VALUE;
					for (int k = 0; k < models.size(); k++) {
						if (modelColors[k] != null) {
							int distance = 0;
							for (int c = 0; c < 3; c++) {
								distance += (modelColors[k][c] - rgb[c]) * (modelColors[k][c] - rgb[c]);
							}//end for
							if (distance < nearestDistance) {
								nearestDistance = distance;
								nearest = (SimpleMapCell) models.get(k);
							}//end if
						}//end if
					}//end for
					if (nearest != null) {
						cell.copyAttributesFrom_SkipImages(nearest);
					}//end if
				}//end if
			}//end for
		}//end for
	}//end method buildMapCellModelsFromBackImage
	
	
	
	/** red, green, blue of the centre pixel of an image granularity wide */
	protected static int[] getCenterColor(Object image, int granularity) {
		Bitmap bitmap = Viewer.getBufferedImageFromImage(image);
		int pixel = bitmap.getPixel(granularity / 2, granularity / 2);
		if (image instanceof Drawable) {
			bitmap.dispose();
		}//end if
		return new int[] {(pixel >>> 24) & 0xff, (pixel >>> 16) & 0xff, (pixel >>> 8) & 0xff};
	}//end method getCenterColor
	
	
}//end class SimpleStrategyGameBL
