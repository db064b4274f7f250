// Replacement for the maker's commons library class
// at.iaik.commons.jconfig.JConfigDefaultConfiguration (not served by any registry): a main JConfig
// configuration read over a defaults configuration, both in jconfig's nested XML format
// (org.jconfig.parser.NestedConfigParser), with categories addressed by '/' paths.
package at.iaik.commons.jconfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jconfig.Category;
import org.jconfig.Configuration;
import org.jconfig.NestedCategory;
import org.jconfig.parser.NestedConfigParser;

/**
 * A main configuration merged over a defaults configuration: a value is taken from the main
 * configuration if it is set there, else from the defaults. Categories are addressed by paths
 * such as <code>moa/id-auth</code>.
 */
public class JConfigDefaultConfiguration {

	private static final Logger log = LogManager.getLogger(JConfigDefaultConfiguration.class);

	/**
	 * The main configuration; may be <code>null</code>.
	 */
	private final Configuration main;

	/**
	 * The defaults configuration; may be <code>null</code>.
	 */
	private final Configuration defaults;

	/**
	 * @param main
	 *            the main configuration, or <code>null</code>
	 * @param defaults
	 *            the defaults configuration, or <code>null</code>
	 */
	public JConfigDefaultConfiguration(Configuration main, Configuration defaults) {
		this.main = main;
		this.defaults = defaults;
	}

	/**
	 * Loads the main configuration and the defaults.
	 * 
	 * @param systemProperty
	 *            name of the system property that, if set, holds the location of the main
	 *            configuration; it wins over <code>configURI</code>
	 * @param configURI
	 *            location of the main configuration: a class-path resource, a file or a URL
	 * @param defaultURI
	 *            location of the defaults, resolved the same way
	 * @return the merged configuration
	 * @throws JConfigDefaultConfigurationException
	 *             if the main configuration is not found, or a configuration cannot be read
	 */
	public static JConfigDefaultConfiguration getInstance(String systemProperty, String configURI,
			String defaultURI) throws JConfigDefaultConfigurationException {
		String location = systemProperty == null ? null : System.getProperty(systemProperty);
		if (location == null || location.trim().length() == 0) {
			location = configURI;
		}
		log.debug("Loading main configuration from \"" + location + "\"...");
		Configuration main = load(location);
		if (main == null) {
			throw new JConfigDefaultConfigurationException("Main configuration \"" + location
					+ "\" not found.");
		}
		log.debug("Loading default configuration from \"" + defaultURI + "\"...");
		Configuration defaults = load(defaultURI);
		if (defaults == null) {
			log.warn("Default configuration \"" + defaultURI + "\" not found.");
		}
		return new JConfigDefaultConfiguration(main, defaults);
	}

