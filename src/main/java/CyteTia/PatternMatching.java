package CyteTia;

public class PatternMatching {

	// check if the integer exists in the array, used to check if a value was
	// already used for a match
	private static boolean checkPresent(int[] matchingVectorIndex, int value) {

		for (int i = 0; i < matchingVectorIndex.length; i++)
			if (matchingVectorIndex[i] == value)
				return true;

		return false;
	}


	public static boolean searchIfMatch(String[][] table, String[] matchingVector) {
		// for every row of the matrix
		int[] matchingVectorIndex=new int[matchingVector.length];
		for (int i = 0; i < table.length; i++)
			// try to find all the values included in matching Vector
		{	boolean rowMatch=true;
			for ( int k=0; k<matchingVector.length; k++)
				matchingVectorIndex[k]=-1;
		
			for ( int k=0; k<matchingVector.length; k++)
				{
				boolean foundInRow=false;
				for (int j = 0; j < table[i].length; j++)
					{
					if (table[i][j].equals(matchingVector[k]) && (!checkPresent(matchingVectorIndex, j))) {
						foundInRow=true;
						matchingVectorIndex[k]=j;
						j=table[i].length;
						}
					}
				if ( !foundInRow) // no matching found for this value into row i
					rowMatch=false;
				}
			if (rowMatch)
				return true;
			}
		return false;
	}

}
