package GalvoTia.DecisionTree;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 *	Builds a decision tree from train.dat and tests it on test.dat.
 */
public class DecisionTree2 {

	public static boolean DEBUG = true;		//using system.out.printlns...
	public String [][] tableInfo;
	public int treeLevel = 0;
	
	public DecisionTree2(){
		
	}

	/**
	 * Node of the tree. childrenValues and children are parallel: entry i of childrenValues is the
	 * attribute value that leads to entry i of children. A child entry is null when no training
	 * row with that value reached this node.
	 */
	public class DecisionTreeNode{
		boolean isLeaf;  // node is leaf, or there is a level more...
		String splitOn="";  //column name
		String label="";    // HEALTY SICK --- or --- Yes No
		
		//this vector will have the attribute values for the selected column (SPLIT ON)
		//a single child node is linked with each attribute value
		Vector childrenValues = new Vector(5);
		Vector children = new Vector(5);
	}
	
	//-----------------------------------------------------------------------------------------------
	//---------------- Reads table from the FILE and creates a VECTOR of string vectors -------------
	//-----------------------------------------------------------------------------------------------	
	/**
	 * * Splits the given line on commas and adds the values to the table as a new row
	 *
	 * @param	someString - the text to be parsed/tokenized
	 */
	public void parse(String someString, Vector attributeTable) {
		// Cells are later compared with equals, so values must match exactly across the train and
		// test files.
		String[] row = AutomaticTextParser.split(someString, ",");

		Vector lineOfStrings = new Vector(row.length);

		for (int j = 0; j < row.length; j++) {
			lineOfStrings.add(row[j]);
		}

		attributeTable.add(lineOfStrings);
	}

	public void printAttributeTable(Vector attributeTable){
		for (int outer = 0; outer < attributeTable.size(); outer++) {
			for (int inner = 0; inner < ( (Vector) attributeTable.get(outer)).
				 size(); inner++) {
				System.out.print( ( (Vector) attributeTable.get(outer)).get(inner)+"\t");
			}
			System.out.println();
		}
	}

	/**
	 * Returns a new table holding the header and only the rows whose colName cell equals value,
	 * with that column removed. colName must be in the header. For example, header [Outlook, Wind,
	 * Play] pruned on Outlook=Sunny keeps [Wind, Play] and the Sunny rows without their Outlook
	 * cell.
	 */
	public Vector pruneTable( Vector attributeTable, String colName, String value){
		int column = -1;	int i ; int j;
		Vector prunedTable = new Vector();	    //NON EMPTY - containing ONLY first row of col name
		Vector newPrunedHeaderRow = new Vector();
		//get the selected column number
		Vector headerRow = (Vector) attributeTable.get(0);

		/* find the column to be removed, */
		for (i = 0; i < headerRow.size(); i++) {
			if( headerRow.get(i).equals(colName)) {
				column = i;
				break;
			}
		}
		for (i = 0; i < headerRow.size(); i++) {
			if (i != column) {
				newPrunedHeaderRow.add(headerRow.get(i));
			}
		}
		prunedTable.add(newPrunedHeaderRow);

		/* find all rows that match the value */
		for (i = 0; i < attributeTable.size(); i++){
			Vector newPrunedRecordsMatchAttrValue = new Vector();
			// row MATCHES the value: copy it without the selected column
			if (  ( (Vector)attributeTable.get(i)).get(column).equals(value)  ) {
				for (j=0 ; j< ((Vector)attributeTable.get(i)).size() ; j++){
					if (j != column ) {
						newPrunedRecordsMatchAttrValue.add( ((Vector) attributeTable.get(i)).get(j));
					}
				}
				prunedTable.add(newPrunedRecordsMatchAttrValue);
			}
		}

		return prunedTable;
	}