	/**
	 * Reads a nested jconfig XML file.
	 * 
	 * @param location
	 *            a class-path resource, a file or a URL
	 * @return the configuration, or <code>null</code> if there is nothing at that location
	 * @throws JConfigDefaultConfigurationException
	 *             if it cannot be read or parsed
	 */
	private static Configuration load(String location) throws JConfigDefaultConfigurationException {
		if (location == null) {
			return null;
		}
		try {
			URL url = null;
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl != null) {
				url = cl.getResource(location);
			}
			if (url == null) {
				url = JConfigDefaultConfiguration.class.getClassLoader().getResource(location);
			}
			if (url == null && new File(location).isFile()) {
				url = new File(location).toURI().toURL();
			}
			if (url == null) {
				try {
					url = new URL(location);
				} catch (MalformedURLException e) {
					return null;
				}
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			InputStream in = url.openStream();
			try {
				org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse(in, url.toString());
				return new NestedConfigParser().parse(doc, location);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			throw new JConfigDefaultConfigurationException("Cannot read configuration \"" + location
					+ "\": " + e.getMessage(), e);
		}
	}

	/**
	 * Tells whether a configuration has a category, without creating it (jconfig's own
	 * <code>getCategory</code> and <code>containsCategory</code> create missing ones).
	 */
	private static boolean contains(Configuration config, String category) {
		return config != null && category != null
				&& Arrays.asList(config.getCategoryNames()).contains(category);
	}

	/**
	 * Tells whether a configuration sets a property in a category.
	 */
	private static boolean sets(Configuration config, String key, String category) {
		return contains(config, category)
				&& config.getCategory(category).getProperties().getProperty(key) != null;
	}

	/**
	 * @return the category that sets the property: the main one if it does, else the default one,
	 *         else <code>null</code>
	 */
	private Category categoryWith(String key, String category) {
		if (sets(this.main, key, category)) {
			return this.main.getCategory(category);
		}
		if (sets(this.defaults, key, category)) {
			return this.defaults.getCategory(category);
		}
		return null;
	}

	/**
	 * @param key
	 *            the property name
	 * @param dflt
	 *            the value if the property is set in neither configuration
	 * @param category
	 *            the category path
	 * @return the property value, with jconfig variables replaced
	 */
	public String getProperty(String key, String dflt, String category) {
		Category c = categoryWith(key, category);
		return c == null ? dflt : c.getProperty(key);
	}

	/**
	 * @param key
	 *            the property name
	 * @param dflt
	 *            the value if the property is set in neither configuration
	 * @param category
	 *            the category path
	 * @return whether the property is "true" (any case)
	 */
	public boolean getBooleanProperty(String key, boolean dflt, String category) {
		Category c = categoryWith(key, category);
		return c == null ? dflt : c.getBooleanProperty(key, dflt);
	}

	/**
	 * @param key
	 *            the property name
	 * @param dflt
	 *            the value if the property is set in neither configuration
	 * @param category
	 *            the category path
	 * @return the comma-separated property value split as jconfig does
	 */
	public String[] getArrayProperty(String key, String[] dflt, String category) {
		Category c = categoryWith(key, category);
		return c == null ? dflt : c.getArray(key, dflt);
	}

	/**
	 * @param category
	 *            the category path
	 * @return the category's properties from the defaults, overridden by the main configuration's;
	 *         empty if neither has the category
	 */
	public Properties getProperties(String category) {
		Properties result = new Properties();
		for (Configuration config : new Configuration[] { this.defaults, this.main }) {
			if (contains(config, category)) {
				Category c = config.getCategory(category);
				for (String name : c.getProperties().stringPropertyNames()) {
					result.setProperty(name, c.getProperty(name));
				}
			}
		}
		return result;
	}

	/**
	 * @param category
	 *            the category path
	 * @return a {@link NestedCategory} named by the last path element that merges the main
	 *         category over the default one, sub-categories included; <code>null</code> if neither
	 *         configuration has the category
	 */
	public Category getCategory(String category) {
		Category m = contains(this.main, category) ? this.main.getCategory(category) : null;
		Category d = contains(this.defaults, category) ? this.defaults.getCategory(category) : null;
		return m == null && d == null ? null : merge(m, d);
	}

	/**
	 * Merges a main category over a default one (either may be <code>null</code>, not both).
	 */
	private static NestedCategory merge(Category m, Category d) {
		NestedCategory result = new NestedCategory((m != null ? m : d).getCategoryName());
		Map<String, Category[]> children = new LinkedHashMap<String, Category[]>();
		Category[] sources = { d, m };
		for (int i = 0; i < sources.length; i++) {
			if (sources[i] == null) {
				continue;
			}
			for (String name : sources[i].getProperties().stringPropertyNames()) {
				result.setProperty(name, sources[i].getProperty(name));
			}
			if (sources[i] instanceof NestedCategory) {
				for (Object o : ((NestedCategory) sources[i]).getChildCategories()) {
					Category child = (Category) o;
					Category[] pair = children.get(child.getCategoryName());
					if (pair == null) {
						pair = new Category[2];
						children.put(child.getCategoryName(), pair);
					}
					pair[i] = child;
				}
			}
		}
		for (Category[] pair : children.values()) {
			result.addCategory(merge(pair[1], pair[0]));
		}
		return result;
	}

	/**
	 * @param category
	 *            the category path
	 * @return whether the main or the defaults configuration has the category
	 */
	boolean containsCategory(String category) {
		return contains(this.main, category) || contains(this.defaults, category);
	}

	/**
	 * @return whether a main configuration with any content was loaded (jconfig always adds an
	 *         empty "general" category)
	 */
	boolean isMainConfigurationLoaded() {
		if (this.main != null) {
			for (String name : this.main.getCategoryNames()) {
				if (!"general".equals(name) || !this.main.getCategory(name).getProperties().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return whether the property is set only in the defaults, not in the main configuration
	 */
	boolean isDefaultValue(String key, String category) {
		return !sets(this.main, key, category) && sets(this.defaults, key, category);
	}
}
