package asit.beschlussdatenbank.data.notification;

import asit.beschlussdatenbank.data.Employee;

/**
 * Implementation of a EmailNotification that uses MessageResources for the texts contained. Look
 * into the superclass-implementation for further details...
 * 
 * @see asit.beschlussdatenbank.data.notification.AbstractEmailNotification
 */
public class MessageResourcesBasedEmailNotification extends AbstractEmailNotification {

    /**
     * Default constructor.
     */
    public MessageResourcesBasedEmailNotification() {
        super();
    }

    /**
     * Parametrized constructor.
     * 
     * @param data the data
     * @param receiver the receiver
     * @see AbstractEmailNotification
     */
    public MessageResourcesBasedEmailNotification(NotificationData data, Employee receiver) {
        super(data, receiver);
    }

    /**
     * Gets the message according to the given key.
     * 
     * @param key the key
     * 
     * @return the message
     */
    @Override
    protected String getMessage(String key) {
        // Requires data.getMr() to be non-null. The factory only creates this type when it is.
        return data.getMr().getMessage(key);
    }

    /**
     * Checks if is message exists.
     * 
     * @param key the key
     * 
     * @return true, if is message exists
     */
    @Override
    protected boolean messageExists(String key) {
        // Lets callers test a key before fetching it.
        return data.getMr().isPresent(key);
    }

    /**
     * Gets the message according to the given key and the variable length of parameter strings.
     * 
     * @param key the key
     * @param params the params
     * 
     * @return the message
     */
    @Override
    protected String getMessage(String key, String... params) {
        // The params fill the placeholders of the resource text in order.
        return data.getMr().getMessage(key, params);
    }

}
