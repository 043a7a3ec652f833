/*
 * Models one tile of a grid map: its position, images, terrain bonuses, category, owner and the
 * unit or object standing on it, plus image slots shared by all cells. Cells evolve over time:
 * nextDay advances lifeDays, and giveLife runs changeCategory, which fires a per-category action
 * string when lifeDays reaches that category's threshold. The action either copies attributes from
 * a model cell looked up by name on the map, or creates a new unit, object or cell in an adjacent
 * cell. Changing the owner of a named strategic cell reports the conquest to the players and can
 * reskin the cell from a "City" model cell. setName and setCategory register the cell with its
 * map, so the map must be set before either is called.
 */
package MeldaTix;

import PelveTec.UniqueIdGenerator;

import DalvoRix.MathParser;

import CyteTia.AutomaticTextParser;

public class SimpleMapCell
{

	public static Object IMAGE_CELLGRID_BACK_OBJ;
	
	/**
	 * Values for labelPos; a new cell starts at LABEL_POS_NORTH.
	 */
	public static byte LABEL_POS_NORTH = 0;
	public static byte LABEL_POS_CENTER = 1;
	public static byte LABEL_POS_SOUTH = 2;
	
	/**
	 * Incremented once by each constructor call and never decremented in this class, so it counts
	 * the cells built so far.
	 */
	public static int SPRITE_COUNTER = 0;
	public static String STR_NAME_DEFAULT = "";
	/**
	 * Restored as categoryDesc by copyBlankAttributes.
	 */
	public static String STR_CATEGORY_DEFAULT = "*";
	
	public static int CATEGORY_DEFAULTLOC = 0;          // Default
	/**
	 * Only this category triggers the conquest and reskin logic in setPlayerOwnerOfTheCell;
	 * isStrategicCell also accepts CATEGORY_STRATEGICKINGHOMELOC.
	 */
	public static int CATEGORY_STRATEGICLOC = 1;
	public static int CATEGORY_STRATEGICKINGHOMELOC = 2;
	public static int CATEGORY_POWERLOC = 3;
	
	/**
	 * Sentinel for an unnamed cell, compared by reference in isNamedCell and copyBlankAttributes;
	 * setName swaps any equal string for this exact instance so those reference checks hold.
	 */
	public static String UNKNOWN = "Unknown";
	
	/**
	 * When true, changeCategory also hands the cell to SimpleMapCellAdvancedLogic after the
	 * table-driven evolution step.
	 */
	protected static boolean useAdvancedLogic =false;
	
	/**
	 * Image slots shared by all cells; they stay null until assigned.
	 */
	public static Object strategicLoc_smallIcon = null;
	public static Object strategicLocOwned_smallIcon = null;
	
	public static Object attack_nord=null;
	public static Object attack_nord_est=null;
	public static Object attack_nord_ovest=null;
	public static Object attack_sud=null;
	public static Object attack_sud_est=null;
	public static Object attack_sud_ovest=null;
	public static Object attack_est=null;
	public static Object attack_ovest=null;
	public static Object bonus_defend=null;
	public static Object bonus_range=null;
	public static Object bonus_attack=null;
	public static Object bonus_move=null;

	public static Object path_outOfSupply=null;
	public static Object game_avoidedmoves=null;
	public static Object game_forbiddenmoves=null;
	public static Object game_attackmoves=null;

	public static Object[] attack_explosions_light=null;
	public static Object[] attack_explosions_medium=null;
	public static Object[] attack_explosions_heavy=null;
	public static Object attack_Bullet=null;
	public static Object attack_Bullet_Light=null;
	public static Object[] attack_sword_swing=null;
	public static Object[] attack_unitDeadAnim=null;
	public static Object[] attack_unitWounded=null;
	public static Object object_money=null;


	//Attributi di classe indicizzati per category
	public static long[] categoryEvolutionLifeDaysThereshold=null;
	/**
	 * These three arrays are indexed by category code. changeCategory checks bounds only on
	 * categoryEvolutionAction, so the threshold and loop arrays must be at least as long wherever
	 * an action is set.
	 */
	public static String[] categoryEvolutionAction=null;
	public static boolean[] categoryEvolutionLoop=null;

	/**
	 * Ring buffer of 50 entries, created lazily by printDebug; debugMessagesCounter is the next
	 * slot to write.
	 */
	public String[] debugMessages;
	public Object label;
	public Object labelComputed;
	public Object labelDamage;

