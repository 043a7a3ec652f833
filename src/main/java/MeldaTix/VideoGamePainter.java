/*
 * Turns the game state held by SimpleStrategyGameBL and NetGameSession into drawing requests on
 * the layered buffers of a JPanelDrawArea, then asks the panel to repaint. paint builds a full
 * frame. It waits briefly for any running paint or animation, then prepares the visible window of
 * the game map through SimpleMap_prepareForPaint, which hands each visible cell to
 * SimpleMapCell_prepareForPaint and each shown unit to SimpleUnit_prepareForPaint, and finally
 * adds the UI through paintUI. paintAnimation runs the same descent for one animation iteration
 * through the *_prepareForPaintAnimation variants, which queue frames, unit moves and attack
 * effects. Queued images are Object[3] arrays of drawable, x pixel and y pixel; most additions are
 * gated by the panel's paintRequestOn flag for their layer. The static PAINT_ flags, the tile
 * cache counter and animationInProgress are shared by every call.
 */
package MeldaTix;

import GalvoTia.Operatore;

import CalviNix.Color;
import CalviNix.Drawable;
import CalviNix.DrawableLabel;
import CalviNix.DrawingImages.AnimatedDrawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.JPanelDrawArea;
import CalviNix.Line2D;
import CalviNix.Rectangle;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import java.util.Vector;

public class VideoGamePainter {
	/**
	 * Global switches read on every call: DEBUG turns on console tracing in each prepare method
	 * and in paint.
	 */
	public static boolean DEBUG = false;
	/**
	 * Only adds console traces in the firing-unit branch that creates or skips the death animation
	 * of an attacked unit.
	 */
	public static boolean DEBUG_LIBGDXANIM = false;
	
	/**
	 * Feature toggles read on each frame, each gating one overlay, label or UI block below, so a
	 * change at run time applies from the next paint or paintAnimation. The map, UI, toolbar,
	 * banner, selection, bag, bookmark and player-interface flags default to true, while the
	 * experience, alarm, panic, supply and flank status icons default to false.
	 */
	public static boolean PAINT_EXPERIENCE = false;
	public static boolean PAINT_ALARMLEVEL = false;
	public static boolean PAINT_PANIC = false;
	public static boolean PAINT_OUTOFSUPPLY = false;
	public static boolean PAINT_FLANKATTACK = false;
	public static boolean PAINT_BOOKMARK = true;
	/**
	 * When true, units are drawn with their original image and original size instead of the
	 * status-dependent image, and the bookmark is not lifted by half the unit height.
	 */
	public static boolean PAINT_SYMBOLIC = false;
	public static boolean PAINT_GAMEMAP  = true;
	public static boolean PAINT_UI  = true;
	public static boolean PAINT_GAMEOPTIONMENU = false;
	public static boolean PAINT_OPTIONMENU_ONLONGPRESS = false;
	public static boolean PAINT_GAMEMAPBORDER = true;
	public static boolean PAINT_MOVEMENTTOOLBAR = true;
	public static boolean PAINT_MOVEMENTTOOLBAR_BORDER = true;
	public static boolean PAINT_MOVEMENTTOOLBAR_TURNMODE = true;
	public static boolean PAINT_DATEBANNER = true;
	public static boolean PAINT_USERSELECTEDUNIT = true;
	public static boolean PAINT_USERSELECTEDCELL = true;
	public static boolean PAINT_CURRENTPLAYER = true;
	public static boolean PAINT_OBJECTBAG = true;
	public static boolean PAINT_INSTRUCTIONONBOTTOMSCREEN = true;
	public static boolean PAINT_PLAYERINTERFACE = true;
	public static boolean PAINT_PLAYERINTERFACE_BORDER = false;
	public static boolean PAINT_FPS = false;
	
	private static long timeToWait = 100;
	
	/**
	 * Counts tiles loaded from the map cache directory across every map, since the field is
	 * static. It rises by one per load in SimpleMap_prepareForPaint and falls by one per release,
	 * and eviction starts only once it exceeds maxImagesToKeepInMemory.
	 */
	private static int imageLoadedFromMapCacheDirCounter = 0;
	/**
	 * Eviction threshold; at 0, any loaded tile makes off-screen cached tiles eligible for release
	 * as soon as the view is scrolled below the first map row.
	 */
	public static int maxImagesToKeepInMemory = 0;
	
	/**
	 * Set by paintAnimation for the length of its pass. paint waits while it is true, and
	 * SimpleMapCell_prepareForPaint then skips drawing a moved unit at its previous cell.
	 */
	public static boolean animationInProgress = false;
	
