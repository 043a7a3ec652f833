/*
 * Translates between the game's XML content format and live game objects. builContentFromXML walks
 * a Content element in a fixed order: players, map cell models, units, objects, building models,
 * then, unless only models are wanted, concrete map cells, and last the header attributes. The
 * readers share state through the map's by-name registry, static fields on SimpleGameSession,
 * SimpleUnit, SimpleMapCell and Player, and editor maps whose row 0 receives one model per column.
 * The *2xml methods build XML strings by concatenation, and all2xml assembles a Content document
 * in the layout builContentFromXML reads. xml2Map and xml2GameBL read map size, granularity and
 * session options that the content readers later use.
 */
package MeldaTix;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;

import ValneRio.SimpleXMLElement;
import ValneRio.SimpleXMLParser;

import CyteTia.AutomaticTextParser;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Every member is static, so there is no per-instance state; the readers and writers below
 * communicate only through their arguments and the shared static fields of the game classes.
 */
public class SimpleVideoGameParser
{
    /**
     * Readers look attributes up through these constants, but several writers emit the same names
     * as literal strings (unit2xml writes "row", "col", "lifePoints" and so on), so renaming a
     * constant here also needs the matching literal changed for saved files to load again.
     */
    public static final String XMLATTRIBUTE_ATTACKATTEMPTS = "attackAttempts";
    public static final String XMLATTRIBUTE_EXPERIENCE = "experience";

    /**
     * The "row" value is read into a variable named x and the "col" value into y, and they are
     * passed to getLoc(x,y) in that order, so x is a row index and y a column index throughout
     * this class.
     */
    public static final String XMLATTRIBUTE_POSX = "row";
    public static final String XMLATTRIBUTE_POSY = "col";
    public static final String XMLATTRIBUTE_MONEY = "money";
    public static final String XMLATTRIBUTE_COST = "cost";
    public static final String XMLATTRIBUTE_GAMEPOINTS = "gamePoints";
    public static final String XMLATTRIBUTE_LIFEPOINTS = "lifePoints";
    public static final String XMLATTRIBUTE_POPULATION = "population";
    public static final String XMLATTRIBUTE_PROPERTYOF = "propertyOf";
    public static final String XMLATTRIBUTE_CATEGORY = "fkCategory";
    public static final String XMLATTRIBUTE_FKIMAGE = "fkImage";
    public static final String XMLATTRIBUTE_FKIMAGEDEAD = "fkImageDead";
    public static final String XMLATTRIBUTE_FONT_MESSAGETXT = "fontForMessageTxt";
    public static final String XMLATTRIBUTE_FONT_MESSAGEANIM = "fontForMessageAnim";
    public static final String XMLATTRIBUTE_FKANIM = "fkAnim";
    public static final String XMLATTRIBUTE_BACKGROUNDDIR = "backGroundDir";
    public static final String XMLATTRIBUTE_BACKGROUNDIMAGE = "backGroundImage";
    public static final String XMLATTRIBUTE_SHOWGRID = "showGrid";
    public static final String XMLATTRIBUTE_EVENTBATTLESOUND = "event_battleSound";
    public static final String XMLATTRIBUTE_SHOWIMAGECOLORDOMINION = "showImageColorDominion";
    public static final String XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV = "showImageColorUnitMovAvailable";
    public static final String XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST = "usePanicDamage";
    public static final String XMLATTRIBUTE_RGBCOLOR = "rgbColor";
    public static final String XMLATTRIBUTE_USEADVANCEDLOGIC = "useAdvancedLogic";
    public static final String XMLATTRIBUTE_FKUNITTOATTACK = "fkUnitToAttack";
    public static final String XMLATTRIBUTE_FKUNITTOFOLLOW = "fkUnitToFollow";
    public static final String XMLATTRIBUTE_ATTACKPOINTS = "attackPoints";
    public static final String XMLATTRIBUTE_ATTACKADDEDPOINTS = "attackAddedPoints";
    public static final String XMLATTRIBUTE_ATTACKRANGE = "attackRangeQ";
    public static final String XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ = "attackRangeAddedPointsQ";
    public static final String XMLATTRIBUTE_DEFENDPOINTS = "defendPoints";
    public static final String XMLATTRIBUTE_DEFENDADDEDPOINTS = "defendAddedPoints";
    public static final String XMLATTRIBUTE_MOVEVELOCITY = "moveVelocity";
    public static final String XMLATTRIBUTE_MOVEVELOCITYADDEDPOINTS = "moveVelocityAddedPoints";
    public static final String XMLATTRIBUTE_MOVEACCESSDENIED = "moveAccessDenied";
    public static final String XMLATTRIBUTE_HASATTACKED = "hasAttacked";
    public static final String XMLATTRIBUTE_HASBEENDAMAGED = "hasBeenDamaged";
    public static final String XMLATTRIBUTE_HASBEENDAMAGEDPOINTS = "hasBeenDamagedPoints";
    public static final String XMLATTRIBUTE_HASINFLICTEDDAMAGEDPOINTS = "hasInflictedDamagedPoints";
    public static final String XMLATTRIBUTE_LOOKAROUNDDISTANCE = "lookAroundDistance";
    public static final String XMLATTRIBUTE_FKMOVEMENTPATH = "fkMovementPath";
    public static final String XMLATTRIBUTE_PLAYER = "player";
    public static final String XMLATTRIBUTE_PLACENEEDS = "placeNeeds";
    public static final String XMLATTRIBUTE_PAINTLABEL = "showLabel";
    public static final String XMLATTRIBUTE_DRESSONMAPCELL = "dressOnMapCell";
    public static final String XMLATTRIBUTE_DRESSONMOV = "dressOnMovements";
    public static final String XMLATTRIBUTE_DRESSONATTACK = "dressOnAttack";
    public static final String XMLATTRIBUTE_ACCESSONLYCELLCAT = "accessOnlyCellCategory";
    public static final String XMLATTRIBUTE_DIRECTION = "direction";
    public static final String XMLATTRIBUTE_SCREENCOLS = "screenCols";
    public static final String XMLATTRIBUTE_SCREENROWS = "screenRows";
    public static final String XMLATTRIBUTE_GRANULARITY = "screenGranularity";
    public static final String XMLATTRIBUTE_LASTATTACKEDUNIT = "lastAttackedUnit";
    public static final String XMLATTRIBUTE_LASTATTACKEDBYUNIT = "lastAttackedByUnit";
    public static final String XMLATTRIBUTE_LASTSUPPLYLOC = "nearSupplyLoc";
    public static final String XMLATTRIBUTE_ISACCESSIBLE = "isAccessible";
    public static final String XMLATTRIBUTE_AUTO = "auto";
    public static final String XMLATTRIBUTE_FKSOUNDMOVE = "fkSoundMove";
    public static final String XMLATTRIBUTE_FKSOUNDFIRE = "fkSoundFire";
    public static final String XMLATTRIBUTE_FKSPRITEFIRE = "fkSpriteFire";
    public static final String XMLATTRIBUTE_FKSPRITEFIREEFFECT = "fkSpriteFireEffect";
    public static final String XMLATTRIBUTE_TIMING = "timing";
    public static final String XMLATTRIBUTE_WEATHERWIND = "weatherWind";
    public static final String XMLATTRIBUTE_FOGOFWARLOGIC = "useFogOfWarLogic";
    public static final String XMLATTRIBUTE_POWERSUPPLYLOGIC = "useOutOfSupplyLogic";
    public static final String XMLATTRIBUTE_GAMETURN = "gameTurn";
    public static final String XMLATTRIBUTE_STARTDATE = "startDate";
    public static final String XMLATTRIBUTE_ROWS = "rows";
    public static final String XMLATTRIBUTE_COLS = "cols";
    public static final String XMLATTRIBUTE_ROWSTEP = "screenMoveStepRow";
    public static final String XMLATTRIBUTE_COLSTEP = "screenMoveStepCol";
    public static final String XMLATTRIBUTE_HEIGHT = "height";
    public static final String XMLATTRIBUTE_WIDTH = "width";
    public static final String XMLATTRIBUTE_LIFEDAYS = "lifeDays";
    public static final String XMLATTRIBUTE_PLAYERISPLAYTHISGAME = "playThisGame";
    public static final String XMLATTRIBUTE_PLAYERENDOFTURN = "endOfTurn";
    public static final String XMLATTRIBUTE_PLAYERENEMIES = "playerEnemies";
    public static final String XMLATTRIBUTE_PLAYERALLIES = "playerAllies";
    public static final String XMLATTRIBUTE_PLAYERSUBMITTERS = "playerSubmitters";
    public static final String XMLATTRIBUTE_ACTUALSCREENROW = "actualRow";
    public static final String XMLATTRIBUTE_ACTUALSCREENCOL = "actualCol";
    public static final String XMLATTRIBUTE_LOOP = "loop";
    public static final String XMLATTRIBUTE_CONDITION = "condition";
    public static final String XMLATTRIBUTE_ACTION = "action";
    /**
     * The "name" attribute is the key for every by-name lookup on the map: players, units,
     * objects, cell models and building models are all found through it.
     */
    public static final String XMLTAG_ATTRIBUTE_NAME = "name";
    public static final String XMLTAG_ATTRIBUTE_VERSION = "version";
    public static final String XMLTAG_ATTRIBUTE_ICON = "icon";
    public static final String XMLTAG_ATTRIBUTE_COUNTRY = "country";
    public static final String XMLATTRIBUTE_GUESSCELLMODELFROMCOLOR = "guessCellModelFromColor";
    public static final String XMLATTRIBUTE_GAMEMODE = "gameMode";
    public static final String XMLATTRIBUTE_REALTIMEMODE = "realTimeMode";

    /**
     * The strategy attributes below are read only for Player elements in xml2Players;
     * theresholdForMinUnitsToSubmit feeds setMINIMUM_UNITS.
     */
    public static final String XMLATTRIBUTE_STRATEGY_STYLE = "style";
    public static final String XMLATTRIBUTE_STRATEGY_RECRUIT = "recruit";
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORATTACK = "theresholdForNumberUnitsForAttack";
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND = "theresholdForNumberUnitsForDefend";
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT = "theresholdForMinUnitsToSubmit";
    public static final String XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION = "radiusForUnitCollecting";

    /**
     * Not final, so it can be switched at run time; it gates debugPrint and the XML dumps printed
     * by each reader.
     */
    public static boolean DEBUG = false;

    /**
     * Nothing to initialise, since all members are static.
     */
    public SimpleVideoGameParser() {
    }

    /*********************************************************
     *
     * SIMPLEMAP
     *
     *********************************************************/
// PLAYERS

