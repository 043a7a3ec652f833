/*
 * Simulates one unit on a grid map: it ages, takes damage, heals, carries items and money, scans
 * its surroundings, picks enemies and positions, moves and fights, and can feed an AIAgent and a
 * second logic module at fixed hook points. Each tick giveLife runs collection, the look-around
 * scan, agent thinking, following, movement, attack and category evolution in that order, and each
 * stage reads flags and targets written by the stages before it. closeDayTurn refills move points
 * and attack attempts and clears the lifeDayLastTick flags those stages set, while nextDay applies
 * once-a-day suffering and healing. Static fields are tuning values, display switches and
 * per-category tables shared by all units. Links to other units are stored as names in PARSERID
 * fields and turned into references by updateFromParser, and ranges and distances are compared as
 * squared values.
 */
package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;
import GalvoTia.Stato;

import PelveTec.UniqueIdGenerator;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

/**
 * Inherits from SimpleSprite the location, owner, direction, target cell, home cell and path
 * fields (loc, fkTargetLoc, fkHomeLoc, pathActive and others) that this class reads and writes but
 * does not declare.
 */
public class SimpleUnit extends SimpleSprite {

    //not-persistent object variables (could be dropped from Database saving action)
    public AIAgent brainAI;
    /**
     * Each row is flattened into one comma-joined string by toStringDescriptionHeader when
     * toStringEnable_gameRawData is set.
     */
    public String[][] gameRawData; //eg: {{"Attribute1","domstic","15"},{"Skill","driving","80"}}
    
    //PERSISTENT variables - static -----------------
    public static boolean useOutOfSupplyLogic=false;
    //PERSISTENT variables - static-logic parameters -----------------
    protected static int DAYSOFIDLE_BEFORERETURNINGHOME = 30;
    /**
     * While a unit has been busy for fewer look-around calls than this and its alarm is below
     * MEDIUM, actionLookAround does only the cheaper short-range scan, keeping its current target
     * and destination.
     */
    protected static int DAYSOFBUSY_BEFORELOOKAROUND = 5;
    /**
     * Ring number within which a scanned enemy can be picked as a new target; an enemy king is
     * eligible at any scanned ring. The same ring bounds which allies this unit asks for help.
     */
    protected static int MINIMUM_LOOKAROUND_ATTACK_DISTANCE = 8; //+Q (very aggressive)
    /**
     * Bonus cells and strategic cities farther than this ring are not considered as positions to
     * move to.
     */
    protected static int MINIMUM_LOOKAROUND_ADDEDPOINTLOC_DISTANCE = 5; //+Q
    /**
     * updateAlarmLevel maps lifePoints at or below this value to HIGH, and at or below
     * MEDIUM_LIFEPOINTS_ALARM to MEDIUM.
     */
    protected static int MINIMUM_LIFEPOINTS_ALARM = 5;
    protected static int MEDIUM_LIFEPOINTS_ALARM = 9;
    /**
     * Experience rises by one per kill in actionAttack up to this cap, and it is added to both
     * attack and defense points.
     */
    protected static int MAX_EXPERIENCE = 3;
    //damage spread by panic to the nearest friend units of a heavily damaged unit
    protected static int PANIC_DAMAGEFORNEAREST = 0;
    /**
     * When true, each action stage also calls the matching static hook in SimpleUnitAdvancedLogic
     * after its own work.
     */
    public static boolean useAdvancedLogic = false;
    /**
     * The four severity values double as indexes into ALARM_LEVEL and are compared with < and >=,
     * so they must stay consecutive from zero in ascending order.
     */
    public static int SEVERITY_VERYLOW = 0;
    public static int SEVERITY_LOW = 1;
    public static int SEVERITY_MEDIUM = 2;
    public static int SEVERITY_HIGH = 3;
    /**
     * Text for each severity, read as ALARM_LEVEL[alarmLevel] in the debug description.
     */
    private static String ALARM_LEVEL[]={"VERYLOW","LOW","MEDIUM","HIGH"};
    
    public static int FIREUNIT_ATTACKPOINTS_LIGHT = 5;
    public static int FIREUNIT_ATTACKPOINTS_MEDIUM = 10;
    public static int FIREUNIT_ATTACKPOINTS_HEAVY = 15;
    //cannon range 7+Q can hit without considering obstacles
    public static int FIREUNIT_ATTACKDONOTCONSIDEROBSTACLES_RANGEQ = 49;
    //distanceQ of adjacent cells
    public static int DISTANCEQ_ADJACENTCELLS = 2;
    
    //PERSISTENT variables - static-LOOKS --------------------------
    public static Object unit_dead = null;
    public static Object unit_damaged = null;
    public static Object unit_experience_star1 = null;
    public static Object unit_experience_star2 = null;
    public static Object unit_experience_star3 = null;
    public static Object unit_generalFlag= null;
    public static Object unit_justwonded= null;
    public static Object unit_healing= null;
    public static Object unit_prehealing= null;
    public static Object unit_smallIcon= null;
    public static Object unit_panic= null;
    public static Object unit_flankAttack= null;
    public static Object unit_outOfSupply = null;
    public static Object unit_selectionCursor = null; //multiple selection of units
    public static Object[] unit_selectionCursorAnim = null; //blinking selection cursor anim
    /**
     * Each toStringEnable flag switches one line or block of toStringDescriptionHeader on or off
     * for all units at once.
     */
    public static boolean toStringEnable_Name = true;
    public static boolean toStringEnable_loc = true;
    public static boolean toStringEnable_lifePoints = true;
    public static boolean toStringEnable_attackPoints = true;
    public static boolean toStringEnable_defendPoints = true;
    public static boolean toStringEnable_attackRangeQ = true;
    public static boolean toStringEnable_experience = true;
    public static boolean toStringEnable_movePoints = true;
    public static boolean toStringEnable_attackAttempts = true;
    public static boolean toStringEnable_gamePoints = true;
    public static boolean toStringEnable_unitRelated = true; //isHealing,isSuffering,followUnit,isOutOfSupply,attackUnit
    public static boolean toStringEnable_playerOwnerRelated = true;    
    public static boolean toStringEnable_gameRawData = true;
    
    //PERSISTENT variables - static-CATEGORY specific---------------------
    public static int CATEGORY_KING = 0;
    public static int CATEGORY_GENERAL = 8;

    /**
     * Three parallel tables indexed by a unit's category in changeCategory: the lifeDays value
     * that triggers evolution, the action command to run, and whether lifeDays restarts at zero so
     * the evolution can repeat. Once categoryEvolutionAction is set, the other two need an entry
     * for each category that has an action.
     */
    public static long categoryEvolutionLifeDaysThereshold[] = null;
    public static String categoryEvolutionAction[] = null;
    public static boolean categoryEvolutionLoop[] = null;
    /**
     * Task names are matched with startsWith, both in execActionCmd and against the labels of
     * queued operators. Since GO_TO is a prefix of GO_TO_HOME and GO_TO_FREE_AREA, and DROP of
     * DROP_ALL, tests for the longer names must come first.
     */
    public static String TASK_GO_TO = "GO_TO";
    public static String TASK_GO_TO_HOME ="GO_TO_HOME";
    public static String TASK_FOLLOW = "FOLLOW";
    public static String TASK_ATTACK = "ATTACK";
    public static String TASK_BUILD = "BUILD";
    public static String TASK_BECOME = "BECOME";
    public static String TASK_GENERATE = "GENERATE";
    public static String TASK_GO_TO_FREE_AREA = "GO_TO_FREE_AREA";
    public static String TASK_GIVE = "GIVE";
    public static String TASK_DROP = "DROP";
    public static String TASK_DROP_ALL = "DROP_ALL";

    //PERSISTENT-db variables (set by config setter methods or in save() method)----
    protected int lifePointsDefault = 5;
    /**
     * While this is zero setUnitToAttack ignores every target, so attack points must be set before
     * any target is assigned, including the one restored by updateFromParser.
     */
    protected int attackPoints = 0;
    /**
     * Squared attack range; setAttackRangeQ also stores its integer square root in attackRange so
     * the two stay consistent. Example: a value of 10 gives attackRange 3.
     */
    protected int attackRangeQ = 0;
    protected int attackRange = 0;
    protected int defendPoints = 0;
    /**
     * Number of rings a long-range scan covers around the unit, raised on cells with a range
     * bonus.
     */
    protected int lookAroundDistance = 2; //single +distance from location
    /**
     * Value moveDistancePoints is refilled to in closeDayTurn before the cell, damage, supply and
     * wind adjustments.
     */
    protected int moveDistancePointsDefault = 1;
    protected int attackAttemptsDefault = 1;
    /**
     * Money the unit carries; collecting or dropping it also adjusts the owner's total by the same
     * amount.
     */
    protected int money = 0;
    protected int cost = 0;
    protected String placeNeeds = null;
    /**
     * Current health; setLifePoints calls die once it reaches zero or less, and actionAttack
     * restores it to lifePointsDefault after a kill.
     */
    protected int lifePoints = 5;

    /**
     * Remaining steps for this turn: a successful step or a position swap costs one, and any
     * attack by the unit sets it to zero.
     */
    protected int moveDistancePoints = 1;
    protected int attackAttempts = 1;
    protected int gamePoints = 0;
    /**
     * Days lived, incremented by nextDay and compared for exact equality with the category
     * threshold in changeCategory.
     */
    protected long lifeDays = 0;
    protected int experience = 0;
    /**
     * busyDays and idleDays are counted per actionLookAround call; each run of one resets the
     * other.
     */
    protected long busyDays = 0;
    protected long idleDays = 0;

    //NON-PERSISTENT (Player Dynamic values)
    protected Vector aroundUnits = new Vector(10);
    protected Vector aroundNamedCells = new Vector(10);  //strategic city and more
    protected Vector aroundObjects = new Vector(10);
    /**
     * The lifeDayLastTick flags and counters record what happened since the last closeDayTurn,
     * which resets all of them; nextDay uses two of them to allow suffering and healing at most
     * once per period.
     */
    public boolean lifeDayLastTick_hasAttacked = false;
    public boolean lifeDayLastTick_hasBeenDamaged = false;
    public int lifeDayLastTick_hasBeenDamagedPoints = 0;
    public int lifeDayLastTick_hasInflictedDamagedPoints = 0;
    public boolean lifeDayLastTick_hasChangedObjBag = false; //some object has been added or removed
    public boolean lifeDayLastTick_hasSuffered = false;
    public boolean lifeDayLastTick_hasBeenHealed = false;
    public boolean lifeDayLastTick_isPanic = false;
    public boolean lifeDayLastTick_hasBeenFlankAttacked = false;
    /**
     * Holds SimpleUnitObject items whose attack and defense bonuses are added in getAttackPoints
     * and getDefendPoints.
     */
    public Vector objectBag = new Vector(5); //unit inventory SimpleUnitObjects
    //order of following and attack units can not be done on saving deeply static object variables
    protected SimpleUnit fkUnitToFollow = null;
    /**
     * Row and column offset from the followed unit's cell that actionFollowUnit aims for; with
     * both zero the unit just stays next to the leader.
     */
    protected int fkUnitToFollowRowOffset = 0;
    protected int fkUnitToFollowColOffset = 0;
    protected SimpleUnit fkUnitToAttack = null;
    /**
     * lastAttackedUnit is set on each attack made in range; lastAttackedByUnit is set by
     * isAttackedBy and consumed by actionLookAround to strike back.
     */
    protected SimpleUnit lastAttackedUnit = null;
    protected SimpleUnit lastAttackedByUnit = null; //used by AI
    /**
     * Recomputed with map.getLinearPath when absent or when its first or last cell no longer
     * matches the unit's cell and nearSupplyLoc.
     */
    protected SimpleMapCell[] pathToSupplyLoc = null; //movable cells path to closest logistic cell
    /**
     * Bonus cell chosen by the latest scan, possibly the unit's own cell; actionLookAround may
     * send the unit there before fighting.
     */
    public SimpleMapCell nearAddedPointLoc = null;

    public boolean isSuffering = false;
    public boolean isNearFriendCity = false;
    public boolean isNearEnemyUnit = false;
    public boolean isNearAddedPointLoc = false;
    public boolean isInAddedPointLoc = false;
    /**
     * Starts at 1 on each long-range scan because the unit counts itself, so a unit with no allies
     * around facing one enemy compares 1 against 1.
     */
    protected int howManyNearFriends = 0;
    protected int howManyNearEnemies = 0;
    /**
     * Set false as soon as any other living unit is seen in a scanned ring.
     */
    protected boolean isAlone = true;
    public boolean isOutOfSupply = false;
    public SimpleMapCell nearSupplyLoc=null;
    /**
     * One of the SEVERITY values, recomputed by updateAlarmLevel from lifePoints.
     */
    protected int alarmLevel = SEVERITY_VERYLOW;
    /**
     * Holds Operatore items; applyFirstToDoListOperator removes the head once the action whose
     * name prefixes its label completes.
     */
    public Vector operatorsToDoList= new Vector(); //NON BEAN - list of operators to apply in the next turn          
    //multipurpose status bytes used by the advanced logic
    public byte[] advancedLogicStatus = new byte[10];
    
