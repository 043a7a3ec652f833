package DirectoryAnalyzerPackage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies, on disk and over a data stream shared with other messages.
 */
public class FileSystem {

	/** Block size of file reads and copies, in bytes. */
	public static int IOBUFFERSIZE = 1024 * 1024;

	/** Plain copy of src onto dst (dst is replaced, or added to with append). */
	public static void copyFile(String src, String dst, boolean append) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst, append);
		try {
			copyBytes(in, out, -1);
		} finally {
			in.close();
			out.close();
		}//end try
	}//end method copyFile

	/**
	 * Sends the file as its length (a long) followed by its bytes, so the reader knows where it
	 * ends and the next message on the stream stays whole.
	 */
	public static void copyToNetworkFile(String file, DataOutputStream out) throws IOException {
		java.io.File f = new java.io.File(file);
		InputStream in = new FileInputStream(f);
		try {
			out.writeLong(f.length());
			copyBytes(in, out, f.length());
			out.flush();
		} finally {
			in.close();
		}//end try
	}//end method copyToNetworkFile

	/** Reads a file sent by copyToNetworkFile into file, leaving the stream after its last byte. */
	public static void copyFileFromNetwork(String file, DataInputStream in) throws IOException {
		long length = in.readLong();
		OutputStream out = new FileOutputStream(file);
		try {
			long copied = copyBytes(in, out, length);
			if (copied < length) {
				throw new IOException("copyFileFromNetwork: stream ended after " + copied + " of " + length + " bytes of " + file);
			}//end if
		} finally {
			out.close();
		}//end try
	}//end method copyFileFromNetwork

	/** Copies up to max bytes (all of them when max is -1); returns how many were copied. */
	private static long copyBytes(InputStream in, OutputStream out, long max) throws IOException {
		byte[] buffer = new byte[IOBUFFERSIZE];
		long copied = 0;
		while (max == -1 || copied < max) {
			int toRead = buffer.length;
			if (max != -1 && max - copied < toRead) {
				toRead = (int)(max - copied);
			}//end if
			int read = in.read(buffer, 0, toRead);
			if (read == -1) {
				break;
			}//end if
			out.write(buffer, 0, read);
			copied += read;
		}//end while
		return copied;
	}//end method copyBytes

}//end class FileSystem
