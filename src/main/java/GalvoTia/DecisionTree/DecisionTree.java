/*
 * Builds an ID3-style decision tree from a comma-separated training file, stores it as text,
 * reloads it and measures its accuracy on a test file. TrainAndTest loads the training rows into a
 * DataSet2D. buildDecisionTree then splits them recursively on the column whose values leave the
 * lowest weighted entropy in the last (class) column, and exportToString writes the nodes one per
 * line in creation order. Test rebuilds the tree with importFromFile, walks each test row from the
 * root with testDataOnDecisionTree and scores the predictions. Node keys come from the static
 * KEY_COUNTER, so every instance shares them, and they must run on consecutively within one tree
 * for the reload to find children.
 */
package GalvoTia.DecisionTree;

import DalvoRix.DataSet2D;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Holds the training and test tables, plus the flag that carries the numeric-partition choice from
 * a training run to the Test call that follows it.
 */
public class DecisionTree {

    /**
     * One tree node: inner nodes pair each entry of childrenValues with the child at the same
     * index in children, and leaves carry the predicted class in outPut.
     */
    public class DecisionTreeNode {

        /**
         * Unique id taken from KEY_COUNTER; the exported text refers to children by this value,
         * and import overwrites it with the stored one.
         */
        public int key = 0;
        /**
         * Column name an inner node splits on, looked up by name in the test table; leaves hold
         * "OUT=" followed by the class text instead.
         */
        public String splitOn = "";
        public String label = ""; // Indicates column value of parent if leaf is derived
        /**
         * Encoded class value predicted at this node, -1 until set; a non-leaf keeps the majority
         * class handed down from the root as its fallback.
         */
        public double outPut = -1;
        public double[] childrenValues;
        /**
         * Children in the order of the column's listed values; a slot is null when no training row
         * had that value.
         */
        public DecisionTreeNode[] children;
        public boolean isLeaf;

        /**
         * Every construction uses up the next key, including nodes built during import and child
         * nodes whose table later proves empty.
         */
        public DecisionTreeNode() {
            key = KEY_COUNTER;
            KEY_COUNTER++;
        }

        /**
         * Produces key,splitOn,label,outPut,isLeaf,values,childKeys with both lists joined by "-";
         * for example, key 3 splitting on outlook into values 0.0 and 1.0, with children key 5 and
         * null, gives "3,outlook,,1.0,false,0.0-1.0,5-NULL".
         */
        public String exportToString() {
            String res = key + "," + splitOn + "," + label + "," + outPut + "," + isLeaf + ",";
            if (this.childrenValues != null) {
                for (int i = 0; i < this.childrenValues.length; i++) {
                    res = res + this.childrenValues[i] + "-";
                }
                // Drops the trailing "-" left by the loop; this is skipped for an empty array so
                // that the preceding comma is not cut off.
                if(this.childrenValues.length>0) res = res.substring(0, res.length()-1);
            }
            res = res + ",";
            if (this.children != null) {
                for (int i = 0; i < this.children.length; i++) {
                    if(this.children[i]!=null) res = res + this.children[i].key + "-";
                    else res = res + "NULL-";
                }
                if(this.children.length>0) res = res.substring(0, res.length()-1);
            }
            return res;
        }
    }
    
    /**
     * Turns on console dumps of the data sets, the loaded tree and the majority-class counts.
     */
    public static boolean DEBUG = true;
    /**
     * Static, so keys keep rising across trees and instances; importFromFile subtracts the root's
     * key rather than assuming zero.
     */
    public static int KEY_COUNTER = 0;
    public DataSet2D dataSetTrain = new DataSet2D("dataSetTrain");
    public DataSet2D dataSetTest = new DataSet2D("dataSetTest");
    public int treeLevel = 0;
    /**
     * Result of setData on the training rows; Test reads it to choose how the test rows are
     * loaded, so on a fresh instance Test takes the tableInfo-file path.
     */
    public boolean processNumericClassPartition = false;

    /**
     * Preorder walk, one line per node and an empty line per null child, matching the order in
     * which buildDecisionTree creates keys.
     */
    public String exportToString(DecisionTreeNode root) {
        String res;
        if (root == null) {
            res = "\n";
        } else {
            res = root.exportToString() + "\n";

            if (root.children != null) {
                for (int i = 0; i < root.children.length; i++) {
                    res = res + this.exportToString(root.children[i]);
                }
            }
        }
        return res;
    }

