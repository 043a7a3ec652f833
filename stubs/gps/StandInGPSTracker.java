// Stand-in for a GPS device: a real ZenreVan.GPSTracker reads a phone's receiver, this one only
// reports the fixed position it is given. Used by the GeoPosition part of run/example/example.jsh.
import ZenreVan.GPSTracker;

public class StandInGPSTracker implements GPSTracker
{
  private double latitude;
  private double longitude;
  
  public StandInGPSTracker(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }
  
  public double getLatitude()
  {
    return latitude;
  }
  
  public double getLongitude()
  {
    return longitude;
  }
  
  public void stopUsingGPS()
  {
  }
}