	/**
	 * Overwritten with UNKNOWN by the constructor, so "cell" is never seen.
	 */
	private String name = "cell";
	protected int category=CATEGORY_DEFAULTLOC;
	protected String categoryDesc=STR_CATEGORY_DEFAULT;
	protected String placeNeeds=null;

	/**
	 * Text form "(r,g,b)" built by setRgbColors and shown in debug descriptions.
	 */
	public String rgbColorStr=null;
	
	private int rowCell = 0;
	private int colCell = 0;
	private int altitude=0;
	public boolean enabled=true;
	
	/**
	 * Advanced by nextDay and compared for exact equality with the category threshold in
	 * changeCategory. It is reset when a looping action fires or the cell is blanked.
	 */
	protected long lifeDays=0; //Giorni di vita cell, per evoluzione
	protected SimpleUnit propertyOf=null;
	private int population=0;
	
	protected SimpleUnit occupiedByUnit=null;
	protected SimpleUnitObject obj=null;
	protected Player playerOwnerOfTheCell=null;
	
	protected SimpleMap map = null;
	private Object image = null;
	private Object image_OnTop = null;
	protected String imageStr = null;
	private Object[] imageAnimation = null;
	protected String imageAnimationStr = null;
	private Object imageDead = null;
	/**
	 * These image-source flags are only read by toStringMapCellAttributes in this class.
	 */
	public boolean imageTileFromMapImageCachedDir_IniFileModel = false;
	public boolean imageTileFromMapImageCachedDir_ImageLocal = false;
	public boolean imageTileFromMapImageCachedDir_ImageLocal_TOLOAD = false;
	public boolean imageTileFromRGBColourMatching_SimpleMapCellModel = false;
	public boolean imageTileFromMapXML_SimpleMapCellModel = false;
	public boolean imageTileFromMapXML_SimpleMapCellBuildingModel = false;
	
	/**
	 * When not null, it must hold at least three entries, because setRgbColors reads indexes 0 to
	 * 2.
	 */
	private int[] rgbColors = null;
	public byte labelPos = LABEL_POS_NORTH;
	
	private boolean isAccessible = true;
	
	/**
	 * The strategic cell this cell is a province of; setPlayerOwnerOfTheCell notifies that cell's
	 * owner when a non-allied player takes this one.
	 */
	protected SimpleMapCell povinceOf = null; //cella di cui è provincia
	protected SimpleMapCell nearestStrategicCell = null;

	protected int attackAddedPoints = 0;
	protected int defendAddedPoints = 0;
	protected int attackRangeQAddedPoints = 0;
	/**
	 * Derived from attackRangeQAddedPoints as its integer square root; set it only through
	 * setAttackRangeQAddedPoints so the two stay in step.
	 */
	protected int attackRange_AddedPoints = 0;
	protected int moveVelocityAddedPoints = 0;

	private int money=0;
	private int cost=0;
	/**
	 * Raised by image, occupant and object changes and by forceRepaint; never cleared in this
	 * class.
	 */
	protected boolean repaint = true;
	protected boolean paintLabel = false;
	protected boolean unitDiedHere = false;
	public boolean fogOfWar_Visible = false;
	/**
	 * Set to 10 when setImage receives SimpleUnit.unit_dead.
	 */
	public int tempIconDays = 0; //Numero giorni dell'icona temporanea

	public int debugMessagesCounter=0;
	