    /**
     * Reads the text written by exportToString in two passes: the first creates a node for each
     * non-blank row, and the second links children, which can only be looked up once every row has
     * its node.
     */
    public DecisionTreeNode importFromFile(String fileName) {
        String[][] data = AutomaticTextParser.fillFromFormattedFile(new File(fileName), "\n", ",");
        DecisionTreeNode[] nodes = new DecisionTreeNode[data.length];
        for(int i=0;i<data.length;i++) {
            DecisionTreeNode node = new DecisionTreeNode();
            // Blank rows stand for null children; their slots stay null in nodes.
            if(!data[i][0].equals("")) {
                node.key = Integer.parseInt(data[i][0]);
                node.splitOn = data[i][1];
                node.label = data[i][2];
                node.outPut = Double.parseDouble(data[i][3]);
                node.isLeaf = Boolean.parseBoolean(data[i][4]);
                nodes[i] = node;
            }
        }
        // Row i must hold the node whose key is the root's key plus i, because children are looked
        // up as nodes[key - root.key]. Export writes nodes in creation order and a blank line for
        // each null child, whose key was also used up, so keys run on from the root's key.
        DecisionTreeNode root = nodes[0];
        for(int i=0;i<data.length;i++) {
            if(!data[i][0].equals("")) {
                String[] childrenValuesStr = AutomaticTextParser.split(data[i][5], "-");
                nodes[i].childrenValues = new double[childrenValuesStr.length];
                for(int j=0;j<childrenValuesStr.length;j++) {
                    nodes[i].childrenValues[j] = Double.parseDouble(childrenValuesStr[j]);
                }
                childrenValuesStr = AutomaticTextParser.split(data[i][6], "-");
                nodes[i].children = new DecisionTreeNode[childrenValuesStr.length];
                for(int j=0;j<childrenValuesStr.length;j++) {
                    // "NULL" entries leave the child slot null, and testDataOnDecisionTree then
                    // falls back to its default output.
                    if(!childrenValuesStr[j].equals("NULL"))
                        nodes[i].children[j] = nodes[Integer.parseInt(childrenValuesStr[j]) - root.key];
                }
            }
        }
        
        // The first row must be a non-blank node, since it becomes the root.
        return root;
    }

    /**
     * Returns the rows whose colName cell equals value exactly, with that column removed from the
     * data, names and tableInfo; other settings come from clone(table). When no row matches, the
     * result has zero rows, which tableIsEmpty reports as empty.
     */
    public DataSet2D pruneTable(DataSet2D table, String colName, double value) {
        // Searching the column id/index corresponding to this name
        int column = -1;
        Vector<Vector<Double>> prunedTable = new Vector();
        String[] newPrunedColNames = new String[table.dataColNames.length - 1];
        // Both arrays are one shorter, so dataColNames and tableInfo are expected to hold one
        // entry per column, class column included.
        String[][] newPrunedTableInfo = new String[table.tableInfo.length - 1][];

        int i;
        for (i = 0; i < table.dataColNames.length; i++) {
            if (table.dataColNames[i].equals(colName)) {
                column = i;
                break;
            }
        }

        // Creating new col names and recordInfo of pruned tuple
        int counter = 0;
        for (i = 0; i < table.dataColNames.length; i++) {
            if (i != column) {
                newPrunedColNames[counter] = table.dataColNames[i];
                // tableInfo is indexed by the same column position as dataColNames.
                newPrunedTableInfo[counter] = table.tableInfo[i];
                counter++;
            }
        }


        /* Identify and save into the pruned table */
        for (i = 0; i < table.data.length; i++) {
            Vector<Double> newPrunedRecordsMatchAttrValue = new Vector();
            // Exact double comparison, so value must be the same encoded number that is stored in
            // the data.
            if (table.data[i][column] == value) {
                for (int j = 0; j < table.data[i].length; j++) {
                    if (j != column) {
                        newPrunedRecordsMatchAttrValue.add(table.data[i][j]);
                    }
                }
                prunedTable.add(newPrunedRecordsMatchAttrValue);
            }
        }

        /* Saving records on a matrix to be return */
        /* Initializing one twoDArray with double values */
        DataSet2D prunedTableDataSet = new DataSet2D("");

        int[] dimensions = new int[]{prunedTable.size(), newPrunedColNames.length};
        // Sized by matching rows and kept columns; for example, pruning a 3-column table where 5
        // of 8 rows match gives a 5 by 2 array.
        double[][] data = (double[][]) Array.newInstance(double.class, dimensions);

        for (i = 0; i < prunedTable.size(); i++) {
            for (int j = 0; j < prunedTable.get(i).size(); j++) {
                data[i][j] = prunedTable.get(i).get(j).doubleValue();
            }
        }

        // The pruned fields are assigned after clone so that they replace whatever clone copied
        // from the source table.
        prunedTableDataSet.clone(table);
        prunedTableDataSet.data = data;
        prunedTableDataSet.dataColNames = newPrunedColNames;
        prunedTableDataSet.tableInfo = newPrunedTableInfo;

        return prunedTableDataSet;

    }