	/******************************************
	 * paint
	 * Paint on steady drawing context the current battlefield:
	 * scrollable map and user interface.
	 * Use prepareForPaint methods to prepare the battlefield to be printed.
	 * The drawPanel objects to draw will be painted.
	 * 
	 ******************************************/
	 public synchronized static void paint(SimpleStrategyGameBL bl,JPanelDrawArea drawPanel,NetGameSession gameSession) {
		 // paint is synchronized on the class, so two paint calls never overlap. paintAnimation is
		 // not synchronized; the two coordinate only through the flags tested here. The loop
		 // sleeps in 50 ms steps and allows totWait to reach 500 before one last sleep, so it ends
		 // after at most eleven sleeps, about 550 ms. Painting then goes ahead even if a flag is
		 // still set, and an interrupt only ends that step early.
		 long totWait = 0;
		 while ((animationInProgress || 
				 bl.paintingInProgress ||
				 drawPanel.paintingInProgress) && totWait<=500) {
			 //wait for synch
			 System.out.println("VideoGamePainter.paint WAIT FOR SYNC paint()");
		        try {
		    		Thread.sleep(50);
		        } catch(InterruptedException ex)
		        {
		        }
		        totWait += 50; 
		 }
		 
		 // clearLayersBeforePaint is called before any cell, border or UI element of this frame is
		 // queued, so whatever it resets cannot remove objects added by this call.
		 drawPanel.clearLayersBeforePaint();
		 
		 // Both branches pass the current paintRequestOnFirstLayer value to
		 // cleanRequestOnFirstLayerBuffer, so a frame that asked for the terrain layer keeps that
		 // request and one that did not keeps it off. The animation path always passes false.
		 if (drawPanel.paintRequestOnFirstLayer) {
			 drawPanel.cleanRequestOnFirstLayerBuffer(true);
		 } else {
			 drawPanel.cleanRequestOnFirstLayerBuffer(false);
		 }
		 
		 bl.paintingInProgress = true; //blocking painting , it will be unblocked only when all battlefield elements have been printed
		 if (DEBUG) {
			 System.out.println("VideoGamePainter.paint(JPanelDrawArea drawPanel)");
		 }
		 
		 if (JPanelDrawArea.DEBUG) {
			 SimpleStrategyGameBL.debugPrint("VideoGamePainter", "paint()");
		 }
		 
        /** Map **/
		if (gameSession!=null && gameSession.isGameInited()) {
			// The window starts at actualMapScreenRow/Col and spans screenInside_H rows by
			// screenInside_W columns of GRANULARITY_MAP pixels, offset to screen_ROWpx/COLpx.
			// forceRepaint is true so every visible cell is queued again, and the border follows
			// PAINT_GAMEMAPBORDER.
			if (PAINT_GAMEMAP) {
				//set map tile image to be loaded
				SimpleMap_prepareForPaint(bl.gameMap,gameSession,drawPanel,SimpleStrategyGameBL.screen_ROWpx,SimpleStrategyGameBL.screen_COLpx,bl.actualMapScreenRow,bl.screenInside_H,bl.actualMapScreenCol,bl.screenInside_W,bl.GRANULARITY_MAP,true,PAINT_GAMEMAPBORDER);
			}
		}
		
		/***** elements in foregound *****/
		/** Paint ui **/
		if (PAINT_UI) paintUI(bl,drawPanel,gameSession);
        
        //start the effective printing operation
		drawPanel.repaint(); //trigger screen printing
		bl.paintingInProgress = false; //unblock painting
	 }
	 
	 
	 /*****************************************
	  * paintUI
	  * Paint all user interface elements: map control toolbar, instruction at bottom, player interface...
	  ****************************************/	 
	 public static void paintUI(SimpleStrategyGameBL bl,JPanelDrawArea drawPanel,NetGameSession gameSession) {
			// The UI goes on the fifth layer. SimpleMap_prepareForPaint also puts map backgrounds
			// and UI grid elements in this same vector, so toolbar icons, banners and bag cells
			// share one buffer.
			Vector objectsToDraw = drawPanel.getObjectsToDraw_FifthLayer(); //panel buffer user operations
				
			// All UI work, including the option menu at the end, is skipped when the panel has not
			// requested the fifth layer.
			if (drawPanel.paintRequestOnFifthLayer) {
				if (JPanelDrawArea.DEBUG) {
					SimpleStrategyGameBL.debugPrint("VideoGamePainter", "paintUI()");
				}
				if (gameSession!=null && gameSession.isGameInited()) {
			        
					// Selections are read once from the session map; this unit and cell drive the
					// dialogue, the object bag refresh and the editor fallbacks further down. The
					// editor palettes keep their own selections, read later.
					Player currentPlayer   = gameSession.getCurrentPlayer();
					SimpleUnit userSelectedUnit = (gameSession.map.getUserSelectedUnit());
					SimpleMapCell userSelectedCell = (gameSession.map.getUserSelectedCell());
					
					//Movement toolbar
					if (PAINT_MOVEMENTTOOLBAR_TURNMODE && !SimpleStrategyGameBL.GAME_EDITOR) {
						// The turn-mode icon lives in cell [2][0] of the toolbar's UI element grid
						// and is rewritten on every pass. mixedMode wins over realtimeMode, and
						// with neither set the serial icon is used. The write happens only when
						// the toolbar reports rows and the game is not in the editor.
						if (bl.movementToolbar.getRowCount()>0) {
							if (SimpleGameSession.mixedMode) {
								bl.movementToolbar.map_UI_UserInterfaceElements[2][0] = SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ;
							} else {
								if (SimpleGameSession.realtimeMode) {
									bl.movementToolbar.map_UI_UserInterfaceElements[2][0] = SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ;
								} else {
									bl.movementToolbar.map_UI_UserInterfaceElements[2][0] = SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ;
								}
							}
						}					
					}
					// The toolbar is prepared at its own pixel origin with GRANULARITY, starting
					// from row and column 0, so the whole toolbar grid is the window.
					if (PAINT_MOVEMENTTOOLBAR)   SimpleMap_prepareForPaint(bl.movementToolbar,gameSession,drawPanel,bl.movementToolbar_ROWpx,bl.movementToolbar_COLpx, 0,bl.movementToolbar_H,0,bl.movementToolbar_W,SimpleStrategyGameBL.GRANULARITY,true,PAINT_MOVEMENTTOOLBAR_BORDER);
					
					// The turn label sits GRANULARITY_DIV2 pixels and the points label
					// GRANULARITY_DIV4 pixels above the toolbar's top edge; with 32 and 16, the
					// turn label is 16 pixels above the points label.
					bl.labelDate.setText("Turn "+gameSession.turnNumber);
					bl.labelDate.setLocation(bl.movementToolbar_COLpx,bl.movementToolbar_ROWpx-SimpleStrategyGameBL.GRANULARITY_DIV2);
					if (PAINT_DATEBANNER) {
						objectsToDraw.add(bl.labelDate);
					}
					// The points banner needs a current player and shows getStrenghtEvaluation
					// followed by pts, for example 120pts. The turn banner does not depend on a
					// player.
					if (currentPlayer!=null) {
						bl.labelPoints.setText(""+currentPlayer.getStrenghtEvaluation()+"pts");
						bl.labelPoints.setLocation(bl.movementToolbar_COLpx,bl.movementToolbar_ROWpx-SimpleStrategyGameBL.GRANULARITY_DIV4);
						if (PAINT_DATEBANNER) {
							objectsToDraw.add(bl.labelPoints);
						}
					}
					
					//Unit description
					if (userSelectedUnit!=null) {
						// A selected unit takes precedence over a selected cell: the cell dialogue
						// is shown only when no unit is selected. Both use the same dialogue
						// rectangle and background image.
						if (PAINT_USERSELECTEDUNIT) {
							bl.paintDialogue(drawPanel, bl.dialogueSelectedUnit_ROW, bl.dialogueSelectedUnit_COL, bl.dialogueSelectedUnit_W, bl.dialogueSelectedUnit_H,
								userSelectedUnit.toStringDescriptionHeader(false),SimpleStrategyGameBL.IMAGE_DIALOGUSERSELECTED_BACK_OBJ); //draw dialog
						}
						// When the selected unit's bag changed during the last tick, the bag map
						// is regenerated here, before it is prepared a few lines below, so the
						// prepared bag reflects the change.
						if (userSelectedUnit.lifeDayLastTick_hasChangedObjBag) {
							bl.objBag.generateObjMapOfSelectedUnit();
						}
					} else {
						if (userSelectedCell!=null) {
							if (PAINT_USERSELECTEDCELL) bl.paintDialogue(drawPanel, bl.dialogueSelectedUnit_ROW, bl.dialogueSelectedUnit_COL, bl.dialogueSelectedUnit_W, bl.dialogueSelectedUnit_H,
									userSelectedCell.toStringDescriptionHeader(false),SimpleStrategyGameBL.IMAGE_DIALOGUSERSELECTED_BACK_OBJ); //draw dialog					
						}
					}
					
					//Object bag map
					if (PAINT_OBJECTBAG) 
						SimpleMap_prepareForPaint(bl.objBag,gameSession,drawPanel,bl.objMap_ROWpx,bl.objMap_COLpx, 0,bl.objMap_H,0,bl.objMap_W,SimpleStrategyGameBL.GRANULARITY,true);
					
					//Current player
					Player playerToPaint = bl.getPlayerToView();
					// The player panel shows bl.getPlayerToView() with its description, and its
					// picture is placed just right of the dialogue: the dialogue's column pixel
					// plus its width in cells times GRANULARITY.
					if (PAINT_CURRENTPLAYER && drawPanel != null && playerToPaint!=null) {
						bl.paintDialogue(drawPanel, bl.dialogueCurrentPlayer_ROW, bl.dialogueCurrentPlayer_COL, bl.dialogueCurrentPlayer_W, bl.dialogueCurrentPlayer_H
							,playerToPaint.toStringDescription(false),null); //draw dialog
						
						//Player image
						Drawable img = (Drawable)playerToPaint.getImage();
						if (img != null) {
							// imagePlayerObject is an Object[3] held by the business logic and
							// reused, so each pass overwrites its drawable and coordinates and
							// queues the same array again. When the player has no image, nothing
							// is queued.
							bl.imagePlayerObject[0] = img;
							bl.imagePlayerObject[1] = new Integer(bl.dialogueCurrentPlayer_COLpx+(bl.dialogueCurrentPlayer_W*SimpleStrategyGameBL.GRANULARITY));
							bl.imagePlayerObject[2] = new Integer(bl.dialogueCurrentPlayer_ROWpx);
							objectsToDraw.add(bl.imagePlayerObject);
						}
					}
					
					//Message to the user about the current operation
					bl.labelMessageToBottom.setFont(drawPanel.font_mainShadow_black);
					bl.labelMessageToBottom.setText(bl.userOperationDescr);
					bl.labelMessageToBottom.setLocation(SimpleStrategyGameBL.screen_COLpx,SimpleStrategyGameBL.screen_ROWpx+bl.screenInside_H*bl.GRANULARITY_MAP-bl.GRANULARITY_MAP); //bottom of the screen
					if (PAINT_INSTRUCTIONONBOTTOMSCREEN)   objectsToDraw.add(bl.labelMessageToBottom);
					
					// In the editor the four palettes are prepared instead of the player
					// interface. The main map selection still wins: a palette unit is described
					// only when no main-map unit is selected, and a palette cell only when neither
					// a palette unit nor a main-map cell is selected.
					if (SimpleStrategyGameBL.GAME_EDITOR) {
						//In edit mode with multiple categories of graphical elements
						SimpleMap_prepareForPaint(bl.editorMapUnits,gameSession,drawPanel, bl.editorMapUnit_ROWpx,bl.editorMapUnit_COLpx,  0,bl.editorMapUnit_H,    0,bl.editorMapUnit_W,bl.GRANULARITY_MAP,true);
						// Each palette starts at row and column 0 of its own map, so its whole
						// grid is the window. All four use the map cell size GRANULARITY_MAP, not
						// the GRANULARITY used for toolbar, bag and player interface, and they
						// take the default border.
						SimpleMap_prepareForPaint(SimpleStrategyGameBL.editorMap,gameSession,drawPanel, bl.editorMap_ROWpx,bl.editorMap_COLpx,  0,bl.editorMap_H,    0,bl.editorMap_W,bl.GRANULARITY_MAP,true);
						SimpleMap_prepareForPaint(bl.editorMapObjects,gameSession,drawPanel, bl.editorMapObjects_ROWpx,bl.editorMapObjects_COLpx,  0,bl.editorMapObjects_H,    0,bl.editorMapObjects_W,bl.GRANULARITY_MAP,true);
						SimpleMap_prepareForPaint(bl.editorMapBuildings,gameSession,drawPanel, bl.editorMapBuildings_ROWpx,bl.editorMapBuildings_COLpx,  0,bl.editorMapBuildings_H,    0,bl.editorMapBuildings_W,bl.GRANULARITY_MAP,true);
						if (userSelectedUnit==null &&   bl.editorMapUnits.getUserSelectedUnit()!=null) {
							bl.paintDialogue(drawPanel, bl.dialogueSelectedUnit_ROW, bl.dialogueSelectedUnit_COL, bl.dialogueSelectedUnit_W, bl.dialogueSelectedUnit_H,
									bl.editorMapUnits.getUserSelectedUnit().toStringDescriptionHeader(false),SimpleStrategyGameBL.IMAGE_DIALOGUSERSELECTED_BACK_OBJ); //draw dialog			
						} else {
							if (userSelectedCell==null &&   SimpleStrategyGameBL.editorMap.getUserSelectedCell()!=null) {
								bl.paintDialogue(drawPanel, bl.dialogueSelectedUnit_ROW, bl.dialogueSelectedUnit_COL, bl.dialogueSelectedUnit_W, bl.dialogueSelectedUnit_H,
										SimpleStrategyGameBL.editorMap.getUserSelectedCell().toStringDescriptionHeader(false),SimpleStrategyGameBL.IMAGE_DIALOGUSERSELECTED_BACK_OBJ); //draw dialog	
							}
						}
					} else {
						// Outside the editor the player interface is refreshed and prepared only
						// when the session has a current player, because each purchasable cell's
						// label shows how many items that player's money buys.
						if (PAINT_PLAYERINTERFACE && gameSession.getCurrentPlayer()!=null) {
							for (int i = 0;i<bl.playerInterface.mapCellArray.length;i++) {
								for (int j = 0;j<bl.playerInterface.mapCellArray[i].length;j++) {
									if (bl.playerInterface.mapCellArray[i][j].label!=null) {
										// The loops read each row's own length. Cells with cost 0
										// keep their previous label, which also avoids a division
										// by zero. The count uses integer division: money 250 and
										// cost 60 show 4.
										if (bl.playerInterface.mapCellArray[i][j].getCost()!=0) {
											//number of items the player can afford
											((DrawableLabel)bl.playerInterface.mapCellArray[i][j].label).setText(""+(gameSession.getCurrentPlayer().getMoney()/bl.playerInterface.mapCellArray[i][j].getCost()));
										}
									}
								}
							}
							// Prepared after the counts are written, so the labels queued with the
							// cells carry the new numbers. The border follows
							// PAINT_PLAYERINTERFACE_BORDER.
							SimpleMap_prepareForPaint(bl.playerInterface,gameSession,drawPanel,bl.playerInterfaceMap_ROWpx,bl.playerInterfaceMap_COLpx,  0,bl.playerInterfaceMap_H,0,bl.playerInterfaceMap_W,SimpleStrategyGameBL.GRANULARITY,true,PAINT_PLAYERINTERFACE_BORDER);
						}
					}
						
					//Message to players
					if (currentPlayer!=null) {						
						// A pending priority message is used once. It replaces the bottom text
						// only when no operation description is set, and it is cleared whether or
						// not it was shown. The bottom label object was already queued above, so
						// setting its text here changes that same queued object.
						if (currentPlayer.priorityMessages.length()>0) {
							String message = currentPlayer.priorityMessages;
							if (currentPlayer.priorityMessagesCounter>5) {
								currentPlayer.priorityMessagesCounter = 0; //reset
							}
							if (bl.userOperationDescr.equals("")) {
								bl.labelMessageToBottom.setText(message);
							}
							currentPlayer.priorityMessages = "";
						}
					}
				}
				
				//Option menu of the map
				if (PAINT_GAMEOPTIONMENU) SimpleMap_prepareForPaint(bl.optionMenuMap,gameSession,drawPanel,bl.optionMenuMap_ROWpx,bl.optionMenuMap_COLpx, 0,bl.optionMenuMap_H,0,bl.optionMenuMap_W,SimpleStrategyGameBL.GRANULARITY,true,false);   
		 	}
	 }
	 
	 /*****************************************
	  * prepareForPaint 
	  *   How to prepare a map in order to be printed on screen
	  * Fill the canvas with the map scrollable area (area only partially visible during the session).
	  * Paint the scrollable part for the user, starting from actual coordinates for row and /or col:
	  *    - actualRow ...  actualRow+screenRows
	  *    - actualCol ...  actualCol+screenCols
	  * All coordinates are relative to the screen canvas to draw.
	  * Granularity (dimension of a map cell) is used to locate map cell in the
	  * canvas. Is the length of the side of the map cell.
	  * forceRepaint forces a new paint on the visible map cells.
	  * The border is painted.
	  *****************************************/
	 public static void SimpleMap_prepareForPaint(SimpleMap m,NetGameSession gameSession,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int actualRow,int screenRows,int actualCol,int screenCols,int granularity,boolean forceRepaint) {
		// Overload that always paints the border.
		SimpleMap_prepareForPaint(m,gameSession,drawPanel,pxScreenRowOffset,pxScreenColOffset,actualRow,screenRows,actualCol,screenCols,granularity,forceRepaint,true);
	 }
	 
