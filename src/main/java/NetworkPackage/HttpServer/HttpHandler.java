package NetworkPackage.HttpServer;

import DorroVik.engine.CLIExecutor;

import NetworkPackage.HttpServer.services.HttpService;

import CyteTia.AutomaticTextParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Vector;

public class HttpHandler extends Thread {

  public static int handlerNumber = 0;
  private static synchronized int nextHandlerNum() {
    return handlerNumber++;
  }

  private static synchronized int preHandlerNum()
  {
    return handlerNumber--;
  }

  private static CLIExecutor cli = new CLIExecutor();

  public long startTime = 0;

  protected InputStream inputStream;
  protected OutputStream outputStream;
  protected DataOutputStream dataOutput;
  protected DataInputStream dataInput;
  protected InetAddress address;
  public HttpServer server;
  private String [] userData = null;

  public HttpHandler(HttpServer server, InputStream inputStream,
                           OutputStream outputStream, InetAddress address) {
    super("HandlerGeneric-" + nextHandlerNum());
    this.server = server;
    this.inputStream = inputStream;
    this.outputStream = outputStream;
    dataOutput = new DataOutputStream(outputStream);
    dataInput = new DataInputStream(inputStream);
    this.address = address;
  }//end funtion HttpHandler

  public void run()
  {
      startTime = System.currentTimeMillis();
      printMessage( "--------------------------------------------" );
      printMessage( this + " started." );
      try
      {
        if (accept())
        {
            execute();
        }
      } catch (IOException ex)
      {
        ex.printStackTrace();
        preHandlerNum();
      } finally
      {
        try
        {
          preHandlerNum();
          outputStream.close();
          printMessage("Chiusa Connessione con " + address.toString());
        } catch (IOException ex)
        {
          ex.printStackTrace();
        }
      }
      printMessage( this + " finished." );
      printMessage( "--------------------------------------------" );
  }//end function run

  protected boolean accept() throws IOException
  {
    boolean res = true;
    if( res )
    {
        userData = HttpServer.getUserData( address.getHostName() );
    }
    return res;
  }//end function accept

  protected void execute() throws IOException {

      String parola;
      boolean exit = false;
      printMessage( "Listening..." );
      String user = new String( "" );
      try
      {
          Vector httpRequest = new Vector();
          while (!exit)
          {
                  parola = (String) dataInput.readLine();

                  if (parola == null || parola.equals(""))
                  {
                    exit = true;
                  }
                  else
                  {
                      httpRequest.add( parola );
                  }
          }//end while
          //Now we have all the header, we can try to send the file or data
          exeHttpRequest( httpRequest );
      } catch (Exception ex)
      {
        printMessage( "Errore in handlerUtenti:" + ex );
        ex.printStackTrace();
      }
  }//end function execute

  public void exeHttpRequest( Vector httpRequest ) throws Exception
  {
    for( int i = 0; i < httpRequest.size(); i++ )
        System.out.println( (String) httpRequest.get(i) );

    ///First can be a POST or GET request, we handle it in two different methods
    if( httpRequest.size() > 0 )
    {
      String requestType = (String) httpRequest.get( 0 );
      if( requestType.startsWith( "GET" ) )
      {
          exeHttpGET( httpRequest );
      } else
      if( requestType.startsWith( "POST" ) )
      {
          exeHttpPOST( httpRequest );
      } else printMessage( "Can't process " + requestType );

    }
  }//end function exeHttpRequest

