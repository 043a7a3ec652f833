/*
 * Keeps a set of units moving as one body behind an elected leader. add and remove trigger
 * chooseNewLeader, and its setLeader call recomputes each follower's row and column offset from
 * the leader for the current formation. sendTo gives the move order to the leader alone and makes
 * the other idle units follow it. fkTargetLoc records where the group was sent, and isNearLoc
 * records where it was last seen gathered. sendTo, hasBeenSentTo and isNearCell first check the
 * leader with isGoodLeader and re-elect when it fails.
 */
package MeldaTix;

import java.util.Vector;

public class SimpleUnitGroup {
	/**
	 * Upper bound on distanceQ between each unit and a cell for isNearCell to count the group as
	 * gathered there.
	 */
	protected static int MINIMUM_ADJACENT_DISTANCEQ = 4;
	
	public static String FORMATION_RECTANGLE="-";
	public static String FORMATION_COLUMN="|";
	public static String FORMATION_SQUARE="[]";
	public static String FORMATION_TRIANGLE="^";
	
	protected String     name ="";
	protected Vector     units = new Vector();
	protected SimpleUnit leader = null;
	protected SimpleMapCell fkTargetLoc = null;
	protected SimpleMapCell isNearLoc = null;
	/**
	 * calculateFormationAroundLeader compares this value with == against the constants above, and
	 * any other value takes its default branch.
	 */
	protected String     formation = FORMATION_SQUARE;
		
	public SimpleUnitGroup(String name) {
		super();
		this.name = name;
	}	 
	
	public SimpleUnit getLeader() {
		return leader;
	}
	
	public void setLeader(SimpleUnit leader) {
		printDebug("Choosing new leader "+leader);
		this.leader = leader;
		// The leader stops following anyone so it can take move orders itself.
		if(this.leader!=null)
			this.leader.setUnitToFollow(null);
		calculateFormationAroundLeader();
	}
	
	/**
	 * A leader is usable only when present, alive and with alarmLevel below
	 * SimpleUnit.SEVERITY_MEDIUM.
	 */
	public boolean isGoodLeader(SimpleUnit leader){
		if(leader!=null && leader.isAliveUnit() && leader.alarmLevel<SimpleUnit.SEVERITY_MEDIUM){
			return true;
		}else{
			if(leader!=null)
				printDebug("Choosing new leader "+leader);
			return false;
		}
	}
	
	public void add(SimpleUnit unit){
		// Adding a unit already in the group does nothing.
		if(units.contains(unit)==false){
			units.add(unit);	
			// Re-elects when the current leader is unusable or the newcomer is stronger, though
			// the election still prefers a general, so the newcomer may not lead; otherwise only
			// the formation is recomputed to give the newcomer an offset.
			if(isGoodLeader(leader)==false || unit.getStrenghtEvaluation()> leader.getStrenghtEvaluation()){
				chooseNewLeader();
			}else{
				calculateFormationAroundLeader();
			}
		}
	}
	
	/**
	 * Picks the first unit of CATEGORY_GENERAL, or else the strongest unit, with ties going to the
	 * earlier unit since the comparison is strict. Each pick resets isNearLoc to the leader's
	 * location and clears fkTargetLoc, and an empty group passes null to setLeader.
	 */
	public void chooseNewLeader(){
		SimpleUnit unitLeader = null;
		for (int i = 0; i < units.size() ; i++) {
			SimpleUnit unit = (SimpleUnit)units.get(i);
			if(unit.getCategory()==SimpleUnit.CATEGORY_GENERAL){
				unitLeader = unit;
				isNearLoc = unitLeader.getLoc();
				fkTargetLoc = null;
				// Setting i to the size ends the loop at the first general.
				i=units.size();
			}
		}
		if(unitLeader==null){
			for (int i = 0; i < units.size() ; i++) {
				SimpleUnit unit = (SimpleUnit)units.get(i);
				if(unitLeader==null || unit.getStrenghtEvaluation()>unitLeader.getStrenghtEvaluation()){
					unitLeader = unit;
					isNearLoc = unitLeader.getLoc();
					fkTargetLoc = null;
				}
			}
		}
		setLeader(unitLeader);
	}
	