	/**
	 * The map reference is kept for later registration calls; the name starts as the shared
	 * UNKNOWN instance, so the new cell counts as unnamed.
	 */
	public SimpleMapCell(int r, int c, SimpleMap _map)
	{
		super();
		SPRITE_COUNTER++;
		rowCell = r;
		colCell = c;
		name = UNKNOWN; //Default
		map = _map;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Reference comparison: it works because setName and the constructor store the UNKNOWN
	 * instance itself for unnamed cells.
	 */
	public boolean isNamedCell()
	{
		return name != UNKNOWN;
	}

	public int getRow()
	{
		return rowCell;
	}

	public int getCol()
	{
		return colCell;
	}

	public int getAltitude()
	{
		return altitude;
	}
	
	public void setAltitude(int altitude2)
	{
		altitude=altitude2;
	}
	public SimpleMap getMap()
	{
		return map;
	}

	public Object getImage()
	{
		return image;
	}
	

	public Object getImage_OnTop()
	{
		return image_OnTop;
	}

	public Object[] getImageAnimation()
	{
		return imageAnimation;
	}
	
	public Object getImageDead()
	{
		return imageDead;
	}
	
	public void setImageDead(Object imageDead)
	{
		this.imageDead = imageDead;
	}
	
	public int[] getRgbColors()
	{
		return rgbColors;
	}


	/**
	 * A null array clears rgbColors but leaves the old rgbColorStr in place. For example,
	 * {10,20,30} gives "(10,20,30)".
	 */
	public void setRgbColors(int[] rgbColors)
	{
		this.rgbColors = rgbColors;
		if (rgbColors!=null)
		{
			rgbColorStr="("+rgbColors[0]+","+rgbColors[1]+","+rgbColors[2]+")";
		}
		
	}

	/**
	 * value must not be null, since equals is called on it. Any other name is registered with the
	 * map, so map must already be set.
	 */
	public void setName(String value)
	{
		name = value;
		if (name.equals(UNKNOWN))
		{
			name = UNKNOWN;
		}
		else
		{
			map.addNamedMapCell(this);
		}
	}
	public void setRow(int value)
	{
		rowCell = value;
	}
	public void setCol(int value)
	{
		colCell = value;
	}
	public void setMap(SimpleMap value)
	{

		map = value;
	}

	public void setImage(Object value)
	{
		image = value;
		repaint = true;
		// The dead-unit image is shown temporarily for 10 days.
		if (image==SimpleUnit.unit_dead)
		{
			tempIconDays=10; //10 giorni
		}

	}

	public void setImage_OnTop(Object image_OnTop)
	{
		this.image_OnTop = image_OnTop;
	}
	
	public void setImageAnimation(Object[] value)
	{
		imageAnimation = value;
		repaint = true;
	}


	public byte getLabelPos()
	{
		return labelPos;
	}

	public void setLabelPos(byte labelPos2)
	{
		labelPos = labelPos2;
	}

	/**
	 * The images go through setters so repaint is raised. Name, position, owner, occupant,
	 * population and lifeDays are not copied.
	 */
	public void copyAttributesFrom(SimpleMapCell cell)
	{
		if(cell!=null)
		{
			this.setImage(cell.getImage());
			this.setImage_OnTop(cell.getImage_OnTop());
			this.setImageAnimation(cell.getImageAnimation());
			copyAttributesFrom_SkipImages(cell);
		}
	}

	/**
	 * Array fields such as rgbColors are shared with the source cell, not duplicated. setCategory
	 * also registers this cell with the map.
	 */
	public void copyAttributesFrom_SkipImages(SimpleMapCell cell)
	{
		if(cell!=null)
		{
			setAltitude(cell.getAltitude());
			setMoney(cell.getMoney()); 
			setCost(cell.getCost()); 
			this.setAccessible(cell.isAccessible);
			
			setPlaceNeeds(cell.getPlaceNeeds());
			rgbColorStr=cell.rgbColorStr;
			rgbColors=cell.rgbColors;
			paintLabel=cell.paintLabel;
			setCategory(cell.getCategory()); 
			setCategoryDesc(cell.getCategoryDesc());
			setAttackAddedPoints(cell.getAttackAddedPoints());
			setDefendAddedPoints(cell.getDefendAddedPoints());
			setAttackRangeQAddedPoints(cell.getAttackRangeQAddedPoints());
			setMoveVelocityAddedPoints(cell.getMoveVelocityAddedPoints());
			
		}
	}
	/**
	 * Order matters here: the object is detached from the map while obj is still set, and the name
	 * is unregistered before setName(UNKNOWN), which does not touch the map. Because the name is
	 * already UNKNOWN when the owner is cleared, setPlayerOwnerOfTheCell skips the
	 * "CityIndependent" reskin. Category is reset by direct assignment, so the map registration
	 * done by setCategory is not repeated.
	 */
	public void copyBlankAttributes()
	{
		if (obj!=null)
		{
			map.removeObject(obj);
			obj.setLoc(null);
			setObj(null);
		}
		if (occupiedByUnit!=null)
		{
			occupiedByUnit.die();
		}
		
		if (this.getName() != SimpleMapCell.UNKNOWN)
		{
			map.removeNamedMapCell(this);
		}
		setName(SimpleMapCell.UNKNOWN);
		setAltitude(0);
		setImage(null);
		setImage_OnTop(null);
		setMoney(0);
		setCost(0);
		lifeDays=0;
		setAccessible(true);
		
		setPlayerOwnerOfTheCell(null);
		placeNeeds=null;
		rgbColorStr=null;
		paintLabel=false;

		category=CATEGORY_DEFAULTLOC;
		categoryDesc=STR_CATEGORY_DEFAULT;
		lifeDays=0;
		propertyOf=null;

		population=0;
		povinceOf = null;
		nearestStrategicCell  = null;
		occupiedByUnit=null;
		obj=null;
		imageAnimation=null;
		rgbColors=null;
		label=null;
		labelComputed=null;
		labelDamage=null;
		repaint = true;
		attackAddedPoints=0;
		defendAddedPoints=0;
		// The setter is used so the derived attackRange_AddedPoints is reset too.
		setAttackRangeQAddedPoints(0);
		moveVelocityAddedPoints=0;
	}

	/**
	 * Squared Euclidean distance. For example, (2,3) to (5,7) gives (-3)^2 + (-4)^2 = 25. A null
	 * cell yields Integer.MAX_VALUE, so it ranks as farthest.
	 */
	public int distanceQ(SimpleMapCell c)
	{
		int distance;
		if (c == null)
		{
			distance = Integer.MAX_VALUE;
		}
		else
		{
			int dstRows = distanceRows(c);
			int dstCols = distanceCols(c);
			distance = dstRows * dstRows + dstCols * dstCols;
		}
		return distance;
	}

	/**
	 * Chebyshev distance: the larger of the absolute row and column gaps, so (2,3) to (5,7) gives
	 * max(3,4) = 4. Unlike distanceQ, a null cell throws.
	 */
	public int distanceC(SimpleMapCell c)
	{

		int dstRows = distanceRows(c);
		int dstCols = distanceCols(c);
		if (dstRows < 0)
		{
			dstRows = -dstRows;
		}
		if (dstCols < 0)
		{
			dstCols = -dstCols;
		}
		if (dstRows <= dstCols)
		{
			dstRows = dstCols;
		}
		return dstRows;
	}

	/**
	 * Signed: positive when this cell lies on a higher row than c.
	 */
	public int distanceRows(SimpleMapCell c)
	{
		return rowCell - c.getRow();
	}

	public int distanceCols(SimpleMapCell c)
	{
		return colCell - c.getCol();
	}
	
	public void forceRepaint()
	{
		this.repaint=true;
		
	}

	
	/**
	 * Only checks evolution; lifeDays advances in nextDay. Since the threshold test is exact
	 * equality, giveLife must run on the day lifeDays equals the threshold for the action to fire.
	 */
	public void giveLife()
	{
		changeCategory();       
	}
	
	public void nextDay()
	{
		lifeDays++;       
	}

	
	/**
	 * For example, with threshold 30 and loop true, the action fires when lifeDays is 30 and
	 * lifeDays resets to 0, so it repeats every 30 days. With loop false, lifeDays keeps growing
	 * and the action fires once.
	 */
	protected void changeCategory()
	{
		if(categoryEvolutionAction  !=null && categoryEvolutionAction.length > this.category && categoryEvolutionAction[this.category] !=null)
		{
			if (lifeDays == categoryEvolutionLifeDaysThereshold[this.category]) 
			{
				execActionCmd(categoryEvolutionAction[this.category]);
				// The action may have replaced this.category through copyAttributesFrom, so the
				// loop flag is read for the category the cell has after the action.
				if (categoryEvolutionLoop[this.category]) //Resetta e riparte il ciclo
				{
					lifeDays = 0;
				}
			}
		}
		
		if(SimpleMapCell.useAdvancedLogic)
		{
			SimpleMapCellAdvancedLogic.changeCategory(this);
		}

	}

	/**
	 * Takes the text between the parentheses of the action; a list such as "X(A;B;C)" becomes one
	 * name picked uniformly at random. The name is resolved on the map. A become action needs a
	 * cell model to copy from; a generate action places the entity in an adjacent cell. Any other
	 * prefix does nothing.
	 */
	public void execActionCmd(String action)
	{
		String objNameStrToExecTMP = AutomaticTextParser.getInner(action, "(", ")");

		if (objNameStrToExecTMP.indexOf(";") != -1)
		{
			String[] objNameStrList = AutomaticTextParser.split(objNameStrToExecTMP, ";");
			int indexOfobjNameStrToExec = MathParser.randomGenerator.nextInt(objNameStrList.length);
			objNameStrToExecTMP = objNameStrList[indexOfobjNameStrToExec];
		}
		final String objNameStrToExec = objNameStrToExecTMP;

		Object destEvolutionObj = map.retrieveFromName(objNameStrToExec);

		if (action.startsWith(SimpleUnit.TASK_BECOME) && SimpleMapCell.class.isInstance(destEvolutionObj))
		{
			SimpleMapCell destEvolutionCell = (SimpleMapCell) destEvolutionObj;
			this.copyAttributesFrom(destEvolutionCell);
		}
		else if (action.startsWith(SimpleUnit.TASK_GENERATE))
		{

			if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode)
			{
				printDebug(this.toString() + ":Creating objects or other MapCells ");
			}
			
			SimpleMapCell cell=null;
			if (SimpleUnit.class.isInstance(destEvolutionObj))
			{
				// For a unit model, the unit is passed to the adjacent-cell search; other models
				// use the plain search.
				cell = map.findAdjacentCell(this, true, true, (SimpleUnit) destEvolutionObj, 1);
			}
			else
			{
				cell = map.findAdjacentCell(this, true, true);
			}
			if (cell != null)
			{
				// The entity is owned by the target cell's owner, not this cell's, and gets a
				// fresh "Obj_" name so it does not match an existing entity.
				cell.createNewEntityFromModel(destEvolutionObj, cell.getPlayerOwnerOfTheCell(),"Obj_"+UniqueIdGenerator.createId());
			}
		}
	}
	/**
	 * Branches on the model's runtime type. A unit or object is reused if one with this name
	 * already exists on the map, otherwise it is built at this cell, then it copies the model and
	 * takes the owner. A cell model reshapes this cell itself and ignores name. Any other model,
	 * including null, returns null.
	 */
	public Object createNewEntityFromModel(Object model,Player player, String name)
	{
		Object created;
		if (SimpleUnit.class.isInstance(model))
		{
			SimpleUnit unit = (SimpleUnit)map.retrieveFromName(name);
			if (unit==null)
			{
				unit = new SimpleUnit(name, player, 1, 0, map, this);
			}
			else
			{
				System.out.println("Warning createNewEntityFromModel:the SimpleUnit already exists "+name);
			}
			unit.copyAttributesFrom((SimpleUnit)model);
			unit.setOwnerPlayer(player);
			created=unit;
		}
		else if (SimpleMapCell.class.isInstance(model))
		{
			SimpleMapCell destEvolutionCell = (SimpleMapCell) model;
			this.copyAttributesFrom(destEvolutionCell);
			this.setPlayerOwnerOfTheCell(player);
			created=this;
		}
		else if (SimpleUnitObject.class.isInstance(model))
		{
			SimpleUnitObject object = (SimpleUnitObject)map.retrieveFromName(name);
			if (object==null)
			{
				object = new SimpleUnitObject(name, player, 0, 0, map, this);
			}
			else
			{
				System.out.println("Warning createNewEntityFromModel:the SimpleUnitObject already exists "+name);
			}
			object.copyAttributesFrom((SimpleUnitObject)model);
			object.setOwnerPlayer(player);
			created=object;
		}
		else
		{
			created=null;
		}
		return created;
	
	}
	/**
	 * Times are in whole seconds. When the counter reaches 50 it wraps to 0, so the oldest message
	 * is overwritten next.
	 */
	public void printDebug(String msg)
	{
		if (debugMessages==null)
		{
			debugMessages=new String[50];
		}
		long time=System.currentTimeMillis()/1000;
		System.out.println(time+":"+getName()+":"+msg);
		debugMessages[debugMessagesCounter]=time+":"+msg;
		debugMessagesCounter++;
		if (debugMessagesCounter>=debugMessages.length)
		{
			debugMessagesCounter=0;
		}
	}
	
