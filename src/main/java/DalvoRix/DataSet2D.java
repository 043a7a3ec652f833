/*
 * Holds a numeric table of rows by columns, together with per-column statistics, column names and
 * an optional per-column value table (tableInfo) used to turn strings into numbers and back. Data
 * enters through the setData overloads: numeric text is parsed directly, and any text that fails
 * to parse is mapped cell by cell through tableInfo. calculateStatisticData fills the per-column
 * arrays, which class partitioning reads to bin each value into one of five bands around the mean.
 * processNormalization rescales columns in place, and getData and getDataStr reverse the scaling
 * and the string mapping when reading. Because setData(double[][]) reallocates the statistic
 * arrays as zeros, statistics must be recalculated after any reshaping call.
 */
package DalvoRix;

import DalvoRix.Alghoritms.SortNumericArray;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.lang.reflect.Array;

public class DataSet2D {

	/**
	 * When true, most methods print a trace line to standard output.
	 */
	public static boolean DEBUG = true;

	/**
	 * Indexed as data[row][column]. processNormalization overwrites the values in place.
	 */
	public double[][] data;

	public String[] dataColNames;
	/**
	 * Per-column statistics, filled by calculateStatisticData or parsed back from tableInfo in
	 * processNumericClassPartition.
	 */
	public double[] average;
	public double[] variance;
	public double[] deviation;
	public double[] max;
	public double[] min;

	/**
	 * Flags read by getData, getDataStr and toString. Both setData paths clear the first and third
	 * flags, and the string path sets the third flag again afterwards.
	 */
	public boolean dataSetNormalization = false;
	public boolean dataSetNumericClassPartition = false;
	public boolean dataSetStringMappedToDouble = false;

	/**
	 * One row per column, holding average, min and max at the three index constants below.
	 * processNormalization reads min and max from it, and the denormalizing getters use the same
	 * values to invert the scaling.
	 */
	public double[][] PRE_NORM_Info;
	public static int PRE_NORM_average = 0;
	public static int PRE_NORM_min = 1;
	public static int PRE_NORM_max = 2;

	public String name = "";

	/**
	 * First,second.. columns are input for network (or any other models), others are expected results
	 */
	public int outColStartIndex = -1;

	/**
	 * ATTRIBUTE(COLUMN) {ColName @ average @ variance @ deviation @ max @ min,
	 * CLASS_1(x<-1*standard_deviation),
	 * CLASS_2(-1*standard_deviation=<x<-0.5*standard_deviation)
	 * CLASS_3(-0.5*standard_deviation=<x<=0.5*standard_deviation)
	 * CLASS_4(0.5*standard_deviation<x<=1.0*standard_deviation)
	 * CLASS_5(x>1.0*standard_deviation)*/

	public String[][] tableInfo;

	public DataSet2D(String name) {this.name=name;}
	/**
	 * Copies field references rather than array contents, so both objects share the same arrays.
	 * An in-place change such as processNormalization is therefore seen through both objects.
	 */
	public void clone(DataSet2D from) {

		this.data = from.data;
		this.dataColNames = from.dataColNames;

		this.average = from.average;
		this.variance = from.variance;
		this.deviation = from.deviation;
		this.max = from.max;
		this.min = from.min;

		this.dataSetNormalization = from.dataSetNormalization;
		this.dataSetNumericClassPartition = from.dataSetNumericClassPartition;
        this.PRE_NORM_Info = from.PRE_NORM_Info;
        this.PRE_NORM_average = PRE_NORM_average;
        this.PRE_NORM_min = PRE_NORM_min;
        this.PRE_NORM_max = PRE_NORM_max;

        this.dataSetStringMappedToDouble=from.dataSetStringMappedToDouble;
        this.tableInfo= from.tableInfo;

        this.outColStartIndex=from.outColStartIndex;
        this.normalization_LO=from.normalization_LO;
        this.normalization_HI=from.normalization_HI;
        this.distributionClassForColumns=from.distributionClassForColumns;
	}

