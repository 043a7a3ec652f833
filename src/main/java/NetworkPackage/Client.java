/*
 * Provides a thread-based client skeleton that keeps the connection settings, a busy flag, and the
 * last request and reply, and leaves the actual transport to subclasses. Construction can call
 * connect, which logs on and, when asked, starts the thread. The thread's run loop keeps calling
 * receiveFromServer until a reply equals STOP or an exception occurs, then calls closedown. The
 * send and copy methods refuse work while isReceavingNewMessage is set and record lastRequest;
 * their END companions raise the flag, and receiveFromServer lowers it once a reply is stored.
 * receiveMessageStringFromServer polls that flag so a caller can collect the reply read by the
 * listener thread.
 */
package NetworkPackage;

import java.io.IOException;
import java.net.InetAddress;



public class Client extends Thread {
	/**
	 * Counter behind the thread names; it is read and incremented only through nextClientNum.
	 */
	private static int clientNumber = 0;
	protected static boolean DEBUG = false;
	/**
	 * Marker string: ClientGeneric's reader joins UTF strings together until one equals this
	 * value.
	 */
	public static String MSG_END="FINEMESSAGGIO";
	private static String OS=System.getProperty ("os.name").toString();
	
	/**
	 * Synchronized so clients built at the same time on different threads get distinct numbers,
	 * e.g. the first two are GenericClient-0 and GenericClient-1.
	 */
	private static synchronized int nextClientNum() { 
		return clientNumber++; 
		}
	
	protected String clientLocalHostName = null;
	protected String serverRemoteHostName = null;
	protected int serverPort=0;
	protected String userName="";
	protected String userPasswd="";
	private boolean isRunning = true;
	protected String lastReceavedMessage="";
	/**
	 * Busy flag shared between the caller thread and the listener thread, hence volatile. It is
	 * true from the moment a request is sent or a reply starts arriving until the reply is stored.
	 */
	protected volatile boolean isReceavingNewMessage=false;
	protected String lastRequest="";
	/**
	 * Incremented only while DEBUG is on, so it stays zero otherwise; its value appears in
	 * printMessage output.
	 */
	protected int receivedMessages=0;
	
	public Client() throws Exception {
		super("GenericClient-"+nextClientNum());
		}
	public Client(String hostName, int hostPort,String userName,String password, boolean logon) throws Exception{
		super("GenericClient-"+nextClientNum());
		setConstructorData(hostName, hostPort, userName, password, logon,true);
	}
	public Client(String hostName, int hostPort,String userName,String password, boolean logon, boolean automaticStart) throws Exception{
		super("GenericClient-"+nextClientNum()+"-"+hostName);
		setConstructorData(hostName, hostPort, userName, password, logon,automaticStart);
	}
			
     /**
      * With automaticStart true this connects at once, dispatching to any subclass override of
      * connect; otherwise it only stores host and port so connect can be called later.
      */
     public void setConstructorData(String hostName, int hostPort,String userName,String password, boolean logon, boolean automaticStart) throws Exception{
    	
		clientLocalHostName=getLocalHostIP();
		
		this.userName=userName;
		this.userPasswd=password;
		if (automaticStart)
			connect(hostName, hostPort, userName, password, logon,automaticStart);
		else{
			serverRemoteHostName= hostName;
			serverPort=hostPort;
		}
     }
     
	/**
	 * Logon runs before the listener thread starts, so the login exchange does not compete with
	 * the run loop for the stream. A failed logon throws and the thread is never started; res
	 * stays true on every path that returns.
	 */
	public boolean connect(String hostName, int hostPort,String userName,String password, boolean logon,boolean automaticStartListening) throws Exception {
		serverRemoteHostName= hostName;
		serverPort=hostPort;
		clientLocalHostName=getLocalHostIP();
		
		this.userName=userName;
		this.userPasswd=password;
		boolean res=true;
		if (DEBUG)
			printMessage("CONNECTION Client");
		if (logon){
			if (DEBUG)
				printMessage("LOGON " + userName + " on "+hostName);
			if (!logon()) {
				printMessage("LOG ON....FAILED password or login wrong!");
				throw new Exception("security problem:Login failure");
			}
			else{
				printMessage("OK LOG ON\n");
				res=true;
			}
		}
		// Cleared so the first request after connecting is not refused as busy.
		isReceavingNewMessage=false;
		if (res && automaticStartListening)
			start();
		return res;
	}
	

	/**
	 * getAddress returns signed bytes, so each negative byte is shifted by 256, e.g. -64 becomes
	 * 192. Only the first four entries form the dotted result.
	 */
	public static String getLocalHostIP() throws Exception {
		String ipaddress="";
		byte[] num = new byte[4];
		num=InetAddress.getLocalHost().getAddress();
		int[] num1 = new int[num.length];
		// convert the signed bytes to 0..255
		for (int i=0;i<num.length; i++){
			if (num[i]<0)
				num1[i]=(int)(num[i]+256);
			else
				num1[i]=(int)num[i];
		}
		ipaddress=num1[0]+"."+num1[1]+"."+num1[2]+"."+num1[3];
		return ipaddress;
	}
	
	@SuppressWarnings("deprecation")
	public boolean logon() throws IOException {
		return true;
	}


