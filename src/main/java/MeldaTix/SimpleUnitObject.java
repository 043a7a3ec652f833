package MeldaTix;

/**
 * An item lying on a map cell or carried in a unit's bag (objectBag). Its bonuses add to the
 * attack and defence of the unit carrying it.
 */
public class SimpleUnitObject extends SimpleSprite {

	public int attackAddedPoints = 0;
	public int defendAddedPoints = 0;
	// days spent in the bag of the current bearer
	public int usageDays = 0;
	protected int money = 0;
	protected int cost = 0;

	/**
	 * Image-only object (the cells of the object bag view), not registered on any map.
	 */
	public SimpleUnitObject() {
	}

	public SimpleUnitObject(String name, Player ownerPlayer, int maxWalkingDistanceQ, int category, SimpleMap map, SimpleMapCell loc) {
		super(name, ownerPlayer, maxWalkingDistanceQ, map, loc);
		this.category = category;
		map.addObject(this);  //add object to main objects added to Map main category container
	}

	public void nextDay() {
		usageDays++;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	/**
	 * The cell holds the object (cell.obj); a null value takes it off its cell. Unlike a unit, an
	 * object does not make its owner the owner of the cell.
	 */
	@Override
	public void setLoc(SimpleMapCell value) {
		if (loc != null && loc.getObj() == this) loc.setObj(null);
		if (value != null) value.setObj(this);
		loc = value;
	}

	//copy attributes from a model object
	public void copyAttributesFrom(SimpleUnitObject obj) {
		super.copyAttributesFrom(obj);
		attackAddedPoints = obj.attackAddedPoints;
		defendAddedPoints = obj.defendAddedPoints;
		money = obj.money;
		cost = obj.cost;
	}

	@Override
	public String toString() {
		return getName() + " [+" + attackAddedPoints + "/+" + defendAddedPoints + "]" + ((loc!=null)?"(" + loc.getRow() + "," + loc.getCol() + ")":"");
	}

}
