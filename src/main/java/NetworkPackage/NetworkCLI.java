/*
 * Provides a command-line front end that turns typed commands into actions on a single Client
 * connection to a server. execute first runs CLIEngine's own processing, then dispatches on the
 * command name to one of the exe methods. For sql, send, copy, copyfrom and customize it can
 * append the server's reply to the result. The client field is null until a connect succeeds, and
 * it is reset to null whenever an IOException escapes a network call. lastConnParameters lets a
 * bare connect reopen the last session. getNewNetworkCli builds the alias and help tables, and
 * main either runs one command from args[0] or enters the interactive loop.
 */
package NetworkPackage;

import DorroVik.engine.CLICommand;
import DorroVik.engine.CLIEngine;

import DirectoryAnalyzerPackage.FileSystem;

import CyteTia.AutomaticTextParser;

import java.io.IOException;
import java.util.Hashtable;

public class NetworkCLI extends CLIEngine {

	/**
	 * Keys read from the connect argument; exeConnect cuts each value up to the start of the next
	 * key, so they must appear in the order javaClass, server, port, loginName, loginPassword.
	 */
	public static String CLI_PARAM_SERVER="server";
	public static String CLI_PARAM_PORT="port";
	public static String CLI_PARAM_LOGINNAME="loginName";
	public static String CLI_PARAM_LOGINPASSWORD="loginPassword";
	public static String CLI_PARAM_JAVACLASS="javaClass";
	// cliInstance
	private Client client=null;
	/**
	 * Default used by the one-argument execute to decide whether to block for and append the
	 * server's reply.
	 */
	private boolean receaveMessage = true;
	/**
	 * Copied from the client after each execute while a client exists; stays as it was when there
	 * is no client.
	 */
	private String lastRequest="";
	// parameters of the last connect, used by connect alone
	private String lastConnParameters=null;

	/***************************COSTRUTTORI****************************/

	// il costruttore
	public NetworkCLI(Hashtable commandFilter,
			Hashtable argFilter,
			String[][] validCommandUsages,
			String[][] commandHelp,
			boolean sortCommandHelp, boolean receaveMessage) {
		// CLIEngine receives the alias map, argument map, usage table and help table;
		// sortCommandHelp is passed through unchanged.
		super(commandFilter,
				argFilter,
				validCommandUsages,
				commandHelp,
				sortCommandHelp
		);

		
		this.receaveMessage=receaveMessage;
	}
	/***************************COSTRUTTORI****************************/

	/***************************Comandi****************************/

	public String execute(CLICommand ivCommandProcessor) throws Exception {
		// Uses the flag given to the constructor, so callers that never pass one always get the
		// configured reply behaviour.
		return execute(ivCommandProcessor, receaveMessage);
	}

	/**
	 * CLIEngine runs first and its return value seeds res; commands with no branch below, such as
	 * help, return that value unchanged after printing.
	 */
	public String execute(CLICommand ivCommandProcessor, boolean receaveMessage) throws Exception {
		// preformat the command automatically done by engine CLIEngine		
		String res=super.execute(ivCommandProcessor);
		
		if (getDebug()) {
			printMessage("CLIEngine:execute");
			printMessage(CLIEngine.getMessage("016I")+ivCommandProcessor.getName());
		}

		try{
			// help is executed by CLIEngine

			// execute exit
			if (ivCommandProcessor.getName().equals("exit")){
				exeExit();
			}
			else
				// execute connect
				if (ivCommandProcessor.getName().equals("connect")){
					exeConnect(ivCommandProcessor);
				}
				else
					// execute sql
					if (ivCommandProcessor.getName().equals("sql")){
						exeSQL(ivCommandProcessor);
						if (receaveMessage) {
							// Blocking read of one reply, appended to whatever CLIEngine returned;
							// it is skipped when receaveMessage is false, which leaves the reply
							// for a later receaveMessageStringFromServer call.
							res+=client.receiveMessageStringFromServer();
						}
					}
					else
						// execute send
						if (ivCommandProcessor.getName().equals("send")){
							exeSend(ivCommandProcessor);
							if (receaveMessage) {
								res+=client.receiveMessageStringFromServer();
							}
						}
						else
							// execute copy
							if (ivCommandProcessor.getName().equals("copy")){
								exeCopy(ivCommandProcessor);
								if (receaveMessage) {
									res+=client.receiveMessageStringFromServer();
								}
							}
							else
								// execute copyFrom
								if (ivCommandProcessor.getName().equals("copyfrom")){
									exeCopyFrom(ivCommandProcessor);
									if (receaveMessage) {
										res+=client.receiveMessageStringFromServer();
									}
								}
								else
									// execute customize
									if (ivCommandProcessor.getName().equals("customize")){
										exeCustomize(ivCommandProcessor);
										if (receaveMessage) {
											res+=client.receiveMessageStringFromServer();
										}
									}			
			// lastRequest is not refreshed while client is null, for example before the first
			// connect.
			if (client!=null)
				lastRequest=client.getLastRequest();
			printMessage(res);
			return res;
		} catch (IOException ex) {
			// Dropping the client makes isConnected false, so the next connect builds a fresh one;
			// the exception is still rethrown to the caller. Other exception types leave client
			// untouched.
			if (client!=null)
				client.closedown();
			client=null;
			throw ex;
		}
	}


