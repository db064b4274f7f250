// Replacement for the maker's commons library class at.iaik.commons.jconfig.JConfigDefaultValidator
// (not served by any registry): base class of configuration validators; each finding is logged at
// its level and raises the maximum severity.
package at.iaik.commons.jconfig;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Validates a {@link JConfigDefaultConfiguration}. A subclass implements {@link #doValidate()}
 * with the assert methods; {@link #validate()} runs it and {@link #getMaxSeverity()} tells the
 * highest level of the findings.
 */
public abstract class JConfigDefaultValidator {

	private static final Logger log = Logger.getLogger(JConfigDefaultValidator.class);

	/**
	 * The configuration to validate.
	 */
	private final JConfigDefaultConfiguration configuration;

	/**
	 * The level at which values taken only from the defaults are reported.
	 */
	private final Level indicateUsageOfDefaultConfig;

	/**
	 * The highest level of the findings so far.
	 */
	private Level maxSeverity = Level.ALL;

	/**
	 * The category path of the last successful {@link #assertCategory(String, Level)}, or
	 * <code>null</code>.
	 */
	private String currentCategory;

	/**
	 * Values taken only from the defaults are reported at DEBUG.
	 * 
	 * @param configuration
	 *            the configuration to validate
	 */
	protected JConfigDefaultValidator(JConfigDefaultConfiguration configuration) {
		this(configuration, Level.DEBUG);
	}

	/**
	 * @param configuration
	 *            the configuration to validate
	 * @param indicateUsageOfDefaultConfig
	 *            the level at which values taken only from the defaults are reported
	 */
	protected JConfigDefaultValidator(JConfigDefaultConfiguration configuration,
			Level indicateUsageOfDefaultConfig) {
		this.configuration = configuration;
		this.indicateUsageOfDefaultConfig = indicateUsageOfDefaultConfig;
	}

	/**
	 * Checks the configuration with the assert methods.
	 */
	protected abstract void doValidate();

	/**
	 * @return the application name used in the messages
	 */
	protected abstract String getApplicationName();

	/**
	 * Runs {@link #doValidate()} afresh.
	 */
	public void validate() {
		this.maxSeverity = Level.ALL;
		this.currentCategory = null;
		log.debug("Validating the configuration of " + getApplicationName() + "...");
		doValidate();
		log.debug("Validation of the configuration of " + getApplicationName()
				+ " finished; maximum severity: " + this.maxSeverity);
	}

	/**
	 * @return the highest level of the findings of the last {@link #validate()}; ALL if there
	 *         were none
	 */
	public Level getMaxSeverity() {
		return this.maxSeverity;
	}

	/**
	 * Logs a finding and raises the maximum severity.
	 */
	private void report(Level level, String message) {
		log.log(level, getApplicationName() + " configuration: " + message);
		if (level.isGreaterOrEqual(this.maxSeverity)) {
			this.maxSeverity = level;
		}
	}

	/**
	 * Reports at the given level if no main configuration (only the defaults) was loaded.
	 * 
	 * @param level
	 *            the level of the finding
	 */
	protected void assertConfigurationWasLoaded(Level level) {
		if (!this.configuration.isMainConfigurationLoaded()) {
			report(level, "the main configuration was not loaded, only the defaults.");
		}
	}

	/**
	 * Checks that a category exists; if so it becomes the current category for the property
	 * checks.
	 * 
	 * @param category
	 *            the category path, e.g. "moa/id-auth"
	 * @param level
	 *            the level of the finding if it is missing
	 * @return whether the category exists
	 */
	protected boolean assertCategory(String category, Level level) {
		if (this.configuration.containsCategory(category)) {
			this.currentCategory = category;
			return true;
		}
		this.currentCategory = null;
		report(level, "category \"" + category + "\" is missing.");
		return false;
	}

	/**
	 * Checks that a property of the current category is set and not empty; a missing one is
	 * reported at ERROR.
	 * 
	 * @param property
	 *            the property name
	 */
	protected void assertProperty(String property) {
		assertProperty(property, Level.ERROR);
	}

	/**
	 * Checks that a property of the current category is set and not empty.
	 * 
	 * @param property
	 *            the property name
	 * @param level
	 *            the level of the finding if it is missing
	 */
	protected void assertProperty(String property, Level level) {
		checkProperty(property, level);
	}

	/**
	 * Checks that a property of the current category is set and is a URL; a failure is reported
	 * at ERROR.
	 * 
	 * @param property
	 *            the property name
	 */
	protected void assertURLProperty(String property) {
		String value = checkProperty(property, Level.ERROR);
		if (value != null) {
			try {
				new URL(value);
			} catch (MalformedURLException e) {
				report(Level.ERROR, "property \"" + property + "\" in category \""
						+ this.currentCategory + "\" is not a URL: " + e.getMessage());
			}
		}
	}

	/**
	 * @return the value, or <code>null</code> if it is missing or empty (then reported)
	 */
	private String checkProperty(String property, Level level) {
		if (this.currentCategory == null) {
			report(level, "property \"" + property + "\" cannot be checked: no category asserted.");
			return null;
		}
		String value = this.configuration.getProperty(property, null, this.currentCategory);
		if (value == null || value.trim().length() == 0) {
			report(level, "property \"" + property + "\" in category \"" + this.currentCategory
					+ "\" is missing or empty.");
			return null;
		}
		if (this.configuration.isDefaultValue(property, this.currentCategory)) {
			report(this.indicateUsageOfDefaultConfig, "property \"" + property + "\" in category \""
					+ this.currentCategory + "\" is taken from the default configuration.");
		}
		return value;
	}
}