	/**
	 * Keeps the caller's array rather than a copy. With at least one row, it marks the last column
	 * as the first output column and sizes every statistic array from the width of row 0, leaving
	 * them at zero. For example, a 3-column array gives outColStartIndex 2 and, if no names are
	 * set yet, the names Col0, Col1 and Col2. An empty array changes only the two flags.
	 */
	public void setData(double[][] data){
		if (DEBUG)
			System.out.println("setData(double[][] data)");
		this.data = data;
		if (data.length > 0)
			outColStartIndex=data[0].length-1;
		dataSetNormalization = false;
		dataSetStringMappedToDouble = false;
		if (data.length > 0) {
			if (this.dataColNames==null){
			this.dataColNames = new String[data[0].length];
			for (int j = 0; j < data[0].length; j++) {
				this.dataColNames[j] = "Col" + j;
			}
		}

			this.average = new double[data[0].length];
			this.variance = new double[data[0].length];
			this.deviation = new double[data[0].length];
			this.min = new double[data[0].length];
			this.max = new double[data[0].length];
			this.PRE_NORM_Info = (double[][]) Array.newInstance(double.class, data[0].length, 3);
		}

	}

	/**
	 * Builds tableInfo from the string table and also writes it to a file named after this
	 * dataset. Other methods read row j as column j, with entries from index 1 onward as the
	 * values that column can take.
	 */
	public void calculateAttributeTableInfoFromStringData(String[][] dataStr){
		if (DEBUG)
			System.out.println("calculateAttributeTableInfoFromStringData(String[][] dataStr)");
		this.tableInfo = AutomaticTextParser.getAttributeInfoTable(dataStr);
		AutomaticTextParser.writeToFormattedFile(tableInfo,"\n",",",name+".tableInfo");

		if (DEBUG) {
			System.out.println("Print tableInfo:/n ----------------------------------");
			System.out.println("[ColName @ average @ variance @ deviation @ max @ min]");
			AutomaticTextParser.printArray2Dim(tableInfo);
			System.out.println("\n");
		}

	}

	/**
	 * Needs the average and deviation arrays filled first. Each column gets six cells: cell 0
	 * packs the statistics inside brackets, separated by '@', which is the format
	 * processNumericClassPartition parses back, and cells 1 to 5 are band labels. Example: with an
	 * average of 10 and a deviation of 2, the thresholds are 8, 9, 11 and 12, so CLASS_3 covers 9
	 * <= x <= 11.
	 */
	public void calculateAttributeTableInfoFromNumericData(double[][] data){
		if (DEBUG)
			System.out.println("calculateAttributeTableInfoFromNumericData(double[][] data) ");

		tableInfo = new String[data[0].length][6];
		for (int j = 0; j < data[0].length; j++) {
			double class1_Value=average[j]- 1.0*deviation[j];
			double class2_Value=average[j]- 0.5*deviation[j];
			double class3_Value=average[j]+ 0.5*deviation[j];
			double class4_Value=average[j]+ 1.0*deviation[j];

			tableInfo[j][0] = dataColNames[j] +
							  "["+average[j] +
							  "@"+variance[j] +
							  "@"+deviation[j] +
							  "@"+max[j] +
							  "@"+min[j] +
							  "]";
			tableInfo[j][1] = "CLASS_1(x<"+
				AutomaticTextParser.getFixedLengthString(""+class1_Value,4)+")";
			tableInfo[j][2] = "CLASS_2("+
				AutomaticTextParser.getFixedLengthString(""+class1_Value,4)+
				"=<x<"+
				AutomaticTextParser.getFixedLengthString(""+class2_Value,4)+")";
			tableInfo[j][3] = "CLASS_3("+
				AutomaticTextParser.getFixedLengthString(""+class2_Value,4)+
				"=<x<="+
				AutomaticTextParser.getFixedLengthString(""+class3_Value,4)+")";
			tableInfo[j][4] = "CLASS_4("+
				AutomaticTextParser.getFixedLengthString(""+class3_Value,4)+
				"<x<="+
				AutomaticTextParser.getFixedLengthString(""+class4_Value,4)+")";
			tableInfo[j][5] = "CLASS_5(>"+
				AutomaticTextParser.getFixedLengthString(""+class4_Value,4)+")";
		}

		AutomaticTextParser.writeToFormattedFile(tableInfo,"\n",",",name+".tableInfo");

		if (DEBUG) {
			System.out.println("Print tableInfo:/n ----------------------------------");
			System.out.println("[ColName @ average @ variance @ deviation @ max @ min]");
			AutomaticTextParser.printArray2Dim(tableInfo);
			System.out.println("\n");
		}

	}

	/**
	 * Per-column counts of how many rows fall on each tableInfo value or band.
	 */
	double distributionClassForColumns[][];

