/*
 * Models one side of a turn-based strategy game: its money, its units, a king unit with its home
 * cell, and, for CPU sides, a simple strategy that turns what it sees into text commands. For a
 * CPU player, giveLife runs actionLookAround, actionThinkUsingAI, actionDefend and actionAttack in
 * that order once per turn, then advances every unit. actionLookAround queues commands such as
 * ATTACK(X) in operatorsToDoList, and execActionCmd parses the head command into an attack target
 * or a change of relation. actionDefend and actionAttack then fill three unit groups and send them
 * to cells. Relations between players live in the session's playerRelationship matrix, indexed by
 * playerIndexInGameSession, which every relation query and setter reads or writes.
 */
package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;

import PelveTec.UniqueIdGenerator;

import CyteTia.AutomaticTextParser;

import MeldaTix.History.HistoryChannel;
import MeldaTix.History.HistoryDate;

import java.util.Vector;

/**
 * The two-argument constructor registers the player with its session and map. The no-argument
 * constructor leaves gameSession and map null, so every method that reads the map, the
 * relationship matrix or the session needs them in place first.
 */
public class Player {

    /** visualizza dei messaggi di depugging. */
    static public boolean DEBUG = false;

    /** icona delle strategic loc che non appartengono ad alcun giocatore. */
    static public Object imageStrategicNoPlayerLoc = null;

    /** minima soglia di denaro attuale sotto la quale \c si alza il livello di allarme relativo al denaro. */
    private static int MINIMUM_CASH = 300;

    /** comando per mandare delle Unita' verso una destinazione. */
    static public String TASK_GO_TO = "GO_TO";

    /** comando per mandare delle Unita' verso casa. */
    static public String TASK_GO_TO_HOME = "GO_TO_HOME";

    /** comando per far seguire un obiettivo alle Unita'. */
    static public String TASK_FOLLOW = "FOLLOW";

    /** comando di attacco verso una location o un giocatore. */
    static public String TASK_ATTACK = "ATTACK";

    /** comando di richiesta di alleanza. */
    static public String TASK_ALLIANCE = "ALLIANCE";

    /** comando di sottomissione. */
    static public String TASK_SUBMISSION = "SUBMISSION";

    /** comando di costruzione. */
    static public String TASK_BUILD = "BUILD";

    /** comando BECOME. */
    static public String TASK_BECOME = "BECOME";

    /** comando GENERATE. */
    static public String TASK_GENERATE = "GENERATE";

    /** comando per mandare delle Unita' verso un'area libera. */
    static public String TASK_GO_TO_FREE_AREA = "GO_TO_FREE_AREA";

    /** comando GIVE. */
    static public String TASK_GIVE = "GIVE";

    /** comando DROP. */
    static public String TASK_DROP = "DROP";

    /** comando di reclutamento di nuove Unita'. */
    static public String TASK_RECRUIT = "RECRUIT";

    /** indica lo stile di attacco opportunistico. */
    static public String STYLE_NORMAL = "normal";

    /** indica lo stile di attacco aggressivo. */
    static public String STYLE_AGGRESSIVE = "aggressive";

    /** indica lo stile di attacco conservativo. */
    static public String STYLE_DEFENSIVE = "defensive";

/** indica il basso grado di severita' di un problema. */
    static public int SEVERITY_LOW = 0;

/** indica un grado di severita' medio. */
    static public int SEVERITY_MEDIUM = 1;

/** indica un grado di severita' elevato. */
    static public int SEVERITY_HIGH = 2;

    /** a quale stato di allarme corrisponde il numero interno. */
    private static String[] ALARM_LEVEL = {"LOW","MEDIUM","HIGH"};

    /** numero di giorni di permanenza nello stato di occupato prima di valutare nuovamente le strategie. */
    protected static int DAYSOFBUSY_BEFORELOOKAROUND = 10 * 9;

    /** definisce le informazioni che vengono visualizzate nel toString(). */
    public static boolean toStringEnable_money = true;

    /** definisce le informazioni che vengono visualizzate nel toString(). */
    public static boolean toStringEnable_country = true;

    /** costante per i messaggi a priorita' bassa. */
    public static int MSGPRIORITY_LOW = 0;

    /** costante per i messaggi a priorita' mediae. */
    public static int MSGPRIORITY_MEDIUM = 1;

    /** costante per i messaggi a priorita' alta. */
    public static int MSGPRIORITY_HIGH = 2;

    private String name = "";
    /**
     * Starts equal to the name. setCountry falls back to the name on null or empty input. The text
     * is what getEnemies, getAllies and getSubmitters print, and it forms the history file path
     * and the general model name used by updateYearly.
     */
    private String country = "";
    /**
     * When true, giveLife runs the automatic strategy and isInvadedBy remembers border crossers.
     * setEnemy only changes the relations of allies for which this flag is true.
     */
    private boolean cpu = false;
    /**
     * The payFor methods deduct a cost only when the whole amount is available, so they never push
     * this below zero. The cashFor methods add to it.
     */
    private int money = 0;
    /**
     * Kept only through getCost and setCost. No other method here reads it.
     */
    private int cost = 0;
    /**
     * Written only through setGamePoints, which also reports the score to the session. initGame
     * resets it to zero.
     */
    private int gamePoints = 0;

    /**
     * Opaque image handles for a renderer. No method here reads them beyond their getters and
     * setters.
     */
    private Object image = null;
    private Object imageStrategicLoc = null;

    /**
     * Counts nextDay calls since initGame. Zero means isGameJustInited returns true.
     */
    protected long lifeDays = 0;
    /**
     * Counts the actionLookAround passes that took the busy branch. When it reaches
     * DAYSOFBUSY_BEFORELOOKAROUND, which is 10 * 9 = 90, the player plans again anyway and the
     * count restarts at zero.
     */
    protected long busyDays = 0;
    /**
     * Every unit owned, the king included. addUnit keeps duplicates out, and removeUnit also drops
     * the unit from the three groups. The loop in die relies on each unit's own die removing it
     * from this list.
     */
    private Vector units = new Vector();

    /**
     * actionLookAround compares this with STYLE_AGGRESSIVE and STYLE_DEFENSIVE. The empty default
     * matches neither, so such a player skips both the alliance request and the aggressive
     * expansion block.
     */
    private String style = "";
    /**
     * Semicolon-separated model names. recruitUnits(where) tries to buy one unit of each per call,
     * and null turns that method into a no-op.
     */
    private String recruitUnitCategories = "";
    /**
     * May be null. applyFirstToDoListOperator passes each removed command to it when it is set.
     */
    public AIAgent brainAI;
    /**
     * Ring buffer of 50 entries, created by the first printDebug call. debugMessagesCounter marks
     * the slot written next.
     */
    private String[] debugMessages;
    protected Object imageFlag = null;
    protected Object imageColor = null;

    /**
     * setKingHome only ever stores a cell of CATEGORY_STRATEGICLOC here, and any other category
     * clears it. While it is set and not defended, isBusy reports the player busy.
     */
    private SimpleMapCell kingHome;

    /**
     * Fallback base used when there is no king home. It equals kingHome when one is set; otherwise
     * recognizeKingHome picks the owned strategic cell nearest the average position of the owned
     * strategic cells.
     */
    private SimpleMapCell playerHome;

    /**
     * Found by recognizeKing as the first unit of CATEGORY_KING. While it is set, isLostTheGame
     * judges defeat only by whether this unit is dead.
     */
    private SimpleUnit kingUnit;
    /**
     * initGame clears this and userNameLabel to null.
     */
    private String userAbsoluteId;
    private String userNameLabel;

    /**
     * When not null, toStringDescription appends it as a line of its own.
     */
    public String toStringExtraMessage;

    /** segnala la fine del turno dell'utente. */
    public boolean endOfTurn = false;

    /**
     * actionDefend rewrites this every CPU turn. It becomes true when there is no king home or
     * when the home group reaches the defend threshold, and false while the home is being
     * reinforced. It starts false, so isBusyBecauseDefending is true until the first actionDefend.
     */
    private boolean kingHomeIsDefended = false;

    /** se \c true, l'utente ha attaccato almeno una volta il nemico durante l'ultimo tick. */
    public boolean lifeDayLastTick_hasAttacked = false;

    /** se \c true, l'utente ha ricevuto almeno un danno durante l'ultimo tick. */
    public boolean lifeDayLastTick_hasBeenDamaged = false;

    /** attuale grado di attenzione dovuto alla mancanza di denaro. */
    public int alarmLevelLowCash = SEVERITY_LOW;

    /** attuale grado di attenzione dovuto alla diminunzione di unita' presenti. */
    public int alarmLevelLowUnits = SEVERITY_LOW;

    /**
     * prepareGroupForBattle only draws units that belong to none of the three groups, and it
     * removes recalled units from their old group before adding them to another. initGame replaces
     * all three with new empty groups.
     */
    public SimpleUnitGroup fkLocToAttackUnits = new SimpleUnitGroup("AttackArmy");

    /**
     * Units assigned to fkLocToDefend. When there is no defend target, actionDefend sends them to
     * the king home.
     */
    public SimpleUnitGroup fkLocToDefendUnits = new SimpleUnitGroup("DefendArmy");

    /**
     * Units guarding kingHome. The home counts as defended only once this group holds
     * theresholdForNumberUnitsForDefend units.
     */
    public SimpleUnitGroup fkKingHomeUnits = new SimpleUnitGroup("KingArmy");

    /**
     * Taken from the session in the constructor, which also registers this player with the map.
     */
    protected SimpleMap map = null;

    /**
     * The row and column of this player in playerRelationship and in namedLocKingHomeDistance. It
     * must match the player's position in the session's player list, because isWonTheGame skips
     * that position and findNearPlayer fetches players by index.
     */
    protected int playerIndexInGameSession = 0;

    /** modalita' corrente di formazione dell'esercito in attacco. */
    protected String attackFormation = SimpleUnitGroup.FORMATION_SQUARE;

    /** modalita' corrente di formazione dell'esercito in difesa. */
    protected String defendFormation = SimpleUnitGroup.FORMATION_SQUARE;


    /**
     * initGame sets this to true when the player owns at least one unit and never sets it back to
     * false. Players with false are skipped by findNearPlayer, isWonTheGame and
     * printDebugBroadcast, and isLostTheGame never reports them lost.
     */
    private boolean playThisGame = false;
    /**
     * Sticky once true. isLostTheGame then returns true without any test, and die also sets it.
     */
    private boolean lostGame = false;
    /**
     * isWonTheGame caches a true result here. initGame clears it.
     */
    private boolean wonTheGame = false;
    /**
     * initGame sets this only when the map has strategic locations. Without it, giveLife never
     * runs the CPU strategy.
     */
    private boolean activatePlayerTactic = false;

    /* ************************ strategy *******************************/

    /** obiettivo da espugnare. */
    protected SimpleMapCell fkLocToAttack = null;

    /**
     * The cell currently being defended. setKingHome and isAttackedBy set it; actionDefend clears
     * it once the defence succeeds, or when it equals a king home that is already defended.
     */
    protected SimpleMapCell fkLocToDefend = null;

    /** posizione di base strategica usata solamente per organizzare gli attacchi. */
    protected SimpleMapCell fkLocAttackBasePoint = null;

    /**
     * Units fkLocToAttackUnits needs before it leaves its base point. It is also part of
     * MINIMUM_UNITS.
     */
    private int theresholdForNumberUnitsForAttack = 10;

    /**
     * Units that each defending group needs: the king-home group and the defend-target group.
     */
    private int theresholdForNumberUnitsForDefend = 2;

    /**
     * With the defaults this is 2 * 2 + 10 = 14. Both threshold setters recompute it with the same
     * formula, which overwrites any earlier setMINIMUM_UNITS value.
     */
    private int MINIMUM_UNITS = theresholdForNumberUnitsForDefend * 2 + theresholdForNumberUnitsForAttack;

    /**
     * Queue of Operatore commands holding trimmed, upper-cased text such as ATTACK(X).
     * actionThinkUsingAI only executes the head, and applyFirstToDoListOperator removes the head
     * only when it starts with the task prefix just executed.
     */
    public Vector operatorsToDoList = new Vector();
    /**
     * These four arrays have one slot per month. updateMontly indexes them with month-1, and it
     * always writes 0 into dataHistory_StrategicLocs.
     */
    public double[] dataHistory_Money = new double[12];
    public double[] dataHistory_Units = new double[12];
    public double[] dataHistory_StrategicLocs = new double[12];
    public double[] dataHistory_CashFlow = new double[12];

    protected String PARSERID_fkImage = null;

    /** ultimo punto in cui l'utente e' stato attaccato da un nemico. */
    private SimpleMapCell lastAttackedByEnemyLoc = null;

    /** ultimo punto in cui un nemico ha attraversato i confini dell'utente. */
    private SimpleMapCell lastInvadedByEnemyLoc = null;

    /** ultimo giocatore che ha attraversato i confini dell'utente senza autorizzazione. */
    private Player lastPlayerHaveCrossedBorder = null;

    /** memoria dell'ultima azione effettuata. */
    private String actionInProgress = "";

    /**
     * The next write position in debugMessages. It wraps to 0 at 50, and getDebugMessageString
     * starts reading here so that the oldest entry comes first.
     */
    private int debugMessagesCounter = 0;

    /** e' vero se e' stato generato un nuovo messaggio di debug. */
    public boolean debugMessagesChanged = false;

    /** messaggi a priorita' maggiore. */
    public String priorityMessages = "";

    /**
     * Counts the messages of MSGPRIORITY_MEDIUM or above appended to priorityMessages. Nothing
     * here resets or trims either of them.
     */
    public int priorityMessagesCounter = 0;

    /** e' l'ultima sessione a cui partecipa questo utente */
    protected SimpleGameSession gameSession = null;

    /**
     * The per-country history source created by setCountry. initGame resets its counters, and
     * updateYearly reads king and general events from it.
     */
    public HistoryChannel historyChannel = null;


    /**
     * default constructor.
     */
    public Player() {
    }

    /**
     * constructor.
     */
    public Player(String name, SimpleGameSession gameSession) {
        this.name = name;
        this.gameSession = gameSession;
        this.gameSession.addPlayer(this);
        this.map = gameSession.getMap();
        this.map.addPlayer(this);
        // The country is assigned directly rather than through setCountry, so the constructor
        // creates no historyChannel.
        this.country = name;
    }

    /**
     * @return il nome di questo giocatore.
     * @see #setName
     */
    public String getName() {
        return name;
    }

    /**
     * @return \c true se il giocatore e'  autonoma, \c false se puo'  essere controllata dall'utente.
     * @see #setCpu
     */
    public boolean getCpu() {
        return cpu;
    }

    /**
     * @return il numero di monete del giocatore.
     * @see #setMoney
     */
    public int getMoney() {
        return money;
    }

