/*
 * Static helpers for descriptive statistics over half-open index ranges [start, end) of a double
 * array or of one column of a 2D array. average finds mean, min and max in one pass; variance
 * takes that mean; getDistribution reuses average's min and max to count values into
 * DISTRIBUTION_CLASSES+1 equal-width buckets, which prob_linearInf turns into a cumulative
 * fraction. getDistribution and prob_linearInf both read the static DISTRIBUTION_CLASSES, so it
 * should hold one value across a paired pair of calls. The class also holds random helpers,
 * rounding, a median, and grid enumeration for combinations.
 */
package DalvoRix;

import DalvoRix.Alghoritms.SortNumericArray;

import java.util.Random;

public class Statistic
{

 public static boolean DEBUG = false;
 /**
  * Digits kept after the decimal separator when frmtNum delegates to MathParser.frmtNum.
  */
 public static int displayPrecision = 2;
 /**
  * getDistribution allocates one extra slot, because the max value maps to exactly this index.
  */
 public static int DISTRIBUTION_CLASSES = 20;
 private static Random rand = new Random();

 public static int rand(int min, int max)
 {
  int res = 0;
  // The bound (max-min)+1 makes both ends inclusive: rand(3,5) gives nextInt(3) in 0..2 plus 3, so
  // 3..5. If max < min, the bound is not positive and nextInt throws.
  res = rand.nextInt((max - min) + 1) + min;
  return res;
 }

 public static double randDouble()
 {
  return rand.nextDouble();
 }

 /**
  * A simple and fast method to calculate the average value for [startIndexIncluded,endIndexNotIncluded]
  * 
  * @return [0]average, [1]min, [2]max
  */
 public static double[] average(double[] data, int startIndexIncluded, int endIndexNotIncluded)
 {
  // Min starts at MAX_VALUE and max at -MAX_VALUE, so the first element replaces both. On an empty
  // range they stay as they are, and the mean is 0/0 = NaN.
  double[] res =
  {
   0.0, Double.MAX_VALUE, -Double.MAX_VALUE
  };
  for (int i = startIndexIncluded; i < endIndexNotIncluded; i++)
  {
   res[0] += data[i];

   if (res[2] <= data[i])
   {
    res[2] = data[i];
   }
   if (res[1] >= data[i])
   {
    res[1] = data[i];
   }
  }
  // Example: {1,2,3,4,5,6} over 0..6 gives a sum of 21, so the mean is 21/6 = 3.5, with min 1 and
  // max 6.
  res[0] = res[0] / (endIndexNotIncluded - startIndexIncluded);
  return res;
 }

 public static double[] average(double[][] data, int col, int startIndexIncluded, int endIndexNotIncluded)
 {
  double[] res =
  {
   0.0, Double.MAX_VALUE, -Double.MAX_VALUE
  };
  for (int i = startIndexIncluded; i < endIndexNotIncluded; i++)
  {
   res[0] += data[i][col];

   if (res[2] <= data[i][col])
   {
    res[2] = data[i][col];
   }
   if (res[1] >= data[i][col])
   {
    res[1] = data[i][col];
   }
  }
  res[0] = res[0] / (endIndexNotIncluded - startIndexIncluded);
  return res;
 }

 /**
  * A simple methid to calculate the variance
  */
 public static double variance(double[] data, double average, int startIndexIncluded, int endIndexNotIncluded)
 {
  double res = 0;
  for (int i = startIndexIncluded; i < endIndexNotIncluded; i++)
  {
   res += (data[i] - average) * (data[i] - average);
  }
  // Population variance, divided by n rather than n-1: for {1..6} with mean 3.5 the squared
  // deviations sum to 17.5, and 17.5/6 ≈ 2.917.
  return res / (endIndexNotIncluded - startIndexIncluded);
 }

 public static double variance(double[][] data, int col, double average, int startIndexIncluded, int endIndexNotIncluded)
 {
  double res = 0;
  for (int i = startIndexIncluded; i < endIndexNotIncluded; i++)
  {
   res += (data[i][col] - average) * (data[i][col] - average);
  }
  return res / (endIndexNotIncluded - startIndexIncluded);
 }

 /**
  * A simple method to calculate the standard deviation
  */
 public static double devStandard(double[] data, double average, int startIndexIncluded, int endIndexNotIncluded)
 {
  return Math.sqrt(variance(data, average, startIndexIncluded, endIndexNotIncluded));
 }

 /**
  * It returns the probability value of having the parameter on a Bell suited as defined by data properties
  */
 public static double prob_gaussian(double x, double average, double devStandard)
 {
  // Normal density; at x = average it reduces to 1/(sqrt(2π)·devStandard).
  return (Math.exp(-(((x - average) * (x - average)) / (devStandard * devStandard)) / 2) / (Math.sqrt(2 * Math.PI) * devStandard));
 }

 /**
  * It returns the cumulative probability function value based on a distribution so x values coming from that
  * distribution fall into its max and min interval
  */
 public static double prob_linearInf(double x, double[] distribution, double datamin, double datamax)
 {
  double res = 0;
  double items = 0;
  // Same class width as getDistribution, so index names the bucket that x would fall in. For data
  // 1..6 the width is 0.25; x=3 gives index 8, buckets 0..8 hold the values 1, 2 and 3, and the
  // result is 3/6.
  double classMod = (datamax - datamin) / DISTRIBUTION_CLASSES;
  int index = (int) ((x - datamin) / classMod);

  for (int i = 0; i < distribution.length; i++)
  {
   if (i <= index)
   {
    res = res + distribution[i];
   }
   items += distribution[i];

  }
  res = res / items;
  return res;

 }