	 /*****************************************
	  * prepareForPaint with border 
	  * 
	  * Prepare the visible map cells, the background image and the UI elements of the map
	  * to be printed, optionally with a border around the map.
	  * Map tile images cached on disk are loaded when they become visible and released
	  * when they leave the screen.
	  ***************************************/
	 public static void SimpleMap_prepareForPaint(SimpleMap m,NetGameSession gameSession,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int actualRow,int screenRows,int actualCol,int screenCols,int granularity,boolean forceRepaint,boolean paintBorder) {
		 // Cached tiles are read from this directory as CELL_<row>_<col>.png; cell row 3, column 7
		 // loads CELL_3_7.png.
		 String mapImagesDir = m.getBackGroundDirStr();
		 
		//Control for values below the minimum excepted for boundaries on the indexes
		if (actualRow < 0)
			actualRow = 0;
		// Negative start indices are clamped to 0. There is no upper clamp: the loops below stop
		// at the array bounds, so a window running past the map edge just prepares fewer cells.
		if (actualCol < 0)
			actualCol = 0;
		
		if (DEBUG) System.out.println("VideoGamePainter -- "+m.getName()+".prepareForPaint() screen="+screenRows+"x"+screenCols+" granularity="+granularity);
		
		//Content reset for dirty area to max opposite values
		m.dirtyScreenLowerBoundRow = Integer.MAX_VALUE;
		// Lower bounds start at Integer.MAX_VALUE and upper bounds at -1, so the first moved unit
		// compared in SimpleMapCell_prepareForPaint always replaces them. If no moved unit is
		// seen, the bounds stay inverted, with lower above upper.
		m.dirtyScreenUpperBoundRow = -1;
		m.dirtyScreenLowerBoundCol = Integer.MAX_VALUE;
		m.dirtyScreenUpperBoundCol = -1;
		
		//Free images loaded from the cache dir that are out of the screen
		if (imageLoadedFromMapCacheDirCounter>maxImagesToKeepInMemory && actualRow>0) { //I don't need to clean if we are on that very first part of the map
			// Eviction scans the whole map, not only the window, and releases each tile that lies
			// outside rows actualRow..actualRow+screenRows-1 or columns
			// actualCol..actualCol+screenCols-1, came from the cache directory and is currently
			// loaded. It runs only past the first map row and while the shared counter is above
			// maxImagesToKeepInMemory.
			for (int i = 0;i<m.mapCellArray.length;i++) {
				for (int j = 0;j<m.mapCellArray[i].length;j++) {
					if ((i<actualRow || i>=(actualRow+screenRows) || j<actualCol || j>=(actualCol+screenCols))							
						&& m.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal &&
						 !m.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal_TOLOAD) {
						// The image is dropped and the tile marked TOLOAD, so it is read again
						// when it scrolls back; each release decrements the counter once, matched
						// by one increment on reload.
						m.mapCellArray[i][j].setImage(null);
						m.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal_TOLOAD = true;
						imageLoadedFromMapCacheDirCounter--;
					}
				}
			}			
		}
		
		// Each visible cell gets its position inside the window, i-actualRow and j-actualCol, so
		// with actualRow 10, map row 12 is drawn at window row 2.
		for (int i = actualRow;i<actualRow+screenRows && i<m.mapCellArray.length;i++) {
				for (int j = actualCol;j<actualCol+screenCols && j<m.mapCellArray[i].length;j++) {
					// forceRepaint is called on each visible cell before preparation.
					// SimpleMapCell_prepareForPaint queues a cell only while its repaint flag is
					// set and clears that flag at the end.
					if (forceRepaint)
						m.mapCellArray[i][j].forceRepaint();
					
					//load the tile image from the map cache dir
					if (m.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal_TOLOAD) {
						// A tile still marked TOLOAD is read when it first becomes visible, then
						// marked loaded and counted, so it is read once until eviction marks it
						// again.
						Drawable imageCached =Viewer.getImage(mapImagesDir+"/CELL_"+i+"_"+j+".png");
						m.mapCellArray[i][j].setImage(imageCached);
						m.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal_TOLOAD = false;
						imageLoadedFromMapCacheDirCounter++;						
					}
					
					// Disabled cells add nothing to any layer on this pass, though they were still
					// passed to forceRepaint and may have had their tile loaded.
					if (m.mapCellArray[i][j].enabled) //prepare all visible enabled map cells
						SimpleMapCell_prepareForPaint(m.mapCellArray[i][j],gameSession,drawPanel,pxScreenRowOffset,pxScreenColOffset, i-actualRow, j-actualCol, granularity);
				}
		}
		// The background image, if any, is queued on the fifth layer at the map origin, ahead of
		// the UI elements, with x from the column offset and y from the row offset.
		if (m.getBackGroundImage()!=null) {
			Object[] imageObject = {m.getBackGroundImage(),new Integer(pxScreenColOffset),new Integer(pxScreenRowOffset)};
			drawPanel.getObjectsToDraw_FifthLayer().add(imageObject);
		}
		
		// Each non-null UI element at grid [i][j] is placed j cells right and i cells down from
		// the map origin. With granularity 64, element [2][0] of a toolbar at column pixel 100 and
		// row pixel 40 lands at x 100, y 168.
		if (m.map_UI_UserInterfaceElements != null) {
			for (int i = 0;i<m.map_UI_UserInterfaceElements.length;i++) {
				for (int j = 0;j<m.map_UI_UserInterfaceElements[i].length;j++) {
					if (m.map_UI_UserInterfaceElements[i][j]!=null) {
						//1st element= object to draw / 2nd element= x position / 3rd element= y position
						Object[] imageObject = {m.map_UI_UserInterfaceElements[i][j],new Integer(j*granularity+pxScreenColOffset),new Integer(i*granularity+pxScreenRowOffset)};
						drawPanel.getObjectsToDraw_FifthLayer().add(imageObject);
					}
				}
			}
		}
		
		if (paintBorder) {
			// The border rectangle is created once per map and then updated in place. It goes on
			// the first layer regardless of the layer flags, sized as the window in cells times
			// granularity; for example 10 by 8 cells of 64 give 640 by 512.
			if (m.rectangleBorder==null)
				m.rectangleBorder = new Rectangle(pxScreenColOffset, pxScreenRowOffset, screenCols*granularity, screenRows*granularity);
			else 
				((Rectangle)m.rectangleBorder).update( pxScreenColOffset,  pxScreenRowOffset,  screenCols*granularity,  screenRows*granularity);
			
			drawPanel.getObjectsToDraw().add(m.rectangleBorder);
		}
	 }
	 
	 /*****************************************
	  * prepareForPaintAnimation
	  * Prepare the animations of the visible map cells for the given animation iteration.
	  ****************************************/
	public static void SimpleMap_prepareForPaintAnimation(SimpleMap m,NetGameSession gameSession,int animIteration,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int actualRow,int screenRows,int actualCol,int screenCols,int granularity,boolean forceRepaint) {
		//Control for values below the minimum excepted for boundaries on the indexes
		 if (actualRow < 0)
			 actualRow = 0;
		 if (actualCol < 0)
			 actualCol = 0;
		 
		if (DEBUG) System.out.println("-- "+m.getName()+".prepareForPaintAnimation("+animIteration+",JPanelDrawArea drawPanel)");
		
		drawPanel.cleanRequestOnFirstLayerBuffer(false); //paintRequestOnFirstLayer = false
		
		//All visible cells are prepared, as the event may have modified an extended area
		for (int i = actualRow;i<actualRow+screenRows && i<m.mapCellArray.length;i++) {
				for (int j = actualCol;j<actualCol+screenCols && j<m.mapCellArray[i].length;j++) {
						// Unlike the static pass, there is no enabled check, cache loading or
						// eviction here: every visible cell gets its animation frame and unit
						// animation for this iteration. The map is passed along so the fog setting
						// comes from it.
						SimpleMapCell_prepareForPaintAnimation(m.mapCellArray[i][j], gameSession,animIteration,drawPanel,pxScreenRowOffset,pxScreenColOffset,i-actualRow, j-actualCol,granularity,m);
				}
		}
	}
	
