package asit.beschlussdatenbank.data.notification;

import asit.beschlussdatenbank.data.Employee;

import java.text.MessageFormat;

/**
 * Email notification whose texts come from data.getBundle(), which must be non-null.
 */
public class ResourceBundleBasedEmailNotification extends AbstractEmailNotification {    

    /**
     * Default constructor.
     */
    public ResourceBundleBasedEmailNotification() {
        super();
    }
    
    /**
     * Parametrized constructor.
     * 
     * @param data the data
     * @param receiver the receiver
     * @see AbstractEmailNotification
     */
    public ResourceBundleBasedEmailNotification(NotificationData data, Employee receiver) {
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
        // Throws MissingResourceException for an unknown key; check with messageExists first.
        return data.getBundle().getString(key);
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
        return data.getBundle().containsKey(key);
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
        String label = data.getBundle().getString(key);
        // The cast passes params as the argument array, so "Doc {0}" with {"7"} gives "Doc 7".
        // Single quotes in the text are escape characters.
        return MessageFormat.format(label, (Object[])params);
    }

}
