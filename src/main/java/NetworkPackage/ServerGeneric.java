/*
 * Runs a socket server thread that reads its settings from config.ini and starts one handler
 * thread for each accepted connection whose host passes an account check. main creates the config
 * file if it is missing, loads it, copies timeouts and flags into static fields of
 * ServerHandlerSniffer, ClientGeneric and ServerHandler, and then builds and starts the server.
 * The constructor binds the listening socket and loads the account table through refresh. run
 * accepts connections, pauses while too many handlers are alive, and picks the handler class from
 * handlerClassType. The config object and the account table are static and shared by every
 * instance.
 */
package NetworkPackage;

import PelveTec.SimpleThread;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;

import java.io.IOException;

/**
 * ServerGeneric
 * 
 * socket-oriented server
 */
public class ServerGeneric extends SimpleThread {

	public static String 		VERSION="2.5";
	/**
	 * Used only as the initial value of port in main, so it appears in the error message when
	 * startup fails before the configured port is read.
	 */
	public static int     	    PORTNUMBER=9000;
	/**
	 * run pauses accepting only while ServerHandler.handlerNumber is above this value, so a
	 * connection is still accepted when exactly this many handlers are alive.
	 */
	public static int    	    MAXCONNECTIONS=15;
	public static String        OS=System.getProperty("os.name").toString();
	/**
	 * Set from config in main; an empty value turns request and response tracing off.
	 */
	public static String 		traceProtocolFileName = null;

	// for userAccounts check              				  // |IP|USER|PWD|
	private static String[][] userAccounts=(String[][])null;

	// parameter from config file
	protected static IniConfigFileParser config=new IniConfigFileParser("config.ini",getConfigParameters());
	// from config file
	public String	workingDirectory=null;
	private String  handlerClassType=null;
	private String  addressToRedirect=null;
	private int		portToRedirect=0;
	private String  emulatorFileName=null;
	

	protected java.net.ServerSocket s;

	/**
	 * 
	 * ServerGeneric.
	 * 
	 * @param port 	port number for socket-oriented service
	 * @throws IOException 
	 */
	public ServerGeneric(int port, 
			String workingDirectory, 	
			String handlerClassType,		
			String addressToRedirect,		
			int portToRedirect,			
			String emulatorFileName) throws IOException {
		super("ServerGeneric");
		// Pause in milliseconds between accepted connections in run.
		systemTick=100;
		// The second argument is the backlog, so up to 20 pending connections can queue while the
		// loop is sleeping or throttled.
		s = new java.net.ServerSocket(port, 20);		

		// from config file
		this.workingDirectory=workingDirectory;	
		this.handlerClassType=handlerClassType;		
		this.addressToRedirect=addressToRedirect;		
		this.portToRedirect= portToRedirect;		
		this.emulatorFileName= emulatorFileName;		

		printMessage("Version "+VERSION);
		printMessage("OS "+OS);
		printMessage("Server started on port : " + port);	
		printMessage("InetAddress : " +java.net.InetAddress.getLocalHost());
		printMessage("Max Connections : "+MAXCONNECTIONS);
		printMessage("workingDirectory "+workingDirectory);
		if (addressToRedirect!=null) {
			printMessage("addressToRedirect "+addressToRedirect);
			printMessage("portToRedirect "+portToRedirect);			
		}
		if (emulatorFileName!=null) {
			printMessage("emulatorFileName "+emulatorFileName);			
		}
		if (ServerHandler.DEBUG_LOCAL)
			printMessage("debugmode active");
		
		// The table is reloaded from config before the host column is upper-cased, so the static
		// table is rebuilt each time a server is constructed.
		refresh();
		for (int i=0;i<userAccounts.length;i++){
			userAccounts[i][0]=userAccounts[i][0].toUpperCase();
		}
	}

