// Replacement for the maker's commons library class at.iaik.commons.util.CacheUtil (not served by
// any registry): a static cache of file and resource contents.
package at.iaik.commons.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Caches the content of files and resources; the cached array itself is returned, so callers
 * must not change it. A failure to read throws {@link UncheckedIOException}.
 */
public final class CacheUtil {

	private static final Logger log = LogManager.getLogger(CacheUtil.class);

	/**
	 * Contents by "file:" + path or "resource:" + URI.
	 */
	private static final ConcurrentMap<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();

	private CacheUtil() {
	}

	/**
	 * @param path
	 *            a file-system path
	 * @return the file's content (cached), or <code>null</code> for a <code>null</code> path
	 */
	public static byte[] getFileDataInstance(String path) {
		if (path == null) {
			return null;
		}
		byte[] data = CACHE.get("file:" + path);
		if (data == null) {
			try {
				data = FileUtils.readFileToByteArray(new File(path));
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot read file \"" + path + "\".", e);
			}
			CACHE.putIfAbsent("file:" + path, data);
		}
		return data;
	}

	/**
	 * @param uri
	 *            a class-path resource, a URL or a file
	 * @return the resource's content (cached), or <code>null</code> for a <code>null</code> URI
	 */
	public static byte[] getResourceDataInstance(String uri) {
		if (uri == null) {
			return null;
		}
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return load(uri, cl != null ? cl : CacheUtil.class.getClassLoader());
	}

	/**
	 * Loads a resource into the cache.
	 * 
	 * @param uri
	 *            a class-path resource, a URL or a file
	 * @param cl
	 *            the class loader for class-path resources
	 */
	public static void preloadResource(String uri, ClassLoader cl) {
		if (uri == null) {
			log.warn("No resource to preload.");
			return;
		}
		load(uri, cl);
		log.debug("Preloaded resource \"" + uri + "\".");
	}

	/**
	 * Resolves the URI as class-path resource, else as URL if it has a scheme, else as file.
	 */
	private static byte[] load(String uri, ClassLoader cl) {
		byte[] data = CACHE.get("resource:" + uri);
		if (data == null) {
			try {
				URL url = cl.getResource(uri);
				if (url == null && uri.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
					url = new URL(uri);
				}
				if (url == null) {
					url = new File(uri).toURI().toURL();
				}
				InputStream in = url.openStream();
				try {
					data = IOUtils.toByteArray(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot load resource \"" + uri + "\".", e);
			}
			CACHE.putIfAbsent("resource:" + uri, data);
		}
		return data;
	}
}
