package NetworkPackage;

import PelveTec.SimpleThread;

import DorroVik.engine.CLIExecutor;

import DirectoryAnalyzerPackage.DirectoryAnalyzer;
import DirectoryAnalyzerPackage.FileSystem;

import CyteTia.AutomaticTextParser;
import CyteTia.SQLParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Vector;

/**
 * ServerHandler
 * 
 * serves one connection of ServerGeneric, the server side of ClientGeneric:
 * logon (user and password, answered by a boolean), then one request a writeUTF:
 * <text> (an OS command), SQL <query>, CUSTOMIZE <file> param=<p> value=<v>,
 * COPY <local> TO <remote> (the file follows), COPYFROM <remote> TO <local>.
 * Each reply is a list of writeUTF chunks closed by Client.MSG_END; the reply to COPYFROM
 * is "COPYFROM <remote> TO <local>", MSG_END, then the file.
 * Relative paths are taken from the server working directory.
 */
public class ServerHandler extends SimpleThread {

	public static String	PROTOCOL_COPY="COPY";
	public static String	PROTOCOL_COPYFROM="COPYFROM";
	// live handlers
	public static int		handlerNumber=0;
	public static boolean	DEBUG_LOCAL=false;
	// a writeUTF string holds at most 65535 bytes, and a char takes at most 3 of them
	private static int		MSG_CHUNK_SIZE=20000;
	private static CLIExecutor cli=new CLIExecutor();

	protected ServerGeneric		server;
	protected InputStream		in;
	protected OutputStream		out;
	protected DataInputStream	dI;
	protected DataOutputStream	dO;
	protected InetAddress		address;

	private static synchronized void changeHandlerNumber(int delta) {
		handlerNumber+=delta;
	}

	public ServerHandler(ServerGeneric server, InputStream in, OutputStream out, InetAddress address) {
		super("ServerHandler-"+address.getHostAddress());
		this.server=server;
		this.in=in;
		this.out=out;
		this.address=address;
		dI=new DataInputStream(in);
		dO=new DataOutputStream(out);
		changeHandlerNumber(1);
	}

	public void run() {
		firstMethodAfterStart();
		try {
			if (logon()) {
				while (running) {
					String request=dI.readUTF();
					if (DEBUG_LOCAL == true)
						printMessage("REQUEST "+request);
					executeRequest(request);
				}
			}
		}
		catch(IOException ex) {
			// the client has closed the connection
			if (DEBUG_LOCAL == true)
				printMessage(ex.toString());
		}
		finally {
			closeConnection();
		}
		lastMethodBeforeDeath();
	}//end method run

	protected boolean logon() throws IOException {
		String user=dI.readUTF();
		String pwd=dI.readUTF();
		boolean res=server.checkUserAccount(address.getHostName(), user, pwd);
		printMessage("LOGON "+user+" from "+address.getHostName()+(res ? " accepted" : " refused"));
		dO.writeBoolean(res);
		dO.flush();
		return res;
	}//end method logon

	protected void executeRequest(String request) throws IOException {
		String reply;
		try {
			reply=getReply(request);
		}
		catch(Exception ex) {
			reply="ERROR: "+ex.toString();
			// a failed file transfer leaves the stream out of step: the connection ends
			if (request.startsWith(PROTOCOL_COPY))
				running=false;
		}
		if (reply!=null)
			sendReply(reply);
	}//end method executeRequest

	// returns the reply to send, or null when it has been sent already
	protected String getReply(String request) throws Exception {
		String res="";
		if (request.startsWith(PROTOCOL_COPYFROM+" ")) {
			String[] cmdArgs=AutomaticTextParser.splitAlsoBlankToken(request.substring(PROTOCOL_COPYFROM.length()+1), " TO ");
			File file=getFile(cmdArgs[0]);
			if (!file.isFile())
				return "ERROR: "+cmdArgs[0]+" is not a file";
			sendReply(PROTOCOL_COPYFROM+" "+cmdArgs[0]+" TO "+cmdArgs[1]);
			FileSystem.copyToNetworkFile(file.getPath(), dO);
			res=null;
		}
		else if (request.startsWith(PROTOCOL_COPY+" ")) {
			String[] cmdArgs=AutomaticTextParser.splitAlsoBlankToken(request.substring(PROTOCOL_COPY.length()+1), " TO ");
			File file=getFile(cmdArgs[1]);
			if (file.getParentFile()!=null)
				file.getParentFile().mkdirs();
			FileSystem.copyFileFromNetwork(file.getPath(), dI);
			res="Copied "+cmdArgs[1]+" ("+file.length()+" bytes)";
		}
		else if (request.startsWith("SQL ")) {
			Vector rows=new SQLParserAdvanced().execQuery(request.substring("SQL ".length()));
			for (int i=0; rows!=null && i<rows.size(); i++) {
				String[] fields=(String[])rows.get(i);
				for (int j=0; j<fields.length; j++)
					res+=(j>0 ? SQLParser.OUTPUT_DELIMITER : "")+fields[j];
				res+="\n";
			}
		}
		else if (request.startsWith("CUSTOMIZE ")) {
			// CUSTOMIZE <file> param=<parameter> value=<value>
			String arg=request.substring("CUSTOMIZE ".length()).trim();
			String fileName=arg.substring(0, arg.indexOf(" param="));
			String parameter=arg.substring(arg.indexOf(" param=")+" param=".length(), arg.indexOf(" value="));
			String value=arg.substring(arg.indexOf(" value=")+" value=".length());
			AutomaticTextParser.customizeFile(parameter, value, getFile(fileName).getPath());
			res="Customized "+fileName+": "+parameter+"="+value;
		}
		else
			res=cli.exec(request);
		return res;
	}//end method getReply

	protected void sendReply(String msg) throws IOException {
		for (int i=0; i<msg.length(); i+=MSG_CHUNK_SIZE)
			dO.writeUTF(msg.substring(i, Math.min(msg.length(), i+MSG_CHUNK_SIZE)));
		dO.writeUTF(Client.MSG_END);
		dO.flush();
	}//end method sendReply

	// a relative path is taken from the server working directory
	protected File getFile(String fileName) {
		File res=new File(DirectoryAnalyzer.uniformPath(fileName.trim()));
		if (!res.isAbsolute())
			res=new File(server.workingDirectory, res.getPath());
		return res;
	}//end method getFile

	protected void closeConnection() {
		try {
			in.close();
			out.close();
		}
		catch(IOException ex) {
			printMessage(ex.toString());
		}
		changeHandlerNumber(-1);
		printMessage("closed connection with "+address.getHostName());
	}//end method closeConnection

	public void printMessage(String msg) {
		server.printMessage(getName()+":"+msg);
	}

}
