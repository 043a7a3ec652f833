package NetworkPackage.HttpServer.services;

import java.util.Vector;

/**
 * A service run by the HttpServer for a POST holding javaClass=<Service>:<params>
 */
public abstract class HttpService
{

  public abstract void execute(String javaClassServiceParams, Vector httpRequest, String postData[][])throws Exception;

  //Creates the service of this package named javaClass
  public static HttpService getClassFromFactory( String javaClass ) throws Exception
  {
      return (HttpService) Class.forName( HttpService.class.getPackage().getName() + "." + javaClass ).getDeclaredConstructor().newInstance();
  }//end method getClassFromFactory

}
