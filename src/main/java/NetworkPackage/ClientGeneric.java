/*
 * Implements the client over a socket or over a pair of given streams, exchanging messages as UTF
 * strings through DataInputStream and DataOutputStream. A request goes out as one UTF string after
 * the base class checks and raises the busy flag. The listener thread reads reply strings until
 * MSG_END; a reply that starts with the copy-from command triggers a file transfer into the local
 * file the caller asked for. copy sends its command and then streams the local file after it, and
 * a separate raw path reads whatever bytes are available, waiting briefly for late packets.
 * closedown closes the socket and drops every stream, which makes isConnected false.
 */
package NetworkPackage;

import DirectoryAnalyzerPackage.FileSystem;

import CyteTia.AutomaticTextParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Generic Socket Client utility
 * 
 *
 */
public class ClientGeneric extends Client{
	public static boolean DEBUG = false;;
	/**
	 * Milliseconds that receiveRawData waits for the first bytes before giving up.
	 */
	public static  int CONNECTION_SOURCE_TIMEOUT=5000;
	/**
	 * When false, receiveRawData returns after the first batch instead of checking for more.
	 */
	public static  boolean CONNECTION_WAIT_FOR_DELAYEDDATA=true;
	public static int NETWORK_PACKET_BUFFERSIZE_BYTE=1024;
	/**
	 * Total milliseconds spent watching for late packets, split into three sleeps (1000 gives
	 * three of 333 ms); zero turns the waiting off.
	 */
	public static int CONNECTION_MULTIPLEPACKETS_TIMEOUT=1000;
	/**
	 * The late-packet wait happens only once at least this many bytes have been gathered; smaller
	 * replies check available just once more.
	 */
	public static int CONNECTION_MULTIPLEPACKETS_ALERTTHERESHOD=512;
	protected Socket s;
	public String debugStrReceiveRawData="";
	protected InputStream i;
	protected OutputStream o;
	protected DataOutputStream dO;
	protected DataInputStream dI;
	/**
	 * Written by the caller thread in copyFrom and read by the listener thread, hence volatile. An
	 * incoming file is accepted only if it targets this path.
	 */
	private volatile String requestedCopyFromLocalFile;


	/**
	 * Create a client that is not connected
	 * @throws Exception
	 */
	public ClientGeneric() throws Exception{
	
	}
	
	public ClientGeneric(String hostName, int hostPort,String userName,String password, boolean logon) throws Exception{
		super(hostName, hostPort,userName,password, logon);
	}
	public ClientGeneric(String hostName, int hostPort,String userName,String password, boolean logon,boolean automaticStart) throws Exception{
		super(hostName, hostPort,userName,password, logon,automaticStart);
	}
	
	/**
	 * Uses existing streams without a socket; isConnected still reports true because dI is set.
	 */
	public ClientGeneric(InputStream in, OutputStream out) throws Exception{
		i = in;
		o = out;
		dO = new DataOutputStream(o);
		dI = new DataInputStream(i);
		if (DEBUG)
			printMessage("CONNECTION ClientGeneric");
	}
	@Override
	public boolean connect(String hostName, int hostPort,String userName,String password, boolean logon,boolean automaticStartListening) throws Exception {
		s = new Socket(hostName, hostPort);
		i = s.getInputStream();
		o = s.getOutputStream();
		dO = new DataOutputStream(o);
		dI = new DataInputStream(i);
		if (DEBUG)
			printMessage("CONNECTION ClientGeneric");
		return super.connect(hostName, hostPort,  userName, password, logon,automaticStartListening);
	}

