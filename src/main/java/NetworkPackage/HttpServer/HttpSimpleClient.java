package NetworkPackage.HttpServer;

import NetworkPackage.ClientGeneric;

import CyteTia.AutomaticTextParser;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;

public class HttpSimpleClient {


	/**
	 * The maximum number of pages grabAllImagesFromSite will visit.
	 */
	public static int maxIterations=100;
	
	public static String HTML_ERROR="HTML_ERROR";
	/** timeout millisecond */
	private static int httpRequestTimeout=10000;
	public static boolean DEBUG_NETWORK=false;
	public static String UNKNOWN="UNKNOWN";
	
	private URL url=null;
	public Vector urlNodes=new Vector();
	public Vector urlImages=new Vector();
	private int iteration=0;
	

	/**
	 * just grab the HTML plain text content of the webpage at the specified url
	 * @param url
	 */
	public static String grabPage(String url) {
		return grabPage(url,null);
	}
	
	public static String grabPage(String url,String parametersToPost) {
		String res=HTML_ERROR;
		long timeStart=System.currentTimeMillis();
		if (DEBUG_NETWORK) System.out.println("HttpSimpleClient:grabPage  "+url+" parametersToPost="+parametersToPost);
		
		if (AutomaticTextParser.FRAMEWORK_LIB==AutomaticTextParser.FRAMEWORK_LIBGDX) {
			res=grabPage_LIBGDX(url, parametersToPost);
		}
		else {
			// do not need a generic client outputstream
			byte[] data=HttpSimpleClient.grabUrlBytes(url,parametersToPost,null);
			// This decodes with the platform default charset. If no data came back, HTML_ERROR is
			// returned.
			if (data!=null) res=new String(data);
			
			timeStart=System.currentTimeMillis()-timeStart;
			if (DEBUG_NETWORK) System.out.println("HttpSimpleClient:grabPage  res="+res+" took time ms "+timeStart);
		}
			
		return res;
	}
	
	public static String grabPage_LIBGDX(String url,String parametersToPost) {
		String res=HTML_ERROR;
		
		HttpSimpleClient_HttpResponseListener listener=new HttpSimpleClient_HttpResponseListener();

		// Create a specific HttpRequest and listens to its result
		HttpRequestBuilder builder=new HttpRequestBuilder();
		Net.HttpRequest request;
		// a query string in the url is sent as POST content
		if (url.indexOf("?")!=-1) {
			parametersToPost=url.substring(url.indexOf("?")+1);
			url=url.substring(0,url.indexOf("?"));
		}
		if (parametersToPost!=null) {
			request=builder.newRequest().method("POST").url(url).build();				
		}
		else {
			request=builder.newRequest().method("GET").url(url).build();
		}
		request.setTimeOut(httpRequestTimeout);
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setHeader("User-Agent", "Mozilla/5.0 ("+AutomaticTextParser.PLATFORM_OS_SIGNATURE+")");
		
		if (parametersToPost!=null) request.setContent(parametersToPost);
		
		// Up to three attempts. The loop compares by reference, which works because failed() and
		// cancelled() store this same HTML_ERROR constant, so only a failed attempt triggers
		// another.
		for (int i=0; i<3 && res==HTML_ERROR;i++) {
			try {
				// Set before sending so the poll below cannot exit before the callback has run.
				listener.isWaiting=true;
				Gdx.net.sendHttpRequest(request, listener);
				
				// Now, manage the waiting...
				while (listener.isWaiting) {
					Thread.sleep(500);
				}
				res=listener.httpResult;
			} catch (InterruptedException e) {
				res = HTML_ERROR;
				e.printStackTrace();
			}
		} // end try n times
		
		return res;
	}
	
