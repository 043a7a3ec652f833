package NetworkPackage.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/** HttpServer on loopback: a template GET, then a POST to UpdateXMLFile. */
public class HttpServerNetTest {

	private static String request(int port, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/t.!htm").openConnection();
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes());
		}
		return new String(c.getInputStream().readAllBytes());
	}

	@Test
	public void templateGetAndXmlUpdatePost() throws Exception {
		File dir = Files.createTempDirectory("nettest").toFile();
		new File(dir, "data").mkdir();
		Files.writeString(new File(dir, "t.!htm").toPath(), "<!-- START BUILD:INPUTDATA -->\nuser !ud1\n<!-- END BUILD -->\n"
				+ "<!-- START BUILD:XML:s.xml:level=1:2 -->\n<tr>!0 !2</tr>\n<!-- END BUILD -->\n");
		File xml = new File(dir, "data/s.xml");
		Files.writeString(xml.toPath(), "<s><e><p>Anna</p><level>1</level><pt>300</pt></e>"
				+ "<e><p>Bo</p><level>2</level><pt>5</pt></e><e><p>Cy</p><level>1</level><pt>95</pt></e></s>");
		HttpServer server = new HttpServer(0, dir.getPath());
		server.start();
		try {
			int port = server.serverSocket.getLocalPort();
			assertEquals("user *\n<tr>Cy 95</tr>\n<tr>Anna 300</tr>\n", request(port, null));
			String page = request(port, "javaClass=UpdateXMLFile%3As.xml%3AUPDATE&p=Anna&level=1&pt=50");
			assertEquals("user *\n<tr>Anna 50</tr>\n<tr>Cy 95</tr>\n", page);
			assertTrue(Files.readString(xml.toPath()).contains("<e><p>Anna</p><level>1</level><pt>50</pt></e><e><p>Bo</p>"));
		} finally {
			server.serverSocket.close();
		}
	}

	@Test
	public void parameterWithoutValueStillGetsPage() throws Exception {
		File dir = Files.createTempDirectory("nettest").toFile();
		Files.writeString(new File(dir, "t.!htm").toPath(), "<!-- START BUILD:INPUTDATA -->\nuser !ud1\n<!-- END BUILD -->\n");
		HttpServer server = new HttpServer(0, dir.getPath());
		server.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.serverSocket.getLocalPort() + "/t.!htm?refresh");
			assertEquals("user *\n", new String(url.openStream().readAllBytes()));
		} finally {
			server.serverSocket.close();
		}
	}

	@Test
	public void encodedAmpersandStaysInsideItsValue() throws Exception {
		File dir = Files.createTempDirectory("nettest").toFile();
		new File(dir, "data").mkdir();
		Files.writeString(new File(dir, "t.!htm").toPath(), "<!-- START BUILD:XML:s.xml:p=!up0 -->\n!0 !1 !up1\n<!-- END BUILD -->\n");
		File xml = new File(dir, "data/s.xml");
		Files.writeString(xml.toPath(), "<s><e><p>A&amp;B</p><pt>5</pt></e><e><p>A</p><pt>9</pt></e></s>");
		HttpServer server = new HttpServer(0, dir.getPath());
		server.start();
		try {
			int port = server.serverSocket.getLocalPort();
			URL url = new URL("http://127.0.0.1:" + port + "/t.!htm?p=A%26B&x=2");
			assertEquals("A&B 5 2\n", new String(url.openStream().readAllBytes()));
			request(port, "javaClass=UpdateXMLFile%3As.xml%3AUPDATE&p=A%26B&pt=7");
			assertTrue(Files.readString(xml.toPath()).contains("<e><p>A&amp;B</p><pt>7</pt></e><e><p>A</p><pt>9</pt></e>"));
		} finally {
			server.serverSocket.close();
		}
	}
}
