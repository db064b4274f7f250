package asit.beschlussdatenbank.config;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.notification.AbstractEmailNotification;
import asit.beschlussdatenbank.data.notification.Notification;
import asit.beschlussdatenbank.data.notification.Reminder;
import asit.beschlussdatenbank.data.organisation.BusinessArea;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.organisation.ProjectStatus;
import asit.beschlussdatenbank.data.organisation.ProjectType;
import asit.beschlussdatenbank.data.organisation.VolumeUnit;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;
import asit.beschlussdatenbank.util.Utils;

import at.iaik.commons.data.CitizenCard;
import at.iaik.commons.jconfig.JConfigDefaultConfiguration;
import at.iaik.commons.util.JConfigUtil;
import at.iaik.commons.util.MiscUtil;

import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.helpers.OptionConverter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jconfig.Category;

/**
 * The configuration mapping class maps <code>JConfig</code> options into java methods.
 *
 */
public class JConfigMapper {

  /**
   * The selfreferencing logger.
   */
  private static Logger log = LogManager.getLogger(JConfigMapper.class);

  /**
   * The underlying JConfigDefaultConfiguration instance.
   */
  private static JConfigDefaultConfiguration cfg = null;

  /**
   * Used by JConfigMapper in order to set the current configuration.
   *
   * @param jconfig
   *          the new configuration to be used
   */
  public static void setConfig(org.jconfig.Configuration jconfig) {
    // The raw jconfig object is wrapped, with null passed as the second argument.
    JConfigMapper.cfg = new JConfigDefaultConfiguration(jconfig, null);
  }

  /**
   * Used by JConfigMapper in order to set the current configuration.
   *
   * @param config
   *          the new configuration to be used
   */
  public static void setConfig(JConfigDefaultConfiguration config) {
    // All getters read this static field. Before any setConfig call it is null, and every getter
    // throws NullPointerException.
    JConfigMapper.cfg = config;

  }

  /**
   * The default hidden constructor.
   */
  protected JConfigMapper() {
  }

  /*
   * Debug configuration.
   */

  /**
   * Provides a merged debug property for strings.
   *
   * @param property
   *          the main property name
   * @return the property merged with default properties
   */
  public static String[] getDebugStringArrayProperty(String property) {
    // A missing property in test/debug yields an empty array rather than null.
    return JConfigMapper.cfg.getArrayProperty(property, new String[] {}, "test/debug");
  }

  /**
   * Provides a merged debug property for booleans.
   *
   * @param property
   *          the main property name
   * @return the property merged with default properties
   */
  public static boolean getDebugBooleanProperty(String property) {
    // A missing property in test/debug counts as false.
    return JConfigMapper.cfg.getBooleanProperty(property, false, "test/debug");
  }

  /**
   * Returns a test citizen card for debug mode.
   *
   * @return the test citizen card
   */
  public static CitizenCard getTestCitizenCard() {
    // Every property of test/citizencard is handed to the card, including the enabled flag.
    return new CitizenCard(JConfigMapper.cfg.getProperties("test/citizencard"));
  }

  /**
   * Returns whether the test citizen card is enabled.
   *
   * @return true if the test citizen card is enabled
   */
  public static boolean isTestCitizenCardEnabled() {
    // The test card stays off unless enabled is explicitly set.
    return JConfigMapper.cfg.getBooleanProperty("enabled", false, "test/citizencard");
  }

  /*
   * Error Configuration.
   */

  /**
   * Obtains a property from the error category.
   *
   * @param property
   *          the property to be fetched
   * @return the error property or null.
   */
  public static String getErrorProperty(String property) {
    return JConfigMapper.cfg.getProperty(property, null, "error");
  }

  /*
   * BKU configuration.
   */

  /**
   * Obtains a property from the internal BKU category.
   *
   * @param property
   *          the property to be fetched
   * @return the BKU property or null.
   */
  public static String getBKUConfiguration(String property) {
    return JConfigMapper.cfg.getProperty(property, null, "internal/bku");
  }