    /**
     * Grows the subtree for table into nodePtr and returns it, or returns null when table has no
     * rows; the root call passes null so that a node is created with the table's majority class.
     * Each child is constructed before its own recursion, so keys follow preorder, and a child
     * that meets an empty table still uses up a key.
     */
    public DecisionTreeNode buildDecisionTree(DataSet2D table, DecisionTreeNode nodePtr) {
        treeLevel++;

        if (this.tableIsEmpty(table)) { 
            nodePtr = null;
        } else {
            if (nodePtr == null) {
                nodePtr = new DecisionTreeNode();
                nodePtr.outPut = returnMostFrequentOutput(table);
            }


            // Every row shares one class, so the first row's class is the prediction.
            if (this.isHomogeneous(table)) {
                nodePtr.isLeaf = true;
                nodePtr.outPut = table.data[0][table.data[0].length-1];
                nodePtr.splitOn = "OUT="+table.getDataStr(nodePtr.outPut, table.data[0].length-1);
            } else {
                String splittingCol = this.decideSplittingColumn(table);
                nodePtr.splitOn = splittingCol;
                int colIndex = table.getDataColumnNameIndex(splittingCol);

                // The loop skips entry 0 of tableInfo[colIndex], so a column with n listed entries
                // gets n minus 1 children.
                String[] colAllPossibleValues = table.tableInfo[colIndex];
                // Synchronizing output support info and children up to all possible values!
                nodePtr.childrenValues = new double[colAllPossibleValues.length - 1];
                nodePtr.children = new DecisionTreeNode[colAllPossibleValues.length - 1];
                for (int i = 1; i < colAllPossibleValues.length; i++) {
                    DecisionTreeNode newNode = new DecisionTreeNode();
                    newNode.label = colAllPossibleValues[i];
                    // This encoded value is what routing compares the test row's cell against, by
                    // exact equality.
                    nodePtr.childrenValues[i - 1] = table.mapDataValueStr2Double(colAllPossibleValues[i], colIndex);
                    newNode.isLeaf = false;
                    newNode.splitOn = splittingCol;
                    // The child starts with the parent's output, so a non-leaf child passes the
                    // same fallback class down.
                    newNode.outPut = nodePtr.outPut;
                    
                    // Rows are selected with the number from isInStringArrayRow while routing uses
                    // mapDataValueStr2Double, so a test row reaches this subtree only where the
                    // two give the same number.
                    double valueToPrune = AutomaticTextParser.isInStringArrayRow(colAllPossibleValues[i], table.tableInfo, colIndex);
                    DataSet2D auxTable = pruneTable(table, splittingCol, valueToPrune);
                    nodePtr.children[i - 1] = buildDecisionTree(auxTable, newNode);
                }
            }
            treeLevel--;
        }

        return nodePtr;
    }

