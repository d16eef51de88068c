package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/* This source code file implements the JarEntryCopier class:
 * public class JarEntryCopier
 */

/**
 * This class copies a JAR entry from one JAR to another.
 */
public class JarEntryCopier {
	/**
	 * Transfers the contents of one JAR entry from the input stream to the
	 * output JAR stream.
	 * 
	 * @param entryName the JAR entry name
	 * @param jarInputStream the JAR input stream
	 * @param jarOutputStream the JAR output stream
	 * @throws IOException also when the entry's bytes cannot be copied
	 */
	public static void transferEntry(final String entryName,
			final InputStream jarInputStream,
			final JarOutputStream jarOutputStream) throws IOException {

		// The new entry takes only the name, so the source entry's time and compression are not
		// carried over.
		JarEntry jarE = new JarEntry(entryName);
		jarOutputStream.putNextEntry(jarE);
		try {
			copyStream(jarInputStream, jarOutputStream);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw new IOException(e.getMessage(), e);
		}
		jarOutputStream.closeEntry();
	}

	/**
	 * Copies one stream to another stream.
	 * 
	 * @param isArg - input stream
	 * @param osArg - out stream
	 * @throws Exception
	 */
	private static void copyStream(InputStream isArg, OutputStream osArg) throws Exception 
	{
		int bytesRead;
		byte[] buffer = new byte[16384];
		// A read may return fewer bytes than the buffer holds; only -1 marks the end.
		bytesRead = isArg.read(buffer, 0, buffer.length);
		while (bytesRead != -1) {
			osArg.write(buffer, 0, bytesRead);
			bytesRead = isArg.read(buffer, 0, buffer.length);
		}
	}
}