	/****************************************
	 * MapCell -- CHILD of SimpleMap.prepareForPaint()
	 * Prepare the images and labels of a map cell and of the unit inside it
	 * on the drawing layers.
	 ****************************************/
	public static void SimpleMapCell_prepareForPaint(SimpleMapCell mapCell,NetGameSession gameSession,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int screenRow,int screenCol,int granularity) {	
		// Half and quarter cell sizes use integer division: granularity 64 gives 32 and 16, and 50
		// gives 25 and 12.
		int granularityDiv2 = granularity/2;
		int granularityDiv4 = granularity/4;
		// Set when this cell gets a forbidden or avoided marker in the move and attack overlay;
		// the fog overlay further down is then skipped, so the cell is not dimmed twice.
		boolean drawBlackShadowOnCell = false; //used to superimpose a graphical feature on a map cell
		
		if (DEBUG)  System.out.println("VideoGamePainter:MapCell:prepareForPaint "+mapCell.toString());		
		// Everything below runs only while the cell's repaint flag is set, and the flag is cleared
		// at the end, so an unflagged cell adds nothing on this pass.
		if (mapCell.repaint) { 
			SimpleUnit userSelectedUnit = (mapCell.map.getUserSelectedUnit());
			SimpleMapCell userSelectedCell = (mapCell.map.getUserSelectedCell());
			
			
			// The three labels are created lazily on first use and then reused. labelComputed is
			// emptied on every pass and rebuilt below from object points, the strategic name,
			// debug tags and unit markers, while label keeps text set elsewhere.
			if (mapCell.labelComputed==null) {
				mapCell.labelComputed = new DrawableLabel("");
				((DrawableLabel)mapCell.labelComputed).setColor(Color.BLACK);
			}
			if (mapCell.label==null) {
				mapCell.label = new DrawableLabel("");
				((DrawableLabel)mapCell.label).setColor(Color.WHITE);
				((DrawableLabel)mapCell.label).setFont(drawPanel.font_mainShadow_black);
			}
			if (mapCell.labelDamage==null) {
				mapCell.labelDamage = new DrawableLabel("");
				((DrawableLabel)mapCell.labelDamage).setColor(Color.BLACK);
			}
			((DrawableLabel)mapCell.labelComputed).setText(""); //then I  add the description
			
			
			// Cell content is split over two buffers: base, top and grid images on the first
			// layer; markers, icons and labels on the second. Each addition also checks its own
			// layer request flag.
			Vector objectsToDraw = drawPanel.getObjectsToDraw(); //first layer
			Vector objectsToDraw_SecondLayer = drawPanel.getObjectsToDraw_SecondLayer(); //second layer
			Object[] imageObject = null;
			if (DEBUG) {
				System.out.println("MapCell:paint "+mapCell.toString());
			}
			// Pixel origin of the cell: window position times granularity plus the map offset, so
			// window row 2 with granularity 64 and offset 40 starts at y 168.
			int screenRow_granularity = screenRow*granularity+pxScreenRowOffset;
			int screenCol_granularity = screenCol*granularity+pxScreenColOffset;
			//Terrain
	        if (DEBUG) System.out.println("SimpleMapCell:fillRect ");
	        
	        // The strategic flag and the attack, range, defence and move bonus icons are nested
	        // under this check, so a cell without a base image shows none of them.
	        if (mapCell.getImage() != null) {
	        	
	     		// On frames without a first-layer request the base image is not queued, and only
	     		// second-layer content is added for this cell.
	     		if (drawPanel.paintRequestOnFirstLayer) {
	     			imageObject     = new Object[3];
	     			imageObject[0] = mapCell.getImage();
	     			imageObject[1] = new Integer(screenCol_granularity);
	     			imageObject[2] = new Integer(screenRow_granularity);
	     			objectsToDraw.add(imageObject);
	     		}
	     		
	     		//Flag of the owner of a strategic city
	     		if (mapCell.isStrategicCityCell() && drawPanel.paintRequestOnSecondLayer) {
		     		imageObject     = new Object[3];
		     		if (mapCell.playerOwnerOfTheCell!=null)
		     			imageObject[0] = mapCell.playerOwnerOfTheCell.getImageStrategicLoc();		     		
		     		else
		     			imageObject[0] = Player.imageStrategicNoPlayerLoc;
		     		imageObject[1] = new Integer(screenCol_granularity);
		     		imageObject[2] = new Integer(screenRow_granularity);
		     		objectsToDraw_SecondLayer.add(imageObject);
		     		
		     		((DrawableLabel)mapCell.labelComputed).setColor(Color.WHITE);
		     		((DrawableLabel)mapCell.labelComputed).setFont(drawPanel.font_mainShadow_black);
	     		}
	     		
	     		//Cell with added points -> Show modifier to attack points, range, defence
	     		if (mapCell.isAddedPointCell() && mapCell.map.showImageColorUnitMovAvailable && userSelectedUnit!=null) {
	     			 if (drawPanel.paintRequestOnSecondLayer) {
		     			 if (mapCell.attackAddedPoints!=0) {
		     	     		imageObject     = new Object[3];
		     	     		imageObject[0] = SimpleMapCell.bonus_attack;
		     	     		imageObject[1] = new Integer(screenCol_granularity);
		     	     		imageObject[2] = new Integer(screenRow_granularity);
		     	     		objectsToDraw_SecondLayer.add(imageObject);
		     			 }
		     			 if (mapCell.attackRangeQAddedPoints!=0) {
		     	     		imageObject     = new Object[3];
		     	     		imageObject[0] = SimpleMapCell.bonus_range;
		     	     		imageObject[1] = new Integer(screenCol_granularity);
		     	     		imageObject[2] = new Integer(screenRow_granularity);
		     	     		objectsToDraw_SecondLayer.add(imageObject);
		     			 }
		     			 if (mapCell.defendAddedPoints!=0) {
		     	     		imageObject     = new Object[3];
		     	     		imageObject[0] = SimpleMapCell.bonus_defend;
		     	     		imageObject[1] = new Integer(screenCol_granularity);
		     	     		imageObject[2] = new Integer(screenRow_granularity);
		     	     		objectsToDraw_SecondLayer.add(imageObject);
		     			 }
	     			 }
	     		}
	     		//Moving energy added points -> Show modifier to move velocity			
	     		if (mapCell.map.showImageColorUnitMovAvailable && userSelectedUnit!=null && mapCell.moveVelocityAddedPoints!=0) {
	     			if (drawPanel.paintRequestOnSecondLayer) {
	     	     		imageObject     = new Object[3];
	     	     		imageObject[0] = SimpleMapCell.bonus_move;
	     	     		imageObject[1] = new Integer(screenCol_granularity);
	     	     		imageObject[2] = new Integer(screenRow_granularity);
	     	     		objectsToDraw_SecondLayer.add(imageObject);
	     			}
		     	}	
	        }
	        
    		//TOP IMAGE: Top image, tipically with an object integrated in the cell
    		//1st element= object to draw / 2nd element= x position / 3rd element= y position
    		if (mapCell.getImage_OnTop() != null) {
	    		// The top image is added to the first layer after the base image, in the same
	    		// vector.
	    		if (drawPanel.paintRequestOnFirstLayer) {
	    			imageObject     = new Object[3];
	    			imageObject[0] = mapCell.getImage_OnTop();
	    			imageObject[1] = new Integer(screenCol_granularity);
	    			imageObject[2] = new Integer(screenRow_granularity);
	    			objectsToDraw.add(imageObject);
	    		}
    		}
	        
    		//Selected cell or grid
    		if ((userSelectedCell==mapCell ||
     			 mapCell.map.showGrid)       && drawPanel.paintRequestOnFirstLayer) {
    			// The grid image marks the selected cell or, when the grid is on, every cell.
    			// Coordinate and altitude labels are added only in that case; the altitude sits 20
    			// pixels below the coordinates, for example 3,7 above 120m.
    			Object[] objToDraw = {SimpleMapCell.IMAGE_CELLGRID_BACK_OBJ,new Integer(screenCol_granularity),new Integer(screenRow_granularity)};
    			objectsToDraw.add(objToDraw);
    			if (mapCell.map.showGridCellCoord) {
    				DrawableLabel label = new DrawableLabel(mapCell.getRow()+","+mapCell.getCol());
    				label.setLocation(screenCol_granularity, screenRow_granularity);
    				label.setColor(Color.WHITE);
    				objectsToDraw.add(label);
    			}
    			if (mapCell.map.showGridCellAltitude) {
    				DrawableLabel label = new DrawableLabel(mapCell.getAltitude()+"m");
    				label.setLocation(screenCol_granularity,screenRow_granularity+(20));
    				label.setColor(Color.WHITE);
    				objectsToDraw.add(label);
    			}
    		}
    		
        
			//Editor image for the model of a power location
			if (VideoGameBL.GAME_EDITOR && SimpleStrategyGameBL.editorMap!=null && 
	    	   	drawPanel.paintRequestOnSecondLayer) {
				// In the editor, a power-location cell with a known category description shows the
				// image of the model it names, looked up in editorMap with retrieveFromName. Only
				// a SimpleMapCell result is drawn.
				imageObject     = new Object[3];
				Object model = null;
				
				if (mapCell.getCategory()==SimpleMapCell.CATEGORY_POWERLOC) {
					if (mapCell.getCategoryDesc()!=SimpleMapCell.UNKNOWN) {
			            model = SimpleStrategyGameBL.editorMap.retrieveFromName(mapCell.getCategoryDesc(),false);
			            
					}
		        }
				if (model!=null && model instanceof SimpleMapCell) {
					imageObject[0] = ((SimpleMapCell)model).getImage();
					imageObject[1] = new Integer(screenCol*granularity+pxScreenColOffset);
					imageObject[2] = new Integer(screenRow*granularity+pxScreenRowOffset);
					objectsToDraw_SecondLayer.add(imageObject);
				}
			}
			
			//Cells reachable or attackable by the user selected unit
			if (mapCell.map.showImageColorUnitMovAvailable &&
					userSelectedUnit!=null && userSelectedCell!=null && 
					userSelectedCell!=mapCell && 
					userSelectedCell == userSelectedUnit.getLoc()
					&&
					!SimpleGameSession.realtimeMode &&				
					drawPanel.paintRequestOnSecondLayer) {
				// Move and attack markers appear only on cells other than the selected one, while
				// the selected unit stands on the selected cell and the game is not realtime. A
				// cell within moveDistancePoints by distanceC, where the unit may still move and
				// no unit stands, gets the move treatment. Every other cell goes to the attack
				// test below.
				if (userSelectedUnit.isMovableInThisTurn() &&
					  userSelectedCell.distanceC(mapCell) <= userSelectedUnit.moveDistancePoints &&
					  mapCell.getOccupiedByUnit()==null) {//not occupied by another unit
					//Map cell not accessible to unit
					if (!mapCell.isAccessibleForUnitType(userSelectedUnit)) {
			     		imageObject     = new Object[3];
			     		imageObject[0] =   SimpleMapCell.game_forbiddenmoves;
			     		imageObject[1] = new Integer(screenCol_granularity);
			     		imageObject[2] = new Integer(screenRow_granularity);
			     		objectsToDraw_SecondLayer.add(imageObject);
						drawBlackShadowOnCell = true;
					 }
					
					//Wind blowing toward the cell -> show the move bonus
					if (mapCell.map.showImageColorUnitMovAvailable && userSelectedUnit!=null && userSelectedUnit.getLoc()!=null
							&& mapCell.getMap()!=null &&  mapCell.getMap().weatherWind!=null) {		
						// The wind check compares the bearing from the unit to this cell with the
						// wind's bearing and folds the difference into 0..180. Bearing 350 against
						// wind 10 gives 340, folded to 20, which is under 90, so the move bonus
						// icon is drawn.
						int degree    = (int) SimpleMap.getDirectionDegree(userSelectedUnit.getLoc(), mapCell);
						int degree_wind  = SimpleMap.getDirectionDegree(mapCell.getMap().weatherWind);
						int diffDegree = degree-degree_wind;
						if (diffDegree<0) diffDegree=-diffDegree;
						if (diffDegree>180) diffDegree = 360-diffDegree;
						
						if (diffDegree<90) {
			 	     		if (drawPanel.paintRequestOnSecondLayer) {
				     			imageObject     = new Object[3];
			     	     		imageObject[0] = SimpleMapCell.bonus_move;
					     		imageObject[1] = new Integer(screenCol_granularity);
					     		imageObject[2] = new Integer(screenRow_granularity);
					     		objectsToDraw_SecondLayer.add(imageObject);
			 				}
						}
			 	    }
				} else {
					// Cells beyond the move area are attack candidates when the unit can still
					// attack and the cell is within getAttackRangeQ by distanceQ.
					if (userSelectedUnit.isAttackReadyInThisTurn() &&
							userSelectedCell.distanceQ(mapCell) <= userSelectedUnit.getAttackRangeQ()) {
						// An attack marker needs an accessible cell that is empty or holds an
						// enemy, and a line of fire. Non-firing units always have one; firing
						// units need a range bonus on their own cell, a range at or above
						// FIREUNIT_ATTACKDONOTCONSIDEROBSTACLES_RANGEQ, or a free path by
						// isFreePath. Otherwise the cell is forbidden when the unit type cannot
						// enter it, and avoided when it can.
						if (mapCell.isAccessible()
								&& (!userSelectedUnit.isFiringUnit() ||
									userSelectedUnit.getLoc().attackRangeQAddedPoints>0 ||
									userSelectedUnit.attackRangeQ>=SimpleUnit.FIREUNIT_ATTACKDONOTCONSIDEROBSTACLES_RANGEQ ||
									mapCell.map.isFreePath(userSelectedUnit.getLoc(), mapCell, false, false, false, true,false,true,true))
								 && 
								 (mapCell.getOccupiedByUnit()==null || userSelectedUnit.isEnemyOf(mapCell.getOccupiedByUnit()))) {
						     	imageObject     = new Object[3];
						     	imageObject[0] =   SimpleMapCell.game_attackmoves;
						     	imageObject[1] = new Integer(screenCol_granularity);
						     	imageObject[2] = new Integer(screenRow_granularity);
						     	objectsToDraw_SecondLayer.add(imageObject);
						} else {
							//Map cell not accessible to unit
							if (!mapCell.isAccessibleForUnitType(userSelectedUnit)) {
						     	imageObject     = new Object[3];
						     	imageObject[0] =   SimpleMapCell.game_forbiddenmoves;
						     	imageObject[1] = new Integer(screenCol_granularity);
						     	imageObject[2] = new Integer(screenRow_granularity);
						     	objectsToDraw_SecondLayer.add(imageObject);
								drawBlackShadowOnCell = true;
							} else {
						     	imageObject     = new Object[3];
						     	imageObject[0] =   SimpleMapCell.game_avoidedmoves;
						     	imageObject[1] = new Integer(screenCol_granularity);
						     	imageObject[2] = new Integer(screenRow_granularity);
						     	objectsToDraw_SecondLayer.add(imageObject);
								drawBlackShadowOnCell = true;
							}
						}
				 	} else {
				     	// Out of both move and attack reach, the cell is dimmed with the avoided
				     	// marker and flagged, so the fog overlay is not added on top.
				     	imageObject     = new Object[3];
				     	imageObject[0] =   SimpleMapCell.game_avoidedmoves;
				     	imageObject[1] = new Integer(screenCol_granularity);
				     	imageObject[2] = new Integer(screenRow_granularity);
				     	objectsToDraw_SecondLayer.add(imageObject);
						drawBlackShadowOnCell = true;
					}
				}
	    	} else 
				if (mapCell.map.showImageColorDominion && 
					mapCell.povinceOf!=null && 
					mapCell.povinceOf.playerOwnerOfTheCell!=null && 
					drawPanel.paintRequestOnSecondLayer) {
				//Colour of the owner of the province
				imageObject     = new Object[3];
				// The dominion colour is reached only when the move and attack overlay does not
				// apply, so a selected unit's overlay hides province colours. The colour comes
				// from the owner of the province this cell belongs to.
				imageObject[0] =   mapCell.povinceOf.playerOwnerOfTheCell.getImageColor();
				imageObject[1] = new Integer(screenCol_granularity);
	    		imageObject[2] = new Integer(screenRow_granularity);
	    		objectsToDraw_SecondLayer.add(imageObject);
			}
			
			// Money lying on the cell shows its icon only when the shared money image exists.
			if (mapCell.getMoney()>0 && SimpleMapCell.object_money!=null && drawPanel.paintRequestOnSecondLayer) {
				imageObject     = new Object[3];
				imageObject[0] = SimpleMapCell.object_money;
				imageObject[1] = new Integer(screenCol_granularity);
	    		imageObject[2] = new Integer(screenRow_granularity);
	    		objectsToDraw_SecondLayer.add(imageObject);
			}
	
			//Object?
			if (mapCell.obj!=null && drawPanel.paintRequestOnSecondLayer) {
		     	imageObject =    new Object[3];
		     	imageObject[0] = mapCell.obj.getImage();
		     	imageObject[1] = new Integer(screenCol_granularity);
		     	imageObject[2] = new Integer(screenRow_granularity);
		     	objectsToDraw_SecondLayer.add(imageObject);	
		     	
		     	//Show addedpoints on attack or defence on the map cell
		     	if (mapCell.obj.attackAddedPoints>0 || mapCell.obj.defendAddedPoints>0) {
		     		// The object's points show attack when that is nonzero, else defence; with
		     		// attack 0 and defence 3 the label gains 3. The text is appended after
		     		// anything already in labelComputed.
		     		String txt = ""+mapCell.obj.attackAddedPoints;
		     		if (mapCell.obj.attackAddedPoints==0) {
		     			txt = ""+mapCell.obj.defendAddedPoints;
		     		}
		     		((DrawableLabel)mapCell.labelComputed).setText(((DrawableLabel)mapCell.labelComputed).getText()+ txt);
		     	}
			}	
			
			//Strategic location -> name, and in debug the strategy of the owner
			if (mapCell.category == SimpleMapCell.CATEGORY_STRATEGICLOC) {
				((DrawableLabel)mapCell.labelComputed).setText(((DrawableLabel)mapCell.labelComputed).getText()+mapCell.getName());						
				// In player debug mode the owner's strategy targets are tagged on the label. For
				// the attack base cell, a selection cursor goes half a cell up and left of this
				// cell and another on the owner's attack target, placed by its row and column
				// distance from this cell.
				if (Player.DEBUG) {
					if (mapCell.playerOwnerOfTheCell!=null) {
						if (mapCell.playerOwnerOfTheCell.fkLocToDefend == mapCell)
							((DrawableLabel)mapCell.labelComputed).setText(((DrawableLabel)mapCell.labelComputed).getText()+"(Defend)");
						if (mapCell.playerOwnerOfTheCell.fkLocAttackBasePoint == mapCell) {
							((DrawableLabel)mapCell.labelComputed).setText(((DrawableLabel)mapCell.labelComputed).getText()+"(Att.Base)");
							
							imageObject =    new Object[3];
							imageObject[0] =   SimpleUnit.unit_selectionCursor;
							imageObject[1] = new Integer(screenCol_granularity-granularityDiv2);
							imageObject[2] = new Integer(screenRow_granularity-granularityDiv2);
							objectsToDraw_SecondLayer.add(imageObject);
														
							SimpleMapCell targetCell = mapCell.playerOwnerOfTheCell.fkLocToAttack;
							if (targetCell!=null) {
								// The tag is added only when the target cell already has a
								// labelComputed; a target cell prepared later in the same pass
								// empties its computed text first.
								if (targetCell.labelComputed!=null)
									((DrawableLabel)targetCell.labelComputed).setText(((DrawableLabel)targetCell.labelComputed).getText()+"(Attack)");
								imageObject =    new Object[3];
								imageObject[0] =   SimpleUnit.unit_selectionCursor;
			
								double d  = screenCol_granularity;
			    				double d1 = screenRow_granularity;
			    			
			    				int deltaRow = targetCell.getRow()-mapCell.getRow();
			    				int deltaCol = targetCell.getCol()-mapCell.getCol();
			    				// The target's window cell is converted by convertGridCoords, then
			    				// moved half a cell up and left, matching the cursor offset used
			    				// on this cell.
			    				double x2 = (double)(SimpleMap.convertGridCoords(screenCol+deltaCol, granularity, 1))+ pxScreenColOffset;
								double y2 = (double)(SimpleMap.convertGridCoords(screenRow+deltaRow, granularity, 1))+ pxScreenRowOffset;
								
			    				double x_center = x2;
			    				double y_center = y2;
								
			    				x_center -= granularityDiv2;
			    				y_center -= granularityDiv2;
			    				
			    				imageObject[1] = new Integer((int)x_center);
			    				imageObject[2] = new Integer((int)y_center);
			    				objectsToDraw_SecondLayer.add(imageObject);
							}
						}
						if (mapCell.playerOwnerOfTheCell.fkLocToAttack == mapCell)
							((DrawableLabel)mapCell.labelComputed).setText(((DrawableLabel)mapCell.labelComputed).getText()+"(Attack)");
						if (mapCell.playerOwnerOfTheCell.getPlayerHome() == mapCell)
							((DrawableLabel)mapCell.labelComputed).setText(((DrawableLabel)mapCell.labelComputed).getText()+"(Home)");
						if (mapCell.playerOwnerOfTheCell.getKingHome() == mapCell)
							((DrawableLabel)mapCell.labelComputed).setText(((DrawableLabel)mapCell.labelComputed).getText()+"(KingHome)");
					}
				}
			} 
			
			
			
			//Unit
			SimpleUnit unitInsideMapCell = mapCell.occupiedByUnit;
			// A unit is shown when it is alive and fog does not hide it. Editor, debug, demo and
			// hotseat modes and maps without fog show every unit; otherwise only units on visible
			// cells are shown.
			if (unitInsideMapCell!=null) {
				if (DEBUG) System.out.println("VideoGamePainter:MapCell:paint there is an unit in this cell:"+unitInsideMapCell.toString());
				if (unitInsideMapCell.isAliveUnit() &&
					(VideoGameBL.GAME_EDITOR || VideoGameBL.DEBUG || 
					 gameSession.demoMode ||
					  gameSession.hotseatMode || 
				     !mapCell.map.showImageColorFogOfWar || 
				     mapCell.fogOfWar_Visible)) { //Fog of war: in the editor I see everything
					//Units of a human player that can still move get the player colour
					if (mapCell.map.showImageColorUnitMovAvailable && unitInsideMapCell.getOwnerPlayer()!=null && !unitInsideMapCell.getOwnerPlayer().getCpu() &&
						unitInsideMapCell.isMovableInThisTurn() && drawPanel.paintRequestOnSecondLayer) {
			     		// Units of a human owner that may still move get the owner's colour behind
			     		// them on the second layer. CPU units and units without an owner get none.
			     		imageObject     = new Object[3];
			     		imageObject[0] = unitInsideMapCell.getOwnerPlayer().getImageColor(); 
			     		imageObject[1] = new Integer(screenCol_granularity);
			     		imageObject[2] = new Integer(screenRow_granularity);
			     		objectsToDraw_SecondLayer.add(imageObject);
					}
					// A unit that did not move in the last tick is drawn on its cell. A moved unit
					// is drawn at its previous cell instead, but only outside an animation pass
					// and when that cell is known. Otherwise the static pass draws nothing for it,
					// and the animation pass positions it.
					if (!unitInsideMapCell.lifeDayLastTick_hasMoved) {
						SimpleUnit_prepareForPaint(unitInsideMapCell, screenCol_granularity, screenRow_granularity, mapCell, drawPanel, pxScreenRowOffset, pxScreenColOffset, screenRow, screenCol, granularity, granularityDiv2);
					} else {
						if (unitInsideMapCell.lifeDayLastTick_hasMoved && unitInsideMapCell.getLocLast()!=null && !animationInProgress) {
							//extend the dirty area to the previous location of the unit
							if (unitInsideMapCell.getLocLast().getRow()<=mapCell.map.dirtyScreenLowerBoundRow)		
								mapCell.map.dirtyScreenLowerBoundRow = unitInsideMapCell.getLocLast().getRow();
							// The dirty bounds grow to include the previous cell's map row and
							// column. The <= and >= comparisons mean the reset values set in
							// SimpleMap_prepareForPaint are replaced by the first moved unit.
							if (unitInsideMapCell.getLocLast().getRow()>=mapCell.map.dirtyScreenUpperBoundRow)   	
								mapCell.map.dirtyScreenUpperBoundRow = unitInsideMapCell.getLocLast().getRow();
							if (unitInsideMapCell.getLocLast().getCol()<=mapCell.map.dirtyScreenLowerBoundCol)
								mapCell.map.dirtyScreenLowerBoundCol = unitInsideMapCell.getLocLast().getCol();
							if (unitInsideMapCell.getLocLast().getCol()>=mapCell.map.dirtyScreenUpperBoundCol) 
								mapCell.map.dirtyScreenUpperBoundCol = unitInsideMapCell.getLocLast().getCol();
							
								//paint the unit at its previous location
								int deltaRow = unitInsideMapCell.getLocLast().getRow()-mapCell.getRow();
				    			// The previous cell is placed by its distance from this cell: a
				    			// unit now at window column 5 that came from one column left is
				    			// positioned at window column 4.
				    			int deltaCol = unitInsideMapCell.getLocLast().getCol()-mapCell.getCol();
				    			int x_center = (int)(SimpleMap.convertGridCoords(screenCol+deltaCol, granularity, 1))+pxScreenColOffset;
				    			int y_center = (int)(SimpleMap.convertGridCoords(screenRow+deltaRow, granularity, 1))+pxScreenRowOffset;
						
								SimpleUnit_prepareForPaint(unitInsideMapCell, x_center, y_center, mapCell, drawPanel, pxScreenRowOffset, pxScreenColOffset, screenRow, screenCol, granularity, granularityDiv2);
						} 
					} 
				}
			} else {
				//Print element tombstone in last location
				if (mapCell.isUnitDiedHere() && drawPanel.paintRequestOnSecondLayer ) {
					// An empty cell where a unit died shows the cell's own dead image, or the
					// shared tombstone when the cell has none.
					imageObject     = new Object[3];
					if (mapCell.getImageDead()!=null)
						imageObject[0] = mapCell.getImageDead();
					else
						imageObject[0] = SimpleUnit.unit_dead;
			     	imageObject[1] = new Integer(screenCol_granularity);
			     	imageObject[2] = new Integer(screenRow_granularity);
			     	objectsToDraw_SecondLayer.add(imageObject);	
				}
			}
			
			//Fog of war: in the editor I see everything
			if (!VideoGameBL.GAME_EDITOR && !drawBlackShadowOnCell &&
		    	gameSession.demoMode==false &&
				 gameSession.hotseatMode==false &&
				 mapCell.map.showImageColorFogOfWar  && 
				!mapCell.fogOfWar_Visible && drawPanel.paintRequestOnSecondLayer) {
				// Fog dims a non-visible cell with the same avoided image used for unreachable
				// cells. It is skipped in editor, demo and hotseat modes and when a marker already
				// shaded the cell.
				imageObject     = new Object[3];
				imageObject[0] =   SimpleMapCell.game_avoidedmoves;
				imageObject[1] = new Integer(screenCol_granularity);
	    		imageObject[2] = new Integer(screenRow_granularity);
	    		objectsToDraw_SecondLayer.add(imageObject);
			}
			

				//Selection cursor on the user selected unit (or on the selected cell in the editor)
				if (drawPanel.paintRequestOnSecondLayer &&
					((userSelectedUnit!=null &&  
				    userSelectedUnit==unitInsideMapCell && userSelectedUnit.isAliveUnit()) 
					  || 
					(VideoGameBL.GAME_EDITOR && userSelectedUnit==null &&
					  userSelectedCell!=null && userSelectedCell==mapCell))
				  ) {
						// The cursor is centred by shifting it half a cell up and left. It marks a
						// living selected unit, or in the editor the selected cell when no unit is
						// selected.
						Object[] imageStatus     = new Object[3];
						imageStatus[0] =   SimpleUnit.unit_selectionCursor;
						
						//1st element= object to draw / 2nd element= x position / 3rd element= y position
						imageStatus[1] = new Integer(screenCol_granularity-granularityDiv2);
			    		imageStatus[2] = new Integer(screenRow_granularity-granularityDiv2);
			    		drawPanel.getObjectsToDraw_SecondLayer().add(imageStatus);
				}

				// A cell with a unit gets its label below, an empty cell at its top. With
				// granularity 64, a south label starts 80 pixels below the row pixel (64 plus 16),
				// a north label at the row pixel, and any other position half a cell down.
				if (unitInsideMapCell != null)
					mapCell.setLabelPos(SimpleMapCell.LABEL_POS_SOUTH);
				else
					mapCell.setLabelPos(SimpleMapCell.LABEL_POS_NORTH);
					
				//Compute position with label
				int labelPosx = screenCol_granularity;
				//Position label
				int labelPosy = 0;
				if (mapCell.labelPos==SimpleMapCell.LABEL_POS_NORTH)
					labelPosy = screenRow_granularity;
				else
					if (mapCell.labelPos==SimpleMapCell.LABEL_POS_SOUTH) 
						labelPosy = screenRow_granularity+granularity+granularityDiv4; //label down
					else
						labelPosy = screenRow_granularity+granularityDiv2; //centre
					
				//The computed label, when present, replaces the cell label
				if (!(((DrawableLabel)mapCell.labelComputed).getText()).equals("") && drawPanel.paintRequestOnSecondLayer) {
					((DrawableLabel)mapCell.labelComputed).setLocation(labelPosx,labelPosy);
					// When the computed label has text it is the only label queued; that text
					// includes markers set by SimpleUnit_prepareForPaint earlier in this pass.
					objectsToDraw_SecondLayer.add(mapCell.labelComputed);
				} else {
					if (mapCell.isPaintLabel() && !(((DrawableLabel)mapCell.label).getText()).equals("") && drawPanel.paintRequestOnSecondLayer) { 
						// Five characters or fewer count as short: a four-letter name shifts 32
						// pixels right at granularity 64, an eight-letter one does not.
						if (((DrawableLabel)mapCell.label).getText().length()<=5) {
							labelPosx += granularityDiv2; //shift short labels
						}
						((DrawableLabel)mapCell.label).setLocation(labelPosx,labelPosy);
						objectsToDraw_SecondLayer.add(mapCell.label);
					}
				}
 
			// From here on the cell is skipped by later passes until its repaint flag is set
			// again.
			mapCell.repaint = false; //reset
		}
	 }
	

