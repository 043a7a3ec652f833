/*
 * Keeps a single name field and offers static helpers over the W3C DOM for building roots, finding
 * children and parents, reading and writing attributes and text, and deep-copying elements. clone
 * relies on getText, setText, getChildren and addContent, so changes to those helpers also change
 * how copies are made.
 */
package ValneRio;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class SimpleXMLElement
{ 
  protected String name = "";
  
  public SimpleXMLElement(String newName)
  {
    setName(newName);
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String newName)
  {
    this.name = newName;
  }
  
  /*** Static utilities functions */
  
  public static Element getNewRootElement(String name)
  {
    Element elem = null;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Makes the parser reject any DOCTYPE declaration.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      // Parsing "<name></name>" gives the root element of a new Document. If the name is not a
      // valid tag, the stack trace is printed and null is returned.
      elem = factory.newDocumentBuilder().parse(new ByteArrayInputStream(("<"+name+"></"+name+">").getBytes())).getDocumentElement();
    }catch(Exception e){e.printStackTrace();}
    
    return elem;
  }
  
  public static List getChildren(Element elem)
  {
    return getChildren(elem,null);
  }
  
  public static List getChildren(Element elem,String tagName)
  {
    // Only element children are collected, in document order. A null element gives an empty list.
    List res = new Vector();
    if(elem!=null && elem.getFirstChild()!=null)
      for(Node child=elem.getFirstChild(); child!=null; child=child.getNextSibling())
        if(child.getNodeType() == Node.ELEMENT_NODE)
          if(tagName!=null)
          {
            if(tagName.equals(child.getNodeName()))
              res.add(child);
          }
          else
              res.add(child);
    
    return res;
  }
  
  public static Element getChild(Element elem,String childTag)
  {
    // A null childTag matches the first element child. A null elem throws NullPointerException
    // here.
    for(Node child=elem.getFirstChild(); child!=null; child=child.getNextSibling())
      if(child.getNodeType() == Node.ELEMENT_NODE)
      {
        if(childTag==null)
          return (Element) child;
        else
            if(childTag.equals(child.getNodeName()))
              return (Element) child;
      }
    return null;
  }
  
  public static Element getParent(Element elem)
  {
    Node par = elem.getParentNode();
    return par instanceof Element? (Element)par: null;
  }
  
  public static void setAttribute(Element elem,Attr attr)
  {
    elem.setAttributeNode(attr);
  }
  
  public static String getAttribute(Element elem,String attr)
  {
    // Returns null when the attribute is absent, so an absent attribute can be told apart from an
    // empty one.
    return elem.hasAttribute(attr)?elem.getAttribute(attr):null;
  }
  
  public static String getAttributeValue(Element elem,String attr)
  {
    return elem.hasAttribute(attr)?elem.getAttribute(attr).toString():null;
  }
  
  public static List getAttributeList(Element elem)
  {
    List res = new Vector();
    
    if(elem.getNodeType() == Node.ELEMENT_NODE)
    {
      NamedNodeMap attrs = elem.getAttributes();
      for(int i=0;i<attrs.getLength();i++)
      {
        Attr attr = (Attr)attrs.item(i);
        res.add(attr);
      }
    }
    
    return res;
  }
  
  public static void addContent(Element elem,Element content)
  {
    elem.appendChild(content);
  }
  
  public static void removeContent(Element elem,Element content)
  {
    elem.removeChild(content);
  }
  
  /**
   * Does nothing for an element whose parent is a Document or that has no parent.
   */
  public static void detach(Element elem)
  {
    Element par = getParent(elem);
    if(par != null)
      par.removeChild(elem);
  }
  
  public static Document getDocument(Element elem)
  {
    return elem.getOwnerDocument();
  }
  
  public static String getText(Element elem)
  {
    String res = null;
    // Only the first child is read. If it is an element, its node value is null and the result is
    // "".
    Node txtChild = elem.getFirstChild();
    if(txtChild!=null) res = txtChild.getNodeValue();
    
    if(res==null)
      res = "";
    
    return res;
  }
  
  
  public static void setText(Element elem,String txt)
  {
    Text text = elem.getOwnerDocument().createTextNode(txt);
    for(Node child=elem.getFirstChild(); child!=null; )
    {
      // The next sibling is taken before removal, because a removed node no longer links to its
      // siblings.
      Node next = child.getNextSibling();
      if(child.getNodeType() == Node.TEXT_NODE)
        elem.removeChild(child);
      child = next;
    }
    // Only direct text children are removed, and the new text goes before any remaining element
    // children.
    elem.insertBefore(text, elem.getFirstChild());
  }
  
  public static Element clone(Element elem)
  {
    // A shallow cloneNode copies the tag and attributes but no children.
    Element res = (Element) elem.cloneNode(false);
    
    String text = getText(elem);
    // getText never returns null, so every copy gets exactly one text node, possibly empty. Text
    // after the first child and non-element children are not copied.
    if(text!=null)
      setText(res,text);
    
    List childToClone = getChildren(elem);
    for (int j = 0; j < childToClone.size(); j++)
    {
      Element clonedChild = clone((Element)childToClone.get(j));
      addContent(res,clonedChild);
    }
    
    return res;
  }
  
  public static String getName(Element elem)
  {
    // A name attribute keyed by SimpleXMLParser.TAG_XML_NAME takes precedence over the tag name.
    String name = getAttributeValue(elem,SimpleXMLParser.TAG_XML_NAME);
    if(name==null)
      name = elem.getNodeName();
    
    return name;
  }
}