	public void run() {
		firstMethodAfterStart();
		java.net.Socket socket;
		ServerHandler handler=null;
		try {
			while (running){ 
				// Polls every 500 ms until some handlers finish and the count drops.
				while (ServerHandler.handlerNumber>MAXCONNECTIONS ) {
					try {
						sleep(500);
					}
					catch(Exception ex2){
						ex2.printStackTrace();
					}
				}
				// Blocks until a client connects.
				socket = s.accept();
				printMessage(socket.getInetAddress().toString());
				String remoteUserHostName=socket.getInetAddress().getHostName();
				// The user and password passed are empty, so a row matches only when those two
				// fields are empty or "*"; the default row "*,*,*" admits every host.
				if (checkUserAccount(remoteUserHostName,"","")){
					// Only the exact name ServerHandlerSniffer gets the sniffer together with the
					// redirect and emulator settings; any other value, or null, uses the plain
					// ServerHandler.
					if (handlerClassType!=null && handlerClassType.equals("ServerHandlerSniffer"))
						handler=new ServerHandlerSniffer(this, socket.getInputStream(), socket.getOutputStream(),socket.getInetAddress(),addressToRedirect,portToRedirect,emulatorFileName);
					else
						handler=new ServerHandler(this, socket.getInputStream(), socket.getOutputStream(),socket.getInetAddress());
					handler.play();
				}
				else {
					printMessage("WARNING CONNECTION REFUSED "+remoteUserHostName);
					try {
						socket.close();
					}
					catch(IOException exClose){
						exClose.printStackTrace();
					}
				}
				// timeRunning is updated once per accepted connection, not continuously.
				sleep(systemTick);
				timeRunning=System.currentTimeMillis()-timeStart;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		lastMethodBeforeDeath();
	}
	/**
	 * The trace is saved only when tracing is on, and before the JVM exits.
	 */
	public void stopAndExit(){
		super.stopAndExit();
		if (ServerHandlerSniffer.TRACE_REQUEST_RESPONSE){
			ServerHandlerSniffer.saveProtocolToFile(ServerGeneric.traceProtocolFileName);
		}
		System.exit(0);	
	}

	public void printMessage(String msg)
	{
		System.out.println("SERVER:"+msg);
	}


	// Utilities methods

	public static void refresh(){
		// for userAccounts check              				  // |IP|USER|PWD|
		// from config key userAccounts: IP,USER,PWD rows separated by ; (wildcard: * (asterisco)).
		userAccounts=AutomaticTextParser.split2DAlsoBlankToken(config.get("userAccounts"), ";", ",");
	}

	/**
	 * Rows are checked in order and the first row whose three fields each match or are "*" admits
	 * the connection; if no row matches, false is returned.
	 */
	public boolean checkUserAccount(String host, String user, String pwd){
		String s;
		boolean allowed=true;
		s=host.toUpperCase();
		for (int i=0;i<userAccounts.length;i++){
			if (
					(userAccounts[i][0].equals(s) 
							|| userAccounts[i][0].equals("*"))
							&&
							(userAccounts[i][1].equals(user) 
									|| userAccounts[i][1].equals("*"))
									&&
									(userAccounts[i][2].equals(pwd)
											|| userAccounts[i][2].equals("*"))
					){
				return allowed;
			}
		}
		allowed=false;
		return allowed;
	}
	
	/**
	 * Defaults written into a new config file; the default port here is 8083, unlike PORTNUMBER.
	 */
	public static String[][] getConfigParameters() {
		String[][] IniConfigFileParserDefaults={
				{"workingDir",			"."},
				{"port",				"8083"},
				{"handlerClassType",	"ServerHandlerSniffer"},
				{"addressToRedirect",	""},
				{"portToRedirect",		"8080"},
				{"traceProtocolFileName",		"PROTOCOL.txt"},
				{"emulatorProtocolFile",		""},
				{"singleRequestNoDataTimeout",	"5000"},
				{"singleRequestDataDelayTimeout",	"100"},
				{"netCallWaitForDataIncomingTimeout",	"5000"},
				{"netCallMultipacketTimeout",	"1000"},
				{"netCallPacketSizeByte",	"1024"},
				{"debug",				"false"},
				{"userAccounts",		"*,*,*"}
		};
		return IniConfigFileParserDefaults;
	}	

	public static void main(String argv[]) {
		// PARAMETERS
		String workingDirectory;
		int port=PORTNUMBER;
		String handlerClassType=null;		
		String addressToRedirect=null;		
		int portToRedirect=0;
		String emulatorFileName=null;


		try {
			// create config file if not exist
			config.createFileIfNotExist();
			// load the configuration
			config.load();

			workingDirectory=config.get("workingDir");
			// A non-numeric value throws NumberFormatException, which falls into the catch below,
			// so the server is not started.
			port=Integer.valueOf(config.get("port")).intValue();
			handlerClassType=config.get("handlerClassType");
			addressToRedirect=config.get("addressToRedirect");
			portToRedirect=Integer.valueOf(config.get("portToRedirect")).intValue();
			traceProtocolFileName=config.get("traceProtocolFileName").trim();
			emulatorFileName=config.get("emulatorProtocolFile");

			// handle ServerHandlerSniffer parameters
			ServerHandlerSniffer.CONNECTION_NODATAREADDEN_TIMEOUT=Integer.valueOf(config.get("singleRequestNoDataTimeout")).intValue();
			ServerHandlerSniffer.SLEEP_DATADELAY_SENTINBLOCK_TIMEOUT=Integer.valueOf(config.get("singleRequestDataDelayTimeout")).intValue();
			// handle ClientGeneric parameter
			ClientGeneric.CONNECTION_SOURCE_TIMEOUT=Integer.valueOf(config.get("netCallWaitForDataIncomingTimeout")).intValue();
			ClientGeneric.CONNECTION_MULTIPLEPACKETS_TIMEOUT=Integer.valueOf(config.get("netCallMultipacketTimeout")).intValue();
			ClientGeneric.NETWORK_PACKET_BUFFERSIZE_BYTE=Integer.valueOf(config.get("netCallPacketSizeByte")).intValue();
			// handle DEBUG_LOCAL parameter
			ServerHandler.DEBUG_LOCAL = Boolean.valueOf(config.get("debug")).booleanValue();
			// handle traces
			if (traceProtocolFileName.equals(""))
				ServerHandlerSniffer.TRACE_REQUEST_RESPONSE=false;
			else
				ServerHandlerSniffer.TRACE_REQUEST_RESPONSE=true;
			// set thread list activation
			SimpleThread.THREAD_LIST_ACTIVE=true;
			
			ServerGeneric server=new ServerGeneric(port, workingDirectory, handlerClassType, addressToRedirect, portToRedirect, emulatorFileName);
			//start
			server.play();
		} catch(Exception ex){
			// port still holds PORTNUMBER if the failure happened before the configured port was
			// parsed.
			System.out.println("Can't start server on "+port+"\n"+ex);   
			ex.printStackTrace();
		}
	}

}
