/*
 * Models a game sprite that runs as a thread and is bound to a map. It tracks its current and
 * previous cell, its owner player, its facing and the images to paint, and it plans routes across
 * a SimpleMap. Every change of cell goes through setLoc, which derives the facing from the step
 * and stamps the cell with the owner. updateImageAccordingToStatus then picks a cell-category
 * dress or an animated directional frame for that facing. approachTargetLoc moves the sprite at
 * most one step per call: it keeps, drops or rebuilds the plan in fkTargetListLoc, builds plans
 * with findPath, and steps through move() only when checkIfCellIsFree admits the next cell.
 */
package MeldaTix;

import PelveTec.SimpleThread;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

public class SimpleSprite extends SimpleThread {

	public static String STR_NAME_DEFAULT = "";
	public static String STR_CATEGORY_DEFAULT = "*";

	/**
	 * Time budget in milliseconds for one findPath search. It is static, so one value is shared by
	 * every sprite. Once it is exceeded, the search stops and returns the path built so far.
	 */
	public static int maxTimeMsBeforeExiting = 200;
	/**
	 * Failed approach attempts tolerated before approachTargetLoc drops the current plan. The test
	 * is strictly greater, so with the default of 15 the plan is dropped on the 16th consecutive
	 * failure.
	 */
	public static int MAX_ATTEMPTS_APPROACH_NOTFREECELL = 15;
	public static int MINIMUM_ADJACENT_DISTANCEQ = 4;
	/**
	 * Incremented by both constructors and decremented nowhere in this class, so it counts every
	 * sprite ever created.
	 */
	protected static int SPRITE_COUNTER = 0;
	
	/**
	 * Category descriptions matched against the current cell's getCategoryDesc(). Index i pairs
	 * with dressOnMapCellImages[i], so the two arrays must share one order, and this array must be
	 * set whenever the images are.
	 */
	protected String[] dressOnMapCellCategory;
	protected Object[] dressOnMapCellImages;
	protected String[] dressOnMapCellImagesStr;
	protected int category = 0;
	protected String categoryDesc = STR_CATEGORY_DEFAULT;
	protected SimpleMap map = null;
	protected SimpleMapCell loc = null;
	// It is a flag set automatically by move() used by a field unit with maxMoveQ > 1 to manage properly
	// an acceleration of a part of its move.
	public boolean lifeDayLastTick_hasMoved = false;
	/**
	 * Cell held before the latest move() or exchangeLoc(); setLoc alone does not update it.
	 */
	protected SimpleMapCell loc_last = null;
	
	protected int locAltitude = 0;
	public int paintedZOrder = 0; // 0 bottom-up
	
	protected Player ownerPlayer = null;
	protected SimpleSprite fkGenerateBySimpleSprite = null;
	protected SimpleUnit propertyOf = null; // used when a bullet is fired
	protected Object image = null;
	protected Object imageOriginal = null;
	protected String imageFkStr = null;
	protected Object imageBookmark = null;
	protected Object imageDead = null;
	protected Object imageDeadAnim = null;
	protected Object imageFireBullet = null;
	protected Object imageFireBulletTargetEffect = null;
	protected Object imageFireBulletTargetEffectLabel = null;
	protected int imageWidth = 0;
	protected int imageHeight = 0;
	protected int imageOriginalWidth = 0;
	protected int imageOriginalHeight = 0;
	protected int imageDressOnMoveWidth = 0;
	protected int imageDressOnMoveHeight = 0;
	protected int imageDressOnMapCellWidth = 0;
	protected int imageDressOnMapCellHeight = 0;
	protected int imageBookmarkWidth = 0;
	protected int imageBookmarkHeight = 0;
	protected Object fkSoundMove = null;
	protected Object fkSoundFire = null;
	protected Object[] fkSpriteFire = null;
	protected Object[] fkSpriteFireEffect = null;
	// For example: N, S, E, O or UNKNOWN
	private String direction = SimpleMap.DIRECTION_UNKNOWN;
	// The animation alternates 2 frames for each direction (N, S, E, O)
	protected Object[] dressOnDirectionImages = null;
	protected String dressOnDirectionImagesStr = null;
	protected byte directionAnimCursor = 0; // 0..1
	protected Object[] dressOnAttackImages = null;
	protected String dressOnAttackImagesStr = null;
	protected byte attackAnimCursor = 0; // 0..1
	
