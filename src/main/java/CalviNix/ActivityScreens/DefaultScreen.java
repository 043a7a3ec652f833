/*
 * Base libGDX screen that lays out a Scene2D stage as a grid of tables on a viewport with a fixed
 * logical resolution. It also routes input through a multiplexer (gesture detector, then this
 * screen, then the stage) and draws a black fade used to leave the screen. Its helpers convert
 * top-down coordinates to libGDX's bottom-up ones and queue timed action sequences for attack
 * animations. buildUI must run before show, render, resize or any helper, because they all use the
 * stage, viewport, camera, batches and fonts it creates. The skin and button images are static and
 * shared by every screen. back() only sets a flag, and fadeOutEffect later fades to black and
 * switches screens.
 */
package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Canvas;
import CalviNix.Drawable;
import CalviNix.DrawableLabel;
import CalviNix.DrawingImages.AnimatedDrawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.FontType;
import CalviNix.JButton;
import CalviNix.JPanelDrawArea;
import CalviNix.JPanelTextField;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The screen is its own lifecycle handler, gesture listener, raw input processor and dialog button
 * listener, so one object sees every kind of event. Hooks such as onSizeChanged, buttonTouchUp and
 * handle do nothing here and are meant to be overridden.
 */
public class DefaultScreen implements Screen , GestureDetector.GestureListener , InputProcessor , EventListener {

	/**
	 * Gates the debugPrint calls for lifecycle, resize and button events.
	 */
	public static boolean DEBUG_LIBGDX = false;
	
	/**
	 * Shared by all screens: the first buildUI of any instance loads the skin and button images
	 * and sets this to true. Nothing in this class resets it, so later screens and resumes skip
	 * the static loading block.
	 */
	public static boolean staticDefaultScreenInited = false;
	
	/**
	 * Logical resolution of 1280x720; with SAME_RES_FOR_ALL_DEVICES the viewport world size stays
	 * at this size whatever the window size is.
	 */
	public static int width_ViewportFixedRes = 1280;
	public static int height_ViewportFixedRes= 720; 

	//Device resolution, set in buildUI() and resize()
	public static int width_DeviceRes= -1;
	/**
	 * Stays -1 until the first buildUI; adjustCamToViewportSize and the scaleCoord methods read
	 * it.
	 */
	public static int height_DeviceRes= -1;
	
	public static int  ONCLICK_BUTTON_LEFT= 0;
	public static int  ONCLICK_BUTTON_RIGHT= 1;
	
	/**
	 * Width of the text fields, the same as JPanelTextField's.
	 */
	public static int DEFAULT_TEXTFIELDSIZE= JPanelTextField.DEFAULT_TEXTFIELDSIZE;
	
    /**
     * Either a StretchViewport or a FitViewport, created in buildUI; resize and
     * adjustCamToViewportSize use it without a null check.
     */
    protected Viewport viewport;
    
    // UI Groups partition......
    //
    //0_0    0_1   0_2
    //1_0    1_1   1_2
    //2_0    2_1   2_2       
    //3 (bottom)
    public Stage stage;
    /**
     * The root table fills the stage and holds three rows of up to three cells, then the bottom
     * row table_3.
     */
    protected Table table ;
    protected Table table_0_0 ;
    protected Table table_0_1 ;
    protected Table table_0_2 ;
    
    protected Table table_1_0 ;
    protected Table table_1_1 ;
    protected Table table_1_2 ;
    
    protected  Table table_2_0 ;
    protected Table table_2_1 ;
    protected  Table table_2_2 ;
    
    /**
     * Bottom row that spans every built column and holds the back button.
     */
    protected Table table_3 ;
    
    protected OrthographicCamera cam;
    
    /**
     * The gesture detector sees events first, then this screen, then the stage; the handlers here
     * return false, so each event goes on to the next.
     */
    public InputMultiplexer inputMultiplexer;
    
    /**
     * Static, so every screen uses the one skin loaded by the first buildUI.
     */
    public static Skin skin;
	
    /**
     * Logical size currently mapped onto the device; -1 until the first resize, which therefore
     * always counts as a change.
     */
    public int width_Viewport= -1;
    public int height_Viewport= -1;
    
    //Use the same fixed resolution on all devices
    public boolean SAME_RES_FOR_ALL_DEVICES= true;
    
    //Which columns of the UI table grid are built
	public boolean drawTable1Column= true;
	public boolean drawTable2Column= true;
	public boolean drawTable3Column= true;
	
    /**
     * Last message passed to alertWindow; touchDown clears it when it dismisses the dialog.
     */
    protected static String alertWindowMessage= null;
    
    /**
     * Loaded once in the static block of buildUI and shared by all screens.
     */
    protected static  Drawable buttonTemplate;  
    protected static  Drawable buttonCpuWorking;
	
    /**
     * Actor passed to alertWindow_WaitForUserAnswer, kept so the answer can be linked to whoever
     * asked.
     */
    protected Actor dialog_WaitForUserAnswer_ActorAskedAnswer;
    protected Label dialog_WaitForUserAnswer_Label;
    /**
     * Built on the first yes/no question and reused afterwards, with only the label text replaced.
     */
    protected Dialog dialog_WaitForUserAnswer;
    protected TextButton dialog_WaitForUserAnswer_YES;
    protected TextButton dialog_WaitForUserAnswer_NO;
	
	/**
	 * The shadow font refers to the same object as the main font.
	 */
	public FontType font_BigAnimation_black, font_main_black, font_mainShadow_black;
	
	/**
	 * Drawn by fadeOutEffect with its alpha set to fade.
	 */
	protected Sprite blackFade;
	
	protected VideoGameBL game;

	/**
	 * Uses a fixed 0..2 orthographic projection set in adjustCamToViewportSize, independent of the
	 * viewport size.
	 */
	protected Canvas fadeBatch;
	
	/**
	 * Projects with cam.combined, so it draws in logical viewport coordinates.
	 */
	protected Canvas screenDrawingBatch;
	
	/**
	 * When set, fadeOutEffect switches to this screen instead of the main menu.
	 */
	public DefaultScreen fromScreen;
	
    protected float time = 0f;
    
    /**
     * Alpha of the black overlay: 1 is fully black and 0 is fully transparent.
     */
    protected float fade = 1f;

    /**
     * Set by back() and cleared by show(); it decides whether fadeOutEffect fades in or out.
     */
    private boolean finished = false;

    /**
     * Read in buildUI; when false, backButton is never created.
     */
    public boolean drawBackButton= true;

    /**
     * The single alert dialog shared by both alertWindow variants.
     */
    protected Dialog dialog;
    
    protected JButton backButton;
    
    private GestureDetector gestureDetector;
    
    /**
     * Largest zoom step reached in the current gesture; touchUp resets it to 0 so the next gesture
     * starts counting again.
     */
    private int lastZoomDistanzeDelta = 0;
	
	/**
	 * Only stores the game and catches the Android back key; no UI exists until buildUI is called.
	 */
	public DefaultScreen(VideoGameBL game) {
		
		this.game = game;
		
        //Make our Game to listen the Android buttons Back
        Gdx.input.setCatchBackKey(true);
	}

