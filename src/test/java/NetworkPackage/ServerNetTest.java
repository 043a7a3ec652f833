package NetworkPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** NetworkCLI against ServerGeneric (ServerHandler, then the sniffer in front of it) on loopback. */
public class ServerNetTest {

	private static File dir;
	private static ServerGeneric server;
	private static ServerGeneric sniffer;

	@BeforeClass
	public static void startServers() throws Exception {
		dir = Files.createTempDirectory("nettest").toFile();
		Files.writeString(new File(dir, "notes.txt").toPath(), "hello one\nnothing\nhello two\n");
		Files.writeString(new File(dir, "up.txt").toPath(), "uploaded");
		ServerGeneric.config.add("userAccounts", "*,,;*,user1,secret1");
		server = new ServerGeneric(0, dir.getPath(), "ServerHandler", null, 0, null);
		server.play();
		ServerHandlerSniffer.TRACE_REQUEST_RESPONSE = true;
		ServerGeneric.traceProtocolFileName = new File(dir, "PROTOCOL.txt").getPath();
		sniffer = new ServerGeneric(0, dir.getPath(), "ServerHandlerSniffer", "127.0.0.1", server.s.getLocalPort(), null);
		sniffer.play();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		server.s.close();
		sniffer.s.close();
	}

	private static NetworkCLI connect(ServerGeneric to, String password) throws Exception {
		NetworkCLI cli = NetworkCLI.getNewNetworkCli(true);
		cli.process("connect server=127.0.0.1 port=" + to.s.getLocalPort() + " loginName=user1 loginPassword=" + password);
		return cli;
	}

	@Test(timeout = 60000)
	public void sessionLogonSendCopyCopyfromSql() throws Exception {
		NetworkCLI cli = connect(server, "secret1");
		assertEquals("hi\n", cli.process("send echo hi"));
		assertEquals("", cli.process("send cat")); // a command that reads its input gets none and ends
		cli.process("copy " + dir + "/up.txt TO inbox/up.txt");
		assertEquals("uploaded", Files.readString(new File(dir, "inbox/up.txt").toPath()));
		assertEquals("COPYFROM inbox/up.txt TO " + dir + "/back.txt", cli.process("copyfrom inbox/up.txt " + dir + "/back.txt"));
		assertEquals("uploaded", Files.readString(new File(dir, "back.txt").toPath()));
		assertEquals("hello one\nhello two\n", cli.process("sql SELECT ROW FROM FILE(" + dir + "/notes.txt) WHERE (ROW STRING_CONTAINS hello)"));
		cli.process("connect");
		assertEquals("again\n", cli.process("exec echo again"));
		cli.closedown();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		try {
			connect(server, "wrong");
			fail("logon accepted");
		} catch (Exception e) {
			assertEquals("security problem:Login failure", e.getMessage());
		}
	}

	@Test
	public void snifferRecordsPair() throws Exception {
		NetworkCLI cli = connect(sniffer, "secret1");
		assertEquals("sniffed\n", cli.process("send echo sniffed"));
		cli.closedown();
		File trace = new File(ServerGeneric.traceProtocolFileName);
		String text = "";
		for (int i = 0; i < 50 && text.indexOf("echo sniffed") == -1; i++, Thread.sleep(100))
			text = trace.exists() ? Files.readString(trace.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1) : "";
		assertTrue(text, text.matches("(?s).*#### REQUEST ####\n..echo sniffed\n#### RESPONSE ####\n..sniffed\n.*FINEMESSAGGIO\n#### END ####.*"));
	}
}
