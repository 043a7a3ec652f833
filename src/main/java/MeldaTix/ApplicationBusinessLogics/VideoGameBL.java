package MeldaTix.ApplicationBusinessLogics;

import PelveTec.SimpleThread;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ActivityScreens.MainMenuScreen;
import CalviNix.ActivityScreens.TextReaderScreen;
import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Color;
import CalviNix.Drawable;
import CalviNix.DrawableLabel;
import CalviNix.DrawingImages.Viewer;
import CalviNix.FontType;
import CalviNix.GuiTreeNodeXMLObject;
import CalviNix.JPanelDrawArea;
import CalviNix.Rectangle;

import ValneRio.SimpleXMLElement;
import ValneRio.SimpleXMLParser;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;

import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleUnit;
import MeldaTix.SoundPlayer;
import MeldaTix.SoundTrack;

import com.badlogic.gdx.Screen;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class VideoGameBL extends ApplicationBusinessLogic {
	
	
	/** Game session information */
	public static boolean GAME_PAUSE = true;
	public static boolean GAME_END = true;
	public static boolean GAME_EDITOR = false;
	
	public static NetGameSession gameSession = null;
	
	
	public static Drawable IMAGE_DIALOGUEBIG_BACK_OBJ;
	public static Drawable IMAGE_DIALOGUE_BACK_OBJ;
	
	
	public static final int SCREEN_DPI_DENSITY_HIGH = 240;
	public static final int SCREEN_DPI_DENSITY_MEDIUM = 160;
	public static final int SCREEN_DPI_DENSITY_LOW = 120;  
	
	
	//xml attribute names
	public static final String XMLATTRIBUTE_scaleTo = "scaleTo";
	public static final String XMLTAG_ATTRIBUTE_NAME = "name";
	
	
	//grid info: side of a square in pixels
	public static int GRANULARITY = 50;
	/**
	 * Computed once at class load, e.g. 25 and 12 for 50; changing GRANULARITY later does not
	 * update them.
	 */
	public static int GRANULARITY_DIV2 = GRANULARITY/2;
	public static int GRANULARITY_DIV4 = GRANULARITY/4;
	
	
	//"grid" screen related information
	public static int screen_ROW=0;//row of upper left corner
	public static int screen_COL=0;//col of upper left corner
	public static int screen_H=10;//draw area H
	public static int screen_W=6;//draw area W
	
	public static int screen_ROWpx=0;//pixel of upper left corner
	public static int screen_COLpx=0;//pixel of upper left corner
	
	
	//screen density in dpi
	public static int SCREEN_DPI= 1;
	
	
	//fonts used for writing in game
	public static int SCREEN_FONT_SIZE = 8;
	public static String SCREEN_FONT_ForMessageTxt = null;
	public static String SCREEN_FONT_ForMessageAnim = null;
	
	
	protected static int MOVE_GRID_UP = 0;
	protected static int MOVE_GRID_DOWN = 1;
	protected static int MOVE_GRID_LEFT = 2;
	protected static int MOVE_GRID_RIGHT = 3;
	
	protected static boolean USEXMLDTDVALIDATION = false;
	
	
	//splash screen / dialogue information
	protected static Drawable splashScreen = null;
	protected static String splashScreenMsg = null;
	protected static int splashScreenMsg_rowIndex = 0;
	protected static int splashScreenMsg_pageRows = 0;
	public static int splashScreenMsg_ROW = 0;
	public static int splashScreenMsg_COL = 0;
	public static int splashScreenMsg_H = 0;
	public static int splashScreenMsg_W = 0;
	public static int splashScreenMsg_ROWpx = 0;
	public static int splashScreenMsg_COLpx = 0;
	public static int SPLASHDIALOG_MAXROWCHARS = 50;
	
	
	public VGNetworkThread VGNetworkThread;
	public VGBackendThread VGbackendThread;
	public JPanelDrawArea drawPanel;
	
	private int screenHeight = 0;
	private int screenWidth = 0;
	public int screenTopLabelY = 0;
	public int screenBottomLabelY = 0;
	
	
	//audio
	protected SoundPlayer soundBackGroundPlayer = null;
	protected SoundPlayer soundEventPlayer = null;
	protected SoundTrack event_buttonPress = null;
	protected SoundTrack backGroundMusic = null;
	
	protected int drawPanelSizeW = 0;
	protected int drawPanelSizeH = 0;
	
	public DrawableLabel labelDate = new DrawableLabel("");
	public DrawableLabel labelPoints = new DrawableLabel("");
	public DrawableLabel labelMessageToBottom = new DrawableLabel("");
	
	public boolean paintingInProgress = false;
	
	
	
	public class VGNetworkThread extends SimpleThread {
		/** reference to the main GUI class */
		protected  VideoGameBL refGui= null;
		
		public VGNetworkThread(VideoGameBL refGui) {
			super("VGNetworkThread");
			this.refGui = refGui;
		}//end constructor VGNetworkThread(VideoGameBL refGui)

		public void setSystemTick(long value) {
			this.systemTick = value;
		}//end method
		
		/** Calls the network clock every system tick while working.
		 */
		public void run() {
			running = true;
			try {
				while (isRunning()) {
					if (this.isWorking()) {
						this.refGui.clockNetwork();
					}//end if
					// Sleeps on every pass, working or not, so an idle thread still wakes once per
					// tick.
					Thread.sleep(systemTick);
				}//end while
			}
			catch (Exception e) {
				// Any exception ends the network loop; onError then shows the error log screen.
				VideoGameBL.this.onError(e);
			}//end try-catch block

			//thread stopped
			running= false;

			if (DEBUG == true) {
				printDebug("Thread " + getName() +  " is dead...");
			}//end if
		} //end run()
		
	}//end Class VGNetworkThread
	
	
	
	
	
	public class VGBackendThread extends SimpleThread {
		/** reference to the main GUI class */
		protected  VideoGameBL refGui= null;
		private long systemTickDiv=0;
		
		public VGBackendThread(VideoGameBL refGui) {
			super("VGBackendThread:BackendThread");
			this.refGui = refGui;
			// The tick is split into one slot for the game clock plus one slot per animation
			// cycle, e.g. 1000 ms with 4 animation cycles gives 200 ms each; integer division
			// truncates, so a tick smaller than the cycle count plus one yields 0.
			this.systemTickDiv= systemTick / (SimpleGameSession.CLOCKCYCLENUMFORANIMATION + 1);
		}
		
		public void setSystemTick(long value) {
			this.systemTick = value;
			// Recomputed here so the clock and animation slots always divide the current tick, not
			// the one set at construction.
			this.systemTickDiv= systemTick / (SimpleGameSession.CLOCKCYCLENUMFORANIMATION + 1);
		}//end method
		
		/** Calls the game clock and then each animation cycle, splitting the system tick between them.
		 */
		public void run() {
			running = true;
			try {
				while (isRunning()) {
					if (this.isWorking()) {
						VideoGameBL.this.clock();//always

						Thread.sleep(systemTickDiv);
						
						// Animation cycles are numbered from 1 to CLOCKCYCLENUMFORANIMATION, so
						// clockAnimCycle never receives 0; index 0 belongs to the clock call
						// above.
						for (int i = 1; i <= SimpleGameSession.CLOCKCYCLENUMFORANIMATION; i++) {
							VideoGameBL.this.clockAnimCycle(i);
							Thread.sleep(systemTickDiv);
						}
						
					}//end if
					
				}//end while
			}
			catch (Exception e) {
				// Any exception ends the loop for good: the thread is marked not running and
				// onError replaces the current screen with the error log.
				VideoGameBL.this.onError(e);
			}//end try-catch block

			//thread stopped
			running= false;

			if (DEBUG == true) {
				printDebug("Thread " + getName() +  " is dead...");
			}//end if
		}//end run()
		
	}//end Class VGBackendThread
	
	
	
	
	@Override
	protected void onCreate() {
		super.onCreate();
		if (DEBUG == true) 
			debugPrint("VideoGameBL", "onCreate");
		
		drawPanel = new JPanelDrawArea(this);
		
		IMAGE_LIST_CHECK_OBJ = Viewer.getImage(IMAGE_LIST_CHECK);
		IMAGE_LIST_NOTCHECK_OBJ = Viewer.getImage(IMAGE_LIST_NOTCHECK);
		IMAGE_LIST_BESTCHECK_OBJ = Viewer.getImage(IMAGE_LIST_BESTCHECK);
		IMAGE_DIALOGUE_BACK_OBJ = Viewer.getImage(IMAGE_DIALOGUE_BACK);
		IMAGE_DIALOGUEBIG_BACK_OBJ = Viewer.getImage(IMAGE_DIALOGUEBIG_BACK);
		
		event_buttonPress = AssetStoreManager.loadSoundTrack("audio/on_click.wav", false);
		backGroundMusic = AssetStoreManager.loadSoundMusicTrack("audio/backgroundMusic.mp3", false);
		// Called after the music is loaded so a newly created background player can queue it.
		initAudioSettings(backGroundMusic);
		
		// The main menu is created only once; a repeated onCreate keeps the existing screen.
		if (mainMenuScreen == null) {
			mainMenuScreen = new MainMenuScreen(this);
			setScreen(mainMenuScreen);
		}//end if
	}//end method onCreate
	
	
	
	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
	}
	
	
	
	public void initVideoSettings() {
		SCREEN_DPI = (int) Viewer.getScreenDensityDpi(drawPanel);
		if (DEBUG == true) 
			debugPrint("VideoGameBL", "VideoGameBL:initVideoSettings():SCREEN_DPI=" + SCREEN_DPI);
		
		//font size depends on screen density
		SCREEN_FONT_SIZE = 12;
		switch (SCREEN_DPI) {
			case 120:
				SCREEN_FONT_SIZE = 14;
				break;
			case 160:
				SCREEN_FONT_SIZE = 16;
				break;
			case 240:
				SCREEN_FONT_SIZE = 18;
				break;
			default:
				break;
		}//end switch
		// Any density above 240 uses 18; densities between or below the listed ones, e.g. 200 or
		// 100, keep the default 12.
		if (SCREEN_DPI > 240) {
			SCREEN_FONT_SIZE = 18;
		}//end if
		
		if (DEBUG == true) 
			debugPrint("VideoGameBL", "VideoGameBL:initVideoSettings():SCREEN_FONT_SIZE=" + SCREEN_FONT_SIZE);
		
		if (drawPanel != null) {
			if (DEBUG == true) {
				System.out.println("VideoGameBL: initVideoSettings() " + SCREEN_FONT_ForMessageTxt + "_"
						+ SCREEN_FONT_SIZE + " " + SCREEN_FONT_ForMessageAnim);
			}//end if
			if (SCREEN_FONT_ForMessageTxt != null) {
				// Font files are named by font and size, e.g. size 16 gives "fonts/<name>_16" and
				// the shadow variant "fonts/<name>_SHADOW_16".
				drawPanel.font_main_black = new FontType("fonts/" + SCREEN_FONT_ForMessageTxt + "_" + SCREEN_FONT_SIZE);
				if (FontType.existFont("fonts/" + SCREEN_FONT_ForMessageTxt + "_SHADOW_" + SCREEN_FONT_SIZE)) {
					drawPanel.font_mainShadow_black = new FontType("fonts/" + SCREEN_FONT_ForMessageTxt + "_SHADOW_"
							+ SCREEN_FONT_SIZE);
				}
				else {
					//no shadow font available: use the main font
					drawPanel.font_mainShadow_black = drawPanel.font_main_black;
				}//end if
			}//end if
			if (SCREEN_FONT_ForMessageAnim != null) {
				drawPanel.font_BigAnimation_black = new FontType("fonts/" + SCREEN_FONT_ForMessageAnim);
			}//end if
			// Font sizes may have changed, so the whole panel is redrawn.
			drawPanel.setImageDrawNeedFullUpdateAfterResize();
		}//end if
	}//end method initVideoSettings
	
	
	
	public void initAudioSettings(SoundTrack backGroundMusic) {
		String audio_background = iniConfigFileParser.get(PREFERENCES_AUDIO_BACKGROUND);
		String audio_events = iniConfigFileParser.get(PREFERENCES_AUDIO_EVENTS);
		AUDIO_BACKGROUND = true;
		AUDIO_EVENTS = true;
		
		//audio is on unless the preference is explicitly "FALSE"
		if (!audio_background.equals(IniConfigFileParser.UNKNOWN) && !audio_background.toUpperCase().equals("TRUE")) {
			if (audio_background.toUpperCase().equals("FALSE")) {
				AUDIO_BACKGROUND = false;
				stopAudio(true, false);
			}//end if
		}
		else {
			AUDIO_BACKGROUND = true;
			startAudio(true, false);
		}//end if
		
		// Same rule as the background setting, applied to event sounds.
		if (!audio_events.equals(IniConfigFileParser.UNKNOWN) && !audio_events.toUpperCase().equals("TRUE")) {
			if (audio_events.toUpperCase().equals("FALSE")) {
				AUDIO_EVENTS = false;
				stopAudio(false, true);
			}//end if
		}
		else {
			AUDIO_EVENTS = true;
			startAudio(false, true);
		}//end if
	}//end method initAudioSettings
	
	
	
	/**
	 * An existing player is only resumed; a new background player loops its playlist and gets the
	 * background track queued once, at creation only.
	 */
	public void startAudio(boolean backGround, boolean soundEffects) {
		if (backGround) {
			if (soundBackGroundPlayer != null) {
				soundBackGroundPlayer.play();
			}
			else {
				soundBackGroundPlayer = new SoundPlayer(false, this);
				soundBackGroundPlayer.systemTick = 1000L;
				soundBackGroundPlayer.setLoopOnPlayList(true);
				soundBackGroundPlayer.play();
				if (backGroundMusic != null) {
					soundBackGroundPlayer.playSound(backGroundMusic);
				}//end if
			}//end if
		}//end if
		if (soundEffects) {
			if (soundEventPlayer != null) {
				soundEventPlayer.play();
			}
			else {
				soundEventPlayer = new SoundPlayer(true, this);
				soundEventPlayer.systemTick = 500L;
				soundEventPlayer.play();
			}//end if
		}//end if
	}//end method startAudio
	
	
	
	public void stopAudio(boolean backGround, boolean soundEffects) {
		// Does nothing for a player that was never created.
		if (backGround && soundBackGroundPlayer != null) {
			soundBackGroundPlayer.stopAndPause();
		}//end if
		if (soundEffects && soundEventPlayer != null) {
			soundEventPlayer.stopAndPause();
		}//end if
	}//end method stopAudio
	
	
	
	public void paint(JPanelDrawArea drawPanel) {
		// A pending message takes precedence: the splash image becomes the dialogue background
		// instead of being drawn alone.
		if (splashScreenMsg != null) {
			paintDialogue(drawPanel, splashScreenMsg_ROW, splashScreenMsg_COL, splashScreenMsg_W, splashScreenMsg_H,
					splashScreenMsg, splashScreen);
		}
		else if (splashScreen != null) {
			paintImageOnTop(drawPanel, splashScreenMsg_ROW, splashScreenMsg_COL, splashScreen);
		}//end if
	}//end method paint
	
	
	
	public void paintDialogue(JPanelDrawArea drawPanel, int row, int col, int w, int h, String msg) {
		paintDialogue(drawPanel, row, col, w, h, msg, null);
	}//end method paintDialogue
	
	
	
	public void paintDialogue(JPanelDrawArea drawPanel, int row, int col, int w, int h, String msg, Drawable bckImage) {
		Vector objectsToDraw = drawPanel.getObjectsToDraw_FifthLayer();
		String[] msgArray = AutomaticTextParser.splitAlsoBlankToken(msg, "\n");
		
		// Pixel offset of the text below the dialogue top: 55 normally, 35 for dialogues under 5
		// rows high.
		int LABELOFFSET = 55;
		if (h < 5) {
			LABELOFFSET = 35;
		}//end if
		
		if (bckImage != null) {
			// Grid to pixels: column gives x and row gives y, e.g. col 2 with GRANULARITY 50 is x
			// = 100.
			Object[] imageObject = {bckImage, new Integer(GRANULARITY * col), new Integer(GRANULARITY * row)};
			objectsToDraw.add(imageObject);
		}//end if
		
		String messageToDisplay = "";
		int startIndex = 0;
		if (bckImage != null) {
			// Paging applies only with a background image; a stored index past the last row wraps
			// back to the first row.
			if (splashScreenMsg_rowIndex >= msgArray.length) {
				splashScreenMsg_rowIndex = 0;
			}//end if
			startIndex = splashScreenMsg_rowIndex;
		}//end if
		
		//show at most one page of rows starting from startIndex
		for (int i = startIndex; i < msgArray.length; i++) {
			messageToDisplay = messageToDisplay + msgArray[i] + "\n";
			// Stops once i - startIndex reaches pageRows, so pageRows + 1 rows are shown, e.g.
			// pageRows 21 from row 0 shows rows 0 to 21; pageRows 0 means no page limit.
			if (splashScreenMsg_pageRows > 0 && i - startIndex >= splashScreenMsg_pageRows) {
				i = msgArray.length;
			}//end if
		}//end for
		
		DrawableLabel label = new DrawableLabel(messageToDisplay);
		label.setLocation(GRANULARITY * col + 5, GRANULARITY * row + LABELOFFSET);
		label.setColor(Color.BLACK);
		objectsToDraw.add(label);
		
		// The outline rectangle is drawn only when there is no background image.
		if (bckImage == null) {
			Rectangle rectangle = new Rectangle(GRANULARITY * col, GRANULARITY * row, GRANULARITY * w, GRANULARITY * h);
			objectsToDraw.add(rectangle);
		}//end if
		
		drawPanel.setImageDrawNeedFullUpdate(true);
	}//end method paintDialogue
	
	
	
	public void scrollDownDialogue() {
		// Scrolls by one fifth of a page, e.g. 21 rows per page advances 4 rows; fewer than 5 rows
		// per page means no scroll.
		splashScreenMsg_rowIndex += splashScreenMsg_pageRows / 5;
	}//end method scrollDownDialogue
	
	
	
	public void paintImage(JPanelDrawArea drawPanel, int row, int col, Drawable bckImage) {
		Vector objectsToDraw = drawPanel.getObjectsToDraw();
		if (bckImage != null) {
			Object[] imageObject = {bckImage, new Integer(GRANULARITY * col), new Integer(GRANULARITY * row)};
			objectsToDraw.add(imageObject);
			drawPanel.setImageDrawNeedFullUpdate(true);
		}//end if
	}//end method paintImage
	
	
	
	public void paintImageOnTop(JPanelDrawArea drawPanel, int row, int col, Drawable bckImage) {
		Vector objectsToDraw = drawPanel.getObjectsToDraw_FifthLayer();
		if (bckImage != null) {
			Object[] imageObject = {bckImage, new Integer(GRANULARITY * col), new Integer(GRANULARITY * row)};
			objectsToDraw.add(imageObject);
			drawPanel.setImageDrawNeedFullUpdate(true);
		}//end if
	}//end method paintImageOnTop
	
	
	
	public void splashScreen(Object splashImage) {
		DefaultScreen actualScreen = (DefaultScreen) getScreen();
		// When the current screen is not the draw panel, the image is also shown in an alert
		// window.
		if (actualScreen != null && actualScreen != drawPanel) {
			alertWindow(null, (Drawable) splashImage);
		}//end if
		
		splashScreen = (Drawable) splashImage;
		// Clearing the message makes paint draw the image alone.
		splashScreenMsg = null;
		
		if (splashImage != null) {
			//center the image on the screen grid
			splashScreenMsg_H = Viewer.getHeight(splashImage) / GRANULARITY;
			splashScreenMsg_W = Viewer.getWidth(splashImage) / GRANULARITY;
			// Centres the image on the screen grid: screen_H 10 and a 200 px high image give H 4
			// and ROW 10/2 - 4/2 = 3.
			splashScreenMsg_ROW = screen_H / 2 - splashScreenMsg_H / 2;
			splashScreenMsg_COL = screen_W / 2 - splashScreenMsg_W / 2;
			// If either coordinate would be negative, both are reset to the top-left cell.
			if (splashScreenMsg_ROW < 0 || splashScreenMsg_COL < 0) {
				splashScreenMsg_ROW = 0;
				splashScreenMsg_COL = 0;
			}//end if
			splashScreenMsg_ROWpx = SimpleMap.convertGridCoords(splashScreenMsg_ROW, GRANULARITY, 1);
			splashScreenMsg_COLpx = SimpleMap.convertGridCoords(splashScreenMsg_COL, GRANULARITY, 1);
		}//end if
		
		// Paging is reset; pageRows 0 removes the page limit in paintDialogue.
		splashScreenMsg_rowIndex = 0;
		splashScreenMsg_pageRows = 0;
	}//end method splashScreen
	
	
	
	public void splashScreenMessage(Object splashImage, String msg) {
		if (splashImage == null) {
			alertWindow(msg);
		}
		else {
			//chars per row and rows per page depend on the font size
			switch (SCREEN_FONT_SIZE) {
				case 12:
					SPLASHDIALOG_MAXROWCHARS = 63;
					splashScreenMsg_pageRows = 31;
					break;
				case 14:
					SPLASHDIALOG_MAXROWCHARS = 55;
					splashScreenMsg_pageRows = 27;
					break;
				case 16:
					SPLASHDIALOG_MAXROWCHARS = 50;
					splashScreenMsg_pageRows = 24;
					break;
				case 18:
					SPLASHDIALOG_MAXROWCHARS = 45;
					splashScreenMsg_pageRows = 21;
					break;
				default:
					break;
			}//end switch
			
			splashScreen = (Drawable) splashImage;
			// The message is wrapped at SPLASHDIALOG_MAXROWCHARS characters per row.
			splashScreenMsg = AutomaticTextParser.formatStringContent(msg, SPLASHDIALOG_MAXROWCHARS);
			
			if (splashImage != null) {
				splashScreenMsg_H = Viewer.getHeight(splashImage) / GRANULARITY;
				splashScreenMsg_W = Viewer.getWidth(splashImage) / GRANULARITY;
				splashScreenMsg_ROW = screen_H / 2 - splashScreenMsg_H / 2;
				splashScreenMsg_COL = screen_W / 2 - splashScreenMsg_W / 2;
				// Unlike splashScreen, an image that does not fit starts at cell (1, 1).
				if (splashScreenMsg_ROW < 0 || splashScreenMsg_COL < 0) {
					splashScreenMsg_ROW = 1;
					splashScreenMsg_COL = 1;
				}//end if
				splashScreenMsg_ROWpx = SimpleMap.convertGridCoords(splashScreenMsg_ROW, GRANULARITY, 1);
				splashScreenMsg_COLpx = SimpleMap.convertGridCoords(splashScreenMsg_COL, GRANULARITY, 1);
				int rowHeight = (int) (SCREEN_FONT_SIZE * 1.8);
				splashScreenMsg_rowIndex = 0;
			}//end if
		}//end if
	}//end method splashScreenMessage
	
	
	
	/**
	 * Tables already loaded are kept; otherwise they are read from the stored preferences.
	 */
	public void showAllOfFame(String backImagePath, String addHeaderMsg) {
		NetGameSession.loadGameNetworkData();
		
		if (SimpleGameSession.gameScoresGlobal == null) {
			String gameScoreStr = VideoGameBL.iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_BEST_GAMESCORES);
			if (gameScoreStr != IniConfigFileParser.UNKNOWN) {
				SimpleGameSession.gameScoresGlobal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);
			}//end if
			// If nothing was loaded, a 0x0 table is used so the table is never left null.
			if (SimpleGameSession.gameScoresGlobal == null) {
				int[] dimensions = {0, 0};
				SimpleGameSession.gameScoresGlobal = (String[][]) Array.newInstance(String.class, dimensions);
			}//end if
		}//end if
		
		if (SimpleGameSession.gamePlayerRankingGlobal == null) {
			String gameScoreStr = VideoGameBL.iniConfigFileParser.get(PREFERENCES_BEST_PLAYERRANKING);
			if (gameScoreStr != IniConfigFileParser.UNKNOWN) {
				SimpleGameSession.gamePlayerRankingGlobal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);
			}//end if
			// Same fallback to an empty 0x0 table for the player ranking.
			if (SimpleGameSession.gamePlayerRankingGlobal == null) {
				int[] dimensions = {0, 0};
				SimpleGameSession.gamePlayerRankingGlobal = (String[][]) Array.newInstance(String.class, dimensions);
			}//end if
		}//end if
	}//end method showAllOfFame
	
	
	
	public void showNetworkGameList() {}
	
	
	
	@Override
	public void showCopyright() {
		splashScreenMessage(IMAGE_DIALOGUEBIG_BACK_OBJ, APPLICATION_COPYRIGHT);
	}//end method showCopyright
	
	
	
	
	public static Drawable retrieveGuiImage(String id) {
		Drawable resultImg = null;
		
		// Ids are upper-cased before lookup, so callers may use any case; an empty id returns null
		// without a debug message.
		GuiTreeNodeXMLObject obj = retrieveGuiObj(id.toUpperCase());

		if (obj != null) {
			resultImg = (Drawable) obj.getObjectElem();
		}
		else {
			if (id.length() > 0) {
				debugPrint("VideoGameBL", "retrieveGuiImage not found:" + "id=" + id + " obj=" + obj);
			}
			//else null image
		}

		
		return resultImg;
	}//end method retrieveGuiImage
	
	

	public static String retrieveGuiImagePath(String id) {
		String resultPath = null;
		
		// Paths are stored under the upper-cased id plus "_PATH".
		GuiTreeNodeXMLObject obj = retrieveGuiObj(id.toUpperCase() + "_PATH");

		if (obj != null) {
			resultPath = (String) obj.getObjectElem();
		}//end if
		
		return resultPath;
	}//end method retrieveGuiImagePath
	
	
	

	public static Drawable[] retrieveGuiImageArray(String id) {
		Drawable[] resultImgArr = null;
		
		GuiTreeNodeXMLObject obj = retrieveGuiObj(id.toUpperCase());

		if (obj != null) {
			resultImgArr = (Drawable[]) obj.getObjectElem();
		}//end if
		
		return resultImgArr;
	}//end method retrieveGuiImageArray
	
	

	public static String[] retrieveGuiImageArrayPath(String id) {
		String[] resultArrPath =null;
		
		GuiTreeNodeXMLObject obj = retrieveGuiObj(id.toUpperCase() + "_PATH");

		if (obj != null) {
			resultArrPath = (String[]) obj.getObjectElem();
		}//end if
		
		return resultArrPath;
	}//end method retrieveGuiImageArrayPath
	
	
	/**
	 * retrieve a 2D array of gui images
	 * @param id
	 * @return the images, or null if not found
	 */
	public static Drawable[][] retrieveGuiImageArray2D(String id) {
		Drawable[][] resultImgArr = null;
		
		GuiTreeNodeXMLObject obj = retrieveGuiObj(id.toUpperCase());

		if (obj != null) {
			resultImgArr = (Drawable[][]) obj.getObjectElem();
		}//end if
		
		return resultImgArr;
	}//end method retrieveGuiImageArray2D
	
	

	public static SoundTrack retrieveGuiSound(String id) {
		SoundTrack resultObj = null;
		
		GuiTreeNodeXMLObject obj = retrieveGuiObj(id.toUpperCase());

		if (obj != null) {
			resultObj = (SoundTrack) obj.getObjectElem();
		}//end if
		
		return resultObj;
	}//end method retrieveGuiSound


	
	
	
	
	public Element readXMLFile(String file) {
		if (DEBUG) 
			debugPrint("VideoGameBL","VideoGameBL::readXMLFile");
		
		Element rootXMLElement = null;
		
		try {
			rootXMLElement = SimpleXMLParser.readDocGetRoot(file,USEXMLDTDVALIDATION,this);
		}
		catch (Exception e) {
			// On failure an alert is shown and null is returned.
			alertWindow(e.toString());//this is a GUI dialog
		}//end try-catch
		
		return rootXMLElement;
	}//end method readXMLFile
	
	
	
	
	 
	/**
	 * loads the images listed in the children of guiElem (optionally scaled) and stores them with their paths
	 * @param guiElem
	 * @return table of [name, content] for each child
	 */
	protected static String[][] storeImageArrayInLocalTables(Element guiElem) {
		// One output row per child element, holding [name attribute, text content].
		if (ApplicationBusinessLogic.DEBUG)
			System.out.println("VideoGameBL::storeImageArrayInLocalTables");
		
	    //2d table for output
	    int[] dimensions = new int[2];
		String data[][] = null;
		
		List FirstLevelList = SimpleXMLElement.getChildren(guiElem);
		dimensions[0] = FirstLevelList.size();
		dimensions[1] = 2;//name,content
		data = (String[][]) Array.newInstance(String.class,dimensions);
		
		//general info for images
		String[] dataScale= null;
		Element stringElem;
		
		
		if (FirstLevelList != null) {
			for (int i = 0; i < FirstLevelList.size(); i++) {
				stringElem = (Element) FirstLevelList.get(i);
				
				//get attribute-image names
				if ( (SimpleXMLElement.getAttribute(stringElem,XMLTAG_ATTRIBUTE_NAME)!= null)) {
					data[i][0] = SimpleXMLElement.getAttributeValue(stringElem,XMLTAG_ATTRIBUTE_NAME);

				}//end if
				
				//get content (the images filenames are always here)
				data[i][1] = SimpleXMLElement.getText(stringElem);
				
				
				// -1 means no scaling; scaleTo must hold two integers separated by ";", e.g.
				// "100;50", or parseInt throws.
				int scaleWidth=-1;int scaleHeight=-1;
				//get scale image constraint
				if ((SimpleXMLElement.getAttribute(stringElem,XMLATTRIBUTE_scaleTo)!= null)) {
					dataScale = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(stringElem,XMLATTRIBUTE_scaleTo),";");
					scaleWidth = Integer.parseInt(dataScale[0]);
					scaleHeight = Integer.parseInt(dataScale[1]);
				}//end if
				
				
				//names containing "[]" are arrays of images: only the path is stored
				if (data[i][0].indexOf("[]") != -1) {
					//store path
					storeObjInLocalTables(data[i][1],data[i][0] + "_PATH");
				}//end if
				else {
					//single element of image
					
					
					//get value
					if (data[i][1].indexOf(";")==-1) {
						Drawable img = Viewer.getImage(data[i][1]);
						
						if (scaleWidth!=-1) {
							img = Viewer.getScaledInstance(img,scaleWidth, scaleHeight);
						}//end if
						
						
						//get value loaded to memory
						if (img != null) {
							//store
							storeObjInLocalTables(img,data[i][0]);
							storeObjInLocalTables(data[i][1],data[i][0]+"_PATH");
						}//end if
					}//end if
					else {
						//animation: filenames separated by ";"
						String[] animImage = AutomaticTextParser.split(data[i][1],";");
						Drawable[] animImageArray = new Drawable[animImage.length];
						
						for (int j=0;j<animImage.length;j++) {
							//get value
							animImageArray[j] = Viewer.getImage(animImage[j]);
							// Each frame is scaled to the same size.
							if (scaleWidth != -1) {
								animImageArray[j] = Viewer.getScaledInstance(animImageArray[j], scaleWidth, scaleHeight);
							}//end if
						}//end loop
						
						//store
						storeObjInLocalTables(animImageArray,data[i][0]);
						storeObjInLocalTables(animImage,data[i][0]+"_PATH");
					}//end if
					
				}//end if
			
			}//end for
		}//end if
		
		return data;
	}//end method storeImageArrayInLocalTables
	
	
	
	
	
	
	/**
	 * @param guiElem XMLElement
	 * @return table of [name, content] for each child
	 */
	protected static String[][] storeSoundsArrayInLocalTables(Element guiElem) {
		//2d table for output
	    int[] dimensions = new int[2];
		String data[][] = null;
		
		List FirstLevelList = SimpleXMLElement.getChildren(guiElem);
		dimensions[0] = FirstLevelList.size();
		dimensions[1] = 2;//name,content
		data = (String[][]) Array.newInstance(String.class,dimensions);
		
		Element stringElem;
		SoundTrack sound;
		
		if (FirstLevelList != null) {
			for (int i = 0; i < FirstLevelList.size(); i++) {
				stringElem = (Element) FirstLevelList.get(i);
				
				//get attribute name
				if ( (SimpleXMLElement.getAttribute(stringElem,XMLTAG_ATTRIBUTE_NAME)!= null)) {
					data[i][0] = SimpleXMLElement.getAttributeValue(stringElem,XMLTAG_ATTRIBUTE_NAME);

				}//end if
				
				
				//get content (the sound filenames are always here)
				data[i][1] = SimpleXMLElement.getText(stringElem);
				
				// The loaded sound is stored under the element's name attribute.
				sound = AssetStoreManager.loadSoundTrack(data[i][1],false);
				
				//store
				storeObjInLocalTables(sound,data[i][0]);
			}//end for
		}//end if
		
		return data;
	}//end method storeSoundsArrayInLocalTables
	
	
	
	
	
	/**
	 * Returns the unit whose image covers the selected grid cell, choosing the highest
	 * paintedZOrder among overlapping ones; returns null if none covers it.
	 */
	public SimpleUnit getUnitSelectedBetweenOverlappingInScreen(int actualRow,int screenRows,int actualCol,int screenCols,int GRANULARITY_MAP,int selectedRow,int selectedCol) {
		SimpleUnit resultUnit;
		
		SimpleUnit ovelapUnit;
		Vector simpleOverlappingUnits = gameSession.getMap().getUnitsInScreen(actualRow, screenRows, actualCol, screenCols,false);
		int row,col;
		int colWidth,rowHeight;
		resultUnit=null;
		for (int i=0;i<simpleOverlappingUnits.size();i++) {
			//get unit at left on the screen
			ovelapUnit = (SimpleUnit)simpleOverlappingUnits.get(i);
			colWidth =(ovelapUnit.getImageWidth()/GRANULARITY_MAP);
			rowHeight = (ovelapUnit.getImageHeight()/GRANULARITY_MAP);
			
			// The unit location is the image centre: a 100x150 px image with GRANULARITY_MAP 50
			// covers 2x3 cells, and at row 10, col 5 its top-left cell is row 9, col 4.
			row = (int)(ovelapUnit.getLoc().getRow()-(rowHeight/2));
			col = (int)(ovelapUnit.getLoc().getCol()-(colWidth/2));

			//keep the selected unit with the highest painted z-order
			if (JPanelDrawArea.isPositionInsideSquare(selectedCol, selectedRow,col,row,colWidth,rowHeight)) {
				// Strict comparison: on equal z-order the unit found first is kept.
				if (resultUnit==null||ovelapUnit.paintedZOrder > resultUnit.paintedZOrder) {
					resultUnit = ovelapUnit;
				}//end if
			}//end if
		}//end loop
		
		return resultUnit;
	}//end method getUnitSelectedBetweenOverlappingInScreen
	
	
	
	
	
	public void clock(){}
	
	public void clockAnimCycle(int animIteration){}
	
	public void clockNetwork(){}
	
	
	
	/**
	 * Changes only the backend thread tick; the network thread keeps its own.
	 */
	public void setSystemTick(long value) {
		this.VGbackendThread.setSystemTick(value);
	}//end method
	
	
	
	@Override
	public void resume() {
		if (DEBUG == true) 
			debugPrint("VideoGameBL", "resume()");
		
		// The draw panel is resumed before the superclass resume.
		if (this.drawPanel != null) {
			this.drawPanel.resume();
		}//end if
		
		super.resume();
	}

	
	
	@Override
	protected void onResumeHandler(Screen fromScreen, Screen toScreen) {
		if (DEBUG == true) 
			debugPrint("VideoGameBL", "onResumeHandler ");
	}


	
	@Override
	public void execOptionMenu(int index) {
		if (DEBUG == true) 
			debugPrint("VideoGameBL", "execOptionMenu ");
	}
	
	public void execOptionMenuOnSimpleUnit(String action){
	}
	
	
	
	public void execTutorialMode(boolean mode){}
	
	
	
	public void execZoom(char zoomChar){}
	
	
	public void execZoom(float value){}
	
	
	public void resetSelection() {
	}
	
	
	public void onError(Exception e) {
		// Forcing DEBUG on makes the check below always pass, so the trace is recorded and appears
		// in the error log screen.
		ApplicationBusinessLogic.DEBUG = true;
		System.out.println(e);
		e.printStackTrace();

		//get stack trace as String
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);

		String gameDetails="";
		if (DEBUG == true) {
			debugPrint("VideoGameBL",gameDetails + "\n" +
					e.toString() + "\n" + sw.toString());
		}//end if

		// Replaces whatever screen is current with the collected debug messages.
		setScreen(new TextReaderScreen(this, "ERROR log:", debugPrintGetMessages()));
	}//end method onError
	
	
	
	/**
	 * Logs like onError(Exception) but leaves the screen unchanged and returns the exception text.
	 */
	public String onError(Exception e,boolean viewLog) {
		String messageResultStr;
		
		ApplicationBusinessLogic.DEBUG = true;
		System.out.println(e);
		e.printStackTrace();

		//get stack trace as String
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);

		String gameDetails="";
		if (DEBUG == true) {
			debugPrint("VideoGameBL",gameDetails + "\n" +
					e.toString() + "\n" + sw.toString());
		}//end if

		messageResultStr = e.toString();

		return messageResultStr;
	}//end method onError
	
	
}//end class VideoGameBL
