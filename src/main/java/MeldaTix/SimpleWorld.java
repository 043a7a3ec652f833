/*
 * Fills a SimpleMap grid from a tab-separated place-name file. Each row's latitude and longitude
 * are mapped to a cell relative to this object's origin, and selected feature classes set that
 * cell's terrain model, name and altitude. Nearby beach cells are then joined by sand lines, and
 * the remaining default cells get an altitude that falls away from their nearest strategic cell,
 * with a terrain model to match. At the finest scale, cities are expanded into building regions
 * with units placed around them, and roads are drawn along a minimum spanning tree of the cities.
 * Terrain and building models are looked up by name once and kept in static fields shared by all
 * instances.
 */
package MeldaTix;

import DalvoRix.Alghoritms.GraphAlghoritms;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Vector;

/**
 * Only latitude and longitude belong to an instance; all models are static, so two instances
 * generating at once share and reuse the same model references.
 */
public class SimpleWorld {
    /**
     * Terrain models, filled by generateMapContentFromGeoWorldData from the first map it receives,
     * detected by the Grass model still being null, and then reused on every later call, even on a
     * different map.
     */
    private static SimpleMapCell mapCellModel_Grass;
    private static SimpleMapCell mapCellModel_Mountain;
    private static SimpleMapCell mapCellModel_MountainHigh;

    private static SimpleMapCell mapCellModel_Hill;
    private static SimpleMapCell mapCellModel_Forest;
    private static SimpleMapCell mapCellModel_Sand;

    private static SimpleMapCell mapCellModel_Water;
    private static SimpleMapCell mapCellModel_WaterDeep;
    private static SimpleMapCell mapCellModel_StrategicCity;
    private static SimpleMapCell mapCellModel_Road;
    private static SimpleMapCell mapCellModel_Road_N_S;
    private static SimpleMapCell mapCellModel_Road_E_O;
    private static SimpleMapCell mapCellModel_Road_N_E;
    private static SimpleMapCell mapCellModel_Road_N_O;
    private static SimpleMapCell mapCellModel_Road_S_O;
    private static SimpleMapCell mapCellModel_Road_S_E;

    /**
     * Building models act as tile patterns (fillMapCellsAreaUsingBuildingModel) or as region
     * templates passed to SimpleMap.buildMapRegion; RomanVillage and CitySmall are looked up under
     * the same name.
     */
    private static SimpleMap buildingModel_RomanVillage;
    private static SimpleMap buildingModel_CityBig;
    private static SimpleMap buildingModel_CitySmall;
    private static SimpleMap buildingModel_CityBiggest;
    
    private static SimpleMap buildingModel_Lake;
    private static SimpleMap buildingModel_Tree01;
    private static SimpleMap buildingModel_Hill01;
    private static SimpleMap buildingModel_Mountain01;


    
   /**
    * Passed as scaleKm, these values are divided into latitude and longitude differences, so in
    * practice each is degrees per map cell; a value below SCALEGEO_MEDIUMDETAILS turns on the
    * building view.
    */
   public static double SCALEGEO_HIGHDETAILS=0.002;
   public static double SCALEGEO_MEDIUMDETAILS=0.004;

   public static double SCALEGEO_LOWDETAILS=0.01;

   
   public static int CITYCATEGORY_BIGGEST=1;
   public static int CITYCATEGORY_BIG=2;
   public static int CITYCATEGORY_MEDIUM=3;
   public static int CITYCATEGORY_SMALL=4;

   /**
    * Column indices into one tab-split row of the data file; the split keeps blank tokens, so the
    * indices stay fixed even when fields are empty.
    */
   public static int GEOMAP_ID=0;
   public static int GEOMAP_NAME=1;
   public static int GEOMAP_LATITUDE=4;
   public static int GEOMAP_LONGITUDE=5;
   public static int GEOMAP_FEATURE_CLASS=6;
   public static int GEOMAP_FEATURE_CODE=7;
   public static int GEOMAP_ELEVATION=16;

    
    /**
     * Origin of the grid: row 0 and column 0 sit at this point, rows grow southward and columns
     * eastward.
     */
    private double latitude=41.9001; //rome,it
    private double longitude=12.5036; // rome, it
    
