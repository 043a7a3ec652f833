/*
 * Decides what a map unit does next and tracks its need for objects. actionThinkUsingAI first
 * calls initUnitCategoryEnv, which picks the desired and needed object categories from the unit's
 * category string. It then ages the bag, advances the suffering counter and, only when the unit's
 * to-do list is empty, queues operators for picking up objects, marriage, claiming a home or a
 * source-to-store job; finally it runs the head of the list. Per-unit progress lives in
 * unit.advancedLogicStatus, indexed by the STATUS constants. The desired/needed arrays are static
 * and shared, so they describe only the unit most recently passed to initUnitCategoryEnv.
 */
package MeldaTix;

import GalvoTia.Operatore;

import CyteTia.AutomaticTextParser;

public class SimpleUnitAdvancedLogic
{
	/**
	 * When true, toStringDescriptionHeader includes the suffering day counter.
	 */
	public static boolean DEBUG=false;

	private static String SIMPLEUNIT_CAT_PAESANT="Paesant";
	private static String SIMPLEUNIT_CAT_PAESANTFEMALE="PaesantFemale";
	private static String SIMPLEUNIT_CAT_PAESANTCHILD="PaesantChild";
	private static String SIMPLEUNIT_CAT_PAESANTCHILDFEMALE="PaesantChildFemale";
	private static String SIMPLEUNIT_CAT_SOLDIER="Soldier";
	private static String SIMPLEUNIT_CAT_ARCHER="Archer";
	private static String SIMPLEUNIT_CAT_KNIGHT="Knight";
	
	private static String SIMPLEUNITOBJ_CAT_FOOD="Food";
	private static String SIMPLEUNITOBJ_CAT_DRINK="Drink";
	private static String SIMPLEUNITOBJ_CAT_HORSE="Horse";
	private static String SIMPLEUNITOBJ_CAT_SWORD="Sword";
	private static String SIMPLEUNITOBJ_CAT_SHIELD="Shield";
	private static String SIMPLEUNITOBJ_CAT_ARCH="Arch";
	
	
	/**
	 * Set by initUnitCategoryEnv for the unit being processed and shared by all units; they are
	 * null when the category matches no known prefix, and callers test for null before use.
	 */
	private static String [] SIMPLEUNIT_DESIREDOBJS;
	private static String [] SIMPLEUNIT_NEEDEDOBJS;
	
	
	private static String [] SIMPLEUNIT_PAESANT_DESIREDOBJS = {SIMPLEUNITOBJ_CAT_HORSE};
	private static String [] SIMPLEUNIT_PAESANT_NEEDEDOBJS = {SIMPLEUNITOBJ_CAT_FOOD,SIMPLEUNITOBJ_CAT_DRINK};
	private static String [] SIMPLEUNIT_SOLDIER_DESIREDOBJS = {SIMPLEUNITOBJ_CAT_SWORD,SIMPLEUNITOBJ_CAT_SHIELD};
	/**
	 * An empty needed list makes checkBag find nothing missing, so such units always have
	 * suffering cleared and the counter reset to 0.
	 */
	private static String [] SIMPLEUNIT_SOLDIER_NEEDEDOBJS = {};
	
	private static String [] SIMPLEUNIT_ARCHER_DESIREDOBJS = {SIMPLEUNITOBJ_CAT_SHIELD};
	private static String [] SIMPLEUNIT_ARCHER_NEEDEDOBJS = {};
	
	private static String [] SIMPLEUNIT_KNIGHT_DESIREDOBJS = {SIMPLEUNITOBJ_CAT_SWORD,SIMPLEUNITOBJ_CAT_SHIELD};
	private static String [] SIMPLEUNIT_KNIGHT_NEEDEDOBJS = {};
	
	
	/**
	 * Indices into unit.advancedLogicStatus: index 0 holds a day counter, the others hold 0/1
	 * flags.
	 */
	private static byte STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT=0;
	private static byte STATUS_PAESANT_BUILTFIELD=1;
	private static byte STATUS_PAESANT_HASFOOD=2;
	private static byte STATUS_PAESANT_HASHOME=3;
	private static byte STATUS_PAESANT_HASJOB=4;
	private static byte STATUS_PAESANT_ISMARRIED=5;
	