    /**
     * Runs in two phases. A static block loads the shared resources once per process. A
     * per-instance block either builds the stage, the table grid and the batches (stage is null),
     * or reloads the fonts, fade texture and back button (stage already built, as after resume).
     */
    public void buildUI(){

    	// The flag is static, so only the first screen to call buildUI enters this block.
    	if(!staticDefaultScreenInited) {

        	if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"buildUI() STATIC RESOURCES ALLOCATION " +this.getClass().getName());

    		//On desktop, use the desktop display size in windowed mode
    		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) Gdx.graphics.setWindowedMode(Gdx.graphics.getDisplayMode().width,Gdx.graphics.getDisplayMode().height);

    		// Read after the optional windowed-mode switch, so the values reflect the new desktop
    		// window size.
    		width_DeviceRes=Gdx.graphics.getWidth();
    		height_DeviceRes=Gdx.graphics.getHeight();

        	//Libgdx Stage Scene2D Skin UI --------------------------------------------
    		if(skin==null) {
            	// The atlas supplies the regions that uiskin.json refers to; the default font is
            	// scaled 1.5x for the 1280x720 layout.
            	skin = new Skin(Gdx.files.internal("images/UI_SKINS/uiskin.json"),new TextureAtlas(Gdx.files.internal("images/UI_SKINS/uiskin.atlas")));
            	skin.getFont("default-font").getData().setScale(1.5f, 1.5f);
    		} else {

    			//RESUME AFTER PAUSE
        		if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"RELOAD ALL STATIC RESOURCES AFTER RESUME " +this.getClass().getName());

            	// The skin object already exists, so its definitions and regions are loaded into
            	// it again instead of building a new skin.
            	skin.load(Gdx.files.internal("images/UI_SKINS/uiskin.json"));
            	skin.addRegions(new TextureAtlas(Gdx.files.internal("images/UI_SKINS/uiskin.atlas")));
            	skin.getFont("default-font").getData().setScale(1.5f, 1.5f);
    			
    		}
    		
    		buttonTemplate=Viewer.getImage("images/UI/Button_Template_150.png");
    		buttonCpuWorking=Viewer.getImage(ApplicationBusinessLogic.IMAGESTR_CPU_WORKING);
    		
        	// Set last, so any failure above leaves the block to be retried on the next buildUI.
        	staticDefaultScreenInited=true;//ONLY ONCE 
    	} 
    	
    	// A null stage means this instance has not been built yet; otherwise the else branch only
    	// reloads resources.
    	if(stage == null) {
        cam = new OrthographicCamera();

        if(SAME_RES_FOR_ALL_DEVICES)
            viewport = new StretchViewport(width_ViewportFixedRes, height_ViewportFixedRes, cam);
        else
            viewport = new FitViewport(width_ViewportFixedRes, height_ViewportFixedRes, cam);
        
    	if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"buildUI() viewport init " +viewport.getClass().getName());
    	
        // The stage draws and takes input through the viewport, so its coordinates are logical,
        // not device pixels.
        stage = new Stage(viewport);
        
        gestureDetector = new GestureDetector(this);
        // The gesture detector is listed first so it can track pinches and zooms before the screen
        // and the stage see the raw touches.
        inputMultiplexer = new InputMultiplexer(gestureDetector, this, stage);

        // Installed now, and again in show() whenever this screen becomes active.
        Gdx.input.setInputProcessor(inputMultiplexer);
        //--------------------------------------------------		

 		table = new Table(skin);
		// All tables share the static skin, so buildUI needs that skin loaded first, which the
		// static block above ensures.
		table_0_0 = new Table(skin);
		table_0_1 = new Table(skin);
		table_0_2 = new Table(skin);

		table_1_0 = new Table(skin);
		table_1_1 = new Table(skin);
		table_1_2 = new Table(skin);

		table_2_0 = new Table(skin);
		table_2_1 = new Table(skin);
		table_2_2 = new Table(skin);

		table_3 = new Table(skin);

		// Makes the root table take the stage size, so expand().fill() cells split the 1280x720
		// world among them.
		table.setFillParent(true);
		
		//*****************//
		 if(drawTable1Column) 
			 table.add(table_0_0).expand().fill();
		 if(drawTable2Column) 
			 table.add(table_0_1).expand().fill();
		 if(drawTable3Column) 
			 table.add(table_0_2).expand().fill();
		 // Ends the first grid row; each row adds only the columns whose flags are true.
		 table.row();
		 
		//*****************//
		 if(drawTable1Column) 
			 table.add(table_1_0).expand().fill();
		 if(drawTable2Column)
			 table.add(table_1_1).expand().fill();
		 if(drawTable3Column) 
			 table.add(table_1_2).expand().fill();
		 table.row();
		 
		//*****************//
		 if(drawTable1Column) 
			 table.add(table_2_0).expand().fill();
		 if(drawTable2Column) 
			 table.add(table_2_1).expand().fill();
		 if(drawTable3Column) 
			 table.add(table_2_2).expand().fill();
		 
		 // Ends the third grid row so table_3 starts a new row.
		 table.row();
		 
		 //*****************//
		 stage.addActor(table);
		 //*****************//
		 
		 
        fadeBatch =new Canvas();
        
        screenDrawingBatch =new Canvas();
        
		// 720 * 3 / 4 gives a preferred height of 540 for the left middle cell.
		table_1_0.setHeight(height_ViewportFixedRes * 3 / 4);
		
		//Bottom row spans all built columns
		int counter=0;
		// Counts the built columns so the bottom row spans them all; with all three flags true the
		// colspan is 3.
		if(drawTable1Column)
			 counter++;
		if(drawTable2Column)
			 counter++;
		if(drawTable3Column) 
			 counter++;
		
		// Fixed 150 units high and left aligned, which matches the 150 px back button image.
		table.add(table_3).height(150).colspan(counter).left();
		
		// The JButton gets this screen, so its presses reach buttonTouchDown, where back() is
		// called.
		if(drawBackButton) {
			//=============== Back BUTTON BUILD !
			   backButton = new JButton(game,this);
			   backButton.build("Back","images/UI/Button_left_150.png",table_3);
		}
				
        // Closes the bottom row.
        table.row();  
		 
		 // Recreated on every buildUI, both here and in the reload branch.
		 font_main_black = new FontType("fonts/HistoriaBattlesFont_12");
		 font_mainShadow_black=font_main_black;
			
		 // Full-screen overlay texture that fadeOutEffect draws over the stage.
		 blackFade = new Sprite(AssetStoreManager.loadDrawable("images/SCREEN/blackfade.png", false));
  	        
    	} else {

        	//THIS IS EXECUTED ALSO AFTER PAUSE/RESUME
        	if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"buildUI() CLASS RELOAD ALL RESOURCES AFTER RESUME");
        	// Runs on resume: the font is recreated and the shadow font again points at the same
        	// object.
        	font_main_black = new FontType("fonts/HistoriaBattlesFont_12");
       	 	font_mainShadow_black=font_main_black;
       	 	// The old texture is released before its replacement is loaded, so repeated resumes do
       	 	// not keep old textures.
       	 	blackFade.getTexture().dispose();
       	 	
            blackFade = new Sprite(AssetStoreManager.loadDrawable("images/SCREEN/blackfade.png", false));	
    		 
		    // Rebuilds the back button on the existing JButton inside table_3.
		    if(drawBackButton) backButton.build("Back","images/UI/Button_left_150.png",table_3);
    	}

}