	/**
	 * Reads oldest first: from the write slot to the end, then from 0 up to it, skipping slots not
	 * yet filled. After 52 messages the counter is 2, so slots 2 to 49 come first, then slots 0
	 * and 1.
	 */
	public String getDebugMessageString()
	{
		String res ="";
		if (debugMessages!=null)
		{
			for (int i = debugMessagesCounter; i < debugMessages.length; i++)
			{
				if (debugMessages[i]!=null)
				{
					res+=debugMessages[i]+"\n";
				}
			}
			for (int i = 0; i < debugMessagesCounter; i++)
			{
				if (debugMessages[i]!=null)
				{
					res+=debugMessages[i]+"\n";
				}
			}
		}
		return res;
	}
	
	public SimpleUnit getOccupiedByUnit()
	{
		return occupiedByUnit;
	}

	public void setOccupiedByUnit(SimpleUnit value)
	{
		occupiedByUnit = value;
		forceRepaint();
	}
	
	public SimpleUnitObject getObj()
	{
		return obj;
	}

	public void setObj(SimpleUnitObject obj)
	{
		this.obj = obj;
		
		forceRepaint();
	}

	@Override
	public String toString()
	{
		String res=null;
		if (occupiedByUnit!=null)
		{
			// When a unit occupies the cell, the shorter form is used.
			res= name+"("+rowCell+","+colCell+")"; //Per evitare ridondanza
		}
		else
		{
			res= name+" at ("+rowCell+","+colCell+")";
		}
		return res;
	}
	
