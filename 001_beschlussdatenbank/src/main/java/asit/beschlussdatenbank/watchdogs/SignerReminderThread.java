/*
 * Walks all active reminders and, for each document that still has signers, notifies them again
 * once the reminder's period has elapsed. When getSignersOfDocument returns an empty set, the
 * reminder is deactivated instead. Each reminding round stores one notification per signer and
 * marks it ready, rather than delivering it here. A DatabaseAdministrationException stops the
 * whole run and is rethrown as a PeriodicThreadException.
 */
package asit.beschlussdatenbank.watchdogs;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.notification.AbstractEmailNotification;
import asit.beschlussdatenbank.data.notification.Notification;
import asit.beschlussdatenbank.data.notification.NotificationData;
import asit.beschlussdatenbank.data.notification.NotificationFactory;
import asit.beschlussdatenbank.data.notification.Reminder;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.PeriodicThreadException;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Periodically reminds employees who have not yet signed the document.
 *
 */
public class SignerReminderThread extends AbstractPeriodicThread {

	/**
	 * The log.
	 */
	private static Logger log = LogManager.getLogger(SignerReminderThread.class);
	

	
	/**
	 * Constructor which sets the sleep time to a given value.
	 * 
	 * @param sleepTimeInSeconds The time to sleep in seconds.
	 */
	public SignerReminderThread(long sleepTimeInSeconds) {
		super(sleepTimeInSeconds);
	}
	
	
	/**
	 * Builds a single NotificationData from the document and the reminder.email.signation text and
	 * shares it across one notification per signer. The signer set is queried again here, so it
	 * reflects the database at the moment of sending.
	 */
	private void remindSigners(Document doc) throws DatabaseAdministrationException {
		
		ResourceBundle bundle = ResourceBundle.getBundle("languages.applicationResources");
		
		NotificationData notData = new NotificationData(
				"reminder.email.signation",
				bundle,
				true,
				Configuration.getApplicationProperty("url"));
		
		notData.addTableValues(doc.getNotificationTableValues());
		notData.addSpecificTableValues(doc.getNotificationSpecificTableValues());
		notData.setMessageKeySpecificProperties(doc.getMessageKeySpecificProperties());
		notData.addSubjectParam(WebAppUtil.formatDocumentDescription(doc));
		
		Set<Employee> signers = DataAccess.getSignersOfDocument(doc.getId());
		
		Iterator<Employee> it = signers.iterator();
		
		while(it.hasNext()) {
			
			Employee emp = it.next();
			
			Notification notification = NotificationFactory.createNotification(
					notData,
					emp);
			
			// The ready status is set through the stored entry's id, so the entry has to be stored
			// before that update.
			DatabaseAdministration.storeDatabaseEntry(notification);
			DatabaseAdministration.updateNotificationReadyStatus(
					notification.getId(),
					true,
					AbstractEmailNotification.class);
			
		}
	}
	
	
	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.watchdogs.AbstractPeriodicThread#executePeriodicAction()
	 */
	protected void executePeriodicAction() throws PeriodicThreadException {
		
		try {
			List<Reminder> reminders = DataAccess.getActiveReminders();
			
			Iterator<Reminder> it = reminders.iterator();
			
			while(it.hasNext()) {
				
				Reminder current = it.next();
				
				log.info("handling notification reminder with id " + current.getId());
				
				// The document is reloaded by the id from the reminder's document reference before
				// its signers are queried.
				Document doc = DataAccess.getDocumentById(current.getDocument().getId());
				Set<Employee> signers = DataAccess.getSignersOfDocument(doc.getId());
				
				if(signers.size() > 0) {
					
					Date now = new Date();
					Date lastReminder = current.getLastReminderDate();
					
					// Elapsed time is truncated to whole seconds and must exceed the period. With
					// a period of 86400, a last reminder 90000 s ago triggers, while one 86400.9 s
					// ago gives 86400 and does not. A reminder that has never been sent fires at
					// once.
					if(lastReminder == null || (now.getTime() - lastReminder.getTime()) / 1000 > current.getPeriod().intValue()) {
						
						log.debug("reminding signers...");
						remindSigners(doc);
						
						log.debug("updating lastReminderdate..");
						// The stored date is the now taken before sending, and it is written only
						// after every signer notification was stored. If remindSigners throws, the
						// old date stays and the next run tries again.
						DatabaseAdministration.updateReminderLastReminderDate(current.getId(), now);
					}
				}
				else {
					log.debug("all signations done - deactivating reminder...");
					// The reminder is deactivated but kept, so it drops out of later
					// getActiveReminders results.
					DatabaseAdministration.updateReminderActiveStatus(current.getId(), false);
				}
			}
		}
		catch(DatabaseAdministrationException e) {
			throw new PeriodicThreadException(e);
		}
		
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.watchdogs.AbstractPeriodicThread#getThreadDebugName()
	 */
	@Override
	protected String getThreadDebugName() {
		return this.getClass().getName();
	}

}
