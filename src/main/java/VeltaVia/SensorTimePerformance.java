/*
 * Measures the milliseconds between consecutive setValue calls, counting the first one from
 * construction. A begin call at 1000 only restarts the clock, and an end call at 1250 then records
 * 250. The sample time is set to 200.
 */
package VeltaVia;

public class SensorTimePerformance extends Sensor
{
  static SensorTimePerformance sensorPerf = null;
  
  private long lastTime = System.currentTimeMillis();
  private boolean isFirstMeasure = true;
  
  public SensorTimePerformance(String title)
  {
    setTitle(title);
    setSampleTime(200);
  }
  
  @Override
  public void setValue()
  {
    long time = System.currentTimeMillis();
    this.lastValue = ((double)time)-this.lastTime;
    this.lastTime = time;
    
    // only every second call (the end of a begin/end pair) is recorded
    if(!isFirstMeasure)
    {
      updateMaxValue();
      updateMinValue();
      updateAverageValue();
      isFirstMeasure = true;
    }
    else
      isFirstMeasure = false;
  }
  
  @Override
  public String getUnitSymbol()
  {
    return "ms";
  }
}