	public String toStringDescriptionHeader(boolean showBrainAI)
	{
		String res =this.getName()+"\n";
		
		res +="loc=("+this.getRow()+","+this.getCol()+")\n";

		res +=
			"category="+categoryDesc+"("+this.category+")\n"+
			"population="+this.population+"\n"+
			"money="+money+"\n"+
			"accessible="+isAccessible+"\n"+   
			"att-def-rng-vel="+this.attackAddedPoints+"-"+this.defendAddedPoints+"-"+this.attackRange_AddedPoints+"-"+this.moveVelocityAddedPoints+"\n"+   
			"";         
		// The country or owner line is added last and has no trailing newline.
		if (SimpleGameSession.debugMode)
		{
			res +="category="+category+"\n"+
			"rgbColorStr="+rgbColorStr+"\n";
			res +="isStrategicCityCell()="+this.isStrategicCityCell()+"\n";
			if (this.povinceOf !=null)
			{
				res +="povinceOf="+this.povinceOf.toString()+"\n";
			}
			if (this.nearestStrategicCell!=null)
			{
				res +="nearestStrat="+this.nearestStrategicCell.toString()+"\n";
			}
			if (this.occupiedByUnit!=null)
			{
				res +="occupied by="+this.occupiedByUnit.toString()+"\n";
			}
			if (this.playerOwnerOfTheCell !=null)
			{
				if (playerOwnerOfTheCell.getCountry() != null)
				{
					res +="country="+playerOwnerOfTheCell.getCountry();
				}
				else
				{
					res +="ownerPlayer="+playerOwnerOfTheCell.toString();
				}
			}
		}
		return res;
	}
	