	/**
	 * Metodo run che riceve il messaggio da parte del server e chiama l'
	 * opportuno analizzatore Testuale per fare lo splitting del messaggio
	 */
	public void run() {
		try {
			if (DEBUG)
				printMessage("RUN");
			isRunning = true;
			// The loop ends when a reply is exactly STOP, when closedown clears isRunning from
			// another thread, or when reading throws. The finally block then calls closedown in
			// every case.
			while (isRunning) {
				String parola = receiveFromServer();
				if (DEBUG)
					printMessage("READ:\n" + parola);
				if (parola.equals("STOP")) {
					isRunning = false;
				}

			}
		} catch (Exception ex) {
			printMessage(ex.toString());
			
		} finally{
			closedown();
		}
		if (DEBUG)
			printMessage("RUN Exiting...");
	}




	/**
	 * While the listener runs, this does not read itself: it sleeps in 200 ms steps until the
	 * listener clears the busy flag, then returns the stored reply. Without the listener it reads
	 * one reply directly. It has no time limit while the flag stays set.
	 */
	public String receiveMessageStringFromServer() throws Exception {
		if (DEBUG)
			printMessage("receaveMessageStringFromServer()...");
		if (!isConnected()){
			throw new IOException("The client is not connected");
		}
		else{
			if (isRunning){
				if (DEBUG && isReceavingNewMessage)
					printMessage("receaveMessageStringFromServer:WAITING");
				while (isReceavingNewMessage)
					sleep(200);
				if (DEBUG)
					printMessage("receaveMessageStringFromServer:OK");
					
			}
			else{
				receiveFromServer();
			}
		}
		return lastReceavedMessage;
	}

	/**
	 * Subclasses call this after storing a reply; it lowers the busy flag so the next request is
	 * accepted.
	 */
	protected String receiveFromServer() throws Exception {
		if (!isConnected())
			throw new IOException("The client is not connected");
		
		if (DEBUG)
			receivedMessages++;
		isReceavingNewMessage=false;
		return null;

	}


	/**
	 * Subclasses extend this to release their streams. It must run so the run loop stops and
	 * callers waiting in receiveMessageStringFromServer are released.
	 */
	public void closedown() {
		isRunning = false;
		isReceavingNewMessage=false;
	}

	/**
	 * @return the isConnected
	 */
	public boolean isConnected() {
		return true;
	}
	
	/**
	 * @param value: sent to the server connection
	 * 
	 */
	public void sendToServer(final String value) throws Exception{
		if (DEBUG)
			printMessage("sendToServer "+ value);
		if (!isConnected()){
			throw new Exception("The client is not connected");
		}
		if (isReceavingNewMessage()){
				throw new Exception("The client can't execute a task at this moment.");
		}
		else
			lastRequest=value;
	}
	
    /**
     * Raises the busy flag once the request has passed the checks in sendToServer; the reply
     * reader clears it again.
     */
    protected void sendToServerEND(String value) throws Exception{
		 isReceavingNewMessage=true;
	}
    
	/**
	 * Same check-and-record pattern as sendToServer; a subclass pairs it with copyFromEND.
	 */
	public void copyFrom(String remoteFileName, String localFileName) throws Exception {
		if (!isConnected())
			throw new IOException("The client is not connected");
		else{
			System.out.println("copyFrom-"+remoteFileName+"-"+localFileName);
			if (isReceavingNewMessage())
				throw new IOException(clientLocalHostName+" is overloaded can't execute a task at this moment.");
	    	lastRequest="copyFrom-"+remoteFileName+"-"+localFileName;
		}
	}
	
	protected void copyFromEND(String remoteFileName, String localFileName)  throws Exception{
		 isReceavingNewMessage=true;
	}
	/**
	 * @param fileName: the file to send
	 * @param remoteFileName: the file to receave
	 */
	public void copy(String fileName, String remoteFileName) throws Exception {
		if (!isConnected())
			throw new IOException("The client is not connected");
		else{
			System.out.println("copy-"+fileName+"-"+remoteFileName);
			if (isReceavingNewMessage())
				throw new IOException(clientLocalHostName+" is overloaded can't execute a task at this moment.");
			else
		    	lastRequest="copy-"+fileName+"-"+remoteFileName;
	    }
	}
	
    protected void copyEND(String fileName, String remoteFileName) throws Exception{
		 isReceavingNewMessage=true;
	}
	
	/**
	 * Prints only when Client.DEBUG is on; ClientGeneric's own DEBUG field does not turn this on.
	 */
	public  void printMessage(String msg){
		if (DEBUG)
			System.out.println("\tCLIENT ["+this.getName()+", isAlive="+this.isAlive()+" "+receivedMessages+"]:"+msg);
	}


	/**
	 * @return the isReceavingNewMessage
	 */
	private boolean isReceavingNewMessage() {
		return isReceavingNewMessage;
	}
	
	/**
	 * @return the isReceavingNewMessage
	 */
	public boolean isBusy() {
		return isReceavingNewMessage();
	}
	
	/**
	 * Only a null class name is accepted. The port string goes through Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException. The created client logs on and starts
	 * listening at once.
	 */
	public static Client getCliInstanceFactory(String externalClientJavaClass,String server,String port,String name, String password) throws Exception {
		Client client=null;
		if(externalClientJavaClass!=null)
			throw new Exception("The connection is not possible: externalClientJavaClass "+ externalClientJavaClass+" is not supported");
		else{
	           client=new ClientGeneric(server,Integer.parseInt(port),name,password,true,true);
			}
		return client;
	}
	
	public String getLastRequest() {
		return lastRequest;
	}
	
}
