/*
 * Measures used heap in kilobytes as total minus free memory, divided by 1024, after an optional
 * System.gc; with 4096000 bytes total and 1024000 free it reads 3000. getValue takes a new reading
 * on every call. Only the minimum and maximum are tracked, so the average stays 0.
 */
package VeltaVia;

public class SensorMemory extends Sensor
{
  private boolean garbageCollector = true;
  
  public SensorMemory()
  {
    super();
    setTitle("SensorMemory 1.0");
  }
  
  public SensorMemory(boolean garbageCollector)
  {
    super();
    setTitle("SensorMemory 1.0");
    this.garbageCollector = garbageCollector;
  }
  
  @Override
  public void setValue()
  {
    if(garbageCollector)System.gc();
    this.lastValue = (Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()) / 1024;
    updateMaxValue();
    updateMinValue();
  }
  
  @Override
  public double getValue()
  {
    setValue();
    return this.lastValue;
  }
  
  @Override
  public String getUnitSymbol()
  {
    return "Kb";
  }
  
  public static void main(String[] args)
  {
    SensorMemory sensorMemory = new SensorMemory();
    sensorMemory.getValue();
    System.out.println(sensorMemory.getTitle()+" Memory:"+sensorMemory.toString());
  }
}
