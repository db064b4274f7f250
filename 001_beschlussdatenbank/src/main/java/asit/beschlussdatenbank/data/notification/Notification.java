package asit.beschlussdatenbank.data.notification;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;

import at.iaik.commons.delivery.mail.MailDeliveryException;

import java.util.Date;
import java.util.Set;

/**
 * The Interface Notification.
 * 
 */
public interface Notification extends DatabaseEntry {
    

    /**
     * Delivers the notification. The deliver implementation depends on the actual notification type.
     *
     * @throws MailDeliveryException the mail delivery exception
     */
    void deliver() throws MailDeliveryException;
    
    /**
     * Checks if is delivered.
     *
     * @return the boolean
     */
    Boolean getIsDelivered();
    
    /**
     * Sets the checks if is delivered.
     *
     * @param isDelivered the new checks if is delivered
     */
    void setIsDelivered(Boolean isDelivered);
    
    /**
     * Checks if is ready to deliver.
     *
     * @return the boolean
     */
    Boolean getReadyToDeliver();
    
    /**
     * Sets the ready to deliver.
     *
     * @param readyToDeliver the new ready to deliver
     */
    void setReadyToDeliver(Boolean readyToDeliver);
    
    /**
     * Gets the last date a delivery of this notification was attempted.
     *
     * @return the last attempt date
     */
    Date getLastAttemptDate();
    
    /**
     * Sets the last attempt date.
     *
     * @param lastAttemptDate the new last attempt date
     */
    void setLastAttemptDate(Date lastAttemptDate);
    

    
    /**
     * Sets the employee that is the receiver of the notification.
     *
     * @param receiver the new receiver
     */
    void setReceiver(Employee receiver);

    /**
     * Gets the employee that is the receiver of the notification.
     *
     * @return the receiver
     */
    Employee getReceiver();
    
    /**
     * Sets the message of the notification.
     *
     * @param message the new message
     */
    void setMessage(String message);

    /**
     * Gets the message of the notification.
     *
     * @return the message
     */
    String getMessage();

    /**
     * Gets the set of files attached to this notification. 
     *
     * @return the files
     */
    Set<PersistentFile> getFiles();
    
    /**
     * Sets files attached to this notification .
     *
     * @param files the new files
     */
    void setFiles(Set<PersistentFile> files);



}