    //--------------------------------------
    //Loading of unitPointers using PARSERID (we use string because in parser all is going to be a String)
    //--------------------------------------        
    protected String PARSERID_fkUnitToFollow = null;
    /**
     * Names of linked units and cells read from saved data; updateFromParser looks each one up
     * with map.retrieveFromName.
     */
    protected String PARSERID_fkUnitToAttack = null;
    protected String PARSERID_dressOnMapCell = null;
    protected String PARSERID_lastAttackedUnit = null;
    protected String PARSERID_lastAttackedByUnit = null;
    protected String PARSERID_nearSupplyLoc = null;

    /**
     * Does none of the map, owner or category setup of the other constructor; fields keep their
     * declared defaults until a loader sets them.
     */
    public SimpleUnit() {

    }

    /**
     * Registers the unit in the map's unit list, then with the owner through setOwnerPlayer, then
     * resets its stats with birthAs for the given category.
     */
    public SimpleUnit(String name, Player ownerPlayer, int maxWalkingDistanceQ, int category, SimpleMap map, SimpleMapCell loc) {
        super(name, ownerPlayer, maxWalkingDistanceQ, map, loc);
        map.addUnit(this);  //add unit to main units added to Map main category container
        setOwnerPlayer(ownerPlayer);
        birthAs(category);
    }

    @Override
    public void setOwnerPlayer(Player player) {
        if (ownerPlayer!=null) ownerPlayer.removeUnit(this);
        super.setOwnerPlayer(player);
        if (player != null) { //add unit to new player
            player.addUnit(this);
        }
    }

    //AI connections methods
    public void setAI_CBR(String[] caseLibrary) {
        setAI_CBR(caseLibrary, null, null);
    }

    /**
     * Creates the AIAgent only if none exists, so on later calls caseLibrary is ignored and the
     * existing agent is reused, with extra entities and predicates added to its current known
     * state. Empty strings in either array are skipped and null arrays are allowed.
     */
    public void setAI_CBR(String[] caseLibrary, String[] entities, String[] statoiArray) {
        int i;
        
        if (brainAI == null) {
            brainAI = new AIAgent(caseLibrary);
        }
        brainAI.name = getName();
        // This is a static flag of Stato, so setting it affects every Stato of every agent, not
        // only this unit's.
        Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED = true; 
        Stato statoi = brainAI.actualKnownState;
        if (entities!=null) for (i = 0; i < entities.length; i++) {
            if (entities[i].length() > 0) {
                statoi.entitaEsistenti.add(entities[i]);
            }
        }
        if (statoiArray!=null) for (i = 0; i < statoiArray.length; i++) {
            if (statoiArray[i].length() > 0) {
                statoi.aggiungiPredicato(statoiArray[i]);
            }
        }
    }

    /**
     * Like setAI_CBR but also builds a goal Stato and a list of Operatore from their string forms
     * and hands both to the agent as the problem to solve. All four arrays must be non-null since
     * their lengths are read directly; empty strings are skipped.
     */
    public void setAI_ASTAR(String[] entities, String[] statoiArray, String[] statofArray, String[] operatoriArray) {
        int i;
        
        if (brainAI == null) {
            brainAI = new AIAgent(null);
        }
        brainAI.name = getName();
        Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED = true; 
        Stato statoi = brainAI.actualKnownState;
        Stato statof = new Stato();
        Vector operatori = new Vector(operatoriArray.length);
        
        for (i = 0; i < entities.length; i++) {
            if (entities[i].length() > 0) {
                statoi.entitaEsistenti.add(entities[i]);
            }
        }
        for (i = 0; i < statoiArray.length; i++) {
            if (statoiArray[i].length() > 0) {
                statoi.aggiungiPredicato(statoiArray[i]);
            }
        }
        for (i = 0; i < statofArray.length; i++) {
            if (statofArray[i].length() > 0) {
                statof.aggiungiPredicato(statofArray[i]);
            }
        }
        for (i = 0; i < operatoriArray.length; i++) {
            if (operatoriArray[i].length() > 0) {
                Operatore op = new Operatore();
                // Each operator is built from its string form via setStandardString.
                op.setStandardString(operatoriArray[i]);
                operatori.add(op);
            }
        }
        brainAI.setAstarProblemToSolve(statof, operatori);
    }

    /**
     * Resets the unit to a newborn of the given category: age zero, 5 life points that also become
     * the default, no attack points and no range, and an empty bag. Bag items are removed without
     * being placed on the map.
     */
    public void birthAs(int categoryValue) {
        setLifeDays(0); //reset ageing
        lifePoints = 5; //reset life
        lifePointsDefault = lifePoints;
        // With attackPoints zero, setUnitToAttack refuses targets until attack points are assigned
        // again.
        attackPoints = 0; //deve essere assegnato dopo
        setAttackRangeQ(0);
        setCategory(categoryValue);
        if (getLoc() != null) {
            getLoc().forceRepaint(); //force to repaint category caption
        }
        objectBag.removeAllElements(); //delete all objects took by previous bearer
    }

    public int getCategory() {
        return category;
    }

    public int getLifePoints() {
        return lifePoints;
    }

    public int getGamePoints() {
        return gamePoints;
    }

    public void setGamePoints(int gamePoints) {
        this.gamePoints = gamePoints;
    }

    //used to understand who is stronger
    public int getStrenghtEvaluation() {
        int points = attackPoints + experience + defendPoints + lifePoints;
        return points;
    }

    /**
     * Sums base attack, experience, every bag item's attackAddedPoints and the current cell's
     * bonus. Example: 10 base, 1 experience, one item with 2 and a cell bonus of 3 give 16. loc
     * must be non-null.
     */
    public int getAttackPoints(SimpleUnit unitToAttack) { //direction not to be used attack all direction
        int res = attackPoints + experience;
        for (int k = 0; k < objectBag.size(); k++) {
            SimpleUnitObject objBag = ((SimpleUnitObject) objectBag.get(k));
            res += objBag.attackAddedPoints;
        }
        return res + loc.getAttackAddedPoints();
    }

    //firing units on a cell with a range bonus use the square of the extended range
    public int getAttackRangeQ() {
        // For a firing unit on a cell whose squared range bonus is nonzero, the squared range is
        // rebuilt from the linear range plus the cell's linear bonus, plus one, squared, minus
        // one. Example: attackRange 3 and a cell bonus of 2 give (3+2+1)*(3+2+1)-1 = 35; with no
        // cell bonus the stored attackRangeQ, here 9, is returned.
        return (isFiringUnit()) ? ((loc.getAttackRangeQAddedPoints() == 0) ? attackRangeQ : ((attackRange + loc.attackRange_AddedPoints + 1) * (attackRange + loc.attackRange_AddedPoints + 1) - 1)) : attackRangeQ;
    }

    public int getAttackRange() {
        // Linear counterpart used in descriptions and as the short-range scan distance; only
        // firing units get the cell's bonus.
        return (isFiringUnit()) ? (attackRange + loc.attackRange_AddedPoints) : attackRange;
    }

    public long getLifeDays() {
        return lifeDays;
    }

    public void setCategory(int value) {
        this.category = value;
    }

    /**
     * Death happens here, so any path that lowers life through this setter can remove the unit
     * from the map before the caller continues.
     */
    public void setLifePoints(int value) {
        lifePoints = value;
        if (lifePoints <= 0) {
            //will call map.removeUnit() internally
            die();
        }
    }

