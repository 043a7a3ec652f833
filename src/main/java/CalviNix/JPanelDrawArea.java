/*
 * Composes a game screen from five item lists and shows it through libGDX frame buffers. Callers
 * empty the lists with clearLayersBeforePaint, refill them through the getters, set layer flags
 * and request a full update. paint then creates a batch, a shape bitmap and two frame buffers when
 * missing, runs update() to draw layer one into its own buffer, copy it into the main buffer and
 * draw layers two to five over it, and blits the main buffer to screen. Each render either asks
 * the game to paint or advances one clock step, then draws the frame, the animation stage and the
 * UI stage.
 */
package CalviNix;

import CalviNix.ActivityScreens.MainAppScreen;
import CalviNix.DrawingImages.AnimatedDrawable;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.SimpleGameSession;
import MeldaTix.VideoGamePainter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Vector;

/**
 * The images to be shown on screen by this view need to be added to the objects holders:<br>
 * getObjectsToDraw();<br>
 * getObjectsToDraw_SecondLayer();<br>
 * getObjectsToDraw_ThirdLayer();<br>
 * getObjectsToDraw_FourthLayer();<br>
 * getObjectsToDraw_FifthLayer();<br>
 * each element inserted into one of the vectors above can be either:<br>
 * - Drawable<br>
 * - Line2D<br>
 * - Rectangle <br>
 * - DrawableLabel <br>
 * - AnimatedDrawable <br>
 * - Object[] holding an object with its position (and color)<br>
 * <br>
 */
public class JPanelDrawArea extends MainAppScreen {

	/**
	 * DEBUG turns on trace output and DEBUG_DRAWING adds a line per drawn item. update()
	 * decrements DEBUG_ONLYFIRSTDRAW on each pass and switches both flags off once it is below
	 * zero, so starting at 20 the trace covers 22 updates. While DEBUG is still on, the
	 * setPaintRequest methods reset the count to 5.
	 */
	public static boolean	DEBUG				= false;
	public static boolean	DEBUG_DRAWING		= false;
	public static int		DEBUG_ONLYFIRSTDRAW = 20;
	
	/**
	 * Drawn into the layer-one buffer right after that buffer is cleared, so it appears only when
	 * layer one has items and a clean is requested.
	 */
	private Drawable		singleObjectToDraw	= null;
	private int				singleObjectToDrawX	= 0;
	private int				singleObjectToDrawY	= 0;
	/**
	 * Layer lists, drawn in this order so later layers cover earlier ones. Items of any type the
	 * update loop does not recognise are skipped without error.
	 */
	private Vector			objectsToDraw				= new Vector();
	private Vector			objectsToDraw_SecondLayer	= new Vector();
	private Vector			objectsToDraw_ThirdLayer	= new Vector();
	private Vector			objectsToDraw_FourthLayer	= new Vector();
	private Vector			objectsToDraw_FifthLayer	= new Vector();
	/**
	 * Animated actors waiting for the animation stage; paint adds each one that is not yet on a
	 * stage to stageForAnimation and then empties the list.
	 */
	public Vector			objectsToPlayAnimation		= new Vector();
	public Object[]			selectedClickObj	= null;
	/**
	 * Last size passed to onSizeChanged; -1 means no size has been reported yet, and
	 * setImageDrawNeedFullUpdateAfterResize does nothing until then.
	 */
	private int				widthOrig			= -1;
	private int				heightOrig			= -1;
	/**
	 * Sprite batch used both for composing layers into the frame buffers and for blitting the
	 * result to screen; paint creates it with the camera's combined projection.
	 */
	public Canvas			bimg				= null;

	/**
	 * While true, render calls game.paint instead of advancing the clock, and the next paint
	 * reruns update(); update clears it only after all five layers are composed.
	 */
	public boolean paintRequest_UpdateMainFrameBuffer			= true;