  /*
   * SSO Client Configuration
   */
  /**
   * Returns a MOA-ID SSO property.
   *
   * @param property
   *          the property to be fetched
   * @return the requested property or null.
   */
  public static String getMOAIDSSOProperty(String property) {
    return JConfigMapper.cfg.getProperty(property, null, "moa/sso");
  }

  /**
   * Returns a MOA-ID authentication property.
   *
   * @param property
   *          the property to be fetched
   * @return the requested property or null.
   */
  public static String getMOAIDProperty(String property) {
    return JConfigMapper.cfg.getProperty(property, null, "moa/id-auth");
  }

  /*
   * Hibernate Configuration
   */

  /**
   * Returns all available properties concerning hibernate.
   *
   * @return the requested properties or null
   */
  public static Properties getHibernateConfiguration() {
    return JConfigMapper.cfg.getProperties("hibernate");
  }

  /**
   * Creates a fresh hibernate configuration and returns it.
   *
   * @return the hibernate configuration.
   */
  public static org.hibernate.cfg.Configuration createHibernateConfiguration() {
    // Each call builds a new Hibernate configuration. Hibernate loads the mapping resource named
    // after each added class, so a new persistent class must be added here.
    org.hibernate.cfg.Configuration hbConfig = new org.hibernate.cfg.Configuration();
    hbConfig.addClass(Employee.class);
    hbConfig.addClass(Organisation.class);
    hbConfig.addClass(Notification.class);
    hbConfig.addClass(PersistentFile.class);
    hbConfig.addClass(Document.class);
    hbConfig.addClass(PdfGenerationTemplate.class);
    hbConfig.addClass(Reminder.class);
    hbConfig.addClass(BusinessArea.class);
    hbConfig.addClass(ProjectType.class);
    hbConfig.addClass(ProjectStatus.class);
    hbConfig.addClass(VolumeUnit.class);

    hbConfig.setProperties(JConfigMapper.getHibernateConfiguration());
    return hbConfig;
  }

  /**
   * Configures the email notification module.
   *
   * @param notification
   *          the notification module which must be configured.
   */
  public static void setUpEmailNotification(AbstractEmailNotification notification) {
    // Each value is read at call time and is null when not configured. The port is passed on as a
    // String.
    notification.setMailServer(JConfigMapper.cfg.getProperty("mail.server", null, "notification"));
    notification.setSenderName(JConfigMapper.cfg.getProperty("sender.name", null, "notification"));
    notification.setPort(JConfigMapper.cfg.getProperty("mail.server.port", null, "notification"));
    notification
        .setSenderEmail(JConfigMapper.cfg.getProperty("sender.email", null, "notification"));
  }

  /**
   * Returns a property in the notification category.
   *
   * @param property
   *          the way to obtain the property
   * @return the notification property or null.
   */
  public static String getNotificationProperty(String property) {
    return JConfigMapper.cfg.getProperty(property, null, "notification");
  }

  /*
   * Application Configuration
   */

  /**
   * Returns a property from the application category.
   *
   * @param property
   *          the way to obtain the property
   * @return the application property or null
   */
  public static String getApplicationProperty(String property) {
    return JConfigMapper.cfg.getProperty(property, null, "application");
  }

  /*
   * PDF-AS signature position configuration
   */
  
  /**
   * Returns a property from the PDF-AS signature position category.
   *
   * @param key
   *          the key of the property
   * @return the pdf-as signature postion or null
   */
  public static String getPDFASSignaturePositionValue(final String key) {
    return JConfigMapper.cfg.getProperty(key, null, "pdf-as/signature-position");
  }
  
  /*
   * PDF-AS configuration
   */

  /**
   * Returns a property from the PDF-AS category.
   *
   * @param property
   *          the way to obtain the property
   * @return the PDF-AS property or null
   */
  public static String getPDFASConfiguration(String property) {
    // With no request available, null is passed as the request.
    return JConfigMapper.getPDFASConfiguration(property, null);
  }

  /*
   * Backup configuration.
   */

  /**
   * Obtains a backup configuration.
   *
   * @param property
   *          the property to be fetched
   * @return the backup configuration property
   */
  public static String getBackupConfiguration(String property) {
    return JConfigMapper.cfg.getProperty(property, null, "backup");
  }

