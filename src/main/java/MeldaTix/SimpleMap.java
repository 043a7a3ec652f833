package MeldaTix;

import PelveTec.UniqueIdGenerator;

import CyteTia.AutomaticTextParser;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SimpleMap {

	public static int[][] namedLocDistancep = null; // distance between the namedCell
	public static int[][] namedLoc_City_Distancep = null; // distance between
															// strategic city
	public static int[][] namedLocKingHomeDistance = null; // distance between all
															// capitols and kings
															// locs

	// Hashtable to access to every object in memory by the name
	protected static Hashtable VG_stringId_Obj_Table = new Hashtable();

	public static String DIRECTION_UNKNOWN = "UNKNOWN";
	public static String DIRECTION_N = "N";
	public static String DIRECTION_NE = "NE";
	public static String DIRECTION_E = "E";
	public static String DIRECTION_SE = "SE";
	public static String DIRECTION_S = "S";
	public static String DIRECTION_SO = "SO";
	public static String DIRECTION_O = "O";
	public static String DIRECTION_NO = "NO";
	public static int DIRECTION_DEGREE_UNKNOWN = -1;
	public static int DIRECTION_DEGREE_N = 0;
	public static int DIRECTION_DEGREE_NE = 45;
	public static int DIRECTION_DEGREE_E = 90;
	public static int DIRECTION_DEGREE_SE = 135;
	public static int DIRECTION_DEGREE_S = 180;
	public static int DIRECTION_DEGREE_SO = 225;
	public static int DIRECTION_DEGREE_O = 270;
	public static int DIRECTION_DEGREE_NO = 315;
	public static String[] DIRECTION_ARRAY = { DIRECTION_UNKNOWN, DIRECTION_N, DIRECTION_NE, DIRECTION_E, DIRECTION_SE,
			DIRECTION_S, DIRECTION_SO, DIRECTION_O, DIRECTION_NO };
	public static int[] DIRECTION_DEGREE_ARRAY = { DIRECTION_DEGREE_UNKNOWN, DIRECTION_DEGREE_N, DIRECTION_DEGREE_NE,
			DIRECTION_DEGREE_E, DIRECTION_DEGREE_SE, DIRECTION_DEGREE_S, DIRECTION_DEGREE_SO, DIRECTION_DEGREE_O,
			DIRECTION_DEGREE_NO };

	private static int ARRAY_SIZE_DEF = 50;

	/* Main Fields ------------------------------------ */
	private String backGroundDirStr;
	private Object backGroundImage;
	private String backGroundImageStr;

	/**
	 * contains all objects on the map usually 2 dimensional
	 */
	public SimpleMapCell[][] mapCellArray;

	/**
	 * contains all visual components of the map usually 2 dimensional * each
	 * element [i][j] which should be a JComponent
	 */
	public Object[][] map_UI_UserInterfaceElements;

	private Vector unitsOnScreen;

	/* Generic Fields ------------------------------------ */
	protected String name = "mapName";
	protected String mapDescriptionTxt = ""; // description of the map used to
												// show information
	protected SimpleMapCell userSelectedCell = null;
	protected SimpleUnit userSelectedUnit = null;
	protected SimpleMap userSelectedSimpleMap = null; // example user choose a
													// map
	/**
	 * all units of the Map
	 */

	private Vector units = null;

	/**
	 * all map cells with a name
	 */
	private Vector cellsWithName = null;

	/**
	 * all map cells which are strategic cities
	 */
	private Vector cellsStrategicCity = null;

	/**
	 * all map cells with no newMapPrepareMapCellDefaultCellType defined by
	 * informative txt file map
	 */
	private Vector cellsWithNoDefaultCategory = null;

	private Vector cellModelsWithRgbColor = null;

	/* Property schema fields ----------------------------------- */
	/**
	 * all objects of the map
	 */
	private Vector objects = null;

	/**
	 * money and cost of the map
	 */
	private int money = 0;
	private int cost = 0;
	protected String placeNeeds = null;

	public String weatherWind = null;

	// ------ parameter controls -----
	public boolean showGrid = false;
	public boolean showGridCellCoord = false;
	public boolean showGridCellAltitude = false;
	public boolean showUnitTargetEnemy = true;
	public boolean showImageColorDominion = false; // give a color to enumerate
													// all dominion
	public boolean showImageColorUnitMovAvailable = false;
	public boolean showLineForUnitProvinceOf = false;
	public boolean showImageColorFogOfWar = false; // show a leaf color over all
													// cell not visible
	public boolean showImageColorCellModel = false; // usually the impact of a
													// model affect only borders
													// this fill ALL cell
													// internal area
	public boolean showImageColorCellNotAccessible = false;
	public boolean showImageColorCellRoad = false;
	public boolean showHideUnitsOnMap = false; // used for fogOfWar
	public boolean guessCellModel = true;

	// -------- instance data info about the map ---------------------
	public int[] pixels = null; // UI map description
	public int width = 0; // size of the image of the map
	public int height = 0; // size of the image of the map
	private int MapRows = 0; // rows number of the map
	private int MapCols = 0; // columns number of the map

	public int MapMaxRadius = 0; // radius of the map expressed in rows or cols
	public int GRANULARITY_MAP = 0;

	// -------- used for screen runtime operations ---------------------
	/**
	 * Used to recreate the image on the screen to reflect the updates of the map
	 * only if those objects are inside the viewer
	 */
	public int dirtyScreenLowerBoundRow = -1;
	public int dirtyScreenUpperBoundRow = -1;
	public int dirtyScreenLowerBoundCol = -1;
	public int dirtyScreenUpperBoundCol = -1;

	public int LABELOFFSET = 10;

	// ------- Possible composite object component -------------
	public Object rectangleBorder = null;

	// ------- Possible composite image -------------
	// this image component is used to sum different image objects on one image to
	// use as a MapCell model
	public Object[] imageObject = new Object[9];
	// ------- statistic information to manage, analize
	// provinceOf phenomenon in urban map -------------
	public int namedLoc_city_minDistance = Integer.MAX_VALUE;
	public int namedLoc_city_maxDistance = -1;
	public int namedLoc_city_avgDistance = 0;

	/**
	 * Constructors for the SimpleMap
	 */
	public SimpleMap() {
		this.name = "MapUndefined";
	}

	public SimpleMap(int MapRows, int MapCols) {
		build(MapRows, MapCols, null, null, 0, 0);
	}

	public SimpleMap(int MapRows, int MapCols, Object backGroundImage,
			int backGroundImage_w, int backGroundImage_h) {
		build(MapRows, MapCols, backGroundImage, null, backGroundImage_w,
				backGroundImage_h);
	}

	public void reBuild(int MapRows, int MapCols, Object backGroundImage,
			String backGroundImageStr, int backGroundImage_w, int backGroundImage_h) {
		build(MapRows, MapCols, backGroundImage, backGroundImageStr,
				backGroundImage_w, backGroundImage_h);
	}

	// ------------------------------------------------------------------------------
	private void build(int MapRows, int MapCols, Object backGroundImage,
			String backGroundImageStr, int backGroundImage_w, int backGroundImage_h) {
		this.MapRows = MapRows;
		this.MapCols = MapCols;
		// MapMaxRadius is the larger of rows and columns; for example, a 30x50 map gives 50.
		this.MapMaxRadius = MapCols;
		if (MapRows >= MapCols)
			this.MapMaxRadius = MapRows;
		setBackGroundImage(backGroundImage, backGroundImageStr, backGroundImage_w,
				backGroundImage_h);

		// build the array which contains all elements on the map -----------
		int[] dimensions = new int[2];
		dimensions[0] = MapRows;
		dimensions[1] = MapCols;

		// Make the map structure
		this.mapCellArray = (SimpleMapCell[][]) Array.newInstance(SimpleMapCell.class,
				dimensions);
		// build the cell on the MapArrayModel cells must ALWAYS be created
		for (int i = 0; i < MapRows; i++) {
			// Every cell is created here, so getLoc never returns null for an index inside the
			// map.
			for (int j = 0; j < MapCols; j++) {
				SimpleMapCell mc = new SimpleMapCell(i, j, this);
				this.mapCellArray[i][j] = mc;
			}
		}

	}

	// ---------------- Image background methods -----------------------
	public Object getBackGroundImage() {
		return backGroundImage;
	}

	public void setBackGroundImage(Object backGroundImage, String backGroundImageStr,
			int backGroundImage_w, int backGroundImage_h) {
		this.backGroundImage = backGroundImage;
		this.backGroundImageStr = backGroundImageStr;
		this.width = backGroundImage_w;
		this.height = backGroundImage_h;
	}

	// ---------------- get methods -----------------------
	// ------------------------------------------------------------------------------
	public int getRowCount() {
		// A map made with the no-argument constructor reports 0 rows and 0 columns, so
		// isValidMapCell is false everywhere on it.
		return (mapCellArray != null ? MapRows : 0);
	}

	// ------------------------------------------------------------------------------
	public int getColCount() {
		return (mapCellArray != null ? MapCols : 0);
	}

	// ------------------------------------------------------------------------------
	public SimpleMapCell getLoc(int row, int col) {
		// There is no bounds check here; check with isValidMapCell before calling.
		return (SimpleMapCell) mapCellArray[row][col];
	}

	public Vector getUnits() {
		return this.units;
	}

	public void addUnit(SimpleUnit owner) {
		if (units == null)
			units = new Vector(ARRAY_SIZE_DEF);
		units.addElement(owner);
		this.storeByName(owner.getName().toUpperCase(), owner);
	}

	public void removeUnit(SimpleUnit owner) {
		if (units == null)
			units = new Vector(ARRAY_SIZE_DEF);

		// The selection is cleared first so that the cell of the selected unit is repainted before
		// the unit leaves the map.
		if (owner == this.userSelectedUnit)
			this.setUserSelectedUnit(null);
		if (owner.getOwnerPlayer() != null)
			owner.getOwnerPlayer().removeUnit(owner);
		units.remove(owner);
		this.storedRemoveByName(owner.getName());
	}

	public void addObject(SimpleUnitObject obj) {
		if (objects == null)
			objects = new Vector(ARRAY_SIZE_DEF);
		objects.add(obj);
		this.storeByName(obj.getName(), obj);
	}

	public void removeObject(SimpleUnitObject obj) {
		if (objects == null)
			objects = new Vector(ARRAY_SIZE_DEF);
		objects.remove(obj);
		this.storedRemoveByName(obj.getName());
	}

	// add reference to a named location on the map
	public void addNamedMapCell(SimpleMapCell cell) {
		String name = cell.getName();
		if (cellsWithName == null)
			cellsWithName = new Vector(ARRAY_SIZE_DEF);
		if (cellsStrategicCity == null)
			cellsStrategicCity = new Vector(ARRAY_SIZE_DEF);
		// Cells named SimpleMapCell.UNKNOWN are taken out of both lists instead of being added.
		if (!name.equals(SimpleMapCell.UNKNOWN)) {
			if (!cellsWithName.contains(cell)) {
				cellsWithName.add(cell);
				// City membership is decided when the cell is added; a later change to
				// isStrategicCityCell is not reflected in cellsStrategicCity.
				if (cell.isStrategicCityCell())
					cellsStrategicCity.add(cell);

			}
			// A name already stored for this same cell is kept as it is, so adding the cell again
			// does not stop the program in storeByName.
			if (this.retrieveFromName(cell.getName()) != cell)
				this.storeByName(cell.getName(), cell);
		} else {
			cellsWithName.remove(cell); // in any case its removed
			cellsStrategicCity.remove(cell); // in any case its removed
			this.VG_stringId_Obj_Table.remove(cell.getName().toUpperCase());
		}

	}

	public void removeNamedMapCell(SimpleMapCell cell) {
		String name = cell.getName();
		if (cellsWithName == null)
			cellsWithName = new Vector(ARRAY_SIZE_DEF);
		if (cellsStrategicCity == null)
			cellsStrategicCity = new Vector(ARRAY_SIZE_DEF);
		if (!name.equals(SimpleMapCell.UNKNOWN)) {
			cellsWithName.remove(cell); // in any case its removed
			cellsStrategicCity.remove(cell); // in any case its removed
			this.VG_stringId_Obj_Table.remove(cell.getName().toUpperCase());
		}

	}

	public void removeNamedMapCellAll() {
		int i = 0;
		// i is always 0 when the element is read, so each pass takes the head of the vector. The
		// loop relies on removeNamedMapCell taking that element out of cellsWithName.
		// cellsWithName must already exist.
		while (cellsWithName.size() > 0) {
			this.removeNamedMapCell((SimpleMapCell) cellsWithName.get(i));
			i = -1;
			i++;
		}
		cellsWithName.removeAllElements();
		cellsStrategicCity.removeAllElements();
	}

	public void addNoDefaultCategoryMapCell(SimpleMapCell cell) {
		if (cellsWithNoDefaultCategory == null)
			cellsWithNoDefaultCategory = new Vector(ARRAY_SIZE_DEF);
		// Membership follows the current category: a cell whose category is back to the default is
		// dropped.
		if (cell.category != SimpleMapCell.CATEGORY_DEFAULTLOC) {
			if (!cellsWithNoDefaultCategory.contains(cell)) {
				cellsWithNoDefaultCategory.add(cell);
			}
		} else
			cellsWithNoDefaultCategory.remove(cell);

	}

	public void addRgbColorMapCellModel(SimpleMapCell cell) {
		if (cellModelsWithRgbColor == null)
			cellModelsWithRgbColor = new Vector(ARRAY_SIZE_DEF);
		// Calling this twice with the same cell removes it again, so each call toggles membership.
		if (!cellModelsWithRgbColor.contains(cell)) {
			cellModelsWithRgbColor.add(cell);
		} else
			cellModelsWithRgbColor.remove(cell);
	}

	public void addPlayer(Player obj) {
		this.storeByName(obj.getName().toUpperCase(), obj);
	}

	public String getUniqueName(String namePrefix) {
		return namePrefix.toUpperCase() + "_" + UniqueIdGenerator.createId();
	}

	public boolean retrieveFromNameIfExist(String name) {
		return (VG_stringId_Obj_Table.containsKey(name.toUpperCase()));
	}

	public Object retrieveFromName(String name) {
		return retrieveFromName(name, false);
	}

	public Object retrieveFromName(String name, boolean warningMsg) {
		Object obj;
		// A null or empty name returns null before the table is read.
		if (name == null || name.equals(""))
			return null;
		obj = VG_stringId_Obj_Table.get(name.toUpperCase());
		if (obj == null) {
			if (warningMsg && name.length() != 0)
				System.out.println("*****************\nOBJECT not found: " + name
						+ " in the table VG_stringId_Obj_Table of "
						+ VG_stringId_Obj_Table.size() + "\n*****************");

			obj = null;
		}

		return obj;
	}

	/**
	 * Keys are stored upper-cased, so lookups ignore case. The table is static, so names must be
	 * unique across all maps. A null object or a name that is already stored ends the program.
	 */
	public void storeByName(String name, Object obj) {
		String key = name.toUpperCase();
		if (obj == null) {
			System.out.println("*****************\nMAP:" + this.getName()
					+ "\nOBJECT is NULL: " + key + " in the table of "
					+ VG_stringId_Obj_Table.size() + "\n\n*****************");

			new Exception("storeByName Error").printStackTrace();
			System.exit(0);

		} else {
			Object objExist = VG_stringId_Obj_Table.get(key);
			if (objExist == null)
				VG_stringId_Obj_Table.put(key, obj);
			else {
				System.out.println("*****************\nMAP:" + this.getName()
						+ "\nOBJECT already found: " + key + " in the table of "
						+ VG_stringId_Obj_Table.size() + "\n" + objExist.toString()
						+ " is the name of a " + objExist.getClass().toString()
						+ " and of " + obj.getClass().toString()
						+ "\n*****************");

				new Exception("storeByName Error").printStackTrace();
				System.exit(0);

			}
		}
	}

	public void storedRemoveByName(String name) {
		String key = name.toUpperCase();
		VG_stringId_Obj_Table.remove(key);
	}

	// remove all the references stored by name
	public static void resetObjtable() {
		VG_stringId_Obj_Table.clear();
	}

	/**
	 * This clears the static table shared by every map, not just the entries of this map.
	 */
	public void die() {
		this.resetObjtable();
	}

	// debug method
	public static void printObjTable() {
		Enumeration enumeration = VG_stringId_Obj_Table.elements();
		while (enumeration.hasMoreElements()) {
			System.out.println("---- " + enumeration.nextElement());

		}
	}

	// ---------------- GUI related methods -----------------------
	public SimpleMapCell getUserSelectedCell() {
		return this.userSelectedCell;
	}

	public SimpleUnit getUserSelectedUnit() {
		return this.userSelectedUnit;
	}

	public SimpleUnitObject getUserSelectedObject() {
		return this.userSelectedCell != null ? this.userSelectedCell.getObj() : null;
	}

	public SimpleMap getUserSelectedSimpleMap() {
		return this.userSelectedSimpleMap;
	}

	public void setSelectedSimpleMap(SimpleMap value) {
		this.userSelectedSimpleMap = value;
	}

	public void setSelectedCell(SimpleMapCell value) {
		// Both the old and the new cell are repainted so that the selection marker moves.
		if (this.userSelectedCell != null)
			this.userSelectedCell.forceRepaint();
		if (value != null)
			value.forceRepaint();
		// forceRepaint to add an image to signal the selected SimpleMapCell
		// userSelectedCell
		this.userSelectedCell = value;
	}

	/**
	 * Collect the units located inside the screen area
	 * 
	 * @param actualRow
	 * @param screenRows
	 * @param actualCol
	 * @param screenCols
	 * @param checkMultipleUnitsLocs
	 *            if true the units list is scanned instead of the cells
	 * @return the units on the screen
	 */
	public Vector getUnitsInScreen(int actualRow, int screenRows, int actualCol,
			int screenCols, boolean checkMultipleUnitsLocs) {
		// A new vector is created on every call, so earlier results held by callers are not
		// changed.
		unitsOnScreen = new Vector();
		if (actualRow < 0)
			actualRow = 0;
		if (actualCol < 0)
			actualCol = 0;
		// The cell scan finds at most one unit per cell through getOccupiedByUnit. The units-list
		// scan also finds units sharing a cell, but it needs units to be non-null and every unit
		// to have a location.
		if (!checkMultipleUnitsLocs) {
			for (int i = actualRow; i < actualRow + screenRows
					&& i < (int) mapCellArray.length; i++) {
				for (int j = actualCol; j < actualCol + screenCols
						&& j < (int) mapCellArray[i].length; j++) {
					SimpleUnit unit = mapCellArray[i][j].getOccupiedByUnit();
					if (unit != null)
						unitsOnScreen.addElement(unit);
				}
			}
		} else {
			for (int i = 0; i < units.size(); i++) {
				SimpleUnit thisUnit = (SimpleUnit) units.get(i);
				SimpleMapCell thisUnitCell = thisUnit.getLoc();
				if (thisUnitCell.getRow() >= actualRow
						&& thisUnitCell.getRow() < actualRow + screenRows
						&& thisUnitCell.getCol() >= actualCol
						&& thisUnitCell.getCol() < actualCol + screenCols) {
					unitsOnScreen.addElement(thisUnit);
				}
			}
		}
		return unitsOnScreen;
	}

	public void generateObjMapOfSelectedUnit() {
		int vectorIndex = 0;
		// Objects from the bag are laid out row by row. For example, a 3x4 map with 5 objects
		// fills (0,0) to (0,3) and (1,0), and every other cell is set to null.
		for (int i = 0; i < mapCellArray.length; i++) {
			for (int j = 0; j < mapCellArray[i].length; j++) {
				SimpleMapCell cell = this.getLoc(i, j);
				if (this.userSelectedUnit != null
						&& this.userSelectedUnit.objectBag.size() > vectorIndex) {
					cell.setObj((SimpleUnitObject) this.userSelectedUnit.objectBag
							.elementAt(vectorIndex));
					vectorIndex++;
				} else
					cell.setObj(null);
			}
		}
	}

	/**
	 * generate the Object for every cell from an array of images
	 * 
	 * @param images
	 */
	public void generateObjMapFromImageArray(Object[][] images) {
		for (int i = 0; i < mapCellArray.length; i++) {
			for (int j = 0; j < mapCellArray[i].length; j++) {
				SimpleMapCell cell = this.getLoc(i, j);
				// The images array may be smaller or jagged; every cell still gets a fresh object,
				// with an image only where one is given.
				if (images.length > i && images[i].length > j && images[i][j] != null) {
					SimpleUnitObject obj = new SimpleUnitObject();
					obj.setImage(images[i][j]);
					cell.setObj(obj);
				} else {
					SimpleUnitObject obj = new SimpleUnitObject(); // cells without
																	// image get an
																	// empty object
					cell.setObj(obj);
				}
			}
		}
	}

	public void generateUserInterfaceFromImageArray(Object[][] images) {
		map_UI_UserInterfaceElements = images;
	}

	public void generateBackImageMapFromImageArray(Object[][] images) {
		for (int i = 0; i < mapCellArray.length; i++) {
			for (int j = 0; j < mapCellArray[i].length; j++) {
				SimpleMapCell cell = this.getLoc(i, j);
				if (images.length > i && images[i].length > j && images[i][j] != null) {
					cell.setImage(images[i][j]);
				} else {
					cell.setImage(null); // all cell have a null image
				}
			}
		}
	}

	/**
	 * copy a model of a map around the specified cell
	 * 
	 * @param map
	 * @param nearCell
	 * @param miniMap
	 * @param propertyOf
	 */
	public static void buildMapRegion(SimpleMap map, SimpleMapCell nearCell,
			SimpleMap miniMap, SimpleUnit propertyOf) {
		// The mini map is centred on nearCell. For example, with 5 rows the offset is 2 and mini
		// row 0 lands at nearCell.row - 2. With 4 rows the offset is also 2, and mini index 4 does
		// not exist, so that row is skipped.
		int rowOffset = miniMap.getRowCount() / 2;
		int colOffset = miniMap.getColCount() / 2;
		// Loop through Regions . ... place and extend every cell not one cell in a
		// fixed position
		for (int i = -rowOffset; i < rowOffset + 1; i++) {
			for (int j = -colOffset; j < colOffset + 1; j++) {
				// check limits of the map
				if (map.isValidMapCell(nearCell.getRow() + i, nearCell.getCol() + j)
						&& miniMap.isValidMapCell(rowOffset + i, colOffset + j)) {
					SimpleMapCell cell = map.getLoc(nearCell.getRow() + i,
							nearCell.getCol() + j);
					SimpleMapCell miniCell = miniMap.getLoc(rowOffset + i, colOffset
							+ j);
					if (miniCell.getCategoryDesc() != SimpleMapCell.STR_CATEGORY_DEFAULT)
						cell.copyAttributesFrom_SkipImages(miniCell);
					cell.imageTileFromMapXML_SimpleMapCellModel = true;
					cell.imageTileFromMapXML_SimpleMapCellBuildingModel = true;
					// If the target cell already has an image, the mini image is put on top.
					// Otherwise the mini image becomes both the base and the top image.
					if (cell.getImage() != null && miniCell.getImage() != null)
						cell.setImage_OnTop(miniCell.getImage());
					else if (miniCell.getImage() != null) {
						cell.setImage(miniCell.getImage());
						cell.setImage_OnTop(miniCell.getImage());
					}
					// Only the centre cell (i = 0, j = 0) gets the mini map name as its category
					// description.
					cell.setPropertyOf(propertyOf); // all cell belong to the same
													// "civilian"
					if (i == 0 && j == 0)
						cell.setCategoryDesc(miniMap.getName());
				}

			}
		}
	}

	public Vector getCellModelsWithRgbColor() {
		if (this.cellModelsWithRgbColor == null)
			this.cellModelsWithRgbColor = new Vector(ARRAY_SIZE_DEF);
		return this.cellModelsWithRgbColor;
	}

	public void clear() {
		for (int i = 0; i < mapCellArray.length; i++) {
			for (int j = 0; j < mapCellArray[i].length; j++) {
				SimpleMapCell cell = this.getLoc(i, j);
				cell.setImage(null);
			}
		}
	}

	public boolean isValidMapCell(int row, int col) {
		// This is the bounds check that getLoc relies on for every row and column offset.
		return (this.getRowCount() > row && this.getColCount() > col && row >= 0
				&& col >= 0);
	}

	/**
	 * retrieve a cell near the point specified
	 * 
	 * @param nearCell
	 * @param freeFromUnit
	 * @param freeFromObject
	 * @return
	 */
	public SimpleMapCell findAdjacentCell(SimpleMapCell nearCell,
			boolean freeFromUnit, boolean freeFromObject) {
		return this.findAdjacentCell(nearCell, freeFromUnit, freeFromObject, null, 1);
	}

	/**
	 * if unitSearcher!=null checkFreeForUnitType get a free location for the
	 * unitType composed of unitSearcher
	 * 
	 * @param nearCell
	 * @param freeFromUnit
	 * @param freeFromObject
	 * @param unitSearcher
	 * @param radius
	 * @return
	 */
	public SimpleMapCell findAdjacentCell(SimpleMapCell nearCell,
			boolean freeFromUnit, boolean freeFromObject, SimpleSprite unitSearcher,
			int radius) {
		SimpleMapCell res = null;
		if (nearCell != null) {
			if (unitSearcher != null) {
				// preferred direction to enter the cell is near place to enter
				// according to the unitSearcher
				int rowDirection = unitSearcher.getLoc().getRow() - nearCell.getRow();
				int colDirection = unitSearcher.getLoc().getCol() - nearCell.getCol();
				SimpleMapCell cell = null;
				if (rowDirection > 0)
					rowDirection = 1;
				if (rowDirection < 0)
					rowDirection = -1;
				if (colDirection > 0)
					colDirection = 1;
				if (colDirection < 0)
					colDirection = -1;
				// The preferred cell is the one next to nearCell in the direction of the searcher,
				// using the sign of each delta. For example, a searcher at (5,9) and a nearCell at
				// (5,5) give a preferred cell of (5,6). If the searcher stands on nearCell, both
				// deltas are 0 and nearCell itself is tried.
				if (this.isValidMapCell(nearCell.getRow() + rowDirection, nearCell.getCol()
						+ colDirection))
					cell = this.getLoc(nearCell.getRow() + rowDirection, nearCell.getCol()
							+ colDirection);
				if (cell != null
						&& (!freeFromUnit || (freeFromUnit && cell.getIsFree()))
						&& (!freeFromObject || (freeFromObject && cell.getObj() == null))
						&& (unitSearcher == null || cell.getIsFreeForUnitType(unitSearcher)))
					res = cell;
			}
			// The fallback scan runs row by row from the top-left of the square of side
			// 2*radius+1, skips the center, and keeps the first match.
			if (res == null) {
				for (int i = -radius; i < radius + 1; i++) {
					for (int j = -radius; j < radius + 1; j++) {
						if (i != 0 || j != 0) {
							if (this.isValidMapCell(nearCell.getRow() + i,
									nearCell.getCol() + j)) {
								SimpleMapCell cell = this.getLoc(nearCell.getRow() + i,
										nearCell.getCol() + j);
								if ((!freeFromUnit || (freeFromUnit && cell.getIsFree()))
										&& (!freeFromObject || (freeFromObject && cell
												.getObj() == null))
										&& (unitSearcher == null || cell
												.getIsFreeForUnitType(unitSearcher))) {
									res = cell;
									// Setting both counters to radius makes the j++ and i++ leave
									// both loops right after the first match.
									i = radius;
									j = radius;
								}
							}
						}
					}
				}
			}
		}
		return res;

	}

	/**
	 * return if the placeNeeds is satisfied for the position cellDest
	 * 
	 * @param cellDest
	 * @param placeNeeds
	 * @param forDelete
	 * @return
	 */
	public boolean checkModelConstraints(SimpleMapCell cellDest, String placeNeeds,
			boolean forDelete) {
		boolean checkDiagonals = false;
		boolean checkCrossH = false;
		boolean checkCrossV = false;
		boolean checkCenter = false;
		// forDelete always passes, and this happens before the free-cell test.
		if (forDelete)
			return true;
		if (!cellDest.getIsFree())
			return false;
		if (placeNeeds == null)
			return true;

		else {
			// The second character of placeNeeds picks which neighbours are checked. "*" checks
			// all 9 cells including the center. "X" checks the 4 diagonals. "+" checks the 4
			// orthogonal neighbours. "-" checks left and right. "|" checks up and down. "." checks
			// only the center. Any other prefix behaves like "*".
			if (placeNeeds.startsWith("[*")) {
				checkDiagonals = true;
				checkCrossH = true;
				checkCrossV = true;
			} else if (placeNeeds.startsWith("[X"))
				checkDiagonals = true;
			else if (placeNeeds.startsWith("[+")) {
				checkCrossH = true;
				checkCrossV = true;
			} else if (placeNeeds.startsWith("[."))
				checkCenter = true;
			else if (placeNeeds.startsWith("[-"))
				checkCrossH = true;
			else if (placeNeeds.startsWith("[|"))
				checkCrossV = true;
			else {
				checkDiagonals = true;
				checkCrossH = true;
				checkCrossV = true;
			}

			// The first three characters are skipped, and the rest is a comma-separated list of
			// category descriptions. The check passes as soon as one selected neighbour's
			// getCategoryDesc() equals any entry.
			String[] models = AutomaticTextParser.split(placeNeeds.substring(3), ",");

			for (int i = -1; i < 2; i++) {
				for (int j = -1; j < 2; j++) {
					if ((checkCenter && i == 0 && j == 0) // check only center
							|| ((checkDiagonals || (i != j && i != -j))
									&& (checkCrossH || i != 0) && (checkCrossV || j != 0))) {
						if (this
								.isValidMapCell(cellDest.getRow() + i, cellDest.getCol() + j)) {
							SimpleMapCell cell = this.getLoc(cellDest.getRow() + i,
									cellDest.getCol() + j);
							for (int k = 0; k < models.length; k++) {
								if (cell.getCategoryDesc().equals(models[k]))
									return true;
							}
						}
					}
				}
			}
		}
		return false;

	}

	/**
	 * return if the placeNeeds is satisfied on the perimeter of the building
	 * model placed around nearCell
	 * 
	 * @param buildingModel
	 * @param nearCell
	 * @param placeNeeds
	 * @param forDelete
	 * @return
	 */
	public boolean checkModelConstraints(SimpleMap buildingModel,
			SimpleMapCell nearCell, String placeNeeds, boolean forDelete) {
		int rowOffset = buildingModel.getRowCount() / 2;
		int colOffset = buildingModel.getColCount() / 2;
		// This overload returns false for forDelete, unlike the single-cell check, which returns
		// true.
		if (forDelete)
			return false;
		if (!nearCell.getIsFree())
			return false;
		// isFreeSquare fails on any off-map cell, so once it passes, every perimeter cell read
		// below is on the map. That is why getLoc is called there without isValidMapCell.
		if (!this.isFreeSquare(nearCell, rowOffset, colOffset, true, true, true)) {
			System.out.println("NO FREE SQUARE " + rowOffset + "x" + colOffset);
			return false;
		}
		if (placeNeeds == null)
			return true;

		else {
			// None of these branches changes anything; every cell on the perimeter is checked the
			// same way whatever the prefix.
			if (placeNeeds.startsWith("[*"))
				;
			else if (placeNeeds.startsWith("[X"))
				;
			else if (placeNeeds.startsWith("[+"))
				;
			else if (placeNeeds.startsWith("[-"))
				;
			else if (placeNeeds.startsWith("[|"))
				;

			// checks for the 4perimeter
			for (int i = -rowOffset; i < rowOffset + 1; i++) {
				for (int j = -colOffset; j < colOffset + 1; j++) {
					// Only the outer ring of the model footprint is tested. For example, a 3x3
					// model gives offsets of 1, so the 8 cells around nearCell are tested. One
					// matching cell is enough to pass.
					if (i == -rowOffset || i == rowOffset || j == -colOffset
							|| j == colOffset) {
						SimpleMapCell cell = this.getLoc(nearCell.getRow() + i,
								nearCell.getCol() + j);
						if (this.checkModelConstraints(cell, placeNeeds, false)) {
							System.out.println("OK " + cell.toString());
							return true;
						} else
							System.out.println("NO " + cell.toString());
					}
				}
			}
		}
		return false;

	}

	/**
	 * find a free square of Radius freeSquareRadius near cell nearCell. Get the
	 * first
	 * 
	 * @param nearCell
	 * @param radiusForSearching
	 * @param freeSquareRadius
	 * @return
	 */
	public SimpleMapCell findAdjacentFreeSquare(SimpleMapCell nearCell,
			int radiusForSearching, int freeSquareRadius) {
		SimpleMapCell res = null;
		boolean freeFromUnit = true;
		boolean freeFromObject = false;
		if (nearCell != null) {
			// The search grows in rings. z = 0 tests nearCell itself, then rings of radius 1, 2
			// and so on, and the first cell whose square is free is returned. Blank images are
			// always required here, and objects are never checked.
			for (int z = 0; z <= radiusForSearching; z++) {
				for (int i = -z; i <= z; i++) {
					for (int j = -z; j <= z; j++) {
						// peripheral loop only
						if ((i == -z || i == z || j == -z || j == z)
								&& this.isValidMapCell(nearCell.getRow() + i, nearCell.getCol()
										+ j)) {
							SimpleMapCell cell = this.getLoc(nearCell.getRow() + i,
									nearCell.getCol() + j);
							if (this.isFreeSquare(cell, freeSquareRadius, true, // a
																				// blank
																				// check
																				// is
																				// always
																				// done
									freeFromUnit, freeFromObject)) {
								res = cell;
								return res;
							}
						}
					}
				}
			}
		}
		return res;

	}

	/**
	 * check if the square around cell has no other objects if blankImage==true
	 * check if no other images near
	 * 
	 * @param nearCell
	 * @return
	 */
	public boolean isFreeSquare(SimpleMapCell nearCell, int freeSquareRadius,
			boolean blankImage, boolean freeFromUnit, boolean freeFromObject) {
		return isFreeSquare(nearCell, freeSquareRadius, freeSquareRadius, blankImage,
				freeFromUnit, freeFromObject);
	}

	public boolean isFreeSquare(SimpleMapCell nearCell, int freeSquareRowRadius,
			int freeSquareColRadius, boolean blankImage, boolean freeFromUnit,
			boolean freeFromObject) {
		// res is overwritten for every cell, so the early exit below is what keeps a failure.
		// Without it, a later free cell would set res back to true. Any offset that falls off the
		// map counts as not free.
		boolean res = true;
		for (int row = -freeSquareRowRadius; row <= freeSquareRowRadius; row++) {
			for (int col = -freeSquareColRadius; col <= freeSquareColRadius; col++) {
				if (this.isValidMapCell(nearCell.getRow() + row, nearCell.getCol() + col)) {
					SimpleMapCell cell = this.getLoc(nearCell.getRow() + row,
							nearCell.getCol() + col);
					// the unit check skips the center cell
					if ((!freeFromUnit || nearCell == cell || cell.getIsFree())
							&& (!freeFromObject || (freeFromObject && cell.getObj() == null))
							&& (!blankImage || (blankImage && cell.getImage() == null)))
						res = true;
					else
						res = false;
				} else
					res = false;
				// Setting both counters past their radius ends the inner loop and then the outer
				// loop after their increments.
				if (res == false) { // early escape
					row = freeSquareRowRadius + 1;
					col = freeSquareColRadius + 1; // concurrent exit
				}
			}
		}
		return res;
	}

	/**
	 * check if the line between cell start and cell end has no
	 * MapCell.getOccupiedByUnit() in the case of the game
	 * 
	 * @param startCell
	 * @param endCell
	 * @param freeFromUnit
	 * @param freeFromObject
	 * @return true if the path is free
	 */
	public boolean isFreePath(SimpleMapCell startCell, SimpleMapCell endCell,
			boolean includeStartCell, boolean includeEndCell, boolean blankImage,
			boolean freeFromUnit, boolean freeFromObject,
			boolean freeIfDifferentAltitude, // accounts for height from ground
			boolean freeIfNotAccessible) {
		boolean res = true;
		// getLinearPath returns null when start and end are the same cell, so such a path is
		// reported as not free.
		SimpleMapCell[] path = getLinearPath(startCell, endCell);
		if (path == null)
			res = false;
		else {
			// When altitude is allowed and the start cell has more attackRangeQAddedPoints than
			// the end cell, the path counts as free without scanning it.
			if (freeIfDifferentAltitude
					&& startCell.attackRangeQAddedPoints > endCell.attackRangeQAddedPoints) {
				res = true;
			} else {
				for (int k = 0; k < path.length; k++) {
					SimpleMapCell cell = path[k];
					// check if the cell blocks the path
					if ((freeFromUnit && cell.occupiedByUnit != null)
							|| (!freeIfNotAccessible && !cell.isAccessible())
							|| (freeFromObject && cell.getObj() != null)
							|| (blankImage && cell.getImage() != null)) {
						// A blocking start or end cell only matters when its include flag is set,
						// while any blocking cell in between always fails the path.
						if (k == 0) {
							if (includeStartCell)
								return false;
						} else if (k == path.length - 1) {
							if (includeEndCell)
								return false;
						} else
							return false;
					}
				}

			}
		}
		return res;

	}

	/**
	 * get the cells to check for the path
	 * 
	 * @param startCell
	 * @param endCell
	 * @return
	 */
	public SimpleMapCell[] getLinearPath(SimpleMapCell startCell, SimpleMapCell endCell) {
		// This walks a Bresenham-style line from start to end and returns max(|dCol|, |dRow|) + 1
		// cells, with both ends included. Example: from (row 0, col 0) to (row 2, col 5) gives 6
		// cells: (0,0) (0,1) (1,2) (1,3) (2,4) (2,5). If the two cells are the same, the result is
		// null.
		int DX;
		int DY;
		int x1 = startCell.getCol();
		int y1 = startCell.getRow();
		int x2 = endCell.getCol();
		int y2 = endCell.getRow();
		// I: x1,y1,x2,y2
		int a;
		int b;
		int d;
		int x,
		y;
		int q;
		int s;
		int swap = 0;
		DX = x2 - x1;
		DY = y2 - y1;
		SimpleMapCell[] res;
		if (startCell == null || endCell == null)
			res = null;
		else if (startCell == endCell)
			res = null;
		else {
			// if | DX | < | DY | then : a := - | DY | : b := DX : swap := 1
			if (DX * DX < DY * DY) {
				int tmp = DX;
				DX = DY;
				DY = tmp;
				swap = 1; // else : a := - | DX | : b := DY : swap M 0 endif
			}
			// After an optional swap, a is the absolute minor delta and -b is the absolute major
			// delta. -b is the number of steps taken, so the result array has -b + 1 cells.
			a = DY;
			if (a < 0)
				a = -a;
			b = DX;
			if (b > 0)
				b = -b;
			// x := x1 : y := y1 : d := 2a + b
			x = x1;
			y = y1;
			d = a * 2 + b;
			q = 1;
			s = 1;
			if (x1 > x2)
				q = -1;
			if (y1 > y2)
				s = -1;

			// allocate path
			res = new SimpleMapCell[-b + 1]; // num. of cells
			// plot
			res[0] = getLoc(y1, x1);
			// When d > 0 the walk steps diagonally. Otherwise it steps along the major axis only,
			// which is the row axis (y) when swap is 1 and the column axis (x) when swap is 0.
			for (int k = 0; k < -b; k++) {
				// until d M 2b repeat
				// k := k + 1
				// if d > 0 then x := x + q : y := y + s : d := d + 2(a + b)
				if (d > 0) {
					x += q;
					y += s;
					d += (a + b) * 2;
				}
				// else x := x + q : if swap = 1 then y := y + s : x := x - q : endif
				// : d := d + 2a
				else {
					x += q;
					if (swap == 1) {
						y += s;
						x -= q;
					}
					d += a * 2;
				}
				res[k + 1] = getLoc(y, x);
			}
		}
		return res;
	}

	/**
	 * look the unit of the specific category and player *
	 * 
	 * @param nearCell
	 * @param player
	 * @param category
	 * @param attackPoints
	 * @param radiusTo
	 * @param radiusFrom
	 * @return
	 */
	public Vector findUnitsNearCell(SimpleMapCell nearCell, Player player,
			int category, int attackPoints, int radiusTo, int radiusFrom) {
		Vector res = new Vector();
		int totalcounter = 0;
		int counter = 0;
		if (nearCell != null) {
			// walk the perimeter of every square of radius z
			for (int z = radiusFrom; z <= radiusTo; z++)
			{
				// The ring at radius z has 8z cells, for example 8 at z = 1 and 16 at z = 2. At z
				// = 0 this is 0, so the center cell is never examined even when radiusFrom is 0.
				int perimeter = ((z * 2 + 1) * 4 - 4);
				int i = -z;
				int j = -z;
				for (int p = 0; p < perimeter; p++) {
					// The walk starts at the top-left corner, goes right along the top, down the
					// right side, left along the bottom and up the left side.
					if (p > 0) {
						if (i == -z && j < z) // at the top
							j++;
						else if (i == z && j > -z) // at the bottom
							j--;
						else if (j == z && i < z) // at the right
							i++;
						else
							i--;
					}
					totalcounter++;
					if (this
							.isValidMapCell(nearCell.getRow() + i, nearCell.getCol() + j)) {
						counter++;
						SimpleMapCell cell = this.getLoc(nearCell.getRow() + i,
								nearCell.getCol() + j);
						SimpleUnit unit = cell.getOccupiedByUnit();
						// King units are never returned. player null, category -1 and attackPoints
						// -1 each turn off that filter.
						if (unit != null
								&& unit.getCategory() != SimpleUnit.CATEGORY_KING
								&& (player == null || unit.getOwnerPlayer() == player)
								&& (category == -1 || unit.category == category)
								&& (attackPoints == -1 || unit.getAttackPoints(null) >= attackPoints)) {
							res.add(unit);
						}
					}
				}
			}
		}
		return res;

	}

	/**
	 * look for a SimpleMapCell of the specific category and player *
	 * 
	 * @param nearCell
	 * @param player
	 * @param cellCategory
	 * @param cellCategoryDescr
	 * @return
	 */
	public SimpleMapCell findNearestNamedCell(SimpleMapCell nearCell,
			Player player, int cellCategory, String cellCategoryDescr) {
		SimpleMapCell c;
		long minDistance = Long.MAX_VALUE;
		long actualDistance;
		SimpleMapCell res = null;
		if (nearCell != null) {
			if (this.cellsWithName == null)
				res = null;
			else {

				// For strategic locations owned by the given player, the cached province of
				// nearCell is returned without any distance search.
				if (nearCell.povinceOf != null
						&& cellCategory == SimpleMapCell.CATEGORY_STRATEGICLOC
						&& player == nearCell.povinceOf.playerOwnerOfTheCell)
					res = nearCell.povinceOf;
				else {
					for (int i = 0; i < this.cellsWithName.size(); i++) {
						c = (SimpleMapCell) cellsWithName.get(i);
						if (c.isNamedCell()
								// the cell is owned by player
								&& c.getPlayerOwnerOfTheCell() == player
								// if category==-1 all categories
								&& (cellCategory == -1 || c.getCategory() == cellCategory)
								// the cell category must match
								&& (cellCategoryDescr == null || c.getCategoryDesc().equals(
										cellCategoryDescr))) {
							// keep the nearest cell
							actualDistance = c.distanceQ(nearCell);
							// A distance of 0 is skipped, so a cell at the same position as
							// nearCell is never chosen. Because the test is <=, equal distances
							// pick the later cell in cellsWithName.
							if (actualDistance != 0 && actualDistance <= minDistance) {
								res = c;
								minDistance = actualDistance;
							}
						}
					}
				}

			}
		}
		return res;

	}

	/**
	 * look for a SimpleMapCell of the specific category and player *
	 * 
	 * @param nearCell
	 * @param player
	 * @param cellCategory
	 * @param cellCategoryDescr
	 * @return
	 */
	public SimpleMapCell findFarestNamedCell(SimpleMapCell nearCell, Player player,
			int cellCategory, String cellCategoryDescr) {
		SimpleMapCell c;
		long maxDistance = 0;
		long actualDistance;
		SimpleMapCell res = null;
		if (nearCell != null) {
			if (this.cellsWithName == null)
				res = null;
			else {

				for (int i = 0; i < this.cellsWithName.size(); i++) {
					c = (SimpleMapCell) cellsWithName.get(i);
					if (c.isNamedCell()
					// the cell is owned by player
							&& c.getPlayerOwnerOfTheCell() == player
							// if category==-1 all categories
							&& (cellCategory == -1 || c.getCategory() == cellCategory)
							// the cell category must match
							&& (cellCategoryDescr == null || c.getCategoryDesc().equals(
									cellCategoryDescr))) {
						// keep the farest cell
						actualDistance = c.distanceQ(nearCell);
						// As with the nearest search, distance 0 is skipped, and because the test
						// is >=, ties pick the later cell in the list.
						if (actualDistance != 0 && actualDistance >= maxDistance) {
							res = c;
							maxDistance = actualDistance;
						}
					}
				}

			}
		}
		return res;

	}

	/**
	 * do the updating of all the closest capitols to every SimpleMapCell
	 */
	public void updateProvinceReference() {
		int maxRadius = 10;
		updateProvinceReference(true, maxRadius);
	}

	public void updateProvinceReference(boolean cleaning, int maxRadius) {
		SimpleMapCell c;
		int minDist;
		int dist;
		Vector namedCells = this.getCellsWithName();
		// Only named cells have nearestStrategicCell cleared. Other cells keep their old value
		// unless the loop below finds a named cell.
		for (int i = 0; i < namedCells.size(); i++) {
			SimpleMapCell cx = (SimpleMapCell) namedCells.get(i);
			cx.povinceOf = null;
			cx.nearestStrategicCell = null;
		}

		for (int i = 0; i < this.mapCellArray.length; i++) {
			for (int j = 0; j < this.mapCellArray[i].length; j++) {
				this.mapCellArray[i][j].povinceOf = null;
				minDist = Integer.MAX_VALUE;
				for (int z = 0; z < cellsWithName.size(); z++) {
					c = (SimpleMapCell) cellsWithName.get(z);
					dist = mapCellArray[i][j].distanceQ(c);
					// A cell never counts itself, so a named cell points to another named cell.
					// The strict < keeps the earlier of two cells at equal distance.
					if (dist < minDist && c != mapCellArray[i][j]) {
						minDist = dist;
						mapCellArray[i][j].nearestStrategicCell = c;
						// povinceOf is the last strategic city that improved the running minimum.
						// It stays set even if a closer named cell that is not a city is found
						// later.
						if (c.isStrategicCityCell())
							this.mapCellArray[i][j].povinceOf = c;
					}
				}
			}
		}

	}

	public void updateDistanceLocArrays() {
		// the locationCell array
		int[] dimensions = new int[2];
		Vector namedCells = this.getCellsWithName();
		dimensions[0] = namedCells.size();
		dimensions[1] = namedCells.size();

		// These arrays are static, so the last map to call this method sets the values that every
		// SimpleMap instance sees. Row and column order follows the order of getCellsWithName().
		namedLocDistancep = (int[][]) Array.newInstance(int.class, dimensions);

		for (int i = 0; i < namedCells.size(); i++) {
			SimpleMapCell cx = (SimpleMapCell) namedCells.get(i);
			for (int j = 0; j < namedCells.size(); j++) {
				SimpleMapCell cy;
				if (i > j) // calculate the lower triangle
				{
					cy = (SimpleMapCell) namedCells.get(j);
					// distanceQ is square-rooted and rounded to get the stored distance; for
					// example a distanceQ of 50 gives sqrt 7.07, stored as 7. Only the lower
					// triangle (i > j) is computed and then mirrored, so the diagonal stays 0.
					namedLocDistancep[i][j] = (int) Math.round(Math.sqrt(cx.distanceQ(cy)));
					namedLocDistancep[j][i] = namedLocDistancep[i][j];
				}
			}
		}

		// the strategic city cell array
		dimensions = new int[2];
		namedCells = this.getCellsStrategicCity();
		dimensions[0] = namedCells.size();
		dimensions[1] = namedCells.size();

		namedLoc_City_Distancep = (int[][]) Array.newInstance(int.class, dimensions);
		this.namedLoc_city_avgDistance = 0;
		this.namedLoc_city_maxDistance = -1;

		for (int i = 0; i < namedCells.size(); i++) {
			SimpleMapCell cx = (SimpleMapCell) namedCells.get(i);
			int minDistance = Integer.MAX_VALUE;
			for (int j = 0; j < namedCells.size(); j++) {
				SimpleMapCell cy;
				if (i != j) // calculate both triangles
				{
					cy = (SimpleMapCell) namedCells.get(j);
					namedLoc_City_Distancep[i][j] = (int) Math.round(Math.sqrt(cx
							.distanceQ(cy)));
					namedLoc_City_Distancep[j][i] = namedLoc_City_Distancep[i][j];
					// The average and the maximum are reset before this loop, and each pair is
					// added to the total once.
					if (i > j)
						this.namedLoc_city_avgDistance += namedLoc_City_Distancep[i][j];
					if (minDistance > namedLoc_City_Distancep[i][j]) {
						minDistance = namedLoc_City_Distancep[i][j];
						// Every other city in the vector is compared, so each city gets its
						// nearest one.
						cx.nearestStrategicCell = cy;
					}
					if (this.namedLoc_city_maxDistance < namedLoc_City_Distancep[i][j])
						this.namedLoc_city_maxDistance = namedLoc_City_Distancep[i][j];
				}
			}
		}
		// The total is divided by the number of cities, not by the number of pairs. For example, 3
		// cities with pair distances 10, 20 and 30 give 60 / 3 = 20.
		if (namedCells.size() > 0)
			this.namedLoc_city_avgDistance = this.namedLoc_city_avgDistance
					/ namedCells.size();

	}

	public void setUserSelectedUnit(SimpleUnit value) {
		// As with cells, both the previous and the new unit location are repainted; units without
		// a location are skipped.
		if (this.userSelectedUnit != null && this.userSelectedUnit.getLoc() != null)
			this.userSelectedUnit.getLoc().forceRepaint();
		if (value != null && value.getLoc() != null)
			value.getLoc().forceRepaint();
		this.userSelectedUnit = value;
	}

	public boolean hasStrategicCityLocs() {
		return (this.cellsStrategicCity != null && this.cellsStrategicCity.size() > 0);
	}

	public boolean hasStrategicLocs() {
		return (this.cellsWithName != null && this.cellsWithName.size() > 0);
	}

	public Vector getCellsWithName() {
		if (cellsWithName == null)
			cellsWithName = new Vector(ARRAY_SIZE_DEF);
		return cellsWithName;
	}

	public Vector getCellsStrategicCity() {
		if (cellsStrategicCity == null)
			cellsStrategicCity = new Vector(ARRAY_SIZE_DEF);
		return cellsStrategicCity;
	}

	/**
	 * @param category
	 *            -1 all categories
	 * @return all name cells have associated a category
	 */
	public Vector getCellsWithName(int category) {
		if (cellsWithName == null)
			cellsWithName = new Vector(ARRAY_SIZE_DEF);
		Vector res;
		// For -1 the live vector is returned, so changes to it affect the map. Any other category
		// gives a new filtered copy.
		if (category == -1)
			res = cellsWithName;
		else {
			res = new Vector(cellsWithName.size());
			for (int i = 0; i < cellsWithName.size(); i++) {
				SimpleMapCell c = (SimpleMapCell) cellsWithName.get(i);
				if (c.getCategory() == category)
					res.add(c);
			}
		}
		return res;
	}

	/**
	 * get from the cell model only only the cell which has a CategoryDesc
	 * 
	 * @return
	 */
	public Vector getCellsExtendingModel() {
		Vector res = new Vector();
		for (int i = 0; i < mapCellArray.length; i++) {
			for (int j = 0; j < mapCellArray[i].length; j++) {
				if (mapCellArray[i][j].categoryDesc != SimpleMapCell.STR_CATEGORY_DEFAULT)
					res.add(mapCellArray[i][j]);
			}
		}
		return res;
	}

	/**
	 * get from the cell model only the cell which are loaded from cache dir
	 * 
	 * @return
	 */
	public Vector getCellsHavingImageLoadedFromCacheDir() {
		Vector res = new Vector();
		for (int i = 0; i < mapCellArray.length; i++) {
			for (int j = 0; j < mapCellArray[i].length; j++) {
				if (mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal)
					res.add(mapCellArray[i][j]);
			}
		}
		return res;
	}

	public void setCellsWithName(Vector cellsWithName) {
		this.cellsWithName = cellsWithName;
	}

	public Vector getObjects() {
		return objects;
	}

	public void setObjects(Vector objects) {
		this.objects = objects;
	}

	public Vector getCellsWithNoDefaultCategory() {
		if (this.cellsWithNoDefaultCategory == null)
			this.cellsWithNoDefaultCategory = new Vector(ARRAY_SIZE_DEF);
		return this.cellsWithNoDefaultCategory;
	}

	public Vector getCellsWithRgbColor() {
		if (this.cellModelsWithRgbColor == null)
			this.cellModelsWithRgbColor = new Vector(ARRAY_SIZE_DEF);
		return this.cellModelsWithRgbColor;
	}

	/**
	 * convert coords from one reference to another
	 * 
	 * @param coord
	 * @param granularityFrom
	 *            original granularity
	 * @param granularityTo
	 *            final granularity
	 * @return
	 */
	public static int convertGridCoords(int coord, int granularityFrom, int granularityTo) {
		int res;
		// The product is divided with integer division and must fit in an int. For example, coord
		// 7 with granularities 4 to 8 gives 28 / 8 = 3. A granularityTo of 0 throws
		// ArithmeticException.
		res = coord * granularityFrom;
		if (granularityTo != 1)
			res = res / granularityTo;
		return res;
	}

	/**
	 * convert coords from one reference to another
	 * 
	 * @param coord
	 * @param granularityFrom
	 *            original granularity
	 * @param granularityTo
	 *            final granularity
	 * @return
	 */
	public static int convertGridCoords(double coord, int granularityFrom,
			int granularityTo) {
		double res;
		res = coord * granularityFrom;
		// Dividing by a granularityTo of 0 gives infinity here, and the int cast turns it into
		// Integer.MAX_VALUE.
		return (int) (res / granularityTo);
	}

	/**
	 * get the degrees of direction
	 * 
	 * @param directionParam
	 * @return
	 */
	public static int getDirectionDegree(String directionParam) {
		int res = SimpleMap.DIRECTION_DEGREE_UNKNOWN;
		for (int i = 0; i < DIRECTION_ARRAY.length; i++) {
			// This compares with ==, so only the DIRECTION_* constant objects match. Pass the
			// result of getDirectionConstant to get a match from a parsed string.
			if (DIRECTION_ARRAY[i] == directionParam) {
				res = DIRECTION_DEGREE_ARRAY[i];
				break;
			}
		}
		return res;
	}

	/**
	 * get the constantS of direction
	 * 
	 * @param directionParam
	 * @return
	 */
	public static String getDirectionConstant(String directionParam) {
		String res = SimpleMap.DIRECTION_UNKNOWN;
		String s = directionParam.trim().toUpperCase();
		for (int i = 0; i < DIRECTION_ARRAY.length; i++) {
			if (DIRECTION_ARRAY[i].equals(s)) {
				res = DIRECTION_ARRAY[i];
				break;
			}
		}
		return res;
	}

	/**
	 * get angle of direction
	 * 
	 * @param cellStart
	 * @param cellEnd
	 * @return
	 */
	public static float getDirectionDegree(SimpleMapCell cellStart,
			SimpleMapCell cellEnd) {
		// 0 degrees means a lower row number (north) and 90 means east. The result ranges from
		// -180 to 180: one row down gives 180 and one column left gives -90, not 270.
		return (float) Math.toDegrees(Math.atan2((cellEnd.getCol() - cellStart.getCol()),
				-(cellEnd.getRow() - cellStart.getRow())));
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public String getPlaceNeeds() {
		return placeNeeds;
	}

	public void setPlaceNeeds(String placeNeeds) {
		this.placeNeeds = placeNeeds;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMapDescriptionTxt() {
		return mapDescriptionTxt;
	}

	public void setMapDescriptionTxt(String mapDescriptionTxt) {
		this.mapDescriptionTxt = mapDescriptionTxt;
	}

	public String getBackGroundImageStr() {
		return backGroundImageStr;
	}

	public String getBackGroundDirStr() {
		return backGroundDirStr;
	}

	public void setBackGroundDirStr(String backGroundDirStr) {
		this.backGroundDirStr = backGroundDirStr;
	}

	@Override
	public String toString() {
		// This needs a built map with at least one row, because it reads mapCellArray[0].
		return name + "(" + getRowCount() + "," + getColCount() + ")"
				+ mapCellArray.length + "x" + mapCellArray[0].length;
	}

	public void toStringDebug() {
		System.out.println(this.toString());
		if (this.units != null && this.units.size() > 0)
			System.out.println("Units:" + this.units.size());
		else
			System.out.println("Units:0");

		// Both cell lists must exist, which happens once any named cell has been added or the
		// getters have been called.
		System.out.println("City cells:" + this.cellsStrategicCity.size());
		for (int i = 0; i < cellsStrategicCity.size(); i++)
			System.out.println(i + " " + cellsStrategicCity.get(i) + ",");
		System.out.println();
		System.out.println("cellsWithName:" + this.cellsWithName.size());
		for (int i = 0; i < cellsWithName.size(); i++)
			System.out.println(i + " " + cellsWithName.get(i) + ",");
		System.out.println();
	}

	/**
	 * print the table of the objects stored by name to debug memory usage
	 */

	public static void debugAppMemoryUsage() {
		System.out.println("Hashtable SimpleMap.VG_stringId_Obj_Table");
		AutomaticTextParser.printHashTable(VG_stringId_Obj_Table, true);
	}

}