	/**
	 * Followers get consecutive offsets filling rows col wide, and the leader's offsets are
	 * zeroed. Example with a square of 5 units: col = (int)sqrt(5)+1 = 3 and the first row starts
	 * at column 1 beside the leader, so the four followers get (0,1), (0,2), (1,0), (1,1).
	 */
	public void calculateFormationAroundLeader(){
		int rowOffset = 0;
		int colOffset = 0;
		
		int row = 0;
		int col = 0;
		
		if(formation==FORMATION_RECTANGLE){
			row=3;
			col= units.size()/row;
			// With 7 units, row 3 gives col 2, then row 2 gives col 3 and the loop stops, so rows
			// are 3 wide.
			while(row>=col && row>1){
				row--;
				col= units.size()/row;
			}	
			rowOffset=0;
			colOffset++;
		}else if(formation==FORMATION_COLUMN){
			col=3;
			row= units.size()/col;
			while(col>=row && col>1){
				col--;
				row= units.size()/col;
			}	
			rowOffset=0;
			colOffset++;
		}else if(formation==FORMATION_SQUARE){
			col = (int)Math.sqrt(units.size())+1;
			rowOffset=0;
			colOffset++;
		}else if(formation==FORMATION_TRIANGLE){
			// Triangle rows are centred on the leader's column and widen by two. Row 1 takes
			// columns -1 to 1, then col becomes 3 and row 2 takes -2 to 2.
			col = 2;
			rowOffset=1;
			colOffset=-1;
		}else{
			row=3;
			col= units.size()/row;
		}
		
		for (int i = 0; i < units.size() ; i++) {
			SimpleUnit unit = (SimpleUnit)units.get(i);
			if(unit!=leader){
				unit.setUnitToFollow(leader, rowOffset, colOffset);
				if(formation!=FORMATION_TRIANGLE){
					colOffset++;
					if(colOffset>=col){
						rowOffset++;
						colOffset=0;
					}
				}else{ // triangle
					colOffset++;
					if(colOffset>=col){
						col++;
						rowOffset++;
						colOffset=-(col-1);
					}
				}
			}else{ // this is the leader
				unit.fkUnitToFollowRowOffset = 0;
				unit.fkUnitToFollowColOffset = 0;
			}
		}
	}
	
	/**
	 * Moves each unit to the leader's cell plus its offsets and leaves a unit in place when that
	 * cell is not free, so offsets must already be computed.
	 */
	public void placeAroundLeader(SimpleMap map){
		if(leader!=null){
			int row = leader.getLoc().getRow();
			int col = leader.getLoc().getCol();
			for (int i = 0; i < units.size() ; i++) {
				SimpleUnit unit = (SimpleUnit)units.get(i);
				SimpleMapCell cell = map.getLoc(unit.fkUnitToFollowRowOffset+row,unit.fkUnitToFollowColOffset+col);
				if(cell.getIsFree()){
					unit.setLoc(cell);
				}
			}
		}
	}
	
	public void disbandGroup(){
		for (int i = 0; i < units.size() ; i++) {
			SimpleUnit unit = (SimpleUnit)units.get(i);
			unit.setUnitToFollow(null);
		}
		// Units stay in the list; only the following links and the leader are cleared.
		leader = null;
	}
	
	public void resetGroupMoveOrders(){
		fkTargetLoc = null;
		isNearLoc = null;
	}
	
	public void remove(SimpleUnit unit){
		unit.setUnitToFollow(null);
		units.remove(unit);
		// Removing the leader forces a re-election, which also recomputes the formation.
		if(leader==unit){
			leader = null;
			chooseNewLeader();
		}
	}
	