    /**
     * Builds players, cell models, units, objects, building models and map cells
     * from the Content element, then applies the header settings (screen position,
     * game mode, turn, wind and fog of war).
     */
    public static void builContentFromXML(Element content, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, Drawable backGroundImageForMapObj, String backGroundImageForMapStr, boolean loadOnlyModels ) {
        // A null element returns before the reset below, so the session keeps its current player
        // and turn number.
        if( content == null ) {
            return;
        }
        Element elemXML;
        // Clears the current player and turn so nothing survives from a previous load; the player
        // is chosen again at the end if still null, and the turn stays 0 unless the gameTurn
        // attribute is present.
        gameSession.setCurrentPlayer(null);
        gameSession.turnNumber = 0;

        // Players come first because the unit and map cell readers resolve their "player"
        // attribute by name on the map.
        elemXML = (Element)SimpleXMLElement.getChild(content,"Players");
        if( elemXML != null ) {
            xml2Players(elemXML,gameSession,gameBL,loadOnlyModels);
        }
        // parse cell models
        if( SimpleVideoGameParser.DEBUG ) debugPrint("SimpleVideoGameParser","START builContentFromXML MODELS");
        // First MapCells pass with loadOnlyModels true: only MapCellModel children are handled,
        // filling the editor map, so that units (dressOnMapCell) and building models can look cell
        // models up by name afterwards.
        elemXML = (Element)SimpleXMLElement.getChild(content,"MapCells");
        if( elemXML != null ) {
            xml2MapCells(elemXML,gameSession,gameBL,true);
        }
        if( SimpleVideoGameParser.DEBUG ) debugPrint("SimpleVideoGameParser","END builContentFromXML MODELS");


        // With loadOnlyModels true only UnitModel children are turned into units; otherwise every
        // child, including concrete units that extend a model defined earlier in the same element.
        elemXML = (Element)SimpleXMLElement.getChild(content,"Units");
        if( elemXML != null ) {
            xml2Units(elemXML,gameSession,gameBL,loadOnlyModels);
        }

        elemXML = (Element)SimpleXMLElement.getChild(content,"Objects");
        if( elemXML != null ) {
            xml2Objects(elemXML,gameSession,gameBL,loadOnlyModels);
        }

        // Building models are read on every call, whatever loadOnlyModels is, and the returned
        // list replaces gameBL.buildingModels; this happens before the concrete map cells pass,
        // whose Building entries look these models up by name.
        gameBL.buildingModels = xml2BuildingModels( (Element)SimpleXMLElement.getChild(content,"BuildingModels"), gameBL );

        // The start date is kept as the raw attribute string.
        if( SimpleXMLElement.getAttribute(content,"startDate") != null ) gameSession.HISTORY_START_DATE = SimpleXMLElement.getAttributeValue(content,"startDate");

        // When a background image name is given, the map cells are first built by cutting that
        // image and guessing cell models from it; because the concrete MapCells pass runs
        // afterwards, cell entries in the XML overwrite what was derived from the image.
        if( backGroundImageForMapStr != null ) {
            gameBL.buildMapFromDividedImage(gameBL.gameMap
                    ,gameBL.MapRows,gameBL.MapCols,SimpleStrategyGameBL.IMAGESTR_BACKIMAGE, backGroundImageForMapObj, backGroundImageForMapStr);
            gameBL.buildMapCellModelsFromBackImage(gameBL.gameMap,SimpleStrategyGameBL.editorMap,gameBL.GRANULARITY_MAP);
        }

        // Second pass over the same MapCells element with loadOnlyModels false: MapCellModel
        // children are not skipped this time, and editorIndex restarts at 0 in each call, so the
        // models rewrite the same editor slots while MapCell and Building children update the game
        // map.
        if( !loadOnlyModels ) {
            // cell definition
            if( SimpleVideoGameParser.DEBUG ) debugPrint("SimpleVideoGameParser","START builContentFromXML MAPCELLS");
            elemXML = (Element)SimpleXMLElement.getChild(content,"MapCells");
            if( elemXML != null ) {
                xml2MapCells(elemXML,gameSession,gameBL,loadOnlyModels);
            }
            if( SimpleVideoGameParser.DEBUG ) debugPrint("SimpleVideoGameParser","END builContentFromXML MAPCELLS");

        }

        // The screen position falls back to 0,0 when the attributes are missing; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException and stops the load here.
        gameBL.actualMapScreenRow = 0;
        gameBL.actualMapScreenCol = 0;
        if( SimpleXMLElement.getAttribute(content, XMLATTRIBUTE_ACTUALSCREENROW) != null ) {
            gameBL.actualMapScreenRow = Integer.parseInt(SimpleXMLElement.getAttributeValue(content, XMLATTRIBUTE_ACTUALSCREENROW));
        }
        if( SimpleXMLElement.getAttribute(content, XMLATTRIBUTE_ACTUALSCREENCOL) != null ) {
            gameBL.actualMapScreenCol = Integer.parseInt(SimpleXMLElement.getAttributeValue(content, XMLATTRIBUTE_ACTUALSCREENCOL));
        }
        debugPrint("SimpleVideoGameParser","actual screen coord: "+gameBL.actualMapScreenRow+"x"+gameBL.actualMapScreenCol);

        debugPrint("SimpleVideoGameParser"," XMLATTRIBUTE_GAMEMODE ");
        // The mode is compared in upper case, so gameMode="hotSeatMode" selects hot seat; a
        // missing or unrecognised value leaves all three flags false.
        String headerSetting="";
        if( SimpleXMLElement.getAttribute(content, XMLATTRIBUTE_GAMEMODE) != null ) {
            headerSetting = SimpleXMLElement.getAttributeValue(content, XMLATTRIBUTE_GAMEMODE).toUpperCase();
        }
        if( headerSetting.equals("DEMOMODE") ) {
            gameSession.demoMode = true;
            gameSession.hotseatMode = false;
            gameSession.netGameMode = false;
        } else if( headerSetting.equals("HOTSEATMODE") ) {
            gameSession.demoMode = false;
            gameSession.hotseatMode = true;
            gameSession.netGameMode = false;
        } else if( headerSetting.equals("NETGAMEMODE") ) {
            gameSession.demoMode = false;
            gameSession.hotseatMode = false;
            gameSession.netGameMode = true;
        } else {
            gameSession.demoMode = false;
            gameSession.hotseatMode = false;
            gameSession.netGameMode = false;
        }
        // The mode setters run only after all three flags are assigned, and setIsNetGame is called
        // even when the flag is false, so a previous net game setting is cleared.
        if( gameSession.demoMode ) gameSession.setDemoMode();
        if( gameSession.hotseatMode ) gameSession.setHotSeatMode();
        gameSession.setIsNetGame(gameSession.netGameMode);
        // The current player was cleared at the start, so unless something during the load set
        // one, the session picks one here through the no-argument setter.
        if( gameSession.getCurrentPlayer() == null ) gameSession.setCurrentPlayer();

        // Overrides the 0 assigned at the start; for example gameTurn="12" leaves turnNumber at
        // 12.
        if( SimpleXMLElement.getAttribute(content, XMLATTRIBUTE_GAMETURN) != null ) {
            int gameTurn = Integer.parseInt(SimpleXMLElement.getAttributeValue(content, XMLATTRIBUTE_GAMETURN));
            gameSession.turnNumber = gameTurn;
        }

        debugPrint("SimpleVideoGameParser"," XMLATTRIBUTE_GAMEMODE current player "+gameSession.getCurrentPlayer());
        // The wind is converted through SimpleMap.getDirectionConstant; if the attribute is absent
        // the map keeps its previous wind value.
        if( SimpleXMLElement.getAttribute(content, SimpleVideoGameParser.XMLATTRIBUTE_WEATHERWIND) != null ) {
            gameBL.gameMap.weatherWind = SimpleMap.getDirectionConstant(SimpleXMLElement.getAttributeValue(content,SimpleVideoGameParser.XMLATTRIBUTE_WEATHERWIND));
        }

        // Unlike the wind, fog of war is always reassigned: only "true" in any letter case turns
        // it on, and a missing attribute turns it off.
        String fogOfWarLogic="FALSE";
        if( SimpleXMLElement.getAttribute(content, XMLATTRIBUTE_FOGOFWARLOGIC) != null ) {
            fogOfWarLogic = SimpleXMLElement.getAttributeValue(content, XMLATTRIBUTE_FOGOFWARLOGIC).toUpperCase();
        }
        if( fogOfWarLogic.equals("TRUE") ) {
            gameSession.getMap().showImageColorFogOfWar = true;
        } else {
            gameSession.getMap().showImageColorFogOfWar = false;
        }

        // Called last so that both updates see every cell, unit and owner set by the steps above.
        gameSession.getMap().updateProvinceReference();
        gameSession.getMap().updateDistanceLocArrays();
    }