	// clean request
	private boolean			cleanRequestOnFirstLayer	= true;
	// paint request
	public boolean paintRequestOnFirstLayer						= true;
	/**
	 * The second to fifth flags decide which lists clearLayersBeforePaint empties; paint resets
	 * all five to false after each rebuild.
	 */
	public boolean paintRequestOnSecondLayer					= true;
	public boolean paintRequestOnThirdLayer						= true;
	public boolean paintRequestOnFourthLayer					= true;
	public boolean paintRequestOnFifthLayer						= true;
	// paint flag
	public boolean paintingInProgress							= false;

	
	/**
	 * Thresholds for the clock steps in render, derived in show() from the backend tick; the
	 * inherited time counter is compared against them.
	 */
	private long systemTickDiv1=0;
	private long systemTickDiv2=0;
	private long systemTickDiv3=0;
	private long systemTick=0;
	private float scaleFactor = 1F;
	
	
	/**
	 * Transparent bitmap that collects the lines and rectangles of one layer. It is uploaded into
	 * bimgBMP_Drawable after the layer's items, so shapes always end up above that layer's images
	 * and labels.
	 */
	private Bitmap		bimgBMP;
	private Drawable	bimgBMP_Drawable;
	private boolean previousLayerBufferHasBeenDrawn=false;
	/**
	 * Records for each layer whether its list had items in the last update.
	 */
	private boolean[] layerBufferHasBeenDrawn = new boolean[5];
	
	/**
	 * Main composite buffer shown on every paint; frameBuffer_1 holds layer one alone so its image
	 * survives updates where that list is empty. Both textures are flipped vertically because
	 * libGDX frame buffer textures come out upside down for the batch.
	 */
	private FrameBuffer frameBuffer;
	private TextureRegion frameBufferTexture;
	
	private Drawable myImage;
	
	private FrameBuffer frameBuffer_1;
	private TextureRegion frameBufferTexture_1;

	/**
	 * Which of the four render steps (clock, then animation cycles 1 to 3) have already run in the
	 * current tick; render clears all four when the tick ends.
	 */
	private boolean[] clockAndAnimCounter = new boolean[4];
	
	
	/**
	 * Create the drawableView. <br>
	 * <br>
	 */
	public JPanelDrawArea(VideoGameBL game) {
		super(game);

		if (DEBUG)
			VideoGameBL.debugPrint("JPanelDrawArea", "w h "+width_Viewport+" "+height_Viewport);
	}

	
	
	
	/**
	 * The back-button and fade-out options are set before delegating, so they are in place when
	 * the base class builds the UI.
	 */
	@Override
	public void buildUI() {
		drawBackButton = false;
		disableFadeOutEffect = true;
		super.buildUI();
	}
	
	/**
	 * clear the 5 vectors used to draw images, labels, animations<br>
	 * you have to call this function BEFORE you add items to the 5 vectors<br>
	 * only if a repaint is needed for the corresponding layer<br>
	 */
	public void clearLayersBeforePaint() {

		// Layer one is always emptied, the others only when their repaint flag is set, so layers
		// without a request keep their items. Nothing is cleared while a paint runs. Call this
		// after setting the flags and before paint, since paint resets them.
		if (paintingInProgress == false) {
			objectsToDraw.removeAllElements();
			
			if (paintRequestOnSecondLayer)
				objectsToDraw_SecondLayer.removeAllElements();
			
			if (paintRequestOnThirdLayer)
				objectsToDraw_ThirdLayer.removeAllElements();
			
			if (paintRequestOnFourthLayer)
				objectsToDraw_FourthLayer.removeAllElements();
			
			if (paintRequestOnFifthLayer)
				objectsToDraw_FifthLayer.removeAllElements();
		}
	}

	
	public void clearLayersBeforePaintAnimations() {

		// Same clearing rule as clearLayersBeforePaint.
		if (paintingInProgress == false) {
			objectsToDraw.removeAllElements();
			
			if (paintRequestOnSecondLayer)
				objectsToDraw_SecondLayer.removeAllElements();
			
			if (paintRequestOnThirdLayer)
				objectsToDraw_ThirdLayer.removeAllElements();
			
			if (paintRequestOnFourthLayer)
				objectsToDraw_FourthLayer.removeAllElements();
			
			if (paintRequestOnFifthLayer)
				objectsToDraw_FifthLayer.removeAllElements();
		}
	}

	

	protected void onDraw(Canvas canvas, float delta) {
		
		// The composed frame goes first so the debug label and both stages draw over it; the UI
		// stage is drawn last, above the animations.
		paint(canvas);

		if (VideoGameBL.DEBUG) {
			screenDrawingBatch.begin();
			// Shows frames per second, the backend tick and the Java heap in thousands of bytes.
			DrawableLabel fpsLabel = new DrawableLabel("fps: " + Gdx.graphics.getFramesPerSecond()+"(ck"+game.VGbackendThread.systemTick+") Mem "+(Gdx.app.getJavaHeap()/1000));
			drawLabelOnPosition(screenDrawingBatch, fpsLabel,  width_Viewport - 150, 10);
			screenDrawingBatch.end();
		}
 	    
 	    {
 	    	//disegna animazioni
	        stageForAnimation.act(delta);
	        stageForAnimation.draw();	        
	        stage.act(delta);
	        stage.draw();
 	    }
		
	}

	
	
