// Replacement for the maker's commons library class at.iaik.commons.util.IOUtil (not served by
// any registry): reading and writing bytes with commons-io.
package at.iaik.commons.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Reads and writes byte arrays.
 */
public final class IOUtil {

	private IOUtil() {
	}

	/**
	 * @param file
	 *            the file
	 * @return its content
	 * @throws IOException
	 *             if it cannot be read
	 */
	public static byte[] toByteArray(File file) throws IOException {
		return FileUtils.readFileToByteArray(file);
	}

	/**
	 * Reads the stream to its end; the caller closes it.
	 * 
	 * @param in
	 *            the stream
	 * @return the bytes read
	 * @throws IOException
	 *             if it cannot be read
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		return IOUtils.toByteArray(in);
	}

	/**
	 * Creates or overwrites a file (and its missing parent folders).
	 * 
	 * @param data
	 *            the content
	 * @param file
	 *            the file
	 * @throws IOException
	 *             if it cannot be written
	 */
	public static void toFile(byte[] data, File file) throws IOException {
		FileUtils.writeByteArrayToFile(file, data);
	}
}
