/*
 * Checks a loaded configuration for the categories and properties the application needs, by
 * extending a validator from the jconfig library and implementing doValidate. The method first
 * asserts that a configuration was loaded, then walks the categories in a fixed order. Each group
 * of properties is asserted only when its category check returns true, and through the
 * short-circuit of && a nested category is checked only when its parent check succeeds.
 */
package asit.beschlussdatenbank.config;

import at.iaik.commons.jconfig.JConfigDefaultConfiguration;
import at.iaik.commons.jconfig.JConfigDefaultValidator;

import org.apache.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JConfigValidatorImpl extends JConfigDefaultValidator {

	private static Logger log = LogManager.getLogger(Configuration.class);

	public JConfigValidatorImpl(JConfigDefaultConfiguration cfg) {
		super(cfg);
	}

	/**
	 * Passes the log4j Level given as indicateUsageOfDefaultConfig to the superclass unchanged;
	 * the one-argument constructor leaves that choice to the superclass.
	 */
	public JConfigValidatorImpl(JConfigDefaultConfiguration cfg,
			Level indicateUsageOfDefaultConfig) {
		super(cfg, indicateUsageOfDefaultConfig);
	}

	public void doValidate() {
		// Asserted first, with Level.FATAL, before any category is looked at.
		assertConfigurationWasLoaded(Level.FATAL);
		log.debug("asserting categories...");
		/* ######## categories ######## */
		if (assertCategory("application", Level.ERROR)) {
			assertProperty("url");
		}
		if (assertCategory("error", Level.ERROR)) {
			assertProperty("mailto", Level.ERROR);
			assertProperty("subject", Level.INFO);
		}
		if (assertCategory("backup", Level.ERROR)) {
			assertProperty("directory", Level.ERROR);
			assertProperty("wakeup_interval_hours", Level.ERROR);
			assertProperty("backup_interval_days", Level.ERROR);
		}		
		// Because of &&, moa/id-auth is checked only when moa passes, and the two connection URLs
		// are checked only when both pass.
		if (assertCategory("moa", Level.ERROR) && assertCategory("moa/id-auth", Level.ERROR)) {
			assertProperty("connection.url", Level.ERROR);
			assertProperty("connection.internal.url", Level.ERROR);
		}
		if (assertCategory ("notification", Level.ERROR)) {
			
			assertProperty ("mail.server", Level.ERROR);
			assertProperty ("mail.server.port", Level.ERROR);			
			assertProperty ("sender.name", Level.WARN);
			assertProperty ("sender.email", Level.WARN);	
			assertProperty ("wakeup.interval", Level.ERROR);
			assertProperty ("reminder.interval", Level.ERROR);
			assertProperty ("enable.sign.request", Level.ERROR);
			assertProperty ("enable.creation.note", Level.ERROR);
			assertProperty ("enable.finisheddoc.note", Level.ERROR);
			assertProperty ("reminder.signer.interval", Level.ERROR);
		}
		if (assertCategory("pdf-as", Level.ERROR)) {
			assertProperty("verify-signature", Level.ERROR);
			assertProperty("verify-token", Level.ERROR);
			assertProperty("einfach-signieren-url", Level.ERROR);
			assertProperty("pdfas-url", Level.ERROR);
		}
		if (assertCategory ("templates", Level.ERROR) &&
			assertCategory ("templates/pdf-creation", Level.ERROR)) {
			// The logos category is checked whenever pdf-creation passes, whether or not the
			// stylesheets check succeeds.
			if (assertCategory("templates/pdf-creation/stylesheets", Level.ERROR)) {
				assertCategory("templates/pdf-creation/stylesheets/freetext", Level.ERROR);
				assertCategory("templates/pdf-creation/stylesheets/projectproposal", Level.ERROR);
			}			
			assertCategory("templates/pdf-creation/logos", Level.ERROR);
		}

		// The test category itself is checked with Level.DEBUG, while its citizencard child and
		// that child's properties use Level.WARN.
		if (assertCategory("test", Level.DEBUG) &&
			assertCategory("test/citizencard", Level.WARN)) {
			assertProperty ("enabled", Level.WARN);
			assertProperty ("firstname", Level.WARN);
			assertProperty ("lastname", Level.WARN);
			assertProperty ("baseid", Level.WARN);
		}
		
		if (assertCategory ("hibernate", Level.ERROR)) {
			assertProperty ("hibernate.connection.driver_class");
			assertProperty ("hibernate.connection.url"); 
			assertProperty ("hibernate.connection.username");
			assertProperty ("hibernate.connection.password");
			assertProperty ("hibernate.connection.charSet");
			assertProperty ("hibernate.dialect");
			assertProperty ("hibernate.cache.provider_configuration_file_resource_path");
		}
		
		if (assertCategory ("internal", Level.ERROR) &&
			assertCategory ("internal/bku", Level.ERROR)) {
			// These two properties go through assertURLProperty instead of assertProperty.
			assertURLProperty("chip.url.http");
			assertURLProperty("chip.url.https");
		}
		
		log.debug("asserting categories finished.");
	}

	public String getApplicationName() {
		return "Beschluss Datenbank";
	}

}