	/****************************************
	 * Map cell (child of SimpleMap.prepareForPaintAnimation()
	 * Prepare cell animations, unit movement and attack animations
	 * for the given animation iteration.
	 ****************************************/
	public static void SimpleMapCell_prepareForPaintAnimation(SimpleMapCell mapCell,NetGameSession gameSession,int animIteration,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int screenRow,int screenCol,int granularity,SimpleMap map) {
		// Everything here goes to the fourth layer except what SimpleUnit_prepareForPaint queues.
		// There is no repaint check, so every visible cell is handled on every iteration.
		int granularityDiv2 = granularity/2;
		
		if (DEBUG) System.out.println("MapCell:paint animation"+mapCell.toString());
		Vector objectsToDraw = drawPanel.getObjectsToDraw_FourthLayer(); //panel buffer for animation	
		Object[] imageObject = null;

		int screenRow_granularity = screenRow*granularity+pxScreenRowOffset;
		int screenCol_granularity = screenCol*granularity+pxScreenColOffset;

		/* Item/building/decoration animation */
		Object[] imageAnim = mapCell.getImageAnimation();	
		
		if (imageAnim!=null && drawPanel.paintRequestOnFourthLayer) {
			// animIteration counts from 1, so iteration 1 shows frame 0. Past the end it wraps
			// back: with 4 frames, iteration 6 gives 5, which is 4 or more, so the index becomes
			// 5-4=1.
			int index = animIteration-1; //index range 0..length-1
			while (index>=imageAnim.length) {
				index = index-imageAnim.length;
			}
			imageObject     = new Object[3];
			imageObject[0] = imageAnim[index];
     		imageObject[1] = new Integer(screenCol_granularity);
     		imageObject[2] = new Integer(screenRow_granularity);
     		objectsToDraw.add(imageObject);
		}
			  
		//Unit  
		SimpleUnit unitInsideMapCell = mapCell.occupiedByUnit;
		// The same fog rule as the static pass decides whether a unit is animated, with the fog
		// setting read from the map argument; showUnitTargetEnemy below is read from the cell's
		// own map.
		if (unitInsideMapCell != null && unitInsideMapCell.isAliveUnit() &&
				(VideoGameBL.GAME_EDITOR || VideoGameBL.DEBUG || 
				gameSession.demoMode ||
				gameSession.hotseatMode ||
			     !map.showImageColorFogOfWar || 
			     mapCell.fogOfWar_Visible)) {
			// Melee attack images appear on one iteration per owner: player index modulo
			// CLOCKCYCLENUMFORANIMATION, plus 1. With 4 cycles, player 5 draws on iteration 2;
			// ownerless units use iteration 1.
			int playerIndexIteration = 1;
			if (unitInsideMapCell.getOwnerPlayer()!=null)
				playerIndexIteration =   unitInsideMapCell.getOwnerPlayer().playerIndexInGameSession % SimpleGameSession.CLOCKCYCLENUMFORANIMATION + 1;
			
			if (!unitInsideMapCell.lifeDayLastTick_hasMoved) {
				//Real position if unit has not been moved
				SimpleUnit_prepareForPaint(unitInsideMapCell, screenCol_granularity, screenRow_granularity, mapCell, drawPanel, pxScreenRowOffset, pxScreenColOffset, screenRow, screenCol, granularity, granularityDiv2);
			} else {
				//Animated position between the old location and the new one
				if (unitInsideMapCell.lifeDayLastTick_hasMoved && unitInsideMapCell.getLocLast()!=null &&
					unitInsideMapCell.getLocLast()!=unitInsideMapCell.getLoc()) {
					// iterationOffset is the fraction still to travel, so the unit slides from its
					// last cell toward this one. With 4 cycles and a unit that came from one
					// column left, iteration 1 gives 0.75 and draws it three quarters of a cell
					// left; iteration 4 gives 0 and puts it on the cell.
					double a = (SimpleGameSession.CLOCKCYCLENUMFORANIMATION - animIteration);
					double b = SimpleGameSession.CLOCKCYCLENUMFORANIMATION;
					double iterationOffset = a/b; //fraction of the way still to go
					
					double d  = screenCol_granularity;
					double d1 = screenRow_granularity;
												
					double deltaRow = (unitInsideMapCell.getLocLast().getRow()-mapCell.getRow())*iterationOffset;
					double deltaCol = (unitInsideMapCell.getLocLast().getCol()-mapCell.getCol())*iterationOffset;
					double x_center = (double)(SimpleMap.convertGridCoords(screenCol+deltaCol, granularity, 1))+pxScreenColOffset;
					double y_center = (double)(SimpleMap.convertGridCoords(screenRow+deltaRow, granularity, 1))+pxScreenRowOffset;
					
					SimpleUnit_prepareForPaint(unitInsideMapCell, (int)x_center, (int)y_center, mapCell, drawPanel, pxScreenRowOffset, pxScreenColOffset, screenRow, screenCol, granularity, granularityDiv2);
					
					// hasMoved is cleared on the last iteration, after which both passes draw the
					// unit on its current cell; until that iteration runs, the flag stays set.
					if (animIteration == SimpleGameSession.CLOCKCYCLENUMFORANIMATION) {
						unitInsideMapCell.lifeDayLastTick_hasMoved = false; //clean flag at the end
					}
				}

			} //end unit move
		
			//Attack animation toward the last attacked unit
			if (unitInsideMapCell.lastAttackedUnit!=null && unitInsideMapCell.lastAttackedUnit.getLoc()!=null) {
				// Attack effects aim at the cell of the last attacked unit, placed by row and
				// column distance from this cell. The attacker's image is updated for the attack
				// on every iteration, before any drawing decision.
				int deltaRow = unitInsideMapCell.lastAttackedUnit.getLoc().getRow()-mapCell.getRow();
				int deltaCol = unitInsideMapCell.lastAttackedUnit.getLoc().getCol()-mapCell.getCol();
				
				unitInsideMapCell.setImageWhileAttack(animIteration); //Update image
				
				// Effects play only when the map shows targets and the unit attacked in the last
				// tick. Firing units get a projectile sequence, others a directional melee image.
				if (mapCell.map.showUnitTargetEnemy && unitInsideMapCell.lifeDayLastTick_hasAttacked) {
					if (unitInsideMapCell.isFiringUnit()) {
						if (drawPanel.paintRequestOnFourthLayer) {
							float originX = -1; //-1,-1 means let center the object
							float originY = -1;
							float startAngle = unitInsideMapCell.getDirectionDegree(unitInsideMapCell.lastAttackedUnit.getLoc());
							AnimatedDrawable animationObj = (AnimatedDrawable)unitInsideMapCell.getImageFireBullet();
							AnimatedDrawable animationEffectObj  = (AnimatedDrawable)unitInsideMapCell.getImageFireBulletTargetEffect();
							AnimatedDrawable animationLabelObj   = (AnimatedDrawable)unitInsideMapCell.getImageFireBulletTargetEffectLabel();
							AnimatedDrawable animationUnitDead = (AnimatedDrawable)unitInsideMapCell.lastAttackedUnit.getImageAnimationDead();
							
							// Projectile, impact effect and damage label are built once, stored on
							// the unit and reused on later iterations. The unit's own fire sprites
							// come first; if either is missing, both fall back to shared images
							// chosen by attackPoints against the HEAVY, MEDIUM and LIGHT
							// thresholds, with the wounded effect below LIGHT.
							if (animationObj==null) {
								if (unitInsideMapCell.getFkSpriteFire()!=null) {
									animationObj = new AnimatedDrawable((Drawable[])unitInsideMapCell.getFkSpriteFire(),200f);	
								}
								if (unitInsideMapCell.getFkSpriteFireEffect()!=null) {
									animationEffectObj = new AnimatedDrawable((Drawable[])unitInsideMapCell.getFkSpriteFireEffect(),200f);	
								}
								if (animationObj==null || animationEffectObj==null) {
									//Bullet and impact images by attack power
									if (unitInsideMapCell.attackPoints>=SimpleUnit.FIREUNIT_ATTACKPOINTS_HEAVY) {
										animationObj = new AnimatedDrawable((Drawable)SimpleMapCell.attack_Bullet);
										animationEffectObj  = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_explosions_heavy,200f);
									} else {
										if (unitInsideMapCell.attackPoints>=SimpleUnit.FIREUNIT_ATTACKPOINTS_MEDIUM) {
											animationObj = new AnimatedDrawable((Drawable)SimpleMapCell.attack_Bullet_Light);
											animationEffectObj  = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_explosions_medium,200f);
										} else {
											if (unitInsideMapCell.attackPoints>=SimpleUnit.FIREUNIT_ATTACKPOINTS_LIGHT) {
												animationObj = new AnimatedDrawable((Drawable)SimpleMapCell.attack_Bullet_Light);
												animationEffectObj  = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_explosions_light,200f);
											} else {
												animationObj = new AnimatedDrawable((Drawable)SimpleMapCell.attack_Bullet_Light);
												animationEffectObj  = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_unitWounded,200f);
											}
										}
									}
								}
								if (animationLabelObj==null) {
									// The label starts with placeholder text and receives the
									// damage text just before a sequence starts.
									DrawableLabel animatedLabel = new DrawableLabel("TEST");
									animatedLabel.fontObj = drawPanel.font_BigAnimation_black;
									animationLabelObj = new AnimatedDrawable(animatedLabel);
								}
								unitInsideMapCell.setImageFireBullet(animationObj);
								if (animationEffectObj!=null)   unitInsideMapCell.setImageFireBulletTargetEffect(animationEffectObj);
								if (animationLabelObj!=null)      unitInsideMapCell.setImageFireBulletTargetEffectLabel(animationLabelObj);
							}
							
							AnimatedDrawable animationUnitBeforeDead;
							// The death animation is created once and stored on the victim, so the
							// first attacker to see a dead target plays it after a still image of
							// the target. A later attacker finds it set and plays neither the
							// death nor the damage label.
							if (animationUnitDead==null && !unitInsideMapCell.lastAttackedUnit.isAliveUnit()) {
								if (DEBUG_LIBGDXANIM) {
									System.out.println(unitInsideMapCell.getName()+" isFiringUnit() -> Death caused ");
								}
								
								animationUnitDead = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_unitDeadAnim,200f);
								animationUnitBeforeDead = new AnimatedDrawable((Drawable)unitInsideMapCell.lastAttackedUnit.getImage());
								unitInsideMapCell.lastAttackedUnit.setImageAnimationDead(animationUnitDead);
							} else {
								if (unitInsideMapCell.lastAttackedUnit.isAliveUnit()) {
									//No death caused
									animationUnitDead  = null;
									animationUnitBeforeDead = null;
								} else {
									if (DEBUG_LIBGDXANIM) {
										System.out.println(unitInsideMapCell.getName()+": Is already playing with death of "+unitInsideMapCell.lastAttackedUnit.getName());
									}
									//Is already playing with death of ...
									animationLabelObj = null;
									animationUnitDead  = null;
									animationUnitBeforeDead = null;
								}
							}
							
							//animation is not started again while the previous one is still running
							if (animationObj.getActions().size<=0) {
								// A new sequence starts only when the projectile has no pending
								// actions. It flies from this cell's pixel origin to the target
								// cell, starting at the attacker's bearing to it, and x3/y3, half
								// a cell right of the target, is the third point passed.
								double d  = screenCol_granularity;
								double d1 = screenRow_granularity;
								double x1 = d;
								double y1 = d1;
											
								double x2 = (double)(SimpleMap.convertGridCoords(screenCol+deltaCol, granularity, 1))+pxScreenColOffset;
								double y2 = (double)(SimpleMap.convertGridCoords(screenRow+deltaRow, granularity, 1))+pxScreenRowOffset;
								double x3;
								double y3;
								
								x3 = x2+granularityDiv2;
			 			    y3 = y2;
			 			    
			 			    if (animationLabelObj!=null) animationLabelObj.regionLabel.setText("-"+unitInsideMapCell.lifeDayLastTick_hasInflictedDamagedPoints);
								
								// The damage label is dropped when no damage was inflicted, or
								// when the target is dead and this attack is not playing its death
								// animation.
								if (unitInsideMapCell.lifeDayLastTick_hasInflictedDamagedPoints<=0 || (animationUnitDead==null && !unitInsideMapCell.lastAttackedUnit.isAliveUnit())) {
									//no damage label
									animationLabelObj = null;
								}
								animationObj.setName("Anim of "+unitInsideMapCell.getName());
								
								drawPanel.drawAnimatedDrawable_BulletAnimSequence (drawPanel,animationObj, animationEffectObj, animationLabelObj, animationUnitBeforeDead, animationUnitDead,
					         								  x1, y1,  x2, y2, x3, y3, originX, originY, startAngle);
							}
						}
						
					} else {
						if (animIteration==playerIndexIteration &&
							drawPanel.paintRequestOnFourthLayer) {
							//Draw image of attack depending on the direction			 	
						 	int deltaRowGran = granularityDiv2;
						 	int deltaColGran = granularityDiv2;
						
						 	// The melee image array is stored on the unit in the slot a firing
						 	// unit uses for its projectile, and reused, so each iteration
						 	// overwrites its image and position.
						 	Object[] imageSword = (Object[])unitInsideMapCell.getImageFireBullet();
					    	if (imageSword==null) {
					     		imageSword = new Object[3]; //alloc 
					     		unitInsideMapCell.setImageFireBullet(imageSword);
					     	}
						 	// Each of the eight direction codes picks an attack image and a
						 	// half-cell offset toward the target, which is then halved; with
						 	// granularity 64, an N attack is drawn 16 pixels above the cell. A
						 	// code matching none leaves both offsets at half a cell and the image
						 	// slot as it was.
						 	String dir = unitInsideMapCell.getDirection(unitInsideMapCell.lastAttackedUnit.getLoc(),true);
						 	if (dir.equals("N")) {
						 		deltaRowGran = -granularityDiv2;
						 		deltaColGran = 0;			 		
						 		imageSword[0] = SimpleMapCell.attack_nord;		 		
						 	} else  if (dir.equals("NE")) {
						 		deltaRowGran = -granularityDiv2;
						 		deltaColGran = granularityDiv2;
						 		imageSword[0] = SimpleMapCell.attack_nord_est;		 			
						 	} else  if (dir.equals("NO")) {
						 		deltaRowGran = -granularityDiv2;
						 		deltaColGran = -granularityDiv2;
						 		imageSword[0] = SimpleMapCell.attack_nord_ovest;		 			
						 	} else  if (dir.equals("S")) {
						 		deltaRowGran = granularityDiv2;
						 		deltaColGran = 0;
						 		imageSword[0] = SimpleMapCell.attack_sud;		 			
						 	} else  if (dir.equals("SE")) {
						 		deltaRowGran = granularityDiv2;
						 		deltaColGran = granularityDiv2;
						 		imageSword[0] = SimpleMapCell.attack_sud_est;		 			
						 	} else  if (dir.equals("SO")) {
						 		deltaRowGran = granularityDiv2;
						 		deltaColGran = -granularityDiv2;
						 		imageSword[0] = SimpleMapCell.attack_sud_ovest;		 			
						 	} else  if (dir.equals("E")) {
						 		deltaRowGran = 0;
						 		deltaColGran = granularityDiv2;
						 		imageSword[0] = SimpleMapCell.attack_est;		 			
						 	} else  if (dir.equals("O")) {
						 		deltaRowGran = 0;
						 		deltaColGran = -granularityDiv2;
						 		imageSword[0] = SimpleMapCell.attack_ovest;			 		
						 	}
						 	deltaColGran = deltaColGran/2;
						 	deltaRowGran = deltaRowGran/2;
						 	
						 	imageSword[1] = new Integer(screenCol_granularity+deltaColGran);
				    		imageSword[2] = new Integer(screenRow_granularity+deltaRowGran);
				    		objectsToDraw.add(imageSword);
				    		
				    		AnimatedDrawable animationEffectObj = (AnimatedDrawable)unitInsideMapCell.getImageFireBulletTargetEffect();
							AnimatedDrawable animationLabelObj  = (AnimatedDrawable)unitInsideMapCell.getImageFireBulletTargetEffectLabel();
							AnimatedDrawable animationUnitDead  = (AnimatedDrawable)unitInsideMapCell.lastAttackedUnit.getImageAnimationDead();
							
							// On the first run the impact effect uses the unit's own fire-effect
							// sprites or the shared wounded frames, and the damage label is
							// created if missing; both are stored on the unit.
							if (animationEffectObj==null) {
								if (unitInsideMapCell.getFkSpriteFireEffect()!=null) {
									animationEffectObj = new AnimatedDrawable((Drawable[])unitInsideMapCell.getFkSpriteFireEffect(),200f);	
								}
								if (animationEffectObj==null) {
									animationEffectObj = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_unitWounded,200f);
								}
								
								if (animationLabelObj==null) {
									DrawableLabel animatedLabel = new DrawableLabel("TEST");
									animatedLabel.fontObj = drawPanel.font_BigAnimation_black;
									animationLabelObj = new AnimatedDrawable(animatedLabel);
								}
								if (animationEffectObj!=null)   unitInsideMapCell.setImageFireBulletTargetEffect(animationEffectObj);
								if (animationLabelObj!=null)      unitInsideMapCell.setImageFireBulletTargetEffectLabel(animationLabelObj);
							}
							
							AnimatedDrawable animationUnitBeforeDead;
							if (animationUnitDead==null && !unitInsideMapCell.lastAttackedUnit.isAliveUnit()) {
								animationUnitDead = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_unitDeadAnim,200f);
								animationUnitBeforeDead = new AnimatedDrawable((Drawable)unitInsideMapCell.lastAttackedUnit.getImage());
								unitInsideMapCell.lastAttackedUnit.setImageAnimationDead(animationUnitDead);
							} else {
								if (unitInsideMapCell.lastAttackedUnit.isAliveUnit()) {
									//No death caused
									animationUnitDead  = null;
									animationUnitBeforeDead = null;
								} else {
									//Is already playing with death of ...
									animationLabelObj = null;
									animationUnitDead  = null;
									animationUnitBeforeDead = null;
								}
							}
							
							// The melee sequence starts only when a damage label exists and has no
							// pending actions. The dead-target case cleared the label above, so a
							// second attacker of a dead unit starts nothing.
							if (animationLabelObj!=null && animationLabelObj.getActions().size<=0) {
								double d  = screenCol_granularity+deltaColGran;
								double d1 = screenRow_granularity+deltaRowGran;
											
								double x2 = (double)(SimpleMap.convertGridCoords(screenCol+deltaCol, granularity, 1))+pxScreenColOffset;
								double y2 = (double)(SimpleMap.convertGridCoords(screenRow+deltaRow, granularity, 1))+pxScreenRowOffset;
								double x3;
								double y3;
								
								x3 = x2 + granularityDiv2;
				 			    y3 = y2;
									 			    
				 			    if (animationLabelObj!=null) animationLabelObj.regionLabel.setText("-"+unitInsideMapCell.lifeDayLastTick_hasInflictedDamagedPoints);
									
								if (unitInsideMapCell.lifeDayLastTick_hasInflictedDamagedPoints<=0 || (animationUnitDead==null && !unitInsideMapCell.lastAttackedUnit.isAliveUnit())) {
									//no damage label
									animationLabelObj = null;
								}
								
								// The melee effect starts one cell up and left of the nudged image
								// position and ends at the target position, with x3/y3 half a cell
								// right of it.
								double x1 = screenCol_granularity-granularity+deltaColGran;
								double y1 = screenRow_granularity-granularity+deltaRowGran;
								drawPanel.drawAnimatedDrawable_SwordAnimSequence(drawPanel,animationEffectObj, animationLabelObj, animationUnitBeforeDead, animationUnitDead,
									             x1, y1,  x2, y2, x3, y3);
							}
						}
					}				
				}
			}
		}
	}
	
	
	/****************************************
	 * SimpleUnit_prepareForPaint
	 * Prepare the image of a unit at screen position x,y together with its status images,
	 * labels and, when selected, its target and debug information.
	 * Images are prepared on the drawing layers and not directly on the screen canvas.
	 **************************************/
	public static void SimpleUnit_prepareForPaint(SimpleUnit unitInsideMapCell,int x,int y,SimpleMapCell mapCell,JPanelDrawArea drawPanel,int pxScreenRowOffset,int pxScreenColOffset,int screenRow,int screenCol,int granularity,int granularityDiv2) {	
		// The label position starts at the unit's position and follows the image placement, so
		// name and formation labels sit at the image's top edge.
		int labelPosx = x;
		int labelPosy = y;
		
		// Unit images and most status markers go on the third layer; the bookmark goes on the
		// fourth, and the target cursor and debug lines go on the second.
		Vector objectsToDraw = drawPanel.getObjectsToDraw_ThirdLayer(); //panel buffer objectsToDraw
		
		SimpleUnit userSelectedUnit = (mapCell.map.getUserSelectedUnit());
		
		if (drawPanel.paintRequestOnThirdLayer) {
			Object[] imageObject = new Object[3];
			// In symbolic mode the original image is used and its size copied into imageWidth and
			// imageHeight, so the size test below sees the original size.
			if (!PAINT_SYMBOLIC) {
				unitInsideMapCell.updateImageAccordingToStatus();
		    	imageObject[0] =  unitInsideMapCell.getImage();
		    	
		     } else {
		    	//Same symbolic image for all nationalities
		    	 imageObject[0] =  unitInsideMapCell.getImageOriginal();
		    	 unitInsideMapCell.imageWidth = unitInsideMapCell.imageOriginalWidth;
		    	 unitInsideMapCell.imageHeight = unitInsideMapCell.imageOriginalHeight;
		     }
		     
		     // A cell-sized image goes at x,y. Any other size is centred on the cell and
		     // bottom-aligned: width 48 and height 96 at granularity 64 give x-24+32 = x+8 and
		     // y-96+64 = y-32.
		     if (unitInsideMapCell.getImageWidth() == granularity && unitInsideMapCell.getImageHeight() == granularity) {
		    	//image fills exactly a map cell
	    		labelPosx=x;
	    		labelPosy=y;
	    		
	    		imageObject[1] = new Integer(x);
				imageObject[2] = new Integer(y);
		        		 
		     } else {
		    	//image of another size: centered horizontally and aligned to the bottom of the cell
		    	labelPosx=x;
		    	labelPosy=y-unitInsideMapCell.getImageHeight()+granularity;
				imageObject[1] = new Integer(x-unitInsideMapCell.getImageWidth()/2+granularityDiv2);
				imageObject[2] = new Integer(labelPosy); //MUST BE aligned downwards
		     }
		     objectsToDraw.add(imageObject);
		}
		
		//Bookmark above the unit
		if (PAINT_BOOKMARK && drawPanel.paintRequestOnFourthLayer) {
			// The bookmark shows only while no unit is selected. It is lifted by its own height,
			// plus half the unit height unless symbolic mode is on, and sits at the unit's x.
			if (userSelectedUnit==null && unitInsideMapCell.getImageBookmark()!=null) {
				labelPosy = y+(-unitInsideMapCell.imageBookmarkHeight);
				if (!PAINT_SYMBOLIC) {
					labelPosy -= unitInsideMapCell.getImageHeight()/2;
				}
				Object[] imageStatus     = new Object[3];
				imageStatus[0] =  unitInsideMapCell.getImageBookmark();
				imageStatus[1] = new Integer(x);
		    	imageStatus[2] = new Integer(labelPosy);
		    	drawPanel.getObjectsToDraw_FourthLayer().add(imageStatus);
			}
		}
	 
    	if (PAINT_EXPERIENCE && unitInsideMapCell.experience>0 && drawPanel.paintRequestOnThirdLayer) {
    		Object[] imageStatus     = new Object[3];
			// Experience 1 and 2 map to one and two stars, 3 and above to three.
			if (unitInsideMapCell.experience==1)
				imageStatus[0] =  SimpleUnit.unit_experience_star1;
			else {
				if (unitInsideMapCell.experience==2)
					imageStatus[0] =  SimpleUnit.unit_experience_star2;
				else {
					if (unitInsideMapCell.experience>=3)
						imageStatus[0] =  SimpleUnit.unit_experience_star3;
				}
			}
	    	imageStatus[1] = new Integer(x);
	    	imageStatus[2] = new Integer(y);
	    	objectsToDraw.add(imageStatus);
	    }
		
    	if (PAINT_ALARMLEVEL && unitInsideMapCell.alarmLevel>SimpleUnit.SEVERITY_VERYLOW && drawPanel.paintRequestOnThirdLayer) {
    		Object[] imageStatus     = new Object[3];
			// HIGH, MEDIUM and LOW alarm levels map to three status images; the check above admits
			// only levels above SEVERITY_VERYLOW.
			if (unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_HIGH)   imageStatus[0] =  SimpleUnit.unit_healing;
			else {
				if (unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_MEDIUM)
					imageStatus[0] =  SimpleUnit.unit_prehealing;
				else {
					if (unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_LOW)
						imageStatus[0] =  SimpleUnit.unit_justwonded;
				}
			}
	    	imageStatus[1] = new Integer(x);
	    	imageStatus[2] = new Integer(y);
	    	objectsToDraw.add(imageStatus);
	    }
    	
    	// Panic, flank and out-of-supply markers are each drawn at x,y on the third layer when
    	// their flag and the unit's last-tick state are both set.
    	if (PAINT_PANIC && unitInsideMapCell.lifeDayLastTick_isPanic && drawPanel.paintRequestOnThirdLayer) {
    		Object[] imageStatus     = {SimpleUnit.unit_panic,new Integer(x),new Integer(y)};
    		objectsToDraw.add( imageStatus);
    	}
    	
    	if (PAINT_FLANKATTACK && unitInsideMapCell.lifeDayLastTick_hasBeenFlankAttacked && drawPanel.paintRequestOnThirdLayer) {
    		Object[] imageStatus     = {SimpleUnit.unit_flankAttack,new Integer(x),new Integer(y)};
    		objectsToDraw.add( imageStatus);
    	}
    	
    	if (PAINT_OUTOFSUPPLY && drawPanel.paintRequestOnThirdLayer && unitInsideMapCell.isOutOfSupply) {
    		Object[] imageStatus = {SimpleUnit.unit_outOfSupply,new Integer(x),new Integer(y)};
			objectsToDraw.add( imageStatus);
    	}
    	
    	// The selected unit alone shows its target, debug target markers and supply path. Any
    	// other unit shows a debug line to its attack target, and only while nothing is selected.
    	if (userSelectedUnit==unitInsideMapCell) {
    		if (unitInsideMapCell.getTargetLoc()!=null && unitInsideMapCell.getTargetLoc()!=unitInsideMapCell.getLoc() && drawPanel.paintRequestOnThirdLayer) {
				int deltaRow = unitInsideMapCell.getTargetLoc().getRow()-unitInsideMapCell.getLoc().getRow();
	    		int deltaCol = unitInsideMapCell.getTargetLoc().getCol()-unitInsideMapCell.getLoc().getCol();
	    			
	    		//Image of the unit on its target location
	    		Object[] imageObject = new Object[3];
				imageObject[0] =   unitInsideMapCell.getImageOriginal();
				// A human-owned unit shows a copy of its original image on its target cell, placed
				// by row and column distance from its current cell, with a selection cursor on the
				// second layer. A CPU unit shows the copy only in sprite debug mode and never the
				// cursor.
				if (unitInsideMapCell.getOwnerPlayer()!=null && !unitInsideMapCell.getOwnerPlayer().getCpu()) {
					imageObject[1] = new Integer((screenCol+deltaCol)*granularity+pxScreenColOffset);
					imageObject[2] = new Integer((screenRow+deltaRow)*granularity+pxScreenRowOffset);
					
		    		objectsToDraw.add( imageObject);
		    		
		    		//Selection cursor on the target location
	    			imageObject = new Object[] {SimpleUnit.unit_selectionCursor,
	    				new Integer((screenCol+deltaCol)*granularity+pxScreenColOffset-granularityDiv2),
	    				new Integer((screenRow+deltaRow)*granularity+pxScreenRowOffset-granularityDiv2)};
	    			drawPanel.getObjectsToDraw_SecondLayer().add(imageObject);
	    		} else {
	    			//CPU unit: target shown only in debug
	    			if (SimpleSprite.DEBUG) {
						imageObject[1] = new Integer((screenCol+deltaCol)*granularity+pxScreenColOffset);
						imageObject[2] = new Integer((screenRow+deltaRow)*granularity+pxScreenRowOffset);
			    		objectsToDraw.add( imageObject);
	    			}
	    		}
			}
	    	// Each cell in the unit's target list gets an X label at its centre, half a cell right
	    	// and down from the cell origin.
	    	if (SimpleSprite.DEBUG && unitInsideMapCell.fkTargetListLoc != null && drawPanel.paintRequestOnThirdLayer) {
    			for (int i=0;i< unitInsideMapCell.fkTargetListLoc.size();i++) {
    				SimpleMapCell mapCell_RootOfIntersection = (SimpleMapCell)unitInsideMapCell.fkTargetListLoc.elementAt(i);
	    			int deltaRow = mapCell_RootOfIntersection.getRow()-unitInsideMapCell.getLoc().getRow();
		    		int deltaCol = mapCell_RootOfIntersection.getCol()-unitInsideMapCell.getLoc().getCol();
		    		DrawableLabel  label = new DrawableLabel("X");
		    		label.setLocation((screenCol+deltaCol)*granularity+pxScreenColOffset+granularityDiv2,(screenRow+deltaRow)*granularity+pxScreenRowOffset+granularityDiv2);
		    		label.setColor(Color.BLACK);
		    		objectsToDraw.add( label);
    			}
    		}
	    	// The debug line runs from the centre of this unit's cell to the centre of its attack
	    	// target's cell, on the second layer.
	    	if (SimpleSprite.DEBUG && unitInsideMapCell.fkUnitToAttack!=null && unitInsideMapCell.fkUnitToAttack.getLoc()!=null && drawPanel.paintRequestOnThirdLayer) {
	    		SimpleMapCell mapCell_RootOfIntersection = unitInsideMapCell.fkUnitToAttack.getLoc();
    			int deltaRow = mapCell_RootOfIntersection.getRow()-unitInsideMapCell.getLoc().getRow();
	    		int deltaCol = mapCell_RootOfIntersection.getCol()-unitInsideMapCell.getLoc().getCol();
	    		DrawableLabel  label = new DrawableLabel("[A]");
	    		label.setLocation((screenCol+deltaCol)*granularity+pxScreenColOffset+granularityDiv2,(screenRow+deltaRow)*granularity+pxScreenRowOffset+granularityDiv2);
	    		objectsToDraw.add( label);
	    		//line toward the unit to attack
				double x1 = (double)(SimpleMap.convertGridCoords(screenCol, granularity, 1))+pxScreenColOffset+granularityDiv2;
				double y1 = (double)(SimpleMap.convertGridCoords(screenRow, granularity, 1))+pxScreenRowOffset+granularityDiv2;
				double x2 = (double)(SimpleMap.convertGridCoords(screenCol+deltaCol, granularity, 1))+pxScreenColOffset+granularityDiv2;
				double y2 = (double)(SimpleMap.convertGridCoords(screenRow+deltaRow, granularity, 1))+pxScreenRowOffset+granularityDiv2;
	    		Line2D line = new Line2D((int)x1,(int)y1,(int)x2,(int)y2);
	    		drawPanel.getObjectsToDraw_SecondLayer().add( line);
    		}
	    	
	    	//path to the supply location
	    	if (PAINT_OUTOFSUPPLY && unitInsideMapCell.pathToSupplyLoc!=null && drawPanel.paintRequestOnThirdLayer) {
	    		// Each step of the supply path after index 0 gets a path icon at its cell origin,
	    		// placed by its distance from the unit's current cell.
	    		SimpleMapCell[] resultPath = unitInsideMapCell.pathToSupplyLoc;
				for (int i=0;i<resultPath.length;i++) {
					if (i!=0) { //omit first cell
					    SimpleMapCell cell = resultPath[i];
					    int deltaRow = cell.getRow()-unitInsideMapCell.getLoc().getRow();
					    int deltaCol = cell.getCol()-unitInsideMapCell.getLoc().getCol();					    
					    Object[] imageStatus     = {SimpleMapCell.path_outOfSupply,new Integer((screenCol+deltaCol)*granularity+pxScreenColOffset),new Integer((screenRow+deltaRow)*granularity+pxScreenRowOffset)};
							
	    			    objectsToDraw.add(imageStatus);
					}
				}
	    	}
    	} else {
    		//only in debug mode
    		if (SimpleSprite.DEBUG && userSelectedUnit==null && unitInsideMapCell.fkUnitToAttack!=null && unitInsideMapCell.fkUnitToAttack.getLoc()!=null) {
	    		SimpleMapCell mapCell_RootOfIntersection = unitInsideMapCell.fkUnitToAttack.getLoc();
    			int deltaRow = mapCell_RootOfIntersection.getRow()-unitInsideMapCell.getLoc().getRow();
	    		int deltaCol = mapCell_RootOfIntersection.getCol()-unitInsideMapCell.getLoc().getCol();
	    		//line toward the unit to attack
				double x1 = (double)(SimpleMap.convertGridCoords(screenCol, granularity, 1))+pxScreenColOffset+granularityDiv2;
				double y1 = (double)(SimpleMap.convertGridCoords(screenRow, granularity, 1))+pxScreenRowOffset+granularityDiv2;
				double x2 = (double)(SimpleMap.convertGridCoords(screenCol+deltaCol, granularity, 1))+pxScreenColOffset+granularityDiv2;
				double y2 = (double)(SimpleMap.convertGridCoords(screenRow+deltaRow, granularity, 1))+pxScreenRowOffset+granularityDiv2;
	    		Line2D line = new Line2D((int)x1,(int)y1,(int)x2,(int)y2);
	    		drawPanel.getObjectsToDraw_SecondLayer().add( line);
    		}
    	}
    	
    	
	    // Units of the general category get their name at the label position computed with the
	    // image.
	    if (unitInsideMapCell.getCategory()==SimpleUnit.CATEGORY_GENERAL  && drawPanel.paintRequestOnThirdLayer) {
	    	DrawableLabel  label = new DrawableLabel(unitInsideMapCell.getName());
	    	label.setLocation(labelPosx,labelPosy);
	    	label.setColor(Color.BLACK);
	    	objectsToDraw.add( label);
	    }
	    
    	Player unitPlayer = unitInsideMapCell.getOwnerPlayer();
    	
    	//Leader of a unit group: flag and formation
    	if (unitPlayer!=null &&  unitPlayer.isUnitGroupLeader(unitInsideMapCell)   && drawPanel.paintRequestOnThirdLayer) {
    		// A unit-group leader gets a flag at x,y and its group's formation text at the same
    		// label position used for a general's name.
    		Object[] imageStatus     = {SimpleUnit.unit_generalFlag,new Integer(x),new Integer(y)};
	    	objectsToDraw.add( imageStatus);
	    	
	    	DrawableLabel label = new DrawableLabel(unitPlayer.getUnitGroupFromUnit(unitInsideMapCell).getFormation());
	    	label.setLocation(labelPosx,labelPosy);
	    	label.setColor(Color.BLACK);
	    	objectsToDraw.add( label);
    	}  
    	
    	//unit following the user selected unit
    	if (unitInsideMapCell.getUnitToFollow()!=null && 
    		unitInsideMapCell.getUnitToFollow()==userSelectedUnit && drawPanel.paintRequestOnThirdLayer) { 
    		// A unit following the selected unit is outlined with a cell-sized rectangle at x,y.
    		Rectangle rectangle = new Rectangle(x, y, granularity, granularity);
			objectsToDraw.add( rectangle);
    	}
    	
    	//Damage announcement: Unit has suffered a damage
		if (unitInsideMapCell.lifeDayLastTick_hasBeenDamaged && drawPanel.paintRequestOnThirdLayer) {    			    		
    		// The damage label is the cell's labelDamage, reused across passes: 7 damage points
    		// read -7, placed 8 pixels below the unit's y.
    		Object[] imageBackDamage = {SimpleUnit.unit_damaged,new Integer(x),new Integer(y)};					
	    	objectsToDraw.add( imageBackDamage);
	    	((DrawableLabel)mapCell.labelDamage).setText("-"+unitInsideMapCell.lifeDayLastTick_hasBeenDamagedPoints);
	    	((DrawableLabel)mapCell.labelDamage).setLocation(x,y+8);
	    	objectsToDraw.add( mapCell.labelDamage);
    	}
    	
    	//problems while following the path to the target location
    	if (unitInsideMapCell.problemsWhileFollowingPathToTargetLoc>0) {
    		((DrawableLabel)mapCell.labelComputed).setText("-");
    	}
    	
    	//Next operator in the list of next operators to execute
    	if (SimpleGameSession.debugMode && unitInsideMapCell.brainAI!=null &&
    		unitInsideMapCell.operatorsToDoList.size()>0) {
    		// Both this and the path-problem dash rewrite labelComputed. In the static pass the
    		// cell chooses its label after the unit is prepared, so non-empty text here makes the
    		// computed label replace the plain one, and a queued operator's etichetta wins over
    		// the dash.
    		Operatore op = (Operatore)unitInsideMapCell.operatorsToDoList.get(0);
    		((DrawableLabel)mapCell.labelComputed).setText(op.etichetta);
    	}
	}
	
	
	
	
	
	/*****************************************
	 * paintAnimation
	 * To apply  animation contributes to a map
	 * Paint the scrollable part for the user, starting from actual coordinates for row and /or col:
	 *    - actualRow ...  actualRow+screenRows
	 *    - actualCol ...  actualCol+screenCols
	 * All coordinates  are relative to the screen canvas to draw.
	 * Granularity (dimension of a map cell) is used to locate map cell in the
	 * canvas. Is the length of the side of the map cell.
	 *****************************************/
	 public static void paintAnimation(SimpleStrategyGameBL bl,NetGameSession gameSession,int animIteration,JPanelDrawArea drawPanel) {		 
		 // Runs when there is no session or the session is initialised, and only when neither a
		 // paint nor another animation pass is active. Otherwise the call returns at once instead
		 // of waiting.
		 if (gameSession==null || gameSession.isGameInited()) {
			if (!bl.paintingInProgress &&  !animationInProgress) {
				
				if (JPanelDrawArea.DEBUG) {
					SimpleStrategyGameBL.debugPrint("VideoGamePainter", "paintAnimation()");
				}
		
				//Free memory of previous images
				drawPanel.clearLayersBeforePaintAnimations();
				drawPanel.cleanRequestOnFirstLayerBuffer(false); //paintRequestOnFirstLayer = false
				
				// While set, a concurrent paint waits in its loop, and the static pass does not
				// draw moved units at their previous cell.
				animationInProgress = true; //temporary detain paint event
				
				/** Map **/  
				if (gameSession!=null && gameSession.isGameInited() && PAINT_GAMEMAP) {
					// The map animation needs an initialised session and PAINT_GAMEMAP. paintUI
					// also runs without a session, where it only checks the fifth-layer flag and
					// the option menu.
					SimpleMap_prepareForPaintAnimation(bl.gameMap, gameSession, animIteration, drawPanel, SimpleStrategyGameBL.screen_ROWpx, SimpleStrategyGameBL.screen_COLpx, bl.actualMapScreenRow, bl.screenInside_H, bl.actualMapScreenCol, bl.screenInside_W, bl.GRANULARITY_MAP, true);
				}
				if (PAINT_UI) paintUI(bl,drawPanel,gameSession);
				
				// Both flags are false after this pass, so the next paint or animation call
				// proceeds without waiting.
				animationInProgress = false;
				bl.paintingInProgress = false;
				drawPanel.repaint(); //trigger screen printing
			}
		 }
	 }
	    
	 
	 //Resize the viewport when the scale factor changes
	 public static void scaleBeforePainting(SimpleStrategyGameBL bl,JPanelDrawArea drawPanel,NetGameSession gameSession,float scaleFactor) {
		 if (drawPanel!=null) {
			 // The viewport is resized only when the scale factor changes, to the device
			 // resolution divided by it: 1920 by 1080 at scale 2.0 becomes 960 by 540, truncated
			 // to int. The scale is set on the given panel, while the resize goes to bl.drawPanel.
			 if (drawPanel.getScaleFactor() != scaleFactor) {
					 drawPanel.setScaleFactor(scaleFactor);
					 bl.drawPanel.resizeViewport((int)(JPanelDrawArea.width_DeviceRes / scaleFactor), (int)(JPanelDrawArea.height_DeviceRes / scaleFactor));
			}
		}
	 }
	
}
