/*
 * Abstract base for a sampled measurement that holds the last reading and running minimum, maximum
 * and average. Subclasses supply the unit and setValue. The update methods fold lastValue into the
 * statistics, and nothing here calls them, so statistics change only when a subclass calls them
 * after setting lastValue.
 */
package VeltaVia;

public abstract class Sensor
{
  /**
   * The opposite extremes make the first sample replace both bounds; until then the getters return
   * these sentinels.
   */
  private double minValue = Double.MAX_VALUE;
  private double maxValue = -Double.MAX_VALUE;
  protected long numberOfMeasures = 0;
  private double incrementalValue = 0;
  protected double lastValue = 0;
  private long sampleTime = 1000; //Tempo ripetizione sampling
  private String title = "";
  
  public Sensor()
  {
    
  }
  
  public Sensor(long newSampleTime)
  {
    this.sampleTime = newSampleTime;
  }
  
  public abstract String getUnitSymbol();
  
  public abstract void setValue();
  
  public double getValue()
  {
    return this.lastValue;
  }
  
  protected void updateMaxValue()
  {
    //Calcolo min and max
    if(this.lastValue>this.maxValue)
      this.maxValue = this.lastValue;
  }
  
  protected void updateMinValue()
  {
    if(this.lastValue<this.minValue)
      this.minValue = this.lastValue;
  }
  
  protected void updateAverageValue()
  {
    //Calcolo average
    this.incrementalValue+=this.lastValue;
    // Only this method counts samples, so "measures" in toString counts averaged readings only.
    this.numberOfMeasures++;
  }
  
  public long getSampleTime()
  {
    return sampleTime;
  }
  
  public void setSampleTime(long newSampleTime)
  {
    this.sampleTime = newSampleTime;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public double getMaxValue()
  {
    return this.maxValue;
  }
  
  public double getMinValue()
  {
    return this.minValue;
  }
  
  public double getAvgValue()
  {
    double avg = 0;
    // Without measures the average is 0. For readings 2 and 4 the sum is 6 over 2, giving 3.
    if(this.numberOfMeasures>0)
      avg = this.incrementalValue/this.numberOfMeasures;
    return avg;
  }
  
  public void closeActivities()
  {
    
  }
  
  @Override
  public String toString()
  {
    return this.lastValue+" "+getUnitSymbol()+" measures="+this.numberOfMeasures+" (avg="+getAvgValue()+": "+getMinValue()+" <-> "+getMaxValue()+")";
  }
}