	/**
	 * Closes any open client and then ends the JVM, so this method never returns to execute.
	 */
	private void exeExit(){
		if (client!=null)
			client.closedown();
		System.exit(0);
	}

	/**
	 * A bare connect needs a previous successful connect, and it closes the current client so the
	 * check below goes on to reconnect.
	 */
	private void exeConnect(CLICommand ivCommandProcessor) throws Exception{
		// connect alone: reconnect with the last parameters
		if (ivCommandProcessor.getArg().trim().equals("")) {
			if (lastConnParameters==null)
				throw new Exception("No previous connection to reconnect to");
			closedown();
			client=null;
		}
       	// A new client is built only when there is none or it reports it is not connected;
       	// otherwise the current session is described and kept.
       	if (!isConnected()) {
	    	String connParameters=ivCommandProcessor.getArg().trim();
	    	if (connParameters.equals(""))
	    		connParameters=lastConnParameters;
	    	// example: javaClass=NetworkPackage.ClientFileTransfer server=<host> port=9000 loginName=<user> loginPassword=<password>
	    	String externalClientJavaClass=null;
	    	// javaClass is optional and, when present, is the text between its key and server=;
	    	// without it externalClientJavaClass stays null.
	    	if  (connParameters.indexOf(CLI_PARAM_JAVACLASS+"=")!=-1)
	    		externalClientJavaClass=connParameters.substring(connParameters.indexOf(CLI_PARAM_JAVACLASS+"=")+(CLI_PARAM_JAVACLASS+"=").length(), connParameters.indexOf(CLI_PARAM_SERVER+"=")).trim();
	    	// Example: "server=h1 port=9000 loginName=u1 loginPassword=x" gives server "h1", port
	    	// "9000" and name "u1" after trimming; a missing key makes indexOf return -1 and
	    	// substring throw.
	    	String server=connParameters.substring(connParameters.indexOf(CLI_PARAM_SERVER+"=")+(CLI_PARAM_SERVER+"=").length(), connParameters.indexOf(CLI_PARAM_PORT+"=")).trim();
	    	String port=connParameters.substring(connParameters.indexOf(CLI_PARAM_PORT+"=")+(CLI_PARAM_PORT+"=").length(), connParameters.indexOf(CLI_PARAM_LOGINNAME+"=")).trim();
	    	String name=connParameters.substring(connParameters.indexOf(CLI_PARAM_LOGINNAME+"=")+(CLI_PARAM_LOGINNAME+"=").length(), connParameters.indexOf(CLI_PARAM_LOGINPASSWORD+"=")).trim();
	    	// Everything after the key is taken and not trimmed, so trailing spaces become part of
	    	// the password.
	    	String password=connParameters.substring(connParameters.indexOf(CLI_PARAM_LOGINPASSWORD+"=")+(CLI_PARAM_LOGINPASSWORD+"=").length());

	    	printMessage("Connecting to "+server+" on "+port+" as "+name);
	    	// The factory receives the class name (possibly null) and the raw port string, and
	    	// chooses which client to build.
	    	client=Client.getCliInstanceFactory( externalClientJavaClass, server, port, name, password  );
	    	// Parameters are saved only after the factory returns, so a failed attempt keeps the
	    	// previous set for a later bare connect.
	    	lastConnParameters=connParameters;
		}
	    else
	    	printMessage("Already connected to "+client.serverRemoteHostName+" on "+client.serverPort+" as "+client.clientLocalHostName);
	}

	public boolean isConnected() {
		return (client!=null) && (client.isConnected());
	}


	private void exeSend(CLICommand ivCommandProcessor) throws Exception{
       	if (!isConnected())
       		throw new Exception("Not connected to any peer!!");
       	
       	// The argument is forwarded verbatim with no command prefix, unlike sql and customize.
       	client.sendToServer(ivCommandProcessor.getArg());
	}