	/**
	 * Sends the user name and then the password as UTF strings, then reads one boolean reply. Any
	 * IOException counts as a failed logon, which makes connect throw.
	 */
	public boolean logon() throws IOException{
		boolean res;
		try {
			dO.writeUTF(userName);
			dO.writeUTF(userPasswd);
			dO.flush();
			res= dI.readBoolean();
		} catch (IOException ex2) {
			printMessage(ex2.toString());
			res=false;
		}
		return res;
	}

	
	/**
	 * True with either a socket or a data input stream, so clients built from streams count as
	 * connected.
	 */
	public boolean isConnected(){
		return (s!=null || dI!=null);
	}
	@Override
	public void sendToServer(final String value) throws Exception{
		if (DEBUG)
			printMessage("sendToServer...");
		super.sendToServer(value);
		super.sendToServerEND(value);
			writeDataToServer(value);
	}
	
	
	/**
	 * @param data
	 * @throws IOException
	 */
	public  void sendRawData( String data) throws IOException {
		// Writes the string's bytes in the platform default charset straight to the stream,
		// without the length framing that writeDataToServer adds.
		o.write(data.getBytes());
		o.flush();	
	}
	
	/**
	 * @param data
	 * @throws IOException
	 */
	public  void sendRawData( byte[] data) throws IOException {
		o.write(data);
		o.flush();	
	}

	/**
	 * Send the data to the socket OutputStream
	 * @param data
	 * @param out
	 * @throws IOException
	 */
	public  void sendRawData( byte[] data, OutputStream out) throws IOException {
		out.write(data);
		out.flush();	
	}
	
	/**
	 * The destination is stored before the command is written, so the listener already knows which
	 * file to accept when the reply arrives. The command is the copy-from keyword, a space, the
	 * remote name, " TO ", and the local name.
	 */
	public void copyFrom(String remoteFileName, String localFileName) throws Exception {
		printMessage("copyFrom()");
		super.copyFrom(remoteFileName, localFileName);
		super.copyFromEND(remoteFileName,  localFileName);
		requestedCopyFromLocalFile = localFileName;
			writeDataToServer(ServerHandler.PROTOCOL_COPYFROM+" "+ remoteFileName+" TO "+localFileName);
	}
		 
	/**
	 * @param fileName: the file to send
	 * @param remoteFileName: the file to receave
	 */
	public void copy(String fileName, String remoteFileName) throws Exception {
		// The command string is written first and the file content follows on the same data
		// stream, so the server has to read them in that order.
		printMessage("copy()");
		super.copy(fileName, remoteFileName);
		super.copyEND(fileName, remoteFileName);
		writeDataToServer(ServerHandler.PROTOCOL_COPY+" "+ fileName+" TO "+remoteFileName);
		FileSystem.copyToNetworkFile(fileName, dO);
	}
	
	/**
	 * Blocks on readUTF until the first fragment arrives, then joins fragments until MSG_END; e.g.
	 * "AB", "C", MSG_END gives "ABC". The busy flag is set on the first fragment and cleared by
	 * the base method only after any file transfer finishes.
	 */
	protected String receiveFromServer() throws Exception {
		if (!isConnected())
			throw new IOException("The client is not connected");
		printMessage("ClientGeneric:receiveFromServer....");
		String result = "", word="";
		{
			word = dI.readUTF();
			isReceavingNewMessage=true;
			if (DEBUG)	
				printMessage(word+"\n");
			while (!word.equals(MSG_END)) {
				result+=word;
				word = dI.readUTF();
				if (DEBUG)
					printMessage(word+"\n");
			}
			if (DEBUG)
				printMessage("\nClientGeneric:Thread has receaved ("+receivedMessages+"):***************\n" + result+"\n***************");
			// A reply starting with the copy-from keyword is followed by raw file data on dI,
			// which has to be consumed here before the next readUTF. The rest of the reply is
			// split at " TO " and the second part is compared with the path stored by copyFrom; a
			// mismatch throws, which ends the run loop.
			if(result.length()>=ServerHandler.PROTOCOL_COPYFROM.length() && 
			   result.substring(0, ServerHandler.PROTOCOL_COPYFROM.length()).equals(ServerHandler.PROTOCOL_COPYFROM)){
				String [] cmdArgs=AutomaticTextParser.splitAlsoBlankToken(result.substring(ServerHandler.PROTOCOL_COPYFROM.length()),  " TO ");
				if (!cmdArgs[1].equals(requestedCopyFromLocalFile))
					throw new IOException("Unexpected copy destination: "+cmdArgs[1]);
				FileSystem.copyFileFromNetwork(cmdArgs[1],dI);
			}
			lastReceavedMessage = result;
			super.receiveFromServer();
		}
		return result;
	}