	/**
	 * The width is the longest tableInfo row minus its first cell. Slot k-1 counts the rows of the
	 * given array, from index 0, whose cell equals tableInfo[j][k]. A cell that matches no value
	 * is not counted.
	 */
	public void calculateAttributeDistributionFromStringData(String[][] data){
		int maximumCardinality = 0;
		for (int j = 0; j < tableInfo.length; j++) {
			if (tableInfo[j].length - 1 > maximumCardinality)
				maximumCardinality = tableInfo[j].length - 1;
		}

		distributionClassForColumns = new double[tableInfo.length][
		maximumCardinality];

		for (int j = 0; j < tableInfo.length; j++) {
			for (int row = 0; row < data.length; row++) {
				for (int colPossibleValue_Index = 1; colPossibleValue_Index <
					 tableInfo[j].length; colPossibleValue_Index++) {
					if (data[row][j].equals(tableInfo[j][colPossibleValue_Index])) {
						distributionClassForColumns[j][colPossibleValue_Index -
								1]++;

					}
				}
			}

		}
		if (DEBUG) {
			System.out.println("processNumericClassPartition: DISTRIBUTION:");
		}

		if (DEBUG) {
			for (int j = 0; j < distributionClassForColumns.length; j++) {
				System.out.print((this.dataColNames[j] + ",\t"));
				for (int i = 0;
					 i < distributionClassForColumns[j].length;
					 i++) {
					System.out.print(distributionClassForColumns[j][i] +
									 ",\t");
				}
				if (DEBUG) {
					System.out.println("");
				}
			}
		}

		if (DEBUG) {
			System.out.println("");
		}

	}

	/**
	 * Returns a string table whose row 0 is the current column-name array, followed by the data
	 * with each value replaced by its band label from tableInfo. tableInfo must already exist,
	 * because its first row sets the count width. Slot k counts CLASS_k, leaving slot 0 at zero. A
	 * NaN value fails every comparison, so its cell stays null and is not counted. With a
	 * deviation of 0, every threshold equals the average, and a value equal to the average lands
	 * in CLASS_3.
	 */
	public String[][] calculateAttributeDistributionFromNumericData(double[][] data) {

		String[][] dataStr=new String[data.length+1][data[0].length];
		dataStr[0]=this.dataColNames;

		distributionClassForColumns = new double[data[0].length][tableInfo[0].length];

		for (int j = 0; j < data[0].length; j++) {
			double class1_Value=average[j]- 1.0*deviation[j];
			double class2_Value=average[j]- 0.5*deviation[j];
			double class3_Value=average[j]+ 0.5*deviation[j];
			double class4_Value=average[j]+ 1.0*deviation[j];

			for (int row = 0; row < data.length; row++) {
				if (data[row][j]<class1_Value){
					dataStr[row+1][j]=tableInfo[j][1];
					distributionClassForColumns[j][1]++;
				} else if (class1_Value<=data[row][j]&&data[row][j]<class2_Value) {
					dataStr[row+1][j]=tableInfo[j][2];
					distributionClassForColumns[j][2]++;
				}else if (class2_Value<=data[row][j]&&data[row][j]<=class3_Value) {
					dataStr[row+1][j]=tableInfo[j][3];
					distributionClassForColumns[j][3]++;
				}else if (class3_Value<data[row][j]&&data[row][j]<=class4_Value) {
					dataStr[row+1][j]=tableInfo[j][4];
					distributionClassForColumns[j][4]++;
				}else if (data[row][j]>class4_Value) {
					dataStr[row+1][j]=tableInfo[j][5];
					distributionClassForColumns[j][5]++;
				}
			}
		}
		if (DEBUG) {
			System.out.println("processNumericClassPartition: DISTRIBUTION:");
		}

		if (DEBUG) {
			for (int j = 0; j < distributionClassForColumns.length; j++) {
				System.out.print((this.dataColNames[j] + ",\t"));
				for (int i = 0;
					 i < distributionClassForColumns[j].length;
					 i++) {
					System.out.print(distributionClassForColumns[j][i] +
									 ",\t");
				}
				if (DEBUG) {
					System.out.println("");
				}
			}
		}
		return dataStr;
	}

