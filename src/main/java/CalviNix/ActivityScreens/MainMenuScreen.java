/*
 * Main menu screen. It draws a full-screen background on a fixed-resolution canvas and lays the
 * stage's button row over it. Each button press becomes an option code that is handed to
 * game.execOptionMenu. buildUI creates the buttons on the first call and on later calls only
 * rebuilds their images into table_3. The editor button exists only when its image file is
 * present, and SHOW_EDITOR records this so that rebuilds and presses agree. After show, the screen
 * stays black for the first second.
 */
package CalviNix.ActivityScreens;

import CalviNix.AssetStoreManager;
import CalviNix.Canvas;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.JButton;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class MainMenuScreen extends DefaultScreen {
	Drawable backgroundMainMenuImage;
	JButton newGame;
	JButton networkGame;
	JButton hallOfFame;
	JButton musicOnOff;
	JButton help;
	JButton settings;
	JButton editorGame;
	
	Canvas spriteBatch;
	float time = 0;
	
	/**
	 * -1 means no choice has been made yet; it is reset on every buildUI.
	 */
	int changeToScreen=-1;
	
	/**
	 * The field is static, so every instance of this screen shares the last result of the
	 * editor-image check.
	 */
	public static boolean SHOW_EDITOR=false;

	/* constructor */
	public MainMenuScreen(final VideoGameBL g) {
		super(g);
						
		buildUI();
	}
	
	public void buildUI() {
		super.buildUI();
		
		changeToScreen=-1;
		
		// A null background marks the first build.
		if (backgroundMainMenuImage==null) {
			backgroundMainMenuImage = Viewer.getImage("images/SCREEN/background.png");
			
			//create sprite batch and viewport
			spriteBatch = new Canvas();
			// The projection is fixed to the fixed-resolution size, so the background is drawn in
			// those units whatever the window size.
			spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, width_ViewportFixedRes, height_ViewportFixedRes);
			
			// MENU to CHOSE OPTION:
			// change BACK BUTTON to menu buttons
			drawBackButton=false;
			// table_3 is emptied, detached and added again spanning 3 columns at height 150, so
			// that it holds the menu buttons in place of the back button.
			table_3.clearChildren();
			table.removeActor(table_3);
			table.add(table_3).height(150).colspan(3).center();
		
			newGame = new JButton(game, this);
			newGame.build("newGame", "images/UI/Button_NewGame_150.png", table_3);
			networkGame = new JButton(game, this);
			networkGame.build("networkGame", "images/UI/Button_NetworkGame_150.png", table_3);
			hallOfFame = new JButton(game, this);
			hallOfFame.build("hallOfFame", "images/UI/Button_HallOfFame_150.png", table_3);
			// Whether the editor button appears depends only on whether its image file exists.
			if (AssetStoreManager.existFile("images/UI/Button_Editor_150.png",false)) {
				SHOW_EDITOR=true;
				editorGame = new JButton(game, this);
				editorGame.build("editorGame", "images/UI/Button_Editor_150.png", table_3);
			}
			else
				SHOW_EDITOR=false;
			musicOnOff = new JButton(game, this);
			musicOnOff.build("musicOnOff", "images/UI/Button_Music_150.png", table_3);
			help = new JButton(game, this);
			help.build("help", "images/UI/Button_Help_150.png", table_3);
			settings = new JButton(game, this);
			settings.build("settings", "images/UI/Button_Settings_150.png", table_3);
		}
		else { // rebuild the only button image, with a different size
			newGame.build("newGame", "images/UI/Button_NewGame_150.png", table_3);
			networkGame.build("networkGame", "images/UI/Button_NetworkGame_150.png", table_3);
			hallOfFame.build("hallOfFame", "images/UI/Button_HallOfFame_150.png", table_3);
			// editorGame is rebuilt only when it was created on the first build.
			if (SHOW_EDITOR)
				editorGame.build("editorGame", "images/UI/Button_Editor_150.png", table_3);
			musicOnOff.build("musicOnOff", "images/UI/Button_Music_150.png", table_3);
			help.build("help", "images/UI/Button_Help_150.png", table_3);
			settings.build("settings", "images/UI/Button_Settings_150.png", table_3);
		}
		
	}

	/** Called when this screen becomes the current screen for a Game. */

	public void show() {
		super.show();
		
		time=0;
	}

	/** Called when the screen should render itself. */

	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The step is capped at 0.06 s, so a 0.5 s stall advances time and the stage by only 0.06.
		// The one-second wait therefore takes at least 17 frames: 16 frames reach 0.96 s and 17
		// reach 1.02 s.
		float deltaInc=Math.min(0.06f,Gdx.graphics.getDeltaTime());
		
		time+=deltaInc;
		
		// Returning after the clear leaves the screen black.
		if (time<1) return; // draw nothing during the first second
		
		//draw background image using spriteBatch and viewport
		spriteBatch.begin();
		drawDrawableOnPosition(spriteBatch, backgroundMainMenuImage, 0,0);

		spriteBatch.end();
		
		// Overlay UI
		stage.act(deltaInc);
		stage.draw();
		
		// The fade is drawn last, on top of the stage.
		fadeOutEffect();
	}
	
	public void buttonTouchDown (InputEvent event, Actor actor, int buttonId) {
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("buttonTouchDown :"+buttonId);
		// The default is NOTHING, so a press on an unlisted actor still calls execOptionMenu, with
		// NOTHING.
		changeToScreen=game.EXEC_OPTIONMENU_NOTHING;
		if (actor==musicOnOff) {
			// The music button only calls stopAudio(true,false) and does not change screen.
			game.stopAudio(true,false);
		    changeToScreen=game.EXEC_OPTIONMENU_NOTHING;
		} 
		else if (actor==help) {
		    changeToScreen=game.EXEC_OPTIONMENU_HELP;
		} 
		else if (actor==settings) {
		    changeToScreen=game.EXEC_OPTIONMENU_SETTINGS;
		} 
		else if (actor==newGame) {
			changeToScreen=game.EXEC_OPTIONMENU_MAINAPP;
		}
		else if (actor==networkGame) {
			changeToScreen=game.EXEC_OPTIONMENU_NETWORKAPP;
		}
		else if (actor==hallOfFame) {
			changeToScreen=game.EXEC_OPTIONMENU_HALLOFFAME;
		}
		else if (actor==editorGame && SHOW_EDITOR) {
			changeToScreen=game.EXEC_OPTIONMENU_EDITOR;
		}

		game.execOptionMenu(changeToScreen);
	}
}