	/**
	 * Returns true only when the leader already stands on cell, or is near a cell owned by the
	 * leader's player. Every other path returns false, including a missing leader or a null cell.
	 */
	public boolean sendTo(SimpleMapCell cell){
		boolean result = false;
		
		if(isGoodLeader(leader)==false){
			chooseNewLeader();
		}
		
		if( leader!=null && cell!=null ){
			if( leader.getLoc()!=cell &&
				!(cell.getPlayerOwnerOfTheCell()== leader.getOwnerPlayer() 
						&&    leader.isNearCell(cell) ) 
			){
				if(Player.DEBUG) printDebug("The group "+name+" is NOT already at "+cell+" sending to dest all units.");
				if(leader.isBusyBecauseAttacking()==false){
					// Orders are reissued only when the group or its leader is not yet aimed at
					// cell, so repeated calls do not restart movement.
					if(fkTargetLoc!=cell || leader.fkTargetLoc!=cell){
						printDebug("Sending group "+name+" to "+cell+" leaded by "+leader);
						this.fkTargetLoc = cell;
						leader.setTargetLoc(cell, true);
						for (int i = 0; i < units.size() ; i++) {
							SimpleUnit unit = (SimpleUnit)units.get(i);
							// Units busy attacking keep fighting and are not turned into
							// followers.
							if(unit!=leader && unit.isBusyBecauseAttacking()==false ){
								unit.freeFromBusyStatus();
								unit.setUnitToFollow(leader);
							}
						}
					} // target on different cell
				}else{ 
					// the leader do not move, wait for him to go
					if(Player.DEBUG) printDebug("The group "+name+" has its leaser busy for attacking... wait");
				}
			}else{
				if(this.fkTargetLoc!=cell){
					fkTargetLoc = cell;
					printDebug("The group "+name+" is already at "+cell+" leaded by "+leader);
				}
				result = true;
			}
		}
		
		return(result);
	}
	
	public boolean hasBeenSentTo(SimpleMapCell cell){
		boolean result = false;
		// With an unusable leader the answer is false after re-election.
		if(isGoodLeader(leader)==false){
			chooseNewLeader();
		}else{
			if(fkTargetLoc==cell) result=true;
		}
		return(result);
	}
	
	public String getFormation() {
		return formation;
	}
	
	public void setFormation(String formation) {
		this.formation = formation;
		calculateFormationAroundLeader();
	}

	public int size() {
		return(units.size());
	}
	
	public boolean isNearCell(SimpleMapCell c){
		boolean result = false;
		if(c!=null){
			if(isGoodLeader(leader)==false){
				chooseNewLeader();
				return(result);
			}
			// The group counts as near only when each unit has distanceQ to c at most
			// MINIMUM_ADJACENT_DISTANCEQ, and a match is remembered in isNearLoc.
			for(int i=0;i<units.size();i++){
				SimpleUnit unit = (SimpleUnit)units.get(i);
				if(unit.loc.distanceQ(c)>MINIMUM_ADJACENT_DISTANCEQ){
					return(result);
				}
			}
		}
		isNearLoc = c;
		return(true);
	}
	
	public boolean contains(SimpleUnit unit){
		return(units.contains(unit));
	}
	
	public void printDebug(String msg){
		// Messages are dropped while there is no leader, since they are routed through the
		// leader's owning player.
		if(leader!=null){
			leader.getOwnerPlayer().printDebug(name+":"+msg);
		}
	}
	
	public String toString(){
		String res= name+" of "+size()+" units in "+isNearLoc+" going to "+fkTargetLoc+":";
		if(Player.DEBUG) res=res+"\t formation="+formation;
		// In debug mode each unit is listed with its distanceQ to isNearLoc, and the leader is
		// tagged.
		if(Player.DEBUG) for(int i=0;i<units.size();i++){
			SimpleUnit unit = (SimpleUnit)units.get(i);
			if(unit!=leader){
				res=res+"\t("+unit.loc.distanceQ(isNearLoc)+")"+ unit.toString()+" ,";
			}else{
				res=res+"\t("+unit.loc.distanceQ(isNearLoc)+")(Leader)"+ unit.toString()+" ,";
			}
		}
		return(res);
	}
	
}