	//Used to decide that the object is not valid anymore
	private static int objectDeteriorationDays=500;
	//Days lacking needed objects before the unit starts suffering
	private static int objectNeededSufferingDays=100;
	

	public static void cleanKnowledge(SimpleUnit unit)
	{		
	}

	public static void knowUnitInfo(SimpleUnit unit)
	{					
	}

	public static void knowCellInfo(SimpleUnit unit, SimpleMapCell cell)
	{			
	}

	public static void knowCellOwnerInfo(SimpleUnit unit, SimpleUnit owner)
	{		
	}

	public static void knowEnemyInfo(SimpleUnit unit, SimpleUnit owner)
	{	
	}
	
	public static void addObjectToBag(SimpleUnit unit,SimpleUnitObject obj)
	{
		// Suffering state is recomputed from the bag contents through checkBag.
		checkBag(unit);
	}
	
	public static void removeObjectFromBag(SimpleUnit unit,SimpleUnitObject obj)
	{
		checkBag(unit);
	}

	public static void actionThinkUsingAI(SimpleUnit unit)
	{
		int i,k;
		
		SimpleUnit targetUnit=null;
		boolean decisionTaken=false;
		SimpleUnitObject obj;
		
		SimpleMapCell freeHome=null;
		
		String targetUnitCategory;
		
		String jobObjSourceFromCellCategory,jobObjCollectorFromCellCategory;
		
		// Must run first, because every later read of SIMPLEUNIT_DESIREDOBJS and
		// SIMPLEUNIT_NEEDEDOBJS depends on this unit's category.
		initUnitCategoryEnv(unit);
		
		//CATEGORY OF ALL OBJECTS IN THE BAG
		String [] objBagCategoryString=new String[unit.objectBag.size()];
		
		if(SIMPLEUNIT_NEEDEDOBJS==null)
		{
		}else
		{
			//HAS THE UNIT JUST BEEN GENERATED? -> CHECK BAG
			if(unit.lifeDays==1)
			{
				checkBag(unit);
			}
			
			
			//SUFFER for not receiving needed objects
			if(unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]>0)
			{
				unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]++;
			}
			