	/**
	 * A supplied tableInfo replaces both the band definitions and the statistics, so data can be
	 * binned with bands computed from another dataset. After binning, the string overload of
	 * setData maps each label back through tableInfo into a number. That step reallocates the
	 * statistic arrays, so the statistics read here are not kept.
	 */
	public void processNumericClassPartition(double[][] data,String[][] tableInfoParm) {

		if (DEBUG)
			System.out.println("\nprocessNumericClassPartition(double[][] data)");

		if (tableInfoParm != null) {
			if (DEBUG)
				System.out.println(name+":updating stats from tableInfo definition");
			this.tableInfo=tableInfoParm;
			for (int i = 0; i < tableInfo.length; i++) {
				// Only rows whose cell 0 contains a bracket carry statistics. Other rows keep the
				// current values.
				if (tableInfo[i][0].indexOf("[")!=-1) {
					String[] columnStatInfo= AutomaticTextParser.split(AutomaticTextParser.getInner(tableInfo[i][0],"[","]"),"@");
					average[i] = Double.parseDouble(columnStatInfo[0]);
					variance[i] = Double.parseDouble(columnStatInfo[1]);
					deviation[i] = Double.parseDouble(columnStatInfo[2]);
					max[i] = Double.parseDouble(columnStatInfo[3]);
					min[i] = Double.parseDouble(columnStatInfo[4]);
				}
			}
			if (DEBUG)
				System.out.println(toStatisticString());
		}
		String[][] dataStr = calculateAttributeDistributionFromNumericData(data);
		this.setData(dataStr,tableInfo);
		dataSetNumericClassPartition = true;
	}

	/**
	 * Row 0 is the header, and the width comes from the header row. If every other cell parses as
	 * a double, the table is stored directly. The first NumberFormatException abandons the numeric
	 * attempt and instead maps the whole table through a newly built tableInfo. Returns true only
	 * when every cell parsed.
	 */
	public boolean setData(String[][] dataStr) {
		boolean allDataAreNumeric=true;
		if (DEBUG)
			System.out.println(name+":setData(String[][] dataStr)");

		try {
			double data[][] = new double[dataStr.length - 1][dataStr[0].length];
			for (int i = 1; i < dataStr.length; i++) {
				for (int j = 0; j < dataStr[i].length; j++) {
					data[i - 1][j] = Double.parseDouble(dataStr[i][j]);
				}
			}
			setData(data);

			// The names are set after setData(data), which invents ColN names only when none are
			// set.
			this.dataColNames = new String[dataStr[0].length];
			for (int j = 0; j < dataStr[0].length; j++) {
				this.dataColNames[j] = dataStr[0][j];
			}

		} catch (NumberFormatException e) {
			System.out.println("Dataset " + name+
				" Assuming dataset not numeric, mapping strings to double values.");
			allDataAreNumeric=false;
			setData(dataStr,(String[][])null);
			AutomaticTextParser.writeToFormattedFile(tableInfo,"\n",",",name+".tableInfo");
		}
		return allDataAreNumeric;
	}

	/**
	 * With a null tableInfoParm, the value table is built from these strings. Otherwise the given
	 * table is used, so that values map to the same numbers as in another dataset.
	 */
	public void setData(String[][] dataStr, String[][] tableInfoParm) {
		data = new double[dataStr.length - 1][dataStr[0].length];

		if (DEBUG)
			System.out.println(name+":setData(String[][] dataStr, String[][] tableInfoParm) ");

		if (tableInfoParm == null) {
			if (DEBUG)
				System.out.println(name+":building tableInfo from data String[][]");
			this.calculateAttributeTableInfoFromStringData(dataStr);
		} else {
			this.tableInfo = tableInfoParm;
		}
		for (int i = 1; i < dataStr.length; i++) {
			if (DEBUG_ROWMAPPING)
				System.out.print("Row."+(i-1)+": ");
			for (int j = 0; j < dataStr[i].length; j++) {
				data[i - 1][j] = this.mapDataValueStr2Double(dataStr[i][j],j);
				if (DEBUG_ROWMAPPING)
					System.out.print(dataStr[i][j]+"("+data[i - 1][j]+"),\t");
			}
			if (DEBUG_ROWMAPPING)
				System.out.println("");
		}

		// setData(data) clears dataSetStringMappedToDouble, so the flag has to be set again at the
		// end, after the names are copied.
		setData(data);
		this.dataColNames = new String[dataStr[0].length];
		for (int j = 0; j < dataStr[0].length; j++) {
			this.dataColNames[j] = dataStr[0][j];
		}
		dataSetStringMappedToDouble=true;
	}

	/**
	 * Requires arrays already allocated by setData. Statistic.average returns average, min and max
	 * in that order, and the variance is computed from that average.
	 */
	public void calculateStatisticData() {
		if (DEBUG)
			System.out.println(name+":processStatisticData()");

		for (int i = 0; i < data[0].length; i++) {
			double res[] = Statistic.average(data, i, 0, data.length);
			average[i] = res[0];
			min[i] = res[1];
			max[i] = res[2];
			variance[i] = Statistic.variance(data, i, average[i], 0, data.length);
			deviation[i] = Math.sqrt(variance[i]);
		}
	}


