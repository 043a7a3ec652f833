package MeldaTix;

/**
 * Advanced logic of the map cells, called by SimpleMapCell when useAdvancedLogic is on; as in
 * SimpleUnitAdvancedLogic, a hook with nothing to add yet.
 */
public class SimpleMapCellAdvancedLogic
{
	public static void changeCategory(SimpleMapCell cell)
	{
	}
}
