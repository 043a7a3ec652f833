package ValneRio;

/**
 * Table of text replacements: every entry is a possible match.
 */
public class SimpleXMLcharMapping {
	
	/**the final collection, map of token indexes->first element of fake token, second element of real token value*/
	public static String [][] map = new String[][]{
	};

}
