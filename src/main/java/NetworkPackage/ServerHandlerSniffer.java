package NetworkPackage;

import CyteTia.AutomaticTextParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Vector;

/**
 * ServerHandlerSniffer
 * 
 * tracing proxy: forwards the raw bytes of each request of the connection to
 * addressToRedirect:portToRedirect ("" is this machine), streams the reply back and, when
 * TRACE_REQUEST_RESPONSE, records the request/response pair in the protocol file.
 * With an emulator file it answers from the pairs recorded there instead.
 */
public class ServerHandlerSniffer extends ServerHandler {

	// ms a request waits for the first byte of its response
	public static int		CONNECTION_NODATAREADDEN_TIMEOUT=5000;
	// ms left to the rest of a request (or to the close of the peer) sent in blocks
	public static int		SLEEP_DATADELAY_SENTINBLOCK_TIMEOUT=100;
	public static boolean	TRACE_REQUEST_RESPONSE=false;

	// the pairs recorded by every connection: {request, response, "CLOSE" when the peer closed after it}
	private static Vector	protocol=new Vector();
	private static String	REQUEST_TAG="#### REQUEST ####\n";
	private static String	RESPONSE_TAG="\n#### RESPONSE ####\n";
	private static String	END_TAG="\n#### END ####\n";
	private static String	END_CLOSE_TAG="\n#### END CLOSE ####\n";
	// one char a byte: any data goes to the file and back unchanged
	private static String	CHARSET="ISO-8859-1";

	private String	addressToRedirect;
	private int		portToRedirect;
	private Vector	emulatorProtocol=null;

	public ServerHandlerSniffer(ServerGeneric server, InputStream in, OutputStream out, InetAddress address,
			String addressToRedirect, int portToRedirect, String emulatorFileName) {
		super(server, in, out, address);
		this.addressToRedirect=(addressToRedirect==null || addressToRedirect.trim().equals("")) ? "localhost" : addressToRedirect.trim();
		this.portToRedirect=portToRedirect;
		if (emulatorFileName!=null && !emulatorFileName.trim().equals(""))
			emulatorProtocol=readProtocolFromFile(emulatorFileName.trim());
	}

	public void run() {
		firstMethodAfterStart();
		ClientGeneric target=null;
		try {
			target=new ClientGeneric();
			if (emulatorProtocol==null)
				target.connect(addressToRedirect, portToRedirect, "", "", false, false);
			boolean closed=false;
			while (running && !closed) {
				// wait for the next request: -1 when the client has closed the connection
				int firstByte=in.read();
				if (firstByte==-1)
					break;
				ByteArrayOutputStream request=new ByteArrayOutputStream();
				request.write(firstByte);
				sleep(SLEEP_DATADELAY_SENTINBLOCK_TIMEOUT);
				if (in.available()>0)
					request.write(target.receiveRawData(in));
				byte[] response=null;
				if (emulatorProtocol==null) {
					target.sendRawData(request.toByteArray());
					for (int t=0; target.i.available()<=0 && t<CONNECTION_NODATAREADDEN_TIMEOUT; t+=10)
						sleep(10);
					if (target.i.available()>0)
						response=target.receiveRawData(target.i, out);
					closed=isClosed(target);
				}
				else {
					String[] pair=findPair(new String(request.toByteArray(), CHARSET));
					if (pair!=null) {
						response=pair[1].getBytes(CHARSET);
						target.sendRawData(response, out);
						closed=pair[2].equals("CLOSE");
					}
					else
						printMessage("no recorded response for the request:\n"+new String(request.toByteArray(), CHARSET));
				}
				if (TRACE_REQUEST_RESPONSE && emulatorProtocol==null)
					recordPair(new String(request.toByteArray(), CHARSET), response==null ? "" : new String(response, CHARSET), closed);
			}
		}
		catch(Exception ex) {
			printMessage(ex.toString());
		}
		finally {
			if (target!=null)
				target.closedown();
			closeConnection();
		}
		lastMethodBeforeDeath();
	}//end method run

	// true when the target has closed its side after the response (as HTTP/1.0 servers do)
	private boolean isClosed(ClientGeneric target) throws Exception {
		target.s.setSoTimeout(SLEEP_DATADELAY_SENTINBLOCK_TIMEOUT);
		try {
			int nextByte=target.i.read();
			if (nextByte!=-1)
				out.write(nextByte);
			return nextByte==-1;
		}
		catch(SocketTimeoutException ex) {
			return false;
		}
	}//end method isClosed

	private String[] findPair(String request) {
		for (int i=0; i<emulatorProtocol.size(); i++)
			if (((String[])emulatorProtocol.get(i))[0].equals(request))
				return (String[])emulatorProtocol.get(i);
		return null;
	}//end method findPair

	private static synchronized void recordPair(String request, String response, boolean closed) {
		String[] pair={request, response, closed ? "CLOSE" : ""};
		protocol.add(pair);
		saveProtocolToFile(ServerGeneric.traceProtocolFileName);
	}//end method recordPair

	// writes every pair recorded so far
	public static synchronized void saveProtocolToFile(String fileName) {
		try {
			OutputStream file=new FileOutputStream(fileName);
			for (int i=0; i<protocol.size(); i++) {
				String[] pair=(String[])protocol.get(i);
				file.write((REQUEST_TAG+pair[0]+RESPONSE_TAG+pair[1]+(pair[2].equals("CLOSE") ? END_CLOSE_TAG : END_TAG)).getBytes(CHARSET));
			}
			file.close();
		}
		catch(Exception ex) {
			System.out.println("ServerHandlerSniffer:saveProtocolToFile():"+fileName+" "+ex);
		}
	}//end method saveProtocolToFile

	private static Vector readProtocolFromFile(String fileName) {
		Vector res=new Vector();
		try {
			InputStream file=new FileInputStream(fileName);
			String content=new String(file.readAllBytes(), CHARSET);
			file.close();
			String[] blocks=AutomaticTextParser.splitAlsoBlankToken(content, REQUEST_TAG);
			for (int i=1; i<blocks.length; i++) {
				boolean closed=blocks[i].endsWith(END_CLOSE_TAG);
				String[] pair={
						blocks[i].substring(0, blocks[i].indexOf(RESPONSE_TAG)),
						blocks[i].substring(blocks[i].indexOf(RESPONSE_TAG)+RESPONSE_TAG.length(), blocks[i].length()-(closed ? END_CLOSE_TAG : END_TAG).length()),
						closed ? "CLOSE" : ""};
				res.add(pair);
			}
		}
		catch(Exception ex) {
			System.out.println("ServerHandlerSniffer:readProtocolFromFile():"+fileName+" "+ex);
		}
		return res;
	}//end method readProtocolFromFile

}
