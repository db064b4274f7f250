package asit.beschlussdatenbank.util;

import asit.beschlussdatenbank.config.Configuration;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.text.StrLookup;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class ResourceBundleStrLookup is the StrLookup class which handles
 * the string replacement of locale independent strings.
 */
public class ResourceBundleStrLookup extends StrLookup {

  /** The resource bundle. */
  private ResourceBundle bundle;

  /** The logger. */
  private final Logger log = LogManager.getLogger(ResourceBundleStrLookup.class);

  /**
   * Does the actual lookup operation.
   *
   * @param key the key to lookup
   * @return the lookup result if no such key exists the passed key will be returned
   */
  public String lookup(String key) {

    String value = null;

    try {
      // The bundle is fetched once in the constructor, so later bundle changes are not seen.
      value = bundle.getString(key);
    }
    catch (MissingResourceException e) {
      // A missing key is only logged as a warning, not raised.
      log.warn(e);
    }

    // Falls back to the key itself, so an unknown "#{foo}" becomes "foo" instead of failing.
    return (value != null) ? value : key;

  }

  /**
   * Instantiates a new resource bundle str lookup.
   */
  public ResourceBundleStrLookup() {
    bundle = Configuration.getResourceBundle();
  }
}
