package CalviNix;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ActivityScreens.ListSelectionNetworkGames;
import CalviNix.ActivityScreens.MainMenuScreen;

import CyteTia.IniConfigFileParser;

import MeldaTix.SimpleGameSession;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

import java.util.Hashtable;

/**
 * Base of the application: libGDX Game plus the preferences ini, the debug log and the table of
 * the GUI objects stored by id.
 */
public class ApplicationBusinessLogic extends Game {

	public static boolean DEBUG = false;

	/** Preferences: the defaults ship under the resources, the user copy lives in the working directory */
	public static String PREFERENCES_FILENAME = "preferences.ini";
	public static IniConfigFileParser iniConfigFileParser = null;

	//preferences keys
	public static String PREFERENCES_AUDIO_BACKGROUND = "AUDIO_BACKGROUND";
	public static String PREFERENCES_AUDIO_EVENTS = "AUDIO_EVENTS";
	public static String PREFERENCES_BEST_GAMESCORES = "BEST_GAMESCORES";
	public static String PREFERENCES_BEST_PLAYERRANKING = "BEST_PLAYERRANKING";

	public static boolean AUDIO_BACKGROUND = true;
	public static boolean AUDIO_EVENTS = true;

	//images
	public static String IMAGE_LIST_CHECK = "images/UI/List_Check.png";
	public static String IMAGE_LIST_NOTCHECK = "images/UI/List_NotCheck.png";
	public static String IMAGE_LIST_BESTCHECK = "images/UI/List_BestCheck.png";
	public static String IMAGE_DIALOGUE_BACK = "images/UI/Dialogue_Back.png";
	public static String IMAGE_DIALOGUEBIG_BACK = "images/UI/DialogueBig_Back.png";
	public static String IMAGESTR_CPU_WORKING = "images/UI/Cpu_Working.png";
	public static Drawable IMAGE_LIST_CHECK_OBJ;
	public static Drawable IMAGE_LIST_NOTCHECK_OBJ;
	public static Drawable IMAGE_LIST_BESTCHECK_OBJ;

	public static String APPLICATION_TITLE = "Strategy Game";
	public static String APPLICATION_COPYRIGHT = "Strategy Game\n\nA turn based strategy game.\n\nAll rights reserved by the author.";
	public static String HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION = "This function is available only in the full version of the game.";

	/** Edition check: both stay false, no setting turns them on */
	public static boolean APPLICATION_DELUXE = false;
	public static boolean APPLICATION_TRIALSCENARIO = false;

	//options of the main menu
	public static final int EXEC_OPTIONMENU_NOTHING = 0;
	public static final int EXEC_OPTIONMENU_HELP = 1;
	public static final int EXEC_OPTIONMENU_SETTINGS = 2;
	public static final int EXEC_OPTIONMENU_MAINAPP = 3;
	public static final int EXEC_OPTIONMENU_NETWORKAPP = 4;
	public static final int EXEC_OPTIONMENU_HALLOFFAME = 5;
	public static final int EXEC_OPTIONMENU_EDITOR = 6;

	/** GUI objects stored by upper-cased id */
	private static Hashtable<String, GuiTreeNodeXMLObject> localTables = new Hashtable<String, GuiTreeNodeXMLObject>();

	/** text of the debug log */
	private static StringBuffer debugMessages = new StringBuffer();

	public MainMenuScreen mainMenuScreen = null;
	public float scaleFactor = 1f;
	public boolean activateTutorialHelp = false;
	public String[] appMainBattlesSelectionLabels_Array = null;
	public String[] appMainBattlesSelectionValues_Array = null;
	public ListSelectionNetworkGames listSelectionNetworkGames = null;



	public ApplicationBusinessLogic() {
		super();
	}//end constructor



	@Override
	public void create() {
		onCreate();
	}//end method create



	/**
	 * Loads the preferences: the user copy in the working directory if it exists, otherwise the
	 * defaults shipped with the program. save() writes the user copy.
	 */
	protected void onCreate() {
		iniConfigFileParser = new IniConfigFileParser(PREFERENCES_FILENAME, null);
		iniConfigFileParser.load(AssetStoreManager.loadTxtFile(PREFERENCES_FILENAME, false));

		//the user of this device and the name shown for it, as the scores record them
		SimpleGameSession.USERABSOLUTEID = System.getProperty("user.name");
		SimpleGameSession.USERNAMELABEL = SimpleGameSession.USERABSOLUTEID;

		if (DEBUG == true)
			debugPrint("ApplicationBusinessLogic", "onCreate preferences " + PREFERENCES_FILENAME);
	}//end method onCreate



	/**
	 * The hook runs before the screen resizes, so sizes a screen passes to onResize come last.
	 */
	@Override
	public void resize(int width, int height) {
		onResize(width, height);
		super.resize(width, height);
	}//end method resize



	/** Hook: it must not call the screen's resize, which calls it back. */
	public void onResize(int width, int height) {
	}//end method onResize



	protected void onResumeHandler(Screen fromScreen, Screen toScreen) {
	}//end method onResumeHandler



	public void execOptionMenu(int index) {
	}//end method execOptionMenu



	public void showCopyright() {
	}//end method showCopyright



	public void onTouch(int x, int y, int pointer, int action) {
	}//end method onTouch



	public boolean keyDown(int keycode) {
		return false;
	}//end method keyDown



	public boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}//end method isWindows



	public String getWorkingDirectory() {
		return System.getProperty("user.dir");
	}//end method getWorkingDirectory



	public void alertWindow(String msg) {
		if (getScreen() != null)
			((DefaultScreen) getScreen()).alertWindow(msg);
	}//end method alertWindow



	public void alertWindow(String msg, Drawable back) {
		if (getScreen() != null)
			((DefaultScreen) getScreen()).alertWindow(msg, back);
	}//end method alertWindow



	/** Prints and keeps the message in the log while DEBUG is on. */
	public static void debugPrint(String tag, String msg) {
		if (DEBUG == true) {
			System.out.println(tag + ":" + msg);
			debugMessages.append(tag + ":" + msg + "\n");
		}//end if
	}//end method debugPrint



	public static void debugPrint(String msg) {
		debugPrint("DEBUG", msg);
	}//end method debugPrint



	public static String debugPrintGetMessages() {
		return debugMessages.toString();
	}//end method debugPrintGetMessages



	public static void storeObjInLocalTables(Object obj, String id) {
		GuiTreeNodeXMLObject node = new GuiTreeNodeXMLObject();
		node.setObjectElem(obj);
		localTables.put(id.toUpperCase(), node);
	}//end method storeObjInLocalTables



	/** Ids are stored upper-cased; returns null if absent. */
	public static GuiTreeNodeXMLObject retrieveGuiObj(String id) {
		return localTables.get(id);
	}//end method retrieveGuiObj

}//end class ApplicationBusinessLogic
