package ValneRio;

import org.w3c.dom.Attr;

public class SimpleXMLAttribute
{
  /**
   * A copy of the attribute, owned by the same document and attached to no element.
   */
  public static Attr clone(Attr attr)
  {
    return (Attr) attr.cloneNode(true);
  }
}