	public static boolean DEBUG_ROWMAPPING=false;
	/**
	 * Kept so that getData can invert the scaling done by processNormalization.
	 */
	private double normalization_LO=0.0;
	private double normalization_HI=0.0;


	/**
	 * Min-max scales each column in place onto [LO, HI]. Example: with a min of 2, a max of 6, LO
	 * 0 and HI 1, the value 5 becomes (5-2)/4 = 0.75. A constant column becomes LO. When
	 * statistics from another dataset are passed in, values outside that min and max map outside
	 * [LO, HI].
	 */
	public void processNormalization(double LO, double HI,
										  double[][] PRE_NORM_STATS_PARAM) {
		if (DEBUG)
			System.out.println(name+":processNormalization(double LO, double HI)");
		normalization_LO=LO;
		normalization_HI=HI;
		dataSetNormalization = true;
		if (PRE_NORM_STATS_PARAM != null) {
			//note: not verifing passed PRE_NORM_STATS_PARAM dimensions against this data[][] array
			PRE_NORM_Info=  PRE_NORM_STATS_PARAM;
		}
		double Min, Max;
		double Value, ValueNew;
		for (int col = 0; col < data[0].length; col++) {
			if (PRE_NORM_STATS_PARAM == null) {
				// Replaces this column's row of PRE_NORM_Info with the average, min and max
				// returned by Statistic.average, so PRE_NORM_Info must already have been allocated
				// by setData.
				PRE_NORM_Info[col] = Statistic.average(data, col, 0, data.length);
			}
			Min = PRE_NORM_Info[col][PRE_NORM_min];
			Max = PRE_NORM_Info[col][PRE_NORM_max];
			for (int row = 0; row < data.length; row++) {
				Value = data[row][col];
				if (Max == Min)
					ValueNew = LO;
				else
					ValueNew = (Value - Min) / (Max - Min) * (HI - LO) + LO;
				data[row][col] = ValueNew;
			}
		}
	}

	public void processSort(int column, boolean ascending) {
		// Sorts on one column over the full row range, 0 to length-1.
		SortNumericArray.QuickSort(data, column, 0, data.length - 1, ascending);
	}

	/**
	 * Sums 0.5 times the squared difference between the stored column average and each value, over
	 * every row and every column from indexOutput to the last. Example: with an average of 3 and
	 * values 1 and 5, the sum is 0.5*4 + 0.5*4 = 4. The averages must come from this same data.
	 */
	public double processCalcTestErrorPredictingMean(int indexOutput) {
		//Calculate test-error for the naive forecast
		//   (by assuming that the predicted value equals the average)
		double TestErrorPredictingMean = 0;
		//number columns for output
		int M = data[0].length - indexOutput;

		double Err;
		double Out;

		for (int row = 0; row < data.length; row++) {
			for (int i = 0; i < M; i++) {
				Out = data[row][indexOutput + i];
				Err = this.average[indexOutput + i] - Out;
				TestErrorPredictingMean += 0.5 * sqr(Err);
			}
		}
		return TestErrorPredictingMean;
	}

	private double sqr(double x) {
		return x * x;
	}