    /**
     * Compares every row's last column with the first row's; it needs at least one row, which
     * buildDecisionTree ensures by checking tableIsEmpty first.
     */
    public boolean isHomogeneous(DataSet2D table) {
        boolean result = false;

        int lastCol = table.data[0].length-1;
        double firstValue = table.data[0][lastCol];

        for (int i = 0; i < table.data.length; i++) {
            if (firstValue != table.data[i][lastCol]) {
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * Returns Integer counts of each distinct value in column, in order of first appearance,
     * followed by the row total; for values 1,2,1,1 it returns [3,1,4]. Cells are compared with
     * Double.equals after boxing.
     */
    public Vector countDistinct(DataSet2D table, int column) {
        Vector vectorOfStrings = new Vector();
        Vector counts = new Vector();
        boolean found = false;
        int foundIndex = 0;
        int i;

        // Collapsing the same records using a vector of counts
        for (i = 0; i < table.data.length; i++) {
            // found is reassigned on each comparison and the loop stops at the first match, so it
            // reflects only the current row; for the first row the list is empty and found is
            // still false.
            for (int j = 0; j < vectorOfStrings.size(); j++) {
                if (vectorOfStrings.get(j).equals(table.data[i][column])) {
                    found = true;
                    foundIndex = j;
                    break;
                } else {
                    found = false;
                }
            }
            if (!found) {
                counts.add(new Integer(1));
                vectorOfStrings.add(table.data[i][column]);
            } else {
                Integer value = (Integer) counts.get(foundIndex) + 1;
                counts.setElementAt(value, foundIndex);
            }
        }


        // building sumOfCount for all
        int sum = 0;
        for (i = 0; i < counts.size(); i++) {
            sum += (Integer) counts.get(i);
        }
        counts.add(sum);

        return counts;
    }

    /**
     * Returns the non-class column with the lowest conditional entropy of the class: for each
     * distinct value, the class entropy in bits of the rows holding it, weighted by their share of
     * all rows. For example, a column x,x,y,y over classes 1,1,0,1 scores (2*0 + 2*1)/4 = 0.5.
     */
    public String decideSplittingColumn(DataSet2D table) {
        // calculates the entropy for all distinct columns
        // in order to find which column should have priority
        double minEntropy = Double.MAX_VALUE;
        int splittingColumn = 0;
        String colName;
        Hashtable tempHashMap = new Hashtable();

        // Iterating through lines to find most appropriate splitting attribute
        for (int column = 0; column < table.dataColNames.length - 1; column++) {
            colName = table.dataColNames[column];
            tempHashMap.clear();

            // generating distinct instances and respective counts
            Vector counts = countDistinct(table, column);
            Vector attributeEntropy = new Vector(counts.size());
            double columnEntropy = 0;
            int i;
            for (i = 0; i < table.data.length; i++) {
                double entropy = 0;
                double colValueToCheck = table.data[i][column];

                // tempHashMap only marks values whose entropy is already done; visiting values in
                // first-appearance order keeps attributeEntropy aligned, index for index, with
                // counts.
                if (tempHashMap.containsKey(colValueToCheck)) {
                    Integer res = (Integer) tempHashMap.get(colValueToCheck);
                    res = res.intValue() + 1;
                    tempHashMap.put(colValueToCheck, res);
                } else {
                    tempHashMap.put(colValueToCheck, 1);

                    DataSet2D tempTable = pruneTable(table, colName, table.data[i][column]);
                    // tempTable holds at least row i itself, so data[0] exists.
                    Vector classCounts = countDistinct(tempTable, tempTable.data[0].length-1);


                    // The last element of classCounts is the row total, so it is left out as a
                    // class and used as the denominator.
                    for (int j = 0; j < classCounts.size() - 1; j++) {
                        double temp = (Integer) classCounts.get(j);
                        double outputValue = (Integer) classCounts.get(classCounts.size() - 1);
                        entropy -= (temp / outputValue) * (Math.log(temp / outputValue) / Math.log(2));

                    }
                    attributeEntropy.add(new Double(entropy));
                }

            }

            // now I must calculate the actual entropy for the specified column
            for (i = 0; i < counts.size() - 1; i++) {
                columnEntropy = columnEntropy + (Integer) counts.get(i) * (Double) attributeEntropy.get(i);
            }

            // synchronizing attribute with whole entropy
            columnEntropy = columnEntropy / (Integer) (counts.get(counts.size() - 1));

            // finding column with lowest entropy
            if (columnEntropy <= minEntropy) {
                minEntropy = columnEntropy;
                splittingColumn = column;
            }
        }
        return table.dataColNames[splittingColumn];

    }

    public boolean tableIsEmpty(DataSet2D table) {
        return (table.data.length <= 0) || (table.data[0].length <= 0);
    }

    public void printDecisionTree(DecisionTreeNode nodePtr) {
        printDecisionTreePart("", true, nodePtr);
    }

    /**
     * Draws nodePtr and its subtree as text. The prefix grows by blanks under a last child and by
     * a bar otherwise, so sibling branches stay connected. A null child prints nothing.
     */
    private void printDecisionTreePart(String prefix, boolean isTail, DecisionTreeNode nodePtr) {
        if (nodePtr != null) {
            if (!nodePtr.isLeaf) {
                System.out.println(prefix + "+---- " + "[" + nodePtr.label + "] ");
                System.out.println(prefix + (isTail ? "      " : "|     ") + nodePtr.splitOn + "+");
            } else {
                System.out.println(prefix + "+---- " + "[" + nodePtr.label + "] " + nodePtr.splitOn + " -|");
            }

            if (nodePtr.children != null) {
                // Every child but the last is drawn as non-tail; the last is drawn below with
                // isTail true.
                for (int i = 0; i < nodePtr.children.length - 1; i++) {
                    printDecisionTreePart(prefix + (isTail ? "      " : "|     "), false, nodePtr.children[i]);
                }
            }
            if ((nodePtr.children != null) && (nodePtr.children.length > 0)) {
                printDecisionTreePart(prefix + (isTail ? "      " : "|     "), true, nodePtr.children[nodePtr.children.length - 1]);
            }
        }
    }

    /**
     * Follows the row's cells from root down towards a leaf and returns the outPut of the last
     * node reached. Each step looks up the split column by name in the full dataset, so positions
     * need not match the pruned training tables. An unmatched value or a null child ends the walk
     * with the starting node's output, not the current parent's.
     */
    public double testDataOnDecisionTree(DataSet2D dataset,int indexRow, DecisionTreeNode root) {
        /* singleLine indicates table row or record corresponding to instance */
        double[] singleLine = dataset.data[indexRow];
        double defaultOutput = root.outPut;
        double resn = defaultOutput;

        /* Default output indicates most probable, the parent of current node  */
        /* By default, assume that in current node, most probable is parent   */
        while (!root.isLeaf && (root.children.length >0)) {
            int colIndex = dataset.getDataColumnNameIndex(root.splitOn);
            double value = singleLine[colIndex];
            // For example, with childrenValues [0.0,1.0] and a cell of 1.0, the walk moves to
            // children[1].
            int childIndex = this.returnIndexOfVector(root.childrenValues, value);
            // After this message, the output of the node passed in is returned.
            if ((childIndex == -1) || (root.children.length <= childIndex))  {
                System.out.println("ERROR accessing row="+indexRow+" of dataset "+dataset.name);
                System.out.println("Problem with "+value+" that is not ammissible for col "+colIndex);
                for(int i=0;i<root.childrenValues.length;i++) {
                    System.out.print(root.childrenValues[i]+",");
                }
                resn = defaultOutput;
                break;
            }
            root = root.children[childIndex];

            if (root != null) {
                // Each step's output replaces the previous one, so a walk that ends at a leaf
                // returns that leaf's class.
                resn = root.outPut;    
            } else {
                resn = defaultOutput; 
                break;
            }                   
        }
        return resn;
    }

    /**
     * First index holding value by exact ==, or -1 when there is none.
     */
    public int returnIndexOfVector(double[] valuesOfVector, double value) {
        int i;
        for (i = 0; i < valuesOfVector.length; i++) {
            if (valuesOfVector[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Prints each row with its prediction, marks mismatches with "##########", and returns the
     * percentage of rows whose last column equals the prediction; 7 right out of 10 gives 70.0.
     * predictions needs an entry for every row.
     */
    public double printPredictionsAndCalculateAccuracy(DataSet2D dataSet, double[] predictions) {
        String s = "";
        int i;
        int correct = 0;

        for (i = 0; i < dataSet.dataColNames.length; i++) {
            s += dataSet.dataColNames[i]+",\t";
        }
        s += "Predicted Out\n";
        s += "--------------------------------------------------\n";
        for (i = 0; i < dataSet.data.length; i++) {
            int startColForOutput = dataSet.data[i].length - 1;
            for (int j = 0; j < dataSet.data[i].length; j++) {
                s += dataSet.data[i][j]+",\t";
            }

            double givenOutput = dataSet.data[i][startColForOutput];
            double prediction = predictions[i];

            if (givenOutput == prediction) {
                correct++;
                s +=  givenOutput + " " + dataSet.getDataStr(givenOutput, startColForOutput) + 
                " vs " + prediction + " " + dataSet.getDataStr(prediction, startColForOutput) + "\n";
            } else {
                s += " ########## Out="+givenOutput+ " " + dataSet.getDataStr(givenOutput, startColForOutput) 
                        + " vs "+"Pred="+prediction+ " " + dataSet.getDataStr(prediction, startColForOutput) + "\n";
            }
        }
        s += "--------------------------------------------------\n";
        s += "Total number of instances in test data = " + (dataSet.data.length) + "\n";
        s += "Number of correctly predicted instances = " + correct + "\n";
        System.out.println(s);
        // The zero-row guard comes after printing, so an empty set still prints its totals, and it
        // avoids dividing 0 by 0.
        if (dataSet.data.length == 0) {
            return 0.0;
        }
        return (correct / (double) dataSet.data.length) * 100.0;
    }

    /**
     * Counts the values of the last column and returns the most frequent one, or -1 when there are
     * no rows. Ties go to whichever tied key the Hashtable iterator reaches last, which follows
     * hashing rather than row order.
     */
    public double returnMostFrequentOutput(DataSet2D dataTable) {
        Hashtable trainingClasses = new Hashtable();
        for (int i = 0; i < dataTable.data.length; i++) {
            double columnValue = dataTable.data[i][dataTable.data[0].length-1];
            int count = 0;
            if (trainingClasses.containsKey(columnValue)) {
                count = (Integer) trainingClasses.get(columnValue);
            }
            if (count == 0) {
                trainingClasses.put(columnValue, new Integer(1));
            } else {
                trainingClasses.put(columnValue, new Integer(count + 1));
            }
        }
        Set keys = trainingClasses.keySet();
        Iterator mapIter = keys.iterator();
        int highestClassCount = 0;
        double mostFrequentClass = -1;
        while (mapIter.hasNext()) {
            double columnValue = (Double) mapIter.next();
            if (DEBUG) System.out.println("returnMostFrequentClass Key: " + columnValue + " & Value: " + trainingClasses.get(columnValue));
            int count = (Integer) trainingClasses.get(columnValue);
            if (count >= highestClassCount) {
                highestClassCount = count;
                mostFrequentClass = columnValue;
            }
        }
        return mostFrequentClass;
    }

    /**
     * Trains on the first file, saves the tree beside it with ".dtree" appended, then evaluates by
     * reloading that file, so every result passes through the export and import round trip. Test
     * also reads the training file name with ".tableInfo" appended.
     */
    public double TrainAndTest(String dataSetTrainFile, String dataSetTestFile) {
        dataSetTrain.name = dataSetTrainFile;
        String[][] trainData = AutomaticTextParser.fillFromFormattedFile(new File(dataSetTrainFile), "\n", ",");
        processNumericClassPartition = dataSetTrain.setData(trainData);
        if (processNumericClassPartition) {
            dataSetTrain.calculateStatisticData();
            dataSetTrain.calculateAttributeTableInfoFromNumericData(dataSetTrain.data);
            dataSetTrain.processNumericClassPartition(dataSetTrain.data, dataSetTrain.tableInfo);
        }
        if (DEBUG) System.out.println(dataSetTrain.toString());
        // Passing null makes buildDecisionTree create the root with the majority class.
        DecisionTreeNode root = this.buildDecisionTree(dataSetTrain, null);
        AutomaticTextParser.writeToTextFile(dataSetTrainFile + ".dtree", exportToString(root));
        double accuracy = this.Test(dataSetTrainFile + ".dtree", dataSetTrainFile + ".tableInfo", dataSetTestFile);
        return accuracy;
    }

    /**
     * Can run alone on a saved tree; the flag left by an earlier TrainAndTest on this instance
     * decides how the test rows are loaded.
     */
    public double Test(String dTreeDefFile, String tableInfoDefFile, String dataSetTestFile) {
        DecisionTreeNode root = importFromFile(dTreeDefFile);
        if (DEBUG) printDecisionTree(root);
        dataSetTest.name = dataSetTestFile;
        String[][] testData = AutomaticTextParser.fillFromFormattedFile(new File(dataSetTestFile), "\n", ",");
        String[][] tableInfo = AutomaticTextParser.fillFromFormattedFile(new File(tableInfoDefFile), "\n", ",");
        if (processNumericClassPartition) dataSetTest.setData(testData); else dataSetTest.setData(testData, tableInfo);
        if (processNumericClassPartition) {
            // The numeric test rows are partitioned with the tableInfo read from file rather than
            // one derived from the test rows.
            dataSetTest.processNumericClassPartition(dataSetTest.data,tableInfo);

        }
        if (DEBUG) System.out.println(dataSetTest.toString());
        /* predict the output of every row of the testing data set */
        double[] predictedOutput = new double[dataSetTest.data.length];
        for (int i = 0; i < dataSetTest.data.length; i++) {
            // Every row is walked from the same imported root.
            predictedOutput[i] = testDataOnDecisionTree(dataSetTest, i, root);

        }
        double accuracy = this.printPredictionsAndCalculateAccuracy(dataSetTest, predictedOutput);
        return accuracy;
    }

    /**
     * Both file names are resolved against the working directory.
     */
    public static void main(String[] args) {
        DecisionTree dtree = new DecisionTree();
        dtree.TrainAndTest("soccerItaly.data","soccerItalyTest.data");
    }
}