/**
 * Called by libGDX with the window size in device pixels.
 */
@Override
public void resize(int widthParam, int heightParam) {

	//The stage maps the window to its viewport, whatever the check below decides
	viewport.update(widthParam, heightParam);

	//Only react when the size differs from the current viewport
	boolean screenDeviceResHasChanged=false;
	
	// With a fixed resolution, width_Viewport becomes 1280 after the first call, so a window of
	// 1920x1080 counts as a change on every resize, while a window of exactly 1280x720 does not.
	if(width_Viewport!=widthParam || height_Viewport!=heightParam) {
		screenDeviceResHasChanged=true;
	}
	
	if(screenDeviceResHasChanged) {
    	if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"LIBGDX resize() "+widthParam +" "+ heightParam+" "+this.getClass().getName());				

		// Device size is kept for the scaleCoord methods and for the viewport.update call in
		// adjustCamToViewportSize.
		width_DeviceRes=widthParam;
		height_DeviceRes=heightParam;
		
		// Either keeps the logical size at 1280x720 or makes it equal to the window; both paths
		// end in onSizeChanged.
		if(SAME_RES_FOR_ALL_DEVICES) {
			//VIEWPORT STAYS AT THE FIXED RESOLUTION
        	adjustVieportToFixedRes();
		} else {
			//VIEWPORT IS RESIZED TO THE DEVICE RES
			resizeViewport(widthParam, heightParam);
		}
		if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"onSizeChanged() Screen changes to "+widthParam +"x"+ heightParam+" mapped to Viewport "+width_Viewport +"x"+ height_Viewport+" (HW RES "+width_DeviceRes +"x"+ height_DeviceRes+")");				
	}
    
}

/**
 * Makes the logical size equal to the given device size, then realigns the camera and notifies
 * subclasses with the old and new sizes.
 */
public void resizeViewport(int widthParam, int heightParam) {

	int oldValueWidth = width_Viewport;
	int oldValueHeight = height_Viewport;
	
	width_Viewport=widthParam;
	height_Viewport=heightParam;
	
	// The fields must be set first, because adjustCamToViewportSize reads width_Viewport and
	// height_Viewport.
	adjustCamToViewportSize();
	
    onSizeChanged(width_Viewport, height_Viewport, oldValueWidth, oldValueHeight);
}

/**
 * Resets the logical size to the fixed resolution; the old values passed to onSizeChanged are -1
 * on the first call.
 */
public void adjustVieportToFixedRes() {

	int oldValueWidth = width_Viewport;
	int oldValueHeight = height_Viewport;
	
	width_Viewport=width_ViewportFixedRes;
	height_Viewport=height_ViewportFixedRes;
	
	adjustCamToViewportSize();
	
    onSizeChanged(width_Viewport, height_Viewport, oldValueWidth, oldValueHeight);
}

/**
 * Keeps the viewport, camera and both batches in step with width_Viewport and height_Viewport;
 * called after those fields change.
 */
public void adjustCamToViewportSize() {
	 
	//The cam size is the logical app resolution; LIBGDX stretches it to the HW res
	viewport.setWorldSize(width_Viewport, height_Viewport);
	// The world size has changed, so the viewport is updated again against the stored device size.
	viewport.update(width_DeviceRes, height_DeviceRes);
	cam.viewportWidth=width_Viewport;
	cam.viewportHeight=height_Viewport;
	
	// Integer halves, e.g. 640 and 360 for 1280x720, put the world origin at the bottom-left
	// corner of the screen.
	cam.position.x=width_Viewport/2;
	cam.position.y=height_Viewport/2;
	cam.update();
    // The fade batch ignores the camera and always uses a 2x2 unit space.
    fadeBatch.getProjectionMatrix().setToOrtho2D(0,0,2,2);
    // Copies the combined matrix only after cam.update(), so the drawing batch uses the new size.
    screenDrawingBatch.getProjectionMatrix().set(cam.combined);
}
   
/**
 * Empty hook called after each logical resize with the new and previous sizes.
 */
public void onSizeChanged(int w, int h, int oldw, int oldh) {
	//OVERRIDE
  }

/**
 * Logs only; resources are reloaded in resume.
 */