	/**
	 * Widens the table by one column. The split column becomes two cells, holding
	 * (valueToReplaceInOldCol, valueToPlaceInNewCol) when the value is at least valueToSplit, and
	 * the reverse order otherwise. Example: with a split of 0.5, a new value of 1 and an old value
	 * of 0, the value 0.7 gives [0, 1] and 0.2 gives [1, 0].
	 */
	public void processSplitColumn(int column, double valueToSplit,
								   double valueToPlaceInNewCol,
								   double valueToReplaceInOldCol){
		if (DEBUG)
			System.out.println(name+":splitDataColumn(int column, double valueToSplit)");
		double[][] dataNew=new double[data.length][data[0].length+1];
		int newArrayColIndex=0;
		for (int i=0; i<data.length;i++){
			for (int j=0; j<data[i].length;j++){
				if (column !=j){
					dataNew[i][newArrayColIndex]=data[i][j];
				}
				else {
					if (data[i][j]>=valueToSplit) {
						dataNew[i][newArrayColIndex] = valueToReplaceInOldCol;
						dataNew[i][newArrayColIndex+1] = valueToPlaceInNewCol;
						// The extra step skips past the added cell, so the later source columns
						// shift right by one.
						newArrayColIndex++;
					}else{
						dataNew[i][newArrayColIndex] = valueToPlaceInNewCol;
						dataNew[i][newArrayColIndex+1] = valueToReplaceInOldCol;
						newArrayColIndex++;
					}
				}
				newArrayColIndex++;
			}
			newArrayColIndex=0;
		}
		// The names are rebuilt before setData, so the split column becomes name_1 and name_2 and
		// no ColN names are generated.
		if (this.dataColNames!=null){
			String[] dataColNewNames= new String[this.data[0].length+1];
			newArrayColIndex=0;
			for (int j=0; j<this.dataColNames.length;j++){
				if (column!=j){
					dataColNewNames[newArrayColIndex]=this.dataColNames[j];
				}
				else{
					dataColNewNames[newArrayColIndex]=this.dataColNames[j]+"_1";
					dataColNewNames[newArrayColIndex+1]=this.dataColNames[j]+"_2";
					newArrayColIndex++;
				}
				newArrayColIndex++;
			}
			this.dataColNames=dataColNewNames;
		}
		this.setData(dataNew);
	}

	/**
	 * Builds a sliding window over column 0 only. Row r holds the current value and then n-1 older
	 * values, followed by the next value as the output. Example: for n = 3 and the series 10, 20,
	 * 30, 40, there are 2 rows: [30, 20, 10, 40] and [40, 30, 20, 40]. The last row has no next
	 * value, so it repeats its own. An n of 1 or less leaves the data unchanged.
	 */
	public void processMultiplyInputColIntoMany(int numPastValuesToConsider) {
		if (DEBUG)
			System.out.println(name+":processMultiplyInputColIntoMany(int column, int numPastValuesToConsider) ");
		if (numPastValuesToConsider>1) {
			int newColTot = numPastValuesToConsider + 1;
			double[][] dataNew = new double[this.data.length - (numPastValuesToConsider - 1)][newColTot];

			for (int i = numPastValuesToConsider - 1; i < this.data.length; i++) {
				if ((i - (numPastValuesToConsider-1) < dataNew.length)) {
					for (int j = 0; j < dataNew[0].length-1; j++) {
						dataNew[i - (numPastValuesToConsider - 1)][j] = this.data[i - j][0];
					}
				}
                if (i+1 <this.data.length){
				    dataNew[i - (numPastValuesToConsider - 1)][newColTot-1]=this.data[i+1][0];
                }else{
                    // The final source row has no successor, so its own value fills the output
                    // cell.
                    dataNew[i - (numPastValuesToConsider - 1)][newColTot-1]=this.data[i][0];
                }

			}
			if (this.dataColNames != null) {
				String[] dataColNewNames = new String[newColTot];
				dataColNewNames[0]=this.dataColNames[0];
				for (int k=1; k<numPastValuesToConsider;k++){
					dataColNewNames[k]=this.dataColNames[0]+"_"+(k);
				}
                // The window columns are named after column 0 with suffixes _1 to _(n-1), and the
                // last column is named Out.
                dataColNewNames[newColTot-1]="Out";
				this.dataColNames = dataColNewNames;
			}
			this.setData(dataNew);
		}
	}

   /**
    * Packs each run of n consecutive rows into one output row. The output has ceil(rows/n) rows,
    * and a row whose index is a multiple of n starts a new output row. Example: a single column 1
    * to 7 with n = 3 gives [1, 2, 3], [4, 5, 6] and [7, 0, 0]. The width, columns + n - 1, holds
    * exactly n cells when the data has one column.
    */
   public void processMultiplyInputColIntoMany_OrizzParsing(int column, int numPastValuesToConsider) {
		if (DEBUG)
			System.out.println(name+":processMultiplyInputColIntoMany(int column, int numPastValuesToConsider) ");
		if (numPastValuesToConsider>1) {
			double[][] dataNew = new double[(this.data.length + numPastValuesToConsider - 1) / numPastValuesToConsider][this.data[0].length + numPastValuesToConsider - 1];
			int newArrayRowIndex=-1;
			int newArrayColIndex=0;
			for (int i = 0; i < this.data.length; i++) {
				for (int j = 0; j < this.data[i].length; j++) {
						if ((i % numPastValuesToConsider) != 0) {
							dataNew[newArrayRowIndex][newArrayColIndex] = this.data[i][j];
							newArrayColIndex++;
						}
						else{
							newArrayColIndex=0;
							newArrayRowIndex++;
							dataNew[newArrayRowIndex][newArrayColIndex] = this.data[i][j];
							newArrayColIndex++;
						}

				}
			}
			if (this.dataColNames != null) {
				String[] dataColNewNames = new String[this.data[0].length + numPastValuesToConsider - 1];
				dataColNewNames[0]=this.dataColNames[0];
				for (int k=1; k<numPastValuesToConsider;k++){
					dataColNewNames[k]=this.dataColNames[0]+"_"+(k);
				}
				this.dataColNames = dataColNewNames;
			}
			this.setData(dataNew);
		}
	}

