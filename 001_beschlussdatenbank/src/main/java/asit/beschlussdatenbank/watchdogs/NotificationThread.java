/*
 * Retries delivery of every notification that the database reports as undelivered and records the
 * outcome and a timestamp for each one. A MailDeliveryException affects only the current
 * notification: it is logged, stored as a failed attempt, and the loop moves on. A
 * DatabaseAdministrationException ends the run and is rethrown as a PeriodicThreadException, while
 * other exceptions propagate unwrapped to the base loop.
 */
package asit.beschlussdatenbank.watchdogs;

import asit.beschlussdatenbank.data.notification.AbstractEmailNotification;
import asit.beschlussdatenbank.data.notification.Notification;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.PeriodicThreadException;

import at.iaik.commons.delivery.mail.MailDeliveryException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Tries to regularly deliver undelivered notifications.
 *
 */
public class NotificationThread extends AbstractPeriodicThread {

	/**
	 * The log.
	 */
	private static Logger log = LogManager.getLogger(NotificationThread.class);
	
		
	/**
	 * Constructor which sets the sleep time to a given value.
	 * 
	 * @param sleepTimeInSeconds The time to sleep in seconds.
	 */
	public NotificationThread(long sleepTimeInSeconds) {
		super(sleepTimeInSeconds);
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.watchdogs.AbstractPeriodicThread#executePeriodicAction()
	 */
	protected void executePeriodicAction() throws PeriodicThreadException {
		
		try {
			List<Notification> undeliveredNotifications = DataAccess.getUndeliveredNotifications(Notification.class);
			
			Iterator<Notification> it = undeliveredNotifications.iterator();
			
			while(it.hasNext()) {
				Notification current = it.next();
				
				log.info("handling notification with id: " + current.getId());
				// Starts as true and is cleared only by a mail delivery failure; any other
				// exception from deliver() leaves the loop before the status update.
				boolean deliverySucceeded = true;
				
				try {
					log.debug("trying to deliver...");
					current.deliver();
				}
				catch(MailDeliveryException e) {
					log.warn("Cannot deliver notification. Delivery is postponed...");
					log.warn("error message: " + e.getMessage());
					deliverySucceeded = false;
				}
				
				log.debug("delivery succeeded: " + deliverySucceeded);
				
				// The status is written for both outcomes, so a failed attempt also gets a fresh
				// timestamp. Whether the notification is offered again on the next run depends on
				// what getUndeliveredNotifications selects.
				DatabaseAdministration.updateNotificationStatus(
						current.getId(),
						deliverySucceeded,
						new Date(),
						AbstractEmailNotification.class);
				
				log.info("delivery of notification with id " +
						current.getId()  +
						" succeeded.");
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