	public String toStringMapCellAttributes()
	{
		String res 
		= toStringDescriptionHeader(false)
		+"\nimageTileFromMapImageCachedDir_IniFileModel="+imageTileFromMapImageCachedDir_IniFileModel
		+"\nimageTileFromMapImageCachedDir_ImageLocal="+imageTileFromMapImageCachedDir_ImageLocal
		+"\nimageTileFromMapImageCachedDir_ImageLocal_TOLOAD="+imageTileFromMapImageCachedDir_ImageLocal_TOLOAD
		+"\nimageTileFromRGBColourMatching_SimpleMapCellModel="+imageTileFromRGBColourMatching_SimpleMapCellModel
		+"\nimageTileFromMapXML_SimpleMapCellModel="+imageTileFromMapXML_SimpleMapCellModel
		+"\nimageTileFromMapXML_SimpleMapCellBuildingModel="+imageTileFromMapXML_SimpleMapCellBuildingModel
		+"\n";         
		return res;
	}
	
	public boolean getIsFree()
	{
		return isAccessible() && occupiedByUnit==null;
	}
	
	public boolean getIsFreeForUnitType(SimpleSprite unit)
	{
		return this.isAccessibleForUnitType(unit) && occupiedByUnit==null;
	}
	
	public boolean getIsFreeStrategicLoc()
	{
		return category==CATEGORY_STRATEGICLOC && playerOwnerOfTheCell==null;
	}	

	public boolean isAccessible()
	{
		return isAccessible;
	}
	