    /**
     * Works in two passes over the Player children: the first creates or updates each player's own
     * settings, the second fills the relationship matrix, because enemy, ally and submitter lists
     * may name players that appear later in the element and must already exist.
     */
    public static void xml2Players(Element elemXML,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean loadOnlyModels) {
        // Only children named "Player" are read; other tags in the element are ignored.
        List FirstLevelList = SimpleXMLElement.getChildren(elemXML, "Player");
        if( FirstLevelList != null ) {
            for (int i=0;i<FirstLevelList.size();i++) {
                Element playerElem = (Element)FirstLevelList.get(i);
                // Inheritance on XML object
                SimpleXMLParser.inheritanceonXmlObject(playerElem);
                if( DEBUG ) System.out.println(SimpleXMLParser.getXMLString(playerElem));

                // These locals hold the defaults used when an attribute is missing; the thresholds
                // start at -1, which tells the code below to leave the player's existing threshold
                // untouched.
                String name = "";
                String fkImage = "";
                int money = 0;
                int gamePoint=0;
                String style = "";
                String recruit=null;
                int theresholdForNumberUnitsForAttack=-1;
                int theresholdForNumberUnitsForDefend=-1;
                int theresholdForNumberUnitsForSubmit=-1;
                String country = "";
                String playThisGame=null;
                boolean endOfTurn = false;

                if( SimpleXMLElement.getAttribute(playerElem, XMLTAG_ATTRIBUTE_NAME) != null ) name = SimpleXMLElement.getAttributeValue(playerElem, XMLTAG_ATTRIBUTE_NAME);
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_FKIMAGE) != null ) fkImage = SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_FKIMAGE);
                if( SimpleXMLElement.getAttribute(playerElem, XMLTAG_ATTRIBUTE_COUNTRY) != null ) country = SimpleXMLElement.getAttributeValue(playerElem, XMLTAG_ATTRIBUTE_COUNTRY);
                boolean auto = false;
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_AUTO) != null ) {
                    // Only "true" in any letter case makes the player computer-controlled; any
                    // other value, or none, leaves auto false.
                    if( SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_AUTO).toUpperCase().equals("TRUE") ) auto = true;
                }
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_MONEY) != null ) money = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_MONEY));
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_GAMEPOINTS) != null ) gamePoint = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_GAMEPOINTS));
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_STYLE) != null ) style = SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_STYLE);
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_RECRUIT) != null ) recruit = SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_RECRUIT);

                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORATTACK) != null ) theresholdForNumberUnitsForAttack = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORATTACK));
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND) != null ) theresholdForNumberUnitsForDefend = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND));
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT) != null ) theresholdForNumberUnitsForSubmit = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT));

                // playThisGame stays null unless the attribute reads "true" in any case; the null
                // test further down turns this into the player's boolean, so "TRUE" gives true and
                // "yes" gives false.
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERISPLAYTHISGAME) != null ) {
                    if( SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERISPLAYTHISGAME).toUpperCase().equals("TRUE") ) playThisGame = SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERISPLAYTHISGAME);
                }
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERENDOFTURN) != null ) {
                    // Reached only when the value is "true" in some letter case, and
                    // Boolean.parseBoolean ignores case, so endOfTurn becomes true exactly then.
                    if( SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERENDOFTURN).toUpperCase().equals("TRUE") ) endOfTurn = Boolean.parseBoolean(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERENDOFTURN));
                }


                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION) != null ) Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION));

                // add obj into map
                Player player = (Player)gameSession.getMap().retrieveFromName(name,false);
                // A player already registered under the same name is updated in place; only an
                // unknown name creates a new Player.
                if( player == null ) player = new Player(name,gameSession);
                player.setCountry(country);
                player.setCpu(auto);
                // The resolved image is stored together with its key in PARSERID_fkImage, which
                // players2xml writes back out as fkImage.
                player.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                player.PARSERID_fkImage = fkImage;
                // The colour image key is built from the country, e.g. country "XY" looks up
                // "color_XY".
                player.setImageColor(SimpleStrategyGameBL.retrieveGuiImage("color_"+country));
                // Money, game points and style are written even when their attributes were absent,
                // so an existing player is reset to 0, 0 and "" in that case.
                player.setMoney(money);
                player.setGamePoints(gamePoint);
                player.setStyle(style);
                player.setRecruitUnitCategories(recruit);

                // A threshold of -1 means the attribute was absent, so the player's current value
                // is kept.
                if( theresholdForNumberUnitsForAttack != -1 ) player.setTheresholdForNumberUnitsForAttack(theresholdForNumberUnitsForAttack);
                if( theresholdForNumberUnitsForDefend != -1 ) player.setTheresholdForNumberUnitsForDefend(theresholdForNumberUnitsForDefend);
                if( theresholdForNumberUnitsForSubmit != -1 ) player.setMINIMUM_UNITS(theresholdForNumberUnitsForSubmit);

                if( playThisGame != null ) {
                    player.setPlayThisGame(true);
                } else {
                    player.setPlayThisGame(false);
                }
                player.endOfTurn = endOfTurn;

            }
        }
        // Second pass: all players now exist, so names in the relationship lists can be resolved.
        if( FirstLevelList != null ) {
            for (int i=0;i<FirstLevelList.size();i++) {
                Element playerElem = (Element)FirstLevelList.get(i);
                Player player=null;
                // Looks the player up again by the element's name; the first pass guarantees one
                // exists for every Player element.
                Object playerObj = gameSession.getMap().retrieveFromName(SimpleXMLElement.getAttributeValue(playerElem,XMLTAG_ATTRIBUTE_NAME));
                if( playerObj != null ) player = (Player)playerObj;

                // The player's row is reset to neutral before its lists are applied, so any
                // relation this element does not list ends up neutral.
                for (int j=0;j<SimpleGameSession.playerRelationship.length;j++) {
                    SimpleGameSession.playerRelationship[player.playerIndexInGameSession][j]=SimpleGameSession.RELATION_NEUTRAL;
                }

                // Comma-separated player names; names that match nothing are skipped. For example
                // "A,B" marks this player's row entries for A and B as enemies.
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERENEMIES) != null ) {
                    String[] playerEnemies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERENEMIES),",");
                    for (int j=0;j<playerEnemies.length;j++) {
                        playerObj = gameSession.getMap().retrieveFromName(playerEnemies[j]);
                        if( playerObj != null ) SimpleGameSession.playerRelationship[player.playerIndexInGameSession][((Player)playerObj).playerIndexInGameSession] = SimpleGameSession.RELATION_ENEMY;
                    }
                }
                // Allies are applied after enemies, so a name present in both lists ends up
                // allied.
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERALLIES) != null ) {
                    String[] playerAllies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERALLIES),",");
                    for (int j=0;j<playerAllies.length;j++) {
                        playerObj = gameSession.getMap().retrieveFromName(playerAllies[j]);
                        if( playerObj != null ) {
                            SimpleGameSession.playerRelationship[player.playerIndexInGameSession][((Player)playerObj).playerIndexInGameSession]=SimpleGameSession.RELATION_ALLIED;
                        }
                    }
                }
                // Submitters are applied last and set both directions: this player's entry towards
                // the other becomes SUBMISSION and the other's entry towards this player becomes
                // SUBMITTER.
                if( SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERSUBMITTERS) != null ) {
                    String[] playerAllies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERSUBMITTERS),",");
                    for (int j=0;j<playerAllies.length;j++) {
                        playerObj = gameSession.getMap().retrieveFromName(playerAllies[j]);
                        if( playerObj != null ) {
                            SimpleGameSession.playerRelationship[player.playerIndexInGameSession][((Player)playerObj).playerIndexInGameSession]=SimpleGameSession.RELATION_SUBMISSION;
                            SimpleGameSession.playerRelationship[((Player)playerObj).playerIndexInGameSession][player.playerIndexInGameSession]=SimpleGameSession.RELATION_SUBMITTER;
                        }
                    }
                }


            }
        }
        // Final sweep restoring the reverse SUBMITTER entries: when the other player's own element
        // is processed later, its row reset above sets the entry back to neutral. Example: P0
        // lists P1 as submitter, then P1's pass resets [1][0]; this loop sees [0][1] == SUBMISSION
        // and sets [1][0] to SUBMITTER again. The diagonal is skipped.
        for (int i=0;i<SimpleGameSession.playerRelationship.length;i++) {
            for (int j=0;j<SimpleGameSession.playerRelationship[i].length;j++) {
                if( i == j ) continue;
                if( SimpleGameSession.playerRelationship[i][j] == SimpleGameSession.RELATION_SUBMISSION ) {
                    SimpleGameSession.playerRelationship[j][i] = SimpleGameSession.RELATION_SUBMITTER;
                }
            }
        }

    }
    /**
     * Writes one Player element per playing player; with gameSessionData false each element
     * carries no attributes at all, giving bare <Player></Player> entries.
     */
    public static String players2xml(Vector players,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean gameSessionData) {
        String res = "";
        if( players == null ) return res;

        for (int i=0;i<players.size();i++) {
            Player player = (Player)players.get(i);
            // Players not taking part in this game are left out of the output entirely.
            if( !player.isPlayThisGame() ) continue;
            res += "<Player";
            if( gameSessionData ) {
                res += " name=\""+player.getName()+"\"";
                res += " country=\""+player.getCountry()+"\"";
                res += " auto=\""+player.getCpu()+"\"";
                res += " money=\""+player.getMoney()+"\"";
                res += " gamePoints=\""+player.getGamePoints()+"\"";
                res += " style=\""+player.getStyle()+"\"";
                res += " fkImage=\""+player.PARSERID_fkImage+"\"";
                // The relation lists are written as returned by the getters and read back by
                // xml2Players, which splits them on commas and resolves each name.
                res += " playerEnemies=\""+player.getEnemies()+"\"";
                res += " playerAllies=\""+player.getAllies()+"\"";
                res += " playerSubmitters=\""+player.getSubmitters()+"\"";

                res += " recruit=\""+player.getRecruitUnitCategories()+"\"";
                res += " theresholdForNumberUnitsForAttack=\""+player.getTheresholdForNumberUnitsForAttack()+"\"";
                res += " theresholdForNumberUnitsForDefend=\""+player.getTheresholdForNumberUnitsForDefend()+"\"";

                // Players with playThisGame false were skipped above, so this always writes true,
                // which xml2Players reads back as a playing player.
                res += " "+XMLATTRIBUTE_PLAYERISPLAYTHISGAME+"=\""+player.isPlayThisGame()+"\"";
                res += " "+XMLATTRIBUTE_PLAYERENDOFTURN+"=\""+player.endOfTurn+"\"";
            }
            res += ">";

            res += "</Player>\n";
        }

        return res;
    }


    /*********************************************************
     *
     * UNITS
     *
     *********************************************************/
    public static Vector xml2Units(Element elemXML,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean loadOnlyModels) {
        Vector res = new Vector();

        // All child elements are taken regardless of tag, so both Unit and UnitModel entries are
        // handled here.
        List FirstLevelList = SimpleXMLElement.getChildren(elemXML);
        // Counts only UnitModel elements, giving each model the next column of the editor row.
        int editorIndex = 0;

        if( FirstLevelList != null ) {
            for (int i=0;i<FirstLevelList.size();i++) {
                if( loadOnlyModels && !((Element)FirstLevelList.get(i)).getNodeName().equals("UnitModel") ) continue;

                Element unitElem = (Element)FirstLevelList.get(i);
                // Inheritance on XML object
                SimpleXMLParser.inheritanceonXmlObject(unitElem);
                if( DEBUG ) System.out.println(SimpleXMLParser.getXMLString(unitElem));

                // Defaults for absent attributes: a row of -1 means the unit has no cell, and
                // lifePoints and attackAttempts of -1 mean "keep the value already on the unit".
                String name = "";
                int x = -1, y = -1;
                String fkImage = "";
                String player = null;
                int category=0,money=0, cost=0;
                String fkImageDead=null;
                String[] fkMovementPath=null;
                // lookAroundDistance defaults to 2 and moveDistanceVelocity to 1; since the
                // velocity default is not -1, the -1 checks further down skip it only when the XML
                // itself says -1.
                int lifePoints=-1,gamePoints=0, attackPoints=0, attackRangeQ=0,defendPoints=0,lookAroundDistance=2,moveDistanceVelocity=1;
                String moveAccessDenied=null;
                int attackAttempts=-1;
                String placeNeeds=null;
                int accessOnlyCellCat=-1;
                String dressOnMapCell=null,dressOnMov=null,dressOnAttack=null;
                String PARSERID_fkUnitToFollow=null,PARSERID_fkUnitToAttack=null;
                // A unit without a direction attribute gets DIRECTION_UNKNOWN.
                String direction=SimpleMap.DIRECTION_UNKNOWN;
                String PARSERID_lastAttackedUnit=null,PARSERID_lastAttackedByUnit=null,PARSERID_nearSupplyLoc=null;
                int experience=0;
                int lifeDayLastTick_hasAttacked=0,lifeDayLastTick_hasBeenDamaged=0,lifeDayLastTick_hasBeenDamagedPoints=0,lifeDayLastTick_hasInflictedDamagedPoints=0;
                String fkSoundMove=null,fkSoundFire=null,fkSpriteFire=null,fkSpriteFireEffect=null;


                if( SimpleXMLElement.getAttribute(unitElem, XMLTAG_ATTRIBUTE_NAME) != null ) name = SimpleXMLElement.getAttributeValue(unitElem, XMLTAG_ATTRIBUTE_NAME);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_POSX) != null ) x = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_POSX));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_POSY) != null ) y = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_POSY));
                if( SimpleXMLElement.getAttribute(unitElem, SimpleVideoGameParser.XMLATTRIBUTE_FKIMAGE) != null ) fkImage = SimpleXMLElement.getAttributeValue(unitElem, SimpleVideoGameParser.XMLATTRIBUTE_FKIMAGE);
                if( SimpleXMLElement.getAttribute(unitElem, SimpleVideoGameParser.XMLATTRIBUTE_FKIMAGEDEAD) != null ) fkImageDead = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKIMAGEDEAD);

                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_PLAYER) != null ) player = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_PLAYER);

                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_CATEGORY) != null ) category = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_CATEGORY));

                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LIFEPOINTS) != null ) lifePoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LIFEPOINTS));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_GAMEPOINTS) != null ) gamePoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_GAMEPOINTS));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_ATTACKPOINTS) != null ) attackPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_ATTACKPOINTS));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_ATTACKRANGE) != null ) attackRangeQ = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_ATTACKRANGE));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_ATTACKATTEMPTS) != null ) attackAttempts = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_ATTACKATTEMPTS));

                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LOOKAROUNDDISTANCE) != null ) lookAroundDistance = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LOOKAROUNDDISTANCE));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_MOVEVELOCITY) != null ) moveDistanceVelocity = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_MOVEVELOCITY));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_MOVEACCESSDENIED) != null ) moveAccessDenied = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_MOVEACCESSDENIED);
                // The movement path is four comma-separated integers read further down as start
                // row, start column, end row, end column; for example "3,4,10,12" runs from cell
                // (3,4) to cell (10,12).
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKMOVEMENTPATH) != null ) fkMovementPath = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKMOVEMENTPATH),",");

                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_MONEY) != null ) money = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_MONEY));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_COST) != null ) cost = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_COST));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_PLACENEEDS) != null ) placeNeeds = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_PLACENEEDS);

                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DRESSONMAPCELL) != null ) dressOnMapCell = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DRESSONMAPCELL);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DRESSONMOV) != null ) dressOnMov = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DRESSONMOV);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DRESSONATTACK) != null ) dressOnAttack = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DRESSONATTACK);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_ACCESSONLYCELLCAT) != null ) accessOnlyCellCat = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_ACCESSONLYCELLCAT));
                if( SimpleXMLElement.getAttribute(unitElem, SimpleVideoGameParser.XMLATTRIBUTE_EXPERIENCE) != null ) experience = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, SimpleVideoGameParser.XMLATTRIBUTE_EXPERIENCE));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DEFENDPOINTS) != null ) defendPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DEFENDPOINTS));
                if( SimpleXMLElement.getAttribute(unitElem, SimpleVideoGameParser.XMLATTRIBUTE_DIRECTION) != null ) direction = SimpleMap.getDirectionConstant(SimpleXMLElement.getAttributeValue(unitElem, SimpleVideoGameParser.XMLATTRIBUTE_DIRECTION));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKUNITTOFOLLOW) != null ) PARSERID_fkUnitToFollow = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKUNITTOFOLLOW);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKUNITTOATTACK) != null ) PARSERID_fkUnitToAttack = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKUNITTOATTACK);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LASTATTACKEDUNIT) != null ) PARSERID_lastAttackedUnit = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LASTATTACKEDUNIT);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LASTATTACKEDBYUNIT) != null ) PARSERID_lastAttackedByUnit = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LASTATTACKEDBYUNIT);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LASTSUPPLYLOC) != null ) PARSERID_nearSupplyLoc = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LASTSUPPLYLOC);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_HASATTACKED) != null ) lifeDayLastTick_hasAttacked = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_HASATTACKED));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_HASBEENDAMAGED) != null ) lifeDayLastTick_hasBeenDamaged = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_HASBEENDAMAGED));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_HASBEENDAMAGEDPOINTS) != null ) lifeDayLastTick_hasBeenDamagedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_HASBEENDAMAGEDPOINTS));
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_HASINFLICTEDDAMAGEDPOINTS) != null ) lifeDayLastTick_hasInflictedDamagedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_HASINFLICTEDDAMAGEDPOINTS));

                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKSOUNDMOVE) != null ) fkSoundMove = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKSOUNDMOVE);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKSOUNDFIRE) != null ) fkSoundFire = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKSOUNDFIRE);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKSPRITEFIRE) != null ) fkSpriteFire = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKSPRITEFIRE);
                if( SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKSPRITEFIREEFFECT) != null ) fkSpriteFireEffect = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKSPRITEFIREEFFECT);

                SimpleMapCell cell=null;
                // Only the row is tested; when a row is given without a column, y stays -1 and is
                // passed to getLoc as is.
                if( x != -1 ) {
                    cell = gameSession.getMap().getLoc(x,y);
                }

                Player playerOwner=null;
                // The owner is found by name on the map; a name that matches nothing leaves
                // playerOwner null.
                Object playerObj = gameSession.getMap().retrieveFromName(player);
                if( playerObj != null ) playerOwner = (Player)playerObj;
                SimpleUnit unit = null;

                // A unit already registered under this name is reused, so reloading updates
                // existing units instead of duplicating them; in that case no model attributes are
                // copied.
                if( gameSession.getMap().retrieveFromNameIfExist(name) ) {
                    unit = (SimpleUnit)gameSession.getMap().retrieveFromName(name);
                }

                if( unit != null ) {
                    // skip editor model units
                    if( !unitElem.getNodeName().equals("UnitModel") ) unit.setOwnerPlayer(playerOwner);
                } else {
                    // Models live on editorMapUnits at row 0, column editorIndex; removeUnit
                    // detaches the freshly built model from the owning player's units.
                    if( unitElem.getNodeName().equals("UnitModel") ) {
                        cell = gameBL.editorMapUnits.getLoc(0,editorIndex);
                        unit = new SimpleUnit(name,playerOwner,1,category,gameBL.editorMapUnits,cell);
                        if( playerOwner != null ) playerOwner.removeUnit(unit);
                        // A model's category description is its own name, which is the value
                        // concrete units give in their extends attribute and which unit2xml writes
                        // back.
                        unit.setCategoryDesc(name);
                        // For models, life points, attack attempts and velocity set both the
                        // current and the default value.
                        if( lifePoints != -1 ) {
                            unit.setLifePoints(lifePoints);
                            unit.setLifePointsDefault(lifePoints);
                        }
                        if( attackAttempts != -1 ) {
                            unit.setAttackAttempts(attackAttempts);
                            unit.setAttackAttemptsDefault(attackAttempts);
                        }
                        if( moveDistanceVelocity != -1 ) {
                            unit.setMoveDistanceVelocity(moveDistanceVelocity);
                            unit.setMoveDistanceVelocityDefault(moveDistanceVelocity);
                        }
                        editorIndex++;
                    } else {
                        // A concrete unit with a position is created on the game map at that cell;
                        // without one the no-argument constructor is used.
                        if( cell != null ) {
                            unit = new SimpleUnit(name,playerOwner,1,category,SimpleStrategyGameBL.gameSession.getMap(),cell);
                        } else {
                           unit = new SimpleUnit();
                        }

                        // CATEGORY VALORIZATION
                        if( SimpleXMLElement.getAttribute(unitElem, SimpleXMLParser.TAG_XML_EXTENDS ) != null ) {
                            unit.setCategoryDesc( SimpleXMLElement.getAttributeValue(unitElem, SimpleXMLParser.TAG_XML_EXTENDS) );
                            Object model = null;
                            model = SimpleStrategyGameBL.gameSession.getMap().retrieveFromName( SimpleXMLElement.getAttributeValue(unitElem, SimpleXMLParser.TAG_XML_EXTENDS) );
                            if( model != null ) {
                                unit.copyAttributesFrom((SimpleUnit)model);
                            } else {
                                System.out.println("Object "+unit.getName()+" extends and requires "+ SimpleXMLElement.getAttributeValue(unitElem,SimpleXMLParser.TAG_XML_EXTENDS) +" but is not defined!!");
                                throw new IllegalStateException("Object "+unit.getName()+" extends and requires "+ SimpleXMLElement.getAttributeValue(unitElem,SimpleXMLParser.TAG_XML_EXTENDS) +" but is not defined!!");
                            }
                            // The owner is assigned after the copy, so the owner named in the XML
                            // is the one that remains.
                            unit.setOwnerPlayer(playerOwner);
                        }

                    }
                }

                // Applied on every path, so values from the element override copied model values;
                // attributes still missing after the inheritance step are written as the defaults
                // above, for example attack points 0.
                unit.setCategory(category);
                unit.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                unit.imageFkStr = fkImage;
                // Image size is taken only when the image key resolved to an image, and is also
                // saved as the original size.
                if( unit.getImage() != null ) {
                    unit.setImageWidth(Viewer.getWidth(unit.getImage()));
                    unit.setImageHeight(Viewer.getHeight(unit.getImage()));
                    unit.imageOriginalWidth = unit.imageWidth;
                    unit.imageOriginalHeight = unit.imageHeight;
                }
                if( fkImageDead != null ) unit.setImageDead(SimpleStrategyGameBL.retrieveGuiImage(fkImageDead));
                // Bookmark images are looked up by country and unit name, e.g. country "XY" and
                // unit "U1" give images/SPRITES/XY/Bookmark_XY_U1.png; a general without its own
                // file falls back to images/SPRITES/XY/Bookmark_XY.png.
                if( playerObj != null ) {
                    unit.setImageBookmark(Viewer.getImage("images/SPRITES/"+((Player)playerObj).getCountry()+"/Bookmark_"+((Player)playerObj).getCountry()+"_"+unit.getName()+".png",false));
                    if( unit.getImageBookmark() == null && playerObj != null && unit.getCategory() == SimpleUnit.CATEGORY_GENERAL ) {
                        unit.setImageBookmark(Viewer.getImage("images/SPRITES/"+((Player)playerObj).getCountry()+"/Bookmark_"+((Player)playerObj).getCountry()+".png",false));
                    }
                    if( unit.getImageBookmark() != null ) {
                        unit.imageBookmarkHeight = Viewer.getHeight( unit.getImageBookmark() );
                        unit.imageBookmarkWidth = Viewer.getWidth( unit.getImageBookmark() );
                    }

                }

                if( lifePoints != -1 ) unit.setLifePoints(lifePoints);
                unit.setGamePoints(gamePoints);
                unit.setAttackPoints(attackPoints);
                unit.setAttackRangeQ(attackRangeQ);
                unit.setDefendPoints(defendPoints);
                unit.setLookAroundDistance(lookAroundDistance);
                unit.setMoney(money);
                unit.setCost(cost);
                unit.setAccessOnlySpecificCellCategory(accessOnlyCellCat);
                unit.setPlaceNeeds(placeNeeds);
                unit.setExperience(experience);
                unit.setDirection(direction);
                // The list is wrapped in commas, so "2,5" becomes ",2,5,"; an absent attribute
                // yields ",null,".
                unit.moveAccessDenied = ","+moveAccessDenied+",";
                // Sounds and fire sprites are replaced only when given, so values copied from a
                // model survive otherwise.
                if( fkSoundMove != null ) unit.setFkSoundMove(SimpleStrategyGameBL.retrieveGuiSound(fkSoundMove));
                if( fkSoundFire != null ) unit.setFkSoundFire(SimpleStrategyGameBL.retrieveGuiSound(fkSoundFire));
                if( fkSpriteFire != null ) unit.setFkSpriteFire(SimpleStrategyGameBL.retrieveGuiImageArray(fkSpriteFire));
                if( fkSpriteFireEffect != null ) unit.setFkSpriteFireEffect(SimpleStrategyGameBL.retrieveGuiImageArray(fkSpriteFireEffect));

                if( lifePoints != -1 ) unit.setLifePoints(lifePoints);
                if( attackAttempts != -1 ) unit.setAttackAttempts(attackAttempts);
                if( moveDistanceVelocity != -1 ) unit.setMoveDistanceVelocity(moveDistanceVelocity);
                // Needs at least four entries in the list, each a valid integer, and both cells
                // are taken from the game map.
                if( fkMovementPath != null ) unit.setMovementPath(
                    SimpleStrategyGameBL.gameSession.getMap().getLoc(Integer.parseInt(fkMovementPath[0]),Integer.parseInt(fkMovementPath[1]))
                    ,SimpleStrategyGameBL.gameSession.getMap().getLoc(Integer.parseInt(fkMovementPath[2]),Integer.parseInt(fkMovementPath[3]))
                    );

                // The element's text, when not blank, becomes a 2D array split into rows on ";"
                // and columns on ","; for example "a,b;c,d" gives [[a,b],[c,d]].
                if( SimpleXMLElement.getText(unitElem).trim().length() > 0 ) unit.gameRawData = AutomaticTextParser.split2D(SimpleXMLElement.getText(unitElem).trim(), ";", ",");
                // The two flags are true only for the value 1; any other number reads as false.
                unit.lifeDayLastTick_hasAttacked = lifeDayLastTick_hasAttacked==1;
                unit.lifeDayLastTick_hasBeenDamaged = lifeDayLastTick_hasBeenDamaged==1;
                unit.lifeDayLastTick_hasBeenDamagedPoints = lifeDayLastTick_hasBeenDamagedPoints;
                unit.lifeDayLastTick_hasInflictedDamagedPoints = lifeDayLastTick_hasInflictedDamagedPoints;
                // These fields keep referenced units and locations as names only; this method does
                // not turn them into objects.
                unit.PARSERID_fkUnitToFollow = PARSERID_fkUnitToFollow;
                unit.PARSERID_fkUnitToAttack = PARSERID_fkUnitToAttack;
                unit.PARSERID_dressOnMapCell = dressOnMapCell;
                unit.PARSERID_lastAttackedUnit = PARSERID_lastAttackedUnit;
                unit.PARSERID_lastAttackedByUnit = PARSERID_lastAttackedByUnit;
                unit.PARSERID_nearSupplyLoc = PARSERID_nearSupplyLoc;

                // dressOnMapCell is a ";"-separated list of "cellModel=image" pairs, e.g.
                // "M1=img1;M2=img2"; each named cell model must already be registered, and its
                // category description is stored beside the image and image key at the same index.
                if( unit.PARSERID_dressOnMapCell != null ) {
                    String[] cellCategoryStr = AutomaticTextParser.split(unit.PARSERID_dressOnMapCell, ";");
                    unit.dressOnMapCellCategory = new String[cellCategoryStr.length];
                    unit.dressOnMapCellImages = new Object[cellCategoryStr.length];
                    unit.dressOnMapCellImagesStr = new String[cellCategoryStr.length];
                    for (int j=0;j<cellCategoryStr.length;j++) {
                        String[] data = AutomaticTextParser.split(cellCategoryStr[j],"=");
                        unit.dressOnMapCellCategory[j] = ((SimpleMapCell)SimpleStrategyGameBL.gameSession.getMap().retrieveFromName(data[0],true)).getCategoryDesc();
                        unit.dressOnMapCellImages[j] = SimpleStrategyGameBL.retrieveGuiImage(data[1]);
                        unit.dressOnMapCellImagesStr[j] = data[1];

                    }
                    // The dressing size is taken from the first image only.
                    if( unit.dressOnMapCellImages != null && unit.dressOnMapCellImages.length > 0 && unit.dressOnMapCellImages[0] != null ) {
                        unit.imageDressOnMapCellWidth = Viewer.getWidth(unit.dressOnMapCellImages[0]);
                        unit.imageDressOnMapCellHeight = Viewer.getHeight(unit.dressOnMapCellImages[0]);
                    }
                }

                // Movement dressing is an image array key; an empty string is treated like an
                // absent attribute.
                if( dressOnMov != null && !dressOnMov.equals("") ) {
                    unit.dressOnDirectionImages = SimpleStrategyGameBL.retrieveGuiImageArray(dressOnMov);
                    unit.dressOnDirectionImagesStr = dressOnMov;
                    if( unit.dressOnDirectionImages != null && unit.dressOnDirectionImages.length > 0 && unit.dressOnDirectionImages[0] != null ) {
                        unit.imageDressOnMoveWidth = Viewer.getWidth(unit.dressOnDirectionImages[0]);
                        unit.imageDressOnMoveHeight = Viewer.getHeight(unit.dressOnDirectionImages[0]);
                    }
                }

                // Attack dressing uses the same image array lookup as the movement dressing above.
                if( dressOnAttack != null && !dressOnAttack.equals("") ) {
                    unit.dressOnAttackImages = SimpleStrategyGameBL.retrieveGuiImageArray(dressOnAttack);
                    unit.dressOnAttackImagesStr = dressOnAttack;
                    if( unit.dressOnAttackImages != null && unit.dressOnAttackImages.length > 0 && unit.dressOnAttackImages[0] != null ) {
                        unit.imageDressOnMoveWidth = Viewer.getWidth(unit.dressOnAttackImages[0]);
                        unit.imageDressOnMoveHeight = Viewer.getHeight(unit.dressOnAttackImages[0]);
                    }
                }


                // The location is set after all attributes; for a model this is its editor slot.
                if( cell != null ) {
                    unit.setLoc(cell);
                }

                Element aiElem;
                // Optional AI_CBR block: ENTITIES and STATE_START are split with "\n," and CASES
                // line by line, each entry passed through replaceVars with this unit's element; a
                // missing child leaves its array null when handed to setAI_CBR.
                aiElem = (Element)SimpleXMLElement.getChild(unitElem,"AI_CBR");
                if( aiElem != null ) {
                    String[] rules=null;
                    String[] entities=null;
                    String[] statoiArray=null;

                    Element containedElem=null;
                    containedElem = (Element)SimpleXMLElement.getChild(aiElem,"ENTITIES");
                    if( containedElem != null ) {
                        entities = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n,");
                        for (int k=0;k<entities.length;k++) {
                            entities[k] = SimpleXMLParser.replaceVars(entities[k],unitElem);
                        }
                    }

                    containedElem = (Element)SimpleXMLElement.getChild(aiElem,"STATE_START");
                    if( containedElem != null ) {
                        statoiArray = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n,");
                        for (int k=0;k<statoiArray.length;k++) {
                            statoiArray[k] = SimpleXMLParser.replaceVars(statoiArray[k],unitElem);
                        }
                    }
                    containedElem = (Element)SimpleXMLElement.getChild(aiElem,"CASES");
                     if( containedElem != null ) {
                        rules = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n");
                        for (int k=0;k<rules.length;k++) {
                            rules[k] = SimpleXMLParser.replaceVars(rules[k].trim(),unitElem);
                        }
                     }
                    unit.setAI_CBR(rules,entities,statoiArray);
                }

                // Unlike AI_CBR, the AI_ASTAR block reads ENTITIES, STATE_START, STATE_END and
                // OPERATORS without checking that each child exists, so all four must be present.
                aiElem = (Element)SimpleXMLElement.getChild(unitElem,"AI_ASTAR");
                 if( aiElem != null ) {
                     Element containedElem = null;
                     containedElem = (Element)SimpleXMLElement.getChild(aiElem,"ENTITIES");
                     String[] entities = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem),"\n,");
                     for (int k=0;k<entities.length;k++) {
                         entities[k] = SimpleXMLParser.replaceVars(entities[k],unitElem);
                     }

                     String[] statoiArray = AutomaticTextParser.split(SimpleXMLElement.getText((Element)SimpleXMLElement.getChild(aiElem,"STATE_START")),"\n,");
                     for (int k=0;k<statoiArray.length;k++) {
                         statoiArray[k] = SimpleXMLParser.replaceVars(statoiArray[k],unitElem);
                     }
                     String[] statofArray = AutomaticTextParser.split(SimpleXMLElement.getText((Element)SimpleXMLElement.getChild(aiElem,"STATE_END")),"\n,");
                     for (int k=0;k<statofArray.length;k++) {
                         statofArray[k] = SimpleXMLParser.replaceVars(statofArray[k],unitElem);
                     }

                     String[] operatoriArray = AutomaticTextParser.split(SimpleXMLElement.getText((Element)SimpleXMLElement.getChild(aiElem,"OPERATORS")),"\n");
                     for (int k=0;k<operatoriArray.length;k++) {
                         operatoriArray[k] = SimpleXMLParser.replaceVars(operatoriArray[k],unitElem);
                     }
                     unit.setAI_ASTAR(entities,statoiArray,statofArray,operatoriArray);
                 }

                // A nested Objects element becomes the unit's objectBag, read with loadOnlyModels
                // false so every child becomes an object; unit2xml writes the bag back in the same
                // form.
                aiElem = (Element)SimpleXMLElement.getChild(unitElem,"Objects");
                if( aiElem != null ) {
                    unit.objectBag = SimpleVideoGameParser.xml2Objects(aiElem,gameSession,gameBL,false);
                }

                // Every element that reached this point is returned, models included.
                res.add(unit);

            }
        }

        return res;
    }
    /**
     * Only units that are still alive are written; each one is serialised by unit2xml.
     */
    public static String units2xml(Vector units,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean gameSessionData) {
        String res = "";
        if( units == null ) return res;

        for (int i=0;i<units.size();i++) {
            SimpleUnit unit = (SimpleUnit)units.get(i);
            if( !unit.isAliveUnit() ) continue;
            res += unit2xml(unit,gameSession,gameBL,gameSessionData);
        }

        return res;
    }
    /**
     * The unit must have a location, since its row and column are always written; session-only
     * data such as life points, experience and unit references is added only when gameSessionData
     * is true.
     */
    public static String unit2xml(SimpleUnit unit,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean gameSessionData) {
        String res = "";

        res += "<Unit";
        res += " name=\""+unit.getName()+"\"";
        res += " row=\""+unit.getLoc().getRow()+"\"";
        res += " col=\""+unit.getLoc().getCol()+"\"";
        res += " direction=\""+unit.getDirection()+"\"";
        // The owner is written from the Player object's string form, and the reader resolves this
        // value by name.
        if( unit.getOwnerPlayer() != null ) res += " player=\""+unit.getOwnerPlayer()+"\"";
        if( gameSessionData ) {
            res += " lifePoints=\""+unit.getLifePoints()+"\"";
            res += " gamePoints=\""+unit.getGamePoints()+"\"";
            res += " moveVelocity=\""+unit.moveDistancePoints+"\"";
            res += " attackAttempts=\""+unit.attackAttempts+"\"";
            res += " lifeDays=\""+unit.lifeDays+"\"";
            res += " experience=\""+unit.experience+"\"";
            // References to other units and to the supply location are written as names, matching
            // the PARSERID_ fields the reader fills.
            if( unit.getUnitToFollow() != null ) res += " fkUnitToFollow=\""+unit.getUnitToFollow().getName()+"\"";
            if( unit.getUnitToAttack() != null ) res += " fkUnitToAttack=\""+unit.getUnitToAttack().getName()+"\"";
            if( unit.lastAttackedUnit != null ) res += " lastAttackedUnit=\""+unit.lastAttackedUnit.getName()+"\"";
            if( unit.lastAttackedByUnit != null ) res += " lastAttackedByUnit=\""+unit.lastAttackedByUnit.getName()+"\"";
            if( unit.nearSupplyLoc != null ) res += " nearSupplyLoc=\""+unit.nearSupplyLoc.getName()+"\"";
            // The flags are written only when true, and the points only under their matching flag;
            // for example a damaged unit with 7 points gives hasBeenDamaged="1"
            // hasBeenDamagedPoints="7", while an undamaged one writes neither and reads back as
            // false and 0.
            if( unit.lifeDayLastTick_hasAttacked ) res += " hasAttacked=\"1\"";
            if( unit.lifeDayLastTick_hasBeenDamaged ) res += " hasBeenDamaged=\"1\"";
            if( unit.lifeDayLastTick_hasBeenDamaged ) res += " hasBeenDamagedPoints=\""+unit.lifeDayLastTick_hasBeenDamagedPoints+"\"";
            if( unit.lifeDayLastTick_hasAttacked ) res += " hasInflictedDamagedPoints=\""+unit.lifeDayLastTick_hasInflictedDamagedPoints+"\"";
        }
        // A unit with a non-default category description gets an extends attribute naming its
        // model, which is what the reader uses to copy model attributes.
        if( !unit.getCategoryDesc().equals(SimpleUnit.STR_CATEGORY_DEFAULT) ) {
            res += " "+SimpleXMLParser.TAG_XML_EXTENDS+"=\""+unit.getCategoryDesc()+"\"";
         }
        res += ">";

        // objectBag must not be null; a non-empty bag is nested as an Objects element.
        if( unit.objectBag.size() > 0 ) {
            res+="\n<Objects>\n";
            res += SimpleVideoGameParser.objects2xml(unit.objectBag,gameSession,gameBL,gameSessionData);
            res+="</Objects>\n";
        }

        res += "</Unit>\n";

        return res;
    }


    /*********************************************************
    *
    * OBJECT
    *
    *********************************************************/
   public static Vector xml2Objects(Element elemXML,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
           ,boolean loadOnlyModels) {
       Vector res = new Vector();

       List FirstLevelList = SimpleXMLElement.getChildren(elemXML);
       int editorIndex = 0;

       if( FirstLevelList != null ) {
           for (int i=0;i<FirstLevelList.size();i++) {
               if( loadOnlyModels && !((Element)FirstLevelList.get(i)).getNodeName().equals("ObjectModel") ) continue;

               Element objectElem = (Element)FirstLevelList.get(i);
               // Inheritance on XML object
               SimpleXMLParser.inheritanceonXmlObject(objectElem);
               if( DEBUG ) System.out.println(SimpleXMLParser.getXMLString(objectElem));

               String name = "";
               int category=0, money=0, cost=0
                       ,attackAddedPoints=0,defendAddedPoints=0;
               // A row of -1 means the object is not placed on any cell.
               int x=-1, y=-1;
               String fkImage = "";

               if( SimpleXMLElement.getAttribute(objectElem, XMLTAG_ATTRIBUTE_NAME) != null ) name = SimpleXMLElement.getAttributeValue(objectElem, XMLTAG_ATTRIBUTE_NAME);
               if( SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_CATEGORY) != null ) category = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_CATEGORY));
               if( SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_POSX) != null ) x = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_POSX));
               if( SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_POSY) != null ) y = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_POSY));
               if( SimpleXMLElement.getAttribute(objectElem, SimpleVideoGameParser.XMLATTRIBUTE_FKIMAGE) != null ) fkImage = SimpleXMLElement.getAttributeValue(objectElem, SimpleVideoGameParser.XMLATTRIBUTE_FKIMAGE);

               if( SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_MONEY) != null ) money = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_MONEY));
               if( SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_COST) != null ) cost = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_COST));

               if( SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_ATTACKADDEDPOINTS) != null ) attackAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_ATTACKADDEDPOINTS));
               if( SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_DEFENDADDEDPOINTS) != null ) defendAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_DEFENDADDEDPOINTS));

               SimpleUnitObject object = null;

               if( gameSession.getMap().retrieveFromNameIfExist(name) ) {
                   object = (SimpleUnitObject)gameSession.getMap().retrieveFromName(name);
               }

               SimpleMapCell cell=null;
               if( x != -1 ) {
                   cell = SimpleStrategyGameBL.gameSession.getMap().getLoc(x,y);
               }

               // An existing object is only placed on the given cell, and only when it is not a
               // model.
               if( object != null ) {
                   // skip editor model objects
                   if( cell != null && !objectElem.getNodeName().equals("ObjectModel") ) cell.setObj(object);
               } else {
                   if( objectElem.getNodeName().equals("ObjectModel") ) {
                       cell = gameBL.editorMapObjects.getLoc(0,editorIndex);
                       object = new SimpleUnitObject(name,null,1,category,gameBL.editorMapObjects,cell);
                       object.setCategoryDesc(name);
                       editorIndex++;
                   } else {
                       // A new concrete object is created on the game map at cell, which is null
                       // when no row was given.
                       object = new SimpleUnitObject(name,null,1,category,SimpleStrategyGameBL.gameSession.getMap(),cell);
                       // CATEGORY VALORIZATION
                       if( SimpleXMLElement.getAttribute(objectElem, SimpleXMLParser.TAG_XML_EXTENDS ) != null ) {
                           object.setCategoryDesc( SimpleXMLElement.getAttributeValue(objectElem, SimpleXMLParser.TAG_XML_EXTENDS) );
                       }

                   }
               }
               // Name, image, added points, money and cost are assigned on every path, with 0 or
               // "" when the attribute is missing.
               object.setName(name);
               object.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
               object.attackAddedPoints = attackAddedPoints;
               object.defendAddedPoints = defendAddedPoints;
               object.setMoney(money);
               object.setCost(cost);

               res.add(object);

           }
       }

       return res;
   }
   /**
    * Every object in the list is written, without any alive or ownership filter.
    */
   public static String objects2xml(Vector objects,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
       ,boolean gameSessionData) {
       String res = "";
       if( objects == null ) return res;

       for (int i=0;i<objects.size();i++) {
           SimpleUnitObject unit = (SimpleUnitObject)objects.get(i);
           res += object2xml(unit,gameSession,gameBL,gameSessionData);
       }

       return res;
   }
   /**
    * Only the name, position and extends are written, so money, cost, image and added points come
    * back on reading from whatever the element carries after the inheritance step.
    */
   public static String object2xml(SimpleUnitObject obj,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
       ,boolean gameSessionData) {
       String res = "";

       res += "<Object";
       res += " name=\""+obj.getName()+"\"";
       // Objects without a location are written without row and col, which the reader turns into
       // no cell because x stays -1.
       if( obj.getLoc() != null ) {
           res += " row=\""+obj.getLoc().getRow()+"\"";
           res += " col=\""+obj.getLoc().getCol()+"\"";
       }
       if( !obj.getCategoryDesc().equals(SimpleUnitObject.STR_CATEGORY_DEFAULT) ) {
           res += " "+SimpleXMLParser.TAG_XML_EXTENDS+"=\""+obj.getCategoryDesc()+"\"";
       }
       res += ">";

       res += "</Object>\n";

       return res;
   }


    /*********************************************************
     *
     * MAP and PLAYERS
     *
     *********************************************************/

    public static void xml2Map(Element elemXML,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL) {
        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_GRANULARITY) != null ) gameBL.GRANULARITY_MAP = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_GRANULARITY));
        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_ROWS) != null ) gameBL.MapRows = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_ROWS));
        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_COLS) != null ) gameBL.MapCols = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_COLS));

        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_ROWSTEP) != null ) gameBL.movementToolbar_ROWSTEP = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_ROWSTEP));
        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_COLSTEP) != null ) gameBL.movementToolbar_COLSTEP = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_COLSTEP));
        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_TIMING) != null ) gameBL.setSystemTick(Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_TIMING)));

        // The static useAdvancedLogic flag is always reassigned: only "true" in any letter case
        // enables it, and a missing attribute disables it.
        String headerSetting="FALSE";
        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_USEADVANCEDLOGIC) != null ) {
            headerSetting = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_USEADVANCEDLOGIC).toUpperCase();
        }
        if( headerSetting.equals("TRUE") ) {
            SimpleUnit.useAdvancedLogic = true;
        } else {
            SimpleUnit.useAdvancedLogic = false;
        }
    }

    /**
     * Applies session options, mostly to static fields shared by every map and unit.
     */
    public static void xml2GameBL(Element elemXML,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL) {
        // realTimeMode defaults to "TRUE": "MIXED" turns on both real-time and mixed mode, "FALSE"
        // turns both off, and any other value, or none, gives real-time without mixed mode.
        String headerSetting="TRUE";
        String showGrid=null,showImageColorDominion=null,showImageColorUnitMovAvailable=null,usePanicDamage=null;

        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_REALTIMEMODE) != null ) headerSetting = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_REALTIMEMODE).toUpperCase();
        if( headerSetting.equals("MIXED") ) {
            SimpleGameSession.realtimeMode = true;
            SimpleGameSession.mixedMode = true;
        } else if( headerSetting.equals("FALSE") ) {
            SimpleGameSession.realtimeMode = false;
            SimpleGameSession.mixedMode = false;
        } else {
            SimpleGameSession.realtimeMode = true;
            SimpleGameSession.mixedMode = false;
        }

        // The out-of-supply logic is on only for "true" in any case, and the painter flag is set
        // to match so out-of-supply painting follows the same switch.
        headerSetting="FALSE";
        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_POWERSUPPLYLOGIC) != null ) headerSetting = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_POWERSUPPLYLOGIC).toUpperCase();
        if( headerSetting.equals("TRUE") ) {
            SimpleUnit.useOutOfSupplyLogic = true;
        } else {
            SimpleUnit.useOutOfSupplyLogic = false;
        }
        VideoGamePainter.PAINT_OUTOFSUPPLY = SimpleUnit.useOutOfSupplyLogic;

        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_SHOWGRID) != null ) showGrid = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_SHOWGRID).toUpperCase();
        // These display options can only be switched on here; a missing or false value leaves
        // whatever the map already had.
        if( showGrid != null && showGrid.equals("TRUE") ) gameSession.getMap().showGrid = true;

        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_SHOWIMAGECOLORDOMINION) != null ) showImageColorDominion = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_SHOWIMAGECOLORDOMINION).toUpperCase();
        if( showImageColorDominion != null && showImageColorDominion.equals("TRUE") ) gameSession.getMap().showImageColorDominion = true;

        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV) != null ) showImageColorUnitMovAvailable = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV).toUpperCase();
        // One attribute turns on two map flags: coloured movement cells and province-of lines.
        if( showImageColorUnitMovAvailable != null && showImageColorUnitMovAvailable.equals("TRUE") ) {
            gameSession.getMap().showImageColorUnitMovAvailable = true;
            gameSession.getMap().showLineForUnitProvinceOf = true;
        }

        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST) != null ) usePanicDamage = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST).toUpperCase();
        // The panic damage attribute is parsed as an integer; a non-numeric value throws
        // NumberFormatException.
        if( usePanicDamage != null ) SimpleUnit.PANIC_DAMAGEFORNEAREST = Integer.parseInt(usePanicDamage);

        if( SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_BACKGROUNDIMAGE) != null ) SimpleStrategyGameBL.backGroundImage = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_BACKGROUNDIMAGE);

        if( SimpleXMLElement.getAttribute(elemXML, SimpleVideoGameParser.XMLATTRIBUTE_EVENTBATTLESOUND) != null ) {
        }

        if( SimpleXMLElement.getAttribute(elemXML, SimpleVideoGameParser.XMLATTRIBUTE_FONT_MESSAGETXT) != null ) SimpleStrategyGameBL.SCREEN_FONT_ForMessageTxt = SimpleXMLElement.getAttributeValue(elemXML, SimpleVideoGameParser.XMLATTRIBUTE_FONT_MESSAGETXT);
        if( SimpleXMLElement.getAttribute(elemXML, SimpleVideoGameParser.XMLATTRIBUTE_FONT_MESSAGEANIM) != null ) SimpleStrategyGameBL.SCREEN_FONT_ForMessageAnim = SimpleXMLElement.getAttributeValue(elemXML, SimpleVideoGameParser.XMLATTRIBUTE_FONT_MESSAGEANIM);

    }

    /*********************************************************
     *
     * MAPCELLS
     *
     *********************************************************/

    public static void xml2MapCells(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean loadOnlyModels ) {
        List FirstLevelList = SimpleXMLElement.getChildren(elemXML);
        int editorIndex = 0;

        if( FirstLevelList != null ) {
            for (int i=0;i<FirstLevelList.size();i++) {
                if( loadOnlyModels && !((Element)FirstLevelList.get(i)).getNodeName().equals("MapCellModel") ) continue;

                Element mapCellElem = (Element)FirstLevelList.get(i);
                // Inheritance on XML object
                SimpleXMLParser.inheritanceonXmlObject(mapCellElem);
                if( DEBUG ) System.out.println(SimpleXMLParser.getXMLString(mapCellElem));

                String name = "";
                int category=0;

                int x=0, y=0;
                String fkImage = "";
                String fkAnim = "";
                // Accessibility defaults to "true"; only "false" in any case makes the cell
                // inaccessible at the end.
                String isAccessible = "true";
                int money = 0;
                int cost = 0;
                String player = null;
                String placeNeeds = null;
                boolean paintLabel = false;
                int[] rgbColors=null;
                int attackAddedPoints=0,defendAddedPoints=0;
                int attackRangeAddedPoints=0,moveVelocityAddedPoints=0;



                // parsing
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLTAG_ATTRIBUTE_NAME) != null ) name = SimpleXMLElement.getAttributeValue(mapCellElem, XMLTAG_ATTRIBUTE_NAME);
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_POSX) != null ) x = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_POSX));
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_POSY) != null ) y = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_POSY));
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_CATEGORY) != null ) category = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_CATEGORY));
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_FKIMAGE) != null ) fkImage = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_FKIMAGE);
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_FKANIM) != null ) fkAnim = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_FKANIM);

                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_ISACCESSIBLE) != null ) isAccessible = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_ISACCESSIBLE).toUpperCase();
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_MONEY) != null ) money = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_MONEY));
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_COST) != null ) cost = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_COST));

                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_ATTACKADDEDPOINTS) != null ) attackAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_ATTACKADDEDPOINTS));
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_DEFENDADDEDPOINTS) != null ) defendAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_DEFENDADDEDPOINTS));
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ) != null ) attackRangeAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ));
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_MOVEVELOCITYADDEDPOINTS) != null ) moveVelocityAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_MOVEVELOCITYADDEDPOINTS));

                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_PLAYER) != null ) player = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_PLAYER);
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_PLACENEEDS) != null ) placeNeeds = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_PLACENEEDS);
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_PAINTLABEL) != null ) paintLabel = (SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_PAINTLABEL).toUpperCase()).equals("TRUE");
                // rgbColor is a comma-separated list of integers, e.g. "10,20,30" gives
                // [10,20,30]; a blank value leaves rgbColors null.
                if( SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_RGBCOLOR) != null ) {
                    String rgbColor = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_RGBCOLOR);
                    if( !rgbColor.trim().equals("") ) {
                        String[] rgbColorsStr = AutomaticTextParser.split(rgbColor,",");
                        rgbColors = new int[rgbColorsStr.length];
                        for (int j=0;j<rgbColorsStr.length;j++) {
                            rgbColors[j] = Integer.parseInt(rgbColorsStr[j]);
                        }
                    }
                }

                SimpleMapCell mc;
                if( mapCellElem.getNodeName().equals("MapCellModel") ) {
                    // A model in the default category is disabled in the editor, and a model with
                    // colours is registered with the editor map through addRgbColorMapCellModel.
                    mc = SimpleStrategyGameBL.editorMap.getLoc(0,editorIndex);
                    if( category == SimpleMapCell.CATEGORY_DEFAULTLOC ) mc.enabled = false;
                    mc.setCategoryDesc(name);
                    if( rgbColors != null ) SimpleStrategyGameBL.editorMap.addRgbColorMapCellModel(mc);
                    editorIndex++;
                } else {
                    // Concrete cells are not created; the cell at (x,y) must already exist on the
                    // current map.
                    mc = (SimpleMapCell)SimpleStrategyGameBL.gameSession.getMap().getLoc(x,y);
                    // CATEGORY VALORIZATION
                    if( SimpleXMLElement.getAttribute(mapCellElem, SimpleXMLParser.TAG_XML_EXTENDS ) != null ) {
                        mc.setCategoryDesc( SimpleXMLElement.getAttributeValue(mapCellElem, SimpleXMLParser.TAG_XML_EXTENDS) );
                     }
                }

                // make building
                if( mapCellElem.getNodeName().equals("Building") ) {
                    SimpleMap buildingModel = (SimpleMap)gameSession.getMap().retrieveFromName(mc.getCategoryDesc());
                    if( buildingModel != null ) SimpleMap.buildMapRegion(gameSession.getMap(),mc,buildingModel,null);
                } else {
                    mc.setCategory(category);
                    if( mapCellElem.getNodeName().equals("MapCellModel") ) {
                        mc.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                    } else {
                        // A concrete cell gets a new image only when its category is neither
                        // default nor power, its tile did not come from a building model, and
                        // fkImage is not empty.
                        if( mc.getCategory() != SimpleMapCell.CATEGORY_DEFAULTLOC
                            && mc.getCategory() != SimpleMapCell.CATEGORY_POWERLOC
                            && !mc.imageTileFromMapXML_SimpleMapCellBuildingModel
                            && !fkImage.equals("")
                        ) {
                            // When the cell's tile comes from the cached image directory, the
                            // cached tile is loaded first, e.g. cell (4,7) loads
                            // <dir>/CELL_4_7.png, and both cache flags are then cleared.
                            if( mc.imageTileFromMapImageCachedDir_ImageLocal ) {
                                String mapImagesDir = gameSession.getMap().getBackGroundDirStr();
                                Drawable imageCached = Viewer.getImage(mapImagesDir+"/CELL_"+mc.getRow()+"_"+mc.getCol()+".png");
                                mc.setImage(imageCached);
                            }
                            mc.imageTileFromMapImageCachedDir_ImageLocal = false;
                            mc.imageTileFromMapImageCachedDir_ImageLocal_TOLOAD = false;
                            // A strategic cell that already has an image gets fkImage combined
                            // with it through Viewer.drawImageOnImage at GRANULARITY_MAP size;
                            // other cells simply take the fkImage image.
                            if( mc.getImage() != null && mc.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC ) {
                                Drawable bufImage = (Drawable)mc.getImage();
                                mc.setImage(Viewer.drawImageOnImage(
                                        SimpleStrategyGameBL.retrieveGuiImage(fkImage),bufImage,SimpleStrategyGameBL.gameSession.getMap().GRANULARITY_MAP, SimpleStrategyGameBL.gameSession.getMap().GRANULARITY_MAP
                                ));
                            } else {
                                mc.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                            }


                            mc.imageStr = fkImage;
                        }
                        if( !fkAnim.equals("") ) {
                            mc.setImageAnimation(SimpleStrategyGameBL.retrieveGuiImageArray(fkAnim));
                            mc.imageAnimationStr = fkAnim;
                        }
                        if( rgbColors != null ) {
                            mc.setRgbColors(rgbColors);
                        }
                    }
                }
                // Set for every element handled, models and buildings included.
                mc.imageTileFromMapXML_SimpleMapCellModel = true;

                // set the value
                if( !mc.getName().equals(name) ) mc.setName(name);
                // The category is assigned again here so Building entries, which skip the
                // assignment above, also get the parsed category.
                mc.setCategory(category);

                mc.setMoney(money);
                mc.setCost(cost);
                mc.setPlaceNeeds(placeNeeds);
                mc.setPaintLabel(paintLabel);
                mc.setAttackAddedPoints(attackAddedPoints);
                mc.setDefendAddedPoints(defendAddedPoints);
                mc.setAttackRangeQAddedPoints(attackRangeAddedPoints);
                mc.setMoveVelocityAddedPoints(moveVelocityAddedPoints);

                // An owned strategic cell gives its image to the player the first time that player
                // has none; an unowned strategic cell sets the shared no-player image, likewise
                // only once while it is null.
                Object playerObj = gameSession.getMap().retrieveFromName(player);

                if( playerObj != null ) {
                    Player playerCasted = (Player)playerObj;
                    mc.setPlayerOwnerOfTheCell(playerCasted);
                    if( mc.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC
                        && playerCasted.getImageStrategicLoc() == null
                    ) {
                        playerCasted.setImageStrategicLoc(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                    }
                } else {
                    if( mc.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC
                        && Player.imageStrategicNoPlayerLoc == null
                    ) {
                        Player.imageStrategicNoPlayerLoc = SimpleStrategyGameBL.retrieveGuiImage(fkImage);
                    }
                }
                if( isAccessible.equals("FALSE") ) {
                    mc.setAccessible(false);
                } else {
                    mc.setAccessible(true);
                }

            }
        }

    }
    /**
     * A cell whose category description names a registered building model (a SimpleMap) is written
     * as a Building, any other cell as a MapCell, which matches the two branches in xml2MapCells.
     */
    public static String mapCells2xml(Vector mapCells,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean gameSessionData) {
        String res = "";
        if( mapCells == null ) return res;

        for (int i=0;i<mapCells.size();i++) {
            SimpleMapCell cell = (SimpleMapCell)mapCells.get(i);
            Object model = gameSession.getMap().retrieveFromName(cell.getCategoryDesc());
            if( model != null && SimpleMap.class.isInstance(model) ) {
                res += building2xml(cell,(SimpleMap)model,gameSession,gameBL,gameSessionData);
            } else {
                res += mapCell2xml(cell,gameSession,gameBL,gameSessionData);
            }
        }

        return res;
    }
    /**
     * Population and propertyOf are written only with session data; the category is always written
     * as fkCategory, and extends is added when the category description is not the default.
     */
    public static String mapCell2xml(SimpleMapCell cell,SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean gameSessionData) {
        String res = "";
        res += "<MapCell";
        res += " name=\""+cell.getName()+"\"";
        res += " row=\""+cell.getRow()+"\"";
        res += " col=\""+cell.getCol()+"\"";
        if( cell.getPlayerOwnerOfTheCell() != null ) res += " player=\""+cell.getPlayerOwnerOfTheCell()+"\"";

        if( gameSessionData ) {
            if( cell.propertyOf != null ) res += " "+XMLATTRIBUTE_PROPERTYOF+"=\""+cell.propertyOf+"\"";
            res += " "+XMLATTRIBUTE_POPULATION+"=\""+cell.getPopulation()+"\"";
        }
        res += " "+XMLATTRIBUTE_CATEGORY+"=\""+cell.getCategory()+"\"";
        if( !cell.getCategoryDesc().equals(SimpleMapCell.STR_CATEGORY_DEFAULT) ) {
            res += " "+SimpleXMLParser.TAG_XML_EXTENDS+"=\""+cell.getCategoryDesc()+"\"";
        }
        res += ">";

        res += "</MapCell>\n";

        return res;
    }

    /**
     * Unlike mapCell2xml no fkCategory is written; the extends attribute carries the model name,
     * which xml2MapCells uses to find the building model again.
     */
    public static String building2xml(SimpleMapCell cell,SimpleMap model, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean gameSessionData) {
        String res = "";
        res += "<Building";
        res += " name=\""+cell.getName()+"\"";
        res += " row=\""+cell.getRow()+"\"";
        res += " col=\""+cell.getCol()+"\"";
        if( cell.getPlayerOwnerOfTheCell() != null ) res += " player=\""+cell.getPlayerOwnerOfTheCell()+"\"";

        if( gameSessionData ) {
            if( cell.propertyOf != null ) res += " "+XMLATTRIBUTE_PROPERTYOF+"=\""+cell.propertyOf+"\"";
            res += " "+SimpleVideoGameParser.XMLATTRIBUTE_POPULATION+"=\""+cell.getPopulation()+"\"";
        }
        if( !cell.getCategoryDesc().equals(SimpleMapCell.STR_CATEGORY_DEFAULT) ) {
            res += " "+SimpleXMLParser.TAG_XML_EXTENDS+"=\""+cell.getCategoryDesc()+"\"";
        }
        res += ">";

        res += "</Building>\n";

        return res;
    }

    /*********************************************************
     *
     * EVOLUTION MODELS
     *
     *********************************************************/
    public static void xml2EvolutionModels( Element rootXMLElement, SimpleGameSession gameSession ) {
        if( rootXMLElement != null ) {
            Element elemDefinitionXML = (Element)SimpleXMLElement.getChild(rootXMLElement,"Definition");

            if( ApplicationBusinessLogic.DEBUG ) debugPrint("SimpleVideoGameParser","VideoGameBL::xml2EvolutionModels");

            Element elemXML = (Element)SimpleXMLElement.getChild(elemDefinitionXML,"unitEvolutionModels");
            if( elemXML != null ) {

                List FirstLevelList = SimpleXMLElement.getChildren(elemXML);
                Vector res = new Vector(FirstLevelList.size());

                if( FirstLevelList != null ) {
                    SimpleUnit.categoryEvolutionLifeDaysThereshold = new long[FirstLevelList.size()];
                    SimpleUnit.categoryEvolutionAction = new String[FirstLevelList.size()];
                    SimpleUnit.categoryEvolutionLoop = new boolean[FirstLevelList.size()];
                    for( int k=0; k<FirstLevelList.size();k++ ) {
                        Element stringElem = (Element)FirstLevelList.get(k);
                        if( DEBUG ) System.out.println(SimpleXMLParser.getXMLString(stringElem));
                        if( SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_CONDITION) != null ) {
                            // The condition is parsed as an int and stored in the long threshold
                            // array; without it the threshold is 0.
                            SimpleUnit.categoryEvolutionLifeDaysThereshold[k] = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_CONDITION));
                        } else {
                            SimpleUnit.categoryEvolutionLifeDaysThereshold[k] = 0;
                        }
                        // Loop is true only for "true" in any letter case.
                        if( SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_LOOP) != null
                                && SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_LOOP).toUpperCase().equals("TRUE") ) {
                                SimpleUnit.categoryEvolutionLoop[k] = true;
                        } else {
                            SimpleUnit.categoryEvolutionLoop[k] = false;
                        }
                        // The action is the element's trimmed text.
                        SimpleUnit.categoryEvolutionAction[k] = SimpleXMLElement.getText(stringElem).trim();
                    }
                }
            }

            elemXML = (Element)SimpleXMLElement.getChild(elemDefinitionXML,"MapCellEvolutionModels");
            if( elemXML != null ) {
                List FirstLevelList = SimpleXMLElement.getChildren(elemXML);
                Vector res = new Vector(FirstLevelList.size());

                if( FirstLevelList != null ) {
                    SimpleMapCell.categoryEvolutionLifeDaysThereshold = new long[FirstLevelList.size()];
                    SimpleMapCell.categoryEvolutionAction = new String[FirstLevelList.size()];
                    SimpleMapCell.categoryEvolutionLoop = new boolean[FirstLevelList.size()];
                    for( int k=0; k<FirstLevelList.size();k++ ) {
                        Element stringElem = (Element)FirstLevelList.get(k);
                        if( SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_CONDITION) != null ) {
                            SimpleMapCell.categoryEvolutionLifeDaysThereshold[k] = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_CONDITION));
                        } else {
                            SimpleMapCell.categoryEvolutionLifeDaysThereshold[k] = 0;
                        }
                        if( SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_LOOP) != null
                                && SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_LOOP).toUpperCase().equals("TRUE") ) {
                                SimpleMapCell.categoryEvolutionLoop[k] = true;
                        } else {
                            SimpleMapCell.categoryEvolutionLoop[k] = false;
                        }
                        SimpleMapCell.categoryEvolutionAction[k] = SimpleXMLElement.getText(stringElem).trim();
                    }
                }
            }

        }

    }

    /*********************************************************
     *
     * BUILDING MODELS
     *
     *********************************************************/
    public static Vector xml2BuildingModels( Element guiElem, SimpleStrategyGameBL gameBL ) {
        int editorIndex = 0;

        if( ApplicationBusinessLogic.DEBUG ) debugPrint("SimpleVideoGameParser","VideoGameBL::storeBuildingModelsInLocalTables");

        List FirstLevelList = SimpleXMLElement.getChildren(guiElem);
        Vector res = new Vector(FirstLevelList.size());

        if( FirstLevelList != null ) {
            for( int k=0; k<FirstLevelList.size();k++ ) {
                Element stringElem = (Element)FirstLevelList.get(k);
                String modelName = SimpleXMLElement.getAttributeValue(stringElem, "name");
                SimpleMap data = xml2BuildingModel(stringElem,gameBL,editorIndex);

                if( data != null ) {
                    SimpleStrategyGameBL.gameSession.getMap().storeByName(modelName,data);
                    res.add(data);
                }

                // editorIndex advances for every BuildingModel element, even when its model came
                // back null, so each one keeps its own editor column.
                if( stringElem.getNodeName().equals("BuildingModel") ) editorIndex++;
            }
        }
        return res;
    }

    /**
     * Builds a SimpleMap whose size is the tile grid of the cut fkImage: imageArray.length rows by
     * imageArray[0].length columns. The element's text is split into lines on "\n" and entries on
     * "."; each entry names an attribute of this element whose value is a cell model name, and
     * that model's attributes, images excepted, are copied into the matching cell. For example
     * text "a.b" with a="Wall" gives cell (0,0) the attributes of the registered model Wall.
     */
    private static SimpleMap xml2BuildingModel(Element stringElem,  SimpleStrategyGameBL gameBL, int editorIndex) {
        String fkImage = "";
        int money = 0;
        int cost = 0;
        int category=0;

        if( SimpleVideoGameParser.DEBUG ) System.out.println("xml2BuildingModel:\n"+SimpleXMLParser.getXMLString(stringElem));

        String modelName = SimpleXMLElement.getAttributeValue(stringElem, "name");
        String placeNeeds = null;
        if( SimpleXMLElement.getAttribute(stringElem, SimpleVideoGameParser.XMLATTRIBUTE_MONEY) != null ) money = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, SimpleVideoGameParser.XMLATTRIBUTE_MONEY));
        if( SimpleXMLElement.getAttribute(stringElem, SimpleVideoGameParser.XMLATTRIBUTE_COST) != null ) cost = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, SimpleVideoGameParser.XMLATTRIBUTE_COST));
        if( SimpleXMLElement.getAttribute(stringElem, SimpleVideoGameParser.XMLATTRIBUTE_PLACENEEDS) != null ) placeNeeds = SimpleXMLElement.getAttributeValue(stringElem, SimpleVideoGameParser.XMLATTRIBUTE_PLACENEEDS);
        if( SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_FKIMAGE) != null ) fkImage = SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_FKIMAGE);
        if( SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_CATEGORY) != null ) category = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_CATEGORY));

        String[][] strArray = AutomaticTextParser.split2D(SimpleXMLElement.getText(stringElem),"\n",".");

        Object[][] imageArray = SimpleStrategyGameBL.retrieveGuiImageArray2D(fkImage);
        if( SimpleVideoGameParser.DEBUG ) debugPrint("SimpleVideoGameParser:xml2BuildingModel","Looking for "+fkImage+"[][] stored in hashtable.");
        // When no tile array is cached under fkImage, the image is loaded and cut into tiles of
        // GRANULARITY_MAP by GRANULARITY_MAP. The tiles are cached under the same key, so later
        // models that use the same fkImage reuse them. fkImage must resolve to a loadable image,
        // otherwise no model is built and null is returned.
        if( imageArray == null ) {
            String fkImagePath = SimpleStrategyGameBL.retrieveGuiImagePath(fkImage);
            Drawable fkImageIMG = Viewer.getImage(fkImagePath);
            if( fkImageIMG != null ) {
                imageArray = Viewer.divideImage(fkImageIMG,gameBL.GRANULARITY_MAP,gameBL.GRANULARITY_MAP);
                SimpleStrategyGameBL.storeObjInLocalTables(imageArray,fkImage);
                if( SimpleVideoGameParser.DEBUG ) System.out.println(fkImage+" stored in hashtable.");
            }
        } else {
            if( SimpleVideoGameParser.DEBUG ) System.out.println(fkImage+" found in hashtable.");
        }
        if( imageArray == null ) return null;

        // Every cell receives its tile even where the text grid has no entry for it.
        SimpleMap buildingModel = new SimpleMap(imageArray.length,imageArray[0].length);
        buildingModel.setName(modelName);
        buildingModel.setCost(cost);
        buildingModel.setMoney(money);
        buildingModel.setPlaceNeeds(placeNeeds);
        for (int i=0;i<imageArray.length;i++) {
            for (int j=0;j<imageArray[i].length;j++) {
                // The text grid may be smaller than the tile grid, so positions outside it get
                // only their tile.
                if( strArray != null && i < strArray.length && j<strArray[i].length ) {
                    // the text grid holds attribute names whose values are cell model names
                    String cellModelName = stringElem.getAttribute(strArray[i][j]);

                    SimpleMapCell cellModelObj = (SimpleMapCell)SimpleStrategyGameBL.gameSession.getMap().retrieveFromName(cellModelName);
                    if( cellModelObj != null ) {
                        buildingModel.getLoc(i,j).copyAttributesFrom_SkipImages(cellModelObj);
                    }
                }

                buildingModel.getLoc(i,j).setImage(imageArray[i][j]);
            }
        }
        // The centre cell carries the model's own cost, money, needs and category, e.g. a 3 by 4
        // model uses cell (1,2), and its category description is the model name.
        int rowOffset = buildingModel.getRowCount()/2;
        int colOffset = buildingModel.getColCount()/2;
        SimpleMapCell modelCenterCell = buildingModel.getLoc(rowOffset, colOffset);
        modelCenterCell.setCost(cost);
        modelCenterCell.setMoney(money);
        modelCenterCell.setPlaceNeeds(placeNeeds);
        modelCenterCell.setCategory(category);
        modelCenterCell.setCategoryDesc(modelName);
        // BuildingModel elements also fill their editor slot, named with an "_editor" suffix; its
        // image key is the part of fkImage before the first "[", so "house[1]" looks up "house",
        // and a key without "[" sets no image.
        if( stringElem.getNodeName().equals("BuildingModel") ) {
            SimpleMapCell mc = gameBL.editorMapBuildings.getLoc(0,editorIndex);
            mc.setName(modelName+"_editor");

            mc.setCategory(category);

            mc.setCategoryDesc(modelName);
            if( fkImage.indexOf("[") != -1 ) mc.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage.substring(0,fkImage.indexOf("["))));
        }

        return buildingModel;
    }

    /**************************************************************************
     *
     * ALL
     *
     **************************************************************************/
    public static String all2xml(SimpleGameSession gameSession, SimpleStrategyGameBL gameBL
        ,boolean gameSessionData,boolean fullMapCellDefinition) {
        String res = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        res += "<Content name=\""+gameSession.getMap().getName()+"\" "+XMLATTRIBUTE_STARTDATE+"=\""+gameSession.getDateDB2format()+"\" ";
        if( gameBL.gameMap.getBackGroundDirStr() != null ) res += XMLATTRIBUTE_BACKGROUNDDIR+"=\""+gameBL.gameMap.getBackGroundDirStr()+"\" ";
        if( gameBL.gameMap.getBackGroundImageStr() != null ) res += XMLATTRIBUTE_BACKGROUNDIMAGE+"=\""+gameBL.gameMap.getBackGroundImageStr()+"\" ";
        res += XMLATTRIBUTE_ACTUALSCREENROW+"=\""+gameBL.actualMapScreenRow+"\" "+XMLATTRIBUTE_ACTUALSCREENCOL+"=\""+gameBL.actualMapScreenCol+"\" ";
        // Net game takes precedence over hot seat, and hot seat over demo; when none is set the
        // gameMode attribute is omitted, and the reader then clears all three flags.
        if( gameSession.isNetGame() ) {
            res += XMLATTRIBUTE_GAMEMODE + "=\"NETGAMEMODE\" ";
        } else if( gameSession.hotseatMode ) {
            res += XMLATTRIBUTE_GAMEMODE + "=\"HOTSEATMODE\" ";
        } else if( gameSession.demoMode ) {
            res += XMLATTRIBUTE_GAMEMODE + "=\"DEMOMODE\" ";
        }
        res += XMLATTRIBUTE_GAMETURN+"=\""+gameSession.turnNumber+"\" ";
        res += ">\n\n";
        // The map description is included only for a full map cell definition.
        if( fullMapCellDefinition ) {
            res += "<MapDescription>"+gameSession.getMap().getMapDescriptionTxt()+"</MapDescription>\n";
        }
        res += "<Players>\n"+players2xml(gameSession.getPlayers(),gameSession,gameBL,gameSessionData)+"</Players>\n\n";
        res += "<MapCells>\n";
        // Without a background image and with a full definition, every cell extending a model is
        // written; otherwise only cells whose category is not the default, since with a background
        // image the loader rebuilds cells from that image before applying the MapCells entries.
        if( gameBL.gameMap.getBackGroundImageStr() == null && fullMapCellDefinition ) {
            res += mapCells2xml(gameSession.getMap().getCellsExtendingModel(),gameSession,gameBL,gameSessionData);
        } else {
            res += mapCells2xml(gameSession.getMap().getCellsWithNoDefaultCategory(),gameSession,gameBL,gameSessionData);
        }
        res += "</MapCells>\n\n";
        // units2xml writes only units that are still alive, while every object is written.
        res += "<Units>\n"+units2xml(gameSession.getMap().getUnits(),gameSession,gameBL,gameSessionData)+"</Units>\n\n";
        res += "<Objects>\n"+objects2xml(gameSession.getMap().getObjects(),gameSession,gameBL,gameSessionData)+"</Objects>\n\n";
        res += "</Content>";
        return res;
    }



	/*********************************************************
	 *
	 * DEBUGGING
	 *
	 *********************************************************/
   public static void debugPrint(String name,String description) {
    if( SimpleVideoGameParser.DEBUG )System.out.println(name+":"+description);
   }

}