	/**
	 * Returns a new array without column colRemove and leaves data unchanged. Example: from 4
	 * columns, removing column 1 keeps columns 0, 2 and 3.
	 */
	public double[][] extractDataSubRange(int colRemove){
		double[][] newArray= new double[data.length][data[0].length-1];
		for (int i=0;i<data.length;i++){
			for (int j=0; j < colRemove; j++) {
				newArray[i][j] = data[i][j];
			}
			for (int j = colRemove; j < data[0].length-1; j++) {
				newArray[i][j] = data[i][j + 1];
			}
		}
		return newArray;
	}

	/**
	 * Returns the column as an n-by-1 array, the shape the other extract method also returns.
	 */
	public double[][] extractDataSingleCol(int col){
		double[][] newArray= new double[data.length][1];
		for (int i=0;i<data.length;i++){
				newArray[i][0] = data[i][col];
			}
		return newArray;
	}

	/**
	 * The inverse of processNormalization, using the same min and max. Example: 0.75 with a min of
	 * 2, a max of 6 and the range [0, 1] gives 0.75*4 + 2 = 5. A column stored as constant comes
	 * back as its min.
	 */
	private double getData_Denormalized(int row, int col) {
		double Min, Max;
		double ValueNew, Value;

		Min = PRE_NORM_Info[col][PRE_NORM_min];
		Max = PRE_NORM_Info[col][PRE_NORM_max];
		Value = data[row][col];
		ValueNew = ((Value - normalization_LO) * (Max - Min) /
					(normalization_HI - normalization_LO)) + Min;
		return ValueNew;
	}

	private double getData_Denormalized(double value, int col) {
		double Min, Max;
		double ValueNew, Value;

		Min = PRE_NORM_Info[col][PRE_NORM_min];
		Max = PRE_NORM_Info[col][PRE_NORM_max];
		Value = value;
		ValueNew = ((Value - normalization_LO) * (Max - Min) /
					(normalization_HI - normalization_LO)) + Min;
		return ValueNew;
	}

	public int getDataColumnNameIndex(String columnName) {
		return AutomaticTextParser.isInStringArray(columnName,this.dataColNames);
	}

	/**
	 * Looks up the string in this column's tableInfo row. The returned number is read back by
	 * mapDataValueDouble2Str as an index into the same row.
	 */
	public double mapDataValueStr2Double(String valueStr, int columnIndex){
		return AutomaticTextParser.isInStringArrayRow(valueStr, tableInfo,columnIndex);
	}

	/**
	 * Rounds to the nearest index and caps it at the row's last entry. Example: 2.6 reads entry 3,
	 * and 9 reads entry 5 in a six-entry row.
	 */
	public String mapDataValueDouble2Str(double valueDbl, int columnIndex){
		int index = (int)Math.round(valueDbl);
		index = Math.min(index, this.tableInfo[columnIndex].length - 1);
		return this.tableInfo[columnIndex][index];
	}

	/**
	 * Returns the value on the original scale when the data has been normalized, and the stored
	 * value otherwise.
	 */
	public double getData(int row, int col) {
		if (dataSetNormalization) {
			return getData_Denormalized(row, col);
		} else {
			return data[row][col];
		}
	}

	public double getData(double valueDbl, int columnIndex) {
		if (dataSetNormalization) {
			return getData_Denormalized(valueDbl, columnIndex);
		} else {
			return valueDbl;
		}
	}

	/**
	 * Undoes normalization first and then maps the value back to its string, the reverse of the
	 * order in which data is stored.
	 */
	public String getDataStr(int row, int col) {
		if (dataSetStringMappedToDouble)
			return mapDataValueDouble2Str(getData(row, col),col);
		else
			return ""+getData(row, col);
	}