	protected SimpleMapCell fkHomeLoc = null;
	protected SimpleMapCell fkTargetLoc = null;
	/**
	 * Current plan, holding the cells still to step through, head first. It is the Vector returned
	 * by findPath, which is the res field itself, so a later findPath call clears and refills it
	 * in place. null means no plan; empty means finished or impossible.
	 */
	protected Vector fkTargetListLoc = null;
	/**
	 * Destination findPath last ran for; approachTargetLoc compares it with fkTargetLoc to decide
	 * whether the plan still applies.
	 */
	protected SimpleMapCell fkTargetLocForLastPlan = null;
	protected boolean pathActive = true;
	protected SimpleMapCell fkPathStartPointTargetLoc = null;
	protected SimpleMapCell fkPathEndPointTargetLoc = null;
	protected boolean pathDirectionGoToEndLoc = true;
	protected int maxWalkingDistanceQ = 0;
	// accessOnlySpecificCellCategory = -1 if it refers to a default boolean characteristic of the cell inside the map
	// =0 ANY
	// >0 Only cells of this specified category are accessible while moving
	protected int accessOnlySpecificCellCategory = -1;
	protected String moveAccessDenied = null;
	/**
	 * Search stack for findPath: index 0 is the start cell and the last element is the cell being
	 * expanded.
	 */
	private Vector res = new Vector();
	/**
	 * Dead-end cells popped during the current findPath search; they are skipped for the rest of
	 * that search and cleared when the next one starts.
	 */
	private Vector trash = new Vector();
	/**
	 * Candidate neighbours of the cell being expanded, indexed [rowOffset+1][colOffset+1], so the
	 * centre slot [1][1] is the cell itself and stays null.
	 */
	private SimpleMapCell[][] cursorSpace = new SimpleMapCell[3][3];
	
	/**
	 * Consecutive failed approach attempts. move() resets it to 0 and approachTargetLoc increments
	 * it on each blocked or impossible step.
	 */
	protected int problemsWhileFollowingPathToTargetLoc = 0;
	/**
	 * Wall-clock start of the running findPath, checked against maxTimeMsBeforeExiting.
	 */
	private long findPathStartTime = 0;
	
	public SimpleSprite() {
		super("SimpleSprite");
		SPRITE_COUNTER++;
	}

	/**
	*  Constructor for the SimpleSprite object
	 */
	public SimpleSprite(String n, Player p_ownerPlayer, int p_maxWalkingDistanceQ, SimpleMap p_map, SimpleMapCell l) {
		super("SimpleSprite:" + n);
		setName(n);
		// ownerPlayer is assigned before setLoc because setLoc stamps the cell with the current
		// owner; in the reverse order the start cell would be stamped with null.
		ownerPlayer = p_ownerPlayer;
		map = p_map;
		// loc is still null at this point, so setLoc records no facing and direction stays
		// UNKNOWN.
		setLoc(l);
		fkHomeLoc = l;
		SPRITE_COUNTER++;
	}

	/**
	*  Gets the loc attribute of the SimpleSprite object
	*
	*@return    The loc value
	 */
	public SimpleMapCell getLoc() {
		return loc;
	}

	
	public SimpleMapCell getLocLast() {
		return loc_last;
	}

	public void setLocLast(SimpleMapCell p_loc_last) {
		loc_last = p_loc_last;
	}

	/**
	*  Gets the player attribute of the SimpleSprite object
	*
	*@return    The player value
	 */
	public Player getOwnerPlayer() {
		return ownerPlayer;
	}

	public int getMaxWalkingDistanceQ() {
		return maxWalkingDistanceQ;
	}

	public Object getImage() {
		return image;
	}

	public Object getImageOriginal() {
		return imageOriginal;
	}

	public String getImageStr() {
		return imageFkStr;
	}

	public void setImageStr(String p_imageStr) {
		imageFkStr = p_imageStr;
	}


	public Object getImageBookmark() {
		return imageBookmark;
	}

	public void setImageBookmark(Object value) {
		imageBookmark = value;
	}

	public Object getImageDead() {
		return imageDead;
	}