	/**
	 * Converts seconds to milliseconds for the first wait, e.g. 3 becomes 3000 ms; receiveRawData
	 * then waits again, up to CONNECTION_SOURCE_TIMEOUT, before reading. It returns null when
	 * nothing arrives, leaving the busy flag and the last reply untouched.
	 */
	protected String receiveRawData(int timeOutSeconds) throws Exception {
		String result = null;
		if (!isConnected())
			throw new IOException("The client is not connected");
		else{
			waitForDataIncoming(timeOutSeconds);
			byte[] resByte = receiveRawData();
			if (resByte!=null){
				result = new String(resByte);
				isReceavingNewMessage=true;	
				if (DEBUG)
					printMessage(result+"\n");
				lastReceavedMessage = result;
				super.receiveFromServer();
			}
		}
		return result;
	}
	
	
	/**
	 * Receive the available binary data (bytes) from the socket input stream
	 * @return the bytes readed
	 * @throws IOException
	 */
	protected byte[] receiveRawData() throws IOException {
		return receiveRawData(i, null);
	}
	

	/**
	 * @param inputToRead
	 * @return the bytes readed 
	 * @throws IOException
	 */
	public byte[] receiveRawData(InputStream inputToRead) throws IOException {
		return receiveRawData(inputToRead, null);
	}