	public String getDataStr(double valueDbl, int columnIndex) {
		if (dataSetStringMappedToDouble)
			return mapDataValueDouble2Str(getData(valueDbl, columnIndex),columnIndex);
		else
			return ""+getData(valueDbl, columnIndex);
	}


	@Override
	public String toString() {
		return  toString(false);
	}

	/**
	 * Requires at least one data row. Each optional section appears only when its flag is set. The
	 * distribution rows print from slot 1, matching the numeric partition, which leaves slot 0
	 * unused. With printContent, each cell shows its readable form followed by the stored number.
	 */
	public String toString(boolean printContent) {
		String res="";
		res+="*********************************** \n";
		res+="DataSet "+name+"\n";
		res+="-------------------------------------- \n";
		res+="COLS "+data[0].length+" OUT_COL_RANGE_START="+outColStartIndex+"\n";
		res+="ROWS "+data.length+"\n\n";
		res+="-dataSetStringMappedToDouble "+dataSetStringMappedToDouble+"\n";
		res+="-dataSetNumericClassPartition "+dataSetNumericClassPartition+"\n";
		res+="-dataSetNormalization "+dataSetNormalization+"\n\n";
		if (dataSetStringMappedToDouble){
			res+="-TableInfo used for String mapping to doubles:\n";
			if (tableInfo!=null) {
				for (int i = 0; i < tableInfo.length; i++) {
					for (int j = 0; j < tableInfo[i].length; j++) {
						if (tableInfo[i][j] != null)
							res += tableInfo[i][j] + "(" + j +
								")\t";
						else
							res += "NULL" + "\t";
						if (j == tableInfo[i].length - 1)
							res += "\n";
					}
				}
			}
			res+="\n";
		}
		if (dataSetNumericClassPartition){
			res+="-Distribution after Numeric Class Partition:\n";
			for (int j=0;j<distributionClassForColumns.length;j++) {
				res += tableInfo[j][0] + ",\t";
				for (int i = 1;
					 i < distributionClassForColumns[j].length; i++) {
					res += distributionClassForColumns[j][i] + "(" + i + "),\t";
				}
				res+="\n";
			}
			res+="\n";
		}
		if (dataSetNormalization) {
			res += "-Statistics used for Normalization:\n";
			for (int i = 0; i < data[0].length; i++) {
				res += "Col:" + i + "[" + data.length + "] " + "Average " +
					   Statistic.frmtNum(PRE_NORM_Info[i][PRE_NORM_average]) +
					   " Min " +
					   Statistic.frmtNum(PRE_NORM_Info[i][PRE_NORM_min]) +
					   " Max " +
					   Statistic.frmtNum(PRE_NORM_Info[i][PRE_NORM_max]) + "\n";
			}
			res+="\n";
			res += "-Statistics:\n"+toStatisticString()+"\n";
			res+="\n";
		}
		if (printContent) {
			res+="          ";
			for (int j=0;j<dataColNames.length;j++){
				res+=dataColNames[j]+",\t";
			}
			res+="\n";
			for (int i = 0; i < data.length; i++) {
				res += "Row." + i + ": ";
				for (int j = 0; j < data[i].length; j++) {
					res += getDataStr(i,j)+"("+data[i][j]+")"+",\t";
				}
				res += "\n";
			}
		}
		return res;
	}

	/**
	 * Prints one line of statistics per column. The values are meaningful only after
	 * calculateStatisticData or after parsing in processNumericClassPartition.
	 */
	public String toStatisticString() {
		String res = "";
		for (int i = 0; i < data[0].length; i++) {
			res +=  "Col:" + i + "[" + data.length + "] " +
					"Average " +
					Statistic.frmtNum(average[i]) +
					" Min " +
					Statistic.frmtNum(min[i]) +
					" Max " +
					Statistic.frmtNum(max[i])+
					" Variance " +
					Statistic.frmtNum(variance[i]) +
					" Deviation " +
					Statistic.frmtNum(deviation[i])
						+ "\n";
		}
		return res;
	}

	/**
	 * Reads the comma-separated file sunspots.data, loads it, turns column 0 into windows of 3
	 * past values plus an output column, and prints the result.
	 */
	public static void main(String args[]) {
		String[][] dataTxTFile = AutomaticTextParser.fillFromFormattedFile(
			new File("sunspots.data") ,
			"\n", ",");
		DataSet2D data=new DataSet2D("test");
		data.setData(dataTxTFile);
		data.processMultiplyInputColIntoMany(3);
		System.out.println(data.toString(true));

	}
}