    public double getLongitude() {
         return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
 /**
  * Steps run in a fixed order: reset the grid, place file entries, join beaches, refresh province
  * and distance data, derive altitudes, optionally build cities, then draw roads. Later steps read
  * the names, categories and altitudes the earlier ones wrote.
  */
 public void generateMapContentFromGeoWorldData(SimpleMap map,double scaleKm)
 {
     map.showGridCellAltitude=true;
     // With scaleKm 0.01 this gives 10000*0.01 = 100 altitude units lost per cell of distance,
     // radiusForest (int)(1/1.0) = 1 and a beach-joining distance of 10 cells.
     int altitudeDescreaseStep=(int)(10000.0*scaleKm);
     int radiusForest=(int)(1/(scaleKm*100));
     int radiusTimesTen=radiusForest*10;
     System.out.println("generateMapContentFromGeoWorldData:scaleKm="+scaleKm+" altitudeDescreaseStep="+altitudeDescreaseStep+" radiusForest="+radiusForest);
     // Collects beach, point and cape cells so they can be paired and joined after all rows are
     // loaded.
     Vector cells_Beaches=new Vector();
     // Path is relative to the process working directory; each returned string is one line of the
     // file.
     String[] data =AutomaticTextParser.fillFromFile(new File("./data/IT.txt")) ;


     // The lookups must run before any model is copied below; retrieveFromName results are cast
     // directly, so a missing or differently typed entry shows up here or later as a cast or null
     // error.
     if(mapCellModel_Grass==null)
     {
      mapCellModel_Grass=(SimpleMapCell)map.retrieveFromName("Grass");
      mapCellModel_StrategicCity=(SimpleMapCell)map.retrieveFromName("StrategicROMAN");
      mapCellModel_Mountain=(SimpleMapCell)map.retrieveFromName("Mountain");
      mapCellModel_MountainHigh=(SimpleMapCell)map.retrieveFromName("MountainRocks");
      mapCellModel_Hill=(SimpleMapCell)map.retrieveFromName("Hill");
      mapCellModel_Forest=(SimpleMapCell)map.retrieveFromName("Forest");
      mapCellModel_Sand=(SimpleMapCell)map.retrieveFromName("Sand");
      mapCellModel_Water=(SimpleMapCell)map.retrieveFromName("Water");
      mapCellModel_WaterDeep=(SimpleMapCell)map.retrieveFromName("WaterSea");
    
     mapCellModel_Road=(SimpleMapCell)map.retrieveFromName("Road");
     mapCellModel_Road_E_O=(SimpleMapCell)map.retrieveFromName("Road_E-O");
     mapCellModel_Road_N_S=(SimpleMapCell)map.retrieveFromName("Road_N-S");
     mapCellModel_Road_N_E=(SimpleMapCell)map.retrieveFromName("Road_N-E");
     mapCellModel_Road_N_O=(SimpleMapCell)map.retrieveFromName("Road_N-O");
     mapCellModel_Road_S_O=(SimpleMapCell)map.retrieveFromName("Road_S-O");
     mapCellModel_Road_S_E=(SimpleMapCell)map.retrieveFromName("Road_S-E");
     
     buildingModel_RomanVillage=(SimpleMap)map.retrieveFromName("city05_building");
     buildingModel_CityBig=(SimpleMap)map.retrieveFromName("city04_building");
     buildingModel_CitySmall=(SimpleMap)map.retrieveFromName("city05_building");
     buildingModel_CityBiggest=(SimpleMap)map.retrieveFromName("city10_building");
     
     
     buildingModel_Lake=(SimpleMap)map.retrieveFromName("lake_building");
     buildingModel_Tree01=(SimpleMap)map.retrieveFromName("tree_building");

     buildingModel_Hill01=(SimpleMap)map.retrieveFromName("hill_building");
     buildingModel_Mountain01=(SimpleMap)map.retrieveFromName("mountain_building");
     }
     
     // The named registry is cleared and every cell reset to blank attributes, so a second call
     // starts from an empty grid rather than layering over the previous result.
     map.removeNamedMapCellAll();
     for(int z=0;z<map.mapCellArray.length;z++)
     {
         for(int k=0;k<map.mapCellArray[z].length;k++)
         {
             map.mapCellArray[z][k].copyBlankAttributes();   
         }
     }
     
     // One iteration per file line; a line that fails Double.parseDouble or Integer.parseInt
     // throws and stops the whole generation.
     for(int z=0;z<data.length;z++)
     {
         //---parse data file for each IT NAME 
         String[] row=AutomaticTextParser.splitAlsoBlankToken(data[z], "\t");
         double ROW_latitude=Double.parseDouble(row[GEOMAP_LATITUDE]);
         double ROW_longitude=Double.parseDouble(row[GEOMAP_LONGITUDE]);
                                // Example with the default origin and scale 0.01: a row at
                                // latitude 41.85, longitude 12.6 gives row (int)(0.0501/0.01) = 5
                                // and column (int)(0.0964/0.01) = 9.
                                int rowScaledToMap=(int)((this.latitude-ROW_latitude)/scaleKm);
                                int colScaledToMap=(int)((-this.longitude+ROW_longitude)/scaleKm);
                                
         // The cast truncates toward zero, so points up to one cell north or west of the origin
         // still land on row or column 0. Rows then pass only for classes P, T or H, feature codes
         // other than PPL, PPLX and PPLL, and a cell inside the grid.
         if(rowScaledToMap>=0 && colScaledToMap>=0)
         if(row[GEOMAP_FEATURE_CLASS].equals("P")|| row[GEOMAP_FEATURE_CLASS].equals("T") ||row[GEOMAP_FEATURE_CLASS].equals("H"))
         if(!row[GEOMAP_FEATURE_CODE].equals("PPL")
             && !row[GEOMAP_FEATURE_CODE].equals("PPLX") 
             && !row[GEOMAP_FEATURE_CODE].equals("PPLL"))
         if(map.isValidMapCell(rowScaledToMap,colScaledToMap))
         {
           //load map data
           String name=row[GEOMAP_NAME]+" "+rowScaledToMap+"x"+colScaledToMap+" "+row[GEOMAP_FEATURE_CLASS]+"-"+row[GEOMAP_FEATURE_CODE]+" |"+row[GEOMAP_ELEVATION];
           // A blank elevation field counts as altitude 0, which the later passes treat as sea
           // level.
           int altitude=0;
           row[GEOMAP_ELEVATION]=row[GEOMAP_ELEVATION].trim();
           if(!row[GEOMAP_ELEVATION].equals("")) 
            altitude=Integer.parseInt(row[GEOMAP_ELEVATION]);
           
           SimpleMapCell cell=map.getLoc(rowScaledToMap,colScaledToMap);
           // The cell is removed from the named registry just before it is renamed, so stale names
           // are not left behind.
           // Populated places (class P) always claim the cell. T and H entries only take a cell
           // that is still unnamed, and only if no map object already has their name, so the first
           // one loaded wins.
           if(row[GEOMAP_FEATURE_CLASS].equals("P") || (cell.getName()==SimpleMapCell.UNKNOWN && !map.retrieveFromNameIfExist(row[GEOMAP_NAME])) )
           {
               
               // Only these four P codes turn a cell into a strategic city; other P codes match no
               // branch and only get their altitude written further down.
               if(row[GEOMAP_FEATURE_CLASS].equals("P") && ( 
                          row[GEOMAP_FEATURE_CODE].equals("PPLC")
                       || row[GEOMAP_FEATURE_CODE].equals("PPLA1")
                       || row[GEOMAP_FEATURE_CODE].equals("PPLA2")
                       || row[GEOMAP_FEATURE_CODE].equals("PPLA3")))

               {
                   map.removeNamedMapCell(cell);
                   cell.copyAttributesFrom(mapCellModel_StrategicCity);
                   cell.setName(name);
               }
               else if(row[GEOMAP_FEATURE_CLASS].equals("T"))
               {
                   // Every T entry clears the cell's old registry name first, since each T branch
                   // below renames it.
                   map.removeNamedMapCell(cell);
                   if(row[GEOMAP_FEATURE_CODE].equals("BCH") || row[GEOMAP_FEATURE_CODE].equals("PT") || row[GEOMAP_FEATURE_CODE].equals("CAPE"))
                   {
                       cell.copyAttributesFrom(mapCellModel_Sand);
                       cell.category=SimpleMapCell.CATEGORY_STRATEGICLOC;
                       cell.setName(name);
                       cells_Beaches.add(cell);
                   }
                  else if(row[GEOMAP_FEATURE_CODE].equals("ISL"))
                  {
                      cell.copyAttributesFrom(mapCellModel_Sand);
                       cell.category=SimpleMapCell.CATEGORY_STRATEGICLOC;
                       cell.setName(name);
                  }
                  else
                  {
                      // Passing the cell as its own geo point means a mountain or hill pattern is
                      // sampled at the model's centre tile.
                      copyMapCellModelFromAltitude(cell,altitude,cell);

                      cell.category=SimpleMapCell.CATEGORY_STRATEGICLOC;
                       cell.setName(name);
                  }
               }
               else if(row[GEOMAP_FEATURE_CLASS].equals("H"))
               {
                  // Among H entries only lakes change the cell; other H codes only set the
                  // altitude.
                  if(row[GEOMAP_FEATURE_CODE].equals("LK"))
                  { 
                       map.removeNamedMapCell(cell);
                       cell.copyAttributesFrom(mapCellModel_Water);
                       cell.setName(name);
                       cell.category=SimpleMapCell.CATEGORY_STRATEGICLOC;
                  }
               }
               
               //---load altitude
                cell.setAltitude( altitude );
                // Beach, point and cape cells are forced to altitude 0 whatever the file says, and
                // the altitude pass later uses 0 to tell coast-centred areas apart.
                if(row[GEOMAP_FEATURE_CODE].equals("BCH") || row[GEOMAP_FEATURE_CODE].equals("PT") || row[GEOMAP_FEATURE_CODE].equals("CAPE"))
                     cell.setAltitude( 0 );
              
           }   
         }
     }
         // Measured with distanceC, the same function used for the altitude radius; at scale 0.01
         // this is 10 cells.
         int connectBeachesDistance=radiusTimesTen;
         for(int z=0;z<cells_Beaches.size();z++)
         {
             for(int k=0;k<cells_Beaches.size();k++)
             {
                 // Skipping z<=k visits each unordered pair once and never pairs a beach with
                 // itself.
                 if(z<=k) continue;
                 SimpleMapCell beach_z=(SimpleMapCell)cells_Beaches.get(z);
                 SimpleMapCell beach_k=(SimpleMapCell)cells_Beaches.get(k);
                 if(beach_z.distanceC(beach_k)<connectBeachesDistance)
                 {
                     SimpleMapCell[] path=map.getLinearPath(beach_z,beach_k);
                     // Only the path entries between the two ends change, and only those still in
                     // the default category, so cities, lakes and named places on the line are
                     // kept.
                     for(int y=1;y<(path.length-1);y++)
                     {
                        if( ((SimpleMapCell)path[y]).getCategoryDesc()== SimpleMapCell.STR_CATEGORY_DEFAULT  )
                         {
                         ((SimpleMapCell)path[y]).copyAttributesFrom(mapCellModel_Sand);
                         ((SimpleMapCell)path[y]).setAltitude(0);
                         ((SimpleMapCell)path[y]).setName("Beach "+z+"-"+k+" step "+y);
                         }
                     }
                 }
             }
         }
         
         // These run only after every name and category is final. The loop below reads
         // nearestStrategicCell and the road step reads namedLoc_City_Distancep, so they must stay
         // ahead of both.
         map.updateProvinceReference(false,10);
         map.updateDistanceLocArrays();
         
        //--update others map cell
         int seaAverageCoord_Row=0;
          int seaAverageCoord_Col=0;
          int seaAverageCoord_counter=0;
          
         // Only default-category cells that have a nearest strategic cell are changed; loaded
         // places and sand lines keep their values.
         for(int z=0;z<map.getRowCount();z++)
         {
             for(int k=0;k<map.getColCount();k++)
             {
                 SimpleMapCell cell=map.getLoc(z,k) ;
                  if(cell.nearestStrategicCell!=null &&  cell.getCategoryDesc()== SimpleMapCell.STR_CATEGORY_DEFAULT)
                  {
                      int radius=cell.distanceC(cell.nearestStrategicCell);
                      // Example with step 100: nearest altitude 500 at radius 3 gives 200, a Hill.
                      // At radius 6 it gives -100, which is raised to 1 so the cell never reads as
                      // sea level.
                      int altitude=cell.nearestStrategicCell.getAltitude()-(radius*altitudeDescreaseStep);
                      if(altitude<0) altitude=1;
                      cell.setAltitude(altitude);
                      
                      // A nearest strategic cell at altitude 0 is a coastal spot (beach, point or
                      // cape), so the cell keeps its model and may become sand instead of terrain
                      // chosen by height.
                      if(cell.nearestStrategicCell.getAltitude()==0)
                      {
                           SimpleMapCell nearestStrategicCity=cell.getPovinceOf();
                          if(seaAverageCoord_counter>0)
                          {
                               int seaAvgRow=(int)(seaAverageCoord_Row/seaAverageCoord_counter);
                               int seaAvgCol=(int)(seaAverageCoord_Col/seaAverageCoord_counter);
                               SimpleMapCell seaAvgCell=map.getLoc(seaAvgRow,seaAvgCol);
                          }
                      
                          // The cell becomes sand at altitude 1 when it lies within the distance
                          // separating its province city from its nearest strategic cell, or
                          // within the distance separating that strategic cell from the strategic
                          // cell nearest to it; both comparisons use distanceQ.
                          if(nearestStrategicCity!=null && (
                              (cell.distanceQ(nearestStrategicCity))<=(nearestStrategicCity.distanceQ(cell.nearestStrategicCell)) 
                              || 
                              (cell.distanceQ(cell.nearestStrategicCell.nearestStrategicCell))<=(cell.nearestStrategicCell.nearestStrategicCell.distanceQ(cell.nearestStrategicCell))) 
                              
                              )
                          {
                              cell.copyAttributesFrom(mapCellModel_Sand);
                              cell.setAltitude(1);
                           }
                      }
                      else
                        copyMapCellModelFromAltitude(cell,altitude,cell.nearestStrategicCell);
                       
                  }
             }
         }
            
         if(seaAverageCoord_counter>0)
         {
          seaAverageCoord_Row=(int)(seaAverageCoord_Row/seaAverageCoord_counter);
          seaAverageCoord_Col=(int)(seaAverageCoord_Col/seaAverageCoord_counter);
          map.getLoc((int)seaAverageCoord_Row,(int)seaAverageCoord_Col).copyAttributesFrom(mapCellModel_Grass);
         }
        // Only scales under SCALEGEO_MEDIUMDETAILS, i.e. SCALEGEO_HIGHDETAILS here, expand cities
        // into building regions and place units.
        if(scaleKm<SCALEGEO_MEDIUMDETAILS) //enter building view
       {    
            Vector cells_Cities=map.getCellsStrategicCity();
            for(int z=0;z<cells_Cities.size();z++)
            {
                SimpleMapCell c=(SimpleMapCell)cells_Cities.get(z);
                
                    // The feature code is read back from the cell name built earlier, so a name
                    // like "X 5x9 P-PPLC |20" takes the else branch and "X 5x9 P-PPLA2 |120" takes
                    // this one.
                    if(!c.getName().contains("PPLC") && !c.getName().contains("PPLA1") ) //load buildng of cities
                    {
                    SimpleMap.buildMapRegion(map, c, buildingModel_CitySmall,null);   
                    //dummy content
                    Player playerEnemy=(Player)map.retrieveFromName("ETRUSCAN",false);
                    playerEnemy.setPlayThisGame(true);
                    playerEnemy.setCpu(true);
                    
                            // Five placement attempts, each asking findAdjacentCell for a free
                            // neighbour; a null result skips that unit, so a crowded city can get
                            // fewer than five.
                            for(int m=0;m<5;m++)
                            {
                            SimpleMapCell locDest=map.findAdjacentCell(  c,  true,true);
                            if(locDest!=null)
                             { 
                                  SimpleUnit unitModel=(SimpleUnit)map.retrieveFromName("Knight_ETRUSCAN");
                                  //-- create a unit 
                                  SimpleUnit unit=new SimpleUnit(map.getUniqueName(unitModel.getCategoryDesc()),playerEnemy,1,0,map,locDest);
                                  unit.copyAttributesFrom(unitModel);
                                  unit.setOwnerPlayer(playerEnemy);
                             }
                            }
                    
                    }
                    else
                    {
                    SimpleMap.buildMapRegion(map, c, buildingModel_CityBiggest,null);   
                    //dummy content
                    Player player=(Player)map.retrieveFromName("ROMAN",false);
                    player.setPlayThisGame(true);
                    player.setCpu(false);
                    SimpleUnit unitHero=null;
                            for(int m=0;m<5;m++)
                            {
                            SimpleMapCell locDest=map.findAdjacentCell(  c,  true,true);
                            if(locDest!=null)
                             { 
                                  SimpleUnit unitModel=(SimpleUnit)map.retrieveFromName("Knight_ROMAN");
                                  //-- create a unit 
                                  SimpleUnit unit=new SimpleUnit(map.getUniqueName(unitModel.getCategoryDesc()),player,1,0,map,locDest);
                                  unit.copyAttributesFrom(unitModel);
                                  unit.setOwnerPlayer(player);
                                  
                                  // The first unit placed becomes the leader and every later one
                                  // is told to follow it; if no cell is found, no unit is a
                                  // leader.
                                  if(unitHero==null)
                                      unitHero=unit;
                                  else
                                      unit.setUnitToFollow(unitHero);
                                  
                                 }
                            }
                    }
                    
                    // Runs after buildMapRegion so the city's own cell ends up with the
                    // strategic-city model whatever the region template wrote there.
                    c.copyAttributesFrom(mapCellModel_StrategicCity);
            }
        }
        
        //draw roads
        Vector cellsWithName=map.getCellsStrategicCity();
        // The tree is returned as a parent array: entry z holds the index of z's parent, and its
        // indices are used directly as positions in cellsWithName, so the list and the distance
        // matrix must share one order.
        int[] spanningTree=GraphAlghoritms.calculateMinimumSpanningTree(map.namedLoc_City_Distancep);
        
        // Starting at 1 skips the root, which has no parent; each remaining entry adds one road,
        // giving one road fewer than the number of cities.
        for(int z=1;z<spanningTree.length;z++)
         {   
          SimpleMapCell city1=(SimpleMapCell)cellsWithName.get(spanningTree[z]);
          SimpleMapCell city2=(SimpleMapCell)cellsWithName.get(z);
          generateRoad(map,city1,city2);
         }
        
        map.toStringDebug();
 }
 

 
 /**
  * Marks road images on cells along the straight path between two cities, choosing a straight or
  * corner tile from where the previous and next path cells lie. Diagonal steps also put a corner
  * tile on a side cell so the drawn road stays connected.
  */
 public void generateRoad(SimpleMap map,SimpleMapCell city1,SimpleMapCell city2)
 {
          SimpleMapCell[] path=map.getLinearPath(city1,city2);
          // Only interior path entries are drawn, so path[k-1] and path[k+1] always exist and the
          // two end cities are left as they are.
          for(int k=1;k<(path.length-1);k++)
          {
              // A cell that already has an overlay image is left alone, so where roads cross, the
              // first one drawn keeps its tile.
              if(path[k].getImage_OnTop()==null)
              {
               SimpleMapCell cell=path[k];
               
               // Next cell is in the same row (horizontal step). Straight if the previous one is
               // also in this row; otherwise the previous was diagonal and a corner tile is chosen
               // by which side it came from.
               if(cell.getRow()==path[k+1].getRow()) // e-o
               {    
                 if(cell.getRow()==path[k-1].getRow()) //e-o
                 {
                 cell.setImage_OnTop(mapCellModel_Road_E_O.getImage());
                 }
                 else if(cell.getCol()>path[k-1].getCol()) //east
                 { if(cell.getRow()<path[k-1].getRow())
                     {
                     // The extra tile goes on the cell below, and only if that cell has no overlay
                     // yet, so it never overwrites an earlier road.
                     cell.setImage_OnTop(mapCellModel_Road_S_E.getImage());
                     if(map.getLoc(cell.getRow()+1, cell.getCol()).getImage_OnTop()==null)
                      map.getLoc(cell.getRow()+1, cell.getCol()).setImage_OnTop(mapCellModel_Road_N_O.getImage());
                     }
                 else if(cell.getRow()>path[k-1].getRow())
                     {
                         cell.setImage_OnTop(mapCellModel_Road_E_O.getImage());
                         if(map.getLoc(cell.getRow(),cell.getCol()-1).getImage_OnTop()==null)
                          map.getLoc(cell.getRow(),cell.getCol()-1).setImage_OnTop(mapCellModel_Road_N_E.getImage());
                     
                     }
                 
                 }
                 else if(cell.getCol()<path[k-1].getCol()) //west
                 {
                     if(cell.getRow()<path[k-1].getRow())
                    {
                 cell.setImage_OnTop(mapCellModel_Road_S_O.getImage());
                      if(map.getLoc(cell.getRow()+1, cell.getCol()).getImage_OnTop()==null)
                      map.getLoc(cell.getRow()+1, cell.getCol()).setImage_OnTop(mapCellModel_Road_N_E.getImage());
                 }
                 else  if(cell.getRow()>path[k-1].getRow())
                    {
                         cell.setImage_OnTop(mapCellModel_Road_E_O.getImage());
                 if(map.getLoc(cell.getRow(),cell.getCol()+1).getImage_OnTop()==null)
                          map.getLoc(cell.getRow(),cell.getCol()+1).setImage_OnTop(mapCellModel_Road_N_O.getImage());
                     
                    }
              }
              }
               else if(cell.getCol()==path[k+1].getCol()) //n-s
                {
                 // Next cell is in the same column (vertical step); the same straight-or-corner
                 // choice is made from the previous cell's column and row.
                 if(cell.getCol()==path[k-1].getCol()) 
                 {
                 cell.setImage_OnTop(mapCellModel_Road_N_S.getImage());
                 }
                 else if(cell.getCol()>path[k-1].getCol()) //east
                { 
                         cell.setImage_OnTop(mapCellModel_Road_N_S.getImage());

          if(path[k-1].getRow()>cell.getRow())
                 {
                    if(map.getLoc(cell.getRow()+1, cell.getCol()).getImage_OnTop()==null)
                      map.getLoc(cell.getRow()+1, cell.getCol()).setImage_OnTop(mapCellModel_Road_N_O.getImage());
                 }
                 else
                 {
                        cell.setImage_OnTop(mapCellModel_Road_S_O.getImage());

                      if(map.getLoc(cell.getRow(), cell.getCol()-1).getImage_OnTop()==null)
                      map.getLoc(cell.getRow(), cell.getCol()-1).setImage_OnTop(mapCellModel_Road_N_E.getImage());
                 }

                }
                 else if(cell.getCol()<path[k-1].getCol()) //west
                 { 
                        cell.setImage_OnTop(mapCellModel_Road_N_S.getImage());


                if(path[k-1].getRow()>cell.getRow())
                 {
                      if(map.getLoc(cell.getRow()+1, cell.getCol()).getImage_OnTop()==null)
                      map.getLoc(cell.getRow()+1, cell.getCol()).setImage_OnTop(mapCellModel_Road_N_E.getImage());

                 }
              else
                 {
                         cell.setImage_OnTop(mapCellModel_Road_S_E.getImage());

                     if(map.getLoc(cell.getRow(), cell.getCol()+1).getImage_OnTop()==null)
                         map.getLoc(cell.getRow(), cell.getCol()+1).setImage_OnTop(mapCellModel_Road_N_O.getImage());
                 }

              }

                }else 
                {
                  // Next cell differs in both row and column (diagonal step). The current tile
                  // depends on whether the previous step was straight, and a corner is added on
                  // the side or lower neighbour to join the diagonal.
                  if(cell.getRow()>path[k+1].getRow() && cell.getCol()>path[k+1].getCol()) //sud,est
                  {
                    if(cell.getRow()==path[k-1].getRow()) //e-o
                     {
                     cell.setImage_OnTop(mapCellModel_Road_E_O.getImage());
                if(map.getLoc(cell.getRow(),cell.getCol()-1).getImage_OnTop()==null)
                          map.getLoc(cell.getRow(),cell.getCol()-1).setImage_OnTop(mapCellModel_Road_N_E.getImage());

                     }
                     else
                     {
                        cell.setImage_OnTop(mapCellModel_Road_S_O.getImage());
                if(map.getLoc(cell.getRow(),cell.getCol()-1).getImage_OnTop()==null)
                          map.getLoc(cell.getRow(),cell.getCol()-1).setImage_OnTop(mapCellModel_Road_N_E.getImage());

                    }

              }
                 else if(cell.getRow()>path[k+1].getRow() && cell.getCol()<path[k+1].getCol()) //sud,west
                 {
                    if(cell.getRow()==path[k-1].getRow()) //e-o
                     {
                     cell.setImage_OnTop(mapCellModel_Road_E_O.getImage());
             if(map.getLoc(cell.getRow(),cell.getCol()+1).getImage_OnTop()==null)
                          map.getLoc(cell.getRow(),cell.getCol()+1).setImage_OnTop(mapCellModel_Road_N_O.getImage());

                     }
                     else
                     {
                        cell.setImage_OnTop(mapCellModel_Road_S_E.getImage());

             if(map.getLoc(cell.getRow(),cell.getCol()+1).getImage_OnTop()==null)
                        map.getLoc(cell.getRow(),cell.getCol()+1).setImage_OnTop(mapCellModel_Road_N_O.getImage());
           }
                 }else if(cell.getRow()<path[k+1].getRow() && cell.getCol()>path[k+1].getCol()) //north,east
                 {
                    if(cell.getCol()==path[k-1].getCol()) //n-s
                     {
                     cell.setImage_OnTop(mapCellModel_Road_N_S.getImage());
                if(map.getLoc(cell.getRow()+1,cell.getCol()).getImage_OnTop()==null)
                          map.getLoc(cell.getRow()+1,cell.getCol()).setImage_OnTop(mapCellModel_Road_N_O.getImage());
                         

                     }
                     else
                     {
                        cell.setImage_OnTop(mapCellModel_Road_S_E.getImage());
                if(map.getLoc(cell.getRow()+1,cell.getCol()).getImage_OnTop()==null)
                          map.getLoc(cell.getRow()+1,cell.getCol()).setImage_OnTop(mapCellModel_Road_N_O.getImage());

                    }
                 }
            else if(cell.getRow()<path[k+1].getRow() && cell.getCol()<path[k+1].getCol()) //north,west
                 {
                    if(cell.getCol()==path[k-1].getCol()) //n-s
                     {
                     cell.setImage_OnTop(mapCellModel_Road_N_S.getImage());

                if(map.getLoc(cell.getRow()+1,cell.getCol()).getImage_OnTop()==null)
                          map.getLoc(cell.getRow()+1,cell.getCol()).setImage_OnTop(mapCellModel_Road_N_E.getImage());

                    }
                     else
                     {
                    cell.setImage_OnTop(mapCellModel_Road_S_O.getImage());
                if(map.getLoc(cell.getRow()+1,cell.getCol()).getImage_OnTop()==null)
                          map.getLoc(cell.getRow()+1,cell.getCol()).setImage_OnTop(mapCellModel_Road_N_E.getImage());

                    }
                 }
                 

             else // unknown--default road
              { 
                cell.copyAttributesFrom(mapCellModel_Road);
              }
           }
            
          }
       }
            
 }
  
 /**
  * Maps an altitude to a terrain model: 700 and up MountainRocks, 400 to 699 Mountain, 200 to 399
  * Hill, below 200 Grass. For example, 450 gives Mountain with a mountain pattern tile.
  */
 public void copyMapCellModelFromAltitude(SimpleMapCell cell,int altitude,SimpleMapCell cellGeoPoint)
 {
    // The order of the tests matters: checking 400 before 700 would give every high peak the plain
    // Mountain model.
    if(altitude>=700)
    {
        cell.copyAttributesFrom(mapCellModel_MountainHigh);
        fillMapCellsAreaUsingBuildingModel(cell,cellGeoPoint,buildingModel_Mountain01);
    }    
      else if(altitude>=400)
      {
          cell.copyAttributesFrom(mapCellModel_Mountain);
          fillMapCellsAreaUsingBuildingModel(cell,cellGeoPoint,buildingModel_Mountain01);
      }

          else if(altitude>=200)
          {   
          cell.copyAttributesFrom(mapCellModel_Hill);
          fillMapCellsAreaUsingBuildingModel(cell,cellGeoPoint,buildingModel_Hill01);
          }
          else
          {
          cell.copyAttributesFrom(mapCellModel_Grass);
      }
    // Written after the model copy, so the altitude passed in is what the cell keeps.
    cell.setAltitude(altitude);
 }
 
 
 /**
  * Chooses one image from a building model so that cells around a reference point together show
  * the model's tile pattern, centred on that point and repeating beyond the model's size.
  */
 public void fillMapCellsAreaUsingBuildingModel(SimpleMapCell cell,SimpleMapCell cellAreaCenterReference,SimpleMap buildingModel)
 {
     // A null reference makes the offsets zero, so the cell takes the model's centre tile.
     if(cellAreaCenterReference==null) cellAreaCenterReference=cell;
      int rowOffset=cell.getRow()-cellAreaCenterReference.getRow();
      int colOffset=cell.getCol()-cellAreaCenterReference.getCol();
     
      int rowBuildingCenter=(int)buildingModel.getRowCount()/2;
      int colBuildingCenter=(int)buildingModel.getColCount()/2;

      // Example with a 5x5 model whose centre is at 2,2: a cell 3 rows below and 1 column left of
      // the reference gives (2+3)%5 = 0 and (2-1)%5 = 1.
      rowOffset=(rowBuildingCenter+rowOffset)%buildingModel.mapCellArray.length;
      colOffset=(colBuildingCenter+colOffset)%buildingModel.mapCellArray[0].length;
      // Java's % keeps the sign of the dividend, so an offset of -4 gives (2-4)%5 = -2, which is
      // turned into index 2 here.
      if(rowOffset<0) rowOffset=-rowOffset;
      if(colOffset<0) colOffset=-colOffset;
      
      // Only the image is taken from the model tile; the cell's other attributes stay as set by
      // the preceding model copy.
      cell.setImage(buildingModel.mapCellArray[rowOffset][colOffset].getImage());
 }
 
}