    /**
     * setta il nome di questo giocatore.
     *
     * @see #getName
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * setta il flag dell'autonomia del giocatore.
     * @param value \c true indica un controllo autonomo, \c false un controllo umano.
     * @see #getCpu
     */
    public void setCpu(boolean value) {
        cpu = value;
    }

    /**
     * @param value
     * @see #getMoney
     */
    public void setMoney(int value) {
        money = value;
    }

    /**
     * image.
     * @return .
     */
    public Object getImage() {
        return image;
    }

    /**
     * icona che indica il player.
     * @param value .
     */
    public void setImage(Object value) {
        image = value;
    }

    /**
     * imageColor .
     * @return .
     */
    public Object getImageColor() {
        return imageColor;
    }

    /**
     * imageColor.
     * @param imageColor .
     */
    public void setImageColor(Object imageColor) {
        this.imageColor = imageColor;
    }

    /**
     * imageStrategicLoc.
     * @return .
     */
    public Object getImageStrategicLoc() {
        return imageStrategicLoc;
    }

    /**
     * imageStrategicLoc.
     * @param imageStrategicLoc
     * . */
    public void setImageStrategicLoc(Object imageStrategicLoc) {
        this.imageStrategicLoc = imageStrategicLoc;
    }

    /**
     * aggiunge la gestione di una unit \c all'utente.<br>
     * \param unit .
     */
    public void addUnit(SimpleUnit unit) {
        // contains compares with equals, so a unit already in the list is not added a second time.
        if(this.units.contains(unit) == false) {
            this.units.add(unit);
        }
    }

    /**
     * setta le formazioni.
     * @param attack .
     * @param defend .
     */
    public void setFormation(String attack,String defend) {
        this.attackFormation = attack;
        this.defendFormation = defend;

        // The formations are pushed to the current groups at once. initGame later creates new
        // groups without calling setFormation on them.
        this.fkLocToAttackUnits.setFormation(this.attackFormation);
        this.fkLocToDefendUnits.setFormation(this.defendFormation);
        this.fkKingHomeUnits.setFormation(this.defendFormation);
    }

    /**
     * @param checkAlive .
     * @param checkBusy .
     * @return la lista delle unita' possedute.<br>
     * \param checkAlive.<br>se \c true, viene tornata solamente la lista di tutte le Unita' vive possedute, esclusa la King.<br>
     * \param checkBusy.<br>se \c true, viene tornata solamente la lista di tutte le Unita' non occupate, esclusa la King.
     */
    public Vector getUnits(boolean checkAlive,boolean checkBusy) {
        Vector tempUnits;
        // With both flags false, the player's own Vector is returned, the king included, so a
        // caller that changes it changes the player's units. With either flag set, a new Vector is
        // built that leaves the king out even when it passes both checks. For example, checkAlive
        // true and checkBusy false keep every living non-king unit, busy or not.
        if(checkAlive || checkBusy) {
            tempUnits = new Vector(units.size());
            for(int i=0;i<units.size();i++) {
                SimpleUnit unit = (SimpleUnit) units.get(i);
                if((checkAlive == false || unit.isAliveUnit()) && (checkBusy == false || unit.isBusy() == false)) {
                    if(unit.getCategory() != SimpleUnit.CATEGORY_KING) {
                        tempUnits.add(unit);
                    }
                }
            }
        } else {
            tempUnits = units;
        }
        return tempUnits;
    }

    /**
     * \param unit .
     */
    public void removeUnit(SimpleUnit unit) {
        // Dropping the unit from the groups as well keeps the groups from holding units the player
        // no longer owns. kingUnit is not touched, even when the unit removed is the king.
        this.units.remove(unit);
        fkLocToAttackUnits.remove(unit);
        fkLocToDefendUnits.remove(unit);
        fkKingHomeUnits.remove(unit);
    }

    /**
     * paga il costo di \c una Unita'; se il giocatore non ha denaro sufficiente, non paga e torna \c false.<br>
     * \param unit .
     * \return .
     */
    public boolean payForUnit(SimpleUnit unit) {
        boolean result;
        // A balance equal to the cost is enough. For example, 300 money against a cost of 300
        // succeeds and leaves 0; 299 money pays nothing and returns false.
        if(money < unit.getCost()) {
            result = false;
        } else {
            money -= unit.getCost();
            result = true;
        }
        return result;
    }

    /**
     * compra \c una figura tattica strategia.<br>
     *
     * \param cell .<br>
     * \return \c true se l'avvenuto pagamento, \c false altrimenti.
     */
    public boolean payForMapCell(SimpleMapCell cell) {
        boolean result ;
        // Same all-or-nothing rule as payForUnit, charged with the cell's own cost.
        if(money < cell.getCost()) {
            result = false;
        } else {
            money -= cell.getCost();
            result = true;
        }
        return result;
    }

    /**
     * compra \c una figura tattica strategia.<br>
     * @param map .
     * @return \c true se l'avvenuto pagamento, \c false altrimenti.
     */
    public boolean payForBuildingModel(SimpleMap map) {
        boolean result;
        // Same all-or-nothing rule, charged with the map's cost.
        if(money < map.getCost()) {
            result = false;
        } else {
            money -= map.getCost();
            result = true;
        }
        return result;
    }

    /**
     * disinveste in denaro \c una Unita'.<br>
     * \param unit .
     */
    public void cashForUnit(SimpleUnit unit) {
        // Adds the value from the unit's getMoney, not from getCost, so selling a unit need not
        // refund what was paid for it.
        money += unit.getMoney();
        if(SimpleGameSession.debugBalanceAndMoney) {
            printDebug("After cashForUnit Money="+this.money+" Balance="+getEconomicBalanceTotal());
        }
    }

    /**
     * cashForMapCell.
     * @param cell .
     */
    public void cashForMapCell(SimpleMapCell cell) {
        // The refund scales with population. For example, a cell with money 5 and population 20
        // adds 100.
        money += cell.getMoney()*cell.getPopulation();
        if(SimpleGameSession.debugBalanceAndMoney) {
            printDebug("After cashForMapCell Money="+this.money+" Balance="+getEconomicBalanceTotal());
        }
    }

    /**
     * vende \c una figura tattica strategica.<br>
     * \param map .
     */
    public void cashForBuildingModel(SimpleMap map) {
    }

    /**
     * @return il valore di kingUnit.
     */
    public SimpleUnit getKingUnit() {
        return kingUnit;
    }

    /**
     * setKingUnit.
     * @param unit .
     */
    public void setKingUnit(SimpleUnit unit) {
        // A unit moves the home to its current cell through setKingHome, which keeps the home only
        // on a CATEGORY_STRATEGICLOC cell. Null clears kingHome but leaves playerHome as it was.
        kingUnit = unit;
        if(kingUnit != null) {
            setKingHome(kingUnit.getLoc());
        } else {
            kingHome = null;
        }
        if(SimpleGameSession.debugKingHomeSelection) {
            System.out.println("setKingUnit()" + this.getName() + " in " + kingHome);
        }
    }

    /**
     * setKingHome.
     * @param cell .
     */
    public void setKingHome(SimpleMapCell cell) {
        // playerHome is cleared first. A null cell therefore clears playerHome and leaves kingHome
        // unchanged, while a cell of another category clears both.
        this.playerHome = null;
        if(cell != null) {
            if(cell.getCategory() != SimpleMapCell.CATEGORY_STRATEGICLOC) {
                this.kingHome = null;
            } else {
                kingHome = cell;
                this.playerHome = kingHome;
                // The king is placed on the home cell. The home also becomes the defend target,
                // which keeps isBusy true until actionDefend finds the home defended and clears
                // that target.
                if(kingUnit != null) {
                    kingUnit.setLoc(kingHome);
                }
                setFkLocToDefend(kingHome);
                // A home still named SimpleMapCell.UNKNOWN is renamed to the country plus " Home".
                if(kingHome.getName().equals(SimpleMapCell.UNKNOWN)) {
                    kingHome.setName(getCountry() + " Home");
                }
            }
        }
    }

    /**
     * cerca e memorizza l'unita' che e' il re.<br>
     * @return \c true se esiste nella lista di unita' questa unita', \c false altrimenti.
     */
    public boolean recognizeKing() {
        // The scan stops at the first king by moving i past the end. kingUnit is not reset when no
        // king is found, so an earlier value survives; initGame clears it before calling.
        for(int i = 0; i < units.size(); i++) {
            SimpleUnit unit = (SimpleUnit) units.get(i);
            if(unit.getCategory() == SimpleUnit.CATEGORY_KING) {
                kingUnit = unit;
                if(kingUnit.getLoc().getCategory() == SimpleMapCell.CATEGORY_STRATEGICKINGHOMELOC) {
                    setKingHome(kingUnit.getLoc());
                }
                i = units.size();
                String kingHomeStr = kingUnit.getLoc().toString();
                printDebug("Player.recognizeKing():King is " + kingUnit.getName() + " at " + kingHomeStr);
                System.out.println("Player.recognizeKing():King is " + kingUnit.getName() + " at " + kingHomeStr);
            }
        }
        // When no home was taken from the king's cell, the owned cells are searched for one.
        if(kingHome == null) {
            recognizeKingHome();
        }
        return kingUnit != null;
    }