	public void paint(Canvas g) {

		// If a paint is already running, here or in the game, only the last composed frame is
		// shown again and no list or flag is touched.
		if (paintingInProgress == true || this.game.paintingInProgress == true) {
			
			if (DEBUG)
				VideoGameBL.debugPrint("JPanelDrawArea", "---- paint(Graphics g) DISCARDED ");
			
			if (bimg != null) {
				bimg.begin();
				bimg.setColor(1, 1, 1, 1);
				bimg.draw(frameBufferTexture, 0, 0);
				bimg.end();
			}
			
			return;
		}
		// Marks the paint as running until the end of this method; a paint that starts meanwhile
		// takes the branch above.
		paintingInProgress = true;

		// se necessario prepara l'immagine
		if ((bimg == null)||(paintRequest_UpdateMainFrameBuffer == true)) {
			
			if (DEBUG)
				VideoGameBL.debugPrint("JPanelDrawArea","---- paint(imageDrawNeedFullUpdate=TRUE) ");
			
			// Each resource is created only when missing; onSizeChanged and
			// setImageDrawNeedFullUpdateAfterResize null them so they are rebuilt here at the
			// current viewport size.
			if (bimg == null) { 
			    bimg = new Canvas();
			    bimg.getProjectionMatrix().set(cam.combined);
			}
			
			if (bimgBMP == null)
				bimgBMP = new Bitmap(width_Viewport, height_Viewport);
			
			if (bimgBMP_Drawable == null)
				bimgBMP_Drawable = new Drawable(bimgBMP);
			
			if (frameBuffer == null) {
				// RGB888 has no alpha channel, so both buffers are opaque and a full-size copy of
				// one fully covers the other.
				frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, width_Viewport, height_Viewport, true);
				frameBufferTexture = new TextureRegion(frameBuffer.getColorBufferTexture());
			    frameBufferTexture.flip(false, true);
			    frameBuffer_1 = new FrameBuffer(Pixmap.Format.RGB888, width_Viewport, height_Viewport, true);
			    frameBufferTexture_1 = new TextureRegion(frameBuffer_1.getColorBufferTexture());
			    frameBufferTexture_1.flip(false, true);
			}
			
	        update();
	        
			// reset repaint		
	        if (DEBUG)
				VideoGameBL.debugPrint("JPanelDrawArea","paint() paintRequestOnFirstLayer SET to FALSE");
			
			// Reset after the rebuild so that only layers flagged again are emptied by the next
			// clearLayersBeforePaint.
			paintRequestOnFirstLayer = false;
			// reset repaint         
			paintRequestOnSecondLayer = false;
			paintRequestOnThirdLayer = false;
			paintRequestOnFourthLayer = false;
			paintRequestOnFifthLayer = false;
		}

		// Colora l'immagine di sfondo
		if (DEBUG)
			VideoGameBL.debugPrint("JPanelDrawArea","---- paint() FLASHING frameBuffer on SCREEN");
		
		// The main buffer is shown on every paint, whether or not update ran.
		bimg.begin();
		bimg.setColor(1, 1, 1, 1);
		bimg.draw(frameBufferTexture, 0, 0);
		bimg.end();
		
		// Only AnimatedDrawable entries reach the stage; anything else is dropped by the clear
		// below.
		for (int i=0;i<this.objectsToPlayAnimation.size();i++)
		{
			Class classer = AnimatedDrawable.class;
			Object objed = this.objectsToPlayAnimation.get(i);
			
			if (classer.isInstance(objed) == true)
			{
				AnimatedDrawable anim = (AnimatedDrawable)objed;
				
				if (VideoGamePainter.DEBUG_LIBGDXANIM && anim.getName() != null)
					System.out.println("JPanelDrawArea:Update: add actor "+anim.getName()+" actions="+anim.getActions().size);

				if (anim.getStage() == null)//only add animation to stage if it has not already been added
					stageForAnimation.addActor(anim);
			}
		}
		objectsToPlayAnimation.clear();
		