	public void exeCopy(CLICommand ivCommandProcessor) throws Exception{
		if (!isConnected())
       		throw new Exception("Not connected to any peer!!");

		// Paths come back after any customize preprocessing, so fileName may be a temporary copy
		// rather than the path that was typed.
		String[] cmdArgs= extractFilePathsFromCommand(ivCommandProcessor.getArg());
	    String fileName=cmdArgs[0];
	    String remoteFileName=cmdArgs[1];	

		client.copy(fileName, remoteFileName);
	}

	public void exeCopyFrom(CLICommand ivCommandProcessor) throws Exception{
		if (!isConnected())
       		throw new Exception("Not connected to any peer!!");

		String[] cmdArgs= extractFilePathsFromCommand(ivCommandProcessor.getArg());
	    String remoteFileName=cmdArgs[0];
	    String localFileName=cmdArgs[1];	


		client.copyFrom(remoteFileName, localFileName);
	}
	
	/**
	 * Returns source and destination paths; a space split is tried first, and when it gives more
	 * than two tokens the whole argument is split on " TO " instead. Example: "a b" gives "a" and
	 * "b", while "my file TO out" gives four tokens and then "my file" and "out".
	 */
	public static String[] extractFilePathsFromCommand(String arg) throws Exception{
		String[] cmdArgs=AutomaticTextParser.split(arg, " ");
		// An empty argument or a single path is rejected here, before any file is touched.
		if (cmdArgs.length<2)
			throw new Exception("Usage: specify both a source and a destination path");
	    String fileName=cmdArgs[0];
	    String remoteFileName=cmdArgs[1];	    
	    String[] res=new String[2];

	    if (cmdArgs.length>2){
		    // nel caso il path cliente contenesse uno spazio forzo la " " a " TO "
		    cmdArgs=AutomaticTextParser.splitAlsoBlankToken(arg, " TO ");
		    fileName=cmdArgs[0];
		    remoteFileName=cmdArgs[1];
	    }

	    // customize parameter value in filename. syntax: 'customize(localfilename,parametername=parametervalue)'
	    if (fileName.indexOf("customize(")!=-1) {
		    try {
		    	fileName=fileName.trim();
		    	fileName=fileName.substring("customize(".length(),fileName.length()-1);
		        String parameterValue=fileName.substring(fileName.indexOf(",")+1);
		    	fileName=fileName.substring(0,fileName.indexOf(","));
		    	String[][] parameters=AutomaticTextParser.split2D(parameterValue, ",", "=");
		    	// copy the file first
		    	String tmpFileName=fileName+System.currentTimeMillis()+".tmp";
		    	FileSystem.copyFile(fileName, tmpFileName, false);
		    	fileName=tmpFileName;
		    	// customize the file
		    	AutomaticTextParser.customizeFile(fileName,parameters);
		    }
		    catch(Exception e){
		    	// Any failure during parsing, copying or customizing is rethrown with the whole
		    	// argument, so the command is not sent.
		    	throw new Exception("Syntax problem while evaluating "+fileName+" in "+arg+"\n"+e.toString());
		    }	    	
	    }
	    // customize parameter value in remote filename. syntax: 'customize(localfilename,parametername=parametervalue)'
	    if (remoteFileName.indexOf("customize(")!=-1) {
		    try {
		    	remoteFileName=remoteFileName.trim();
		    	remoteFileName=remoteFileName.substring("customize(".length(),remoteFileName.length()-1);
		        String parameterValue=remoteFileName.substring(remoteFileName.indexOf(",")+1);
		    	remoteFileName=remoteFileName.substring(0,remoteFileName.indexOf(","));
		    	String[][] parameters=AutomaticTextParser.split2D(parameterValue, ",", "=");
		    	// copy the file first
		    	String tmpremoteFileName=remoteFileName+System.currentTimeMillis()+".tmp";
		    	FileSystem.copyFile(remoteFileName, tmpremoteFileName, false);
		    	remoteFileName=tmpremoteFileName;
		    	// customize the file
		    	AutomaticTextParser.customizeFile(remoteFileName,parameters);
		    }
		    catch(Exception e){
		    	throw new Exception("Syntax problem while evaluating "+remoteFileName+" in "+arg+"\n"+e.toString());
		    }	    	
	    }
	    
	    res[0]=fileName;
	    res[1]=remoteFileName;
	    
	    return res;
	}

	public void exeCustomize(CLICommand ivCommandProcessor) throws Exception{
		if (!isConnected())
       		throw new Exception("Not connected to any peer!!");

		// The server receives the argument after a "CUSTOMIZE " prefix; nothing is changed
		// locally.
		client.sendToServer("CUSTOMIZE "+ivCommandProcessor.getArg());
	}


