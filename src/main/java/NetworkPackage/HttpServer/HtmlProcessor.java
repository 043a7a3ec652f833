/*
 * Expands template pages by running their START BUILD / END BUILD blocks, and reads rows from XML
 * data files for those blocks. processFileToSend splits and decodes the URL parameters, then
 * copies ordinary lines to the output and collects the lines between the markers. At END BUILD it
 * either repeats the block once per row from getXMLData with !0, !1… filled in, or emits it once
 * with user data filled in. The !udN and !upN placeholders take values from userData and the URL
 * parameters.
 */
package NetworkPackage.HttpServer;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HtmlProcessor {

  /**
   * Pairs of percent-encoded sequences and the character each decodes to. Only these four are
   * decoded, applied in this order.
   */
  private static String [][] filterHtmlTag =
    {
      {"%3A" ,":"},
      {"%3F" ,"?"},
      {"%26" ,"&"},
      {"%20" ," "}
    };

  public static String filterDataContent( String htmlValue )
  {
      // Each pair is passed to replaceString in turn, so "a%3Ab%20c" becomes "a:b c".
      String res = htmlValue;
      for( int i = 0; i < filterHtmlTag.length; i++ )
           res = AutomaticTextParser.replaceString( res, filterHtmlTag[i][0], filterHtmlTag[i][1]);
      return res;
  }

  private static String escapeHtml( String s )
  {
      if( s == null ) return null;
      // "&" is replaced first so the "&" of the entities added afterwards is not escaped again,
      // e.g. "<a>" becomes "&lt;a&gt;".
      return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" ).replace( "'", "&#39;" );
  }


  //this function processes a html file, expanding the START BUILD / END BUILD blocks
  public static byte [] processFileToSend( File fileToSend, String urlParmsValue, String [] userData  ) throws Exception {

    String [] httpPage = AutomaticTextParser.fillFromFile( fileToSend );
    String res = "";
    String blockString = null;
    String blockHeader = null;
    boolean startBlock = false;
    String [][] urlParms = null;
    if( urlParmsValue != null )
    {
        System.out.println( "urlParmsValue=" + urlParmsValue );
        // The query is split on "&" before decoding, so a "%26" inside a value becomes "&" without
        // starting a new parameter.
        String tempParmValue[] = AutomaticTextParser.split( urlParmsValue, "&" );
        urlParms = new String[tempParmValue.length][2];
        for( int i = 0; i < urlParms.length; i++ )
        {
            tempParmValue[i] = filterDataContent( tempParmValue[i] );
            System.out.println( "tempParmValue[i]=" +  tempParmValue[i] );
            int index = tempParmValue[i].indexOf('=');
            // A part without "=" becomes a name with an empty value, so "id=5&x" gives {id,5} and
            // {x,""}.
            urlParms[i][0] = index == -1 ? tempParmValue[i] : tempParmValue[i].substring( 0, index );
            urlParms[i][1] = index == -1 ? "" : tempParmValue[i].substring( index + 1 );
        }
    }

   for( int i = 0; i < httpPage.length; i++ )
   {
       if( httpPage[i].indexOf("<!-- START BUILD") != -1 )
       {
          startBlock = true;
          blockString = "";
          // The header is the text between the first ':' and the last space. For example, "<!--
          // START BUILD:XML:rows.xml:city=Rome:1 -->" gives "XML:rows.xml:city=Rome:1".
          blockHeader = httpPage[i].substring( httpPage[i].indexOf(':') + 1, httpPage[i].lastIndexOf(' ') );
          for( int k = 0; k < userData.length; k++ ) blockHeader = AutomaticTextParser.replaceString( blockHeader, "!ud" + k, userData[k] );
          if( urlParms != null )
          for( int k = 0; k < urlParms.length; k++ ) blockHeader = AutomaticTextParser.replaceString( blockHeader, "!up" + k, urlParms[k][1] );
       } else
       if( httpPage[i].indexOf("<!-- END BUILD") != -1 )
       {
           //Execute the block opened by <!-- START BUILD
           startBlock = false;
           // Positions are read as 0 kind, 1 data file, 2 filter and 3 order columns, and an empty
           // filter or order token is skipped by the checks below.
           String [] blockHeaderTokens = AutomaticTextParser.splitAlsoBlankToken( blockHeader, ":" );
           System.out.println( "blockHeader=" + blockHeader );

           if( blockHeaderTokens[0].equals("XML") )
           {
              //Extract the paramters for the XML FILE
              //filter
              String [][] xmlFilterParms = null;
              // "city=Rome,age=30" becomes {city,Rome} and {age,30}, and a list entry without "="
              // gets an empty value.
              if( ( blockHeaderTokens.length > 2 ) && !blockHeaderTokens[2].equals("") && blockHeaderTokens[2].indexOf('=') != -1  )
              {
                  System.out.println( "blockHeaderTokens[2]=" + blockHeaderTokens[2] );
                  String [] tempParmValue = AutomaticTextParser.split( blockHeaderTokens[2], "," );
                  xmlFilterParms = new String[tempParmValue.length][2];
                  for( int j = 0; j < xmlFilterParms.length; j++ )
                  {
                    System.out.println( "tempParmValue[j]=" +  tempParmValue[j] );
                    int index = tempParmValue[j].indexOf('=');
                    xmlFilterParms[j][0] = index == -1 ? tempParmValue[j] : tempParmValue[j].substring( 0, index );
                    xmlFilterParms[j][1] = index == -1 ? "" : tempParmValue[j].substring( index + 1 );
                  }
              }
              // The warning fires only when the whole filter token lacks "=". In that case
              // xmlFilterParms stays null and every row is kept.
              if( ( blockHeaderTokens.length > 2 ) && !blockHeaderTokens[2].equals("") && blockHeaderTokens[2].indexOf('=') == -1  )
                  System.out.println( "WARNING:" + blockHeaderTokens[2] + " is not a valid filter, it does not contain = ");
              //Order by
              int [] orderBy = null;
              if( ( blockHeaderTokens.length > 3 ) && !blockHeaderTokens[3].equals("") )
              {
                  System.out.println( "blockHeaderTokens[3]=" + blockHeaderTokens[3] );
                  String [] tempParmValue = AutomaticTextParser.split( blockHeaderTokens[3], "," );
                  orderBy = new int[ tempParmValue.length ];
                  for( int j = 0; j < tempParmValue.length; j++ )
                   {
                      System.out.println( "tempParmValue[j]=" +  tempParmValue[j] );
                      try{
                          // Any non-numeric entry nulls orderBy and ends the loop by setting j
                          // past the end, so "2,x" leaves rows in file order.
                          orderBy[j] = Integer.parseInt( tempParmValue[j] );
                      } catch ( Exception e ){
                          orderBy = null;
                          System.out.println( "WARNING:" + tempParmValue[j] + " is not a number for orderBy" );
                          j = tempParmValue.length;
                      }
                   }
              }

              // User and URL values are substituted once here, before the per-row copies. In this
              // block the URL values are HTML-escaped, unlike in the header.
              for( int k = 0; k < userData.length; k++ ) blockString = AutomaticTextParser.replaceString( blockString, "!ud" +k, userData[k] );
              if( urlParms != null )
              for( int k = 0; k < urlParms.length; k++ ) blockString = AutomaticTextParser.replaceString( blockString, "!up" +k, escapeHtml( urlParms[k][1] ) );

              // The data file name is resolved under HttpServer.dataDir.
              String [][] data = getXMLData( HttpServer.dataDir + File.separator + blockHeaderTokens[1], xmlFilterParms, orderBy );
              if( data != null )
              for( int j = 0; j < data.length; j++ )
              {
                  // A fresh copy is taken for each row so the !N placeholders stay in blockString
                  // for the next row.
                  String tempBlockString = blockString;
                  for( int k = 0; k < data[j].length; k++ ) tempBlockString = AutomaticTextParser.replaceString( tempBlockString, "!" + k, data[j][k] );
                  res += tempBlockString;
              }
          } else
          if( blockHeaderTokens[0].equals("INPUTDATA") )
          {
              // An INPUTDATA block is emitted once. A block whose kind is neither XML nor
              // INPUTDATA adds nothing to the output.
              String tempBlockString = blockString;
              for( int k = 0; k < userData.length; k++ ) tempBlockString = AutomaticTextParser.replaceString( tempBlockString, "!ud" +k, userData[k] );
              res += tempBlockString;
          }
       } else
       {
             // Lines inside an open block are held back until END BUILD, and lines outside one are
             // copied straight to the result.
             if( startBlock ) blockString += httpPage[i] + "\n";
             else res += httpPage[i] + "\n";
       }
   }
   // The bytes use the platform default charset.
   return res.getBytes();
  }

  //Reads the rows of an XML data file: each element under the root is a row and its child elements
  //are the columns !0, !1, ... A row is kept when every filter name=value equals the text of its
  //child element named name. The rows are sorted by the orderBy columns (numbers as numbers).
  public static String [][] getXMLData( String fileName, String [][] filter, final int [] orderBy ) throws Exception
  {
      Vector rows = new Vector();
      // The whole file is parsed into a DOM before any row is read.
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new File( fileName ) ).getDocumentElement();
      NodeList rowNodes = root.getChildNodes();
      for( int i = 0; i < rowNodes.getLength(); i++ )
      {
          // Text and whitespace nodes between row elements are skipped, so only element children
          // count as rows.
          if( rowNodes.item(i).getNodeType() != Node.ELEMENT_NODE ) continue;
          Vector names = new Vector();
          Vector values = new Vector();
          NodeList colNodes = rowNodes.item(i).getChildNodes();
          for( int j = 0; j < colNodes.getLength(); j++ )
              if( colNodes.item(j).getNodeType() == Node.ELEMENT_NODE )
              {
                  names.add( colNodes.item(j).getNodeName() );
                  // Column values are trimmed, so filter values must match the text without
                  // surrounding whitespace.
                  values.add( colNodes.item(j).getTextContent().trim() );
              }
          boolean found = true;
          if( filter != null )
          for( int k = 0; k < filter.length; k++ )
              if( names.indexOf( filter[k][0] ) == -1 || !values.get( names.indexOf( filter[k][0] ) ).equals( filter[k][1] ) ) found = false;
          // Rows may hold different column counts, so every orderBy index must be below each kept
          // row's length or the sort throws.
          if( found ) rows.add( (String []) values.toArray( new String[0] ) );
      }
      if( orderBy != null )
      Collections.sort( rows, new Comparator() {
          public int compare( Object o1, Object o2 ) {
              for( int k = 0; k < orderBy.length; k++ )
              {
                  String a = ((String []) o1)[ orderBy[k] ], b = ((String []) o2)[ orderBy[k] ];
                  // Two numeric strings compare as numbers, so "9" sorts before "10", while any
                  // other pair compares as text. Collections.sort is stable, so tied rows keep
                  // file order.
                  int res = ( a.matches("-?[0-9]+(\\.[0-9]+)?") && b.matches("-?[0-9]+(\\.[0-9]+)?") ) ? Double.compare( Double.parseDouble(a), Double.parseDouble(b) ) : a.compareTo(b);
                  if( res != 0 ) return res;
              }
              return 0;
          }
      });
      // No matching rows give an empty array, not null.
      return (String [][]) rows.toArray( new String[0][] );
  }//end method getXMLData

}