		paintingInProgress = false;
	}

	private synchronized void update() {

		
		if (DEBUG)
			VideoGameBL.debugPrint("JPanelDrawArea", "---- update()");

		// Layers are processed from 0 to 4. The main buffer begins at k==1 and ends at k==4, so it
		// is opened and closed on every update even when layers two to five are empty.
		int k = 0;
		int j = 0;
		Vector objectsDrawVector = null; 
		                
		for (k=0;k<5;k++)
		{

			int counter=0;
			boolean bimgBMP_HasToDraw = false;
			
			layerBufferHasBeenDrawn[k]=false;
			
			if (k==0) objectsDrawVector=objectsToDraw;
			if (k==1) objectsDrawVector=objectsToDraw_SecondLayer;
			if (k==2) objectsDrawVector=objectsToDraw_ThirdLayer;
			if (k==3) objectsDrawVector=objectsToDraw_FourthLayer;
			if (k==4) objectsDrawVector=objectsToDraw_FifthLayer; 
				
			
			// Layer one is redrawn into frameBuffer_1 only when its list has items; otherwise the
			// buffer keeps its last image, which is still copied into the main buffer at k==1.
			if (k==0)
			{
				if (objectsDrawVector.size()>0)
				{
					frameBuffer_1.begin();
					if (DEBUG)
						VideoGameBL.debugPrint("JPanelDrawArea",(k+1)+"------ using Layer 1 frameBuffer");
					if (cleanRequestOnFirstLayer == true)
					{
						Gdx.gl.glClearColor(0, 0, 0, 1);
				        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				        if (DEBUG)
				        	VideoGameBL.debugPrint("JPanelDrawArea",(k+1)+"------ Clear Layer 1 frameBuffer");
						// The single object gets its own begin/end pair right after the clear, so
						// the layer's list items are drawn over it.
						if (singleObjectToDraw!=null)
						{
							if (DEBUG)
								VideoGameBL.debugPrint("JPanelDrawArea",(k+1)+"------ draw Layer 1 singleObjectToDraw");
	                        
							bimg.begin();
							drawDrawableOnPosition(bimg, singleObjectToDraw, singleObjectToDrawX, singleObjectToDrawY);
							bimg.end();
						}
					}
				}				
			}
			else if (k==1) {
				// The main buffer is not cleared; the full-size opaque copy of layer one below
				// serves as its background.
				frameBuffer.begin();
				if (DEBUG)
					VideoGameBL.debugPrint("JPanelDrawArea",(k+1)+"------ using main frameBuffer");
				
				// Colora l'immagine di sfondo
				if (DEBUG)
					VideoGameBL.debugPrint("JPanelDrawArea","------ Flash Layer 1 frameBuffer on main frameBuffer");
				
				bimg.begin();
				bimg.setColor(1, 1, 1, 1);
				bimg.draw(frameBufferTexture_1, 0, 0);
				bimg.end();
			}
	
			
			// bimg stays open from here through the item loop and is closed after it under the
			// same size test.
			if (objectsDrawVector.size()>0)
			{
				if (DEBUG)
					VideoGameBL.debugPrint("JPanelDrawArea","Layer"+(k+1)+"------ update painting "+objectsDrawVector.size()+" objects");
				
				bimg.begin();
				bimg.setColor(1, 1, 1, 1);
            	{
	                // Clearing to transparent keeps shapes of an earlier layer from reappearing
	                // when this layer's bitmap is uploaded.
	                bimgBMP.setColor(com.badlogic.gdx.graphics.Color.CLEAR);
	        		bimgBMP.fill();
	        		previousLayerBufferHasBeenDrawn=true;
	        		layerBufferHasBeenDrawn[k]=true;
            	}
			}
  

			for(j=0; j < objectsDrawVector.size(); j++) // draw all objects to draw  
			{
				Object obj = objectsDrawVector.get(j);
                
                // Both colors are reset per item so a color taken from an Object[] entry does not
                // carry over to the next item.
                bimgBMP.setColor(com.badlogic.gdx.graphics.Color.WHITE);

				bimg.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                
				if (DEBUG_DRAWING)
					VideoGameBL.debugPrint("JPanelDrawArea",+counter+" ------ object to draw "+obj.getClass().getName());
				
				// The first matching type wins.
				if (Drawable.class.isInstance(obj) == true) {
					
					if (DEBUG_DRAWING)
						VideoGameBL.debugPrint("JPanelDrawArea","------ draw Drawable");
					
					// prepara l'oggetto
					Drawable image = (Drawable)obj;
					// colora
					drawDrawableOnPosition(bimg, image, 0, 0);
				}					
                
                
				else if (Object[].class.isInstance(obj) == true) { // 0=oggetto, 1=x, 2=y
					
                    
					// A length-3 array is {Drawable, Integer x, Integer y}; length 4 or more is
					// {Line2D or Rectangle, Integer x, Integer y, Color}. Shorter arrays, a null
					// first element and other first types draw nothing; a non-Integer position
					// throws ClassCastException, which render passes to game.onError.
					Object[] obs = (Object[])obj;

					if (obs.length == 3) {

						if (obs[0] != null)
						{
							
							if (Drawable.class.isInstance(obs[0]) == true) 
							{
								
								if (DEBUG_DRAWING)
									VideoGameBL.debugPrint("JPanelDrawArea","------ draw Drawable (pos specified) on "+obs[1]+" "+obs[2]);
								
								// prepara l'oggetto
								Drawable image = (Drawable) obs[0];
								int x = ((Integer)obs[1]).intValue();
								int y = ((Integer)obs[2]).intValue();
								// colora
	                            drawDrawableOnPosition(bimg, image, x, y);
							}
						}
                        
					} else if (obs.length > 3) { // 0=oggetto, 1=x, 2=y, 3=color
                        
						if (obs[0] != null) {
                            
							int x = ((Integer)obs[1]).intValue();
							int y = ((Integer)obs[2]).intValue();
							
                            // Oggetto da disegnare: Line2D
							if (Line2D.class.isInstance(obs[0]) == true) 
							{

								if (DEBUG_DRAWING)
									VideoGameBL.debugPrint("JPanelDrawArea","------ draw Line2D on "+obs[1]+" "+obs[2]);
								
								{
    								Line2D line = (Line2D)obs[0];
    								int x1 = line.x1;
    								int y1 = line.y1;
    								int x2 = line.x2;
    								int y2 = line.y2;
    								// colora
    								bimgBMP.setColor((com.badlogic.gdx.graphics.Color)obs[3]);
    								// Endpoints are offsets from (x, y): a line from (0,0) to
    								// (10,0) with x=5, y=20 is drawn from (5,20) to (15,20).
    								bimgBMP.drawLine(x1+x, y1+y, x2+x, y2+y);
    								bimgBMP_HasToDraw = true;
    							}
							} 
                            // Oggetto da disegnare: Rectangle
							else if (Rectangle.class.isInstance(obs[0]) == true) 
							{

								if (DEBUG_DRAWING)
									VideoGameBL.debugPrint("JPanelDrawArea","------ draw Rectangle on "+x+" "+y+" color "+((com.badlogic.gdx.graphics.Color)obs[3]).toString());
								
								{
                                    bimgBMP.setColor((com.badlogic.gdx.graphics.Color)obs[3]);
                                    Rectangle rect = (Rectangle)obs[0];
                                    // Here the array position is used and rect.x, rect.y are
                                    // ignored. The outline spans width+1 by height+1 pixels, so
                                    // width 10 at x=5 covers columns 5 to 15.
                                    bimgBMP.drawRectangle(x, y, rect.width+1, rect.height+1);
                                    bimgBMP_HasToDraw = true;
                                }
							}
						}
						
					}
					
				}
                
				else if (Line2D.class.isInstance(obj) == true) {
					Line2D line = (Line2D)obj;

					if (DEBUG_DRAWING)
						VideoGameBL.debugPrint("JPanelDrawArea","------ draw Line2D ");
                    
					{
                        bimgBMP.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                        // A bare Line2D has no color slot, so it is always white.
                        bimgBMP.drawLine(line.x1, line.y1, line.x2, line.y2);
                        bimgBMP_HasToDraw = true;
					}
				}
                
				else if (Rectangle.class.isInstance(obj)) {
                    
					Rectangle rect = (Rectangle)obj;

					if (DEBUG_DRAWING)
						VideoGameBL.debugPrint("JPanelDrawArea","------ draw Rectangle ");
                    
				    {
                        // Uses the white set at the start of the loop and the rectangle's own
                        // position.
                        bimgBMP.drawRectangle(rect.x, rect.y, rect.width+1, rect.height+1);
                        bimgBMP_HasToDraw = true;
                    }
				} else if (DrawableLabel.class.isInstance(obj) == true) 
				{
					DrawableLabel label = (DrawableLabel)obj;

					if (DEBUG_DRAWING)
						VideoGameBL.debugPrint("JPanelDrawArea","------ draw Label ");
					
					// colora
					drawLabelOnPosition(bimg, label, label.x, label.y);
				}
				else if (AnimatedDrawable.class.isInstance(obj) == true) 
				{
					AnimatedDrawable anim = (AnimatedDrawable)obj;
					
					drawAnimatedDrawableOnPosition(bimg, anim);
				}				
				counter++;
			}
									
			if (bimgBMP_HasToDraw==true)
			{
				// Uploads the bitmap into its drawable, then draws it over everything this layer
				// already put into the batch.
				bimgBMP_Drawable.draw(bimgBMP, 0, 0);
				drawDrawableOnPosition(bimg, bimgBMP_Drawable, 0, 0);
			}
				
			// Matches the begin done for non-empty layers above.
			if (objectsDrawVector.size()>0)
				bimg.end();
			
			if ((k==0)&&(objectsDrawVector.size()>0))
			{
				if (DEBUG)
					VideoGameBL.debugPrint("JPanelDrawArea","------ Closing Layer 1 frameBuffer");
				frameBuffer_1.end();
			}
			else if (k==4)
			{
				if (DEBUG)
					VideoGameBL.debugPrint("JPanelDrawArea","------ Closing Main Frame Buffer frameBuffer");
				frameBuffer.end();
			}
		}

		if (DEBUG) {
			
			if (DEBUG_ONLYFIRSTDRAW<0) {
				DEBUG=false;
				DEBUG_DRAWING=false;
			} else
				DEBUG_ONLYFIRSTDRAW--;
		}
		
		paintRequest_UpdateMainFrameBuffer = false;

	} // update()

	
	
	
	
	@Override
	public void render(float delta) {

		try
		{
			// The clamp limits one frame's advance: a 0.5 s stall adds 100 to time, not 500.
			delta = Math.min(0.1f, delta);
			time+=1000*delta;

			// Exactly one action runs per frame, in this priority order.
			if (paintRequest_UpdateMainFrameBuffer)
			{
				if (DEBUG)
					VideoGameBL.debugPrint("JPanelDrawArea","---- render(Graphics g) FORCE DRAW FOR imageDrawNeedFullUpdate (paintRequestOnFrameBuffer) ");

				game.paint(this);
			}
			else if (!clockAndAnimCounter[0])
			{
				game.clock();
				clockAndAnimCounter[0]=true;
			}
			else if ( (time >= systemTickDiv1) && (!clockAndAnimCounter[1]) )
			{
				game.clockAnimCycle(1);
				clockAndAnimCounter[1]=true;
			}
			else if ( (time >= systemTickDiv2) && (!clockAndAnimCounter[2]) )
			{
				game.clockAnimCycle(2);
				clockAndAnimCounter[2]=true;
			}
			else if ( (time >= systemTickDiv3) && (!clockAndAnimCounter[3]) )
			{
				game.clockAnimCycle(3);
				clockAndAnimCounter[3]=true;
			}
			else if (time >= systemTick)
			{
				time = 0;
				
				for (int i=0;i<clockAndAnimCounter.length;i++)
					clockAndAnimCounter[i]=false;
			}
			
			onDraw (bimg, delta);
			
			fadeOutEffect();
		} catch (Exception e) {
			
			// An error in any step ends the frame here, so onDraw and fadeOutEffect are skipped
			// for it.
			game.onError(e);
		}
	}

	
	

	public void repaint() {
		
		if (paintingInProgress)
			return;
		
	}

	
	
	
	public Vector getObjectsToDraw() {
		return objectsToDraw;
	}

	
	public Vector getObjectsToDraw_SecondLayer() {
		return objectsToDraw_SecondLayer;
	}


	public Vector getObjectsToDraw_ThirdLayer() {
		return objectsToDraw_ThirdLayer;
	}


	public Vector getObjectsToDraw_FourthLayer() {
		return objectsToDraw_FourthLayer;
	}


	public Vector getObjectsToDraw_FifthLayer() {
		return objectsToDraw_FifthLayer;
	}

	
	@Override
	public void show() {
		
		super.show();
		
		systemTick = game.VGbackendThread.systemTick;
		// Integer division: if systemTick were 400 and CLOCKCYCLENUMFORANIMATION were 3, the
		// thresholds would be 100, 200 and 300.
		systemTickDiv1 = systemTick / (SimpleGameSession.CLOCKCYCLENUMFORANIMATION+1);
		systemTickDiv2 = systemTickDiv1 * 2;
		systemTickDiv3 = systemTickDiv1 * 3;
		
		if (DEBUG)
			VideoGameBL.debugPrint("JPanelDrawArea.show()",
					"systemTick "+systemTick+" "+
					""+systemTickDiv1+" "+systemTickDiv2+" "+systemTickDiv3);
		
	}

	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);

		widthOrig = w;
		heightOrig = h;

		if (bimg != null) {
		    bimg.getProjectionMatrix().set(cam.combined);
		}
		
		// frameBuffer_1 is disposed with frameBuffer but not nulled; paint recreates both because
		// it tests only frameBuffer.
		if (frameBuffer != null) {
			frameBuffer.dispose();
			frameBuffer_1.dispose();
		}
		if (bimgBMP != null) {
			bimgBMP.dispose();
			bimgBMP_Drawable.dispose();
		}
		frameBuffer = null;
		bimgBMP = null;
		bimgBMP_Drawable = null;
		
		if (DEBUG)
			VideoGameBL.debugPrint("JPanelDrawArea.onSizeChanged","w h "+width_Viewport+" "+height_Viewport);
		
		// Drops the batch and forces a full rebuild on the next render.
		setImageDrawNeedFullUpdateAfterResize();

	}

	
	
	
	@Override
	public void resize (int widthParam, int heightParam) 
	{
		if (DEBUG_LIBGDX)
			VideoGameBL.debugPrint("JPanelDrawArea:"+getClass().getSimpleName(), "resize("+widthParam+"x"+heightParam+") getScaleFactor()="+getScaleFactor());

		super.resize(widthParam, heightParam);
		// With a scale factor other than 1 the viewport becomes the device resolution divided by
		// it, truncated: 1920x1080 at 2 gives 960x540.
		if (getScaleFactor() != 1f)
			resizeViewport((int)((float)width_DeviceRes/scaleFactor),(int)((float)height_DeviceRes/scaleFactor));
	}

	
	@Override
	public void resizeViewport (int widthParam, int heightParam)
	{
		if (DEBUG_LIBGDX)
			VideoGameBL.debugPrint("JPanelDrawArea:"+getClass().getSimpleName(), " resizeViewport("+widthParam+"x"+heightParam+") getScaleFactor()="+getScaleFactor());
		
		super.resizeViewport(widthParam, heightParam);
		
	}

	
	
	public void setImageDrawInit() {
		// The batch reference is dropped without disposing it, so paint creates a new one.
		bimg = null;
		setImageDrawNeedFullUpdate(true);
		cleanRequestOnFirstLayer = true;
	}
	
	
	public void setImageDrawNeedFullUpdate(boolean needUpdate) {
		
		paintRequest_UpdateMainFrameBuffer = needUpdate;
		
		if (paintRequest_UpdateMainFrameBuffer && DEBUG)
			VideoGameBL.debugPrint("JPanelDrawArea","paintRequestOnFrameBuffer "+needUpdate);
	}

	
	
	
	public void setImageDrawNeedFullUpdateAfterResize() {
		
		if (DEBUG)
			VideoGameBL.debugPrint("JPanelDrawArea.setImageDrawNeedFullUpdateAfterResize"+" scaleFactor "+scaleFactor);
		
		// Before the first onSizeChanged nothing happens. Afterwards the batch is disposed, layer
		// one will be cleaned, every layer is flagged and the viewport is set back to the last
		// reported size.
		if (widthOrig != -1) {
			if (bimg != null)
				bimg.dispose();
			bimg = null;
			cleanRequestOnFirstLayerBuffer(true);
			setPaintRequestOnAllLayers();
			setImageDrawNeedFullUpdate(true);
			width_Viewport = widthOrig;
			height_Viewport = heightOrig;	
		}
	}

	
	
	/**
	 * set all five objects buffer to paint in next loop<br>
	 */
	public void setPaintRequestOnAllLayers() {
		
		paintRequestOnFirstLayer = true;
		paintRequestOnSecondLayer = true;
		paintRequestOnThirdLayer = true;
		paintRequestOnFourthLayer = true;
		paintRequestOnFifthLayer = true;
		setImageDrawNeedFullUpdate(true);

		
		//forced reset animations
		for (final Actor actor: stageForAnimation.getActors()) {
			actor.setVisible(false);
        } 
		
		if (DEBUG) {
			VideoGameBL.debugPrint("SimpleStrategyGameBL","onTouch() setPaintRequestOnAllLayers SET to TRUE");
			DEBUG_ONLYFIRSTDRAW=5;
			DEBUG=true;
		}
		
	}

	
	
	/**
	 * set objects buffers two to five to paint in next loop<br>
	 * only for user selections<br>
	 */
	public void setPaintRequestOnUserSelectionLayers() {
		
		paintRequestOnSecondLayer = true;
		paintRequestOnThirdLayer = true;
		paintRequestOnFourthLayer = true;
		paintRequestOnFifthLayer = true;
		// Forcing the full update makes the next render call game.paint and the next paint rerun
		// update().
		setImageDrawNeedFullUpdate(true);
		
		if (DEBUG) {
			VideoGameBL.debugPrint("SimpleStrategyGameBL","onTouch() setPaintRequestOnUserSelectionLayers SET to TRUE");
			
			DEBUG_ONLYFIRSTDRAW=5;
			DEBUG=true;
		}

		
	}

	
	
	/**
	 * set objects buffers three to five to paint in next loop<br>
	 * only for animations (featuring more animation frames)<br>
	 */
	public void setPaintRequestOnAnimationLayers() {
		
		paintRequestOnThirdLayer = true;
		paintRequestOnFourthLayer = true;
		paintRequestOnFifthLayer = true;
		// Same full-update effect as above, for layers three to five only.
		setImageDrawNeedFullUpdate(true);

		
	}

	
	
	/**
	 * when enabled it clean the first layer buffer before painting it
	 * 
	 * @param value
	 *            "true"=clean "false"=do not clean
	 */
	public void cleanRequestOnFirstLayerBuffer(boolean value) {
		
		if (DEBUG)
			VideoGameBL.debugPrint("JPanelDrawArea","cleanRequestOnFirstLayer "+value);
		// Read only by update(), just before layer-one items are drawn.
		cleanRequestOnFirstLayer = value;
	}


	
	/**
	 * Returns the single object to draw<br>
	 * <br>
	 * 
	 * @return image to be drawn
	 */
	public Drawable getSingleObjectToDraw() {
		return singleObjectToDraw;
	}


	
	/**
	 * Sets the single object to draw<br>
	 * <br>
	 * 
	 * @param image -
	 *            image to be drawn
	 */
	public void setSingleObjectToDraw(Drawable image) {
		setSingleObjectToDraw(image, 0, 0);
	}


	
	/**
	 * Sets the single object to draw<br>
	 * <br>
	 * 
	 * @param image -
	 *            image to be drawn
	 * @param x -
	 *            x coordinate
	 * @param y -
	 *            y coordinate
	 */
	public void setSingleObjectToDraw(Drawable image, int x, int y) {

		singleObjectToDraw = image;
		singleObjectToDrawX = x;
		singleObjectToDrawY = y;
	}


	
	/**
	 * reports whether given point is inside a square <br>
	 * <br>
	 * 
	 * @param posx -
	 *            x coordinate of point to be checked
	 * @param posy -
	 *            y coordinate of point to be checked
	 * @param squarex -
	 *            upper left x coordinate of the square
	 * @param squarey -
	 *            upper left y coordinate of the square
	 * @param squarew -
	 *            width of the square
	 * @param squareh -
	 *            height of the square
	 * @return TRUE if square contains given point<br>
	 *         FALSE if not
	 */
	public static boolean isPositionInsideSquare(int posx, int posy, int squarex, int squarey, int squarew,
			int squareh) {

		// Bounds are half-open: with squarex 10 and squarew 5, x from 10 to 14 is inside and 15 is
		// not; a zero or negative size contains no point.
		if (posx >= squarex && posx < (squarex + squarew))
			if (posy >= squarey && posy < (squarey + squareh))
				return true;

		return false;
	}




	public int getHeight()
	{
		return (int)(height_Viewport);
	}


	public int getWidth()
	{
		return (int)(width_Viewport);
	}


	public int getOrientation()
	{
		// Always 0.
		return 0;
	}




	/**
	 * Read by resize; a new value takes effect at the next resize.
	 */
	public float getScaleFactor() {
		return scaleFactor;
	}


	
	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}
	
}
