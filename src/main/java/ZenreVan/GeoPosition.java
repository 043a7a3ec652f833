/*
 * Returns the shared tracker's position as {latitude, longitude}, or {-1, -1} while no tracker is
 * set.
 */
package ZenreVan;

public class GeoPosition
{
  public static GPSTracker gps;
  
  public static double[] getPosition()
  {
    double res[] = new double[2];
    if(gps==null)
    {
      res[0] = -1;
      res[1] = -1;
    }
    else
    {
      res[0] = gps.getLatitude();
      res[1] = gps.getLongitude();
    }
    
    return res;
  }
}