 public static String frmtNum(double num)
 {
  return MathParser.frmtNum(num, displayPrecision);
 }

 public static double round(double d, int decimalPlace)
 {

  long iPow = 0;
  double fPow = 0;

  if (decimalPlace < 0)
   throw new IllegalArgumentException();

  // Scale, round half up and scale back: round(1.2345, 2) gives 123.45 → 123 → 1.23.
  iPow = (long) Math.pow(10.0, decimalPlace);

  fPow = d * iPow;

  long iRound = Math.round(fPow);

  double fRes = (double) iRound / (double) iPow;

  return fRes;

 }

 public static double[] getDistribution(double[] data, int startIndexIncluded, int endIndexNotIncluded)
 {
  double[] distribution = new double[DISTRIBUTION_CLASSES + 1];
  double[] res = average(data, startIndexIncluded, endIndexNotIncluded);
  double d = res[0];
  double min = res[1];
  double max = res[2];
  // If all values are equal, classMod is 0 and (0)/0 is NaN, which the int cast turns into 0, so
  // every value lands in bucket 0.
  double classMod = (max - min) / DISTRIBUTION_CLASSES;
  int index = 0;
  for (int i = startIndexIncluded; i < endIndexNotIncluded; i++)
  {

   index = (int) ((data[i] - min) / classMod);
   if (index < 0)
   {
    index = 0;
   }
   distribution[index] = distribution[index] + 1;
  }

  if (DEBUG)
  {
   for (int i = 0; i < distribution.length; i++)
   {

    if (i == 0)
    {
     System.out.println((i * classMod + min) + " ");
    }
    System.out.print("CLASS[" + i + "]:" + distribution[i]);
    for (int j = 0; j < distribution[i]; j++)
    {
     System.out.print("*");
    }
    System.out.println("\n" + ((i + 1) * classMod + min) + " ");
   }
  }
  return distribution;
 }

 public static double median(double[] data)
 {
  // Sort it
  SortNumericArray.QuickSort(data, 0, data.length - 1, true);
  // The caller's array itself is passed to the sort, so the median reads the middle of the sorted
  // data. An empty array reaches data[-1] and throws.
  int middle = data.length / 2;
  double res = 0.0;
  // If even
  if (data.length % 2 == 0)
  {
   // Even length: {1,2,3,4} gives middle 2, averaging data[1] and data[2] to 2.5.
   double left = data[middle-1];
   double right = data[middle];
   res = (left + right) / 2;
  }
   else
   {
    res = data[middle];
   }
   return res;

 }
 

 /**
  * Works like an odometer: the rightmost cell grows by step, while cells already at or above max
  * reset to min and carry left. With min 0, max 2 and step 1, [0,2] becomes [1,0], and [2,2] wraps
  * to [0,0].
  */
 public static double [] combinationGetNextToken(double [] actualToken,double min,double max,double step)
 {
  double [] nextToken= new double[actualToken.length];
  boolean incrementDone=false;
  int actualIndex=actualToken.length-1;
  
  for(int i=0;i<actualToken.length;i++)
  {
   nextToken[i]=actualToken[i];
  }
  while((incrementDone==false)&&(actualIndex>=0))
  {
   /*If number has reached max value*/
   if(nextToken[actualIndex]>=max)
   {
     /*Reset to min*/
     nextToken[actualIndex]=min;
     /*Move left*/
     actualIndex--;
     
   }
   else 
   {
    /*increment by step*/
    nextToken[actualIndex]=nextToken[actualIndex]+step;
    incrementDone=true;
   }
   
  }
  return nextToken;
 }
 
 public static long combinationGetNumber(double [] actualToken,double min,double max,double step)
 {
  long res=0;
  
  // Values per cell: min 0, max 2 and step 1 give 3, and two cells give 3·3 = 9.
  double numberForEachCell=((max-min)/step)+1;
  
  res=(long)numberForEachCell;
  for(int i=1;i<actualToken.length;i++)
  {
   res=(long)(res*numberForEachCell);
  }
  
  return res;
 }

 public static void main(String[] args)
 {
  // Demo that prints the stats of 1..6, then compares the Gaussian density with the bucket-based
  // cumulative fraction at half steps.
  DataSet dataSeries = new DataSet("TestDataSet");
  double[] data =
  {
   1, 2, 3, 4, 5, 6
  };
  dataSeries.data = data;
  dataSeries.processStatisticData();

  System.out.println(dataSeries.toStatisticString());
  double[] distribution = Statistic.getDistribution(data, 0, data.length);
  for (double x = 1; x < 7; x += 0.5)
  {
   System.out.println("Prob(" + x + ")=" + (Statistic.prob_gaussian(x, dataSeries.average, dataSeries.deviation) * 100) + "% = " + (Statistic.prob_linearInf(x, distribution, dataSeries.min, dataSeries.max) * 100) + "%");
  }
 }

}