	public void setImageDead(Object value) {
		imageDead = value;
	}
	
	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int value) {
		imageWidth = value;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int value) {
		imageHeight = value;
	}

	public Object getImageAnimationDead() {
		return imageDeadAnim;
	}

	public void setImageAnimationDead(Object value) {
		imageDeadAnim = value;
	}
	
	
	public Object getImageFireBullet() {
		return imageFireBullet;
	}

	public void setImageFireBullet(Object p_imageFireBullet) {
		imageFireBullet = p_imageFireBullet;
	}

	public Object getImageFireBulletTargetEffect() {
		return imageFireBulletTargetEffect;
	}

	public void setImageFireBulletTargetEffect(Object p_imageFireBulletTargetEffect) {
		imageFireBulletTargetEffect = p_imageFireBulletTargetEffect;
	}

	public Object getImageFireBulletTargetEffectLabel() {
		return imageFireBulletTargetEffectLabel;
	}

	public void setImageFireBulletTargetEffectLabel(Object p_imageFireBulletTargetEffectLabel) {
		imageFireBulletTargetEffectLabel = p_imageFireBulletTargetEffectLabel;
	}

	/**
	 * Shows the attack frame for the current facing. There are eight frames, two per direction, at
	 * offsets N 0, S 2, E 4 and O 6, plus the 0..1 cursor, which flips on each call. For example,
	 * facing E with the cursor at 1 selects index 5 and resets the cursor to 0. direction is
	 * compared by reference, so a facing that is not one of the four constants themselves uses the
	 * N frames.
	 */
	public void setImageWhileAttack(int animIndexIterator) {
		if (dressOnAttackImages!=null) {
		int offset = 0;
		if (direction == SimpleMap.DIRECTION_N) {
			offset = 0;
		} else if (direction == SimpleMap.DIRECTION_S) {
			offset = 2;
		} else if (direction == SimpleMap.DIRECTION_E) {
			offset = 4;
		} else if (direction == SimpleMap.DIRECTION_O) {
			offset = 6;
		}
		image = dressOnAttackImages[attackAnimCursor+offset];
		attackAnimCursor++;
		if (attackAnimCursor>1) { attackAnimCursor = 0; }
		}
	}
	
	public Object getFkSoundMove() {
		return fkSoundMove;
	}

	public void setFkSoundMove(Object value) {
		fkSoundMove = value;
	}

	public Object getFkSoundFire() {
		return fkSoundFire;
	}

	public void setFkSoundFire(Object value) {
		fkSoundFire = value;
	}

	public Object[] getFkSpriteFire() {
		return fkSpriteFire;
	}

	public void setFkSpriteFire(Object[] value) {
		fkSpriteFire = value;
	}

	public Object[] getFkSpriteFireEffect() {
		return fkSpriteFireEffect;
	}

	public void setFkSpriteFireEffect(Object[] value) {
		fkSpriteFireEffect = value;
	}

	/**
	 * The facing is updated only when both the old and the new cell exist. Rows take precedence,
	 * so a diagonal step reads as N or S, and a zero step keeps the old facing. After a null, the
	 * next call also sets no facing; exchangeLoc uses this so that neither sprite's facing changes
	 * during a swap.
	 */
	public void setLoc(SimpleMapCell value) {
		
		// calculate direction of movement
		if (loc!=null && value!=null) { // check first movement
			int rowDist = value.distanceRows(loc);
			int colDist = value.distanceCols(loc);
			// it is a cardinal point
			if (rowDist>0) { direction = SimpleMap.DIRECTION_S; }
			else if (rowDist<0) { direction = SimpleMap.DIRECTION_N; }
			else if (colDist>0) { direction = SimpleMap.DIRECTION_E; }
			else if (colDist<0) { direction = SimpleMap.DIRECTION_O; }
		}
		
		loc = value;
		if (loc != null) {
			// Each cell the sprite enters is stamped with its owner player; the cell it leaves is
			// not touched here.
			loc.setPlayerOwnerOfTheCell(ownerPlayer);
		}
	}


	
	/**
	* Update Image according to Dress and scaling
	*/
	public void updateImageAccordingToStatus() {

		boolean imageUpdated = false;
			
		// Each call starts again from the undressed image and size, so a dress applied earlier is
		// dropped once it no longer applies.
		image = imageOriginal;		
		imageWidth = imageOriginalWidth;
		imageHeight = imageOriginalHeight;

		// Image applied in any case to the unit depending on his position
		if (loc!=null && dressOnMapCellImages!=null) {
			// The first category that matches the cell wins; setting i to the length ends the loop
			// right after the match.
			for (int i=0; i<dressOnMapCellCategory.length; i++) {
				// exploration finds the correct image from the array of images
				// according to the category of the cell
				if (loc.getCategoryDesc().equals(dressOnMapCellCategory[i])) {
					// replace the fill
					image = dressOnMapCellImages[i];
					imageWidth = imageDressOnMapCellWidth;
					imageHeight = imageDressOnMapCellHeight;
					i = dressOnMapCellCategory.length; // exit

					imageUpdated = true;
				}
			}
		}
		
				
		// Direction frames apply only when no cell dress matched. Each call advances the walk
		// cursor, so successive repaints alternate the two frames of the current facing; facing S
		// gives indices 2, 3, 2, 3.
		if (!imageUpdated && dressOnDirectionImages!=null) { // dressOnMapCellImages has priority
			int offset = 0;
			if (direction == SimpleMap.DIRECTION_N) {
				offset = 0;
			} else if (direction == SimpleMap.DIRECTION_S) {
				offset = 2;
			} else if (direction == SimpleMap.DIRECTION_E) {
				offset = 4;
			} else if (direction == SimpleMap.DIRECTION_O) {
				offset = 6;
			}
			image = dressOnDirectionImages[directionAnimCursor+offset];
			imageWidth = imageDressOnMoveWidth;
			imageHeight = imageDressOnMoveHeight;
			directionAnimCursor++;
			if (directionAnimCursor>1) { directionAnimCursor = 0; }
			
		
		}


	}

	
	/**
	*  Gets the targetLoc attribute of the SimpleSprite object
	*
	*@return    The targetLoc value
	 */
	public SimpleMapCell getTargetLoc() {
		return fkTargetLoc;
	}

	/**
	 * Clearing the plan and its target makes the next approachTargetLoc(true) run findPath again,
	 * and the failure counter restarts at 0.
	 */
	public void resetPlan() {
		if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) { printDebug(getName() + ":resetPlan()"); }
		fkTargetListLoc = null;
		fkTargetLocForLastPlan = null;
		problemsWhileFollowingPathToTargetLoc = 0;
	}
	
	/**
	 * Clears the per-turn moved flag that move() sets.
	 */
	public void closeDayTurn() {
		lifeDayLastTick_hasMoved = false;
	}
	
	
	/**
	*  Sets the targetLoc attribute of the SimpleSprite object
	*
	*@param  p_locationDest  The new targetLoc value
	*@param  setHomeLoc      If true the destination becomes also the home location
	 */
	public void setTargetLoc(SimpleMapCell p_locationDest, boolean setHomeLoc) {
		
		// With setHomeLoc true, the home cell follows the destination even when the target is
		// unchanged. Changing the target does not reset the plan; approachTargetLoc decides that
		// by comparing against fkTargetLocForLastPlan.
		if (setHomeLoc) {
			fkHomeLoc = p_locationDest;
		}
		
		if (p_locationDest!=fkTargetLoc) {
			if (DEBUG && fkTargetLoc!=null && p_locationDest==null) {
				printDebug(getName() + ":setTargetLoc: STOP going to "+fkTargetLoc.toString());
			}
			fkTargetLoc = p_locationDest;
			if (DEBUG && fkTargetLoc!=null) {
				printDebug(getName() + ":setTargetLoc:"+fkTargetLoc.toString());
			}
			if (setHomeLoc) {
				fkHomeLoc = fkTargetLoc;
			}
		}
	}

	public void setMovementPath(SimpleMapCell p_start, SimpleMapCell p_end){
		fkPathStartPointTargetLoc = p_start;
		fkPathEndPointTargetLoc = p_end;
	}
	
	/**
	*  Sets the player attribute of the SimpleSprite object
	*
	*@param  p_player  The new player value
	 */
	public void setOwnerPlayer(Player p_player) {
		ownerPlayer = p_player;
	}

	
	public void setMaxWalkingDistanceQ(int p_maxWalkingDistanceQ) {
		maxWalkingDistanceQ = p_maxWalkingDistanceQ;
	}

	/**
	*  Sets the image attribute of the SimpleSprite object
	*
	*@param  value  The new image value
	 */
	public void setImage(Object value) {
		// Sets both the shown image and the fallback image, so updateImageAccordingToStatus
		// reverts to this value. The stored widths and heights are left as they are.
		image = value;
		imageOriginal = value;
	}

	/**
	 * Records the previous cell, moves through setLoc (which updates the facing), and pops the
	 * plan head when it is the cell just entered, compared by reference. Resetting the failure
	 * counter means only consecutive blocked attempts count toward
	 * MAX_ATTEMPTS_APPROACH_NOTFREECELL.
	 */
	protected synchronized void move(SimpleMapCell c) {
		lifeDayLastTick_hasMoved = true;
		problemsWhileFollowingPathToTargetLoc = 0;
		loc_last = loc;
		setLoc(c);
		if (fkTargetListLoc!=null && fkTargetListLoc.size()>0 &&  ((SimpleMapCell)fkTargetListLoc.get(0))==c) {
			fkTargetListLoc.removeElementAt(0);
		}
	}
	
	/**
	 * Swaps cells with u. u is freed from busy status and loses its plan, while this sprite keeps
	 * its plan and pops the head if it was u's cell. Unlike move(), this does not set
	 * lifeDayLastTick_hasMoved or reset the failure counter.
	 */
	public synchronized void exchangeLoc(SimpleUnit u) {
			if (u!=null) {
				SimpleMapCell exchangeA = loc;
				SimpleMapCell exchangeB = u.getLoc();
				u.freeFromBusyStatus();
				u.resetPlan();
				// sequence of movements
				setLoc(null); // u assumes my place				
				u.setLoc(null);
				u.setLoc(exchangeA);			
				setLoc(exchangeB);			
				// loc_last is set directly because setLoc does not maintain it.
				u.loc_last = exchangeB;
				loc_last = exchangeA;
				
				if (fkTargetListLoc!=null && fkTargetListLoc.size()>0 &&  ((SimpleMapCell)fkTargetListLoc.get(0))==exchangeB) {
					fkTargetListLoc.removeElementAt(0);
				}
				
				
			}
	}
		

	/**
	 * Advances at most one cell toward fkTargetLoc, which must be non-null. Returns null after a
	 * move or when there is no plan yet. Returns the target itself when it is inaccessible or
	 * findPath finds no route, and the blocking cell when the next step is occupied.
	 */
	public synchronized SimpleMapCell approachTargetLoc(boolean findPath) {
		boolean move = false;
		SimpleMapCell res = null;

		if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
			printDebug(getName() + ":approachCell:"+fkTargetLoc.getRow()+" "+fkTargetLoc.getCol()+" (findPath="+findPath+")");
		}
		
		// check if I have to recalculate the path, because I have new position to reach
		// then reset the plan and generate it again
		if (fkTargetListLoc!=null && fkTargetListLoc.size()==0 && fkTargetLoc==fkTargetLocForLastPlan) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":approachCell: Asking to calculate a plan for the same old destination having an IMPOSSIBLE plan "+fkTargetLoc.getRow()+" "+fkTargetLoc.getCol()+" (problemsWhileFollowingPathToTargetLoc="+problemsWhileFollowingPathToTargetLoc+")");
			}
			if (problemsWhileFollowingPathToTargetLoc>MAX_ATTEMPTS_APPROACH_NOTFREECELL) { // Adjourn not more than n times on the same old plan
				resetPlan(); // then fkTargetListLoc==null -> findPath
			}
		} else if (fkTargetListLoc!=null && fkTargetListLoc.size()==0 && fkTargetLoc!=fkTargetLocForLastPlan) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":approachCell: Dropping an old FINISHED or IMPOSSIBLE plan for different destination "+fkTargetLoc.getRow()+" "+fkTargetLoc.getCol()+" (fkTargetLocForLastPlan "+fkTargetLocForLastPlan.getRow()+" "+fkTargetLocForLastPlan.getCol()+") (problemsWhileFollowingPathToTargetLoc="+problemsWhileFollowingPathToTargetLoc+")");
			}
			resetPlan(); // then fkTargetListLoc==null -> findPath			
		} else if (fkTargetListLoc!=null && fkTargetListLoc.size()>0 && fkTargetLoc.distanceC(fkTargetLocForLastPlan)>1) { // or old destination is far apart more 1 movement from the new requested destination
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":approachCell: Dropping an old plan for different destination "+fkTargetLoc.getRow()+" "+fkTargetLoc.getCol()+" (fkTargetLocForLastPlan "+fkTargetLocForLastPlan.getRow()+" "+fkTargetLocForLastPlan.getCol()+") (problemsWhileFollowingPathToTargetLoc="+problemsWhileFollowingPathToTargetLoc+")");
			}
			resetPlan(); // then fkTargetListLoc==null -> findPath			
		}
		
		// check if I have a sequence of steps of adjacent cells
		// in order to reach the target
		// If this plan already exists I try to follow it
		// if not I calculate it
		if (!fkTargetLoc.isAccessibleForUnitType(this)) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":approachCell:Plan not possible, isAccessibleForUnitType=FALSE (problemsWhileFollowingPathToTargetLoc="+problemsWhileFollowingPathToTargetLoc+")");
			}
			move = false;
			res = fkTargetLoc;
		} else if (fkTargetListLoc==null) {
			if (findPath) {
				if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
					printDebug(getName() + ":approachCell:I build a new plan");
				}
				// A search stopped by the size or time limit still returns the partial path it
				// built, and that path is then followed like a complete one.
				fkTargetListLoc = findPath(fkTargetLoc);
				if (fkTargetListLoc.size()==0) {
					if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
						printDebug(getName() + ":approachCell:Plan not possible (problemsWhileFollowingPathToTargetLoc="+problemsWhileFollowingPathToTargetLoc+")");
					}
					move = false;
					res = fkTargetLoc;
				} else {
					// findPath puts the current cell first, so it is removed to leave only the
					// steps still to take. When the sprite already stands on the target, the path
					// holds only that cell and becomes empty here.
					fkTargetListLoc.removeElementAt(0);
					if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
						printDebug(getName() + ":approachCell:I have a plan of steps "+fkTargetListLoc.size()+":");
						AutomaticTextParser.printVector1Dim(fkTargetListLoc);
					}
					move = true;
				}
				
			} else {
				// I have to calculate the path, but not now
			}
			
		} else if (fkTargetListLoc.size()>0) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":approachCell:I have already a plan of steps "+fkTargetListLoc.size()+":");
				AutomaticTextParser.printVector1Dim(fkTargetListLoc);
			}
			move = true;
		}
		
		if (move) {
			if (fkTargetListLoc.size()>0) {
				SimpleMapCell cell = (SimpleMapCell) fkTargetListLoc.elementAt(0);
				// next cell in the plan
				if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
					printDebug(getName() + ":approachCell:Examine next plan cell "+cell.toString());
				}
				// A blocked next cell makes the sprite wait in place. After more than
				// MAX_ATTEMPTS_APPROACH_NOTFREECELL consecutive blocks the plan is dropped, and
				// the next call plans anew.
				if (checkIfCellIsFree(cell)) {
					if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
						printDebug(getName() + ":approachCell:Moving to next plan cell "+cell.toString());
					}
					move(cell);
				} else {
					problemsWhileFollowingPathToTargetLoc++;
					res = cell;
					if (problemsWhileFollowingPathToTargetLoc>MAX_ATTEMPTS_APPROACH_NOTFREECELL) {
						// drop this path
						resetPlan();					
						if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
							printDebug(getName() + ":approachCell:Not possible:The cell is still not free, drop the path.");
						}
					} else {
						if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
							printDebug(getName() + ":approachCell:Not possible:The cell "+cell.toString()+" is not free, it is owned by "+cell.getOccupiedByUnit()+". Waiting. (problemsWhileFollowingPathToTargetLoc="+problemsWhileFollowingPathToTargetLoc+")");
						}
					}
				}
			}
		} else {
			// This branch is also reached when a kept empty plan gives no step, so such a plan is
			// eventually dropped by the check at the top.
			problemsWhileFollowingPathToTargetLoc++;
		}
		return res;
	}
	

	

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * Turns the facing a quarter clockwise (N to E to S to O to N), but only when the sprite has
	 * no cell, the cell has no map, or the map has no weatherWind; otherwise it does nothing. Any
	 * other facing, UNKNOWN included, becomes UNKNOWN.
	 */
	public void rotateDirection() {
		if (getLoc()==null || getLoc().getMap()==null || getLoc().getMap().weatherWind==null) // It does not depend on the weather
		{
		if (getDirection()==SimpleMap.DIRECTION_N) { setDirection(SimpleMap.DIRECTION_E); }
		else if (getDirection()==SimpleMap.DIRECTION_E) { setDirection(SimpleMap.DIRECTION_S); }
		else if (getDirection()==SimpleMap.DIRECTION_S) { setDirection(SimpleMap.DIRECTION_O); }
		else if (getDirection()==SimpleMap.DIRECTION_O) { setDirection(SimpleMap.DIRECTION_N); }
		else { setDirection(SimpleMap.DIRECTION_UNKNOWN); }	
		}
	}
		
	
	/**
	 * Copies appearance, category, owner, walking range and the cell-access rule from unit. The
	 * dress arrays are shared by reference, not cloned, so changing an element affects both
	 * sprites. Location, plan, animation cursors and fire images are not copied.
	 */
	public void copyAttributesFrom(SimpleSprite unit) {		
		
			image = unit.image;
			imageOriginal = unit.imageOriginal;
			imageWidth = unit.imageWidth;
			imageHeight = unit.imageHeight;
			imageOriginalWidth = unit.imageOriginalWidth;
			imageOriginalHeight = unit.imageOriginalHeight;
			imageDressOnMoveWidth = unit.imageDressOnMoveWidth;
			imageDressOnMoveHeight = unit.imageDressOnMoveHeight;
			imageDressOnMapCellWidth = unit.imageDressOnMapCellWidth;
			imageDressOnMapCellHeight = unit.imageDressOnMapCellHeight;
			imageBookmarkWidth = unit.imageBookmarkWidth;
			imageBookmarkHeight = unit.imageBookmarkHeight;
			direction = unit.direction;
			category = unit.category;
			categoryDesc = unit.categoryDesc;
			setOwnerPlayer(unit.ownerPlayer);
			maxWalkingDistanceQ = unit.maxWalkingDistanceQ;
			accessOnlySpecificCellCategory = unit.accessOnlySpecificCellCategory;
			
			dressOnMapCellCategory = unit.dressOnMapCellCategory;
			
			dressOnMapCellImages = unit.dressOnMapCellImages;
			
			dressOnDirectionImages = unit.dressOnDirectionImages;
			dressOnAttackImages = unit.dressOnAttackImages;
			// sounds
			fkSoundMove = unit.fkSoundMove;
			fkSoundFire = unit.fkSoundFire;

	}



	/**
	 * Plain occupancy test used when stepping: the cell must report getIsFree(), and an occupant,
	 * if any, must not be a king.
	 */
	protected boolean checkIfCellIsFree(SimpleMapCell cell) {
		return checkIfCellIsFree(cell, true, false, false, false, false);
	}
	
	
	/**
	 * With no plan, or an empty one, there is no next step to block, so the answer is true.
	 */
	protected boolean checkIfNextCellPathIsFree() {
		if (fkTargetListLoc!=null && fkTargetListLoc.size() != 0) {		
			return checkIfCellIsFree((SimpleMapCell)(fkTargetListLoc.get(0)));
		} else {
			return true;
		}
			
		
	}
	
	/**
	* Check if an unit can pass the cell.
	* This means a. if it is not occupied and b. if it does not
	* contain any barrier of any other type.
	*/
	private boolean checkIfCellIsFree(SimpleMapCell cell, boolean freeFromUnit, boolean acceptOnlySamePlayerUnit, boolean acceptOnlyBusyUnit, boolean acceptOnlyIdleUnit, boolean acceptOnlyFollowers) {
		boolean res = false;
		// this must be a SimpleUnit, because the cast here is unconditional.
		SimpleUnit thisSimpleUnit = (SimpleUnit) this;
		SimpleUnit owner = cell.getOccupiedByUnit();
		
		if (cell.isAccessibleForUnitType(this) && (freeFromUnit && cell.getIsFree() || !freeFromUnit && cell.isAccessible() ) && (owner==null || (acceptOnlySamePlayerUnit && owner.getOwnerPlayer()==ownerPlayer || !acceptOnlySamePlayerUnit) && (acceptOnlyBusyUnit && owner.isBusy() || !acceptOnlyBusyUnit) &&  (acceptOnlyIdleUnit && !owner.isBusy() || !acceptOnlyIdleUnit) && (acceptOnlyFollowers && (owner.getUnitToFollow()==this || owner.getUnitToFollow()!=null && owner.getUnitToFollow()==thisSimpleUnit.getUnitToFollow()) || !acceptOnlyFollowers) && owner.getCategory()!=SimpleUnit.CATEGORY_KING)) {
			res = true;
		}
		return res;
	}
	
	
