/*
 * Sensor fed from outside: setValue(double) records each given reading into the average, minimum
 * and maximum, while the no-argument setValue does nothing.
 */
package VeltaVia;

public class SensorBasic extends Sensor
{
  
  public SensorBasic()
  {
    super();
  }
  
  @Override
  public String getUnitSymbol()
  {
    return "unit";
  }
  
  public void setValue(double newValue)
  {
    this.lastValue = newValue;
    
    updateAverageValue();
    updateMinValue();
    updateMaxValue();
  }
  
  @Override
  public void setValue()
  {
    
  }
  
}
