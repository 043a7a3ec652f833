package DorroVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

import DorroVik.engine.CLIEngine;

/** CLIEngine's example program at its prompt. */
public class CLIEngineNetTest {

	@Test
	public void promptTellsCommandsApartHelpsAndExits() {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream("list -t cal -f f1\nfoo\nhelp help\nexit\nbar\n".getBytes()));
		System.setOut(new PrintStream(buf));
		try {
			CLIEngine.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = buf.toString();
		assertTrue(text, text.contains("UNKNOWN COMMAND\nMessage: The command foo is not valid."));
		assertEquals(text, 1, text.split("Type help for the list", -1).length - 1);
		assertTrue(text, text.contains("HELP\nhelp\nDescription:\ndesc\nSyntax:\nhelp\nExample:\nhelp"));
		assertTrue(text, !text.contains("bar"));
	}
}
