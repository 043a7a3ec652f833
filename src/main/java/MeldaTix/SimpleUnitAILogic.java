package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import java.util.Vector;

/**
 * Connects a unit with its AIAgent (brainAI): what the unit perceives while looking around
 * becomes predicates of the agent's known state, and the agent's A* problem or case library gives
 * the operators the unit executes.
 */
public class SimpleUnitAILogic
{
	public static boolean DEBUG=false;

	/** predicates written by the perception of the unit, with their NOT forms */
	private static String[] PERCEPTION_PREDICATES={"IS_FREE_AREA","IS_ALONE","IS_IN_DANGER","IS_AT_HOME","HAS_OBJECTS",
		"SEE_CELL","SEE_CITY","SEE_FRIEND_CITY","SEE_ENEMY_CITY","SEE_UNIT","SEE_FRIEND","SEE_ENEMY","SEE_ENEMY_KING","IS_NEAR_ENEMY"};

	/**
	 * Drops the perception predicates of the last look around. The known state is changed in
	 * place: the agent's short time memory and its A* problem hold the same Stato.
	 */
	public static void cleanKnowledge(SimpleUnit unit, AIAgent brainAI)
	{
		Vector predicates=brainAI.actualKnownState.predicatiSoddisfatti;
		for(int i=predicates.size()-1;i>=0;i--)
		{
			String predicate=(String)predicates.get(i);
			if(Stato.isPredicatoNegato(predicate)) predicate=predicate.substring(Stato.NEGATIVECONDITION.length());
			for(int k=0;k<PERCEPTION_PREDICATES.length;k++)
			{
				if(predicate.equals(PERCEPTION_PREDICATES[k]) || predicate.startsWith(PERCEPTION_PREDICATES[k]+"("))
				{
					predicates.remove(i);
					k=PERCEPTION_PREDICATES.length;
				}
			}
		}
	}

	public static void knowUnitInfo(SimpleUnit unit, AIAgent brainAI)
	{
		Stato state=brainAI.actualKnownState;
		state.aggiungiPredicato((unit.alarmLevel>=SimpleUnit.SEVERITY_MEDIUM?"":Stato.NEGATIVECONDITION)+"IS_IN_DANGER");
		state.aggiungiPredicato((unit.getHomeLoc()!=null&&unit.isNearCell(unit.getHomeLoc())?"":Stato.NEGATIVECONDITION)+"IS_AT_HOME");
		state.aggiungiPredicato((unit.objectBag.size()>0?"":Stato.NEGATIVECONDITION)+"HAS_OBJECTS");
	}

	public static void knowCellInfo(SimpleUnit unit, AIAgent brainAI, SimpleMapCell cell)
	{
		if(cell.getName()!=null && !cell.getName().equals(SimpleMapCell.UNKNOWN))
		{
			Stato state=brainAI.actualKnownState;
			state.aggiungiPredicato("SEE_CELL("+cell.getName()+")");
			if(cell.isStrategicCityCell())
			{
				state.aggiungiPredicato("SEE_CITY("+cell.getName()+")");
				Player playerOwnerCell=cell.getPlayerOwnerOfTheCell();
				if(playerOwnerCell!=null && unit.getOwnerPlayer()!=null && playerOwnerCell.isAlliedOf(unit.getOwnerPlayer()))
					state.aggiungiPredicato("SEE_FRIEND_CITY("+cell.getName()+")");
				else if(playerOwnerCell!=null && unit.getOwnerPlayer()!=null && playerOwnerCell.isEnemyOf(unit.getOwnerPlayer()))
					state.aggiungiPredicato("SEE_ENEMY_CITY("+cell.getName()+")");
			}
		}
	}

	public static void knowCellOwnerInfo(SimpleUnit unit, AIAgent brainAI, SimpleUnit owner)
	{
		brainAI.actualKnownState.aggiungiPredicato("SEE_UNIT("+owner.getName()+")");
		if(unit.isAlliedOf(owner)) brainAI.actualKnownState.aggiungiPredicato("SEE_FRIEND("+owner.getName()+")");
	}

	public static void knowEnemyInfo(SimpleUnit unit, AIAgent brainAI, SimpleUnit enemy)
	{
		Stato state=brainAI.actualKnownState;
		state.aggiungiPredicato("IS_NEAR_ENEMY");
		state.aggiungiPredicato("SEE_ENEMY("+enemy.getName()+")");
		if(enemy.getOwnerPlayer()!=null && enemy==enemy.getOwnerPlayer().getKingUnit())
			state.aggiungiPredicato("SEE_ENEMY_KING("+enemy.getName()+")");
	}

	/**
	 * With nothing left to do, the operators come from the A* problem of the agent or, without
	 * one, from its case library. Only the head of the list runs on each call; the unit removes
	 * it (applyFirstToDoListOperator) once it is done.
	 */
	public static void actionThinkUsingAI(SimpleUnit unit, AIAgent brainAI, SimpleMap map)
	{
		if(unit.operatorsToDoList.size()==0)
		{
			Vector operators=null;
			if(brainAI.hasAstarProblemToSolve())
			{
				Soluzione solution=brainAI.solveTheProblem();
				operators=solution.operatori;
			}
			else if(brainAI.hasCaseLibrary())
			{
				operators=brainAI.retrieveSolutionFromCaseLibrary();
			}
			if(operators!=null)
			{
				for(int i=0;i<operators.size();i++)
				{
					unit.operatorsToDoList.add(operators.get(i));
				}
				if(DEBUG==true && operators.size()>0) unit.printDebug("AI:new plan of "+operators.size()+" operators from "+((Operatore)operators.get(0)).etichetta);
			}
		}

		if(unit.operatorsToDoList.size()>0)
		{
			Operatore op=(Operatore)unit.operatorsToDoList.get(0);
			unit.execActionCmd(op.etichetta);
		}
	}
}
