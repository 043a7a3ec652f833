/*
 * Wraps a DOM Element as a tree node and reads its name and icon attributes and writes its status
 * attribute. An arbitrary companion object can be attached to the node. toString builds the node's
 * display text from these attributes.
 */
package CalviNix;

import ValneRio.SimpleXMLElement;

import java.util.List;

import org.w3c.dom.Element;

public class GuiTreeNodeXMLObject
{
	public static String XMLTAG_NAME = "name";
	public static String XMLTAG_STATUS = "status";
	public static String XMLTAG_ICON = "icon";

	private Element					xmlElem = null;

	private Object					objectElem = null;

	public GuiTreeNodeXMLObject()
	{
	}

	public GuiTreeNodeXMLObject(Element xmlElem)
	{
		this.xmlElem = xmlElem;
	}

	public List getChildren()
	{
		return SimpleXMLElement.getChildren(xmlElem);
	}

	public Element getElement()
	{
		return xmlElem;
	}

	public String getName()
	{
		return xmlElem.getAttribute(XMLTAG_NAME);
	}

	/**
	 * Returns null instead of the empty string that DOM getAttribute gives for a missing
	 * attribute.
	 */
	public String getIcon()
	{
		return xmlElem.hasAttribute(XMLTAG_ICON)?xmlElem.getAttribute(XMLTAG_ICON):null;
	}

	public void setStatus(String status)
	{
		setStatus(this.xmlElem, status);
	}

	static public void setStatus(Element e, String status)
	{
		e.setAttribute(XMLTAG_STATUS, status);
	}

	/**
	 * Shows "name status" when a name exists; without a status the name is followed by a fixed run
	 * of spaces. Without a name the node's tag name is shown, and the attached object is always
	 * appended.
	 */
	@Override
	public String toString()
	{
		String res = null;
		if (xmlElem != null)
		{
			if (xmlElem.hasAttribute("name"))
			{
				res = SimpleXMLElement.getAttributeValue(xmlElem, "name");
				if (xmlElem.hasAttribute("status"))
				{
					res += " " + SimpleXMLElement.getAttributeValue(xmlElem, "status");
				}
				else
				{
					res += "                                           ";
				}

			}
			else
				res = xmlElem.getNodeName();
		}
		return res + " objectElem " + objectElem;
	}

	public Object getObjectElem()
	{
		return objectElem;
	}

	public void setObjectElem(Object objectElem)
	{
		this.objectElem = objectElem;
	}

	public Element getXmlElem()
	{
		return xmlElem;
	}

	public void setXmlElem(Element xmlElem)
	{
		this.xmlElem = xmlElem;
	}

}
