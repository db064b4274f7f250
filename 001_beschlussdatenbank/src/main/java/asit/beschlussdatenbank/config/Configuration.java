package asit.beschlussdatenbank.config;

import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.jconfig.JConfigDefaultConfiguration;
import at.iaik.commons.jconfig.JConfigDefaultConfigurationException;
import at.iaik.commons.jconfig.JConfigDefaultValidator;
import at.iaik.commons.jconfig.ResettableRegistry;
import at.iaik.commons.util.CacheUtil;
import at.iaik.commons.util.HibernateUtil;
import at.iaik.commons.util.MiscUtil;

import iaik.security.ecc.provider.ECCProvider;
import iaik.security.provider.IAIK;

import org.apache.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jconfig.Category;

/**
 * Main configuration class. This class is a singleton in order to configure an instance of the
 * JConfig subsystem.
 *
 */
public final class Configuration extends JConfigMapper {

  /**
   * The application specific name.
   */
  public static final String APPLICATION_SPECIFIC_NAME = "Beschluss Datenbank";
  /**
   * The application name.
   */
  public static final String APPLICATION_NAME = "Beschluss Datenbank";

  /**
   * init parameter name in web.xml for the JConfigMapper.
   */
  public static final String WEB_XML_INIT_PARAMETER = "beschlussdatenbank.configuration";
  /**
   * A common name to identify this configuration/application in a controlled environment, such as a
   * servlet container. This name can be used to associate defined options to some well-known
   * application name.
   */
  public static final String MAIN_CFG_SYSTEM_PROPERTY = "beschlussdatenbank.configuration";
  /**
   * Main configuration resource to be used.
   */
  public static final String MAIN_CFG_RESOURCE_URI = "application_config.xml";

  /**
   * Default configuration resource to be used.
   */
  public static final String DEFAULT_CFG_RESOURCE_URI = "asit/beschlussdatenbank/config/application_default_config.xml";

  /**
   * The selfreferencing log4j logging engine.
   */
  private static Logger log = LogManager.getLogger(Configuration.class);

  /**
   * Flag for initialisation of the JConfigMapper.
   */
  private static boolean inited = false;

  /**
   * URI specifying where to find the main configuration file.
   */
  private static String mainConfigURI = null;

  /**
   * Registry of resettableClass.
   */
  private static ResettableRegistry resettableRegistry = new ResettableRegistry();

  /**
   * Hidden constructor for singleton configurator.
   */
  private Configuration() {
  }

  /**
   * Initializes the configuration, using {@link #MAIN_CFG_SYSTEM_PROPERTY} and
   * {@value #MAIN_CFG_RESOURCE_URI} for looking up the main configuration.
   *
   * @exception JConfigDefaultConfigurationException
   *              Configuration file cannot be found.
   */
  public static void init() throws JConfigDefaultConfigurationException {
    // This reuses the URI stored by the last init. On the first call it is null, so the resource
    // application_config.xml is used.
    Configuration.init(Configuration.mainConfigURI);
  }

  /**
   * Re-loads the configuration.
   * 
   * @throws CannotResetException
   *           if a resettable container cannot be reset.
   */
  public static void reloadConfiguration() throws CannotResetException {
    // Clearing the flag forces init to run every step again. The resettable registry is reset only
    // after the new configuration is in place, so reset objects read the new values. A failed load
    // surfaces as CannotResetException.
    Configuration.inited = false;
    try {
      Configuration.log.debug("Reloading configuration...");
      Configuration.init(Configuration.mainConfigURI);
      Configuration.resettableRegistry.reset();
    }
    catch (JConfigDefaultConfigurationException e) {
      throw new CannotResetException(e);
    }
  }

  /**
   * Ensures that only one instance of the <code>Configuration</code> is being initialized.
   *
   * @param configURI
   *          Resource URI to main config file, used only if {@link #MAIN_CFG_SYSTEM_PROPERTY}
   *          system property is not set.
   * @throws JConfigDefaultConfigurationException
   *           Configuration file cannot be found.
   */
  public static synchronized void init(String configURI) throws JConfigDefaultConfigurationException {
    // The method is synchronized and the flag is set only as the last step, so an exception at any
    // stage leaves inited false and the next call starts over from the beginning.
    if (!Configuration.inited) {
      System.setProperty("file.encoding", "UTF-8");
      Configuration.log.debug("Adding IAIK JCE as provider...");
      // The providers are registered before any configuration or Hibernate setup in this method
      // runs.
      IAIK.addAsProvider();
      Configuration.log.debug("Adding IAIK ECC as provider...");
      ECCProvider.addAsProvider();
      // A null or empty URI falls back to application_config.xml. The chosen value is stored so
      // that reloads use the same file.
      if (MiscUtil.isEmpty(configURI)) {
        configURI = Configuration.MAIN_CFG_RESOURCE_URI;
      }
      Configuration.mainConfigURI = configURI;
      //let configuration framework get the jconfig object
      JConfigDefaultConfiguration cfg =
          JConfigDefaultConfiguration.getInstance(Configuration.MAIN_CFG_SYSTEM_PROPERTY, configURI,
              Configuration.DEFAULT_CFG_RESOURCE_URI);
      // Configuration is now initialized, but still needs to be validated
      // before it can be used.
      Configuration.log.debug("validating configuration...");
      // Validation runs before setConfig, so the static getters never serve a configuration with
      // errors. Any finding of ERROR or above aborts init, while warnings let it continue.
      JConfigDefaultValidator cValidator = new JConfigValidatorImpl(cfg, Level.DEBUG);
      cValidator.validate();
      if (cValidator.getMaxSeverity().isGreaterOrEqual(Level.ERROR)) {
        throw new JConfigDefaultConfigurationException("Configuration error(s) detected.");
      }
      Configuration.log.debug("Validation of configuration succeeded. Maximum severity: "
          + cValidator.getMaxSeverity().toString());
      Configuration.log.debug("validation finished. setting config...");
      // This must come before createHibernateConfiguration and preloadRequestTemplates, because
      // both read through the configuration set here.
      Configuration.setConfig(cfg);
      // Init the hibernate subsystem.
      HibernateUtil.initHibernate(Configuration.createHibernateConfiguration());
      // Pre-load stylesheet files ..................................................##
      ClassLoader cl = Configuration.class.getClassLoader();
      Configuration.preloadRequestTemplates(cl);
      Configuration.inited = true;
    }
  }

  /**
   * Preloads all request templates.
   *
   * @param cl
   *          the class loader used for loading the resources.
   */
  private static void preloadRequestTemplates(ClassLoader cl) {
    // This walks each doctype category and then its templates, and preloads the template.uri found
    // under templates/pdf-creation/stylesheets/<doctype>/<template>.
    Category[] doctypes = Configuration.getPdfGenerationTemplates();
    for (Category doctype : doctypes) {
      Category[] templates = Configuration.getPdfGenerationTemplates(doctype.getCategoryName());
      for (Category template : templates) {
        Configuration.log.debug("trying to preload resource: "
            + Configuration.getPdfGenerationTemplateProperty(doctype.getCategoryName(),
                template.getCategoryName(), "template.uri"));
        CacheUtil.preloadResource(Configuration.getPdfGenerationTemplateProperty(doctype
            .getCategoryName(), template.getCategoryName(), "template.uri"), cl);
      }
    }

  }

}
