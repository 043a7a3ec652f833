package DirectoryAnalyzerPackage;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;

public class FileSystemLibTest {

	/** A file sent with copyToNetworkFile arrives whole, and the message written after it still reads. */
	@Test
	public void networkCopyKeepsTheNextMessage() throws Exception {
		File src = File.createTempFile("fsLib", ".bin"), dst = File.createTempFile("fsLib", ".out");
		src.deleteOnExit();
		dst.deleteOnExit();
		byte[] data = new byte[FileSystem.IOBUFFERSIZE + 12345];
		new Random(1).nextBytes(data);
		Files.write(src.toPath(), data);
		final PipedInputStream pin = new PipedInputStream(64 * 1024);
		final DataOutputStream out = new DataOutputStream(new PipedOutputStream(pin));
		final String path = src.getPath();
		Thread sender = new Thread() { public void run() { try {
			FileSystem.copyToNetworkFile(path, out);
			out.writeUTF("NEXT MESSAGE");
			out.flush();
		} catch (IOException e) { throw new RuntimeException(e); } } };
		sender.start();
		DataInputStream in = new DataInputStream(pin);
		FileSystem.copyFileFromNetwork(dst.getPath(), in);
		assertEquals("NEXT MESSAGE", in.readUTF());
		sender.join(5000);
		assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
	}

	/** A stream that ends before the announced length is an error, not a short file taken as whole. */
	@Test(expected = IOException.class)
	public void truncatedStreamFails() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(100);
		out.write(new byte[10]);
		File dst = File.createTempFile("fsLib", ".out");
		FileSystem.copyFileFromNetwork(dst.getPath(), new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}
}
