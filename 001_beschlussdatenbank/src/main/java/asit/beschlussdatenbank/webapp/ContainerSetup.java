package asit.beschlussdatenbank.webapp;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.database.DocumentAccess;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.watchdogs.BackupThread;
import asit.beschlussdatenbank.watchdogs.NotificationThread;
import asit.beschlussdatenbank.watchdogs.SignerReminderThread;

import at.iaik.commons.jconfig.JConfigDefaultConfigurationException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is used to start and stop the application. When the webapplication is starting, the contextInitialized() 
 * method will be called and when the the webapplication is being shut down, the contextDestroyed() method is called.
 */
public class ContainerSetup implements ServletContextListener {
	
	private final Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * The thread which sends all unsent notifications.
	 */
	private NotificationThread notificationThread;
	
	/**
	 * The reminder thread for signing employees.
	 */
	private SignerReminderThread signerReminderThread;
	/**
	 * The backup thread 
	 */
	private BackupThread backupThread;
	
	/**
	 * Wird beim Shutdown des Servers ausgeführt.
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		
			log.info("Shutting down \"Beschluss Datenbank\"...");
		
			// Only threads with a positive sleep time are stopped and awaited. They are stopped
			// one after another, each fully before the next.
			if(notificationThread.getSleepTime() > 0) {
				
				// stop notification thread in a clean manner
				
				log.debug("Stopping notificationThread...");
				notificationThread.stop();
				
				log.debug("Waiting for notificationThread shutdown...");
				// Polls every 100 ms until run() has left its loop; this can last up to one sleep
				// slice plus a running action.
				while(!notificationThread.isStopped()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// ignore
					}
				}
				
				log.debug("Notification Thread has been shut down.");
				
			}
			
			if(signerReminderThread.getSleepTime() > 0) {
				
				// stop signer reminder thread in a clean manner
				
				log.debug("Stopping signerReminderThread...");
				signerReminderThread.stop();
				
				log.debug("Waiting for signerReminderThread shutdown...");
				while(!signerReminderThread.isStopped()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// ignore
					}
				}
				
				
				
				log.debug("SignerReminderThread has been shut down.");
			}
			
			if(backupThread.getSleepTime() > 0) {
				
				// stop backup creation thread in a clean manner
				
				log.debug("Stopping backupThread...");
				backupThread.stop();
				
				log.debug("Waiting for backupThread shutdown...");
				while(!backupThread.isStopped()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// ignore
					}
				}
				
				log.debug("BackupThread has been shut down.");
			}
		
			log.debug("Shutting down webapp...");
		
	}
	
	/**
	 * Wird beim Hochfahren des Servers ausgeführt.
	 */
	public void contextInitialized(ServletContextEvent sce) {
		log.info("___________________ Initializing \"Beschluss Datenbank\" ___________________");
		
		// initialize configuration from web.xml
		try {
			
			// Must run first: every thread below reads its interval from this configuration.
			String webXMLApplicationConfigURI = sce.getServletContext().getInitParameter("beschlussdatenbank.configuration");
			Configuration.init(webXMLApplicationConfigURI);
			
		} catch (JConfigDefaultConfigurationException e) {
			e.printStackTrace();
			// Startup ends here: the threads below could not read their intervals.
			throw new IllegalStateException("Application cannot be configured due to configuration errors.", e);
		}
		
		try {
			// Releases all document locks at startup; a failure is only logged and startup
			// continues.
			DocumentAccess.unlockAllDocuments();
		}
		catch (DatabaseAdministrationException e) {
			log.error("Error unlocking all documents at startup: " + e.getMessage(), e);
		}
		
		// start the NotificationThread
		notificationThread = new NotificationThread(Long.parseLong(Configuration.getNotificationProperty("wakeup.interval")));
		log.info("starting notificationThread...");
		// Only the runnable is kept; shutdown goes through stop() and isStopped().
		new Thread(notificationThread).start();
		
		signerReminderThread = new SignerReminderThread(Long.parseLong(Configuration.getNotificationProperty("reminder.interval")));
		log.info("starting signerReminderThread...");
		new Thread(signerReminderThread).start();
		
		// Configured hours become seconds for the constructor, e.g. 24 gives 86400.
		long sleepTime = Long.parseLong(Configuration.getBackupConfiguration("wakeup_interval_hours")) * 3600;
		log.debug("sleeptime: " + sleepTime);
		backupThread = new BackupThread(sleepTime);
		log.info("starting backupThread...");
		new Thread(backupThread).start();
		
	}
}
