/*
 * Applies one add, update or delete to an XML data file under HttpServer.dataDir, treating the
 * posted form fields as a single row. The params string names the file and, after its last colon,
 * the option, so "users.xml:update" edits dataDir/users.xml with option UPDATE. The posted pairs
 * other than javaClass become the child elements of a new row. The existing file is parsed, or a
 * fresh "data" root is made, and the matching row is found by its first field. The whole document
 * is then written back to the same path.
 */
package NetworkPackage.HttpServer.services;

import NetworkPackage.HttpServer.HttpServer;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateXMLFile extends HttpService
{
 
  @Override
  public void execute(String javaClassServiceParams, Vector httpRequest, String postData[][])throws Exception
  {
    int index = javaClassServiceParams.lastIndexOf(':');
    String optionUpdate = javaClassServiceParams.substring(index+1).toUpperCase();
    String dataPath = HttpServer.dataDir + File.separator + javaClassServiceParams.substring(0,index);
    
    // Sized for exactly one javaClass pair among the posted fields; the other pairs fill names and
    // values in the order they were posted.
    String[][] dataMatrix = (String[][]) Array.newInstance(String.class, new int[] {1, postData.length - 1});
    String[] names = new String[postData.length - 1];
    int counter = 0;
    for(int i=0;i<postData.length;i++)
      if(!postData[i][0].equals("javaClass"))
      {
        dataMatrix[0][counter] = postData[i][1];
        names[counter] = postData[i][0];
        counter++;
      }

    //The rows are the elements under the root, their children named as the posted fields; the first
    //posted field is the key of UPDATE and DELETE. ADD (or UPDATE of a new key) appends the row.
    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Document doc;
    if(new File(dataPath).exists())
      doc = builder.parse(new File(dataPath));
    else
    {
      doc = builder.newDocument();
      doc.appendChild(doc.createElement("data"));
    }
    Element root = doc.getDocumentElement();
    String rowName = "row";
    Element oldRow = null;
    // getElementsByTagName searches all depths, so the check below keeps only key elements whose
    // row sits directly under the root. If several rows share the key, the last one wins. The row
    // tag name is copied from the existing rows, or stays "row" when there are none.
    NodeList keyNodes = root.getElementsByTagName(names[0]);
    for(int i=0;i<keyNodes.getLength();i++)
      if(keyNodes.item(i).getParentNode().getParentNode() == root)
      {
        rowName = keyNodes.item(i).getParentNode().getNodeName();
        if(keyNodes.item(i).getTextContent().trim().equals(dataMatrix[0][0]))
          oldRow = (Element) keyNodes.item(i).getParentNode();
      }
    Element newRow = doc.createElement(rowName);
    for(int j=0;j<counter;j++)
      newRow.appendChild(doc.createElement(names[j])).setTextContent(dataMatrix[0][j]);

    // Deleting a key that is not present leaves the content unchanged, but the file is still
    // rewritten.
    if(optionUpdate.equals("DELETE"))
    {
      if(oldRow != null)
        root.removeChild(oldRow);
    }
    else if(optionUpdate.equals("UPDATE") && oldRow != null)
      root.replaceChild(newRow, oldRow);
    else if(optionUpdate.equals("ADD") || optionUpdate.equals("UPDATE"))
    {
      root.appendChild(newRow);
      root.appendChild(doc.createTextNode("\n"));
    }
    else
      throw new Exception("UpdateXMLFile: option " + optionUpdate + " not valid (ADD, UPDATE, DELETE)");

    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(dataPath)));
  }//end method execute

}