	public static boolean grabImage(String url,String imageLocaFile) {
		boolean res=false;

		if (AutomaticTextParser.OS==AutomaticTextParser.OS_ANDROID) 
		{
			try { 
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				URL u = new URL(url); 
		        byte[] chunk = new byte[4096]; 
		        int bytesRead; 
		        InputStream stream = u.openStream(); 
		        try {
		        // read returns -1 at end of stream, which ends the loop.
		        while ((bytesRead = stream.read(chunk)) > 0) { 
		                outputStream.write(chunk, 0, bytesRead); 
		        }
		        } finally {
		        	stream.close();
		        }
				FileOutputStream out = new FileOutputStream(imageLocaFile);
				try {
		        out.write(outputStream.toByteArray());
				} finally {
				out.close();
				}
		        res=true;
			}
			catch (Exception e) {
				System.out.println("HttpSimpleClient:grabImage problem writing image to "+imageLocaFile);
			}
		} // end if Android
		else {
			byte[] data=HttpSimpleClient.grabUrlBytes(url);
			if (data!=null) 
			{
				try {
					FileOutputStream out = new FileOutputStream(imageLocaFile);
					out.write(data);
					out.close();
					res=true;
				}
	        	catch (Exception e) {
	        		System.out.println("HttpSimpleClient:grabImage problem writing image to "+imageLocaFile);
	        	}
			}
		}
		
		if (!res) System.out.println("HttpSimpleClient:grabImage problem getting image "+url);
		
		return res;
	}
	
