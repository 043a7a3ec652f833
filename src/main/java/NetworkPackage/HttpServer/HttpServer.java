package NetworkPackage.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class HttpServer extends Thread {

  public static int PORTNUMBER = 80;

  public static String OS = System.getProperty("os.name");
  public static String configFile = null;
  public static String securityFile = null;
  public static String rootDir = null;
  public static String dataDir = null;
  public static String defaultPage = "index.!htm";
  public static int maxSupportedClients = 20;
  private static String [][] userAccounts = null; //first column is the host name allowed to connect

  private String workingDirectory = null;

  // Declaring the socket1 for waiting for connection...
  protected ServerSocket serverSocket;

  public HttpServer (int port, String workingDirectory) throws IOException {
    super("HttpServer");

    // Building the socket1
    this.serverSocket = new ServerSocket (port, 20);

    printMessage("OS " + OS );
    printMessage("Created on port " + port);
    printMessage("Server started on port : " + port );
    printMessage("InetAddress : " + InetAddress.getLocalHost() );
    printMessage("workingDirectory : " + workingDirectory );

    this.workingDirectory = workingDirectory;

    configFile = workingDirectory + "/config/config.xml";
    securityFile = workingDirectory + "/config/security.xml";

    rootDir = workingDirectory + "/http";
    dataDir = workingDirectory + "/data";

    //Fixed accounts and config: mainDir, indexFile, dataDir, maxSupportedClients
    String [][] configData = null;
    try {
        userAccounts = new String[1][3];
        userAccounts[0][0] = "*";
        userAccounts[0][1] = "*";
        userAccounts[0][2] = "*";

        configData = new String[1][4];
        configData[0][0] = ".";
        configData[0][1] = "main.html";
        configData[0][2] = "data";
        configData[0][3] = "5";
    } catch( Exception e ) {
        System.out.println( e.toString() );
        System.exit( 0 );
    }

    for( int j = 0; j < configData[0].length; j++ )
    {
        switch( j )
        {
            case 0:
               rootDir = workingDirectory + File.separator + configData[0][j];
            break;
            case 1:
               defaultPage = configData[0][j];
            break;
            case 2:
               dataDir = workingDirectory + File.separator + configData[0][j];
            break;
            case 3:
               maxSupportedClients = Integer.parseInt( configData[0][j] );
            break;
        }
    }

  }//end method

  public void run() {

    printMessage("Running...");
         //INFINITE LOOP FOR ACCEPTING CLIENTS
         while (true) {
    try {

           //CHECK IF CAN INSTANTIATE A NEW HANDLER
           if( HttpHandler.handlerNumber > maxSupportedClients )
            {
                 //The server is busy we will processs in second time this client,
                 //we simply have to wait and return at acceptFirstTime connection scope
                 try{
                         Thread.sleep( 1000 );
                 } catch( Exception ex ){ ex.printStackTrace(); }
            } else {
                   //Starting listening for a connection request (may cause blocking)
                   Socket socket1 = serverSocket.accept();
                   printMessage("SERVER UTENTI: Collegamento di " + socket1.getInetAddress().getHostName() + " ("+ socket1.getInetAddress().toString() + ")");

                   //CHECK if the user can got connection
                   if( checkUserAccount( socket1.getInetAddress().getHostName() ) ){

                   //Starting an handler for each client, so that several clients can
                   //be served
                   HttpHandler handler
                       = new HttpHandler(this,
                                            socket1.getInputStream(),
                                            socket1.getOutputStream(),
                                            socket1.getInetAddress());
                   handler.start();
                   } else socket1.close();
           }

       } catch (IOException ex) {
         ex.printStackTrace();
         if( serverSocket.isClosed() ) break;
       }
         }

  } //----------------- end run method ------------------------

  public void stopServer()
  {
  }

  public void printMessage( String msg )
  {
      System.out.println("SERVER:" + msg);
  }//end function printMessage


  public static boolean checkUserAccount( String user )
  {
      boolean found = false;
      for( int i = 0; i < userAccounts.length; i++ )
      {
         if( userAccounts[i][0].equals( user ) || userAccounts[i][0].equals( "*" ) ){
           found = true;
           break;
         }
      }
      return found;
  }//end funciton checkUserAccount

  public static String [] getUserData( String user )
  {
      String [] res = null;
      for( int i = 0; i < userAccounts.length; i++ )
      {
         if( userAccounts[i][0].equals( user ) || userAccounts[i][0].equals( "*" ) ){
            res = userAccounts[i];
            break;
         }
      }
      return res;
  }


  public static void main(String[] args)
  {
    try {
       if( args.length > 1 ) PORTNUMBER = Integer.parseInt( args[1] );
       HttpServer server = new HttpServer( PORTNUMBER, args[0] );
       server.start();

    } catch( Exception ex )
    {
       System.out.println("Can't start server on " + PORTNUMBER );
       System.out.println( ex );
    }
  }//end method

}//end class