	/**
	 * The table has the header in row 0, data from row 1, and the class in the last column.
	 * Returns null for a header-only table, and the parent stores that null as a child.
	 */
	public DecisionTreeNode buildDecisionTree(Vector table, DecisionTreeNode nodePtr){
		treeLevel++;
		//---------------------------------------------
		//---------- STOP CRITERIA 1 ------------------
		// DO WE HAVE MORE RECORDS TO TAKE ????
		//   STOPPED B4 GOING INTO LOOP WITH EMPTY TABLE
		//---------------------------------------------
		if (tableIsEmpty(table)) {		//there are no more records : STOP
			treeLevel--;
			return null;
		}

		if (nodePtr == null)
			nodePtr = new DecisionTreeNode();

		//---------------------------------------------
		//---------- STOP CRITERIA 2 ------------------
		// IS the TABLE HOMOGENEOUS (SAME OUTPUT NODES)
		//   set the node as LEAF, RETURN with its LABEL
		//---------------------------------------------
		if (isHomogeneous( table )) {
			nodePtr.isLeaf = true;
			//---- READING OUTPUT from the last column, FIRST LINE(+1) only ----
			Vector elem = (Vector) table.get(1);
			nodePtr.label = (String) elem.get(elem.size() - 1);
			if (DEBUG) System.out.println( treeLevel+" buildDecisionTree:Node LEAF Output "+nodePtr.label);
			treeLevel--;
			return nodePtr;
		}//--- STOP CRITERIA 2 if Table in HOMOGENEOUS ---------------------------

		// THERE ARE SOME HETEROGENEOUS (MIXED) ATTRIBUTES .... continue
		//------------------------------------------------------------------------------------------------
		//-------- GET Splitting Column  ---- highest GAIN (entropy)  (from the ORIGINAL TABLE)-----------
		//------------------------------------------------------------------------------------------------
		// only the class column is left: no attribute to split on, use the majority class
		if (((Vector) table.get(0)).size() <= 1) {
			nodePtr.isLeaf = true;
			nodePtr.label = returnMostFrequentClass(table);
			treeLevel--;
			return nodePtr;
		}
		String splittingCol = decideSplittingColumn(table);
		nodePtr.splitOn = splittingCol;

		//table column index  for the string SplittingCol
		int colIndex = returnColumnIndex(splittingCol, tableInfo);
		if (DEBUG) System.out.println( treeLevel+" buildDecisionTree:Node Test Attribute "+splittingCol);

		String[] colAllPossibleValues = tableInfo[colIndex];
		if (DEBUG)
			for (int i = 1; i < colAllPossibleValues.length; i++) {
				System.out.println( treeLevel+" - Node Child Value "+colAllPossibleValues[i]);
			}

		//maybe RISK >>>                ---------------
		//  SELECTED COLUMN might contain ALL the same value(s)
		//  but maybe other OUTPUT node labels are more (100s or 2000s)
		//  so we cant simply create child for each possible value !!!!!
		//     using 2 for loops.
		//var que pasa cuando un solo child tiene todos los outputs....

		//create child nodes,   the child will have the pruned DATASET (TABLE)
		//---- CREATING THE SUBTREE ----------------------------------------------------
		for (int i = 1; i < colAllPossibleValues.length; i++) {
			DecisionTreeNode newNode = new DecisionTreeNode();
			// The label holds the attribute value until the child turns out to be a leaf, which
			// overwrites it with the class.
			newNode.label = colAllPossibleValues[i];
			nodePtr.childrenValues.add(  colAllPossibleValues[i]  );

			//THERE NEED TO BE 1 CHILD FOR EACH POSSIBLE VALUE OF THE COLUMN TO BE SPLIT ON
			//THE LABEL OF THE PARENT < ----(SPLIT ON)----> LABEL OF THE CHILDREN : same list
			//BUT LABEL OF THE PARENT IS PENTA< EUT< BLSC DESPITE LABEL OF THE CHILDREN
			// PARENT LABEL IS FILLED IF HOMO IS FULLFILLED, and its entropy is 0, (good for splitting)
			newNode.isLeaf = false;
			newNode.splitOn = splittingCol;		//NOT SURE ---- where is used...

			//auxTable is the child_i table
			Vector auxTable = pruneTable(table, splittingCol, colAllPossibleValues[i]);

			//-----------------------------------------------------------------------------------------------
			nodePtr.children.add(  buildDecisionTree(auxTable, newNode)  );   //<<<<<<<<<<< RECURSION
			//-----------------------------------------------------------------------------------------------
		}
		treeLevel--;
		return nodePtr;

	}


