/*
 * Times a block of code between beginRoutine and endRoutine and prints a report of its duration
 * and heap use. Both calls drive the same SensorTimePerformance, whose setValue starts a span on
 * one call and records it on the next, so each endRoutine must follow one beginRoutine. The
 * elapsed time also becomes this sensor's own reading. A static flag shared by every instance
 * switches all of them off once any one instance reaches its maximum number of measures.
 */
package VeltaVia;

public class SensorCodePerformance extends Sensor
{
  private static boolean stopAllSensors = false;
  
  private SensorTimePerformance sensorTimePerformance = null;
  private SensorMemory sensorMemory = null;
  
  private long initialUsedMemory = 0;
  private String routineName = null;
  private String routineParams = "";
  /**
   * A value of -1 disables the limit checked in endRoutine.
   */
  private long stopOnHighThereshold = -1;
  private boolean printReportOnlyForNewMaxValue = false;
  
  private int maxIterations = 10000;
  
  public SensorCodePerformance(String newRoutineName)
  {
    super();
    this.routineName = newRoutineName;
    this.sensorTimePerformance = new SensorTimePerformance(newRoutineName);
    this.sensorMemory = new SensorMemory();
  }
  
  public SensorCodePerformance(String newRoutineName, int maxIterations)
  {
    super();
    this.routineName = newRoutineName;
    this.maxIterations = maxIterations;
    this.sensorTimePerformance = new SensorTimePerformance(newRoutineName);
    this.sensorMemory = new SensorMemory();
  }
  
  @Override
  public void setValue()
  {
    this.sensorTimePerformance.setValue();
    // getValue on SensorMemory takes a new reading, running System.gc by default, so each call
    // refreshes the memory shown in the report.
    this.sensorMemory.getValue();
    
    //Calcolo min and max
    this.lastValue = this.sensorTimePerformance.getValue();
      
    updateMaxValue();
    updateMinValue();
    updateAverageValue();
  }
  
  @Override
  public String getUnitSymbol()
  {
    return "ms";
  }
  
  public void beginRoutine()
  {
    if(!stopAllSensors)
    {
      sensorTimePerformance.setValue();
      initialUsedMemory = (long)sensorMemory.getValue();
    }
  }
  
  public void beginRoutine(String newRoutineParams)
  {
    this.routineParams = newRoutineParams;
    beginRoutine();
  }
  
  public void setPrintReportOnlyForNewMaxValue(boolean printReportOnlyForNewMaxValue)
  {
    this.printReportOnlyForNewMaxValue = printReportOnlyForNewMaxValue;
  }
  
  public String getEndRoutineString(String space,boolean printCompactMode)
  {
    String res = null;
    if(printCompactMode==false)
      res = space+"/****PERF REPORT:************\n"+
            space+"Routine:"+routineName+"("+routineParams+")\n"+
              space+"Time:"+sensorTimePerformance.toString()+"\n"+
            space+"Memory:"+sensorMemory.toString()+"\n"+
            space+"****************************/";
    else
      res = space+"Routine:"+routineName+"("+routineParams+") Time:"+sensorTimePerformance.toString();
    return res;
  }
  
  public void endRoutine()
  {
    endRoutine("",false);
  }
  
  public void endRoutine(String space,boolean printCompactMode)
  {
    if(!stopAllSensors)
    {
      if(this.numberOfMeasures<this.maxIterations)
      {
        // The maximum is read before setValue so that a new record can be detected. The first
        // measure is always printed, because the maximum starts at -Double.MAX_VALUE.
        double max = this.getMaxValue();
        setValue();
        if(!this.printReportOnlyForNewMaxValue || this.lastValue>max)
        {
          System.out.println(getEndRoutineString(space,printCompactMode));
        }
      }
      else
        stopAllSensors = true;
    
      // This check uses lastValue even on a call that recorded nothing, and going over the limit
      // ends the JVM with status 0.
      if(stopOnHighThereshold!=-1 && lastValue>stopOnHighThereshold)
      {
        System.out.println("STOP:Limit of "+stopOnHighThereshold+" has been matched.");
        new Exception("CodePerformanceException: Limit of "+stopOnHighThereshold+" has been matched.").printStackTrace();
        System.exit(0);
      }
    }
  }

  public long getStopOnHighThereshold()
  {
    return stopOnHighThereshold;
  }

  public void setStopOnHighThereshold(long stopOnHighThereshold)
  {
    this.stopOnHighThereshold = stopOnHighThereshold;
  }
  
}