    /**
     * Negative damage is ignored, but the alarm level is recomputed either way. The damaged flag
     * becomes true only once the day's total exceeds zero, so a hit of 0 does not stop a human
     * unit from moving next turn.
     */
    public void setDamage(int damage) {
        if (damage >= 0) {
            setLifePoints(lifePoints - damage);
            lifeDayLastTick_hasBeenDamagedPoints += damage;
            if (lifeDayLastTick_hasBeenDamagedPoints > 0) {
                lifeDayLastTick_hasBeenDamaged = true;
            }
            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                printDebug(":unitDamaged:-" + damage + " remaining lifePoints..." + lifePoints);
            }
        }
        updateAlarmLevel();
    }

    public int getLifePointsDefault() {
        return lifePointsDefault;
    }

    public void setLifePointsDefault(int lifePointsDefault) {
        this.lifePointsDefault = lifePointsDefault;
    }

    public void setLifeDays(int value) {
        lifeDays = value;
    }

    public void setAttackPoints(int value) {
        attackPoints = value;
    }

    /**
     * Example: 49 stores range 7; 8 stores 2 because the root is truncated.
     */
    public void setAttackRangeQ(int value) {
        attackRangeQ = value;
        attackRange = (int)Math.sqrt(value); 
    }

    /**
     * Suffering costs one life point and healing near an allied strategic city restores one, each
     * at most once between closeDayTurn calls because of their flags. Healing stops at
     * lifePointsDefault.
     */
    public void nextDay() {
        lifeDays++;
        //calculateLifeReduction
        if (isSuffering && !lifeDayLastTick_hasSuffered) {
            setLifePoints(lifePoints - 1);
            lifeDayLastTick_hasSuffered = true;
        }
        //calculateLifeAddition
        if (isNearFriendCity && isAliveUnit() && lifePointsDefault > lifePoints && !lifeDayLastTick_hasBeenHealed) {
            setLifePoints(lifePoints + 1);
            lifeDayLastTick_hasBeenHealed = true;
            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                printDebug(":nextDay: Unit is near friend city and recover 1 life point of total " + lifePoints);
            }
        }

        // CPU-controlled units that attacked or healed since the last turn close are queued in the
        // session's activity log; units with no owner or session are skipped.
        if ((lifeDayLastTick_hasAttacked || lifeDayLastTick_hasBeenHealed)
            &&ownerPlayer!=null&&ownerPlayer.gameSession!=null
            &&getCpu()) {
            ownerPlayer.gameSession.activityUnitActionLogs.add(this);
        }
    }

    public boolean isAliveUnit() {
        return lifePoints > 0;
    }        

    public SimpleUnit getUnitToFollow() {
        return fkUnitToFollow;
    }

    public SimpleUnit getUnitToAttack() {
        return fkUnitToAttack;
    }

    public void setUnitToFollow(SimpleUnit value) {
        fkUnitToFollow = value; //BEAN!! and must be reset after loading refered objects
    }

    //follow a unit keeping a relative offset from its position
    public void setUnitToFollow(SimpleUnit value, int rowOffset, int colOffset) {
        fkUnitToFollow = value; //BEAN!! and must be reset after loading refered objects
        fkUnitToFollowRowOffset = rowOffset;
        fkUnitToFollowColOffset = colOffset;
    }

    /**
     * Ignored while attackPoints is zero. Assigning the same unit again changes nothing, and null
     * clears the target.
     */
    public void setUnitToAttack(SimpleUnit value) {
        if (attackPoints > 0) {
            if (fkUnitToAttack != value) {
                fkUnitToAttack = value; //BEAN!! and must be reset after loading refered objects
                if (value != null && SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                    printDebug(toString() + " decides to attack " + value.toString());
                }
            }
        }
    }

    //riceved the attack (for generic use in realtime-AI-game simtime)
    public void isAttackedBy(SimpleUnit attacker) {
        lastAttackedByUnit = attacker;
        if (attacker != null) {
            if (!getCpu() && getOwnerPlayer() != null 
                    && getOwnerPlayer().gameSession != null) {                 
                if (getOwnerPlayer().gameSession.getCurrentPlayer().isAlliedOf(this.getOwnerPlayer()) && attacker.getLoc()!=null) {
                    attacker.getLoc().fogOfWar_Visible = true;
                }
            }
        }
    }
    
    /**
     * Busy means having a destination cell or a unit to attack; following alone does not count.
     */
    public boolean isBusy() {
        return fkTargetLoc != null || fkUnitToAttack != null;
    }

    public boolean isBusyBecauseAttacking() {
        return fkUnitToAttack != null;
    }

    /**
     * Clears both the destination and the attack target, leaving fkUnitToFollow in place.
     */
    public void freeFromBusyStatus() {
        setTargetLoc(null, false);
        fkUnitToAttack = null;
        if (loc != null) {
            loc.forceRepaint();
        }
    }

    /**
     * With out-of-supply logic on, a unit flagged out of supply cannot move even with points left.
     */
    public boolean isMovableInThisTurn() {
        return moveDistancePoints > 0 && (!useOutOfSupplyLogic || !isOutOfSupply);
    }

    public boolean isAttackReadyInThisTurn() {
        return attackAttempts > 0;
    }

    public boolean isUsableInThisTurn() {
        return isMovableInThisTurn() || attackAttempts > 0;
    }           

    @Override
    public String toString() {               
        // Example output: Knight [5](3,4), or without a location only the name and life.
        return (loc!=null)?getName() + " [" + lifePoints + "](" + loc.getRow() + "," + loc.getCol() + ")":getName() + " [" + lifePoints + "]";
    }

    /**
     * Builds a multi-line description from the enabled toStringEnable flags; loc must be non-null
     * when the location line is enabled.
     */
    public String toStringDescriptionHeader(boolean showBrainAI) {
        String res = "";

        if (toStringEnable_Name) res += getName() + "\n";
        if (toStringEnable_loc) res += "loc=(" + loc.getRow() + "," + loc.getCol() + ") "+getDirection()+"\n";
        if (toStringEnable_lifePoints) res += "lifePoints=" + lifePoints + "/" + lifePointsDefault + "\n";
        if (toStringEnable_attackPoints) res += "attackPoints=" + getAttackPoints(null) + "\n";
        if (toStringEnable_defendPoints) res += "defendPoints=" + getDefendPoints(null,false) + "\n";
        if (toStringEnable_attackRangeQ) res += "attackRange=" + getAttackRange() + "\n";
        if (toStringEnable_experience) res += "experience=" + experience + "\n";
        if (toStringEnable_movePoints) res += "movePoints=" + moveDistancePoints + "\n";
        if (toStringEnable_attackAttempts) res += "attackAttempts=" + attackAttempts + "\n";
        if (toStringEnable_gamePoints) res += "gamePoints=" + gamePoints + "\n";
        // Money is shown only for units owned by a human player.
        if (!getCpu() && getMoney()>0) res += "money=" + getMoney() + "\n";

        if (toStringEnable_unitRelated) {
            // Mirrors the healing test of nextDay without its once-per-day flag.
            if (isNearFriendCity && lifePointsDefault > lifePoints) {
                res += "Healing \n";
            }
            if (isSuffering) {
                res += "Suffering \n";
            }
            if (useOutOfSupplyLogic && isOutOfSupply) {
                res += "isOutOfSupply \n";
            }
            if (fkUnitToFollow != null) {
                res += "Follow " + fkUnitToFollow.getName() + "\n";
            }
            if (fkUnitToAttack != null) {
                res += "Attack " + fkUnitToAttack.getName() + "\n";
            }
        }
        if (toStringEnable_gameRawData && gameRawData!=null) {
            String gameRawDataString = "";
            for(int i=0;i<gameRawData.length;i++) {
                for(int j=0;j<gameRawData[i].length;j++) {
                     gameRawDataString += gameRawData[i][j]+",";
                }
            }
            res += "gameRawData "+gameRawDataString+"\n";
        }
        // The extended debug block reads ALARM_LEVEL[alarmLevel], one more reason alarmLevel must
        // stay within 0..3.
        if (DEBUG) {
            res += "problems="+problemsWhileFollowingPathToTargetLoc+
                    "\ncategory="+category+" "+getCategoryDesc()+
                    "\nlifeDays="+lifeDays+ "\nbusy()=" + isBusy()+ "\nbusyDays=" + busyDays + " idleDays=" + idleDays + "\nalarmLevel="+ALARM_LEVEL[alarmLevel]+"\ndirection="+getDirection()+
                    "\nattackRange=" + getAttackRange()+"("+getAttackRangeQ()+")"+
                     "\nisNearFriendCity=" + isNearFriendCity+
                    "\nisNearEnemyUnit="+isNearEnemyUnit+
                    "\nisInAddedPointLoc="+isInAddedPointLoc+
                    "\nisNearAddedPointLoc="+isNearAddedPointLoc+
                    "\nlookAround=" + lookAroundDistance+
                    "\nfkTargetLoc=" + fkTargetLoc + "\naccessOnlySpecificCellCategory=" + accessOnlySpecificCellCategory +
                    "\nfkHomeLoc=" + fkHomeLoc +
                    "\nfkUnitToFollow=" + fkUnitToFollow+" posOffset "+fkUnitToFollowRowOffset+","+fkUnitToFollowColOffset+ 
                    "\nfkUnitToAttack=" + fkUnitToAttack+ "\nfkGenerateBySimpleSprite=" + fkGenerateBySimpleSprite+
                    "\nlifeDayLastTick_hasMoved="+lifeDayLastTick_hasMoved+
                    "\nisSuffering "+isSuffering+"\n";

            if (useOutOfSupplyLogic) res += "isOutOfSupply " + isOutOfSupply+"\n";
            if (useAdvancedLogic) res += SimpleUnitAdvancedLogic.toStringDescriptionHeader(this);
            if (toStringEnable_playerOwnerRelated && ownerPlayer!=null) res += "player=" + ownerPlayer.getName()+"";
        }
        return res;
    }

    /**
     * Appends the pending operators, the agent's own description when requested and present, and
     * the debug messages in DEBUG mode after the header.
     */
    public String toStringDescription(boolean showBrainAI) {
        String res = toStringDescriptionHeader(showBrainAI);
        res += "\n\nTO DO LIST:";
        for (int i=0;i<operatorsToDoList.size();i++) {
            res += "\n"+((Operatore)operatorsToDoList.get(i)).toString();
        }

        if (showBrainAI && brainAI != null) {
            res += "\n\n" + brainAI.toString();
        }

        if (DEBUG) {
            res += "\n\nDEBUG MESSAGES:\n"+getDebugMessageString();
        }

        return res;
    }

    @Override
    public void printDebug(String msg) {
        if (ownerPlayer!=null)
            super.printDebug("Turn "+ownerPlayer.gameSession.turnNumber+"["+ownerPlayer.gameSession.clockCycleForEachTurn+"/"+ownerPlayer.gameSession.clockCycleForEachTurnDefault+"]:"+msg);
        else
            super.printDebug(msg);
    }

    @Override
    public void setLoc(SimpleMapCell value) {
        //we always hold info about who is on the cell
        if (loc!=null&&loc.occupiedByUnit!=null) loc.occupiedByUnit=null;
        if (value!=null) value.setOccupiedByUnit(this);                
        super.setLoc(value);
    }

    @Override
    public void closeDayTurn() {
        super.closeDayTurn();

        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode &&
                ownerPlayer != null) {
            printDebug(toString() + "Reset all Turn Session Values**********************************************");
        }
        moveDistancePoints = moveDistancePointsDefault;
        attackAttempts = attackAttemptsDefault;
        // Cells with a movement bonus add it on top of the default.
        if (getLoc()!=null&&getLoc().getMoveVelocityAddedPoints()>0) moveDistancePoints+=getLoc().getMoveVelocityAddedPoints();
        
        //a damaged human unit can not move in the next turn
        if (!getCpu()) {
            if (lifeDayLastTick_hasBeenDamaged) {
                moveDistancePoints = 0;
            } 
        }
        // Out-of-supply units are frozen completely for the turn.
        if (useOutOfSupplyLogic&&isOutOfSupply) {
            moveDistancePoints = 0;
            attackAttempts = 0;
        }
        //move points bonus depending on your direction respect to the wind: plus=downwind minus=upwind
        if (getLoc()!=null&&getLoc().getMap()!=null&&(getLoc().getMap().weatherWind)!=null&&(moveDistancePoints>0)) {
            int degree_unit = SimpleMap.getDirectionDegree(getDirection());
            int degree_wind = SimpleMap.getDirectionDegree(getLoc().getMap().weatherWind);
            int bonusPoint = degree_unit-degree_wind;
            if (bonusPoint<0) bonusPoint=-bonusPoint;
            if (bonusPoint>180) bonusPoint=360-bonusPoint;
            bonusPoint=3-(bonusPoint/45);
            moveDistancePoints+=bonusPoint;
            // The wind can never leave a unit that was able to move with fewer than one point.
            if (moveDistancePoints<=0) moveDistancePoints=1;
        }
        if (SimpleGameSession.debugDayCycleSession) {
            System.out.println("\t\t -- SimpleUnit:resetSessionDayValue() " + getName() + " moveDistancePoints=" + moveDistancePoints + " def " + moveDistancePointsDefault);
        }

        //reset the per-day flags
        lifeDayLastTick_hasAttacked = false;
        lifeDayLastTick_hasBeenDamaged = false;
        lifeDayLastTick_hasBeenDamagedPoints = 0;
        lifeDayLastTick_hasInflictedDamagedPoints = 0;
        lifeDayLastTick_hasChangedObjBag = false;
        lifeDayLastTick_hasSuffered = false;
        lifeDayLastTick_hasBeenHealed = false;
        lifeDayLastTick_isPanic = false;
        lifeDayLastTick_hasBeenFlankAttacked = false;
        // In turn-based play human units drop their destination and attack target each turn, so
        // their orders must be given again.
        if (!SimpleGameSession.realtimeMode&&!getCpu()) freeFromBusyStatus();
    }


    //----Applying actionCmd-----------------------
    public void applyFirstToDoListOperator(String prefix) {
        if (this.operatorsToDoList.size()>0) {
            Operatore op = ((Operatore)operatorsToDoList.get(0));
            if (op.etichetta.startsWith(prefix)) {
                operatorsToDoList.remove(0);            
                if (brainAI!=null) brainAI.updateActualStateByOperator(op);
                if (DEBUG) printDebug(getName()+": has completed operator "+op.toString());
            }        
        }
    }    

    //----Acting-----------------------

    //add object to this bearer - no constraints
    protected void actionGetObjectFromCell() {
        if (loc.getObj() != null) {
            lifeDayLastTick_hasChangedObjBag = true;
            SimpleUnitObject obj = loc.getObj();
            addObjectToBag(obj);
            loc.setObj(null);
            map.removeObject(obj);
            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                printDebug("Collected object " + obj.toString());
            }
        }
        // The freshly collected item is included in this aging pass.
        for (int k=0;k<objectBag.size();k++) {
            SimpleUnitObject objBag = ((SimpleUnitObject)objectBag.get(k));
            objBag.nextDay();
        }
        //collect the money left on the cell
        if (loc.getMoney()>0) {
            setMoney(getMoney()+loc.getMoney());
            if (ownerPlayer!=null) ownerPlayer.setMoney(ownerPlayer.getMoney()+loc.getMoney());
            loc.setMoney(0);
        }        
        
        if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionGetObjectFromCell(this);
    }

    /**
     * Detaches the object from any map cell and home cell, restarts its usage count and marks this
     * unit as owner before adding it.
     */
    protected void addObjectToBag(SimpleUnitObject obj) {
        obj.setLoc(null);
        obj.setHomeLoc(null);
        obj.usageDays = 0;
        obj.setPropertyOf(this);
        objectBag.add(obj);
        if (useAdvancedLogic) SimpleUnitAdvancedLogic.addObjectToBag(this,obj);
    }

    /**
     * Removal uses Vector.remove, which matches by equals.
     */
    protected void removeObjectFromBag(SimpleUnitObject obj) {
        objectBag.remove(obj);
        if (useAdvancedLogic) SimpleUnitAdvancedLogic.removeObjectFromBag(this,obj);
    }

    /**
     * Refreshes what the unit knows about its surroundings, then, for CPU units or in realtime
     * mode, decides where to go and whom to attack. A short-range scan covers max(attack range,
     * move points) rings and updates visibility, city and supply flags; a long-range scan covers
     * lookAroundDistance rings and also rebuilds the around lists, friend and enemy counts and the
     * agent's knowledge. Targets and bonus positions are chosen during the ring walk, nearest ring
     * first.
     */
    public void actionLookAround() {
        boolean scanMap = true;
        SimpleGameSession gameSession = null;
        if (ownerPlayer!=null) 
            gameSession=ownerPlayer.gameSession;
        
        // The alarm level is refreshed first because both the scan choice and the targeting rules
        // compare against it.
        updateAlarmLevel();
        // Busy and idle counters advance here, not per day, so they count calls to this method.
        if (!isBusy()) {
            busyDays = 0;
            idleDays++;
        } else {
            busyDays++;
            idleDays = 0;
        }
        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
            printDebug(toString() + ": actionLookAround() isBusy()=" + isBusy()+" busyDays=" + busyDays + "/" + DAYSOFBUSY_BEFORELOOKAROUND+" alarmLevel="+alarmLevel+" isNearAddedPointLoc="+isNearAddedPointLoc+" fkTargetLoc="+fkTargetLoc+" nearAddedPointLoc="+nearAddedPointLoc+" fkUnitToAttack=" +fkUnitToAttack+"**************");
        }
        
        boolean scanMapLongRange;
        int localLookAroundDistance;
        // Short range applies when the session runs a nonzero clock cycle count per turn, when a
        // human unit plays turn-based, or when the unit has been busy briefly with low alarm.
        // Example: busy for 3 calls with LOW alarm stays short; at 5 calls, or with MEDIUM alarm,
        // it switches to long range.
        if ((gameSession!=null&&gameSession.clockCycleForEachTurn!=0)
                ||(!SimpleGameSession.realtimeMode&&!getCpu())
                || (isBusy() && busyDays < DAYSOFBUSY_BEFORELOOKAROUND && alarmLevel < SEVERITY_MEDIUM)) {
            scanMapLongRange = false;
            localLookAroundDistance = getAttackRange();
            // Example: attack range 2 and 4 move points scan 4 rings.
            if (getMoveDistanceVelocity() > localLookAroundDistance) {
                localLookAroundDistance = getMoveDistanceVelocity();
            }
            // Only these flags are cleared on a short scan; counters, around lists,
            // isNearEnemyUnit and the chosen bonus cell keep their values from earlier scans.
            isInAddedPointLoc = false;
            isNearFriendCity = false;
            isOutOfSupply = false;
            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                printDebug(toString() + ":actionLookAround-ShortRange");
            }
        } else {
            scanMapLongRange = true;
            localLookAroundDistance = lookAroundDistance;
            // Cells with a range bonus let the unit see farther. Example: lookAroundDistance 2 on
            // a cell with a squared bonus of 9 scans 5 rings.
            if (loc!=null&&loc.attackRangeQAddedPoints>0) localLookAroundDistance+=(int)Math.sqrt(loc.attackRangeQAddedPoints);           
            isAlone = true;
            howManyNearFriends = 1; //counts the unit itself
            howManyNearEnemies = 0;
            isNearEnemyUnit = false;
            isNearAddedPointLoc = false;
            nearAddedPointLoc = null;
            isInAddedPointLoc = false;
            isNearFriendCity = false;
            isOutOfSupply = false;
            // Agent knowledge is cleared and then refilled with the unit's own facts before any
            // cell is reported.
            if (brainAI!=null) {
               SimpleUnitAILogic.cleanKnowledge(this,brainAI);
            }
            if (useAdvancedLogic) SimpleUnitAdvancedLogic.cleanKnowledge(this); 
            
            aroundUnits.removeAllElements();
            aroundNamedCells.removeAllElements();
            aroundObjects.removeAllElements();
            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                printDebug(toString() + ":actionLookAround-LongRange::Start localLookAroundDistance=" + localLookAroundDistance);
            }
            if (brainAI!=null) {
               SimpleUnitAILogic.knowUnitInfo(this,brainAI);
            }
            if (useAdvancedLogic) SimpleUnitAdvancedLogic.knowUnitInfo(this);
            //if in an important position or city alway communicate to realtKnownState
            if (loc!=null)  {
                // The unit's own cell is listed here if it has a name, because the ring walk below
                // starts at ring 1 and never visits it.
                SimpleMapCell cell = loc;
                if (cell.getName() != null && !cell.getName().equals(SimpleMapCell.UNKNOWN)) {
                    aroundNamedCells.add(cell);
                }
            }
        }
        if (scanMap) {
            boolean attack = false;
            if (loc!=null) {
                SimpleMapCell cell = loc;
                Player playerOwnerCell = cell.getPlayerOwnerOfTheCell();
                // The unit's own cell is revealed for human units and for units allied with the
                // session's current player.
                if (!getCpu()||(gameSession!=null&&getOwnerPlayer().isAlliedOf(gameSession.getCurrentPlayer())))  cell.fogOfWar_Visible = true;
                if (cell.getName() != null && !cell.getName().equals(SimpleMapCell.UNKNOWN)) {
                    // Standing on an allied strategic city turns healing on and, with supply
                    // logic, makes this cell the supply source.
                    if (cell.isStrategicCityCell() && playerOwnerCell != null && playerOwnerCell.isAlliedOf(ownerPlayer)) {
                        isNearFriendCity = true;
                        if (useOutOfSupplyLogic) nearSupplyLoc = cell;
                    }
                }
                
                // A firing unit on a range-bonus cell, or any unit on an attack or defense bonus
                // cell, counts itself as already in position, which can later make it hold the
                // cell instead of moving.
                if (isFiringUnit()&&cell.attackRangeQAddedPoints>0) {
                    isInAddedPointLoc = true;
                    isNearAddedPointLoc = true;
                    nearAddedPointLoc = loc;
                } else //cell where I am gives bonus do to that
                    if (cell.getDefendAddedPoints()>0||cell.getAttackAddedPoints()>0) { 
                    isInAddedPointLoc = true;
                    isNearAddedPointLoc = true;
                    nearAddedPointLoc = loc;
                }
            }
            // Walks square rings outward from ring 1, so nearer cells are examined before farther
            // ones and the first eligible enemy found is the nearest by ring.
            for (int z = 1; z <= localLookAroundDistance; z++) {
                // A ring at distance z has (2z+1)*4-4 = 8z cells: 8 for z=1, 16 for z=2.
                int perimeter = (z * 2 + 1) * 4 - 4;
                int i;
                int j;
                // The walk starts at the middle of the ring side the unit faces, so within a ring
                // the cells in front are seen first; any direction other than N, S or E starts at
                // column offset -z.
                if (getDirection() == SimpleMap.DIRECTION_N) {
                    i = -z;
                    j = 0;
                } else {
                    if (getDirection() == SimpleMap.DIRECTION_S) {
                        i = z;
                        j = 0;
                    } else {
                        if (getDirection() == SimpleMap.DIRECTION_E) {
                            i = 0;
                            j = z;
                        } else {
                            i = 0;
                            j = -z;
                        }
                    }
                }
                // Each step moves along row -z with rising column, down column +z, along row +z
                // with falling column, then back along column -z. Trace for z=1 facing N: (-1,0),
                // (-1,1), (0,1), (1,1), (1,0), (1,-1), (0,-1), (-1,-1), each of the 8 cells once.
                for (int p = 0; p < perimeter; p++) {
                    if (p > 0) {
                        if (i == -z && j < z) {
                            j++;
                        } else {
                            if (i == z && j > -z) {
                                j--;
                            } else {
                                if (j == z && i < z) {
                                    i++;
                                } else {
                                    i--;
                                }
                            }
                        }

                    }
                    // Cells off the map are skipped, so rings near an edge are partial.
                    if (map.isValidMapCell(loc.getRow() + i, loc.getCol() + j)) {
                        SimpleMapCell cell = map.getLoc(loc.getRow() + i, loc.getCol() + j);
                        SimpleUnit owner = cell.getOccupiedByUnit();
                        Player playerOwnerCell = cell.getPlayerOwnerOfTheCell();
                        // Long scans feed every cell to the agent; short scans only reveal the
                        // cell through fog of war for human or allied units.
                        if (scanMapLongRange) {
                            if (brainAI!=null) {
                               SimpleUnitAILogic.knowCellInfo(this,brainAI,cell);
                            }
                            if (useAdvancedLogic) SimpleUnitAdvancedLogic.knowCellInfo(this,cell);
                        } else { //not immediateViewModeGlobal ... thus show the visibility to the ruler of the cell
                            if (!getCpu()||(gameSession!=null&&getOwnerPlayer().isAlliedOf(gameSession.getCurrentPlayer())))  cell.fogOfWar_Visible = true;
                        }
                        // An allied strategic city heals only when it lies in ring 1, but at any
                        // scanned distance it becomes the supply source when none is set yet.
                        if (cell.getName() != null && !cell.getName().equals(SimpleMapCell.UNKNOWN)) {
                            if (scanMapLongRange) aroundNamedCells.add(cell);
                            if (cell.isStrategicCityCell() && playerOwnerCell != null && playerOwnerCell.isAlliedOf(ownerPlayer)) {
                                if (z <= 1) {
                                    isNearFriendCity = true;
                                }
                                if (useOutOfSupplyLogic&&nearSupplyLoc==null) nearSupplyLoc = cell;
                            }
                        }
                        // Candidate positions must lie within
                        // MINIMUM_LOOKAROUND_ADDEDPOINTLOC_DISTANCE and be free for this unit.
                        // Priority: a strategic city owned by nobody or by an enemy replaces any
                        // non-city choice; otherwise the first attack or defense bonus cell, taken
                        // only if the unit holds no position yet; otherwise a range bonus cell for
                        // firing units unless a city or range cell is already chosen.
                        if (z <= MINIMUM_LOOKAROUND_ADDEDPOINTLOC_DISTANCE && (cell.isAddedPointCell() || 
                                cell.isStrategicCityCell()) && cell.getIsFreeForUnitType(this)) {
                            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode&&((!isNearAddedPointLoc&&cell.isAddedPointCell())||cell.isStrategicCityCell())) {
                                printDebug(toString() + ":actionLookAround: looks at addedPoint cell " + cell.toString()+" cat."+cell.getCategoryDesc());
                            }
                            if (cell.isStrategicCityCell() && (nearAddedPointLoc == null || !nearAddedPointLoc.isStrategicCityCell()) && ownerPlayer!=null
                                    && (cell.getPlayerOwnerOfTheCell()==null||ownerPlayer.isEnemyOf(cell.getPlayerOwnerOfTheCell()))) {
                                isNearAddedPointLoc = true;
                                nearAddedPointLoc = cell;
                                if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                                    printDebug(toString() + ":actionLookAround:Evaluating an addedPointLoc of a convenient StrategicCityCell: " + nearAddedPointLoc.toString());
                                }
                            } else if (!isInAddedPointLoc && !isNearAddedPointLoc && cell.isAddedPointCell_AttackdefendBonus()) {
                                isNearAddedPointLoc = true;
                                nearAddedPointLoc = cell;
                                if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                                    printDebug(toString() + ":actionLookAround:Evaluating the nearest addedPointLoc (Att-Def): " + nearAddedPointLoc.toString());
                                }
                            } else if (isFiringUnit() && cell.isAddedPointCell_AttackRangeBonus() && (nearAddedPointLoc == null || (!nearAddedPointLoc.isAddedPointCell_AttackRangeBonus() && !nearAddedPointLoc.isStrategicCityCell()))) {
                                isNearAddedPointLoc = true;
                                nearAddedPointLoc = cell;
                                if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                                    printDebug(toString() + ":actionLookAround:Evaluating an addedPointLoc for a firing unit: " + nearAddedPointLoc.toString());
                                }
                            } else if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode && !isNearAddedPointLoc) {
                                printDebug(toString() + ":actionLookAround:Evaluating an addedPointLoc: DISCARD " + cell.toString());
                            }                            
                        }
                        if (scanMapLongRange) {
                            if (cell.getObj() != null) {
                                aroundObjects.add(cell.getObj());
                            }
                        }
                        // Other living units are handled only in realtime mode or for CPU units,
                        // so in turn-based play human units never pick targets here.
                        if (owner != null && owner != this && owner.isAliveUnit() && (SimpleGameSession.realtimeMode||getCpu())) {
                            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode && !attack && isEnemyOf(owner)) {
                                printDebug(toString() + ":actionLookAround: looks at enemy " + owner.toString() + " (z=" + z + " MINIMUM_LOOKAROUND_ATTACK_DISTANCE=+" + MINIMUM_LOOKAROUND_ATTACK_DISTANCE + ")");
                            } else if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode && attack && isAlliedOf(owner)) {
                                printDebug(toString() + ":actionLookAround: looks at friend " + owner.toString() + " (z=" + z + " MINIMUM_LOOKAROUND_ATTACK_DISTANCE=+" + MINIMUM_LOOKAROUND_ATTACK_DISTANCE + " owner.fkUnitToAttack=" + owner.fkUnitToAttack + " distance to its fkUnitToAttack="+owner.distanceQ(owner.fkUnitToAttack)+")");
                            }
                            // isAlone is checked after each ring, so it reports whether any unit
                            // appeared in rings 1..z.
                            isAlone = false;
                            // Counting happens only on long scans; units that are neither allied
                            // nor enemy are listed but counted as neither.
                            if (scanMapLongRange) {
                                if (brainAI!=null) {
                                   SimpleUnitAILogic.knowCellOwnerInfo(this,brainAI,owner);
                                }
                                if (useAdvancedLogic) SimpleUnitAdvancedLogic.knowCellOwnerInfo(this,owner); 
                                aroundUnits.add(owner);
                                if (isAlliedOf(owner)) howManyNearFriends++;
                                else if (isEnemyOf(owner)) howManyNearEnemies++;
                            }
                            // Target choice needs alarm below MEDIUM and an enemy, and stops after
                            // the first target of the scan. A new enemy is taken only if within
                            // the attack ring or it is its player's king, and only if the damage
                            // estimate is positive. Example: attack 6 against defense 7 estimates
                            // 0, so that enemy is skipped and later ones are still tried.
                            if (attack == false && alarmLevel < SEVERITY_MEDIUM && isEnemyOf(owner)) {
                                if (fkUnitToAttack != owner) {
                                    // isNearEnemyUnit is set even when the enemy cannot be
                                    // damaged.
                                    if (z <= MINIMUM_LOOKAROUND_ATTACK_DISTANCE || owner == owner.getOwnerPlayer().getKingUnit()) {
                                        isNearEnemyUnit = true; //used by AI
                                        if (actionAttack_DamageEval(owner,true) <= 0) {
                                            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                                                printDebug(toString() + ":actionLookAround:Avoid to attack " + owner.toString() + " because this unit can not damage it");
                                            }
                                        } else {
                                            attack = true;
                                            setUnitToAttack(owner);
                                        }
                                    }
                                    if (brainAI!=null&&scanMapLongRange) {
                                       SimpleUnitAILogic.knowEnemyInfo(this,brainAI,owner);
                                    }
                                    if (useAdvancedLogic&&scanMapLongRange) SimpleUnitAdvancedLogic.knowEnemyInfo(this,owner);
                                } else //attack continue to attack the same enemy
                                {
                                    // Seeing the current target again keeps it and ends targeting
                                    // for this scan.
                                    if (fkUnitToAttack == owner) {
                                        attack = true;
                                        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                                            printDebug(toString() + ":actionLookAround:Continue to attack " + owner.toString());
                                        }
                                        if (attack) {
                                            if (brainAI!=null&&scanMapLongRange) {
                                               SimpleUnitAILogic.knowEnemyInfo(this,brainAI,owner);
                                            }
                                            if (useAdvancedLogic&&scanMapLongRange) SimpleUnitAdvancedLogic.knowEnemyInfo(this,owner); 
                                        }
                                    }
                                }
                            } else if ((SimpleGameSession.realtimeMode||getCpu()) && attack && isAlliedOf(owner) && fkUnitToAttack != null && z <= MINIMUM_LOOKAROUND_ATTACK_DISTANCE
                                    && owner.fkUnitToAttack != fkUnitToAttack
                                    && (!owner.isBusyBecauseAttacking() ||                     
                                         (owner.fkUnitToAttack!=null&&owner.distanceQ(owner.fkUnitToAttack)>owner.distanceQ(this)&&owner.distanceQ(owner.fkUnitToAttack)>owner.getAttackRangeQ()))&&
                                    (gameSession==null||gameSession.turnNumber>0) //optimization at the begin to not send maintable units away from their position
                                    &&
                                    owner != owner.getOwnerPlayer().getKingUnit()) {
                                if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                                        printDebug(toString() + ":actionLookAround:Asking help to " + owner.toString() + " to fight against " + fkUnitToAttack.toString());
                                    }
                                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                                        owner.printDebug(toString() + " has asked help to fight against " + fkUnitToAttack.toString());
                                    }
                                }
                                // An ally within the attack ring joins this unit's target when it
                                // is idle, or when its own target is farther from it than this
                                // unit and beyond its range; kings are never asked and nothing is
                                // asked while the session is at turn 0. Only allies met after this
                                // unit has a target are asked, and allies with zero attack points
                                // ignore the request inside setUnitToAttack.
                                owner.setUnitToAttack(fkUnitToAttack);
                            }
                        }
                    }
                }
                // Adds one predicate per ring; since isAlone is not reset inside the walk, once a
                // unit is seen every later ring reports NOT IS_FREE_AREA.
                if (brainAI!=null&&scanMapLongRange) {
                    if (isAlone) {
                         brainAI.actualKnownState.aggiungiPredicato("IS_FREE_AREA("+z+")");
                    } else {
                         brainAI.actualKnownState.aggiungiPredicato("NOT IS_FREE_AREA("+z+")");
                    }
                }
            }
            if (brainAI!=null&&scanMapLongRange) {
                if (isAlone) {
                     brainAI.actualKnownState.aggiungiPredicato("IS_ALONE");
                } else {
                     brainAI.actualKnownState.aggiungiPredicato("NOT IS_ALONE");
                }
            }
        }        
        
        //^--------------------------------------^
        //^TASK:find distance to supply^
        //^--------------------------------------^
        if (useOutOfSupplyLogic) {
            // With no supply cell set, map.findNearestNamedCell is asked for the nearest strategic
            // location for the owner. The unit is out of supply when its supply cell is owned by
            // an enemy of its player.
            if (nearSupplyLoc==null) nearSupplyLoc = map.findNearestNamedCell(getLoc(),ownerPlayer,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
            if (getOwnerPlayer()!=null&&nearSupplyLoc!=null)  {
                // Reuses the stored path unless its ends no longer match the unit's cell and the
                // supply cell; a stored path shorter than two cells is kept.
                if (pathToSupplyLoc==null||
                        (pathToSupplyLoc.length>=2&&(pathToSupplyLoc[0]!=getLoc()||pathToSupplyLoc[pathToSupplyLoc.length-1]!=nearSupplyLoc)))
                        pathToSupplyLoc=map.getLinearPath(getLoc(),nearSupplyLoc);
                if (nearSupplyLoc.getPlayerOwnerOfTheCell()!=null&&nearSupplyLoc.getPlayerOwnerOfTheCell().isEnemyOf(getOwnerPlayer())) {
                    isOutOfSupply = true;
                }
            }
        }        
            
        // The decision phase runs only for CPU units or in realtime; human units in turn-based
        // play keep the orders they were given.
        if (SimpleGameSession.realtimeMode||getCpu()) {
            //^alarm level control retire to home strategic location!!!^
            if (alarmLevel >= SEVERITY_HIGH) {
                //find the nearest friendly strategic point
                if ((SimpleGameSession.realtimeMode||getCpu()) && !isNearFriendCity) { //if not in a city go there as soon as possible
                    // At HIGH alarm the unit drops its target and destination and heads for the
                    // nearest strategic location, or its home if none is found; nothing changes if
                    // it already stands near an allied city where it heals.
                    freeFromBusyStatus();
                    SimpleMapCell healingLoc = map.findNearestNamedCell(getLoc(), ownerPlayer, SimpleMapCell.CATEGORY_STRATEGICLOC,null);
                    if (healingLoc == null) {
                        healingLoc = fkHomeLoc;
                    }
                    if (healingLoc != null) {
                        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                            printDebug(toString() + ":actionLookAround: decides to retire to " + healingLoc + " for high alarm level.");
                        }
                        setTargetLoc(healingLoc, false);
                    }
                }
            } else { //alarm low-->try to attack the last unit who have hitted you
                // At low alarm, a living enemy that hit this unit becomes the target when there is
                // none, or when it is nearer than the current one; lastAttackedByUnit is then
                // cleared so the reaction fires once per recorded hit.
                if (alarmLevel < SEVERITY_MEDIUM && lastAttackedByUnit != null && lastAttackedByUnit.isAliveUnit() && isEnemyOf(lastAttackedByUnit)) {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        printDebug(toString() + ":actionLookAround:Decides to attack the aggressive " + lastAttackedByUnit.toString());
                    }
                    if (fkUnitToAttack != null && fkUnitToAttack.getLoc()!=null && lastAttackedByUnit.getLoc()!=null && fkUnitToAttack.getLoc().distanceQ(getLoc()) > lastAttackedByUnit.getLoc().distanceQ(getLoc())) {
                        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                            printDebug(toString() + ":actionLookAround:Decides to attack the aggressive " + lastAttackedByUnit.toString()+" that is nearer than "+fkUnitToAttack.toString());
                        }
                        setUnitToAttack(lastAttackedByUnit);
                    } else if (fkUnitToAttack==null) {
                        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                            printDebug(toString() + ":actionLookAround:Decides to attack the aggressive " + lastAttackedByUnit.toString());                        
                        }
                        setUnitToAttack(lastAttackedByUnit);
                    }
                    //you decide to attack the enemy no matter how dangerous they are ...
                    isNearEnemyUnit = true;
                    lastAttackedByUnit = null;
                }
            }

            //^decides to go home[TASK]^
            if (!isBusy()
                    && fkUnitToFollow == null && idleDays > DAYSOFIDLE_BEFORERETURNINGHOME && fkHomeLoc != null && !isNearCell(fkHomeLoc)) {
                // After more than DAYSOFIDLE_BEFORERETURNINGHOME idle calls without a leader, a
                // unit not already near home walks back.
                setTargetLoc(fkHomeLoc, false);
                if (fkHomeLoc != loc && SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                    printDebug(toString() + ":actionLookAround: decides to go back home.");
                }
            }
            //^decides for automatic path task^
            if (!isBusy() && pathActive && fkPathStartPointTargetLoc != null) {
                if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                    printDebug(toString() + ":actionLookAround: go along the assigned path.");
                }
                // Patrol units alternate between the path's end and start each time they become
                // idle; the flag records which end comes next.
                if (pathDirectionGoToEndLoc) {
                    setTargetLoc(fkPathEndPointTargetLoc, true);
                    pathDirectionGoToEndLoc = false;
                } else {
                    setTargetLoc(fkPathStartPointTargetLoc, true);
                    pathDirectionGoToEndLoc = true;
                }
            }

            //^^attack direction of a certain enemy^^
            if (fkUnitToAttack != null && fkUnitToAttack.getLoc()!=null &&
                    (SimpleGameSession.realtimeMode||getCpu())) {
                // The unit turns toward its target on every call, which affects the rear-attack
                // test in getDefendPoints and the ring order of the next scan.
                setDirection(getDirection(fkUnitToAttack.getLoc())); //direction changed to unitToAttack nextCell                                             
            }
            //^enemy to attack^
            if (alarmLevel < SEVERITY_MEDIUM && fkUnitToAttack != null  && fkUnitToAttack.getLoc()!=null && getCpu()) {
                // Only CPU units with low alarm and a located target plan their approach. A weak
                // firing unit on a bonus cell holds it; a unit on a bonus cell holds it when
                // outnumbered or already in range; a unit near a free bonus cell moves there first
                // under the same conditions; otherwise a unit out of range that is not a king
                // moves toward the target. Example: 2 friends against 3 enemies near a free bonus
                // cell means moving to that cell before closing in.
                int distanceCalcRange = fkUnitToAttack.getLoc().distanceQ(getLoc());
                int attackRangeCalculatedQ = getAttackRangeQ();
                if (isInAddedPointLoc && isFiringWeakUnit()) {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        printDebug(toString() + ":actionLookAround: Stay in convenient position " + nearAddedPointLoc.getName() + " before fighting the enenmy " + fkUnitToAttack.toString() + " (I am a firing unit!)  friends:" + howManyNearFriends + " enemies:" + howManyNearEnemies);
                    }
                } else if (isInAddedPointLoc && (howManyNearFriends < howManyNearEnemies || distanceCalcRange <= attackRangeCalculatedQ)) {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        printDebug(toString() + ":actionLookAround: Stay in convenient position " + nearAddedPointLoc.getName() + " before fighting the enenmy " + fkUnitToAttack.toString() + " (enemies are more than friends!) friends:" + howManyNearFriends + " enemies:" + howManyNearEnemies);
                    }
                } else if (!isInAddedPointLoc && isNearAddedPointLoc && nearAddedPointLoc.getIsFreeForUnitType(this) && (howManyNearFriends < howManyNearEnemies || distanceCalcRange <= attackRangeCalculatedQ)) {
                    // The destination is reset only when it changes, avoiding a fresh setTargetLoc
                    // on every call.
                    if (fkTargetLoc != nearAddedPointLoc) {
                        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                            printDebug(toString() + ":actionLookAround: Start moving to most convenient position " + nearAddedPointLoc.getName() + " before fighting the enenmy " + fkUnitToAttack.toString() + " friends:" + howManyNearFriends + " enemies:" + howManyNearEnemies);
                        }
                        setTargetLoc(nearAddedPointLoc, false);
                    } else if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        printDebug(toString() + ":actionLookAround: Continue moving to most convenient position " + nearAddedPointLoc.getName() + " before fighting the enenmy " + fkUnitToAttack.toString() + " friends:" + howManyNearFriends + " enemies:" + howManyNearEnemies);
                    }
                } else if (distanceCalcRange > attackRangeCalculatedQ && getCategory() != CATEGORY_KING) {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        printDebug(toString() + ":actionLookAround: Moving towards the enenmy " + fkUnitToAttack.toString() + " friends:" + howManyNearFriends + " enemies:" + howManyNearEnemies);
                    }
                    // Targets the enemy's current cell, so the destination follows the enemy on
                    // later calls.
                    setTargetLoc(fkUnitToAttack.getLoc(), false); //get real time enemy if you are in vision
                } else if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                    printDebug(toString() + ":actionLookAround: Not needed to Move to the enenmy (already in attack range) " + fkUnitToAttack.toString() + " friends:" + howManyNearFriends + " enemies:" + howManyNearEnemies);
                }
            } else if (nearAddedPointLoc != null && !isBusy() && nearAddedPointLoc.isStrategicCityCell()) {
                if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                    printDebug(toString() + ":actionLookAround: Not needed to prepare for attack - Move to most convenient position " + nearAddedPointLoc.getName());
                }
                // When the approach branch above does not apply, an idle unit whose chosen
                // position is a strategic city moves there.
                setTargetLoc(nearAddedPointLoc, false);
            } else if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                printDebug(toString() + ":actionLookAround: Nothing has been decided fkTargetLoc=" + fkTargetLoc + " nearAddedPointLoc=" + nearAddedPointLoc + " fkUnitToAttack=" + fkUnitToAttack);
            }
            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                printDebug(toString() + ":actionLookAround:END fkTargetLoc=" + fkTargetLoc + " nearAddedPointLoc=" + nearAddedPointLoc + " fkUnitToAttack=" + fkUnitToAttack);
            }
            //^END realtime mode^      	                 
        }
    }

    /**
     * False when either this unit lacks an owner or the other unit is null; isAlliedOf below
     * follows the same rule.
     */
    public boolean isEnemyOf(SimpleUnit unit) {
        return ownerPlayer != null && unit != null ? ownerPlayer.isEnemyOf(unit.getOwnerPlayer()) : false;
    }

    public boolean isAlliedOf(SimpleUnit unit) {
        return ownerPlayer != null && unit != null ? ownerPlayer.isAlliedOf(unit.getOwnerPlayer()) : false;
    }

    /**
     * Example with lifePointsDefault 15 and the default thresholds: 15 points gives VERYLOW, 12
     * gives LOW, 7 gives MEDIUM, 4 gives HIGH.
     */
    public void updateAlarmLevel() {
        if (lifePoints <= MINIMUM_LIFEPOINTS_ALARM) {
            alarmLevel = SEVERITY_HIGH;
        } else if (lifePoints <= MEDIUM_LIFEPOINTS_ALARM) {
            alarmLevel = SEVERITY_MEDIUM;
        } else if (lifePoints < lifePointsDefault) {
            alarmLevel = SEVERITY_LOW;
        } else {
            alarmLevel = SEVERITY_VERYLOW;
        }
    }

    /**
     * The item count is taken before the loop because each successful drop removes the item at
     * index 0 and shrinks the bag. The unit's money goes onto its cell and leaves the owner's
     * total only when the unit has a location.
     */
    public void actionDropAllObjectToCell() {
        int num = objectBag.size();
        for (int i = 0; i < num; i++) {
            actionDropObjectToCell(0);
        }
        if (getLoc()!=null) {
            getLoc().setMoney(getLoc().getMoney()+getMoney());
            if (ownerPlayer!=null) ownerPlayer.setMoney(ownerPlayer.getMoney()-getMoney());
            setMoney(0);
        }
    }

    public void actionDropObjectToCell(int index) {
        // This local variable shadows the unit's fkTargetLoc field; it is only the adjacent cell
        // where the item lands, and the unit's own destination is untouched. With no such cell the
        // item stays in the bag.
        SimpleMapCell fkTargetLoc = map.findAdjacentCell(loc, true, true, this, 1);
        if (fkTargetLoc != null) {
            lifeDayLastTick_hasChangedObjBag = true;
            SimpleUnitObject obj = (SimpleUnitObject) objectBag.get(index);
            obj.setLoc(fkTargetLoc);
            obj.setHomeLoc(fkTargetLoc);
            removeObjectFromBag(obj);
            map.addObject(obj);
        }
    }

    /**
     * The item is detached from the map and removed from the bag without being added to the map,
     * so it leaves play.
     */
    public void actionDestroyObjectInBag(int index) {
        lifeDayLastTick_hasChangedObjBag = true;
        SimpleUnitObject obj = (SimpleUnitObject) objectBag.get(index);
        obj.setLoc(null);
        obj.setHomeLoc(null);
        removeObjectFromBag(obj);
    }

    //used also as AI ACTION-CMD
    public void actionGiveObjectToUnit(SimpleUnitObject obj, SimpleUnit unit) {
        // The item must be in this bag by equals; it moves straight into the other unit's bag,
        // whatever the distance between the units.
        if (obj != null && unit != null && objectBag.contains(obj)) {
            if (DEBUG) {
                printDebug("actionGiveObjectToUnit:" + obj.toString()+"("+isObjectInBag(obj)+") to "+unit.toString());
            }
            removeObjectFromBag(obj);
            unit.addObjectToBag(obj);
        }
    }

    //index of the object with the same name in the bag, -1 if missing
    public int isObjectInBag(SimpleUnitObject obj) {
        // Matches by name, so it returns the first item with the same name, which may be a
        // different instance than obj.
        for (int i=0;i<objectBag.size();i++) {
            if (obj.getName().equals(((SimpleUnitObject)objectBag.get(i)).getName())) return i;
        }
        return -1;
    }

    //^ai decision making^
    protected void actionThinkUsingAI() {
        // The agent and the advanced logic are consulted only when the unit has no destination and
        // no attack target.
        if (!isBusy()) {
            if (brainAI!=null) {
                SimpleUnitAILogic.actionThinkUsingAI(this,brainAI,map);
            }
            if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionThinkUsingAI(this);
        }
    }

    //UNIT LOGIC action class-------------------------------------------------------------------
    protected void actionFollowUnit() {
        // Following runs when idle, or for a turn-based human unit that is moving but not
        // attacking, so such a unit can re-plan every turn.
        if (fkUnitToFollow != null && (!isBusy() || (!SimpleGameSession.realtimeMode && !getCpu() && !isBusyBecauseAttacking()))) {
            if (fkUnitToFollow.isAliveUnit()) {
                SimpleMapCell fkUnitToFollowLoc = fkUnitToFollow.getLoc();
                // The aim cell is the leader's cell shifted by the offset, or the leader's cell
                // itself when the shifted cell falls off the map.
                if (map.isValidMapCell(fkUnitToFollowLoc.getRow() + fkUnitToFollowRowOffset, fkUnitToFollowLoc.getCol() + fkUnitToFollowColOffset)) {
                    fkUnitToFollowLoc = map.getLoc(fkUnitToFollowLoc.getRow() + fkUnitToFollowRowOffset, fkUnitToFollowLoc.getCol() + fkUnitToFollowColOffset);
                }
                // With no offset the unit stops when adjacent to the leader, or when its next path
                // cell is blocked and it is near the leader; in any case it stops on the exact aim
                // cell. Stopping also completes a queued FOLLOW operator.
                if (fkUnitToFollowRowOffset == 0 && fkUnitToFollowColOffset == 0 && ((isAdiacentCell(fkUnitToFollowLoc) ||
                        (!checkIfNextCellPathIsFree() && isNearCell(fkUnitToFollowLoc))))
                     || getLoc().distanceQ(fkUnitToFollowLoc)==0) {
                    setTargetLoc(null, false); //stop to move because I seem stuck
                    applyFirstToDoListOperator(TASK_FOLLOW);
                    //actually stay near to the followed unit
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                        printDebug(toString() + ":actionFollowUnit:I am near to the unit I have to follow.");
                    }
                } else if (fkTargetLoc == null) { 
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode && fkTargetLoc != null) {
                        printDebug(toString() + ":actionFollowUnit: to following unit go to " + fkTargetLoc.getRow() + "." + fkTargetLoc.getCol());
                    }
                    //while following I plan to go were the unit is
                    if (fkUnitToFollow.getTargetLoc() == null) { //lastknown location            
                        // A leader without a destination is followed to its current position.
                        setTargetLoc(fkUnitToFollowLoc, false);
                    } else {
                        // A moving leader is anticipated by heading for its destination, shifted
                        // by the offset.
                        fkUnitToFollowLoc = fkUnitToFollow.getTargetLoc();
                        if (map.isValidMapCell(fkUnitToFollowLoc.getRow() + fkUnitToFollowRowOffset, fkUnitToFollowLoc.getCol() + fkUnitToFollowColOffset)) {
                            fkUnitToFollowLoc = map.getLoc(fkUnitToFollowLoc.getRow() + fkUnitToFollowRowOffset, fkUnitToFollowLoc.getCol() + fkUnitToFollowColOffset);
                        }
                        if (fkUnitToFollowRowOffset == 0 && fkUnitToFollowColOffset == 0) //normal follow mode
                        {
                            // Without an offset the unit heads for a cell next to the leader's
                            // destination so both do not aim for the same cell.
                            fkUnitToFollowLoc = map.findAdjacentCell(fkUnitToFollow.getTargetLoc(), true, false, this, 1);
                        }
                        setTargetLoc(fkUnitToFollowLoc, false);
                    }
                } else if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode && fkTargetLoc != null) {
                    printDebug(toString() + ":actionFollowUnit: continue previous following go to " + fkTargetLoc.getRow() + "." + fkTargetLoc.getCol());
                }
            } else {
                // A dead leader ends following and completes the FOLLOW operator.
                fkUnitToFollow = null;
                setTargetLoc(null, false); //stop to move because the unit is dead
                applyFirstToDoListOperator(TASK_FOLLOW);
                if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                    printDebug(toString() + ":actionFollowUnit:Stop to follow because is dead.");
                }
            }
            if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionFollowUnit(this);
        }
    }

    /**
     * Handles arrival, then asks approachTargetLoc for a step and reacts to its result: null
     * counts as a step made and costs one move point, the destination itself is only logged, and
     * any other cell is treated as blocked.
     */
    public void actionMoveToTargetLoc() {
        if (fkTargetLoc != null && moveDistancePoints > 0) {
            if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                printDebug(toString() + ":actionMoveToTargetLock: " + fkTargetLoc.toString());
            }
            //^----------------------------------------^
            //^have you reached your destination???^
            //^----------------------------------------^
            if (loc == fkTargetLoc) { //working also in realtime
                // Arrival clears the destination and completes a queued GO_TO operator before any
                // point is spent.
                setTargetLoc(null, false);
                applyFirstToDoListOperator(TASK_GO_TO);
                if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                    printDebug(toString() + ":actionMoveToTargetLock: Stop because we are now in the target cell.");
                }
            } //^----------------------------------------^
              //^if you have not reached the cell fkTaraget, continue to move^
              //^----------------------------------------^            
            else {
                if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                    printDebug(toString() + ":actionMoveToTargetLock:approachCell generate (if necessary) a plan to arrive to cell.");
                }
                boolean findPath = false;
                //if there is the server/client mode don't find paths
                SimpleGameSession gameSession = null;
                if (ownerPlayer != null) {
                    gameSession = ownerPlayer.gameSession;
                }
                // Path finding is allowed only without a session or when its clockCycleForEachTurn
                // is zero.
                if (gameSession == null || gameSession.clockCycleForEachTurn == 0) {
                    findPath = true;
                }
                SimpleMapCell resultMoveNextCell = approachTargetLoc(findPath); //Apply short movements
                //^----------------------------------------^
                //^you should now advance on the path already generated^
                //^----------------------------------------^                
                if (resultMoveNextCell!=null&&resultMoveNextCell == fkTargetLoc) {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                        printDebug(toString() + ":actionMoveToTargetLock:approachCell problems for following impossible path, problems counter=" + problemsWhileFollowingPathToTargetLoc);
                    }
                } else if (resultMoveNextCell!=null) {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                        printDebug(toString() + ":actionMoveToTargetLock:approachCell problems for following path, problems counter=" + problemsWhileFollowingPathToTargetLoc);
                    }
                    //a unit of the same player blocking the way may exchange its position with this one
                    SimpleUnit obstacleUnit = resultMoveNextCell.getOccupiedByUnit();
                    // A same-player blocker swaps places when it is not a king, not this unit's
                    // leader, has move points, and is idle, has path problems counted, follows
                    // this unit, or follows the same leader; each swap costs both units one point.
                    if (obstacleUnit != null && obstacleUnit != this && obstacleUnit.getOwnerPlayer() == ownerPlayer &&
                            obstacleUnit.getCategory() != CATEGORY_KING
                            && fkUnitToFollow != obstacleUnit
                            && obstacleUnit.moveDistancePoints > 0 &&
                            (!obstacleUnit.isBusy() || obstacleUnit.problemsWhileFollowingPathToTargetLoc > 0
                            || obstacleUnit.getUnitToFollow() == this
                            || (obstacleUnit.getUnitToFollow() != null && obstacleUnit.getUnitToFollow() == getUnitToFollow()))
                            ) {
                        if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                            printDebug(getName() + ":approachCell:Not possible:The cell is owned by a unit of the same player, exchange positions with " + obstacleUnit.toString());
                            printDebug(getName() + ":BEFORE A Unit exchange positions with me." + toString() + "<->" + obstacleUnit.toString());
                        }
                        exchangeLoc(obstacleUnit); //exchange units one a time step
                        moveDistancePoints--;
                        obstacleUnit.moveDistancePoints--;
                        if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
                            printDebug(getName() + ":AFTER A Unit exchange positions with me." + toString() + "<->" + obstacleUnit.toString());
                        }
                    }
                    //continue to follow the path - no previously pathBBlocked has been detected
                } else {
                    // After a successful step, a unit still in supply looks up the nearest
                    // strategic location again from its new cell.
                    if (useOutOfSupplyLogic&&!isOutOfSupply) nearSupplyLoc = map.findNearestNamedCell(getLoc(),ownerPlayer,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
                    moveDistancePoints--;
                }
            }
            if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionMoveToTargetLoc(this);
        }
    }


    /**
     * Attacks only when the target is alive, still an enemy and within squared range, and the unit
     * has attempts left. Firing units also need a free line of fire unless they stand on a
     * range-bonus cell or have a squared range of at least
     * FIREUNIT_ATTACKDONOTCONSIDEROBSTACLES_RANGEQ. A target without a location counts as distance
     * 0.
     */
    protected void actionAttack() {
        if (fkUnitToAttack != null && (!lifeDayLastTick_hasAttacked || attackAttempts > 0)) {
            int distanceCalcRange = 0;
            int attackRangeCalculatedQ = getAttackRangeQ();
            if (fkUnitToAttack.getLoc() != null) {
                distanceCalcRange = fkUnitToAttack.getLoc().distanceQ(getLoc());
            }

            if (!fkUnitToAttack.isAliveUnit()) {
                freeFromBusyStatus();
                applyFirstToDoListOperator(TASK_ATTACK);
                if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                    printDebug(toString() + ":actionAttack: stop to attack the unit is dead.");
                }
            } else if (!getOwnerPlayer().isEnemyOf(fkUnitToAttack.getOwnerPlayer())) {
                // Targets whose owner is no longer an enemy are dropped and the ATTACK operator
                // completes.
                freeFromBusyStatus();
                applyFirstToDoListOperator(TASK_ATTACK);
                if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                    printDebug(toString() + ":actionAttack: stop to attack because the players are no more enemies.");
                }                
            } else if (attackRangeCalculatedQ >= distanceCalcRange && attackAttempts>0 &&
                (!isFiringUnit()||getLoc().attackRangeQAddedPoints>0||attackRangeQ>=FIREUNIT_ATTACKDONOTCONSIDEROBSTACLES_RANGEQ
                    ||map.isFreePath(getLoc(),fkUnitToAttack.getLoc(),false,false,false,true,false,true,true))
                    ) {
                // Reached only with the target in range; marks the attack, remembers the target
                // and turns to face it.
                lifeDayLastTick_hasAttacked = true;
                lastAttackedUnit = fkUnitToAttack; //NOTE: last attacked by a enemy or a neutral
                setDirection(getDirection(fkUnitToAttack.getLoc()));
                //this unit should stop and shoot
                if (SimpleGameSession.realtimeMode||getCpu()) {
                    // CPU and realtime units stop moving to shoot; human turn-based units keep
                    // their destination.
                    setTargetLoc(null, false);
                }

                if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                    printDebug(":actionAttack: The enemy at distanceQ " + distanceCalcRange + " can be attacked from here " + fkUnitToAttack.toString()+" (attackRangeCalculatedQ="+attackRangeCalculatedQ+")");
                }
                // Damage is applied inside actionAttack_DamageLogic, which also spends an attempt
                // and zeroes this unit's move points even when no damage results.
                int damage = actionAttack_DamageLogic(fkUnitToAttack,true);
                if (damage > 0) {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        printDebug(":actionAttack: inflicting damage of -" + damage + " from attackRangeQ="+attackRangeCalculatedQ+" when attacking " + fkUnitToAttack.toString()+ " at distance "+fkUnitToAttack.getLoc().distanceQ(getLoc()));
                    }
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        fkUnitToAttack.printDebug(fkUnitToAttack.toString() + ":attacked by " + toString() + " damage of " + damage + " received.");
                    }
                } else //damage <= 0
                {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        printDebug(":actionAttack: no damage inflicted from attackRangeQ="+attackRangeCalculatedQ+" when attacking " + fkUnitToAttack.toString()+ " at distance "+fkUnitToAttack.getLoc().distanceQ(getLoc()));
                    }
                }
                // The target's owner is told of the attack and where it came from regardless of
                // damage.
                fkUnitToAttack.getOwnerPlayer().isAttackedBy(getOwnerPlayer(), getLoc());

                //the attacked unit reacts unless it is already fighting this unit or another living unit
                if (fkUnitToAttack.fkUnitToAttack!=this&&                                    
                        ((fkUnitToAttack.fkUnitToAttack != null && !fkUnitToAttack.fkUnitToAttack.isAlive())
                        ||!fkUnitToAttack.isBusyBecauseAttacking())) {
                    // The target learns of this attacker only if it is not already fighting this
                    // unit and either has no attack target or its target is no longer alive, so a
                    // unit busy with another living enemy keeps its focus.
                    fkUnitToAttack.isAttackedBy(this);
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        fkUnitToAttack.printDebug(fkUnitToAttack.toString() + " is attacked by the aggessive " + toString());
                    }
                }

                if (!fkUnitToAttack.isAliveUnit()) {
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        printDebug(":actionAttack: The enemy unit " + fkUnitToAttack.toString() + " is dead.");
                    }
                    setUnitToAttack(null);
                    if (experience < MAX_EXPERIENCE) {
                        experience++;
                    }
                    // A kill restores this unit to full life and raises experience by one up to
                    // MAX_EXPERIENCE.
                    lifePoints = lifePointsDefault; //recovery all
                    updateAlarmLevel();
                }
            } else if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                printDebug(toString() + ":actionAttack: target out of rangeQ or no attackAttempts available " + attackRangeCalculatedQ + " (unit " + fkUnitToAttack.toString() + " is at " + distanceCalcRange + ")");
            }
            if (useAdvancedLogic) SimpleUnitAdvancedLogic.actionAttack(this);
        }
    }

    //estimate of the damage an attack would inflict, without applying it
    public int actionAttack_DamageEval(SimpleUnit fkUnitToDamage,boolean considerBackSideAttack) {
        // Same formula as actionAttack_DamageLogic without side effects; used while scanning to
        // skip enemies this unit cannot hurt.
        int attackAddedPoints = getAttackPoints(fkUnitToDamage);
        int defendAddedPoints = fkUnitToDamage.getDefendPoints(this,considerBackSideAttack);
        int damage = attackAddedPoints - defendAddedPoints;
        if (damage < 0) damage = 0;    
        return damage;
    }

    //while attacking a unit inflict an amount of damage depending on attacker and defender units stats
    public int actionAttack_DamageLogic(SimpleUnit fkUnitToDamage,boolean considerBackSideAttack) {
        // Example: attack points 13 against defense 9 deals 4; defense 15 deals 0.
        int attackAddedPoints = getAttackPoints(fkUnitToDamage);
        int defendAddedPoints = fkUnitToDamage.getDefendPoints(this,considerBackSideAttack);
        int damage = attackAddedPoints - defendAddedPoints;
        if (damage < 0) {
            damage = 0;
        }
        if (damage > 0) {
            // A hit against zero defense counts as a flank attack for the target.
            if (defendAddedPoints==0) fkUnitToDamage.lifeDayLastTick_hasBeenFlankAttacked = true;
            fkUnitToDamage.setDamage(damage);
            lifeDayLastTick_hasInflictedDamagedPoints = damage;
            // When panic is on and the hit leaves the target at HIGH alarm, the units
            // findUnitsNearCell returns around its cell for its owner each take
            // PANIC_DAMAGEFORNEAREST.
            if (PANIC_DAMAGEFORNEAREST > 0 && fkUnitToDamage.getLoc() != null && fkUnitToDamage.alarmLevel >= SEVERITY_HIGH) {
                Vector nearFriendUnits = map.findUnitsNearCell(fkUnitToDamage.getLoc(), fkUnitToDamage.getOwnerPlayer(), -1, -1, 1, 1);
                for (int i = 0; i < nearFriendUnits.size(); i++) {
                    SimpleUnit nearFriendUnit = (SimpleUnit) nearFriendUnits.get(i);
                    if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                        fkUnitToDamage.printDebug(fkUnitToDamage.toString() + " spreads panic on " + nearFriendUnit.toString() + " damage of " + PANIC_DAMAGEFORNEAREST + " received.");
                    }
                    nearFriendUnit.lifeDayLastTick_isPanic = true;
                    nearFriendUnit.setDamage(PANIC_DAMAGEFORNEAREST);
                }
            }
        }
        // Every attack, successful or not, ends this unit's movement for the turn and spends one
        // attempt.
        moveDistancePoints = 0;
        attackAttempts--;
        if (damage>0) {
            // A damaged target cannot move again this turn.
            fkUnitToDamage.moveDistancePoints = 0; //a damaged unit can not move anymore in this turn
        }
        return damage;
    }


    /**
     * Adds base defense, experience, every bag item's defendAddedPoints and the cell bonus. When
     * the attacker passes the rear-side test for the unit's direction, only the cell bonus counts.
     * Example: defense 4, experience 1, items 2 and cell 3 give 10 from the front and 3 from
     * behind. With a null attacker no side test is made.
     */
    public int getDefendPoints(SimpleUnit unitAttackedBy,boolean considerBackSideAttack) {
        int res = defendPoints + experience;         
        for (int k=0;k<objectBag.size();k++) {
            SimpleUnitObject objBag = ((SimpleUnitObject) objectBag.get(k));
            res += objBag.defendAddedPoints;
        }
        if (unitAttackedBy == null) {
            res=getLoc().getDefendAddedPoints()+res;
        } else {
            //no additional defense points if attacked from behind
            if ((considerBackSideAttack&&(getDirection() == SimpleMap.DIRECTION_N && unitAttackedBy.getLoc().getRow() >= getLoc().getRow()))
                        ||(getDirection() == SimpleMap.DIRECTION_S && unitAttackedBy.getLoc().getRow() <= getLoc().getRow())
                        ||(getDirection() == SimpleMap.DIRECTION_E && unitAttackedBy.getLoc().getCol() <= getLoc().getCol())
                        ||(getDirection() == SimpleMap.DIRECTION_O && unitAttackedBy.getLoc().getCol() >= getLoc().getCol())) {
                    res=getLoc().getDefendAddedPoints();
            } else {
                    res+=getLoc().getDefendAddedPoints();            
            }
            if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
                unitAttackedBy.printDebug(toString()+":defends with "+res+" points from "+unitAttackedBy.toString() +" ("+getDirection()+","+unitAttackedBy.getDirection()+")");
            }
        }
        return res;
    }
    
    //evolve the unit when the lifeDays threshold of its category is reached
    protected void changeCategory() {
        // Fires only on the exact day the threshold is reached; when the loop flag is set,
        // lifeDays restarts at zero so the action repeats every threshold days. category must be a
        // valid index into all three tables.
        if (categoryEvolutionAction != null && categoryEvolutionAction[category] != null && !categoryEvolutionAction[category].equals("") && lifeDays == categoryEvolutionLifeDaysThereshold[category]) {
            execActionCmd(categoryEvolutionAction[category]);
            if (categoryEvolutionLoop[category]) {
                lifeDays = 0; //reset counter
            }
            if (useAdvancedLogic) SimpleUnitAdvancedLogic.changeCategory(this);
        }
    }

    //copy attributes from a model unit
    public void copyAttributesFrom(SimpleUnit unit) {
        // Takes the model's stats, remaining points, money, cost, PARSERID names and agent; the
        // model's current lifePoints become this unit's default too, and age restarts at zero.
        super.copyAttributesFrom(unit);
        setLifeDays(0);
        lifePoints = unit.lifePoints;
        lifePointsDefault = lifePoints;
        attackPoints = unit.attackPoints;
        defendPoints = unit.defendPoints;
        setAttackRangeQ(unit.attackRangeQ);
        experience = unit.experience;
        lookAroundDistance = unit.lookAroundDistance;
        moveDistancePoints=unit.moveDistancePoints;
        moveDistancePointsDefault = unit.moveDistancePointsDefault;
        attackAttempts=unit.attackAttempts;
        attackAttemptsDefault = unit.attackAttemptsDefault;
        setMoney(unit.getMoney());
        setCost(unit.getCost());
        placeNeeds = unit.placeNeeds;
        //Parser -Variables associated with SimpleUnit
        PARSERID_fkUnitToFollow=unit.PARSERID_fkUnitToFollow;
        PARSERID_fkUnitToAttack = unit.PARSERID_fkUnitToAttack;
        PARSERID_dressOnMapCell = unit.PARSERID_dressOnMapCell;
        PARSERID_lastAttackedUnit = unit.PARSERID_lastAttackedUnit;
        PARSERID_lastAttackedByUnit = unit.PARSERID_lastAttackedByUnit;
        PARSERID_nearSupplyLoc = unit.PARSERID_nearSupplyLoc;
            
        //BrainAI------------------
        brainAI = null;
        // Any agent this unit had is dropped first, so a model without one leaves this unit
        // without an agent.
        if (unit.brainAI!=null) {
            brainAI = unit.brainAI.cloneAIAgent();
        }
    }


    //parsedCommand with assignment to unit
    public void execActionCmd(String action) {                    
        //BECOME(name of creature or object to genetical change)
        //GO_TO(name of land)
        //GENERATE(list of creature or object to add to the land)
        //FOLLOW(name of unit to follow)
        String VAR = AutomaticTextParser.getInner(action,"(", ")");
        // The text inside the parentheses is split on semicolons; commands that take a cell read
        // the first two parts as row and column.
        String[] VARS = AutomaticTextParser.split(VAR,";");
        if (DEBUG) printDebug(getName()+": apply new operator "+action);

        // The order of these tests matters because startsWith GO_TO also matches GO_TO_HOME and
        // GO_TO_FREE_AREA.
        if (action.startsWith(TASK_GO_TO_HOME)) {
           setTargetLoc(fkHomeLoc, false);
        } else if (action.startsWith(TASK_GO_TO_FREE_AREA)) {
            // The argument must be numeric, since Integer.parseInt throws NumberFormatException
            // otherwise. The found square becomes the destination unless it is the unit's own
            // cell, and the operator completes whenever a square was found.
            int numericVAR = Integer.parseInt(VAR);
            SimpleMapCell mapObj = map.findAdjacentFreeSquare(getLoc(), getLookAroundDistance(),numericVAR);
            if (mapObj!=null&&mapObj!=getLoc()) setTargetLoc(mapObj, false);
            if (mapObj!=null) applyFirstToDoListOperator(TASK_GO_TO_FREE_AREA);
        } else if (action.startsWith(TASK_GO_TO)) {
            Object obj=null;
            // Example: an argument of 3;4 targets row 3, column 4; a single name looks up a named
            // cell or sprite, using the sprite's current cell.
            if (VARS.length>1) obj = map.getLoc(Integer.parseInt(VARS[0]), Integer.parseInt(VARS[1]));
            else obj = map.retrieveFromName(VAR);
            if (obj != null) {
                SimpleMapCell mapObj;
                if (SimpleMapCell.class.isInstance(obj)) {
                    mapObj = (SimpleMapCell) obj;
                } else { //sprite     
                    mapObj = ((SimpleSprite) obj).getLoc();
                }
                if (mapObj!=null) setTargetLoc(mapObj, false);
                else applyFirstToDoListOperator(TASK_GO_TO);        
            } else {
                applyFirstToDoListOperator(TASK_GO_TO);
            }     
        } else if (action.startsWith(TASK_FOLLOW)) {
            // The named object is cast to SimpleUnit, so the name must belong to a unit.
            Object obj = map.retrieveFromName(VAR);
            if (obj != null) {
                SimpleUnit unitObj = (SimpleUnit) obj;
                setUnitToFollow(unitObj);
            }
        } else if (action.startsWith(TASK_BUILD)) {
            Object obj = map.retrieveFromName(VAR);
            if (obj != null) {
                SimpleMap map = (SimpleMap) obj;
                applyFirstToDoListOperator(TASK_BUILD);
            }
        } else if (action.startsWith(TASK_ATTACK)) {
            applyFirstToDoListOperator(TASK_ATTACK);
        } else if (action.startsWith(TASK_BECOME)) { //genetic evolution
            Object obj = map.retrieveFromName(VAR);
            if (obj != null) {
                // Evolution copies every stat of the named model unit onto this one; the operator
                // completes even when the name is not found.
                SimpleUnit destEvolutionUnit = (SimpleUnit) obj;
                //Approach: clone attributes
                copyAttributesFrom(destEvolutionUnit);
            }
            applyFirstToDoListOperator(TASK_BECOME);
        } else if (action.startsWith(TASK_GENERATE)) {
            // Each named model is instantiated on an adjacent cell found by findAdjacentCell, for
            // this unit's owner, under the model name plus a generated id.
            for (int i=0;i<VARS.length;i++)
            {
                Object obj  = map.retrieveFromName(VARS[i]);
                if (obj!=null) {
                    SimpleMapCell cell;
                    if (SimpleUnit.class.isInstance(obj)) {
                        cell = map.findAdjacentCell(getLoc(), true, false,(SimpleUnit)obj,1);
                    } else { 
                        cell = map.findAdjacentCell(getLoc(), true, false);
                    }
                    if (cell!=null) {
                        cell.createNewEntityFromModel(obj,ownerPlayer,VARS[i]+"_"+UniqueIdGenerator.createId());
                    }
                }
                applyFirstToDoListOperator(TASK_GENERATE);
            }
        } else if (action.startsWith(TASK_GIVE)) { //give an object of the bag to a unit
            // Needs at least two parts: the item name, then the receiving unit's name. The item
            // must also be in this unit's bag for the transfer to happen.
            if ((AutomaticTextParser.getInner(action,"(", ")")).length()>=2 && VARS.length>=2) {
                Object obj1 = map.retrieveFromName(VARS[0]);
                Object obj2 = map.retrieveFromName(VARS[1]);
                SimpleUnitObject objToDrop = null;
                if (obj1!=null&&SimpleUnitObject.class.isInstance(obj1)) {
                    objToDrop = (SimpleUnitObject)obj1;
                }
                if (obj2!=null&&SimpleUnit.class.isInstance(obj2)&&objToDrop!=null) {
                    SimpleUnit unitTo = (SimpleUnit)obj2;
                    actionGiveObjectToUnit(objToDrop,unitTo);
                }
                applyFirstToDoListOperator(TASK_GIVE);
            }
        } else if (action.startsWith(TASK_DROP_ALL)) {
            // Tested before DROP since DROP is its prefix.
            actionDropAllObjectToCell();
            applyFirstToDoListOperator(TASK_DROP_ALL);
        } else if (action.startsWith(TASK_DROP)) { //drop an object of the bag near the unit
            Object obj = map.retrieveFromName(VAR);
            if (obj != null && SimpleUnitObject.class.isInstance(obj)) {
                SimpleUnitObject objToDrop = (SimpleUnitObject) obj;
                // The item is located in the bag by name, so a different instance with the same
                // name is the one dropped.
                int index = isObjectInBag(objToDrop);
                if (index != -1) {
                    this.actionDropObjectToCell(index);
                }
            }
            applyFirstToDoListOperator(TASK_DROP);
        }                    
    }

    /**
     * Runs one tick for a living unit in a fixed order: collect, scan, think, follow, move,
     * attack, evolve. Each step reads flags and targets set by earlier ones, so reordering changes
     * behavior; for example attacking before moving would shoot from the previous cell.
     */
    public void giveLife() { //-------game logic base engine for every unit
        try {
            if (isAliveUnit()) {
                // Pickup happens before moving so the unit collects what lies on the cell it
                // occupied at the start of the tick.
                actionGetObjectFromCell(); //Before move !!!
                actionLookAround();
                actionThinkUsingAI();
                actionFollowUnit();
                actionMoveToTargetLoc(); //we reach the target and we ask ai to give new TargetLoc
                actionAttack();
                changeCategory();
            }
        } catch (Exception e) {
            // Any exception prints the unit's full description and stack trace and then ends the
            // whole program via System.exit.
            printDebug( "\n ***************************** \n SIMPLE UNIT EXCEPTION REPORT:\n ***************************** \n" + toStringDescription(true));
            e.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Zeroes life and age, drops carried items next to its cell and its money onto it, removes the
     * unit from the map, and marks its cell as a death site with the dead image and no occupant.
     */
    public void die() {
        if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
            printDebug(" has died");
        }
        lifePoints = 0;
        lifeDays = 0;
        //drop all objects       
        actionDropAllObjectToCell();
        // Items and money are dropped first because dropping needs the unit's cell.
        map.removeUnit(this);            
        if (getLoc()!=null) { getLoc().setUnitDiedHere(true); if (getImageDead()!=null) getLoc().setImageDead(getImageDead()); getLoc().setOccupiedByUnit(null); getLoc().forceRepaint();}
    }


    //SAVING METHOD AND Parser methods
        
    public void updateFromParser() { //correctly retrieve database ids of parserids
        // Call after all named objects are loaded into the map. setUnitToAttack needs attackPoints
        // above zero to keep the resolved target. Ends by recomputing the alarm from the loaded
        // life points.
        if (PARSERID_fkUnitToFollow!=null) {
            setUnitToFollow((SimpleUnit) map.retrieveFromName(PARSERID_fkUnitToFollow)); //if not null
        }
        if (PARSERID_fkUnitToAttack!=null) {
            setUnitToAttack((SimpleUnit) map.retrieveFromName(PARSERID_fkUnitToAttack)); //if not null
        }
        if (PARSERID_lastAttackedUnit!=null) {
            lastAttackedUnit = (SimpleUnit) map.retrieveFromName(PARSERID_lastAttackedUnit); //if not null
        }
        if (PARSERID_lastAttackedByUnit!=null) {
            lastAttackedByUnit = (SimpleUnit) map.retrieveFromName(PARSERID_lastAttackedByUnit); //if not null
        }
        if (PARSERID_nearSupplyLoc!=null) {
            nearSupplyLoc = (SimpleMapCell) map.retrieveFromName(PARSERID_nearSupplyLoc); //if not null
        }
        updateAlarmLevel();
    }

    /**
     * Compares squared distance against MINIMUM_ADJACENT_DISTANCEQ inherited from the superclass;
     * null is never near.
     */
    public boolean isNearCell(SimpleMapCell c) {
        return c!=null&&loc.distanceQ(c) <= MINIMUM_ADJACENT_DISTANCEQ;
    }

    /**
     * True for cells within DISTANCEQ_ADJACENTCELLS squared distance; null is never adjacent.
     */
    public boolean isAdiacentCell(SimpleMapCell c) {
        return c!=null&&loc.distanceQ(c) <= DISTANCEQ_ADJACENTCELLS;
    }

    /**
     * A null unit yields 0, the same as sharing a cell.
     */
    public int distanceQ(SimpleUnit u) {
        return (u!=null)?loc.distanceQ(u.getLoc()):0;
    }


    //GETTER SETTER
    public boolean getCpu() {
        // A unit without an owner counts as CPU-controlled, so it takes part in automatic
        // targeting and decisions.
        return ownerPlayer==null||ownerPlayer.getCpu();
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getLookAroundDistance() {
        return lookAroundDistance;
    }

    public void setLookAroundDistance(int lookAroundDistance) {
        this.lookAroundDistance = lookAroundDistance;
    }


    /**
     * Returns the points left this turn, not the default, so the short-range scan distance shrinks
     * as the unit moves.
     */
    public int getMoveDistanceVelocity() {
        return moveDistancePoints;
    }

    public void setMoveDistanceVelocity(int moveDistanceVelocity) {
        this.moveDistancePoints = moveDistanceVelocity;
    }


    public void setMoveDistanceVelocityDefault(int moveDistanceVelocity) {
        this.moveDistancePointsDefault = moveDistanceVelocity;
    }

    public int getAttackAttempts() {
        return attackAttempts;
    }

    public void setAttackAttempts(int attackAttempts) {
        this.attackAttempts = attackAttempts;
    }

    public void setAttackAttemptsDefault(int attackAttemptsDefault) {
        this.attackAttemptsDefault = attackAttemptsDefault;
    }

    public boolean isSuffering() {
        return isSuffering;
    }

    public void setSuffering(boolean isSuffering) {
        this.isSuffering = isSuffering;
    }

    //units that can hit beyond the adjacent cells (artillery, archers, rockets)
    public boolean isFiringUnit() {
        // A squared range above the adjacent distance means the unit can hit beyond neighbouring
        // cells; only such units get cell range bonuses and need a free line of fire.
        return attackRangeQ > DISTANCEQ_ADJACENTCELLS;
    }

    public boolean isFiringWeakUnit() {
        // A firing unit with no base defense, or with alarm at MEDIUM or above, counts as weak and
        // holds a bonus cell it stands on instead of advancing.
        return isFiringUnit()&&(defendPoints==0||alarmLevel>=SEVERITY_MEDIUM);
    }

    public String getPlaceNeeds() {
        return placeNeeds;
    }

    public void setPlaceNeeds(String placeNeeds) {
        this.placeNeeds = placeNeeds;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }


    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setDefendPoints(int defendPoints) {
        this.defendPoints=defendPoints;
    }

}