	/**
	 * grabs the raw bytes at the url through LIBGDX and writes them to the given stream, which is then closed
	 * @param url
	 * @param imageLocaFile
	 */
	public static boolean grabImage_LIBGDX(String url,OutputStream imageLocaFile) {
		boolean res=true;
		
		HttpSimpleClient_HttpResponseListener listener=new HttpSimpleClient_HttpResponseListener();

		// Create a specific HttpRequest and listens to its result
		HttpRequestBuilder builder=new HttpRequestBuilder();
		Net.HttpRequest request=builder.newRequest().method("GET").url(url).build();				
		
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setHeader("User-Agent", "Mozilla/5.0 (Linux)");
		
		// In raw mode handleHttpResponse leaves httpResult untouched, so it stays null on success
		// and only failure sets it to HTML_ERROR.
		listener.isWaiting=true;
		listener.getRawData=true;
		Gdx.net.sendHttpRequest(request, listener);
		
		// Now, manage the waiting...
		try {
			while (listener.isWaiting) {
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// On success the bytes are written and the caller's stream is closed here, so the caller
		// must not reuse it.
		if (listener.httpResult!=HTML_ERROR) {
			try {
				imageLocaFile.write(listener.httpResultData);
				imageLocaFile.flush();
				imageLocaFile.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				res=false;
			}
		}
		else {
			res=false;
		}
		return res;
	}
	
	

	public static byte[] grabUrlBytes(String url) {
		return grabUrlBytes(url,null,null);
	}
	/**
	 * grabs the plain bytes from the url.
	 * @param urlStr
	 * @param parametersToPost set to null for a plain GET
	 * @param out an eventual output stream where to write
	 * @return the bytes read, or null on error
	 */
	public static byte[] grabUrlBytes(String urlStr,String parametersToPost, OutputStream out) {
		byte[] res=null;
		// Hack to replace space with %20 (folder with space)
		String s=urlStr.replace(" ", "%20");
		
		if (DEBUG_NETWORK) System.out.println("HttpSimpleClient:grabUrlBytes  urlStr="+s);
		try {
			URL u = new URL(s);
			URLConnection conn = u.openConnection();
			// add the "User Agent" outside Android
			if (AutomaticTextParser.OS!=AutomaticTextParser.OS_ANDROID) {
				conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Linux)");
			}
			
			//Post 
			if (parametersToPost!=null) {
				conn.setDoOutput(true);
				OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
				writer.write(parametersToPost);
				writer.flush();
				writer.close();
			}
			InputStream in = conn.getInputStream();
			try {
			// Android: read line by line, joining the lines without separators
			if (AutomaticTextParser.OS==AutomaticTextParser.OS_ANDROID) {
				// Lines are joined with no separator, so "a\nb" comes back as "ab".
				DataInputStream dis=new DataInputStream(new BufferedInputStream(in, ClientGeneric.NETWORK_PACKET_BUFFERSIZE_BYTE));		       
				String readFinalStr="";

				while (true) {
			       String readStr=dis.readLine();
			       if (readStr==null) break;
			       readFinalStr+=readStr;
				}
				res=readFinalStr.getBytes();
			}
			// JAVA client for reading strings, used when a proxy is set
			else if (System.getProperties().get("proxySet")!=null) {
				String resTmp="";
				try {
					InputStreamReader isr = new InputStreamReader(in);
					BufferedReader br     = new BufferedReader( isr );
					while (true) {
						String theLine = br.readLine();
						if (theLine==null) break;
						resTmp=resTmp+theLine+"\n";
					}
				} catch (IOException e) {
					System.err.println(e);
					throw e;
				}
				res=resTmp.getBytes();
				
			}
			// java generic client
			else {
				ClientGeneric clientForGrabbing=new ClientGeneric(in,out);
				res=clientForGrabbing.receiveRawData(in, out);
			}
			} finally {
				in.close();
			}
		}
		catch (Exception e) {
			// Any failure, including a bad url or connection, makes the method return null.
			System.err.println("HttpSimpleClient:grabUrlBytes:"+e);
		}
		if (DEBUG_NETWORK)System.out.println("HttpSimpleClient:grabUrlBytes  res="+res);
		return res;
	}

	public void grabAllImagesFromSite(String url) {
		urlNodes.removeAllElements();
		urlImages.removeAllElements();
		// first url (say the home page), with "true" to control if already present
		AutomaticTextParser.addToVectorIfNotPresent(url, urlNodes, true);
		iteration=0;
		// This is a breadth-first walk: urlNodes grows while it is scanned, and at most
		// maxIterations pages are fetched.
		while (iteration<urlNodes.size() && iteration<maxIterations) {
			String urlElement=(String)urlNodes.get(iteration);
			iteration++;
			grabAllNodeUrlsFromPage(urlElement);
		}
		AutomaticTextParser.printVector1Dim(urlImages);
	}
	
	public static String getHomeFromURL(String url) {
		int protocolIndex=url.indexOf("http://");
		if (protocolIndex!=-1) {
			int homeIndex=url.indexOf("/","http://".length()+protocolIndex);
			if (homeIndex!=-1) url=url.substring(0,homeIndex);
		}
		return url;
	}

	
	/**
	 * account for proxy/firewall sittings, if needed 
	 * @param host
	 * @param port
	 */
	public static void setProxyConfiguration(String host,int port) {
		setProxyConfiguration(host,port,"","");
	}
	/**
	 * account for proxy/firewall sittings, if needed
	 * @param host
	 * @param port
	 * @param user
	 * @param pwd
	 */
	public static void setProxyConfiguration(String host,int port,String user,String pwd) {
		// These are JVM-wide properties, so they affect every later connection in the process.
		System.getProperties().put("proxySet", "true");
		System.getProperties().put("proxyHost", host);
		System.getProperties().put("proxyPort", "" + port);
		if (!user.equals("")) {
		}
		System.out.println("PROXY SETTING:" + System.getProperties().get("proxySet")+ " "+host+" "+port+" user "+user);
	}

	/**
	 * hook for per-connection proxy settings; currently does nothing
	 * @param con
	 */
	public static void setProxyConnectionConfiguration(URLConnection con) {
	}

	private void grabAllNodeUrlsFromPage(String url) {
		System.out.println("Accessing to "+url);
		String page=HttpSimpleClient.grabPage(url);
		int protocolIndex=url.indexOf("http://");
		int homeIndex=url.lastIndexOf("/");
		if (protocolIndex!=-1 && homeIndex<protocolIndex+"http://".length()) homeIndex=url.length();
		int oldNodeUrls=urlNodes.size();
		int oldUrlImages=urlImages.size();
		if (page!=null && page.length()>0) {
			String urlHome=url.substring(0,homeIndex);
			// Both spellings are searched, because the attribute is matched with its exact case
			// plus "=".
			extractTagContentFromString("HREF",urlHome,page);
			extractTagContentFromString("href",urlHome,page);
			// attributes
			extractTagContentFromString("SRC",urlHome,page);
			extractTagContentFromString("src",urlHome,page);
			
			System.out.println("  added "+(urlNodes.size()-oldNodeUrls)+" node urls");
			System.out.println("  added "+(urlImages.size()-oldUrlImages)+" image urls");
		}
	}
	
	private void extractTagContentFromString(String tag,String urlHome,String page) {
		String[] rows=AutomaticTextParser.splitAlsoBlankToken(page, tag+"=");
		String urlPath;
		if (rows.length>1) {
			// rows[0] is the text before the first match, so it is skipped.
			for (int i=1;i<rows.length;i++) {
				// attention: only hrefs where the ="quoted_value" (not the other where the ='quoted value')
				urlPath=AutomaticTextParser.getInnerFirstOccurence(rows[i], "\"", "\"");
				// complete the html, if needed
				if (urlPath.indexOf("http:")==-1) {
					urlPath=urlHome+"/"+urlPath;
				}
				else {
					// no external url, please
					if (!urlPath.startsWith(urlHome)) urlPath=null;
				}
				if (urlPath!=null) {
					String urlPathUpperCase=urlPath.toUpperCase();
					// GIF, JPG and BMP are matched by suffix in any case and count as images. Page
					// types are matched anywhere in the path, so query strings after them are
					// allowed.
					if (urlPathUpperCase.endsWith(".GIF") || urlPathUpperCase.endsWith(".JPG") || urlPathUpperCase.endsWith(".BMP")) {
						AutomaticTextParser.addToVectorIfNotPresent(urlPath, urlImages, true);
					}
					else {
						if (urlPathUpperCase.indexOf(".HTM")!=-1 || urlPathUpperCase.indexOf(".SHTM")!=-1 
								|| urlPathUpperCase.indexOf(".JSP")!=-1 || urlPathUpperCase.indexOf(".PHP")!=-1 || urlPathUpperCase.indexOf(".CGI")!=-1)
						{
							AutomaticTextParser.addToVectorIfNotPresent(urlPath, urlNodes, true);
						}
						else {
							System.out.println("  X discarding "+urlPathUpperCase+urlPath+"\n");
						}
					}
				}
			}
		} 
	}
	
	
	/**
	 * gets the MAC of the first network interface, formatted as XX-XX-..., or UNKNOWN
	 * @return
	 */
	public static String getMacAddress() {
		String res=UNKNOWN;
		try {
			Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
			boolean found=false;
			// Only the first interface returned is examined, whatever its kind.
			while (enumeration.hasMoreElements() && !found) { 
				NetworkInterface net = (NetworkInterface) enumeration.nextElement();
				System.out.println("NetworkInterface "+net.getDisplayName());
				// This is null when the interface has no hardware address or access is denied. The
				// resulting exception is swallowed and UNKNOWN is returned.
				byte[] mac = net.getHardwareAddress();                  
			  
				StringBuilder sb = new StringBuilder();                 
				for (int i = 0; i < mac.length; i++) {
					// Each byte becomes two upper-case hex digits, with negative bytes shown
					// unsigned, so {0x0A, (byte)0xFF} gives "0A-FF".
					sb.append(String.format("%02X%s", mac[i] , 
											(i < mac.length - 1) ? "-" : ""));
				}
			  res=sb.toString();
			  found=true;
			}
		} catch (Exception e) {
		}
		return res;
	}
	
	public static void main(String[] args) {

		try {
			new HttpSimpleClient();
			// optional argument: the site to ask instead, e.g. http://127.0.0.1:8085
			String site=(args.length>0) ? args[0] : "http://127.0.0.1";
			System.out.println(HttpSimpleClient.grabPage(site+"/WebAlterVista/php/DB/dbInterface.php",
					"TABLES=SWD_APPLICATIONS&DATA="+"SELECT * FROM SWD_APPLICATIONS"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//////////////////// LIBGDX listener /////////////////////////


	/**
	 * 
	 * Listener that stores the result of an http request and signals when it is done
	 * 
	 */
	public static class HttpSimpleClient_HttpResponseListener implements Net.HttpResponseListener {

		public String httpResult;
		public byte[] httpResultData;
		public volatile boolean isWaiting;
		public boolean getRawData=false;
		
		@Override
		public void handleHttpResponse(Net.HttpResponse httpResponse) {
			// text result, or raw data if requested
			if (!getRawData) httpResult = httpResponse.getResultAsString();
			else {
				httpResultData=httpResponse.getResult();
			}
			// Every callback clears isWaiting, which is what ends the caller's polling loop.
			isWaiting=false;
		}

		@Override
		public void failed(Throwable t) {
			// Unsuccessful or cancelled
			httpResult=HTML_ERROR;
			isWaiting=false;
		}
		@Override
		public void cancelled() {
			httpResult=HTML_ERROR;
			isWaiting=false;
		}

	}
}