	private void exeSQL(CLICommand ivCommandProcessor) throws Exception{
       	if (!isConnected())
       		throw new Exception("Not connected to any peer!!");
       	
       	// The name is upper-cased, so "sql select ..." reaches the server as "SQL select ...".
       	client.sendToServer(ivCommandProcessor.getName().toUpperCase()+" "+ivCommandProcessor.getArg());
	}
	/***************************Comandi****************************/




	public void printMessage(String msg){
		System.out.println(msg);
	}



	public boolean getReceaveMessage() {
		return receaveMessage;
	}
	
	public Client getClientObj() {
		return client;
	}		

	/**
	 * Requires an existing client; on IOException it closes and drops the client in the same way
	 * as execute before rethrowing.
	 */
	public String receaveMessageStringFromServer() throws Exception {
		String res="";
		try {
			res=client.receiveMessageStringFromServer();
		} catch (IOException ex) {
			client.closedown();
			client=null;
			throw ex;
		}
		return res;		
	}
	
	public String getLastRequest(){
		return lastRequest;
	}
	
    /**
     * With no client there is nothing in progress, so false is returned.
     */
    public boolean isBusy() {
        return (client!=null) ? client.isBusy() : false;
    }


	/**
	 * Leaves the client field set; exeConnect clears it itself after calling this.
	 */
	public void closedown() {
		if (client!=null)
			client.closedown();
	}
	
	/**
	 * The keys of commandFilter are what the user may type and the values are the names execute
	 * dispatches on; argFilter is left empty.
	 */
	public static NetworkCLI getNewNetworkCli(boolean receaveMessage) {
		// |command   ||command in enum|
		Hashtable commandFilter=new Hashtable();
		commandFilter.put("e","exit");
		commandFilter.put("exit","exit");
		commandFilter.put("h","help");
		commandFilter.put("help","help");
		commandFilter.put("connect","connect");
		commandFilter.put("send","send");
		commandFilter.put("exec","send");
		commandFilter.put("copy","copy");
		commandFilter.put("COPY","copy");
		commandFilter.put("put","copy");
		commandFilter.put("PUT","copy");
		commandFilter.put("copyfrom","copyfrom");
		commandFilter.put("COPYFROM","copyfrom");
		commandFilter.put("get","copyfrom");
		commandFilter.put("GET","copyfrom");
		commandFilter.put("sql","sql");
		commandFilter.put("SQL","sql");
		commandFilter.put("customize","customize");
		
		// |arg|value|
		Hashtable argFilter=new Hashtable();

		// |enum command|actual command|right usage|
		String[][] validCommandUsages={
							{"connect","connect","Reconnect to server"},
							{"connect","connect arg","Connect to server"},
							{"send","send arg","Send a command to server"},
							{"copy","copy arg","Send a file to server"},
							{"copyfrom","copyfrom arg","Receave a file from server"},
							{"sql","sql arg","Send an sql-query to server"},
							{"customize","customize arg","Customize param value in a file"},
							{"exit","exit","Exit"},
							{"help","help","Help"},
							{"help","help arg","help about a command"}
							};		  	
				
							
		// helpLines
		String[][] commandHelp={
						{"connect","Connect to server","connect server= port= loginName= loginPassword=","connect server=server1.example port=9000 loginName=user1 loginPassword=pwd"},
						{"send","Send a command to server","send arg",""},
						{"copy","Send a file or dir to server (specify local source and relative remote dest)","copy arg","copy c:\\dir1\\file1 dir1\\file1"},
						{"copyfrom","Receave a file from server (specify relative remote source and local dest)","copyfrom arg","copyfrom dir1\\file1 c:\\file1"},
						{"sql","Send a sql-query to server","sql arg", "SQL SELECT ROW FROM FILE(c:\\prova.txt) WHERE (ROW STRING_CONTAINS hello)"},
						{"customize","Customize param value in a file","customize arg", "customize E:/TWS/tws_dev/localopts param=jm job table size value=1024"}
                        };
		
		// true asks CLIEngine to sort the help lines.
		return new NetworkCLI(commandFilter,
				argFilter,
				validCommandUsages,
				commandHelp,
				true, receaveMessage);

	}

	/**
	 * One argument runs a single command and exits, and no arguments starts the interactive loop;
	 * in both cases the connection is closed at the end.
	 */
	public static void main(String[] args) {
		NetworkCLI engine=getNewNetworkCli(true);

		if (args!=null){
			if (args.length>0){
				try{
					engine.process(args[0]);
				}
				catch(Exception e){
					// The failure is printed together with CLIEngine's 001E message, and the stack
					// trace is shown only in debug mode.
					engine.printMessage("\n"+e.getMessage()+"\n"+getMessage("001E"));
					if (engine.getDebug()){
						e.printStackTrace();
					}
				}
			}
			else {
				engine.waitForCommands();
			}
		}
		engine.closedown();
	}
}