  public void exeHttpGET( Vector httpRequest )  throws Exception {

    //GET /test.html HTTP/1.0
    String strFileToSend = (String)httpRequest.get( 0 );

    //Search for parameter in the request very useful with <FORM> <INPUT> posted parms....
    String urlParmsValue = null;
    int indexStartData = strFileToSend.indexOf('?');
    if( indexStartData != -1 ){
        urlParmsValue = strFileToSend;
        urlParmsValue = urlParmsValue.substring( indexStartData + 1, urlParmsValue.lastIndexOf(' ') ); //Only the first line
        printMessage("URL-CONTENT=" + urlParmsValue);
    } else indexStartData =  strFileToSend.lastIndexOf(' ');

    //Filter for HTML reserved character like $ : and others we have to insert other rapresentation
    //(the parameters are filtered one by one, after they are split on &)
    strFileToSend = HttpServer.rootDir + File.separator + HtmlProcessor.filterDataContent( strFileToSend.substring( strFileToSend.indexOf(' ') + 2, indexStartData ) );
    printMessage( "FILTERED:" + strFileToSend );
    strFileToSend = strFileToSend.replace('\\','/');
    File fileToSend = new File( strFileToSend );

    //Files outside the root directory are never served
    String rootPath = new File( HttpServer.rootDir ).getCanonicalPath() + File.separator;
    if( !fileToSend.getCanonicalPath().startsWith( rootPath ) || !fileToSend.isFile() || !fileToSend.exists() ){
        fileToSend = new File( HttpServer.rootDir + File.separator + HttpServer.defaultPage );
    }

    byte [] bytes;
    boolean endWithWildCard = AutomaticTextParser.endWith( fileToSend.getName().toUpperCase(), ".!HTM" );
    if( endWithWildCard ) bytes = HtmlProcessor.processFileToSend( fileToSend, urlParmsValue, userData  );
    else{
        BufferedInputStream inputStreamfile = new BufferedInputStream( new FileInputStream(fileToSend) );
        try{
            bytes = new byte[ inputStreamfile.available() ];
            inputStreamfile.read( bytes );
        } finally {
            inputStreamfile.close();
        }
    }

    dataOutput.writeBytes( "HTTP/1.0 200 OK\r\n\r\n" );
    dataOutput.write( bytes );
    dataOutput.flush();
    dataOutput.close();
  }//end funciton exeHttpGET

  public void exeHttpPOST( Vector httpRequest )  throws Exception {

      //First extract the lenght of data POST line
      int len = -1;  //Bad Content Lenght don't know the lenght
      String javaClassService = null;
      String javaClassServiceParams = null;
      String [][] postData = null;
      for( int i = 0; i < httpRequest.size(); i++ )
      {
        //Extract the lenght from Content-Length: 12
        if( ( (String)httpRequest.get( i ) ).toUpperCase().startsWith( "CONTENT-LENGTH" ) )
        {
            String value = (String)httpRequest.get( i );
            len = Integer.parseInt( value.substring( value.indexOf(':') + 1 ).trim() );
            i = httpRequest.size();
        }
      }//end iteration over request  to extract content

      //Now with the content len we can read data POST
      if( len != -1 )
      {
          String content = readPostContent( len ); //Read byte from post data
          printMessage("CONTENT="+content);
          String [] contentStr = AutomaticTextParser.split( content, "&" );
          postData = new String[ contentStr.length ][2];
          for( int j = 0; j < contentStr.length; j++ )
          {
              contentStr[j] = HtmlProcessor.filterDataContent( contentStr[j] );
              int index = contentStr[j].indexOf('=');
              if( index == -1 ){
                  postData[j][0] = contentStr[j];
                  postData[j][1] = "";
              } else {
                  postData[j][0] = contentStr[j].substring( 0, index );
                  postData[j][1] = contentStr[j].substring( index + 1 );
              }

              if( postData[j][0].equals("javaClass") )
              {
                  //javaClass=service:params
                  javaClassService = postData[j][1].trim();
                  int indexServiceParms = javaClassService.indexOf(':');
                  if( indexServiceParms != -1 ){
                      javaClassServiceParams = javaClassService.substring( indexServiceParms + 1 );
                      javaClassService = javaClassService.substring( 0, indexServiceParms );
                  } else javaClassServiceParams = "";
              }
          }
       }

       //Run the requested service, then answer as for a GET
       if( javaClassService != null )
           exeJavaClassService( javaClassService, javaClassServiceParams, httpRequest, postData );

       exeHttpGET( httpRequest );

  }//end funciton exeHttpPOST

  //Read the len bytes of the POST data
  private String readPostContent( int len ) throws Exception {
      byte [] content = new byte[ len ];
      dataInput.readFully( content );
      return new String( content );
  }

  private void exeJavaClassService( String javaClass, String javaClassServiceParams,
                                     Vector httpRequest, String [][] postData ) throws Exception
  {
      HttpService service = HttpService.getClassFromFactory( javaClass );
      service.execute( javaClassServiceParams, httpRequest, postData );
  }//end funciton exeJavaClassService

  public void printMessage( String msg )
  {
      System.out.println("SERVER-H [" + ((System.currentTimeMillis() - startTime)/1000) + "s]:" +msg);
  }//end function printMessage

}
