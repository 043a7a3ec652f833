package ValneRio;

/**
 * Failure while reading an XML document.
 */
public class JDOMException extends RuntimeException
{
  public JDOMException(String message)
  {
    super(message);
  }
}