	/**
	 * @param inputToRead
	 * @param out
	 * @return the bytes readed, or null if no data arrived
	 * @throws IOException
	 */
	public byte[] receiveRawData(InputStream inputToRead, OutputStream out) throws IOException {
		// Reads exactly the count reported by available, using full buffers while at least a
		// buffer's worth remains and a right-sized array for the tail. For example, 1500 bytes
		// with a 1024 buffer gives one read of up to 1024 and then one for the rest. Each chunk is
		// also copied to out when given, and a negative read ends the current batch.
		long time=System.currentTimeMillis();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[NETWORK_PACKET_BUFFERSIZE_BYTE];
		debugStrReceiveRawData="";
		//read bytes and process them (write on file...)
		int bytesToRead=waitForDataIncoming(CONNECTION_SOURCE_TIMEOUT,inputToRead);
		if (bytesToRead>0){
			while(bytesToRead>0){				
				int remainBytes=bytesToRead;
				while (remainBytes > 0) {
					if (remainBytes >= NETWORK_PACKET_BUFFERSIZE_BYTE) {
						int readBytes = inputToRead.read(buf);
						if (readBytes < 0)
							break;
						bos.write(buf, 0, readBytes);
						remainBytes -= readBytes;
						if (out!=null)
							out.write(buf, 0, readBytes);
					} else if (remainBytes > 0) {
						byte[] lastBufferBytes = new byte[remainBytes];
						int readBytes = inputToRead.read(lastBufferBytes);
						if (readBytes < 0)
							break;
						bos.write(lastBufferBytes, 0, readBytes);
						remainBytes -= readBytes;
						if (out!=null)
							out.write(lastBufferBytes, 0, readBytes);
					}
				}
				
				if (out!=null)
					out.flush();
				if (DEBUG)
					System.out.println("receiveRawData packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time));
				debugStrReceiveRawData="receiveRawData packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time);
				// With delayed-data waiting off, the first batch is returned without checking for
				// more.
				if (!CONNECTION_WAIT_FOR_DELAYEDDATA)
					return bos.toByteArray();
				//new packet creation waiting
				if (CONNECTION_MULTIPLEPACKETS_TIMEOUT==0)
					bytesToRead=inputToRead.available();
				else if (bos.size()>=CONNECTION_MULTIPLEPACKETS_ALERTTHERESHOD){
					// Polls available up to three times, sleeping a third of the timeout after
					// each empty check; setting the loop variable to 100 leaves the loop as soon
					// as bytes appear. The outer loop repeats while bytes remain, so data keeps
					// being added until a whole check window passes empty.
					long deltaWait=CONNECTION_MULTIPLEPACKETS_TIMEOUT/3;
					for (long i=1; i<=3;i++){
						bytesToRead=inputToRead.available();
						if (bytesToRead<=0){
							try {
								if (DEBUG)
									System.out.println("receiveRawData waiting delayed data, packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time));
								debugStrReceiveRawData+= "\n"+i+"---ReceiveRawData waiting delayed data, packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time);
								Thread.sleep(deltaWait);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						else
							i=100;
					}
				}
				else
					bytesToRead=inputToRead.available();
				if (bytesToRead>0){
					if (DEBUG)
						System.out.println("receiveRawData delayed data found! Still "+bytesToRead+" bytes to read. Time is "+(System.currentTimeMillis()-time));
					debugStrReceiveRawData+= "\n"+i+"---!#! ReceiveRawData delayed data found! Still "+bytesToRead+" bytes to read. Time is "+(System.currentTimeMillis()-time);
				}
				//new packet creation waiting -end
			}
			if (DEBUG)
				System.out.println("receiveRawData exiting packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time));
			debugStrReceiveRawData+= "\nReceiveRawData exiting packed "+bos.size()+" bytes in "+(System.currentTimeMillis()-time);
			return bos.toByteArray();
		}
		else{
			// When no bytes appear within the timeout, this returns null rather than an empty
			// array, and the message prints whether or not DEBUG is on.
			System.out.println("****************\n"+
								"receiveRawData:has been called but ZERO bytes are available!!!"+"\n*"
								+ "***************");
			debugStrReceiveRawData="ReceiveRawData:has been called but ZERO bytes are available!!!";
			return null;
		}
		
	}

	
	private int waitForDataIncoming(int maxSecondsToWait) throws IOException{
		return waitForDataIncoming(maxSecondsToWait*1000, i);
	}
	
	/**
	 * Polls available every 10 ms, taking 10 off the budget each time, so 5000 ms gives at most
	 * 500 polls. It returns the last available count, which is zero or less on timeout.
	 */
	private int waitForDataIncoming(int maxMilliSecondsToWait, InputStream input) throws IOException{
		int res=0;
		res = input.available();
		while ((res<=0)&&(maxMilliSecondsToWait>0)){
			  try {
				  maxMilliSecondsToWait-=10;
				sleep(10);
			} catch (InterruptedException e) {
			}
			res=input.available();
		}
		return res;
	}
	
	private void writeDataToServer(String data) throws IOException{
			// writeUTF prefixes the string with its two-byte length, so one call frames one
			// message that the other side can read back with readUTF.
			dO.writeUTF(data);
			dO.flush();
	}
	
	
	@Override
	public void closedown() {
		// Closes the socket, then nulls every stream so isConnected turns false and later sends
		// throw. super.closedown then stops the run loop and clears the busy flag.
		printMessage("closedown()");
		if(s!=null){
		try {
				s.close();
			} catch (IOException e) {
				printMessage("Errore in closedown()");
			}
		}
		s=null;
		i = null;
		o = null;
		dI = null;
		dO = null;
		super.closedown();
	}
	
	
	
    public static void main(String[] args) {
    	// Missing arguments keep the defaults in order: host, port, then the third and fourth
    	// values, passed as user name and password. Any failure, including a port that is not a
    	// number, prints one line.
    	try {
			// optional arguments: host port user password
			String[] param={"client-host.example", ""+ServerGeneric.PORTNUMBER, "pwd", "client"+ServerGeneric.PORTNUMBER};
			System.arraycopy(args, 0, param, 0, Math.min(args.length, param.length));
			new ClientGeneric(param[0], Integer.parseInt(param[1]), param[2], param[3], true);
		} catch (Exception e) {
			System.out.println("Can't start client for "+ServerGeneric.PORTNUMBER);
		}
    }

}