	/**
	 * Se moveAccessDenied contiene ",categoryDesc," della cella, la cella non risulta accessibile
	 */
	public boolean isAccessibleForUnitType(SimpleSprite unit)
	{
		// moveAccessDenied must wrap each category in commas, e.g. ",Water,Hill," denies a cell
		// whose categoryDesc is "Water". accessOnlySpecificCellCategory -1 means no restriction;
		// any other value requires an exact category match.
		return isAccessible() &&
			(unit.moveAccessDenied==null || unit.moveAccessDenied.indexOf(","+this.getCategoryDesc()+",")==-1)
			&& (unit.accessOnlySpecificCellCategory==-1 || this.getCategory()==unit.accessOnlySpecificCellCategory);
	}
	
	/**
	 * Movement bonuses are not counted here.
	 */
	public boolean isAddedPointCell()
	{
		return this.attackAddedPoints>0||this.defendAddedPoints>0||this.attackRangeQAddedPoints>0;
	}
	
	public boolean isAddedPointCell_AttackdefendBonus()
	{
		return (this.attackAddedPoints>0||this.defendAddedPoints>0);
	}
	
	public boolean isAddedPointCell_AttackRangeBonus()
	{
		return this.attackRangeQAddedPoints>0;
	}
		
	public boolean isStrategicCell()
	{
		return this.category==CATEGORY_STRATEGICLOC||this.category==CATEGORY_STRATEGICKINGHOMELOC;
	}

	public boolean isStrategicCityCell()
	{
		// Requires category 1 or 2 and a description beginning with "strategic" in any letter
		// case.
		return isStrategicCell() && this.categoryDesc.toUpperCase().startsWith("STRATEGIC");
	}
	public boolean isMoneyCell()
	{
		// Negative amounts also count as money cells.
		return this.money!=0;
	}
	
	public void setAccessible(boolean isAccessible)
	{
		this.isAccessible = isAccessible;
	}

	public boolean isUnitDiedHere()
	{
		return unitDiedHere;
	}

	public void setUnitDiedHere(boolean unitDiedHere)
	{
		this.unitDiedHere = unitDiedHere;
	}

	public Player getPlayerOwnerOfTheCell()
	{
		return playerOwnerOfTheCell;
	}
	
	/**
	 * Clearing first makes the setter take the no-previous-owner path, so a named strategic cell
	 * changes hands without the enemy check or conquest messages, and is still reskinned.
	 */
	public void setPlayerOwnerOfTheCellForced(Player newPlayerOwnerOfTheCell)//Azzera il proprietario prima di riassegnarlo
	{
		playerOwnerOfTheCell =null;
		setPlayerOwnerOfTheCell(newPlayerOwnerOfTheCell);
	}

	/**
	 * With an existing different owner on a named strategic cell, ownership moves only if the new
	 * player is an enemy. A non-enemy leaves the owner unchanged. Other cells just take the new
	 * owner. Passing null always clears the owner.
	 */
	public void setPlayerOwnerOfTheCell(Player newPlayerOwnerOfTheCell)
	{
		Player oldOwner =playerOwnerOfTheCell;
		boolean updateFromModel = false;
		if (newPlayerOwnerOfTheCell!=null)
		{
			if (oldOwner != null)
			{
				if (oldOwner != newPlayerOwnerOfTheCell && category == SimpleMapCell.CATEGORY_STRATEGICLOC && !name.equals(SimpleMapCell.UNKNOWN))
				{
					if (newPlayerOwnerOfTheCell.isEnemyOf(oldOwner))
					{
						oldOwner.printDebug("City of " + this.getName() + " has been conquered by " + newPlayerOwnerOfTheCell.getName(), Player.MSGPRIORITY_HIGH);
						newPlayerOwnerOfTheCell.printDebug("City of " + this.getName() + " has been conquered by " + newPlayerOwnerOfTheCell.getName(), Player.MSGPRIORITY_HIGH);
	
						oldOwner.isAttackedBy(newPlayerOwnerOfTheCell, this);
						
						// The owner is assigned before the session and king-home calls, so the
						// cell already reports the new owner during them.
						this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
						updateFromModel = true;
						newPlayerOwnerOfTheCell.gameSession.updateUnitsAfterConquest(newPlayerOwnerOfTheCell, this);
						if (oldOwner.getKingHome() == this)
						{
							oldOwner.recognizeKingHome();
						}
					}
				}
				else
				{
					this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
				}
			}
			else if (category == SimpleMapCell.CATEGORY_STRATEGICLOC && !name.equals(SimpleMapCell.UNKNOWN))
			{
				this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
				updateFromModel = true;
			}
			else
			{
				this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
			}
		}
		else
		{
			this.playerOwnerOfTheCell = null;
			updateFromModel = true;
		}
		// Runs whenever a non-null owner is passed, even if ownership did not change above.
		if (newPlayerOwnerOfTheCell != null && povinceOf != null && povinceOf.playerOwnerOfTheCell!=null) 
		{
			if (!povinceOf.playerOwnerOfTheCell.isAlliedOf(newPlayerOwnerOfTheCell) && !povinceOf.playerOwnerOfTheCell.isSubmittedTo(newPlayerOwnerOfTheCell))
			{
				povinceOf.playerOwnerOfTheCell.isInvadedBy(newPlayerOwnerOfTheCell, povinceOf);
			}
		}
		
		
		// Reskins a named strategic cell from a model such as "City"+country; a null owner uses
		// "CityIndependent". A missing model, or one that is not a cell, leaves the cell as it is.
		if (updateFromModel && category == SimpleMapCell.CATEGORY_STRATEGICLOC && this.isNamedCell())
		{
			Object destEvolutionObj;
			if (newPlayerOwnerOfTheCell != null)
			{
				destEvolutionObj = map.retrieveFromName("City" + newPlayerOwnerOfTheCell.getCountry());
				
			}
			else
			{
				destEvolutionObj = map.retrieveFromName("CityIndependent");
			}
			if (destEvolutionObj != null && SimpleMapCell.class.isInstance(destEvolutionObj))
			{
				SimpleMapCell destEvolutionCell = (SimpleMapCell) destEvolutionObj;
				this.copyAttributesFrom(destEvolutionCell);
			}
		}
	}