	/**
	 * Needs at least one data row, because row 1 is read without a check.
	 */
	public boolean isHomogeneous(Vector table) {
		//this functio will control the StopCriteria2 - WHEN THERE ARE ATTRIBUTES HOMOGENEOUS
		int lastCol = ((Vector) table.get(0)).size() - 1;
		String firstValue = (String) ( (Vector) table.get(1)).get(lastCol);
		for (int i = 1; i < table.size(); i++) {
			if (!firstValue.equals( ( (Vector) table.get(i)).get(lastCol))) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Counts each distinct value of the column in order of first appearance, then appends the
	 * total. For example, Yes, No, Yes gives [2, 1, 3], so the size is the number of distinct
	 * values plus one.
	 */
	public Vector countDistinct(Vector table, int column) {      /* check table[1][1]*/
		//this will be Decisive element for :   -DECIDING SPLITTING ATTRIBUTE [DAD]
		//                                      -SPLITTING CRITERIA CHOOSING MIN ENTROPY
		Vector vectorOfStrings = new Vector();
		Vector counts = new Vector();
		boolean found = false;
		int i;
		int foundIndex = 0;
		Integer value;
		for (i = 1; i < table.size(); i++) {
			/* start from 1, skip the header row of Attribute Names & Class */
			for (int j = 0; j < vectorOfStrings.size(); j++) {
				if (vectorOfStrings.get(j).equals( ( (Vector) table.get(i)).get(column))) {
					found = true;
					foundIndex = j;
					break;
				} else {
					found = false;
				}
			}
			if (found == false) {
				counts.add(new Integer(1));
				vectorOfStrings.add( ( (Vector) table.get(i)).get(column));
			} else {
				value = ( ( (Integer) counts.get(foundIndex)).intValue() + 1);
				counts.setElementAt(value, foundIndex);
			}
		}//for

		int sum = 0;
		for (i = 0; i < counts.size(); i++) {
			sum += ( (Integer) counts.get(i)).intValue();
		}
		//---- STORE THE TOTAL COUNT OF ALL VALUES
		//---- at the END of the VECTOR
		counts.add(Integer.valueOf(sum));

		return counts;
	}

	/**
	 * VERY NICE FUNCTION !!!!!!
	 * - uses  countDistinct function -  for the ENTROPY CALCULATION !!!!!!!!
	 *                                             **** uses pruneTable   ****
	 * - IT RETURNS THE ATTRIBUTE THAT HAS LOWER ENTROPY, => HIGHEST GAIN
	 * - VERY INTERESTING COS YOU ALSO CALCULATE ENTROPY FOR OTHER CHILDREN,
	 *   BUT THEN YOU PRUNE AGAIN, TO ENTER THE RECURSION
	 */
	//  QUE PASA cuando 1 hijo tiene todos y los demas infinitos...
	public String decideSplittingColumn(Vector table) {

		Vector headerRow, counts;
		Vector attributeEntropy;
		String colName="";
		String colNameToCheck;
		double columnEntropy, entropy;

		double minEntropy = Double.MAX_VALUE;
		int splittingColumn = 0;
		int temp;
		int i, j;

		/* get number of columns */
		headerRow = (Vector) table.get(0);
		Hashtable tempHashMap = new Hashtable();

		// Checks every column except the last one, which is the class. The column with the lowest
		// weighted entropy is chosen.
		for (int column = 0; column < headerRow.size() - 1; column++) {

			colName = (String) headerRow.get(column);

			/* initialize */
			tempHashMap.clear();
			counts = countDistinct(table, column);
			attributeEntropy = new Vector(counts.size());
			columnEntropy = 0;

			for (i = 1; i < table.size(); i++) {
				entropy = 0;
				colNameToCheck = (String) ( (Vector) table.get(i)).get(column);

				// tempHashMap only marks the first time a value is seen, so attributeEntropy is
				// filled in the same first-appearance order as counts.
				if (tempHashMap.containsKey(colNameToCheck)) {
					temp = (Integer) tempHashMap.get(colNameToCheck);
					temp++;
					tempHashMap.put(colNameToCheck, temp);

				}
				else {   			//it is not stored in the tempHashTable  (COUNT, ENTROPY, VALUE) table
					tempHashMap.put(colNameToCheck, 1);
					Vector tempTable =
						pruneTable(table, colName, (String) ( (Vector) table.get(i)).get(column));
					Vector classCounts =
						countDistinct(tempTable,
									  ( (Vector) tempTable.get(0)).size() - 1);

					//Class In our case, POSITIVE OR NEGATIVE, for example
					//YES NO    // HEALTY    OR SICK

					//calculate ENTROPY
					for (j = 0; j < classCounts.size() - 1; j++) {
						temp = ( (Integer) classCounts.get(j)).intValue();

						// outputVal is a double, so temp / outputVal is a floating division. Every
						// class count is at least 1, so log never receives 0. For example, 3 Yes
						// and 1 No gives -(0.75·log2 0.75 + 0.25·log2 0.25) ≈ 0.811.
						double outputVal = ( (Integer) classCounts.get(classCounts.size() - 1)).intValue();
						//E = - p(i)log2(p(i)) / log2(2)
						entropy -= (temp / outputVal) *
							( (Math.log( (temp / outputVal)) / Math.log(2)));
					}//end of CALCULATING ENTROPY of the attribute

					// The loop below pairs counts.get(i) with attributeEntropy.get(i) by index,
					// which relies on both using the same order.
					attributeEntropy.add(new Double(entropy));
				}//end of else Attribute not yet in the hashBeatiful
			}//end of for loop for all records rows lines on current TABLE

			//calculate Columns ENTROPY each ATTRIBUTE
			for (i = 0; i < counts.size() - 1; i++) {
				//the last Vector value is the total count, thats why ***-1***
				columnEntropy += ( ( (Integer) counts.get(i)).intValue()

								  * ( (Double) attributeEntropy.get(i)).doubleValue());

			}
			// Divides by the total stored last in counts. For example, value A in 4 rows with
			// entropy 0.811 and value B in 2 rows with entropy 0 gives (4×0.811 + 2×0) / 6 ≈
			// 0.541.
			columnEntropy /= ( (Integer) counts.get(counts.size() - 1)).intValue();
				// With <=, a later column wins a tie. The first column always beats
				// Double.MAX_VALUE.
				if (columnEntropy <= minEntropy) //<=
				{
					minEntropy = columnEntropy;
				splittingColumn = column;
			}
		}//for all columns (Label CLASS EXCLUDED)

		return (String) headerRow.get(splittingColumn);
	}//---ends DECIDE SPLITTING COLUMN FUNCTION ----------------------------------------------------------

	public int returnColumnIndex(String columnName, String[][] tableInfo) {

		int retVal = AutomaticTextParser.isInStringArray(columnName, tableInfo, 0);
		return retVal;
	}

	public boolean tableIsEmpty(Vector table){
		//------------------ this one will be the stoping funct for
		//------------------ the empty table
		if (  table.size() <= 1) {
			return true;
		}
		else
			return false;

	}

	public String testDataOnDecisionTree (Vector singleLine, DecisionTreeNode nodePtr, String defaultClass){
		//splitOn <---> children
		//this very simple specially if we memorize childrenValues
		String prediction = nodePtr.label;
		// not leaf or there are more children to split on (Attributes not Spent)
		while (   ! (nodePtr.isLeaf)     &&   (nodePtr.children.size()>0)   ) {
			//---- USING TABLEINFO attributetable and  THE COLUMN & THE VALUE  ----
			int index = returnColumnIndex(nodePtr.splitOn, tableInfo);
			// The index comes from tableInfo and is applied to the test row, so test files must
			// list their columns in the training column order.
			String value = (String)singleLine.get(index);
			//---- HERE WE HAVE A VALUE, let's use the value to find children Vector PTR ----
			int childIndex = returnIndexOfVector(nodePtr.childrenValues, value);

			// value never seen in training: fall back to the default class
			if (childIndex < 0){
				prediction = defaultClass;
				break;
			}

			nodePtr = (DecisionTreeNode) nodePtr.children.get(childIndex);

			// A null child means no training row with this value reached the parent.
			if (nodePtr == null){
				prediction = defaultClass;
				break;			//is not even assigned as leaf..... odd TODO kind of ??
			}
			// The prediction is updated at every step. The value returned is the label of the node
			// where the loop stops.
			prediction = nodePtr.label;
		}
		//detected leaf node
		return prediction;
	}

	public int returnIndexOfVector(Vector stringVector, String value){
		for (int i =0; i < stringVector.size(); i++) {
			if (  stringVector.get(i).equals(value))
				return i;
		}
		// -1 signals that the value is not in the vector. The caller then falls back to the
		// default class.
		return -1;
	}

	public double printPredictionsAndCalculateAccuracy(Vector givenData, Vector predictions){
		String outputFile = "";
		int correct=0;
		//table  // vector of vectors
		Vector header = ( (Vector) givenData.get(0));
		for (int i=0; i<header.size(); i++) outputFile += (header.get(i)+",\t" );
		outputFile += "#Given ClassPredicted Class\n";
        outputFile += "--------------------------------------------------\n";
		for (int rowIndex=1; rowIndex<givenData.size() ; rowIndex++){
			Vector row = ((Vector)givenData.get(rowIndex));
			for(int j=0;j<row.size() ;j++)
            	outputFile += (row.get(j)+",\t");
			//Given output
            String givenOutput = (String) row.get(row.size()-1);
			// predictions has no entry for the header, so data row rowIndex matches prediction
			// rowIndex-1.
			if (givenOutput.equals(predictions.get(rowIndex-1))) {
                correct++;
                outputFile += (predictions.get(rowIndex - 1) + "\n");
            }	else
                outputFile += (predictions.get(rowIndex-1)+ " ### \n");
		}
        outputFile +="--------------------------------------------------\n";
		outputFile +="Total number of instances in test data = "+ (givenData.size()-1) +"\n" ;
        outputFile +="Number of correctly predicted instances = "+ correct +"\n";
		System.out.println(outputFile);
		int total = givenData.size() - 1;
		// A header-only test file returns 0 instead of dividing by zero. For example, 45 correct
		// out of 50 gives 90.0.
		if (total <= 0) return 0;
		return (double)((double)correct / (double)total)*100;
	}

	//---------------------------------------------------------------------------
	public void generateTableInfo(Vector dataTable){
		// tableInfo is built from the whole training table: one row per column, with the column
		// name at index 0 and its possible values from index 1.
		if (DEBUG) System.out.println("generateTableInfo:Attributes:");

		String [][] dataTableConverted;
		//----------------------------------------------------------------------------------------------
		//-------- STORE all posible ATTRIBUTE VALUES & GENERAL INFO of the ORIGINAL TABLE : -----------  This is NICE !!!!!!!!!!!!!
		//----------------------------------------------------------------------------------------------
		dataTableConverted = AutomaticTextParser.convertVectorToArray( dataTable);

		// get All the POSSIBLE VALUES for each attribute
		tableInfo = AutomaticTextParser.getAttributeInfoTable(dataTableConverted);
		if (DEBUG) AutomaticTextParser.printArray2Dim(tableInfo);

	}
	/**
	 * for Training DataSet, return the most frequent class at the OUTPUT column
	 */
	public String  returnMostFrequentClass(Vector dataTable){
		String columnName;
		Hashtable trainingClasses = new Hashtable();

		for (int i = 1; i < dataTable.size(); i++) {

			columnName = (String) ( (Vector) dataTable.get(i)).get(((Vector) dataTable.get(0)).size() - 1);

			int count = 0;

			if (trainingClasses.containsKey(columnName))
				count = (Integer) trainingClasses.get(columnName);

			if (count == 0)
				trainingClasses.put(columnName, new Integer(1));
			else
				trainingClasses.put(columnName, new Integer(++count));

		}//end of for loop over the TRAINING - DataSet

		Set<String> keys = trainingClasses.keySet();
		Iterator<String> mapIter = keys.iterator();
		int highestClassCount = 0;
		String mostFrequentClass = "";

		while (mapIter.hasNext()) {
			columnName = (String) mapIter.next();
			if (DEBUG) System.out.println("returnMostFrequentClass Key: " + columnName + " & Value: " +
					trainingClasses.get(columnName));
			int count = (Integer) trainingClasses.get(columnName);

			// With >=, a tie goes to whichever key the Hashtable yields last, and Hashtable
			// defines no iteration order. Empty training data returns "".
			if (count >= highestClassCount) {
				highestClassCount = count;
				mostFrequentClass = columnName;
			}
		}
		return mostFrequentClass;
	}


	public double TrainAndTest(String dataSetTrainFile,String dataSetTestFile) {
		double accuracy;
		String[] afs;
		//----------------------------------------------------------------------------------------------
		//-------- STORE all posible ATTRIBUTE VALUES & GENERAL INFO of the ORIGINAL TABLE : -----------
		//-------- FROM TRAINING SET ---------------------------------------------------------------------
		//----------------------------------------------------------------------------------------------
		afs = AutomaticTextParser.fillFromFile(new File(dataSetTrainFile));
		Vector dataTable = new Vector(afs.length);
		for (int i = 0; i < afs.length; i++) {
			parse(afs[i], dataTable);
		}
		// Must run before buildDecisionTree, which reads tableInfo.
		generateTableInfo(dataTable);
		//----------------------------------------------------------------------------------------------
		//-------- GENERATE the DECISION TREE OR FOREST -------------------------------------------------
		//----------------------------------------------------------------------------------------------
		DecisionTreeNode root = buildDecisionTree(dataTable, null);
		// Computed before dataTable is cleared for reuse with the test set.
		String defaultClass = returnMostFrequentClass(dataTable);

		//----------------------------------------------------------------------------------------------
		//-------- Perform Testing on the Test DataSet-------------------------------------------------
		//----------------------------------------------------------------------------------------------
		dataTable.clear();
		// Test rows go into the same cleared vector. Row 0 is treated as a header and skipped.
		afs = AutomaticTextParser.fillFromFile(new File(dataSetTestFile));
		for (int i = 0; i < afs.length; i++) {
			parse(afs[i], dataTable);
		}

		Vector predictedClassLabels = new Vector();

		for (int rowIndex = 1; rowIndex < dataTable.size(); rowIndex++) {
			String predictedClass = testDataOnDecisionTree ( (Vector) dataTable.get(rowIndex), root, defaultClass);
			predictedClassLabels.add(predictedClass);
		}

		accuracy = printPredictionsAndCalculateAccuracy(dataTable, predictedClassLabels);
		dataTable.clear();
		return accuracy;
	}

	public static void main(String[] args) {
		DecisionTree2 dts = new DecisionTree2();

		dts.TrainAndTest("train.dat", "test.dat");
	}
}
