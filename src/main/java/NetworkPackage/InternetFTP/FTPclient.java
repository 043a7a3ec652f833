/*
 * Builds an ftp URL with percent-encoded user name and password, then reads or replaces the remote
 * file through a new URLConnection on each call. connect must run first, since it sets both the
 * URL and the ClientGeneric helper that moves the raw bytes. The ";type=i" suffix is the ftp URL
 * typecode that asks for binary (image) transfer.
 */
package NetworkPackage.InternetFTP;

import NetworkPackage.ClientGeneric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FTPclient
{
  private URL url;
  private URLConnection urlc;
  private OutputStream out;
  private InputStream in;
  public static boolean DEBUG = true;
  private ClientGeneric clientForGrabbing;
  
  public FTPclient()
  {
    
  }
  
  public void connect(String server,String user,String passwd,String fileName)throws Exception
  {
    // URLEncoder uses form encoding, which turns a space into "+"; replacing it gives "%20", so
    // "my user" becomes "my%20user".
    String connectionStr = "ftp://"+URLEncoder.encode(user,"UTF-8").replace("+","%20")+":"+URLEncoder.encode(passwd,"UTF-8").replace("+","%20")+"@"+server+"/"+fileName+";type=i";
    // the password is masked in the debug output
    if(DEBUG)System.out.println("ftp://"+user+":***@"+server+"/"+fileName+";type=i");
    clientForGrabbing = new ClientGeneric();
    url = new URL(connectionStr);
  }
  
  public void upload(String fileContent)throws Exception
  {
    // Each call opens a fresh output-only connection, so repeated uploads reuse the URL but not
    // the connection.
    urlc = url.openConnection();
    urlc.setDoOutput(true);
    urlc.setDoInput(false);
    out = urlc.getOutputStream();
    try
    {
      clientForGrabbing.sendRawData(fileContent.getBytes(),out);
    }
    finally
    {
      // Closing in finally releases the stream even when sending throws.
      out.close();
    }
  }
    
  public String download()throws Exception
  {
    urlc = url.openConnection();
    urlc.setDoOutput(false);
    urlc.setDoInput(true);
    in = urlc.getInputStream();
    try
    {
    String res = null;
    // With the "proxySet" property present the body is read as text, one line at a time, with "\n"
    // after every line. Otherwise the raw bytes are decoded with the platform default charset.
    if(System.getProperties().get("proxySet")!=null)
    {
      String resTmp = "";
      try
      {
        InputStreamReader isr = new InputStreamReader( in );
        BufferedReader br = new BufferedReader( isr );
        String theLine = null;
        while ( (theLine=br.readLine()) != null )
          resTmp+=theLine+"\n";
      }
      catch ( IOException e )
      {
        System.err.println(e);
        throw e;
      }
      res = resTmp;
    }
    else
      res = new String(clientForGrabbing.receiveRawData(in));
    
    return res;
    }
    finally
    {
      in.close();
    }
  }
  
  public void disconnect()
  {
    
  }
  
  public static void main(String args[])
  {
    FTPclient client = new FTPclient();
    try
    {
      //optional arguments: server[:port] user password file
      String param[] = {"ftp.example","demo_user","PASSWORD_PLACEHOLDER","prova.txt"};
      // Arguments override the defaults by position, and any past the fourth are ignored; two
      // arguments replace only server and user.
      System.arraycopy(args, 0, param, 0, Math.min(args.length, param.length));
      client.connect(param[0],param[1],param[2],param[3]);
      String txt = client.download();
      System.out.println(txt);
      // Writes the downloaded text back to the same file with the current time in milliseconds
      // appended.
      client.upload(txt+"\n"+System.currentTimeMillis());
      client.disconnect();
    }catch(Exception e){e.printStackTrace();}
  }
}
