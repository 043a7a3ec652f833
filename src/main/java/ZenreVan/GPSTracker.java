/*
 * Source of a current latitude and longitude that can be told to stop using GPS.
 */
package ZenreVan;

public interface GPSTracker
{
  public double getLatitude();
  
  public double getLongitude();
  
  public void stopUsingGPS();
}