    /**
     * cerca l'ex-home del re e la memorizza.<br>
     * @return .
     */
    public boolean recognizeKingHome() {
        boolean result = true;
        // An existing home is passed through setKingHome again, which also resets playerHome and
        // the defend target to it; the result stays true.
        if(kingHome != null) {
            setKingHome(kingHome);
        } else {
            int avgRow = 0;
            int avgCol = 0;
            int ownedStrategicCells = 0;
            playerHome = null;
            kingHome = null;
            // One scan over the named cells does two jobs. It sums the coordinates of owned
            // strategic cells, and it takes the first owned cell of CATEGORY_STRATEGICKINGHOMELOC,
            // recategorising it as CATEGORY_STRATEGICLOC so that setKingHome accepts it.
            Vector namedCells = map.getCellsWithName();
            for(int i = 0; i < namedCells.size(); i++) {
                SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
                if((c.getPlayerOwnerOfTheCell() == this) && (c.isStrategicCell())) {
                    avgRow += c.getRow();
                    avgCol += c.getCol();
                    ownedStrategicCells++;
                }
                if((c.getPlayerOwnerOfTheCell() == this) && (c.getCategory() == SimpleMapCell.CATEGORY_STRATEGICKINGHOMELOC)) {
                    c.setCategory(SimpleMapCell.CATEGORY_STRATEGICLOC);
                    kingHome = c;/* prende la prima che ha trovato */
                    if(SimpleGameSession.debugKingHomeSelection) {
                        System.out.println("recognizeKingHome()" + this.getName() + " in " + kingHome.getName());
                    }
                    setKingHome(kingHome);
                    // Moving i past the end stops the scan, so the sums only cover cells seen up
                    // to the home. They are not used in that case, because playerHome is then the
                    // king home.
                    i = namedCells.size();
                    printDebug("changed king home to " + kingHome.toString());
                }
            }

            // The position averages use integer division, and they are skipped when there are no
            // owned strategic cells.
            if(ownedStrategicCells > 0) {
                avgRow = avgRow / ownedStrategicCells;
                avgCol = avgCol / ownedStrategicCells;
            }
            /* cerca la strategicloc del player piu' vicina alla posizione media */
            if(kingHome != null) {
                playerHome = kingHome;
            }
            else if(namedCells.size() > 0) {
                // Picks the owned strategic cell with the smallest distanceQ to the cell at the
                // average position, and <= lets the later of two equally near cells win. For
                // example, owned cells at (2,4) and (7,9) average to (4,6) under integer division.
                // With no owned strategic cell nothing matches and playerHome stays null.
                int minimDist = Integer.MAX_VALUE;
                SimpleMapCell avgPlayerCell = map.getLoc(avgRow,avgCol);
                SimpleMapCell nearestCell = null;
                for(int i = 0; i < namedCells.size(); i++) {
                    SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
                    if((c.getPlayerOwnerOfTheCell() == this) && (c.isStrategicCell())) {
                        if(c.distanceQ(avgPlayerCell) <= minimDist) {
                            minimDist = c.distanceQ(avgPlayerCell);
                            nearestCell = c;
                        }
                    }
                }
                playerHome = nearestCell;

            }
            printDebug("recognizeKingHome() king home "+kingHome+" playerHome "+playerHome);
            // Returns false whenever no king home was found, even when a playerHome was chosen.
            if(kingHome == null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * initializza le azioni del utente all'inizio del gioco.<br>
     * @param initDate .
     */
    public void initGame(HistoryDate initDate) {
        // Resets the per-game state. It must run after the units are added, because playThisGame
        // is set only when the unit list is not empty.
        lifeDays = 0;
        busyDays = 0;
        setGamePoints(0);
        setUserAbsoluteId(null);
        setUserNameLabel(null);
        if(this.historyChannel != null) {
            this.historyChannel.resetCounters();
        }
        if(units.size() > 0) {
            playThisGame = true;
        }

        this.lostGame = false;
        this.wonTheGame = false;

        // Clearing both king fields first makes recognizeKing search from scratch instead of
        // keeping last game's king.
        kingUnit = null;
        kingHome = null;
        recognizeKing();

        activatePlayerTactic = false;
        if(map.hasStrategicLocs()) {
            activatePlayerTactic = true;
        }
        // New groups drop every earlier assignment, so the first CPU turn rebuilds them through
        // prepareGroupForBattle.
        fkLocToAttackUnits = new SimpleUnitGroup("AttackArmy");
        fkLocToDefendUnits = new SimpleUnitGroup("DefendArmy");
        fkKingHomeUnits = new SimpleUnitGroup("KingArmy");

        // Seeds the statistics for the start month and applies the start year's history. That can
        // queue ATTACK or ALLIANCE commands before the first tick.
        updateMontly(initDate.month);
        updateYearly(initDate.year + "");
    }

    /**
     * @return .
     */
    public boolean isLostTheGame() {
    	// Defeat takes effect here: the call that first detects a loss also calls die, which frees
    	// the player's cells and kills its units. A player not in this game is never lost. A
    	// player with a king loses only when that king is dead. Otherwise the player loses when
    	// its king home is held by an enemy or by a player holding it in submission, when it has
    	// no units, or when every unit is heavily damaged or out of supply.
    	boolean result = true;
        if(lostGame == false && isPlayThisGame() == false) {
        		lostGame = false;
        		result    = false;
        }
        else if(lostGame == false) {
	        if(kingUnit != null) {
	        	if (isTheKingDead())
	        	{
	                lostGame = true;
	                printDebugBroadcast("Lost for leader "+kingUnit.getName()+" dead");
	            }
	        }
	        else if(kingHome != null && kingHome.getPlayerOwnerOfTheCell() != null &&
	                (kingHome.getPlayerOwnerOfTheCell().isEnemyOf(this) || kingHome.getPlayerOwnerOfTheCell().isSubmitterOf(this))) {
	            lostGame = true;
	            printDebugBroadcast("Lost for leader home "+kingHome.toString()+" occupied.");
	        } else {
	            if(this.units.size() <= 0) {
	                lostGame = true;
	            } else {

	                /* se tutte le unita' sono gravemente danneggiate o senza rifornimenti */
	                lostGame = true;
	                // One unit that is not at SEVERITY_HIGH, and not out of supply while
	                // useOutOfSupplyLogic is on, keeps the player in the game. The loop stops at
	                // the first such unit.
	                for(int i=0;i<this.units.size();i++) {
	                    SimpleUnit unit = (SimpleUnit) units.get(i);
	                    if(unit.alarmLevel != SimpleUnit.SEVERITY_HIGH &&
	                        !(SimpleUnit.useOutOfSupplyLogic==true && unit.isOutOfSupply==true)) {
	                        lostGame = false;
	                        i = this.units.size();
	                    }
	                }
	            }
	            if(lostGame == true) {
	                printDebugBroadcast("Lost because all units are dead or have been heavy damaged.");
	            }
	        }
	        // die runs only on the call that first sets lostGame. Later calls find lostGame
	        // already true and return true at once.
	        if(lostGame == true) {
	            die();
	        }
	        result = lostGame;
        }
        return result;
    }

    /**
     * @return \c true se il giocatore ha vinto la partita.
     */
    public boolean isWonTheGame() {
        // A win needs this player not to have lost, and every other player that is still playing
        // and not lost must be allied to it or submitted to it. Once true, the result is cached in
        // wonTheGame and the scan is skipped. Because it calls isLostTheGame on rivals, checking a
        // win can also make a beaten rival call die.
        boolean result = false;
        if(isLostTheGame()==false) {
        	if (wonTheGame == true) {
        		result = true;
        	}
        	else if (wonTheGame == false)
        	{
        		wonTheGame = true;
	            Vector plays = gameSession.getPlayers();
	            int i=0;
	            for(i=0;i<plays.size();i++) {
	                if(i != this.playerIndexInGameSession) {
		            	Player play = (Player)plays.get(i);
	                	// The relations come from the other player's row: play.isAlliedOf(this) is
	                	// that player's view of this one, not the reverse.
	                	if( play.isPlayThisGame() 
	                		&& play.isLostTheGame() == false
	                		&& play.isAlliedOf(this) == false 
	                		&& play.isSubmittedTo(this) == false) 
	                	{
	                		wonTheGame = false;
	                		i = plays.size();
	                	}
	                }
	            }
	            result = wonTheGame;
        	}
        }
        return result;
    }

    /**
     * @return \c true se il giocatore ha effettivamente giocato; \c false se ha giocato in altre sessioni.
     * @see #setPlayThisGame
     */
    public boolean isPlayThisGame() {
        return playThisGame;
    }

    /**
     * @param playThisGame \c true se il giocatore ha effettivamente giocato; \c false se ha giocato in altre sessioni.
     * @see #isPlayThisGame
     */
    public void setPlayThisGame(boolean playThisGame) {
        this.playThisGame = playThisGame;
    }

    /**
     * il giocatore muore, e' eliminato dal tavolo da gioco, perde automaticamente.
     */
    public void die() {
        lostGame = true;
        // Every distance to and from this player becomes Integer.MAX_VALUE. findNearPlayer accepts
        // only distances strictly below Integer.MAX_VALUE, so it never picks this player again.
        for(int i = 0; i < SimpleMap.
                namedLocKingHomeDistance[playerIndexInGameSession].length; i++) {
            SimpleMap.namedLocKingHomeDistance[playerIndexInGameSession][i] = Integer.MAX_VALUE;
            SimpleMap.namedLocKingHomeDistance[i][playerIndexInGameSession] = Integer.MAX_VALUE;
        }
        // Named cells owned by this player become ownerless.
        Vector namedCells = map.getCellsWithName();
        for(int i = 0; i < namedCells.size(); i++) {
            SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
            if(c.getPlayerOwnerOfTheCell() == this) {
                c.setPlayerOwnerOfTheCell(null);
            }
        }

        // Always takes index 0 until the list is empty, which relies on each unit's die removing
        // it from units.
        while(units.size() > 0) {
            SimpleUnit unit = (SimpleUnit) units.get(0);
            unit.die();
        }
        // Clearing kingUnit and kingHome afterwards makes isTheKingDead return false and isBusy
        // ignore the old home.
        if(kingUnit != null) {
            kingUnit.die();
            kingUnit = null;
            kingHome = null;
        }
    }

    /**
     * @return se l'unita' che ha il ruolo di King e' morta.
     */
    public boolean isTheKingDead() {
        // False when there is no king at all, so isLostTheGame judges a kingless player by its
        // other tests.
        return kingUnit != null && kingUnit.isAliveUnit() == false;
    }

    /**
     * @return se il giocatore e' occupato, ovvero ha da compiere delle azioni impegnative di difesa e/o attacco e non puo' compiere altre
     */
    public boolean isBusy() {
        // Busy while a king home exists but is not defended, or while an attack or defend target
        // is set. A player with no king home and no targets is idle even if kingHomeIsDefended is
        // still false.
        return (kingHomeIsDefended == false && kingHome != null) ||
                fkLocToAttack != null || fkLocToDefend != null;
    }

    /**
     * @return se il giocatore e' occupato in operazioni di attacco, ovvero ha un fkLocToAttack diverso da null.
     */
    public boolean isBusyBecauseAttacking() {
        // prepareGroupForBattle uses this to decide whether the defend group may take units from
        // the attack group.
        return fkLocToAttack != null;
    }

    /**
     * @return se il giocatore e' occupato in operazioni di difesa, ovvero la king home non e' difesa o ha un fkLocToDefend diverso da null.
     */
    public boolean isBusyBecauseDefending() {
        // Unlike isBusy, this ignores whether a king home exists, so it is true before the first
        // actionDefend even when there is no home.
        return kingHomeIsDefended == false || fkLocToDefend != null;
    }

    /**
     * autonomo da' una occhiata a cosa sta succedendo attorno a se per capire se c'e' qualcosa su cui effettuare operazioni.
     */
    protected void actionLookAround() {
        // The cash alarm goes to SEVERITY_HIGH once money is at or below MINIMUM_CASH, which is
        // 300, and back to SEVERITY_LOW only above it; SEVERITY_MEDIUM is never set here. For
        // example, 300 money raises the alarm and 301 clears it.
        if(money <= MINIMUM_CASH && alarmLevelLowCash == SEVERITY_LOW) {
            this.alarmLevelLowCash = SEVERITY_HIGH;
            if(SimpleGameSession.debugBalanceAndMoney) {
                printDebug("Warning for minimum cash. Money="+this.money+" Balance="+getEconomicBalanceTotal());
            }
        }
        else if(money > MINIMUM_CASH) {
            this.alarmLevelLowCash = SEVERITY_LOW;
        }
        // The same rule applies to unit count against MINIMUM_UNITS, 14 with the default
        // thresholds. The count is every entry in units, the king included.
        if(units.size() <= MINIMUM_UNITS && alarmLevelLowUnits == SEVERITY_LOW) {
            this.alarmLevelLowUnits = SEVERITY_HIGH;
            if(SimpleGameSession.debugBalanceAndMoney) {
                printDebug("Warning for minimum units. Units="+units.size());
            }
        }
        else if(units.size() > MINIMUM_UNITS) {
            this.alarmLevelLowUnits = SEVERITY_LOW;
        }

        if(Player.DEBUG){
            if(busyDays >= DAYSOFBUSY_BEFORELOOKAROUND) {
                System.out.println("***********************\n" + getName() + " is busy from more than "+DAYSOFBUSY_BEFORELOOKAROUND+" clocks");
            }
        }
        // Planning runs when the player is idle with an empty queue, or when it has been busy for
        // DAYSOFBUSY_BEFORELOOKAROUND passes. Otherwise the busy branch only counts the pass and
        // reacts to alarms.
        if((isBusy() == false && this.operatorsToDoList.size() == 0) || busyDays >= DAYSOFBUSY_BEFORELOOKAROUND) {
            busyDays = 0; /* reinizializza il conteggio */
            SimpleMapCell fromLoc;
            // New targets are measured from the king home, or from playerHome when there is none.
            // Either may be null and is passed on to findNearestNamedCell as it is.
            if(kingHome != null) {
                fromLoc = kingHome;
            }
            else {
                fromLoc = this.playerHome;
            }

            /* pulisce le memorie dei gruppi delle Unita' */
            fkLocToAttackUnits.resetGroupMoveOrders();
            fkLocToDefendUnits.resetGroupMoveOrders();
            fkKingHomeUnits.resetGroupMoveOrders();

            /* trova il player nemico per attaccarlo o chiedere un accordo di alleanza */
            Player enemyPlayerToAttack = this.findNearPlayer(true,SimpleGameSession.RELATION_ENEMY,false,-1,false,-1);

            /* trova il player piu' vicino a cui questo e' sottomesso */
            Player enemyPlayerSubmitter = this.findNearPlayer(true,SimpleGameSession.RELATION_SUBMISSION,false,-1,false,-1);

            /* chiede alleanza al player piu' vicino se e' aggressivo o cauto */
            if(enemyPlayerToAttack != null &&
                (this.style.equals(STYLE_AGGRESSIVE) || this.style.equals(STYLE_DEFENSIVE))) {
                // The candidate must be neither an enemy nor already allied. The check below also
                // skips anyone in a submission relation in either direction.
                Player toAskAlliance = this.findNearPlayer(false,-1,true,SimpleGameSession.RELATION_ENEMY,true,SimpleGameSession.RELATION_ALLIED);
                if(toAskAlliance != null && toAskAlliance.isSubmitterOf(this) == false &&
                    this.isSubmitterOf(toAskAlliance) == false) {
                    this.addOperatorToDoList(TASK_ALLIANCE+"("+toAskAlliance.getName()+")");
                }
            }

            /* si libera dall'oppressione se ha tutto a posto e risorse per farlo */
            if(alarmLevelLowCash == SEVERITY_LOW &&
                alarmLevelLowUnits == SEVERITY_LOW &&
                enemyPlayerSubmitter != null && enemyPlayerSubmitter.isSubmitterOf(this) && money > MINIMUM_CASH*3) {
                // Breaking free needs both alarms low, money above 900 (three times MINIMUM_CASH),
                // and a nearest player that this one is submitted to and that records itself as
                // the submitter.
                printDebug("Decides to free from oppression of "+enemyPlayerSubmitter.getName());
                this.addOperatorToDoList(TASK_ATTACK+"("+enemyPlayerSubmitter.getName()+")");
            }

            /* espandi i propri confini se e' aggressivo */
            if(this.style.equals(STYLE_AGGRESSIVE) &&
                alarmLevelLowCash == SEVERITY_LOW &&
                alarmLevelLowUnits == SEVERITY_LOW &&
                enemyPlayerToAttack == null &&
                enemyPlayerSubmitter == null
                ) {
                // An aggressive player with no enemy and no submitter first turns on the last
                // player seen crossing its border, unless that player is already submitted to it.
                enemyPlayerToAttack = lastPlayerHaveCrossedBorder;

                /* ignora il player se gli e' gia' sottomesso */
                if(enemyPlayerToAttack != null &&
                   lastPlayerHaveCrossedBorder.isSubmittedTo(this)) {
                    enemyPlayerToAttack = null;
                }

                /* cerca il player piu' vicino non alleato e non sottomesso */
                if(enemyPlayerToAttack == null) {
                    // Failing that, it picks the nearest player that is neither allied nor the
                    // submitter side of a submission.
                    enemyPlayerToAttack = this.findNearPlayer(false,-1,true,SimpleGameSession.RELATION_ALLIED,
                        true,SimpleGameSession.RELATION_SUBMITTER);
                }

                // War is pursued only against a player still in the game whose
                // getStrenghtEvaluation is strictly lower; equal strength drops the target.
                if(enemyPlayerToAttack != null && enemyPlayerToAttack.isLostTheGame() == false &&
                   this.getStrenghtEvaluation() > enemyPlayerToAttack.getStrenghtEvaluation() == true) {
                    actionInProgress = "Decides to expand the reign moving war to "+enemyPlayerToAttack.getName();
                    printDebug("Decides to expand the reign moving war to "+enemyPlayerToAttack.getName());
                }
                else {
                    enemyPlayerToAttack = null;
                }

                /* rompe l'alleanza con un alleato piu' debole */
                if(enemyPlayerToAttack == null) {
                    // When no other target remains, the nearest ally that is weaker than this
                    // player becomes the target, and an ATTACK on it is queued below.
                    enemyPlayerToAttack = this.findNearPlayer(true,SimpleGameSession.RELATION_ALLIED,false,-1,false, -1);
                    if(enemyPlayerToAttack != null && this.getStrenghtEvaluation() > enemyPlayerToAttack.getStrenghtEvaluation() == true) {
                        printDebug("Decides to break alliance with "+enemyPlayerToAttack.getName());
                    }
                    else {
                        enemyPlayerToAttack = null;
                    }
                }
                if(enemyPlayerToAttack != null)
                    this.addOperatorToDoList(TASK_ATTACK+"("+enemyPlayerToAttack.getName()+")");
            }
            // With a target player, the nearest strategic cell owned by that player is attacked.
            // If the nearest strategic cell looked up with a null owner is at least as near, that
            // cell is attacked instead: for example, distanceQ 25 for the enemy city against 16
            // for the other picks the other.
            if(enemyPlayerToAttack != null) {
                /* trova la citta' piu' vicina del player nemico */
                SimpleMapCell enemyLoc = map.findNearestNamedCell(fromLoc,enemyPlayerToAttack,
                    SimpleMapCell.CATEGORY_STRATEGICLOC, null);
                /* trova la citta' libera piu' vicina */
                SimpleMapCell freeLoc = map.findNearestNamedCell(fromLoc,null,
                    SimpleMapCell.CATEGORY_STRATEGICLOC, null);

                if(enemyLoc != null && freeLoc != null && freeLoc.distanceQ(fromLoc) <= enemyLoc.distanceQ(fromLoc)) {
                    enemyLoc = freeLoc;
                }

                if(enemyLoc != null) {
                    this.addOperatorToDoList(TASK_ATTACK+"("+enemyLoc.getName()+")");
                }
            }
            else {
                /* cerca la strategicloc libera piu' vicina */
                SimpleMapCell freeLoc = map.findNearestNamedCell(fromLoc,null, SimpleMapCell.CATEGORY_STRATEGICLOC, null);
                // Without a target player, the nearest strategic cell looked up with a null owner
                // becomes the ATTACK target, when one exists.
                if(freeLoc != null) {
                    /* crea l'obiettivo di conquistarla */
                    actionInProgress = "Decides to expand the reign conquering free " + freeLoc.getName();
                    this.addOperatorToDoList(TASK_ATTACK+"("+freeLoc.getName()+")");
                }
            }

        } else {
            /* e' occupato o ha qualcosa da fare */
            busyDays++;
            SimpleMapCell fromLoc, kingHome, playerHome;
            if(this.kingHome != null) {
                // fromLoc is picked the same way as in the planning branch. Both enemy searches
                // below run on every busy pass.
                fromLoc = kingHome = this.kingHome;
            }
            else {
                fromLoc = playerHome = this.playerHome;
            }

            Player enemyPlayerToAttack = this.findNearPlayer(true,SimpleGameSession.RELATION_ENEMY,false,-1,false,-1);
            Player enemyPlayerSubmitter = this.findNearPlayer(true,SimpleGameSession.RELATION_SUBMISSION, false,-1, false,-1);

            /* si sottomette al player nemico */
            if(alarmLevelLowCash == SEVERITY_HIGH && alarmLevelLowUnits == SEVERITY_HIGH &&
                enemyPlayerToAttack != null && enemyPlayerToAttack.isEnemyOf(this) &&
                this.getStrenghtEvaluation() < enemyPlayerToAttack.getStrenghtEvaluation()) {
                // Submission happens only when both alarms are high and the nearest enemy still is
                // one and is stronger. setSubmittedTo writes both sides of the relation at once,
                // and both targets are then dropped.
                printDebug("It is better to ask peace to "+enemyPlayerToAttack.getName());
                actionInProgress = "Asking to stop the war to "+enemyPlayerToAttack.getName();
                this.setSubmittedTo(enemyPlayerToAttack);
                setFkLocToDefend(null);
                setFkLocToAttack(null);
            }

            /* prende una strategicloc libera vicina */
            if(alarmLevelLowCash == SEVERITY_HIGH && (this.fkLocToAttack == null || this.fkLocToAttack.getIsFreeStrategicLoc() == false)) {
                // When cash is critical and the player is not already attacking a free strategic
                // cell, an ATTACK on the nearest such cell is inserted at order 0, so it runs
                // before older commands. The search starts from this.kingHome, even when that is
                // null.
                SimpleMapCell freeLoc = map.findNearestNamedCell(this.kingHome,null, SimpleMapCell.CATEGORY_STRATEGICLOC, null);
                if(freeLoc != null && this.fkLocToAttack != freeLoc) {
                    printDebug("To increase money income, decides to expand the reign on "+freeLoc.getName());
                    actionInProgress = "To increase money income, decides to expand the reign on "+freeLoc.getName();
                    this.addOperatorToDoList(TASK_ATTACK+"("+freeLoc.getName()+")",0);
                }
            }
        }
    }

    /**
     * aggiunge una operatore alla lista di cose da fare dell'utente.<br>
     *
     * @param op .
     */
    public void addOperatorToDoList(String op) {
        // Order -1 means appending at the end.
        this.addOperatorToDoList(op,-1);
    }

    /**
     * addOperatorToDoList.
     * @param op .
     * @param order .
     */
    public void addOperatorToDoList(String op,int order) {
        // Normalising to trimmed upper case makes the duplicate check ignore case. execActionCmd,
        // and so the name lookups, then see upper-cased text.
        op = op.trim().toUpperCase();
        if(operatorsToDoList.size() == 0) {
            operatorsToDoList.add(new Operatore(op));
        } else {
            // Duplicates are only checked against one neighbour. Appending skips a command equal
            // to the current last one; inserting skips a command equal to the one already at that
            // position. For example, [ATTACK(A)] plus ATTACK(A) stays one entry, but [ATTACK(A),
            // RECRUIT] plus ATTACK(A) grows to three.
            if(order == -1) {
                if(((Operatore) operatorsToDoList. get(operatorsToDoList.size()-1)).etichetta.equals(op) == false) {
                    operatorsToDoList.add(new Operatore(op));
                }
            } else {
                // order must be a valid index of the current queue, because the element there is
                // read before inserting.
                if(((Operatore) operatorsToDoList.get(order)).etichetta.equals(op) == false) {
                    operatorsToDoList.add(order, new Operatore(op));
                }
            }
        }
    }

    /**
     * evaluate actions to execute according with the basic strategy known for this player.<br>
     *
     * @see #actionLookAround
     * @see #actionAttack
     */
    protected void actionThinkUsingAI() {
        // Only an idle player executes commands, and only the queue head, once per call. The head
        // stays queued unless execActionCmd removes it through applyFirstToDoListOperator, so a
        // command whose branch there does nothing remains at the head.
        if(isBusy() == false) {
            if(brainAI != null) {
            }
            if(this.operatorsToDoList.size() == 0) {
            }
            if(this.operatorsToDoList.size() > 0) {
                Operatore op = (Operatore) operatorsToDoList.get(0);
                execActionCmd(op.etichetta);
            }
        }
    }

    /**
     * restituisce il Player piu vicino a questo.<br>
     *
     * @param checkRelation1 .
     * @param relation1 .
     * @param checkRelation2 .
     * @param notRelation2 .
     * @param checkRelation3 .
     * @param notRelation3 .
     * @return il Player.
     */
    private Player findNearPlayer(boolean checkRelation1,int relation1,
            boolean checkRelation2,int notRelation2,boolean checkRelation3,int notRelation3) {
        // Returns the nearest player by king-home distance whose relation from this player's row
        // passes every enabled filter: equal to relation1, and different from notRelation2 and
        // notRelation3. Candidates must still be playing and not lost. The result is null when
        // nobody qualifies.
        Player enemyPlayerToAttack = null;
        int indexMinDistCity = Integer.MAX_VALUE;
        int minDist = Integer.MAX_VALUE;
        for(int i = 0; i < SimpleMap.namedLocKingHomeDistance.length; i++) {
            if(i != playerIndexInGameSession) {
                if(checkRelation1 == false || this.gameSession.playerRelationship[playerIndexInGameSession][i] == relation1) {
                    if(checkRelation2 == false || this.gameSession.playerRelationship[playerIndexInGameSession][i] != notRelation2) {
                        if(checkRelation3 == false || this.gameSession.playerRelationship[playerIndexInGameSession][i] != notRelation3) {
                            // Strict < keeps the first of equally near players and rejects
                            // Integer.MAX_VALUE. Thanks to the && order, isLostTheGame is called
                            // only on candidates that are nearer and playing, and that call may
                            // make them die.
                            if(SimpleMap.namedLocKingHomeDistance[playerIndexInGameSession][i] < minDist &&
                               this.gameSession.getPlayer(i).isPlayThisGame() &&
                               this.gameSession.getPlayer(i).isLostTheGame() == false ) {
                                minDist = SimpleMap.namedLocKingHomeDistance[playerIndexInGameSession][i];
                                indexMinDistCity = i;
                            }
                        }
                    }
                }
            }
        }
        // indexMinDistCity stays at Integer.MAX_VALUE when no candidate passed.
        if(indexMinDistCity < Integer.MAX_VALUE) {
            enemyPlayerToAttack = this.gameSession.getPlayer(indexMinDistCity);
        }

        return enemyPlayerToAttack;
    }

    /**
     * evaluate move orders for defend actions according with the basic strategy known for this player.<br>
     *
     * @see #actionLookAround
     * @see #actionThinkUsingAI
     */
    protected void actionDefend() {

        /* vede se la kingHome e' difesa */
        if(kingHome == null) {
            // With no king home, the home is treated as defended, so whether the player is busy
            // depends only on its targets.
            kingHomeIsDefended = true;
        } else if(kingHome != null && this.prepareGroupForBattle(fkKingHomeUnits,kingHome, theresholdForNumberUnitsForDefend,alarmLevelLowCash)) {
            // Once the king-home group holds theresholdForNumberUnitsForDefend units (2 by
            // default), it is sent home and the home counts as defended.
            fkKingHomeUnits.sendTo(kingHome);
            if(kingHomeIsDefended == false) {
                printDebug(kingHome.getName() + " is now defended by " + fkKingHomeUnits.size() + " units.");
            }
            kingHomeIsDefended = true;
        }
        else if(kingHome != null) {
            // When there are not enough units, the player recruits at the home, pulls both the
            // attack group and the king group back to it, and marks it undefended, which keeps
            // isBusy true. Recruits join a group only on a later call, through
            // prepareGroupForBattle.
            actionInProgress = "Defend king home "+kingHome.getName();
            if(kingHomeIsDefended == true) {
                printDebug("The primary objective is to defend " + kingHome.getName());
            }
            recruitUnits(kingHome);
            fkLocToAttackUnits.sendTo(kingHome);
            fkKingHomeUnits.sendTo(kingHome);
            kingHomeIsDefended = false;
        }
        // A defended king home is no longer kept as a separate defend target, which lets the
        // branch below handle other cells.
        if(kingHomeIsDefended == true && fkLocToDefend == kingHome) {
            fkLocToDefend = null;
        }

        /* vede se la fkLocToDefend e' stata difesa */
        if(fkLocToDefend != null && kingHomeIsDefended == true)  {
            // Other defend targets are only dealt with once the king home is safe.
            Player playerOwnerToDefend = fkLocToDefend.getPlayerOwnerOfTheCell();
            if(prepareGroupForBattle(fkLocToDefendUnits,fkLocToDefend, theresholdForNumberUnitsForDefend,alarmLevelLowCash)) {
                // The defence ends when sendTo returns true, or when the cell has no owner, is
                // owned by this player, or is owned by a non-enemy. Since evaluation runs left to
                // right, sendTo is always issued first.
                if(fkLocToDefendUnits.sendTo(fkLocToDefend) == true || playerOwnerToDefend == null ||
                   playerOwnerToDefend == this ||
                   this.isEnemyOf(playerOwnerToDefend) == false) {
                    printDebug("The defend objective " + fkLocToDefend.getName() + " has been defended");
                    fkLocToDefend = null;
                    // The finished defenders return to the king home via getKingHome.
                    fkLocToDefendUnits.sendTo(getKingHome());
                }
            } else {
                // Short of defenders: the player recruits at its own strategic cell nearest the
                // target, gives up any attack target, and sends the attack group to help.
                actionInProgress = "Defend "+fkLocToDefend.getName();
                recruitUnits(map.findNearestNamedCell(fkLocToDefend,this,SimpleMapCell.CATEGORY_STRATEGICLOC, null));
                setFkLocToAttack(null);
                fkLocToAttackUnits.sendTo(fkLocToDefend);
            }
        }
        else if(fkLocToDefend == null) {
            // With nothing to defend, the defenders stay on the king home, which may be null.
            fkLocToDefendUnits.sendTo(this.kingHome);
        }
    }

    /**
     * evaluate move orders for attack actions according with the basic strategy known for this player.<br>
     *
     * @see #actionLookAround
     * @see #actionThinkUsingAI
     */
    protected void actionAttack() {
        if(fkLocToAttack != null) {
            Player playerOfLocToAtt = fkLocToAttack.getPlayerOwnerOfTheCell();
            printDebug("The attack objective " + fkLocToAttack.getName() + " is owned by "+playerOfLocToAtt);
            // The target counts as taken once it has an owner that is this player or not an enemy.
            // A target with no owner keeps being attacked.
            if(playerOfLocToAtt != null && (playerOfLocToAtt == this || isEnemyOf(playerOfLocToAtt) == false)) {
                printDebug("The attack objective " + fkLocToAttack.getName() + " has been conquered by "+playerOfLocToAtt.getName());
                this.setFkLocToAttack(null);
            } else {
                // The base point is recomputed when it is missing or no longer owned by this
                // player. It becomes the own strategic cell nearest the target, or the target
                // itself when there is none.
                if(fkLocAttackBasePoint == null || fkLocAttackBasePoint.getPlayerOwnerOfTheCell() != this) {
                    /* cerca la strategica piu' vicina */
                    fkLocAttackBasePoint = map.findNearestNamedCell(fkLocToAttack, this,
                        SimpleMapCell.CATEGORY_STRATEGICLOC,null);
                    if(fkLocAttackBasePoint != null) {
                        printDebug("Decides to use as attack base point " + fkLocAttackBasePoint.getName() + " to conquest " + fkLocToAttack);
                    }
                    if(fkLocAttackBasePoint == null) {
                        fkLocAttackBasePoint = fkLocToAttack;
                    }
                }

                // The attack moves through three stages: gather at the base point; once sendTo to
                // the base returns true, move on to the target; after that, keep re-sending the
                // group to the target.
                if(prepareGroupForBattle(fkLocToAttackUnits,fkLocAttackBasePoint, theresholdForNumberUnitsForAttack,alarmLevelLowCash)) {
                    if(DEBUG) {
                        printDebug("The Group fkLocToAttackUnits is ready for the mission.");
                    }
                    if(fkLocToAttackUnits.hasBeenSentTo(fkLocToAttack)) {
                        if(DEBUG) {
                            printDebug("The Group fkLocToAttackUnits sending again to " + fkLocToAttack.getName());
                        }
                        fkLocToAttackUnits.sendTo(fkLocToAttack);
                    }
                    else if(fkLocToAttackUnits.hasBeenSentTo(fkLocAttackBasePoint) &&
                       fkLocToAttackUnits.sendTo(fkLocAttackBasePoint)==true) {
                        if(DEBUG) {
                            printDebug("The Group fkLocToAttackUnits already sent to " + fkLocAttackBasePoint.getName() +
                            " now send to " + fkLocToAttack.getName());
                        }
                        fkLocToAttackUnits.sendTo(fkLocToAttack);
                    } else {
                        if(DEBUG) {
                            printDebug("The Group fkLocToAttackUnits must be sent to " + fkLocAttackBasePoint.getName());
                        }
                        fkLocToAttackUnits.sendTo(fkLocAttackBasePoint);
                    }
                } else {
                    if(DEBUG) {
                        printDebug("The Group fkLocToAttackUnits is NOT YET ready for the mission.");
                    }
                    // Not yet ready: the player recruits near the base point and keeps the group
                    // there.
                    recruitUnits(fkLocAttackBasePoint);
                    fkLocToAttackUnits.sendTo(fkLocAttackBasePoint);

                    /* occupa la citta' libera con le unita' della king home */
                    if(alarmLevelLowCash >= SEVERITY_HIGH && fkLocToAttack.getIsFreeStrategicLoc()==true &&
                        prepareGroupForBattle(fkLocToAttackUnits,fkLocAttackBasePoint, theresholdForNumberUnitsForAttack,alarmLevelLowCash) == false) {
                        // When cash is critical and the target is a free strategic cell, the
                        // king-home group is sent to take it while the attack group still lacks
                        // units. The prepareGroupForBattle call in the condition may itself pull
                        // more units in first.
                        fkKingHomeUnits.sendTo(fkLocToAttack);
                    }
                }
            }
        } else {
            // With no target, the attack group waits at the king home.
            fkLocToAttackUnits.sendTo(kingHome);
        }
    }

    /**
     * evento da notificare ad un player che e' stato attaccato dal nemico.<br>
     *
     * @param enemy .
     * @param where .
     */
    protected void isAttackedBy(Player enemy, SimpleMapCell where) {
        // A battle is recorded for the turn when either side is the current player.
        if(this.gameSession.getCurrentPlayer() == this || this.gameSession.getCurrentPlayer() == enemy) {
            this.gameSession.battleHasBeenFoughtForEachTurn = true;
        }
        // closeDayTurn resets both flags.
        enemy.lifeDayLastTick_hasAttacked = true;
        this.lifeDayLastTick_hasBeenDamaged = true;
        // Any attack turns the attacker into an enemy through setEnemy, which can also change the
        // relations of third players.
        if(this.isEnemyOf(enemy) == false) {
            this.setEnemy(enemy);
        }

        /* se non e' una citta', cerca di posizionarsi sulla citta' piu' vicina locale e fai diminuire la sua popolazione */
        SimpleMapCell town = where;
        // A hit outside a strategic cell is charged to this player's own strategic cell nearest
        // the spot, or to the spot itself when there is none.
        if(where.getCategory() != SimpleMapCell.CATEGORY_STRATEGICLOC) {
            town = map.findNearestNamedCell(where,this,SimpleMapCell.CATEGORY_STRATEGICLOC,null);
            if(town == null) {
                town = where;
            }
        }

        // Repeated hits at the same town, or at the town already being defended, do not lower its
        // population again; only a new place does.
        if(lastAttackedByEnemyLoc != town && fkLocToDefend != town) {
            if(Player.DEBUG) {
                printDebug(this.getName() + " is attacked by " + enemy.toString() + " near " + town);
            }
            if(town != null) {
                gameSession.populationDecreaseForWar(town);
            }
            // The town becomes the defend target when there is none yet, or when it is nearer the
            // king home than the current one. Since && binds before ||, a player without a king
            // home keeps any existing target.
            if(town != null && (fkLocToDefend == null || this.kingHome != null &&
                town.distanceQ(this.kingHome) < fkLocToDefend.distanceQ(this.kingHome))) {
                setFkLocToDefend(town);
            }
        }
        // The town is stored on every call, so the next hit at the same place is ignored.
        lastAttackedByEnemyLoc = town;
    }

    /**
     * .
     * @param unit .
     * @return .
     */
    public SimpleUnitGroup getUnitGroupFromUnit(SimpleUnit unit) {
        // Leaders are tested in the order attack, king home, defend; then plain membership in the
        // order attack, defend, king home. The result is null for a unit in no group.
        return unit == this.fkLocToAttackUnits.getLeader() ? fkLocToAttackUnits :
            unit == this.fkKingHomeUnits.getLeader() ? fkKingHomeUnits :
            unit == this.fkLocToDefendUnits.getLeader() ? fkLocToDefendUnits :
            fkLocToAttackUnits.contains(unit) ? fkLocToAttackUnits :
            fkLocToDefendUnits.contains(unit) ? fkLocToDefendUnits :
            fkKingHomeUnits.contains(unit) ? fkKingHomeUnits :
            null;
    }

    /**
     * \param unit .
     * \return \c true se l'unita' e' il LEADER di una delle liste gestite.
     */
    public boolean isUnitGroupLeader(SimpleUnit unit) {
        return unit == this.fkLocToAttackUnits.getLeader() ||
            unit == this.fkKingHomeUnits.getLeader() ||
            unit == this.fkLocToDefendUnits.getLeader();
    }

    /**
     * isInvadedBy.
     * @param enemy .
     * @param where .
     */
    protected void isInvadedBy(Player enemy, SimpleMapCell where) {
        // A crossing is reported once per new place, and not at the current defend target or by a
        // player submitted to this one. Only CPU players remember the crosser, which the
        // aggressive branch of actionLookAround may then attack.
        if(lastInvadedByEnemyLoc != where && fkLocToDefend != where &&
           enemy.isSubmittedTo(this) == false) {
            printDebug("Army of " + enemy.getName() + " have crossed our border near " + where.getName() + " without authorization.");
            if(getCpu() == true) {
                this.lastPlayerHaveCrossedBorder = enemy;
            }
        }
        lastInvadedByEnemyLoc = where;
    }

    /**
     * @return una valutazione di forza del Player: forza delle unita' tattiche possedute + il denaro convertito in unita' di forza media.<br>
     */
    public int getStrenghtEvaluation() {
        // The score is the sum of unit strengths plus money converted into average units with
        // integer division. For example, two units of cost 100 and 200 with strengths 10 and 30
        // give averages 150 and 20; 400 money buys 400/150 = 2 units, adding 40 for a total of 80.
        // Money adds nothing when there are no units or the average cost is 0.
        int res = 0;
        int costAverage = 0;
        int strenghtAverage = 0;
        for(int i = 0; i < units.size(); i++) {
            SimpleUnit unit = (SimpleUnit) units.get(i);
            int strEval = unit.getStrenghtEvaluation();
            res += strEval;
            costAverage += unit.cost;
            strenghtAverage += strEval;
        }
        if(units.size() > 0) {
            costAverage = costAverage / units.size();
            strenghtAverage = strenghtAverage / units.size();
        }
        if(costAverage > 0 && money > 0) {
            res += (money / costAverage) * strenghtAverage;
        }

        return res;
    }

    /**
     * @return una valutazione del punteggio di gioco per l'user: somma dei punti delle unita' tattiche possedute.<br>
     */
    public int getGamePointsEvaluation() {
        // Sums the units' game points, king included, on every call. Unlike getGamePoints, nothing
        // is stored.
        int res = 0;
        for(int i = 0; i < units.size(); i++) {
            SimpleUnit unit = (SimpleUnit) units.get(i);
            int strEval = unit.getGamePoints();
            res += strEval;
        }
        return res;
    }

    /**
     * punteggio di gioco per qualsiasi tipo di utente (CPU Player e Player umani).<br>
     * @return il punteggio di gioco.
     */
    public int getGamePoints() {
        return gamePoints;
    }

    /**
     * setta il punteggio di questo giocatore
     * @param gamePoints il valore del punteggio di gioco
     */
    public void setGamePoints(int gamePoints) {
        // The session receives the new score before the field changes.
        SimpleGameSession.setGameScoreLocal(gamePoints, this);
        this.gamePoints = gamePoints;
    }

    public String getLastPlayedGameId() {
       // Built as the map name followed by the country in parentheses, so map M and country C give
       // M(C). It is null when the session has no map.
       return gameSession.getMap() != null ? gameSession.getMap().getName() + "(" + this.getCountry() + ")" : null;
    }

    public String getUserAbsoluteId() {
        return userAbsoluteId;
    }

    /** id di un utente registrato al server. se null l'utente e' considerato solitario (non connesso).
     * @param userAbsoluteId
     */
    public void setUserAbsoluteId(String userAbsoluteId) {
        this.userAbsoluteId = userAbsoluteId;
    }

    public String getUserNameLabel() {
        return userNameLabel;
    }

    /** nick name umano di un utente registrato al server. se null l'utente e' considerato solitario (non connesso).
     * @param userNameLabel
     */
    public void setUserNameLabel(String userNameLabel) {
        this.userNameLabel = userNameLabel;
    }

    /**
     * assicura che nel gruppo ci siano almeno numberOfUnits unita', prendendo le unita' libere piu' vicine a keepNearCell
     * e, secondo la severita', richiamandole dagli altri gruppi.<br>
     * @param group .
     * @param keepNearCell .
     * @param numberOfUnits .
     * @param severity .
     * @return \c true se il gruppo e' pronto.
     */
    private boolean prepareGroupForBattle(SimpleUnitGroup group, SimpleMapCell keepNearCell, int numberOfUnits, int severity) {
        // Fills the group in two stages and reports whether it reached numberOfUnits. First, up to
        // three passes each add the nearest unit that is in no group, is not the king, has an
        // alarm level below SEVERITY_MEDIUM and is in supply. Then units may be recalled from the
        // other groups, depending on severity.
        boolean result = true;
        if(group.size() < numberOfUnits) {
            /* prende le unita' piu' near possibili */
            for(int i=0;i<3 && group.size() < numberOfUnits;i++) {
                SimpleUnit nearestUnit = null;
                int nearestUnitDistance = Integer.MAX_VALUE;
                // Each pass scans every unit, and <= lets a later unit at equal distance replace
                // an earlier one. With keepNearCell null the distance bound stays
                // Integer.MAX_VALUE, so the last eligible unit wins.
                for(int j = 0; j < units.size(); j++) {
                    SimpleUnit unit = (SimpleUnit) units.get(j);
                    if(fkKingHomeUnits.contains(unit) == false &&
                        fkLocToAttackUnits.contains(unit) == false &&
                        fkLocToDefendUnits.contains(unit) == false &&
                        /* evita di prendere la King */
                        unit.category != SimpleUnit.CATEGORY_KING &&
                        /* e' sano */
                        unit.alarmLevel < SEVERITY_MEDIUM &&
                        unit.isOutOfSupply == false &&
                        (keepNearCell == null || keepNearCell.distanceQ(unit.getLoc()) <= nearestUnitDistance)) {
                        nearestUnit = unit;
                        if(keepNearCell != null) {
                            nearestUnitDistance = keepNearCell.distanceQ(unit.getLoc());
                        }
                    }
                }
                if(nearestUnit != null) {
                    // Once added, the unit is in a group and is skipped by the next pass.
                    group.add(nearestUnit);
                }
            }

            if(group.size() < numberOfUnits) {
                boolean keepFromAttack = false;
                boolean keepFromDefend = false;
                boolean keepFromKingDefend = false;

                // With severity at SEVERITY_HIGH and a group that already has members, nothing is
                // recalled and the result stays true even below numberOfUnits.
                if(severity >= SEVERITY_HIGH &&
                    group.size() > 0) {
                    /* Non toglie uomini alle unita' correnti */
                } else {
                    // At SEVERITY_MEDIUM or above, the king-home group takes from both other
                    // groups. At SEVERITY_LOW nothing is recalled for it.
                    if(group == fkKingHomeUnits) {
                        if(severity >= SEVERITY_MEDIUM) {
                            keepFromAttack = true;
                            keepFromDefend = true;
                        }
                    } else if(group == fkLocToDefendUnits) {
                        // The defend group takes from the attack group when no attack is running.
                        // During an attack, an empty defend group may take just one unit from an
                        // attack group of two or more; numberOfUnits drops to 1 so that one unit
                        // is enough.
                        if(severity >= SEVERITY_MEDIUM) {
                            if(isBusyBecauseAttacking() == false) {
                                keepFromAttack = true;
                            } else if(group.size() == 0 && fkLocToAttackUnits.size() > 1) {
                                keepFromAttack = true;
                                numberOfUnits = 1;
                            }
                        }
                    } else if(group == fkLocToAttackUnits) {
                        // Mirror rule for the attack group. It takes from the defend group when
                        // the player is not defending; while defending, an empty attack group may
                        // take one unit from a defend group of two or more.
                        if(severity >= SEVERITY_MEDIUM) {
                            if(isBusyBecauseDefending() == false) {
                                keepFromDefend = true;
                            } else if(group.size() == 0 && fkLocToDefendUnits.size() > 1) {
                                keepFromDefend = true;
                                numberOfUnits = 1;
                            }
                        }
                    }

                    // Each recalled unit is removed from its old group before joining the new one,
                    // so no unit sits in two groups.
                    if(keepFromAttack == true) {
                        for(int i=0;i<fkLocToAttackUnits.size() && group.size() < numberOfUnits;i++) {
                            SimpleUnit unit = (SimpleUnit) fkLocToAttackUnits.units.get(i);
                            fkLocToAttackUnits.remove(unit);
                            group.add(unit);
                            printDebug("Recall unit " + unit.getName() + " for " + group);
                        }
                    }
                    if(keepFromDefend == true) {
                        for(int i=0;i<fkLocToDefendUnits.size() && group.size() < numberOfUnits;i++) {
                            SimpleUnit unit = (SimpleUnit) fkLocToDefendUnits.units.get(i);
                            fkLocToDefendUnits.remove(unit);
                            group.add(unit);
                            printDebug("Recall unit " + unit.getName() + " for " + group);
                        }
                    }
                    if(keepFromKingDefend == true) {
                        for(int i=0;i<fkKingHomeUnits.size() && group.size() < 2;i++) {
                            SimpleUnit unit = (SimpleUnit) fkKingHomeUnits.units.get(i);
                            fkKingHomeUnits.remove(unit);
                            group.add(unit);
                            printDebug("Recall unit " + unit.getName() + " for " + group);
                        }
                    }

                    // This is the only place where the result becomes false.
                    if(group.size() < numberOfUnits) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * rimuove dalla lista la King e le unita' con punti di attacco non superiori alla media, finche' ne restano al massimo howmany.<br>
     * @param units .
     * @param howmany .
     */
    public void chooseOnlyBestUnits(Vector units,int howmany) {
        // Works on the given Vector in place. Each round removes every king, averages
        // getAttackPoints(null) over the remaining units, then drops units at or below that
        // average until only howmany remain. For example, attack points 4, 6 and 8 with howmany 1
        // average 6, so 4 and 6 go and 8 stays; if all values are equal, the list is cut down to
        // exactly howmany.
        while(units.size() > howmany) {
            int mediumAttackPower = 0;
            for(int i=0;i<units.size();i++) {
                SimpleUnit unit = (SimpleUnit)units.get(i);
                int attPoint = unit.getAttackPoints(null);
                if(unit.getCategory() == SimpleUnit.CATEGORY_KING) {
                    units.remove(i);
                    i--;
                } else {
                    mediumAttackPower += attPoint;
                }
            }
            mediumAttackPower = mediumAttackPower/units.size();
            for(int i=0;i<units.size() && units.size() > howmany;i++) {
                SimpleUnit unit = (SimpleUnit) units.get(i);
                int attPoint = unit.getAttackPoints(null);
                if(attPoint <= mediumAttackPower) {
                    units.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * chiude la sessione del giro corrente di gioco.<br>
     */
    public void closeDayTurn() {
        if(SimpleGameSession.debugDayCycleSession) {
            System.out.println("\tPlayer.resetSessionDayValue() [" + this.getName() + " endOfTurn " + this.endOfTurn + "]");
        }
        /* chiude tutte le unita' */
        Vector units = this.units;
        // Closes the turn for every unit in the list, king included, then clears the per-tick
        // attack and damage flags and endOfTurn.
        for(int i = 0; i < units.size(); i++) {
            SimpleUnit unit = (SimpleUnit) units.elementAt(i);
            unit.closeDayTurn();
        }

        this.lifeDayLastTick_hasAttacked = false;
        this.lifeDayLastTick_hasBeenDamaged = false;
        this.endOfTurn = false;
    }



/**
 * next day for this player and units.<br>
 */
public void nextDay() {
        // Only the player's day count advances here; giveLife advances the days of the units.
        this.lifeDays++;
}

/**
 * true if this player is just in init game mode.
 * @return .
 */
 public boolean isGameJustInited()
   {
     // True until the first nextDay after initGame.
     return(this.lifeDays == 0);
   }

/**
 * gives animate live to the SimpleUnits in game session.<br>
 * If this is a cpu controlled player at the start of the turn, runs the auto-strategy actions.<br>
 * TICK.
 * @see #actionLookAround
 * @see #actionAttack
 */
public void giveLife() {
    if(SimpleGameSession.debugDayCycleSession){System.out.println("\tPlayer.giveLife() ["+this.getName()+" endOfTurn "+this.endOfTurn+"]");}
    try {
        // The CPU strategy runs once per turn, at clock cycle 0, and only when
        // activatePlayerTactic is set. The steps run in order and each reads what the previous one
        // left: alarms and queued commands, then the targets set by the executed command, then
        // defence, which can clear the attack target before actionAttack reads it.
        if(this.cpu == true &&  activatePlayerTactic == true && gameSession.clockCycleForEachTurn == 0) {
            this.endOfTurn = false;
            if(SimpleGameSession.debugDayCycleSession){System.out.println("\tPlayer.giveLife() CPU actionLookAround(),actionDefend(),actionAttack()");}
            actionLookAround();
            actionThinkUsingAI();
            actionDefend();
            actionAttack();
        }
        if(SimpleGameSession.debugDayCycleSession){System.out.println("\tPlayer.giveLife() ["+this.getName()+"] to SimpleUnits "+this.units.size());}
        Vector units = this.units;
        // On every call, for CPU and human players alike, each unit acts and then advances a day.
        for(int i = 0; i < units.size(); i++) {
            SimpleUnit unit = (SimpleUnit) units.elementAt(i);
            unit.giveLife();
            unit.nextDay();
        }
    } catch(Exception e) {
        // Any exception while playing prints the player's state and stack trace, then ends the
        // program with exit status 0.
        printDebug("\n ***************************** \n PLAYER EXCEPTION REPORT:\n ***************************** \n" + this.toStringDescription(true));
        e.printStackTrace();
        System.exit(0);
    }
}

    /**
     * esegue il comando di azione.<br>
     *
     * @param action .
     */
    public void execActionCmd(String action) {
        // Arguments are taken with AutomaticTextParser.getInner between "(" and ")" and split on
        // ";". Several targets can therefore come in one command, such as ATTACK(A;B).
        String[] vars = AutomaticTextParser.split(AutomaticTextParser.getInner(action, "(", ")"), ";");
        if(DEBUG) {
            printDebug(this.getName()+": apply new operator "+action);
        }
        // Prefixes are tested with startsWith. GO_TO_HOME and GO_TO_FREE_AREA are tested before
        // GO_TO because both start with GO_TO.
        if(action.startsWith(this.TASK_GO_TO_HOME) == true) {
        } else if(action.startsWith(this.TASK_GO_TO_FREE_AREA) == true) {
        } else if(action.startsWith(this.TASK_GO_TO) == true) {
        } else if(action.startsWith(this.TASK_FOLLOW) == true) {
        } else if(action.startsWith(this.TASK_BUILD) == true) {
        } else if(action.startsWith(this.TASK_ATTACK) == true) {
            // Each argument is first looked up as a named map object: a cell not owned by this
            // player becomes the attack target, and any other name is tried as a country for
            // setEnemy. With several cell arguments, the last one stays the target.
            for(int i = 0; i < vars.length; i++) {
                Object obj = map.retrieveFromName(vars[i]);
                if(obj != null && SimpleMapCell.class.isInstance(obj)) {
                    SimpleMapCell cell = (SimpleMapCell) obj;
                    if(cell.playerOwnerOfTheCell != this) {
                        setFkLocToAttack(cell);
                    }
                } else {
                    Player enemyPlayerToAttack = gameSession.getPlayerFromCountry(vars[i]);
                    if(enemyPlayerToAttack != null) {
                        setEnemy(enemyPlayerToAttack);
                    }
                }
            }
            // Removes the executed command from the queue head when the head starts with ATTACK.
            applyFirstToDoListOperator(this.TASK_ATTACK);
        } else if(action.startsWith(this.TASK_ALLIANCE) == true) {
            // For a cell argument not owned by this player, the same text is resolved as a country
            // and passed to setAlliedOf, which ignores null. Other arguments are tried as country
            // names directly.
            for(int i = 0; i < vars.length; i++) {
                Object obj = map.retrieveFromName(vars[i]);
                if(obj != null && SimpleMapCell.class.isInstance(obj)) {
                    SimpleMapCell cell = (SimpleMapCell) obj;
                    if(cell.playerOwnerOfTheCell != this) {
                        Player allied = gameSession.getPlayerFromCountry(vars[i]);
                        setAlliedOf(allied);
                    }
                } else {
                    Player allied = gameSession.getPlayerFromCountry(vars[i]);
                    if(allied != null) {
                        setAlliedOf(allied);
                    }
                }
            }
            applyFirstToDoListOperator(this.TASK_ALLIANCE);
        } else if(action.startsWith(this.TASK_SUBMISSION) == true) {
            // Same lookup order as ALLIANCE, but a resolved player becomes this player's submitter
            // through setSubmittedTo.
            for(int i = 0; i < vars.length; i++) {
                Object obj = map.retrieveFromName(vars[i]);
                if(obj != null && SimpleMapCell.class.isInstance(obj)) {
                    SimpleMapCell cell = (SimpleMapCell) obj;
                    if(cell.playerOwnerOfTheCell != this) {
                        Player pl = gameSession.getPlayerFromCountry(vars[i]);
                        if(pl != null) {
                            setSubmittedTo(pl);
                        }
                    }
                } else {
                    Player pl = gameSession.getPlayerFromCountry(vars[i]);
                    if(pl != null) {
                        setSubmittedTo(pl);
                    }
                }
            }
            applyFirstToDoListOperator(this.TASK_SUBMISSION);
        } else if(action.startsWith(this.TASK_BECOME) == true) {
        } else if(action.startsWith(this.TASK_GENERATE) == true) {
        } else if(action.startsWith(this.TASK_RECRUIT) == true) {
            // Each named model is recruited at up to two places. The first is used when both a
            // king home and a defend target exist: the defend target if this player owns it,
            // otherwise the king home. The second is the attack base point when this player owns
            // it. One RECRUIT can therefore buy the same model twice.
            SimpleMapCell recruitLoc;
            if(this.kingHome != null && fkLocToDefend != null) {
                if(fkLocToDefend.getPlayerOwnerOfTheCell() == this) {
                    recruitLoc = fkLocToDefend;
                } else {
                    recruitLoc = kingHome;
                }
                for(int i = 0; i < vars.length; i++) {
                    this.recruitUnits(vars[i], recruitLoc);
                }
            }
            if(this.fkLocAttackBasePoint != null && this.fkLocAttackBasePoint.getPlayerOwnerOfTheCell() == this) {
                recruitLoc = fkLocAttackBasePoint;

                for(int i = 0; i < vars.length; i++) {
                    this.recruitUnits(vars[i], recruitLoc);
                }
            }

            applyFirstToDoListOperator(this.TASK_RECRUIT);
        }
    }

    /**
     * .
     * @param where .
     */
    private void recruitUnits(SimpleMapCell where) {
        // Buys at most one unit of each model listed in recruitUnitCategories near where. A null
        // cell or a null list does nothing.
        if(where != null && recruitUnitCategories != null) {
            String[] vars = AutomaticTextParser.split(recruitUnitCategories, ";");
            for(int i = 0; i < vars.length; i++) {
                this.recruitUnits(vars[i], where);
            }
        }
    }

    private SimpleUnit recruitUnits(String unitModelName, SimpleMapCell where) {
        // The model is looked up by name on the map and cast to SimpleUnit.
        Object obj = map.retrieveFromName(unitModelName);
        if(obj != null) {
            SimpleUnit objUnit = (SimpleUnit) obj;
            // The search radius grows from 1 until a free adjacent cell for this model is found,
            // or the square covers the whole map.
            SimpleMapCell cell = map.findAdjacentCell(where,true,false,objUnit,1);
            int radius = 1;
            // Bounded by the larger map side: on a 40 by 30 map, radii 1 through 40 are tried at
            // most.
            while(cell == null && radius < Math.max(map.getRowCount(), map.getColCount())) {
                radius++;
                cell = map.findAdjacentCell(where,true,false,objUnit,radius);
            }
            if(SimpleGameSession.debugBalanceAndMoney) {
                printDebug("Money="+this.money+" Balance="+getEconomicBalanceTotal());
            }
            // Payment is attempted only after a cell is found, so no money is spent when there is
            // no room. The new unit is named ArmyOf, plus the place name, an underscore and a
            // generated id.
            if(cell != null && payForUnit(objUnit)) {
                /* must be payd for new units */
                SimpleUnit unit = (SimpleUnit)cell.createNewEntityFromModel(obj, this, "ArmyOf"+where.getName()+"_"+UniqueIdGenerator.createId());
                printDebug(this.getName()+":Recruits " + unit.getName() + " at " + where.getName() + " (" + unit.getCategoryDesc() + ")");
                // Returns the new unit. The result is null when the model is unknown, no cell was
                // found, or money was short.
                return unit;
            } else {
                if(DEBUG) {
                    printDebug("Can not recruit I have not enought money.");
                }
            }
        }
        return null;
    }


    /**
     * applyFirstToDoListOperator.
     * @param prefix .
     */
    public void applyFirstToDoListOperator(String prefix) {
        // Removes the head only when its text starts with prefix, then lets brainAI, when set,
        // update its state from it.
        if(operatorsToDoList.size() > 0) {
            Operatore op = (Operatore) operatorsToDoList.get(0);
            if(op.etichetta.startsWith(prefix)) {
                operatorsToDoList.remove(0);
                if(brainAI != null) {
                    brainAI.updateActualStateByOperator(op);
                }
            }
        }
    }

    /**
     * getter for property playerIndexInGameSession.
     * @return playerIndexInGameSession .
     * @see #setPlayerIndexInGameSession
     */
    public int getPlayerIndexInGameSession() {
      return(this.playerIndexInGameSession);
    }

    /**
     * setter for property playerIndexInGameSession.
     * @param value .
     * @see #getPlayerIndexInGameSession
     */
    public void setPlayerIndexInGameSession(int value) {
      this.playerIndexInGameSession = value;
    }

    /**
     * isEnemyOf.
     * @param enemy .
     * @return .
     */
    public boolean isEnemyOf(Player enemy) {
        // Reads this player's row only. Relations need not be symmetric, so a.isEnemyOf(b) can
        // differ from b.isEnemyOf(a); null gives false.
        boolean result = false;
        if(enemy != null) {
            if(this.gameSession.playerRelationship[this.playerIndexInGameSession][enemy.playerIndexInGameSession] == gameSession.RELATION_ENEMY) {
                result = true;
            }
        }
        return result;
    }

    /**
     * isAlliedOf.
     * @param allied .
     * @return .
     */
    public boolean isAlliedOf(Player allied) {
        // A player counts as allied with itself. Unlike isEnemyOf, null is not screened out here.
        boolean result = true;
        if(allied != this) {
            if(this.gameSession.playerRelationship[this.playerIndexInGameSession][allied.playerIndexInGameSession] != gameSession.RELATION_ALLIED) {
                result = false;
            }
        }
        return result;
    }

    /**
     * isSubmittedTo.
     * @param submitter .
     * @return .
     */
    public boolean isSubmittedTo(Player submitter) {
        // True when this player's row holds RELATION_SUBMISSION toward submitter. A player is
        // never submitted to itself.
        boolean result = false;
        if(submitter != this) {
            if(this.gameSession.playerRelationship[this.playerIndexInGameSession][submitter.playerIndexInGameSession] ==
               gameSession.RELATION_SUBMISSION) {
                result = true;
            }
        }
        return result;
    }

    /**
     * isSubmitterOf.
     * @param submitted .
     * @return .
     */
    public boolean isSubmitterOf(Player submitted) {
        // Reads RELATION_SUBMITTER from this player's row, the entry that setSubmittedTo writes
        // into the dominant player's row.
        boolean result = false;
        if(submitted != this) {
            if(this.gameSession.playerRelationship[this.playerIndexInGameSession][submitted.playerIndexInGameSession] ==
               gameSession.RELATION_SUBMITTER) {
                result = true;
            }
        }
        return result;
    }

    /**
     * setEnemy.
     * @param enemy .
     */
    public void setEnemy(Player enemy) {
        // Does nothing for null, for a player that has lost, or for an existing enemy. Only this
        // player's row becomes enemy; the other player's view is left unchanged.
        if(enemy != null && enemy.isLostTheGame() == false && isEnemyOf(enemy) == false) {
            boolean wasAllied = this.gameSession.playerRelationship[this.playerIndexInGameSession][enemy.playerIndexInGameSession] ==
                gameSession.RELATION_ALLIED;
            gameSession.playerRelationshipChanged = true;
            this.gameSession.playerRelationship[this.playerIndexInGameSession][enemy.playerIndexInGameSession] =
                gameSession.RELATION_ENEMY;
            this.printDebugBroadcast("Is now in war with "+enemy.getName());

            /* gli alleati revocano l'alleanza o entrano in guerra contro il nemico */
            for(int j = 0; j < this.gameSession.playerRelationship[playerIndexInGameSession].length; j++) {
                if(j != this.playerIndexInGameSession && j != enemy.playerIndexInGameSession) {
                    if(wasAllied == true &&
                        this.gameSession.playerRelationship[j][this.playerIndexInGameSession] == gameSession.RELATION_ALLIED) {
                        if(this.gameSession.getPlayer(j).getCpu() == true && this.gameSession.getPlayer(j).isLostTheGame() == false) {
                            this.gameSession.playerRelationship[j][this.playerIndexInGameSession] = gameSession.RELATION_NEUTRAL;
                            this.gameSession.playerRelationship[this.playerIndexInGameSession][j] = gameSession.RELATION_NEUTRAL;
                            this.gameSession.getPlayer(j).printDebugBroadcast("Decides to revoke alliance with "+this.getName()+
                                " for having declared war to "+enemy.getName());
                        }
                    }
                    if(this.gameSession.playerRelationship[j][this.playerIndexInGameSession] == gameSession.RELATION_ALLIED &&
                        this.gameSession.playerRelationship[j][enemy.playerIndexInGameSession] != gameSession.RELATION_ALLIED) {
                        if(this.gameSession.getPlayer(j).getCpu() == true && this.gameSession.getPlayer(j).isLostTheGame() == false) {
                            this.gameSession.playerRelationship[j][enemy.playerIndexInGameSession] = gameSession.RELATION_ENEMY;
                            this.gameSession.getPlayer(j).printDebug("Decides to help allied "+this.getName()+"  to attack "+enemy.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * setAlliedOf.
     * @param allied .
     */
    public void setAlliedOf(Player allied) {
        // An alliance needs both rows. If neither side is allied yet, this player writes its own
        // row and hands the decision to the other player through setAlliedOfAfterEvaluation. If
        // the other side asked earlier, this completes the pair and the session propagates enemies
        // both ways. The changed flag is set even when nothing else changes.
        if(allied != null && allied.isLostTheGame() == false) {
            gameSession.playerRelationshipChanged = true;
            if(this.isAlliedOf(allied) == false && allied.isAlliedOf(this) == false) {
                this.gameSession.playerRelationship[this.playerIndexInGameSession][allied.playerIndexInGameSession] =
                    gameSession.RELATION_ALLIED;
                if(cpu == true) {
                    printDebug("Asks an alliance with "+allied.getName());
                }
                allied.setAlliedOfAfterEvaluation(this);
            } else if(this.isAlliedOf(allied) == false && allied.isAlliedOf(this) == true) {
                /* la setta automatica perche' e' stata chiesta dall'altra parte. */
                this.gameSession.playerRelationship[this.playerIndexInGameSession][allied.playerIndexInGameSession] =
                    gameSession.RELATION_ALLIED;
                if(cpu == true) {
                    printDebug("Accepts the old alliance request with "+allied.getName());
                }
                gameSession.propagateEnemies(this, allied);
                gameSession.propagateEnemies(allied, this);
            }
        }
    }

    /**
     * setSubmittedTo.
     * @param submitter .
     */
    public void setSubmittedTo(Player submitter) {
        // Unlike an alliance, submission is written on both sides at once, with no evaluation by
        // the submitter.
        if(submitter != null && submitter.isLostTheGame() == false) {
            gameSession.playerRelationshipChanged = true;
            this.gameSession.playerRelationship[this.playerIndexInGameSession][submitter.playerIndexInGameSession] =
                gameSession.RELATION_SUBMISSION;
            this.gameSession.playerRelationship[submitter.playerIndexInGameSession][this.playerIndexInGameSession] =
                gameSession.RELATION_SUBMITTER;
            if(cpu == true) {
                printDebug("Submits to "+submitter.getName());
            }
            this.printDebugBroadcast("Has been submitted to "+submitter.getName());
        }
    }

    /**
     * setSubmitterOf.
     * @param submitted .
     */
    public void setSubmitterOf(Player submitted) {
        if(submitted != null && submitted.isLostTheGame() == false) {
            gameSession.playerRelationshipChanged = true;
            // Asks only when neither side records the submission yet. The decision is delegated to
            // the submitted player through setSubmittedAfterEvaluation.
            if(this.isSubmitterOf(submitted) == false && submitted.isSubmittedTo(this) == false) {
                this.gameSession.playerRelationship[this.playerIndexInGameSession][submitted.playerIndexInGameSession] =
                    gameSession.RELATION_SUBMITTER;
                if(cpu == true) {
                    printDebug("Asks the submission of " + submitted.getName());
                }
                submitted.setSubmittedAfterEvaluation(this);
            }
        }
    }

    /**
     * setAlliedOfAfterEvaluation.
     * @param allied .
     */
    public void setAlliedOfAfterEvaluation(Player allied) {
        // Flags the matrix as changed before the session decides, so the flag is raised whatever
        // the outcome.
        gameSession.playerRelationshipChanged = true;
        gameSession.setAlliedOfAfterEvaluation(this,allied);
    }

    /**
     * setSubmittedAfterEvaluation.
     * @param submitter .
     */
    public void setSubmittedAfterEvaluation(Player submitter) {
        gameSession.playerRelationshipChanged = true;
        gameSession.setSubmittedAfterEvaluation(this, submitter);
    }


    public String toString() {
        // Just the name, which is what string concatenation in the log messages shows.
        return getName();
    }

    /**
     * for introspection.<br>
     * @param showBrainAI non usato.
     * @return una descrizione standard del Player per visualizzare
     * nel popup dell'utente PRODOTTO dal RENDERER.
     */
    public String toStringDescription(boolean showBrainAI) {
        // Which lines appear depends on the static toStringEnable flags and on DEBUG. The alarm
        // levels index ALARM_LEVEL, so they must stay between 0 and 2. showBrainAI is not read.
        String res = getName()+"\n";
        if(toStringEnable_money == true) {
            res += "money="+money+"\n";
        }
        if(toStringEnable_country == true) {
            res += "country="+country+"\n";
        }
        if(toStringExtraMessage != null) {
            res += toStringExtraMessage + "\n";
        }
        if(Player.DEBUG) {
            res += "auto="+cpu + "\n" +
               "activatePlayerTactic="+activatePlayerTactic+"\n" +
               "lifeDays="+lifeDays+"\n" +
               "alarmLevelLowCash="+this.ALARM_LEVEL[alarmLevelLowCash]+"\n" +
               "alarmLevelLowUnits="+this.ALARM_LEVEL[alarmLevelLowUnits]+"\n" +
               "busyDays="+busyDays+"\n" +
               "action="+actionInProgress
                +"\n";
        }
        return res;
    }

    /**
     * @return nomi dei paesi nemici separati da virgola.
     */
    public String getEnemies() {
        // Lists the countries whose entry in this player's row is RELATION_ENEMY, comma separated
        // with the trailing comma cut off, or an empty string when there are none. The loop bound
        // is the matrix row count, so the matrix must be square.
        String res = "";
        for(int k=0;k<this.gameSession.playerRelationship.length;k++) {
            if(this.gameSession.playerRelationship[this.playerIndexInGameSession][k] == gameSession.RELATION_ENEMY) {
                res += this.gameSession.getPlayer(k).getCountry()+",";
            }
        }
        if(res.length()>0) {
            res = res.substring(0,res.length()-1);
        }
        return res;
    }

    /**
     * @return nomi dei paesi alleati separati da virgola.
     */
    public String getAllies() {
        // Same listing for RELATION_ALLIED entries in this player's row.
        String res = "";
        for(int k=0;k<this.gameSession.playerRelationship.length;k++) {
            if(this.gameSession.playerRelationship[this.playerIndexInGameSession][k] == gameSession.RELATION_ALLIED) {
                res += this.gameSession.getPlayer(k).getCountry()+",";
            }
        }
        if(res.length()>0) {
            res = res.substring(0,res.length()-1);
        }
        return res;
    }

    /**
     * @return nomi dei paesi a cui questo giocatore e' sottomesso separati da virgola.
     */
    public String getSubmitters() {
        // Same listing for RELATION_SUBMISSION entries in this player's row, which are the players
        // this one is submitted to.
        String res = "";
        for(int k=0;k<this.gameSession.playerRelationship.length;k++) {
            if(this.gameSession.playerRelationship[this.playerIndexInGameSession][k] == gameSession.RELATION_SUBMISSION) {
                res += this.gameSession.getPlayer(k).getCountry()+",";
            }
        }
        if(res.length()>0) {
            res = res.substring(0,res.length()-1);
        }
        return res;
    }

    /**
     * Print out some statistic about the units inside this player.
     *
     * @return statistic string.
     */
    public String getStatistics() {
        // The description, strength, style, enemies and allies always appear; DEBUG adds the home,
        // group, threshold and plan state. The balance and the debug log close the report, and
        // reading the log through getDebugMessageString clears debugMessagesChanged.
        String res = "";
        res += toStringDescription(true);
        res += "Strenght Points="+getStrenghtEvaluation()+"\n";
        res += "Strategy style="+style+"\n";
        res += "Enemies:"+getEnemies()+"\n";
        res += "Allied:"+getAllies()+"\n";
        if(DEBUG) {
            res += "kingHomeIsDefended="+kingHomeIsDefended+"\n";
            if(kingUnit!= null) {
                res += "king name is "+kingUnit.getName()+"\n";
            }
            if(kingHome != null) {
                res += "king home is "+kingHome.getName()+" isDefended("+kingHomeIsDefended+")"+"\n";
            }
            if(playerHome != null) {
                res += "player home is "+playerHome.getName()+"\n";
            }
            res += "has "+units.size()+" units"+"\n";
            res += "has "+fkKingHomeUnits.toString()+"\n";
            res += "has "+fkLocToDefendUnits.toString()+"\n";
            res += "has "+fkLocToAttackUnits.toString()+"\n";
            res += "recruit="+recruitUnitCategories+"\n";
            res += "numberUnitsForDefend="+theresholdForNumberUnitsForDefend+"\n";
            res += "numberUnitsForAttack="+theresholdForNumberUnitsForAttack+"\n";
            res += "\nStrategy Action in progress:";
            res += actionInProgress+"\n";
            if(fkLocToAttack != null) {
                res += "->attack "+fkLocToAttack.toString();
                if(fkLocAttackBasePoint != null) {
                    res += " from "+fkLocAttackBasePoint.toString();
                }
                res += " using "+theresholdForNumberUnitsForAttack+
                    " units.\n";
            }
            if(fkLocToDefend != null) {
                res += "->defend "+fkLocToDefend.toString()+"\n";
            }
            if(this.operatorsToDoList.size() > 0) {
                res += "Strategy future actions:"+"\n";
            }
            for(int i=0;i<operatorsToDoList.size();i++) {
                res += operatorsToDoList.get(i)+"\n";
            }
        }
        res += "\n"+getEconomicBalance()+"\n";
        res += getDebugMessageString();
        if(DEBUG) {
            for(int i = 0; i < units.size(); i++) {
                res += "Unit:" + units.elementAt(i).toString() + "\n";
            }
        }
        return res;
    }

    /**
     * visualizza il conto aggiornato della gestione finanziaria da parte del Player.<br>
     */
    public String getEconomicBalance() {
        // The total matches getEconomicBalanceTotal except for two extra parts: income from the
        // king homes of submitted players, and payments to submitters.
        String res = "BALANCE:\n"+AutomaticTextParser.getFixedLengthString(" ",15)+"\t\tINCOME \t\tEXPENSE"+"\n";
        int cashIncome = 0;
        int cashExpense = 0;
        res += AutomaticTextParser.getFixedLengthString("[Strategic loc]",15)+"\n";
        Vector namedCells = map.getCellsWithName();
        SimpleMapCell c;
        for(int i = 0; i < namedCells.size(); i++) {
            c = (SimpleMapCell) namedCells.get(i);
            if(c.getPlayerOwnerOfTheCell() == this) {
                // A cell with a positive money value counts as income and any other as expense,
                // each multiplied by population. For example, money 3 with population 50 shows
                // +150.
                if(c.getMoney() > 0) {
                    cashIncome += c.getMoney()*c.getPopulation();
                    res += AutomaticTextParser.getFixedLengthString(c.getName(),15)+ "\t\t+"+
                        (c.getMoney()*c.getPopulation())+"\t\t0\n";
                } else {
                    cashExpense += c.getMoney()*c.getPopulation();
                    res += AutomaticTextParser.getFixedLengthString(c.getName(),15)+ "\t\t+0\t\t"+
                        (c.getMoney()*c.getPopulation())+"\n";
                }
            }
        }

        /* cerca i sottomessi */
        Player submitted;
        SimpleMapCell city;
        boolean submissionIcome = false;
        for(int k=0;k<this.gameSession.playerRelationship.length;k++) {
            // Reads this player's column, meaning other players whose rows say they are submitted
            // to this one, and adds the yield of their king homes.
            if(this.gameSession.playerRelationship[k][this.playerIndexInGameSession] ==
               gameSession.RELATION_SUBMISSION) {
                if(submissionIcome == false) {
                    res += AutomaticTextParser.getFixedLengthString("[Submission]",15)+"\n";
                    submissionIcome = true;
                }
                submitted = this.gameSession.getPlayer(k);
                if(submitted.kingHome != null) {
                    city = submitted.kingHome;
                    cashIncome += city.getMoney()*city.getPopulation();
                    res += AutomaticTextParser.getFixedLengthString(submitted.getName(),15) + "\t\t+" +
                           (city.getMoney()*city.getPopulation())+"\t\t0\n";
                }
            }
        }

        /* tasse */
        res += AutomaticTextParser.getFixedLengthString("     ",15)+"\t\t--------------------------\n";
        res += AutomaticTextParser.getFixedLengthString("Taxes",15)+"\t\t+" +
               cashIncome+"\t\t"+cashExpense+"\n\n";
        // Expense entries carry the sign of their money value, so adding them into cashTotal
        // lowers it.
        int cashTotal = cashIncome + cashExpense;

        cashIncome = 0;
        cashExpense = 0;
        /* Unita' possedute bilancio */
        int categories[] = new int[10];
        // Units are grouped by category number for display only when the number is below 10. Every
        // living unit still counts toward income or expense.
        int categoriesMoney[] = new int[10];
        String categoriesDescr[] = new String[10];
        res += AutomaticTextParser.getFixedLengthString("[Army]",15)+"\n";
        SimpleUnit unit;
        for(int i=0;i<units.size();i++) {
            unit = (SimpleUnit)units.get(i);
            if(unit.isAliveUnit() == true) {
                if(categories.length > unit.getCategory()) {
                    categories[unit.getCategory()]++;
                    categoriesMoney[unit.getCategory()]+=unit.getMoney();
                    categoriesDescr[unit.getCategory()] = "Cat."+unit.getCategory();
                }
                if(unit.getMoney() > 0) {
                    cashIncome += unit.getMoney();
                } else {
                    cashExpense += unit.getMoney();
                }
            }
        }
        for(int i=0;i<categories.length;i++) {
            if(categories[i] > 0) {
                res += AutomaticTextParser.getFixedLengthString(categoriesDescr[i],15)+"\t\t+0\t\t"+
                       categoriesMoney[i]+"("+categories[i]+")\n";
            }
        }

        /* costi verso i player a cui si e' sottomessi */
        Player submitter;
        boolean submissionCost = false;
        // For each player this one is submitted to, the yield of this player's own king home is
        // charged as an expense, once per submitter.
        for(int k=0;k<this.gameSession.playerRelationship.length;k++) {
            if(this.gameSession.playerRelationship[this.playerIndexInGameSession][k] ==
               gameSession.RELATION_SUBMISSION) {
                if(submissionCost == false) {
                    res += AutomaticTextParser.getFixedLengthString("[Submission]",15)+"\n";
                    submissionCost = true;
                }
                submitter = this.gameSession.getPlayer(k);
                if(kingHome != null) {
                    cashExpense -= kingHome.getMoney()*kingHome.getPopulation();
                    res += AutomaticTextParser.getFixedLengthString(submitter.getName(),15) +
                           "\t\t+0\t\t-"+(kingHome.getMoney()*kingHome.getPopulation())+"\n";
                }
            }
        }

        res += AutomaticTextParser.getFixedLengthString("     ",15)+"\t\t--------------------------\n";
        res += AutomaticTextParser.getFixedLengthString("Costs",15)+"\t\t+" +
               cashIncome+"\t\t"+cashExpense+"\n";

        // The final total is the tax part plus the army and submission part. For example, cells
        // +500, an army of -120 and one submitter at -80 give 300.
        cashTotal = cashTotal + cashIncome + cashExpense;
        res += "\n---------------------------------------------------\n"+"\t\t\t"+cashTotal+"\n";
        return res;
    }

    /**
     * @return il totale del Balance in moneta del Player.
     */
    public int getEconomicBalanceTotal() {
        // Repeats the cell and unit sums of getEconomicBalance without text and without the
        // submission items. updateMontly and the money debug messages use it.
        int cashIncome = 0;
        int cashExpense = 0;
        Vector namedCells = map.getCellsWithName();
        SimpleMapCell c;
        for(int i = 0; i < namedCells.size(); i++) {
            c = (SimpleMapCell) namedCells.get(i);
            if(c.getPlayerOwnerOfTheCell() == this) {
                if(c.getMoney() > 0) {
                    cashIncome += (c.getMoney()*c.getPopulation());
                } else {
                    cashExpense += c.getMoney()*c.getPopulation();
                }
            }
        }

        /* tasse */
        int cashTotal = cashIncome + cashExpense;
        cashIncome = 0;
        cashExpense = 0;
        /* Unita' possedute bilancio */
        SimpleUnit unit;
        for(int i=0;i<units.size();i++) {
            unit = (SimpleUnit)units.get(i);
            if(unit.isAliveUnit() == true) {
                if(unit.getMoney() > 0) {
                    cashIncome += unit.getMoney();
                } else {
                    cashExpense += unit.getMoney();
                }
            }
        }
        cashTotal = cashTotal + cashIncome + cashExpense;
        return cashTotal;
    }

    /**
     * @return .
     */
    public int getCost() {
        return cost;
    }

    /**
     * .
     * @param cost
     * .*/
    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        // Only STYLE_AGGRESSIVE and STYLE_DEFENSIVE change behaviour in actionLookAround; any
        // other text, STYLE_NORMAL included, takes neither branch.
        this.style = style;
    }

    public String getRecruitUnitCategories() {
        return recruitUnitCategories;
    }

    public void setRecruitUnitCategories(String recruitUnitCategories) {
        // A semicolon list of model names. Null makes recruitUnits(where) do nothing.
        this.recruitUnitCategories = recruitUnitCategories;
    }

    public void printDebug(String msg) {
        printDebug(msg,MSGPRIORITY_LOW);
    }

    /**
     * Messages are stored only once the session is initialised; before that, the buffer is created
     * but left empty. Each entry overwrites the oldest slot of the 50-entry ring. Messages of
     * MSGPRIORITY_MEDIUM or above are also appended to priorityMessages with no limit.
     */
    public void printDebug(String msg,int priority) {
        if(debugMessages == null) {
            debugMessages = new String[50];
        }
        if(gameSession != null && gameSession.isGameInited()) {
            if(Player.DEBUG == true) {
                System.out.println("Turn "+gameSession.turnNumber+"["+gameSession.clockCycleForEachTurn+"/"+
                    gameSession.clockCycleForEachTurnDefault+"]:"+getName()+":"+msg);
            }
            debugMessages[debugMessagesCounter] = "Turn "+gameSession.turnNumber+":"+msg;
            debugMessagesCounter++;
            if(debugMessagesCounter >= debugMessages.length) {
                debugMessagesCounter = 0;
            }
            if(priority >= MSGPRIORITY_MEDIUM) {
                this.priorityMessages += "Turn "+gameSession.turnNumber+":"+msg+"\n";
                this.priorityMessagesCounter++;
            }
            debugMessagesChanged = true;
        }
    }

    public void printDebugBroadcast(String msg) {
        // Sends a high-priority message, prefixed with this player's name, to every player in this
        // game, this one included.
        Vector players = gameSession.getPlayers();
        for(int i=0;i<players.size();i++) {
            Player player = (Player)players.get(i);
            if(player.isPlayThisGame() == true) {
                player.printDebug(this.getName()+" "+msg,MSGPRIORITY_HIGH);
            }
        }
    }

    public String getDebugMessageString() {
        String res = "";
        if(this.debugMessages != null) {
            // Reads from the write position to the end, then from the start up to it, which lists
            // entries oldest first. For example, with the counter at 3 after wrapping, slots 3 to
            // 49 come before slots 0 to 2.
            for(int i=debugMessagesCounter;i<debugMessages.length;i++) {
                if(debugMessages[i] != null) {
                    res += debugMessages[i]+"\n";
                }
            }
            for(int i=0;i<debugMessagesCounter;i++) {
                if(debugMessages[i] != null) {
                    res += debugMessages[i]+"\n";
                }
            }
            debugMessagesChanged = false;
        }
        return res;
    }

    /**
     * @return the kingHome
     */
    public SimpleMapCell getKingHome() {
        return kingHome;
    }

    /**
     * @return the playerHome
     */
    public SimpleMapCell getPlayerHome() {
        return playerHome;
    }

    /**
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @param country the country to set
     */
    public void setCountry(String country) {
        this.country = country;
        // The fallback to the name applies to the stored country only. The history channel is
        // built from the argument as given, and only when it is not null.
        if(country == null || country.equals("")) {
            this.country = this.name;
        }
        if(country != null) {
            this.historyChannel = new HistoryChannel("history/"+country+".CSV");
        }
    }

    /**
     * memorizza le statistiche del mese indicato.<br>
     * @param month .
     */
    public void updateMontly(int month) {
        // month is 1-based, matching the 12-slot arrays.
        this.dataHistory_Money[month-1] = money;
        this.dataHistory_Units[month-1] = this.units.size();
        this.dataHistory_StrategicLocs[month-1] = 0;
        this.dataHistory_CashFlow[month-1] = getEconomicBalanceTotal();
    }

    /**
     * applica gli eventi storici dell'anno indicato.<br>
     * @param year .
     */
    public void updateYearly(String year) {
        // Reads two sources in turn. The player's own history supplies king and general events,
        // and the session's history supplies the wars, alliances and conquests in which this
        // country is the source; those are queued as commands.
        if(this.historyChannel != null) {
            /* cerca dati di un governo, dei generali, delle guerre che si preannunciano */
            Vector eventList = this.historyChannel.getDateHistoryDetailedEvents(year,true,"*");
            String[] event;
            for(int i=0;i<eventList.size();i++) {
                event = (String[])eventList.elementAt(i);
                if(SimpleGameSession.debugKingHomeSelection) {
                    System.out.println(this.getCountry() + " " +
                                       event[HistoryChannel.HISTORY_YEARSTART] + ":" +
                                       event[HistoryChannel.HISTORY_EVENTTYPE] + ":Announce of event " + event[HistoryChannel.HISTORY_EVENT]);
                }
                if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_KING)) {
                    String newKingName = event[HistoryChannel.HISTORY_EVENT];
                    // A king event with a different, non-empty name replaces the king. The old
                    // king dies, and a new unit from the model named by the old king's category
                    // description is created at the king home under the new name.
                    if(this.kingUnit != null && !newKingName.equals("") && !this.kingUnit.getName().equals(newKingName)) {
                        Object obj = map.retrieveFromName(kingUnit.getCategoryDesc());
                        if(obj != null) {
                            if(this.getKingHome() == null) {
                                this.setKingHome(kingUnit.getLoc());
                            }
                            this.kingUnit.die();
                            SimpleUnit newKing = (SimpleUnit)this.getKingHome().createNewEntityFromModel(obj, this, newKingName);
                            this.setKingUnit(newKing);
                            this.printDebugBroadcast("The actual leader is "+kingUnit.toString());
                            if(SimpleGameSession.debugKingHomeSelection) {
                                System.out.println(this.getCountry()+" New King has been created "+newKing.toString());
                            }
                        }
                    }
                } else if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_GENERAL)) {
                    // A general event needs a model named General_ plus the upper-cased country.
                    // The general appears at the named destination or at the king home, or at an
                    // adjacent cell when that one is not free, and joins the attack group
                    // directly.
                    Object obj = map.retrieveFromName("General_"+this.getCountry().toUpperCase());
                    Object where = map.retrieveFromName(event[HistoryChannel.HISTORY_EVENTDEST]);
                    if(obj != null) {
                        SimpleUnit objUnit = (SimpleUnit)obj;
                        SimpleMapCell whereCell = this.getKingHome();
                        if(where != null) {
                            whereCell = (SimpleMapCell)where;
                        }
                        if(whereCell.getIsFree() == false) {
                            whereCell = map.findAdjacentCell(whereCell,true,false,objUnit,1);
                        }
                        if(whereCell != null) {
                            fkLocToAttackUnits.add((SimpleUnit)whereCell.createNewEntityFromModel(obj, this,
                                event[HistoryChannel.HISTORY_EVENT]));
                        }
                        this.printDebugBroadcast("Announce of the valorous General " + event[HistoryChannel.HISTORY_EVENT]);
                        if(SimpleGameSession.debugKingHomeSelection) {
                            System.out.println(this.getCountry()+" New General has been created "+objUnit.toString());
                        }
                    }
                }
            }
        }

        if(gameSession.historyChannel != null) {
            /* cerca le guerre, alleanze e conquiste storiche di questo paese */
            Vector eventList = gameSession.historyChannel.getDateHistoryDetailedEvents(year,true,"*");
            String[] event;
            for(int i=0;i<eventList.size();i++) {
                event = (String[])eventList.elementAt(i);
                // Only events whose source equals this country are used. WAR and CONQUEST both
                // queue ATTACK on the destination, and ALLIANCE queues ALLIANCE.
                if(event[HistoryChannel.HISTORY_EVENTSOURCE].equals(this.getCountry())) {
                    if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_WAR)) {
                        this.addOperatorToDoList(TASK_ATTACK+"("+event[HistoryChannel.HISTORY_EVENTDEST]+")");
                        this.printDebugBroadcast("Historical Event: "+event[HistoryChannel.HISTORY_EVENT]);
                    } else if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_ALLIANCE)) {
                        this.addOperatorToDoList(TASK_ALLIANCE+"("+event[HistoryChannel.HISTORY_EVENTDEST]+")");
                        this.printDebugBroadcast("Historical Event: "+event[HistoryChannel.HISTORY_EVENT]);
                    } else if(event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_CONQUEST)) {
                        this.addOperatorToDoList(TASK_ATTACK+"("+event[HistoryChannel.HISTORY_EVENTDEST]+")");
                        this.printDebugBroadcast("Historical Event: "+event[HistoryChannel.HISTORY_EVENT]);
                    }
                }
            }
        }
    }

    /**
     * @return the fkLocToDefend
     */
    public SimpleMapCell getFkLocToDefend() {
        return fkLocToDefend;
    }

    /**
     * @param fkLocToDefend the fkLocToDefend to set
     */
    public void setFkLocToDefend(SimpleMapCell fkLocToDefend) {
        // Only a non-null target is logged; clearing the target is silent.
        this.fkLocToDefend = fkLocToDefend;
        if(this.fkLocToDefend != null) {
            this.printDebug("Decides to defend "+this.fkLocToDefend.toString());
        }
    }

    /**
     * @return the fkLocToAttack
     */
    public SimpleMapCell getFkLocToAttack() {
        return fkLocToAttack;
    }

    /**
     * @param toAttack the fkLocToAttack to set
     */
    public void setFkLocToAttack(SimpleMapCell toAttack) {
        // Giving up a target this player does not own is logged. Clearing the target, or changing
        // it, resets fkLocAttackBasePoint so that actionAttack picks a new base near the new
        // target; setting the same target again keeps the base.
        if(toAttack == null && fkLocToAttack != null && fkLocToAttack.playerOwnerOfTheCell != this) {
            this.printDebug("Resign to attack "+fkLocToAttack.getName());
        }
        if(toAttack == null || toAttack != fkLocToAttack) {
            this.fkLocAttackBasePoint = null;
        }
        if(toAttack != null && fkLocToAttack != toAttack) {
            this.printDebug("Decides to attack "+toAttack.getName());
        }

        this.fkLocToAttack = toAttack;
    }

    /**
     * imposta il valore della varianbnile theresholdForNumberUnitsForAttack.<br>
     * @param theresholdForNumberUnitsForAttack the theresholdForNumberUnitsForAttack to set .
     */
    public void setTheresholdForNumberUnitsForAttack(
            int theresholdForNumberUnitsForAttack) {
        this.theresholdForNumberUnitsForAttack = theresholdForNumberUnitsForAttack;
        // MINIMUM_UNITS follows the formula again. For example, attack 6 with defend 2 gives 2 * 2
        // + 6 = 10.
        MINIMUM_UNITS = this.theresholdForNumberUnitsForDefend * 2 + this.theresholdForNumberUnitsForAttack;
    }

    /**
     * Setter of theresholdForNumberUnitsForDefend.
     * @param theresholdForNumberUnitsForDefend the theresholdForNumberUnitsForDefend to set
     */
    public void setTheresholdForNumberUnitsForDefend(
            int theresholdForNumberUnitsForDefend) {
        this.theresholdForNumberUnitsForDefend = theresholdForNumberUnitsForDefend;
        // Same recomputation. For example, defend 3 with attack 10 gives 3 * 2 + 10 = 16.
        MINIMUM_UNITS = this.theresholdForNumberUnitsForDefend * 2 + this.theresholdForNumberUnitsForAttack;
    }

    /**
     * Setter of MINIMUM_UNITS.
     * @param minimumUnits the minimumUnits to set
     */
    public void setMINIMUM_UNITS(int minimumUnits) {
        // The next call to either threshold setter overwrites this value.
        MINIMUM_UNITS = minimumUnits;
    }

    /**
     * Getter of theresholdForNumberUnitsForAttack.
     * @return the theresholdForNumberUnitsForAttack
     */
    public int getTheresholdForNumberUnitsForAttack() {
        return theresholdForNumberUnitsForAttack;
    }

    /**
     * Getter of theresholdForNumberUnitsForDefend.
     * @return the theresholdForNumberUnitsForDefend
     */
    public int getTheresholdForNumberUnitsForDefend() {
        return theresholdForNumberUnitsForDefend;
    }
}
