package NetworkPackage.HttpServer.services;

import NetworkPackage.HttpServer.HttpServer;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Vector;

public class UpdateXMLFile extends HttpService
{
 
  @Override
  public void execute(String javaClassServiceParams, Vector httpRequest, String postData[][])throws Exception
  {
    int index = javaClassServiceParams.lastIndexOf(':');
    String optionUpdate = javaClassServiceParams.substring(index+1).toUpperCase();
    String dataPath = HttpServer.dataDir + File.separator + javaClassServiceParams.substring(0,index);
    
    String[][] dataMatrix = (String[][]) Array.newInstance(String.class, new int[] {1, postData.length - 1});
    int counter = 0;
    for(int i=0;i<postData.length;i++)
      if(!postData[i][0].equals("javaClass"))
      {
        dataMatrix[0][counter] = postData[i][1];
        counter++;
      }
  }

}