	public int getMoney()
	{
		return money;
	}


	public void setMoney(int money)
	{
		this.money = money;
	}
	
	public String getCategoryDesc()
	{
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc)
	{
		this.categoryDesc = categoryDesc;
	}

	public int getCategory()
	{
		return category;
	}

	/**
	 * Each call registers the cell with the map, even for the default category, so map must be
	 * set.
	 */
	public void setCategory(int category)
	{
		this.category = category;
		map.addNoDefaultCategoryMapCell(this);
	}

	public long getLifeDays()
	{
		return lifeDays;
	}

	public String getPlaceNeeds()
	{
		return placeNeeds;
	}

	public void setPlaceNeeds(String placeNeeds)
	{
		this.placeNeeds = placeNeeds;
	}

	public boolean isPaintLabel()
	{
		return paintLabel;
	}

	public void setPaintLabel(boolean paintLabel)
	{
		this.paintLabel = paintLabel;
	}

	public int getPopulation()
	{
		return population;
	}

	public void setPopulation(int population)
	{
		this.population = population;
		// Negative values are clamped to 0.
		if(this.population<0)
		{
			this.population=0;
		}
	}
	

	public SimpleMapCell getPovinceOf()
	{
		return povinceOf;
	}
	
	public int getCost()
	{
		return cost;
	}
	
	public void setCost(int cost)
	{
		this.cost = cost;
	}

	public int getAttackAddedPoints()
	{
		return attackAddedPoints;
	}

	public void setAttackAddedPoints(int attackAddedPoints)
	{
		this.attackAddedPoints = attackAddedPoints;
	}

	public int getDefendAddedPoints()
	{
		return defendAddedPoints;
	}

	public void setDefendAddedPoints(int defendAddedPoints)
	{
		this.defendAddedPoints = defendAddedPoints;
	}

	public int getAttackRangeQAddedPoints()
	{
		return attackRangeQAddedPoints;
	}
	
	public int getAttackRange_AddedPoints()
	{
		return attackRange_AddedPoints;
	}

	/**
	 * The range bonus is the integer square root. For example, 10 gives 3 and 16 gives 4; a
	 * negative value gives NaN, which casts to 0.
	 */
	public void setAttackRangeQAddedPoints(int value)
	{
		this.attackRangeQAddedPoints = value;
		this.attackRange_AddedPoints= (int)Math.sqrt(value);
	}
	
	public int getMoveVelocityAddedPoints()
	{
		return moveVelocityAddedPoints;
	}

	public void setMoveVelocityAddedPoints(int moveVelocityAddedPoints)
	{
		this.moveVelocityAddedPoints = moveVelocityAddedPoints;
	}
	
	public SimpleUnit getPropertyOf()
	{
		return propertyOf;
	}

	public void setPropertyOf(SimpleUnit propertyOf)
	{
		this.propertyOf = propertyOf;
	}



}