  /**
   * Returns a property from the PDF-AS category.
   *
   * @param property
   *          the way to obtain the property
   * @param request
   *          the current HTTP request or <code>null</code> if no request is available.
   * @return the PDF-AS property or null
   */
  public static String getPDFASConfiguration(String property, HttpServletRequest request) {
    // A missing property returns null without substitution. Otherwise ${...} variables are
    // resolved from system properties first, and then Utils.replace is applied with the request,
    // which may be null.
    String value = JConfigMapper.cfg.getProperty(property, null, "pdf-as");
    if (value != null) {
      value = OptionConverter.substVars(value, null);
      value = Utils.replace(value, request);
    }
    return value;
  }

  /**
   * Gets a resource bundle which is used for localization.
   *
   * @return the resource bundle based on the configuration
   */
  public static ResourceBundle getResourceBundle() {
    // This returns null when no resourcebundle property is configured. ResourceBundle.getBundle
    // throws MissingResourceException if the named bundle cannot be found.
    String resourceBundleName = JConfigMapper.cfg.getProperty("resourcebundle", null, "general");
    ResourceBundle bundle = null;
    if (MiscUtil.isNotEmpty(resourceBundleName)) {
      bundle = ResourceBundle.getBundle(resourceBundleName);
    }
    return bundle;
  }

  /*
   * PDF generation template configuration
   */

  /**
   * Obtains a template generation property for a given doctype and file
   *
   * @param type
   *          the document type
   * @param templateName
   *          the unique template name.
   * @param key
   *          the key of the property in the configuration such as template.uri
   * @return the property or null
   */
  public static String getPdfGenerationTemplateProperty(String type, String templateName,
      String key) {
    // The category path is formed as stylesheets/<type>/<templateName>. For example, type
    // "protocol" and template "default" read templates/pdf-creation/stylesheets/protocol/default.
    JConfigMapper.log.debug("searching property in: templates/pdf-creation/stylesheets/" + type
        + "/" + templateName);
    return JConfigMapper.cfg.getProperty(key, null, "templates/pdf-creation/stylesheets/" + type
        + "/" + templateName);
  }

  /**
   * Returns all defined templates for the PDF file creation.
   *
   * @return the categories containing the definition.
   */
  public static Category[] getPdfGenerationTemplates() {
    // The nested categories here are the doctypes. Configuration.preloadRequestTemplates iterates
    // over them to find the templates.
    Category cat = JConfigMapper.cfg.getCategory("templates/pdf-creation/stylesheets");
    return JConfigUtil.getNestedCategories(cat);

  }

  /**
   * Obtains the nested categories for a given doctype.
   *
   * @param doctype
   *          the doctype
   * @return the doctype categories including all nested URLs for all template definitions
   */
  public static Category[] getPdfGenerationTemplates(String doctype) {
    Category cat =
        JConfigMapper.cfg.getCategory("templates/pdf-creation/stylesheets/" + doctype);
    return JConfigUtil.getNestedCategories(cat);
  }

  /**
   * Returns all defined logos for the PDF file creation.
   *
   * @return the categories containing the definition.
   */
  public static Category[] getLogos() {
    Category cat = JConfigMapper.cfg.getCategory("templates/pdf-creation/logos");
    return JConfigUtil.getNestedCategories(cat);

  }

  /**
   * Returns the logo url of a given logo category.
   *
   * @param logoName
   *          the name of the logo
   * @return the url of the logo or null.
   */
  public static String getLogoUrl(String logoName) {
    // The value is read from logo.url under templates/pdf-creation/logos/<logoName>, or null if
    // absent.
    return JConfigMapper.cfg.getProperty("logo.url", null, "templates/pdf-creation/logos/"
        + logoName);
  }

  /**
   * Returns whether a given notification must be sent.
   *
   * @param type
   *          the type of the notification such as new employee
   * @return <code>true</code> if the notification should be sent, <code>false</code> otherwise.
   */
  public static boolean getNotify(String type) {
    // Only the text "true" in any case enables the notification. For example, "TRUE" gives true,
    // while "yes" or a missing property gives false.
    return "true".equalsIgnoreCase(JConfigMapper.cfg.getProperty(type, null, "notification"));
  }
}
