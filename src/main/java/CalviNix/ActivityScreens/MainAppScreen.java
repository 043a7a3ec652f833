/*
 * A game screen that forwards libGDX touch, key and resize notifications to the VideoGameBL
 * object, after mapping touch coordinates through the parent's zoom scaling. The constructor sets
 * SAME_RES_FOR_ALL_DEVICES before calling buildUI, which creates the animation Stage and the
 * SpriteBatch together on its first call; dispose releases and clears both. In editor mode the
 * back action only opens a confirmation dialog tagged with backButton, and handle() finishes the
 * exit when that dialog's YES button fires. render only runs the fade effect, unless
 * disableFadeOutEffect is set.
 */
package CalviNix.ActivityScreens;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class MainAppScreen extends DefaultScreen {
	protected SpriteBatch gameBatch;
	public Stage stageForAnimation;
	
	double startTime = 0;
	public boolean disableFadeOutEffect = false;
	Sprite blackFade;
	
	/**
	 * Click codes; they share the values 0 to 2 with the touch codes below, so the two sets must
	 * not be mixed.
	 */
	public static int ONCLICK_BUTTON_LEFT=0;
	public static int ONCLICK_BUTTON_RIGHT=1;
	public static int ONCLICK_DOUBLECLICK=2;
	/**
	 * Touch codes passed as the last argument of game.onTouch: 0 down, 1 up, 2 move.
	 */
	public static int ONTOUCH_ACTION_DOWN=0;
	public static int ONTOUCH_ACTION_UP=1;
	public static int ONTOUCH_ACTION_MOVE=2;

	/* constructor */
	public MainAppScreen(final VideoGameBL g) {
		super(g);
		
		SAME_RES_FOR_ALL_DEVICES = false;
		buildUI();
	}
	
	public void buildUI() {
		super.buildUI();
		
		// Stage and batch are created together and only once, so a repeated buildUI call keeps the
		// existing ones; gameBatch is non-null whenever stageForAnimation is, until dispose.
		if (stageForAnimation == null) {
			// get the viewport that is responsible for calculating the correct world area
			stageForAnimation = new Stage(viewport);
			gameBatch=new SpriteBatch();
		}
	}
	
    @Override
    public void back() {
        // Exiting from the editor is deferred: the selection is cleared and a dialog is raised for
        // backButton, and super.back() runs later in handle() only if the user answers YES.
        if (game.GAME_EDITOR) {
        	game.resetSelection();
        	alertWindow_WaitForUserAnswer("Confirm to exit the game?\nAll not saved changes will be lost.",backButton);
        }
        else {
        	super.back();
        }
    }
    
    public boolean handle (Event e){
    	// Only change events count, and only while the pending dialog was asked for backButton, so
    	// answers to other dialogs pass through untouched; false leaves the event unconsumed.
    	if (ChangeListener.ChangeEvent.class.isInstance(e) && dialog_WaitForUserAnswer_ActorAskedAnswer==backButton) { // user has clicked dialog window buttons
			if (e.getListenerActor()==dialog_WaitForUserAnswer_YES)
				super.back();
			else if (e.getListenerActor()==dialog_WaitForUserAnswer_NO) {
			}
		}
		
		return false;
	}


	/** Called when this screen becomes the current screen for a Game. */
	public void show() {
		super.show();
		
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("GameScreen","show()");
		
		if (game.activateTutorialHelp) {
			game.execTutorialMode(true);
		}
	}

	public void resize(int widthParam, int heightParam) {
		boolean resolutionChanged=false;
		
		// Work is skipped when the requested size equals the stored viewport size, e.g. a second
		// 800x480 call right after an 800x480 resize does nothing.
		if (width_Viewport!=widthParam || 
			height_Viewport!=heightParam) {
			resolutionChanged=true;
		}
		if (resolutionChanged) {
			super.resize(widthParam, heightParam);
			if (DEBUG_LIBGDX) VideoGameBL.debugPrint("MainAppScreen","Calling resize "+widthParam+"x"+heightParam);
			game.onResize(widthParam, heightParam);
			// Copying the camera's combined matrix after the parent resize makes gameBatch draw in
			// the same coordinates as the camera.
			gameBatch.getProjectionMatrix().set(cam.combined);
		}
	}


	public void resizeViewport(int w, int h) {
		boolean resolutionChanged=false;
		
		if (width_Viewport!=w || 
			height_Viewport!=h) {
			resolutionChanged=true;
		}
		if (resolutionChanged) {
			if (DEBUG_LIBGDX) VideoGameBL.debugPrint("MainAppScreen","Calling resizeViewport "+w+"x"+h);
			// Same size check as resize, but the debug line is printed before the parent call.
			super.resizeViewport(w, h);
			game.onResize(w, h);
			gameBatch.getProjectionMatrix().set(cam.combined);
		}
	}


	@Override
	public void render(float delta) {
		// Nothing else is drawn here; only the fade effect runs.
		if (!disableFadeOutEffect)
			fadeOutEffect();
	}

	@Override
	public void hide() {
	}
	
	

	
	/* INPUT MANAGEMENT */
	
	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		// The parent sees the raw event first; the game then gets zoom-scaled coordinates, and
		// false lets other input processors see the touch too.
		super.touchDown(screenX, screenY, pointer, button);
		int touchEvent=ONTOUCH_ACTION_DOWN;
		int onClick;
		if (button==Input.Buttons.LEFT) { // left SHOOT
			onClick=ONCLICK_BUTTON_LEFT;
		}
		else if (button==Input.Buttons.RIGHT) {
			onClick=ONCLICK_BUTTON_LEFT;
		}
		
		// transform coordinates
		int x=scaleCoordXForZoom(screenX);
		int y=scaleCoordYForZoom(screenY);
		
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("MainAppScreen", "touchDown()  input "+ screenX+"x"+screenY+" -> "+x +"x"+y);		
		// The pointer index is passed through so the game can tell simultaneous touches apart.
		game.onTouch(x, y, pointer, touchEvent);
		return false;
	}

	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		super.touchUp(screenX, screenY, pointer, button);
		int touchEvent=ONTOUCH_ACTION_UP;
		
		// transform coordinates
		int x=scaleCoordXForZoom(screenX);
		int y=scaleCoordYForZoom(screenY);
		
		game.onTouch(x, y, pointer, touchEvent);
		return false;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		int touchEvent=ONTOUCH_ACTION_MOVE;
		// transform coordinates
		int x=scaleCoordXForZoom(screenX);
		// Drags use the same scaling as down and up, so all three events arrive in one coordinate
		// space.
		int y=scaleCoordYForZoom(screenY);
		
		game.onTouch(x, y, pointer, touchEvent);
		return false;
	}
	
	public boolean keyDown (int keycode) {
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("MainAppScreen", "keyDown "+keycode);		
		// The game gets the key first; the parent handles it only when the game does not consume
		// it.
		boolean res = game.keyDown(keycode);
		if (res)
			return true;
		else
			return super.keyDown(keycode);
	}
	
	
	
	public void dispose() {
		// dispose all assets:
		super.dispose();
		// Each field is nulled after disposal, so calling dispose twice skips what is already
		// released.
		if (stageForAnimation != null) {
			stageForAnimation.dispose();
			stageForAnimation = null;
		}
		if (gameBatch != null) {
			gameBatch.dispose();
			gameBatch = null;
		}
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("MainAppScreen","dispose!!");
	}


}
