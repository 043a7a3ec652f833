package DalvoRix;

/**
 * Same logic as DataSet, but without a name and with a no-argument constructor.
 */
public class DataSet_Bck
{

 /**
  * Main Dataset associated to this object. THe main SubSet is the full Dataset, so it's not a real subset in this
  * case.
  */
 public double[] data = null;
 public double average = 0.0;
 public double variance = 0.0;
 public double deviation = 0.0;
 public double max = 0;
 public double min = 0;
 /**
  * Dataset distribution
  */
 public double[] distribution = null;

 /**
  * Start index of sub-dataset
  */
 protected int startIndexSubSet = 0;

 /**
  * End index of sub-dataset
  */
 protected int endIndexSubSet = 0;

 /**
  * Calculated average on the sub-dataset
  */
 public double averageSubSet = 0;
 /**
  * Calculated variance on the sub-dataset
  */
 public double varianceSubSet = 0;
 /**
  * Calculated standard deviation on the sub-dataset
  */
 public double deviationSubSet = 0;
 /**
  * Max value on the sub-dataset
  */
 public double maxSubSet = 0;
 /**
  * Min value on the sub-dataset
  */
 public double minSubSet = 0;

 /**
  * Sub dataset distribution
  */
 public double[] distributionSubSet = null;

 public DataSet_Bck()
 {

 }

 /**
  * Fills the whole-array statistics; data must be non-null. The average is computed before the
  * variance, which depends on it.
  */
 public void processStatisticData()
 {
  // Now calculate stats!
  double[] res = Statistic.average(data, 0, data.length);
  this.average = res[0];
  min = res[1];
  max = res[2];
  variance = Statistic.variance(data, average, 0, data.length);
  deviation = Math.sqrt(variance);
  distribution = Statistic.getDistribution(data, 0, data.length);

 }

 /**
  * endIndex is exclusive, and -1 means up to data.length. For example, (2, -1) on 6 values covers
  * indices 2 to 5.
  */
 public void processStatisticData(int startIndex, int endIndex)
 {
  this.startIndexSubSet = startIndex;
  this.endIndexSubSet = endIndex;
  // Now calculate stats!
  if (endIndex == -1)
  {
   this.endIndexSubSet = data.length;
  }
  double[] res = Statistic.average(data, startIndexSubSet, this.endIndexSubSet);
  this.averageSubSet = res[0];
  minSubSet = res[1];
  maxSubSet = res[2];
  varianceSubSet = Statistic.variance(data, averageSubSet, startIndexSubSet, this.endIndexSubSet);
  deviationSubSet = Math.sqrt(varianceSubSet);
  distributionSubSet = Statistic.getDistribution(data, startIndexSubSet, this.endIndexSubSet);
 }

 /**
  * Shares the data array reference rather than copying the values. The distribution arrays are not
  * copied.
  */
 public void copyFrom(DataSet_Bck from)
 {
  this.data = from.data;
  this.startIndexSubSet = from.startIndexSubSet;
  this.endIndexSubSet = from.endIndexSubSet;
  this.average = from.average;
  this.variance = from.variance;
  this.deviation = from.deviation;
  this.max = from.max;
  this.min = from.min;
  this.averageSubSet = from.averageSubSet;
  this.varianceSubSet = from.varianceSubSet;
  this.deviationSubSet = from.deviationSubSet;
  this.maxSubSet = from.maxSubSet;
  this.minSubSet = from.minSubSet;
 }

 public String toStatisticString()
 {
  return "Elems " + data.length + " Average " + Statistic.frmtNum(average) + " Variance " + Statistic.frmtNum(variance) + " Deviation " + Statistic.frmtNum(deviation);
 }

 /**
  * Each figure is shown as sub-range/whole, for example "Elems 4/6". Both processStatisticData
  * variants must have run first.
  */
 public String toStatisticSubSetString()
 {
  return "Elems " + (endIndexSubSet - startIndexSubSet) + "/" + data.length + " Average " + Statistic.frmtNum(averageSubSet) + "/" + Statistic.frmtNum(average) + " Variance " + Statistic.frmtNum(varianceSubSet) + "/" + Statistic.frmtNum(variance) + " Deviation " + Statistic.frmtNum(deviationSubSet) + "/" + Statistic.frmtNum(deviation);
 }

}