@Override
public void pause()
  {
  	if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"LIBGDX pause()" );				

  }

  /**
   * On resume, staticDefaultScreenInited is true and the stage exists, so buildUI runs only its
   * reload branch.
   */
  @Override
  public void resume()
  {
   	if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"LIBGDX resume()" );				
  	
  	//Reload the static skin and the resources lost on pause
   	buildUI();
  }
  
  /**
   * Logs only; the stage, skin and batches are not disposed here.
   */
  @Override
  public void dispose()
  {
  	if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"LIBGDX dispose!!" );				
  }

	/**
	 * Makes this screen the input target and starts a new fade-in.
	 */
	@Override
	public void show() {

	   	if(DEBUG_LIBGDX)VideoGameBL.debugPrint("DefaultScreen:"+this.getClass().getSimpleName(),"LIBGDX show()" );				

	Gdx.input.setCatchBackKey(true);

        //REGISTER THE ACTIVITY AS THE ONE IN CHARGE OF INPUTS
       Gdx.input.setInputProcessor(inputMultiplexer);
       
       // Starts a new fade from fully black with finished cleared, so a screen shown again does
       // not immediately fade out.
       finished = false;
       fade = 1f;
       time = 0f;
       
       // Outlines the bottom row table only in debug mode.
       table_3.setDebug(VideoGameBL.DEBUG);
	   
		 // Debug mode logs the state of the game session each time a screen is shown.
		 if(VideoGameBL.DEBUG) {
			 if(VideoGameBL.gameSession!=null) {
				 VideoGameBL.debugPrint("gameSession "+VideoGameBL.gameSession.toStringDebug());
			 } else {
				 VideoGameBL.debugPrint("gameSession is NULL and isNetGameLoginAuthenticated="+NetGameSession.isNetGameLoginAuthenticated());
			 }	   		 
		 }
	}
	
	
	/**
	 * Clears to black, draws the debug FPS label with the camera batch, then updates and draws the
	 * stage on top; fadeOutEffect is not called here.
	 */
	@Override
	  public void render(float delta)
	  {

	        Gdx.gl.glClearColor(0,0,0,1);
	        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	        
	        	screenDrawingBatch.begin();
	        	
	    		if(VideoGameBL.DEBUG) {
	    			screenDrawingBatch.setColor(Color.WHITE);
	    			// The Java heap in bytes divided by 1000 gives an approximate size in
	    			// kilobytes.
	    			DrawableLabel fpsLabel= new DrawableLabel("fps: " + Gdx.graphics.getFramesPerSecond()+ " Mem "+Gdx.app.getJavaHeap()/1000);
	    			// Placed 150 units from the right edge and 10 from the top, through the
	    			// top-down conversion in drawLabelOnPosition.
	    			drawLabelOnPosition(screenDrawingBatch,fpsLabel,width_Viewport-150,10);

	    		}
	        	
	        	screenDrawingBatch.end();
	        	
	        // act must come before draw so that actions queued by the animation helpers advance
	        // before the frame is drawn.
	        stage.act(delta);
	        stage.draw();
	  }

    /**
     * Meant to be called once per frame. While not finished it fades the overlay from black to
     * clear, and after back() it fades back to black and then changes screen.
     */
    public void fadeOutEffect(){
        if (!finished && fade > 0) {
            // Halving the frame time makes a full fade last two seconds; at 60 fps fade drops
            // about 0.0083 per frame and clamps at 0.
            fade = Math.max(fade - Gdx.graphics.getDeltaTime() / 2f, 0f);

            fadeBatch.begin();
            blackFade.setColor(blackFade.getColor().r, blackFade.getColor().g,blackFade.getColor().b,fade);
            blackFade.draw(fadeBatch);
            fadeBatch.end();
        } else if (finished) {

            // Rises at the same rate and clamps at 1.
            fade = Math.min(fade + Gdx.graphics.getDeltaTime() / 2f, 1f);
            
            fadeBatch.begin();
            blackFade.setColor(blackFade.getColor().r, blackFade.getColor().g,blackFade.getColor().b,fade);
            blackFade.draw(fadeBatch);
            fadeBatch.end();
            
            // Once fully black, the main menu quits the app, another screen returns to fromScreen,
            // and a screen without one goes to the main menu.
            if (fade >= 1f){

                if (this == game.mainMenuScreen) {
                    Gdx.app.exit();
                } else if (fromScreen != null){
                	game.setScreen(fromScreen);
                } else {
                
                	game.setScreen(game.mainMenuScreen);
                }
            }
        }
    }
	
	@Override
	public void hide() {
	}
	
	/**
	 * First handler after the gesture detector for raw touches.
	 */
	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {

		if(SimpleGameSession.debugClickScreenMode)System.out.println("InputProcessor:touchDown");
		//Any touch dismisses a visible alert
			 if(dialog!=null && dialog.isVisible()) {
				 // Hiding, dropping the reference and clearing the message means the next
				 // alertWindow builds a new dialog.
				 dialog.hide();
				 dialog= null;
		         alertWindowMessage = null;
					// Reinstalls this screen's multiplexer as the input target.
					Gdx.input.setInputProcessor(inputMultiplexer);
			 }
		
		//YOU MUST RETURN FALSE TO PROPAGATE TO THE NEXT HANDLER
		return false;
	}
		

	/**
	 * The end of a touch closes a zoom gesture, so the step counter starts again from 0.
	 */
	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		if(SimpleGameSession.debugClickScreenMode)System.out.println("InputProcessor:touchUp");
		
	  	//Reset the zoom gesture tracking
	  		lastZoomDistanzeDelta=0;

	  	return false;
	}

	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer) {
		if(SimpleGameSession.debugClickScreenMode)System.out.println("InputProcessor:touchDragged");

		return false;
	}

	  /**
	   * The Android BACK key and the desktop ESCAPE key both start the fade out through back();
	   * returning false still passes the key to the stage.
	   */
	  @Override
	  public boolean keyDown(int keycode) {
	    if (keycode == Input.Keys.BACK) {
	      back();
	    }
	    else if (keycode == Input.Keys.ESCAPE){
	    	back();
	    }
	    
	    return false;
	  }

	/**
	 * These raw input hooks do nothing and return false so the stage still receives the events.
	 */
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
    public boolean scrolled (float amountX, float amountY) {
		return false;
	}

	 /**
	  * Gesture detector touch callback, separate from the InputProcessor touchDown above; it logs
	  * only.
	  */
	 @Override
	  public boolean touchDown (float x, float y, int pointer, int button) {
		 if(SimpleGameSession.debugClickScreenMode)System.out.println("com.badlogic.gdx.input.GestureDetector:touchDown");
	    return false;
	  }

	  /**
	   * The gesture hooks from here to pinchStop only log in click debug mode and never consume
	   * the event.
	   */
	  @Override
	  public boolean tap (float x, float y, int count, int button) {
		
			if(SimpleGameSession.debugClickScreenMode)System.out.println("com.badlogic.gdx.input.GestureDetector:tap");
	    return false;
	  }

	  @Override
	  public boolean longPress (float x, float y) {
		  
			if(SimpleGameSession.debugClickScreenMode)System.out.println("com.badlogic.gdx.input.GestureDetector:longPress");
		  
	    return false;
	  }

	  @Override
	  public boolean fling (float velocityX, float velocityY, int button) {

			if(SimpleGameSession.debugClickScreenMode)System.out.println("com.badlogic.gdx.input.GestureDetector:fling");
		  	return false;
	  }

	  @Override
	  public boolean pan (float x, float y, float deltaX, float deltaY) {
		  return false;
	  }

	  @Override
	  public boolean panStop (float x, float y, int pointer, int button) {
		   if(SimpleGameSession.debugClickScreenMode)System.out.println("com.badlogic.gdx.input.GestureDetector:panStop");
		
	    return false;
	  }

	  @Override
	  public boolean pinch (Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		   if(SimpleGameSession.debugClickScreenMode)System.out.println("com.badlogic.gdx.input.GestureDetector:pinch");
		   
	    return false;
	  }

	  @Override
	  public void pinchStop () {
	  }

	  /**
	   * Turns pinch distance into zoom steps of 50 px each. For example, initialDistance 100 and
	   * distance 260 gives (160/50) = 3. That step is larger than the last one (0), so it is
	   * stored and game.execZoom receives game.scaleFactor + 0.3. A later event at 270 px is still
	   * step 3 and is ignored; at 310 px it becomes step 4 and adds 0.4.
	   */
	  @Override
	  public boolean zoom (float initialDistance, float distance) {

		  //One zoom step every 50 pixels of finger distance change
		  int delta= (int)((distance-initialDistance)/50f);
		  
		  boolean delta_positive;
		  // The cast truncates toward zero, so a change between -49 and 49 px gives step 0, which
		  // counts as positive but never exceeds the stored step.
		  if(delta>=0) {
			  delta_positive=true;
		  } else {
			  delta_positive=false;
		  }
		  
		  if(SimpleGameSession.debugClickScreenMode) VideoGameBL.debugPrint("gdx:zoom initialDistance "+initialDistance+ " distance "+distance+ " delta "+delta + " (game.scaleFactor="+game.scaleFactor+")");
		  
		  // Direction is kept in delta_positive, so from here on only the step size matters; e.g.
		  // distance 40 from 100 gives -1.2, truncated to -1, so step 1 with a shrinking
		  // direction.
		  delta= Math.abs(delta);
		  
		  //Only act when the gesture reached a new step
		  if(delta> lastZoomDistanzeDelta) {
			  
			  // Storing the step stops repeated zoom calls while the fingers hover at the same
			  // distance.
			  lastZoomDistanzeDelta= delta;
			  
			  float newScaleFactor=1f;
			  
			  // Steps 1 to 10 map to 0.1 through 1.0; step 0 cannot reach here because it never
			  // exceeds the stored step.
			  switch (delta) {
			  case 1: newScaleFactor=0.1f; break;
			  case 2: newScaleFactor=0.2f; break;
			  case 3: newScaleFactor=0.3f; break;
			  case 4: newScaleFactor=0.4f; break;
			  case 5: newScaleFactor=0.5f; break;
			  case 6: newScaleFactor=0.6f; break;
			  case 7: newScaleFactor=0.7f; break;
			  case 8: newScaleFactor=0.8f; break;
			  case 9: newScaleFactor=0.9f; break;
			  case 10: newScaleFactor=1f; break;
			  default: break;
			  }
			  
			  // Any step beyond 10 uses the largest change, 1.0.
			  if(delta> 10) newScaleFactor=1f;
			  
			  // A growing distance adds the change to the current scale factor and a shrinking one
			  // subtracts it.
			  if(delta_positive)
				  newScaleFactor+= game.scaleFactor;
			  else
				  newScaleFactor= game.scaleFactor - newScaleFactor;
			  
			  if(SimpleGameSession.debugClickScreenMode) VideoGameBL.debugPrint("gdx:zoom  calling execZoom("+newScaleFactor+")");
			  
			  // The returned false lets the zoom events continue to the other input handlers.
			  game.execZoom(newScaleFactor);
		  }
		  
		  return false;
	  }
	  
		/**
		 * Takes y from the top edge. With height_Viewport 720, a 100-high sprite at y=0 is placed
		 * at 620, so its top touches the top of the world.
		 */
		public void setSpritePosition(Sprite s, int x, int y) {
			s.setPosition(x, -y+(height_Viewport-s.getHeight()));
		}
		
		/**
		 * Same top-down conversion as setSpritePosition, applied when drawing.
		 */
		public void drawDrawableOnPosition(Canvas canvas, Drawable s, int x, int y) {
			//y is given from the top; libgdx draws from the bottom
        	canvas.draw(s, x, -y+(height_Viewport-s.getHeight()));
		}
		   
		/**
		 * Draws the current region at the object's own position, flipped from top-down to
		 * bottom-up.
		 */
		public void drawAnimatedDrawableOnPosition(Canvas canvas, AnimatedDrawable s) {
			System.out.println("DefaultScreen:drawAnimatedDrawableOnPosition");
			canvas.draw(s.region, s.getX() , -s.getY()+(height_Viewport-s.getHeight()));
		}
		
		/**
		 * Replaces the position with its flipped value in place; calling it twice restores the
		 * original y.
		 */
		public void drawAnimatedDrawableFixPosition(AnimatedDrawable s) {
			System.out.println("DefaultScreen:drawAnimatedDrawableOnPosition");
			float x= s.getX();
			float y= -s.getY()+(height_Viewport-s.getHeight());
			s.setPosition(x, y);
		}
		
		/**
		 * With height_Viewport 720, y=100 and a 64-high drawable, the result is 556. With no
		 * drawable it is 620 minus GRANULARITY.
		 */
		public int drawAnimatedDrawableGet_Y_Position(int y, AnimatedDrawable s) {
			//Converts a top referred y to libgdx's bottom referred y;
			//without a drawable the grid granularity is used as its height
			
			int res=-y+height_Viewport;
			
			if(s!=null) {
				res=res-(int)s.getHeight();
			} else {
			res=res-VideoGameBL.GRANULARITY;
			}
			
			return res;
		}
		

	/**
	 * Places an animation one grid cell up and to the left of the given top-down point, makes it
	 * visible with no actions, and queues it on the draw panel.
	 */
	public void drawAnimatedDrawable_SimpleAnimSequence(JPanelDrawArea drawPanel,AnimatedDrawable animationObj, double x1, double y1 ) {
	  			    			    			
		int x1_libGdx =(int) x1-VideoGameBL.GRANULARITY;
		int y1_libGdx =drawAnimatedDrawableGet_Y_Position((int) y1-VideoGameBL.GRANULARITY, animationObj);
		
		animationObj.setPosition(x1_libGdx,y1_libGdx);
        	animationObj.setVisible(true);
        	animationObj.getActions().clear();

        	// The draw panel plays the objects in this list.
        	drawPanel.objectsToPlayAnimation.add(animationObj);	
		
	}
	
	//Projectile travels from x1,y1 to the target at x2,y2, then effect, damage label at x3,y3 and dead unit
	public void drawAnimatedDrawable_BulletAnimSequence(JPanelDrawArea drawPanel,AnimatedDrawable animationObj,
			AnimatedDrawable animationEffectObj,  AnimatedDrawable animationLabelObj,
			AnimatedDrawable animationUnitBeforeDead,AnimatedDrawable animationUnitDead,
			double x1, double y1 , double x2, double y2 , double x3, double y3,
			float originX,float originY,float startAngle) {
	    			
		// Timeline in seconds from the call: the projectile travels 0 to 1 and the effect shows 1
		// to 2. The damage label shows 1 to 4 (rising until 3). A dead unit shows 2 to 4.
		float timeToTravel=1.0f;
		float timeToEffect=1.0f;
		float timeToFlyDamagePoint=2.0f;
		
		float timeToDead=2.0f;
		
		// 3 seconds, or 5 when a dead unit is shown; only used as the projectile's trailing delay.
		float totalTime=timeToEffect+timeToFlyDamagePoint;
		
		// The projectile starts at the unshifted x1 and the top-down y1 converted with its own
		// height.
		int x1_libGdx =(int) x1;
		int y1_libGdx =drawAnimatedDrawableGet_Y_Position((int) y1,animationObj);
		
		//TRAVEL X2 is the IMPACT POINT 
		int x2_libGdx =(int) x2-VideoGameBL.GRANULARITY;
		// The effect is shifted one grid cell up and left, like the simple sequence.
		int y2_libGdx=drawAnimatedDrawableGet_Y_Position((int) y2-VideoGameBL.GRANULARITY, animationEffectObj);
		
		//LABEL AT X3 Y3
		int x3_libGdx =(int) x3;
		// The damage label is placed at x3, y3 converted with the label's height.
		int y3_libGdx=drawAnimatedDrawableGet_Y_Position((int) y3,animationLabelObj);
		
		// The living target starts at the raw target point and is adjusted below when taller than
		// one cell.
		int x2_beforeDead=(int) x2;
		int y2_beforeDead=(int) y2;
		
		//Units bigger than a grid cell are centered on the target cell
		if(animationUnitBeforeDead!=null) {

			// The width is cast before halving. A 128x128 unit moves left by 64 then right by
			// GRANULARITY_DIV2. Its top moves up by 128 minus GRANULARITY, so its bottom edge sits
			// at y2 + GRANULARITY.
			if(animationUnitBeforeDead.getHeight() > VideoGameBL.GRANULARITY) {
				x2_beforeDead=x2_beforeDead-(int)  animationUnitBeforeDead.getWidth()/2;
				x2_beforeDead+=VideoGameBL.GRANULARITY_DIV2;
				y2_beforeDead=y2_beforeDead-(int)  animationUnitBeforeDead.getHeight();
				y2_beforeDead+=VideoGameBL.GRANULARITY;
			}
		}

		// The projectile's destination x is the unadjusted x2, and its y comes from the living
		// target's adjusted position.
		int x2_beforeDead_libGdx=(int) x2;
		int y2_beforeDead_libGdx=drawAnimatedDrawableGet_Y_Position(y2_beforeDead,animationUnitBeforeDead);
		
		// A dead unit adds its 2 seconds to the projectile's trailing delay.
		if(animationUnitDead!=null) {
			totalTime=totalTime+timeToDead;
		}
			
        	// Any previous actions are cleared so a reused projectile does not replay an old
        	// sequence.
        	animationObj.setPosition(x1_libGdx,y1_libGdx);
        	animationObj.setVisible(true);
        	animationObj.getActions().clear();
	
          // -1 as originX means rotate around the centre; otherwise the given point is the origin.
          if(originX==-1) {
            //rotating around its center
        	  animationObj.setOriginCenter();
          } else {
          //rotating around a custom point
        	  animationObj.setOrigin(originX, originY);
          }
          
          // The angle is negated before use as the rotation.
          animationObj.setRotation(-startAngle);
          
          animationObj.setTransform(true);
          
	           	 // The projectile moves to the target in 1 s, hides, then waits totalTime so its
	           	 // action sequence lasts as long as the rest.
	           	 animationObj.addAction(
	           			 Actions.sequence(
	           					 Actions.sequence(
	           							 Actions.moveTo(x2_beforeDead_libGdx,y2_beforeDead_libGdx, timeToTravel),
	           							 Actions.hide(),
	           							 Actions.delay(totalTime)
	           							 )
	           			 )
	           	 );
	        	
	 //draw UNIT DURING
	 if(animationUnitBeforeDead!=null) {

     	 // The living target uses the adjusted x with the converted y and stays visible until the
     	 // projectile arrives.
     	 animationUnitBeforeDead.setPosition(x2_beforeDead,y2_beforeDead_libGdx);
     	 animationUnitBeforeDead.setVisible(true);
        animationUnitBeforeDead.getActions().clear();
         
        // Hides at 1 s, when the projectile lands.
        animationUnitBeforeDead.addAction(Actions.sequence(
        		Actions.sequence(
        				Actions.delay(timeToTravel),
        				Actions.hide(),
        				Actions.delay(timeToEffect)
        				)
        		));
		}

	 //****************************DRAW EFFECT on HIT **************************

		if(animationEffectObj!=null) {
	            // Starts hidden, and the frame counters are reset so the effect animation plays
	            // from its first frame when shown.
	            animationEffectObj.setPosition(x2_libGdx,y2_libGdx);
	            animationEffectObj.setVisible(false);
	            animationEffectObj.iteratorAnim = 0;
	            animationEffectObj.time=0;
	            animationEffectObj.getActions().clear();
	            	 // Shown from 1 s to 2 s.
	            	 animationEffectObj.addAction(
	            			 Actions.sequence(
	            					 Actions.sequence(Actions.delay(timeToTravel), 
	            					 				 Actions.show(), 
	            					 				 Actions.delay(timeToEffect),
	            					 				 Actions.hide() 
	            					 				 )
	            			 )
	            	 );
		}
// unit to impact -------
				if(animationUnitDead!=null) {

						// Overwrites y2_libGdx with a value based on the dead unit's height; the
						// effect has already been positioned with the old value.
						y2_libGdx =drawAnimatedDrawableGet_Y_Position((int) y2-VideoGameBL.GRANULARITY,animationUnitDead);

						animationUnitDead.setPosition(x2_libGdx,y2_libGdx);
		            animationUnitDead.setVisible(false);
		            animationUnitDead.iteratorAnim = 0;
		            animationUnitDead.time=0;
		            animationUnitDead.getActions().clear();
		            	 // Shown from 2 s, after travel and effect, and hidden at 4 s.
		            	 animationUnitDead.addAction(
		            			 Actions.sequence(
                                     Actions.sequence(Actions.delay(timeToTravel+timeToEffect),
                                          Actions.show(), 
                                          //WAIT UNIT SINKS
                                          Actions.delay(timeToDead),
                                          Actions.hide() 
                                          )
                                 )
                                );	            	 
		            
				}
//====================================DRAWING DAMAGE POINTS
	 if(animationLabelObj!=null) {
			
		// Starts hidden at the label point with its frame counters reset.
		animationLabelObj.setPosition(x3_libGdx,y3_libGdx);
        animationLabelObj.setVisible(false);
        animationLabelObj.iteratorAnim = 0;
        animationLabelObj.time=0;
        animationLabelObj.getActions().clear();
        	 // Shown at 1 s, then moves up 100 units over 2 s (positive y is upward in libGDX),
        	 // waits 1 s and hides at 4 s.
        	 animationLabelObj.addAction(
        			 Actions.sequence(Actions.sequence(
        					 					 Actions.delay(timeToTravel),
                     				 Actions.show(),
                     				 Actions.moveBy(0,100,timeToFlyDamagePoint),
                                    Actions.delay(timeToEffect), 
                                    Actions.hide() 
                                    )
                                         )
                             );
	 }
//ADD ALL IN THE QUEUE objectsToPlayAnimation
		drawPanel.objectsToPlayAnimation.add(animationObj);
		// Objects are queued in the order projectile, living target, effect, label, dead unit,
		// skipping null ones.
		if(animationUnitBeforeDead!=null)
			drawPanel.objectsToPlayAnimation.add(animationUnitBeforeDead);
		
		if(animationEffectObj!=null)
			drawPanel.objectsToPlayAnimation.add(animationEffectObj);
		
		if(animationLabelObj!=null)
			drawPanel.objectsToPlayAnimation.add(animationLabelObj);
		
		if(animationUnitDead!=null)
			drawPanel.objectsToPlayAnimation.add(animationUnitDead);
		
	}
	
	//Like the bullet sequence but without a travelling projectile
	public void drawAnimatedDrawable_SwordAnimSequence(JPanelDrawArea drawPanel,AnimatedDrawable animationEffectObj,  AnimatedDrawable animationLabelObj,
			AnimatedDrawable animationUnitBeforeDead,AnimatedDrawable animationUnitDead,
			double x1, double y1 , double x2, double y2 , double x3, double y3) {

		// Same timeline as the bullet sequence without the 1 s travel: the effect shows 0 to 1,
		// the label shows 0 to 3, and a dead unit shows 1 to 3.
		float timeToEffect=1.0f;
		float timeToFlyDamagePoint=2.0f;
		
		float timeToDead=2.0f;
		
		float totalTime=timeToEffect+timeToFlyDamagePoint;
		
		// x1 and y1 are not used; the effect sits one grid cell up and left of the target.
		int x2_libGdx =(int) x2-VideoGameBL.GRANULARITY;
		int y2_libGdx=drawAnimatedDrawableGet_Y_Position((int) y2-VideoGameBL.GRANULARITY, animationEffectObj);
		
		//LABEL AT X3 Y3
		int x3_libGdx =(int) x3;
		// Label position converted with the label's own height.
		int y3_libGdx=drawAnimatedDrawableGet_Y_Position((int) y3, animationLabelObj);
		
		int x2_beforeDead=(int) x2;
		int y2_beforeDead=(int) y2;
		
		// Same centring arithmetic as the bullet sequence for targets taller than one grid cell.
		if(animationUnitBeforeDead!=null) {
			if(animationUnitBeforeDead.getHeight() > VideoGameBL.GRANULARITY) {
				x2_beforeDead=x2_beforeDead-(int)  animationUnitBeforeDead.getWidth()/2
					+VideoGameBL.GRANULARITY_DIV2;
				
				y2_beforeDead=y2_beforeDead-(int)  animationUnitBeforeDead.getHeight()
							+VideoGameBL.GRANULARITY;
			}
		}

		int x2_beforeDead_libGdx=(int) x2;
		int y2_beforeDead_libGdx=drawAnimatedDrawableGet_Y_Position(y2_beforeDead,animationUnitBeforeDead);
		
		if(animationUnitDead!=null) {
			totalTime=totalTime+timeToDead;
		}
	
	 //draw UNIT DURING
	 if(animationUnitBeforeDead!=null) {

     	 // Visible at once and hidden after the 1 s effect.
     	 animationUnitBeforeDead.setPosition(x2_beforeDead,y2_beforeDead_libGdx);
     	 animationUnitBeforeDead.setVisible(true);
        animationUnitBeforeDead.getActions().clear();
         
        animationUnitBeforeDead.addAction(Actions.sequence(
        		Actions.sequence(
        				Actions.delay(timeToEffect),
        				Actions.hide()
        				)
        		));
		}

	 //****************************DRAW EFFECT on HIT **************************

		if(animationEffectObj!=null) {
	            // Shown immediately for 1 s with its frame counters reset.
	            animationEffectObj.setPosition(x2_libGdx,y2_libGdx);
	            animationEffectObj.setVisible(false);
	            animationEffectObj.iteratorAnim = 0;
	            animationEffectObj.time=0;
	            animationEffectObj.getActions().clear();
	            	 animationEffectObj.addAction(
	            			 Actions.sequence(
	            					 Actions.sequence(
	            									 Actions.show(), 
	            					 				 Actions.delay(timeToEffect),
	            					 				 Actions.hide() 
	            					 				 )
	            			 )
	            	 );
		}
// unit to impact -------
				if(animationUnitDead!=null) {

						// Overwrites the effect's y with one based on the dead unit's height.
						y2_libGdx =drawAnimatedDrawableGet_Y_Position((int) y2-VideoGameBL.GRANULARITY,animationUnitDead);

						animationUnitDead.setPosition(x2_libGdx,y2_libGdx);
		            animationUnitDead.setVisible(false);
		            animationUnitDead.iteratorAnim = 0;
		            animationUnitDead.time=0;
		            animationUnitDead.getActions().clear();
		            	 // Appears at 1 s, when the effect ends, and stays 2 s.
		            	 animationUnitDead.addAction(
		            			 Actions.sequence(
                                     Actions.sequence(
                                          Actions.delay(timeToEffect),
                                          Actions.show(), 
                                          //WAIT UNIT SINKS
                                          Actions.delay(timeToDead),
                                          Actions.hide() 
                                          )
                                 )
                                );	            	 
		            
				}
//====================================DRAWING DAMAGE POINTS
	 if(animationLabelObj!=null) {
			
		// Shown at once, rises 100 units over 2 s, waits 1 s, then hides.
		animationLabelObj.setPosition(x3_libGdx,y3_libGdx);
        animationLabelObj.setVisible(false);
        animationLabelObj.iteratorAnim = 0;
        animationLabelObj.time=0;
        animationLabelObj.getActions().clear();
        	 animationLabelObj.addAction(
        			 Actions.sequence(Actions.sequence(
        					             Actions.show(),
                     				 Actions.moveBy(0,100,timeToFlyDamagePoint),
                                    Actions.delay(timeToEffect), 
                                    Actions.hide() 
                                    )
                                         )
                             );
	 }
//ADD ALL IN THE QUEUE objectsToPlayAnimation
		if(animationUnitBeforeDead!=null)
			drawPanel.objectsToPlayAnimation.add(animationUnitBeforeDead);
		
		// Queued in the order living target, effect, label, dead unit; null objects are skipped.
		if(animationEffectObj!=null)
			drawPanel.objectsToPlayAnimation.add(animationEffectObj);
		
		if(animationLabelObj!=null)
			drawPanel.objectsToPlayAnimation.add(animationLabelObj);
		
		if(animationUnitDead!=null)
			drawPanel.objectsToPlayAnimation.add(animationUnitDead);
	}

 /**
  * Draws a label at a top-down point, falling back to font_main_black when the label has no font,
  * and using the label's colour.
  */
 public void drawLabelOnPosition(Canvas canvas, DrawableLabel s, int x, int y) {
	 	 Color orig= s.getColor();
	 	 FontType fontToUse= s.getFont();
	 	 if(fontToUse==null)fontToUse= font_main_black;
	 	fontToUse.setColor(s.getColor());

	 	// Flips y using font_main_black's x-height; with height_Viewport 720, y=10 and an x-height
	 	// of 8, the text baseline is at 718.
	 	fontToUse.draw(canvas, s.getText(), (int) x, -y+font_main_black.getXHeight()+(height_Viewport));

	 	 // Restores the colour on font_main_black, not on fontToUse.
	 	 font_main_black.setColor(orig);

	}

	/**
	 * Builds the menu's scroll pane and adds it to the stage at a top-down point; each call adds
	 * another pane.
	 */
	public void drawMenuOnPosition(MenuBuilder menu, int x, int y) {

	ScrollPane scroll = menu.buildMenu(game);

    	scroll.setX(x);
    	// The pane's bottom-left corner is placed at height_Viewport - y, with no subtraction of
    	// the pane's own height.
    	scroll.setY(-y+(height_Viewport));
    	
	stage.addActor(scroll);
	
}

	//Maps a device pixel coordinate to the viewport
	public int scaleCoordXForZoom(int screenX) {
		
	    // Multiplying before dividing keeps integer precision; a 1920 wide device with a 1280 wide
	    // viewport maps screenX 960 to 640.
	    int res= ((screenX * width_Viewport) / width_DeviceRes);
		
		return res;
	    }
	
	/**
	 * Same as the x version; e.g. 540 on a 1080 high device maps to 360 for a 720 high viewport.
	 */
	public int scaleCoordYForZoom(int screenY) {
		
	    int res=((screenY * height_Viewport) / height_DeviceRes);

		return res;
	    }
	
	
	// CENTERED DIALOG WINDOW ALERTS
	public void alertWindow(String msg) {
			
		//ALLOW FOR ONLY 1 WINDOW ALERT OPEN ON SCREEN
	   	if(dialog!=null&&dialog.isVisible()) {
	   		// Hides any visible alert first, so at most one is on screen.
	   		dialog.hide();
	   	}
	   	
		// A null message only hides the current alert and clears alertWindowMessage.
		if(msg != null) {
	   	// The dialog is created on first use and reused afterwards; reset() clears old content
	   	// before the new text is added.
	   	if(dialog== null) {
	   		dialog = new Dialog("Message", skin); 
	   	   	dialog.reset();

	   	    dialog.add(msg+"\n");
	   	    
	   	   // Showing the dialog sizes it, so the centring below can use its width and height.
	   	   dialog.show(stage);

	    	// Centres in logical units; a 400 wide dialog in a 1280 viewport goes to x 440.
	    	dialog.setPosition(Math.round((width_Viewport - dialog.getWidth()) / 2), Math.round((height_Viewport - dialog.getHeight()) / 2));
	   	} else {
   		//Clear the previous content before adding the new message
	   	dialog.reset();
	   	
	    dialog.add(msg+"\n");

	    dialog.show(stage);

    	dialog.setPosition(Math.round((width_Viewport - dialog.getWidth()) / 2), Math.round((height_Viewport - dialog.getHeight()) / 2));
	    	}
		}
	    // Stored even when null, so a null message clears it.
	    alertWindowMessage=msg;
	}
	 
	/**
	 * Variant with an optional background. A null message makes a titled or untitled dialog, shown
	 * at half the viewport size, so only the background image is visible.
	 */
	public void alertWindow(String msg, Drawable back ) {
		
		//ALLOW FOR ONLY 1 WINDOW ALERT OPEN ON SCREEN
	   	if(dialog!=null&&dialog.isVisible()) {
	   		dialog.hide();
	   	}
	   	
	   	// The title is chosen only when the dialog is created; a reused dialog keeps its earlier
	   	// title.
	   	if(dialog== null) { //A NULL MESSAGE SHOWS ONLY THE BACKGROUND IMAGE
	   			if(msg!=null) {
	   				dialog = new Dialog("Message", skin); 
	   			} else {
	   				dialog = new Dialog("", skin); 
	   				
	   			}
	   	}
	   	// Runs on every call, clearing any earlier message before the new one is added.
	   	dialog.reset();
	   			
	   	if(msg!=null) dialog.add(msg+"\n");

	    dialog.show(stage);

	    if(msg==null) {
	    		// Half of 1280x720 gives a 640x360 image-only dialog.
	    		dialog.setWidth(((width_Viewport*1)/2));
	    		dialog.setHeight(((height_Viewport*1)/2));

	    }

	    if(back!=null) {
	    	// Set after show, so the background replaces the skin's window style on each call that
	    	// passes one.
	    	dialog.setBackground(back.getLibGDXDrawable());
	    }
	    // Centred again after the size and background changes.
	    dialog.setPosition(Math.round((width_Viewport - dialog.getWidth()) / 2), Math.round((height_Viewport - dialog.getHeight()) / 2));
	    alertWindowMessage=msg;
	    }

	//YES/NO QUESTION
	public void alertWindow_WaitForUserAnswer(String msg , Actor actor) {
		  
		  // Built once with a label, Yes and No buttons; later questions only replace the label
		  // text.
		  if(dialog_WaitForUserAnswer== null) {
			  
			  dialog_WaitForUserAnswer= new Dialog("Message", skin);
			  
			  dialog_WaitForUserAnswer_Label = new Label(msg,skin);
			  dialog_WaitForUserAnswer.text(dialog_WaitForUserAnswer_Label);
			  dialog_WaitForUserAnswer_YES = new TextButton("Yes",skin);
			  dialog_WaitForUserAnswer_NO = new TextButton("No",skin);
			  dialog_WaitForUserAnswer.button(dialog_WaitForUserAnswer_YES);
			  dialog_WaitForUserAnswer.button(dialog_WaitForUserAnswer_NO);
			  // Both buttons report to this screen's handle, which returns false here.
			  dialog_WaitForUserAnswer_YES.addListener(this);
			    dialog_WaitForUserAnswer_NO.addListener(this);

			    // Adds a blank line of padding under the buttons.
			    dialog_WaitForUserAnswer.add("\n");
				
			  } else {
				  
			  //UPDATE THE MESSAGE
				  dialog_WaitForUserAnswer_Label.setText(msg);
		  }

		  // Replaced on every question, so only the latest asker is remembered.
		  dialog_WaitForUserAnswer_ActorAskedAnswer=actor;
			  
		  // Shown again each time, then re-centred in logical units.
		  dialog_WaitForUserAnswer.show(stage);
		    
		  dialog_WaitForUserAnswer.setPosition(Math.round((width_Viewport - dialog_WaitForUserAnswer.getWidth()) / 2), Math.round((height_Viewport - dialog_WaitForUserAnswer.getHeight()) / 2));

		}
	
	/**
	 * Called by ButtonHandlerChangeListener and JButton with the touched actor and its index; a
	 * press on the back button starts the fade out.
	 */
	public void buttonTouchDown(InputEvent event , Actor actor,  int index) {
		if(DEBUG_LIBGDX) VideoGameBL.debugPrint("buttonTouchDown :"+index);
		
		if(actor==backButton) back();

	}
	/**
	 * Only sets the flag; the screen changes once fadeOutEffect has faded fully to black.
	 */
	public void back() {
		finished=true;
	}
		
		/**
		 * Empty hook for button releases.
		 */
		public void buttonTouchUp(InputEvent event , Actor actor,  int index) {
			if(DEBUG_LIBGDX) VideoGameBL.debugPrint("buttonTouchUp :"+index);

		}
		
		/**
		 * Prints only.
		 */
		public void resetSelection() {
			System.out.println("resetSelection() "+this.getClass().getName());

		}
		
		/**
		 * Prints only.
		 */
		public void listInputSelection(InputEvent event , Actor actor,  int index) {
			System.out.println("listInputSelection() "+this.getClass().getName());
			
		}
		
		/**
		 * Receives the yes/no dialog button events and does not consume them.
		 */
		@Override
		public boolean handle (Event event) {
			return false;
		}

	/**
	 * Forwards touchDown and touchUp of an actor used as a button to the screen, with the event
	 * target and the fixed index, as JButton's listener does.
	 */
	public static class ButtonHandlerChangeListener implements EventListener {
		/**
		 * Always overwritten by the constructor; it is the index passed back to the screen.
		 */
		private int index = -1;
		private DefaultScreen screen;

		public ButtonHandlerChangeListener(DefaultScreen screen, VideoGameBL game, int index) {
			this.screen = screen;
			this.index = index;
		}

		/**
		 * fromScreen and game are not stored; it delegates to the three-argument constructor.
		 */
		public ButtonHandlerChangeListener(DefaultScreen fromScreen, DefaultScreen screen, VideoGameBL game, int index) {
			this(screen, game, index);
		}

		@Override
		public boolean handle(Event e) {
			// On touchDown the listener takes touch focus for the pointer, so the stage later
			// sends it the matching touchUp even if the pointer leaves the actor.
			if ((e instanceof InputEvent) && (((InputEvent) e).getType() == InputEvent.Type.touchDown)) {
				InputEvent event = (InputEvent) e;
				// Only a listener holding touch focus receives the touchUp.
				event.getStage().addTouchFocus(this, event.getListenerActor(), event.getTarget(), event.getPointer(), event.getButton());
				// Reports the event target, which may be a child of the actor that holds the
				// listener.
				screen.buttonTouchDown(event, e.getTarget(), index);
			}
			else if ((e instanceof InputEvent) && (((InputEvent) e).getType() == InputEvent.Type.touchUp)) {
				// Arrives through the touch focus taken on touchDown.
				screen.buttonTouchUp((InputEvent) e, e.getTarget(), index);
			}
			// Returning false leaves the event unhandled for other listeners.
			return false;
		}
	}


}
