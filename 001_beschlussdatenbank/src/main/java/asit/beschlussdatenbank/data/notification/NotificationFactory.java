/*
 * Chooses the e-mail notification implementation according to the text source held by the given
 * data.
 */
package asit.beschlussdatenbank.data.notification;

import asit.beschlussdatenbank.data.Employee;

public class NotificationFactory {

    private NotificationFactory() {};

    
    public static Notification createNotification(NotificationData data, Employee receiver) {
        // MessageResources takes precedence; with no source, null is returned.
        if(data.getMr() != null)
            return new MessageResourcesBasedEmailNotification(data, receiver);
        else if(data.getBundle() != null)
            return new ResourceBundleBasedEmailNotification(data, receiver);
        else
            return null;
    }
}
