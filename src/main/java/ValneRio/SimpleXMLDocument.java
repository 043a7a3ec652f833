package ValneRio;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SimpleXMLDocument
{
  /**
   * A new document whose root is a deep copy of the element.
   */
  public static Document getNewDocument(Element root)
  {
    Document doc = null;
    try
    {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      doc.appendChild(doc.importNode(root, true));
    }catch(Exception e){e.printStackTrace();}
    
    return doc;
  }
}