			if(unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]==objectNeededSufferingDays)
			{
				unit.printDebug("AAI:Starting suffering for needed objects");
				unit.setSuffering(true);
			}
					
			// Walks backwards so that destroying entry k does not shift the entries still to be
			// visited. A destroyed slot's category is blanked so the pickup step below no longer
			// counts it as owned.
			for(k=unit.objectBag.size()-1;k>=0;k--)
			{
				obj=(SimpleUnitObject)unit.objectBag.get(k);
				objBagCategoryString[k]=obj.getCategoryDesc();
				
				if(obj.usageDays>objectDeteriorationDays)
				{
					unit.actionDestroyObjectInBag(k);
					unit.printDebug("AAI:The object "+objBagCategoryString[k]+" has just been consumed from the bag.");		
					objBagCategoryString[k]="";
				}				
			}			
		}
							
				
		// New plans are made only once every queued operator has been consumed.
		if(unit.operatorsToDoList.size()==0)
		{			
			//%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
			//GET OBJECT: go for desired or needed objects nearby
			//%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
			
			for(i=0;i<unit.aroundObjects.size();i++)
			{
				obj=(SimpleUnitObject)unit.aroundObjects.get(i);
				
				// Objects already owned by this unit are ignored.
				if(obj.getPropertyOf()!=unit)
				{
					//desired
					if(SIMPLEUNIT_DESIREDOBJS!=null && AutomaticTextParser.isInStringArray(obj.getCategoryDesc(),SIMPLEUNIT_DESIREDOBJS)!=-1)
					{	
						unit.printDebug("AAI:I see a "+obj.getCategoryDesc()+" I will go there to keep it.");
						unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+obj.getName()+")"));
						decisionTaken=true;
					}
					else
					{
						//needed
						if(SIMPLEUNIT_NEEDEDOBJS!=null && AutomaticTextParser.isInStringArray(obj.getCategoryDesc(),SIMPLEUNIT_NEEDEDOBJS)!=-1)
						{
							if(AutomaticTextParser.isInStringArray(obj.getCategoryDesc(),objBagCategoryString)==-1)
							{
								unit.printDebug("AAI:I see a "+obj.getCategoryDesc()+" I will go there to keep it.");							
								unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+obj.getName()+")"));
								decisionTaken=true;
							}
						}
					}
				}
				
			}

			// Pairs an unmarried unit that has a home with the first nearby unmarried unit of the
			// complementary category. Both are flagged as married, and whichever is PaesantFemale
			// gets a home next to the other's home, then goes there and generates children. This
			// step does not set decisionTaken.
			if(unit.advancedLogicStatus[STATUS_PAESANT_ISMARRIED]==0 && unit.advancedLogicStatus[STATUS_PAESANT_HASHOME]==1 && unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANT))
			{
				//MARRIAGE						
				targetUnitCategory=null;
				// Maps each paesant category to its partner; any other category leaves
				// targetUnitCategory null, so no pair is formed.
				if(unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANTFEMALE))targetUnitCategory=SIMPLEUNIT_CAT_PAESANT;
				else
				if(unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANT))targetUnitCategory=SIMPLEUNIT_CAT_PAESANTFEMALE;
				
				for(i=0;i<unit.aroundUnits.size();i++)
				{
					targetUnit=(SimpleUnit)unit.aroundUnits.get(i);
					if(targetUnitCategory!=null && targetUnit.advancedLogicStatus[STATUS_PAESANT_ISMARRIED]==0 && targetUnit.getCategoryDesc().equals(targetUnitCategory))
					{
						unit.advancedLogicStatus[STATUS_PAESANT_ISMARRIED]=1;
						unit.printDebug("AAI:Marriage with "+targetUnit.getName());
						targetUnit.advancedLogicStatus[STATUS_PAESANT_ISMARRIED]=1;
						targetUnit.printDebug("AAI:Marriage with "+unit.getName());
						
						//the female moves next to the spouse's home
						if(unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANTFEMALE))
						{
							unit.setHomeLoc(unit.map.findAdjacentCell(targetUnit.getHomeLoc(), true, true));
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO_HOME));
							// The GENERATE argument carries two child categories separated by ';'.
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GENERATE+"("+SIMPLEUNIT_CAT_PAESANTCHILD+";"+SIMPLEUNIT_CAT_PAESANTCHILDFEMALE+")"));								
						}else
						{
							targetUnit.setHomeLoc(unit.map.findAdjacentCell(unit.getHomeLoc(), true, true));
							targetUnit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO_HOME));
							targetUnit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GENERATE+"("+SIMPLEUNIT_CAT_PAESANTCHILD+";"+SIMPLEUNIT_CAT_PAESANTCHILDFEMALE+")"));
						}
						// Stops after the first pairing, so one call yields at most one marriage.
						break;
					}
				}
			}
			
			//FIND A PLACE TO LIVE: nearest home not owned by anyone
			if(!decisionTaken && unit.advancedLogicStatus[STATUS_PAESANT_HASHOME]==0 && unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANT))
			{
				// Only the single nearest "home" cell is checked. If it is already owned, no other
				// home is tried in this call.
				freeHome=unit.map.findNearestNamedCell(unit.getLoc(),null,-1,"home");
				if(freeHome!=null && freeHome.getPropertyOf()==null)
				{
					unit.printDebug("AAI:I have found a free home "+freeHome.toString());
					// Ownership is set at once, so other units' later searches see the cell as
					// taken.
					freeHome.setPropertyOf(unit);
					unit.setHomeLoc(freeHome);
					unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO_HOME));
					unit.advancedLogicStatus[STATUS_PAESANT_HASHOME]=1;;
				}
			}
			
			// Skipped when a pickup was queued; a freshly claimed home does not block it, so a job
			// can be queued in the same call.
			if(!decisionTaken)
			{			
				//%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
				//JOB
				//%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
				if(unit.advancedLogicStatus[STATUS_PAESANT_HASJOB]>0)
				{						
					if(unit.isNearCell(unit.fkPathStartPointTargetLoc))
					{
						unit.printDebug("AAI:For my job I am near "+unit.fkPathStartPointTargetLoc.toString());
						unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+unit.fkPathEndPointTargetLoc.getName()+")"));
					}else
					if(unit.isNearCell(unit.fkPathEndPointTargetLoc))
					{	
						unit.printDebug("AAI:For my job I am near "+unit.fkPathEndPointTargetLoc.toString());
						unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_DROP_ALL));
						unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO_HOME));
						unit.advancedLogicStatus[STATUS_PAESANT_HASJOB]=0;						
					}else
					{
						unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+unit.fkPathStartPointTargetLoc.getName()+")"));
					}					
				}else
				{
					//Pick the source and collector cell categories from the unit category
					jobObjSourceFromCellCategory=null;
					jobObjCollectorFromCellCategory=null;
					
					if(unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANTFEMALE))
					{
						jobObjSourceFromCellCategory="WaterSource";
						jobObjCollectorFromCellCategory="Store";
					}else
					if(unit.categoryDesc.equals(SIMPLEUNIT_CAT_PAESANT))
					{
						jobObjSourceFromCellCategory="Field";
						jobObjCollectorFromCellCategory="Store";
					}
					if(jobObjCollectorFromCellCategory!=null)
					{
						// Both cells are searched from the unit's home location, not from where it
						// currently stands.
						unit.fkPathStartPointTargetLoc=unit.map.findNearestNamedCell(unit.fkHomeLoc,null,-1,jobObjSourceFromCellCategory);
						unit.fkPathEndPointTargetLoc=unit.map.findNearestNamedCell(unit.fkHomeLoc,null,-1,jobObjCollectorFromCellCategory);
						unit.pathActive=false;
					
						// The job flag is set only when both cells exist; otherwise it stays 0 and
						// the search is retried on a later call with an empty list.
						if(unit.fkPathStartPointTargetLoc!=null && unit.fkPathEndPointTargetLoc!=null)
						{
							unit.advancedLogicStatus[STATUS_PAESANT_HASJOB]=1;
							unit.operatorsToDoList.add(new Operatore(SimpleUnit.TASK_GO_TO+"("+unit.fkPathStartPointTargetLoc.getName()+")"));
							unit.printDebug("AAI:I have a job now from "+unit.fkPathStartPointTargetLoc.toString()+" to "+unit.fkPathEndPointTargetLoc.toString());
						}
					}
				}					
			}
					
					
		}
		
		// Only the first queued operator's label is passed for execution per call.
		if(unit.operatorsToDoList.size()>0)
		{
			Operatore op=(Operatore)unit.operatorsToDoList.get(0);
			unit.execActionCmd(op.etichetta);
		}
	}

	public static void actionGetObjectFromCell(SimpleUnit unit)
	{		
	}

	public static void actionFollowUnit(SimpleUnit unit)
	{		
	}

	public static void actionMoveToTargetLoc(SimpleUnit unit)
	{		
	}

	public static void actionAttack(SimpleUnit unit)
	{			
	}

	public static void changeCategory(SimpleUnit unit)
	{					
	}
	
	public static void initUnitCategoryEnv(SimpleUnit unit)
	{
		// The first startsWith test alone already accepts all four paesant categories, since each
		// begins with "Paesant".
		if(unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_PAESANT) || unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_PAESANTFEMALE) ||
		   unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_PAESANTCHILD) || unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_PAESANTCHILDFEMALE))
		{
			SIMPLEUNIT_DESIREDOBJS=SIMPLEUNIT_PAESANT_DESIREDOBJS;
			SIMPLEUNIT_NEEDEDOBJS=SIMPLEUNIT_PAESANT_NEEDEDOBJS;								
		} else
		if(unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_SOLDIER))
		{
			SIMPLEUNIT_DESIREDOBJS=SIMPLEUNIT_SOLDIER_DESIREDOBJS;
			SIMPLEUNIT_NEEDEDOBJS=SIMPLEUNIT_SOLDIER_NEEDEDOBJS;				
		} else
		if(unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_ARCHER))
		{
			SIMPLEUNIT_DESIREDOBJS=SIMPLEUNIT_ARCHER_DESIREDOBJS;
			SIMPLEUNIT_NEEDEDOBJS=SIMPLEUNIT_ARCHER_NEEDEDOBJS;
		} else
		if(unit.categoryDesc.startsWith(SIMPLEUNIT_CAT_KNIGHT))
		{
			SIMPLEUNIT_DESIREDOBJS=SIMPLEUNIT_KNIGHT_DESIREDOBJS;
			SIMPLEUNIT_NEEDEDOBJS=SIMPLEUNIT_KNIGHT_NEEDEDOBJS;
		}else
		{
			// Unknown categories clear both arrays, which makes actionThinkUsingAI skip the bag
			// handling and the object pickup.
			SIMPLEUNIT_DESIREDOBJS=null;
			SIMPLEUNIT_NEEDEDOBJS=null;
		}
	}
	
	public static void checkBag(SimpleUnit unit)
	{
		// Refreshes the shared arrays so the check uses this unit's needed list.
		initUnitCategoryEnv(unit);
		
		if(SIMPLEUNIT_NEEDEDOBJS!=null)
		{
			int k,neededIndex;
			int i;
			SimpleUnitObject obj;
			boolean sufferingForNeededObj=false;
			// One slot per needed category, set when at least one bag object has that category;
			// duplicates in the bag simply set the same slot again.
			boolean [] neededObjects=new boolean[SIMPLEUNIT_NEEDEDOBJS.length];						
			for(k=0;k<unit.objectBag.size();k++)
			{
				obj=(SimpleUnitObject)unit.objectBag.get(k);
				neededIndex=AutomaticTextParser.isInStringArray(obj.getCategoryDesc(),SIMPLEUNIT_NEEDEDOBJS);
				if(neededIndex!=-1)
				{
					neededObjects[neededIndex]=true;
				}				
			}
						
			// A single missing needed category is enough to mark the unit as suffering.
			for(i=0;i<neededObjects.length;i++)
			{
				if(!neededObjects[i])
				{
					sufferingForNeededObj=true;
				}				
			}
			
			// With every need met, suffering is cleared and the counter is reset to 0.
			if(!sufferingForNeededObj)
			{
				unit.setSuffering(false);
				unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]=0;
			}else
			{	
				// The counter is only started here, from 0 to 1; a running count is left for
				// actionThinkUsingAI to advance.
				if(unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]==0)
					unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]++;
			}
		}
	}

	public static String toStringDescriptionHeader(SimpleUnit unit)
	{
		// Without DEBUG the header is an empty string.
		String res="";
		
		if(DEBUG)res+="daysForSuffering "+(int)unit.advancedLogicStatus[STATUS_PAESANT_SUFFERINGFORNEEDEDOBJECT]+"\n";
		
		return res;		
	}
}