/**
 * Prints a byte grid one row per line, drawing 3 as @, 2 as x, 1 as # and 0 as 0. Any other value
 * adds no character, which shortens that row.
 */
private void stampaArray(byte[][] arrayToP) {
	String toP = "\n";
	System.out.println(getName() + ":----------------------");
	for(int i=0; i<arrayToP.length; i++) {
		for(int j=0; j<arrayToP[i].length; j++) {
			if(arrayToP[i][j]==3) toP += "@";
			if(arrayToP[i][j]==2) toP += "x";
			if(arrayToP[i][j]==1) toP += "#";
			if(arrayToP[i][j]==0) toP += "0";
		}
		toP += "\n";		
	}
	System.out.println(getName() + ":" + toP);
}

	/**
	 * Greedy depth-first search with backtracking. From the last cell of res it collects the eight
	 * neighbours that lie on the map and either pass the same-owner follower test of
	 * checkIfCellIsFree or are end itself. Neighbours that are the previous cell, already on the
	 * path, or already discarded are skipped. It pushes the one with the smallest distanceQ to
	 * end, and pops a cell with no such neighbour into trash. The result is the res field, not a
	 * copy.
	 */
	public Vector findPath(SimpleMapCell end) {

		boolean found = false;
		boolean notExistSolution = false;

		SimpleMapCell loc = this.loc;
		res.removeAllElements();
		trash.removeAllElements();
		res.addElement(this.loc);
		fkTargetLocForLastPlan = end;
		findPathStartTime = System.currentTimeMillis();

		if (DEBUG) { printDebug(getName() + ":findPath to " + end.toString()); }
		// Same row and column: the path is just the start cell.
		if (this.loc.getRow() == end.getRow()
				&& this.loc.getCol() == end.getCol()) {
			found = true;
		}
		// This is only a warning; the loop still accepts end whatever its occupancy, through the
		// cell==end test.
		if (checkIfCellIsFree(end, false, true, false, false, true)==false) {
			if (DEBUG) { printDebug(getName() + ":findPath (Warning): the destination is not free!!!" ); }
		}
		
		// A path longer than this many cells ends the search as unsolved.
		int maxPathSize = 1000;
		
		while (!found && !notExistSolution) {
			
			boolean wayPossible = false;
			
			SimpleMapCell cursor = (SimpleMapCell) res.elementAt(res.size() - 1);

			// identify previous cell not to take it in to account
			SimpleMapCell cursorPrec = null;
			if (res.size() > 1) {
				cursorPrec = (SimpleMapCell) res.elementAt(res.size() - 2);
			}
			
			int i = -1;
			while (i < 2) {

				int j = -1;
				while (j < 2) {
					cursorSpace[i + 1][j + 1] = null;

					// Offsets i and j run from -1 to 1 and cover the 3x3 block around the cursor;
					// off-map positions leave their slot null.
					if (!map.isValidMapCell(cursor.getRow() + i, cursor.getCol() + j)) {
					} else {
						SimpleMapCell cell = map.getLoc(cursor.getRow() + i, cursor.getCol() + j);
						if (i != 0 || j != 0) {
							if (checkIfCellIsFree(cell, false, true, false, false, true) || cell==end) {
								if (cell != cursorPrec) {
									boolean addNew = true;
									if (res.indexOf(cell) != -1) {
										addNew = false;
									}
									if (addNew && trash.contains(cell)) {
										addNew = false;
									}
									if (addNew) {
										cursorSpace[i + 1][j + 1] = cell;
										wayPossible = true;
									}
								}
							}
						}
					}	
					j++;			
				}
				i++;				
			}
			
			// Slots are scanned in row-major order with a strict comparison, so among equally near
			// candidates the first one, counting from the north-west slot, is kept.
			int minDist = Integer.MAX_VALUE;
			SimpleMapCell cell = null;
	
			if (!wayPossible) {
				// the last cell is erased below
				
			} else {
				i = 0;
				while (i < 3) {
					int j = 0;
					while (j < 3) {
						if (i != 1 || j != 1) {
							if (cursorSpace[i][j] != null) {
								int distanceQ = cursorSpace[i][j].distanceQ(end);
								if (distanceQ < minDist) {
									cell = cursorSpace[i][j];
									minDist = distanceQ;
								}
							}
						}
						j++;	
					}
					i++;	
				}
				if (cell != null) {
					res.addElement(cell);
				}		
			}
			
			if (res.size() != 0) {
				SimpleMapCell cell1 = (SimpleMapCell) res.elementAt(res.size() - 1);
				if (cell1 == end) {
					found = true;
				}
				// Dead end: the top cell is discarded for the rest of this search and the next
				// iteration resumes from the cell before it. For example, with path A, B, C and no
				// usable neighbour of C, C goes to trash and B is expanded again without C.
				if (!wayPossible && !found) {
					trash.addElement(cell1);
					res.removeElementAt(res.size() - 1);
					
						
				}
			}
			// Popping the start cell empties res, which means the start is boxed in. The length
			// and time limits also stop the search but leave the partial path in res.
			if (res.size() == 0 || res.size()>maxPathSize) {
				notExistSolution = true;
			} else {
				if (System.currentTimeMillis() - findPathStartTime > maxTimeMsBeforeExiting) {
					notExistSolution = true;
				}
			}
		}
		if (DEBUG && res.size() > 100) { printDebug(getName() + ":findPath returned path of " + res.size() + " (analyzed discarted cells " + trash.size() + ") in ms " + (System.currentTimeMillis() - findPathStartTime));}
		return res;
	}
	
	/**
	 * It does 2 operation: 
	 *  - 1. If no path is found it cuts the path at the point nearest to the destination
	 *  - 2. It removes the useless path iterations 
	 */
	public int optimizePath(Vector path, Vector trash, SimpleMapCell end, boolean notExistSolution) {
		// Returns the number of cells moved from path into the given trash. When notExistSolution
		// is true, the path is first cut just after its earliest cell nearest to end by distanceQ.
		int res = 0;
		if (notExistSolution) {
			int minDist = Integer.MAX_VALUE;
			int pointer = 0;
			for (int i = 0; i<path.size(); i++) {
				if (end.distanceQ(((SimpleMapCell)(path.get(i))))<minDist) {
					pointer = i;
					minDist = end.distanceQ(((SimpleMapCell)(path.get(i))));
				}
			}
			while(path.size()>pointer+1) {
				trash.add(path.get(path.size()-1));
				path.remove(path.size()-1);
				res++;
			}
		}
	    // Shortcut pass: scanning from the end, whenever path[i] is at distanceQ 1 from an earlier
	    // path[j] with j < i-1, the i-j-1 cells between them are removed, and the scan restarts
	    // from the new last cell. For example, A, B, C, D with D at distanceQ 1 from A becomes A,
	    // D and adds 2 to the count.
	    for(int i=path.size()-1;i>1&&i<path.size();i--) {
	        SimpleMapCell last = (SimpleMapCell)path.get(i);
	        for(int j=0;j<i-1;j++) {
	            SimpleMapCell first = (SimpleMapCell)path.get(j);
	          	if (last.distanceQ(first)==1) {
	           		for (int counter = i-j-1; counter>0; counter--) {
 	           			res++;
						trash.add(path.get(j+1));
	           			path.remove(j+1);
	           		}
					j=-1;
					i=path.size()-1;
					last = (SimpleMapCell)path.get(i);
	        	}
	        }
	    }					
	    return res;
	}

 
	public SimpleMapCell getHomeLoc() {
		return fkHomeLoc;
	}
	
	public void setHomeLoc(SimpleMapCell homeLoc) {
		fkHomeLoc = homeLoc;
		}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String value) {
		categoryDesc = value;
	}

	
	public SimpleSprite getGenerateBy() {
		return fkGenerateBySimpleSprite;
	}

	public void setGenerateBy(SimpleSprite generateBy) {
		fkGenerateBySimpleSprite = generateBy;
	}

	public void setAccessOnlySpecificCellCategory(int accessOnlySpecificCellCategory) {
		this.accessOnlySpecificCellCategory = accessOnlySpecificCellCategory;
	}



	public SimpleUnit getPropertyOf() {
		return propertyOf;
	}

	public void setPropertyOf(SimpleUnit propertyOf) {
		this.propertyOf = propertyOf;
	}

	public String getDirection(SimpleMapCell cell) {
	return getDirection(cell, false);
	}
	
	
	/**
	 * Facing needed to step from the current cell to cell. Without consider_8dirMap, rows dominate
	 * as in setLoc, so a diagonal maps to N or S; with it, diagonals give NE, NO, SE or SO. A
	 * missing loc or cell, or the same cell, yields UNKNOWN.
	 */
	public String getDirection(SimpleMapCell cell, boolean consider_8dirMap) {
		String directionParam = SimpleMap.DIRECTION_UNKNOWN;
		
		if (loc!=null && cell!=null) {
		int deltaRow = cell.getRow()-loc.getRow();
		int deltaCol = cell.getCol()-loc.getCol();

		// it is a cardinal point
		
		
		if (cell!=null) {
			if (deltaRow<0 && deltaCol==0) { directionParam = SimpleMap.DIRECTION_N; }
			else
			if (deltaRow<0 && deltaCol>0) { if (consider_8dirMap) { directionParam = SimpleMap.DIRECTION_NE; } else { directionParam = SimpleMap.DIRECTION_N; } }			 
			else
			if (deltaRow<0 && deltaCol<0) { if (consider_8dirMap) { directionParam = SimpleMap.DIRECTION_NO; } else { directionParam = SimpleMap.DIRECTION_N; } }			
			else
			if (deltaRow>0 && deltaCol==0) { directionParam = SimpleMap.DIRECTION_S; }			 
			else
			if (deltaRow>0 && deltaCol>0) { if (consider_8dirMap) { directionParam = SimpleMap.DIRECTION_SE; } else { directionParam = SimpleMap.DIRECTION_S; } }			 
			else
			if (deltaRow>0 && deltaCol<0) { if (consider_8dirMap) { directionParam = SimpleMap.DIRECTION_SO; } else { directionParam = SimpleMap.DIRECTION_S; } }			
			else
			if (deltaRow==0 && deltaCol>0) { directionParam = SimpleMap.DIRECTION_E; }
			else
			if (deltaRow==0 && deltaCol<0) { directionParam = SimpleMap.DIRECTION_O; }			
	}
	}

	return directionParam;
	}

	/**
	* Angle in degrees from this sprite to the cell, 0 is north, clockwise
  	*/
	public float getDirectionDegree(SimpleMapCell cell) {
		// atan2 of the column change over the negated row change, so a decreasing row gives 0. One
		// cell east gives 90, south 180 and west -90, so results lie between -180 and 180. Both
		// loc and cell must be non-null.
		float dirDegree = (float)Math.toDegrees(Math.atan2(cell.getCol()-loc.getCol(), -(cell.getRow()-loc.getRow())));
	return dirDegree;
	}


}
