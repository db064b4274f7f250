package asit.beschlussdatenbank.data.notification;

import asit.beschlussdatenbank.data.AbstractDatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;

import at.iaik.commons.util.DateTimeUtil;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.Date;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implementation of the <code>Notification</code> interface.
 * <p>
 * This class is abstract since it does not implement <code>deliver()</code> method.
 * 
 */
public abstract class AbstractNotification extends AbstractDatabaseEntry implements Notification {
    /** The log. */
    private final Logger log = LogManager.getLogger(AbstractNotification.class);

    /** XML-Element names. */
    private static final String ELEMENT_NAME_IS_DELIVERED = "IsDelivered";
    /** Another element name. */
    private static final String ELEMENT_NAME_READY_TO_DELIVER = "ReadyToDeliver";
    /** Another element name. */
    private static final String ELEMENT_NAME_LAST_ATTEMPT_DATE = "LastAttemptDate";
    /** Another element name. */
    private static final String ELEMENT_NAME_MESSAGE = "Message";

    /** Receiver. */
    private Employee receiver;
    /** Message. Plain text message. */
    private String message;

    /** Is ready to be delivered. */
    private Boolean readyToDeliver;

    /** Has been delivered. */
    private Boolean isDelivered;

    /** The last attempt date to deliver this notification. */
    private Date lastAttemptDate;

    /** Set of files attached to this notification. */
    private Set<PersistentFile> files;

    /**
     * Parses the notification specific attributes.
     * 
     * @param entryNode the entry node
     * @param nsNode the namespace node
     * @param prefix the prefix
     * 
     * @throws XMLObjectException the xML object exception
     */
    protected abstract void parseNotificationSpecificAttributes(Node entryNode, Element nsNode, String prefix)
            throws XMLObjectException;

    /**
     * To element specific notification attributes.
     * 
     * @param owner the owner
     * @param entry the entry
     * @param prefix the prefix
     */
    protected abstract void toElementNotificationSpecificAttributes(Document owner, Element entry, String prefix);

    /**
     * Reset specific notification attributes.
     */
    protected abstract void resetNotificationSpecificAttributes();

    /**
     * Notification specific attributes are empty.
     * 
     * @return true, if successful
     */
    protected abstract boolean notificationSpecificAttributesAreEmpty();

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.AbstractDatabaseEntry #parseSpecificAttributes(org.w3c.dom .Node, org.w3c.dom.Element, java.lang.String)
     */
    @Override
    protected void parseSpecificAttributes(Node entryNode, Element nsNode, String prefix) throws XMLObjectException {
        // Every failure, including one from the subclass hook, surfaces as an XMLObjectException.
        // Elements that are missing are only logged, and the matching fields keep their current
        // values, so call reset first for a clean parse.
        try {

            // check Receiver
            Employee tmpReceiver = new Employee();
            Node receiverNode = XPathAPI.selectSingleNode(entryNode, prefix + tmpReceiver.getLocalName(),
                    nsNode);
            // receiver
            if (receiverNode != null && receiverNode.getNodeType() == Node.ELEMENT_NODE) {
                // parse the receiver into a new object, as parse() has reset the field
                receiver = (Employee) tmpReceiver.parse((Element) receiverNode);
                log.debug("Found Receiver \"" + receiver + "\".");
            } else {
                log.debug("Unable to find Receiver node.");
            }

            // check Message
            Node messageNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_MESSAGE
                    + "/text()", nsNode);
            if (messageNode != null) {
                // Only the first text node is read. A Message element with no text leaves message
                // unchanged.
                message = messageNode.getNodeValue();
                log.debug("Found message node \"" + message + "\".");
            } else {
                log.debug("Unable to find message node.");
            }
            // check ReadyToDeliver
            Node readyToDeliverNode = XPathAPI.selectSingleNode(entryNode,
                    prefix + ELEMENT_NAME_READY_TO_DELIVER + "/text()", nsNode);
            if (readyToDeliverNode != null) {
                // Boolean.parseBoolean yields true only for "true" in any case; any other text
                // gives false, never null.
                this.readyToDeliver = Boolean.parseBoolean(readyToDeliverNode.getNodeValue());
                log.debug("Found ReadyToDeliver \"" + readyToDeliver + "\".");
            } else {
                log.debug("Unable to find ReadyToDeliver node.");
            }
            // check IsDelivered
            Node isDeliveredNode = XPathAPI.selectSingleNode(entryNode, prefix
                    + ELEMENT_NAME_IS_DELIVERED + "/text()", nsNode);
            if (isDeliveredNode != null) {
                this.isDelivered = Boolean.parseBoolean(isDeliveredNode.getNodeValue());
                log.debug("Found IsDelivered \"" + isDelivered + "\".");
            } else {
                log.debug("Unable to find IsDelivered node.");
            }
            // check LastAttemptDate
            Node lastAttemptDateNode = XPathAPI.selectSingleNode(entryNode, prefix
                    + ELEMENT_NAME_LAST_ATTEMPT_DATE + "/text()", nsNode);
            if (lastAttemptDateNode != null) {
                String lastAttemptDateString = lastAttemptDateNode.getNodeValue();
                try {
                    // Only NumberFormatException is handled here. A bad date is logged and the
                    // previous value is kept; other exceptions go to the outer catch.
                    this.lastAttemptDate = DateTimeUtil.parseXMLDateTimeString(lastAttemptDateString);
                    log.debug("Found LastAttemptDate \"" + lastAttemptDate + "\".");
                } catch (NumberFormatException e) {
                    log.error("LastAttemptDate \"" + lastAttemptDateString
                            + "\" is not a date according to \"yyyy-MM-dd'T'HH:mm:ss'Z'\"");
                }
            } else {
                log.debug("Unable to find LastAttemptDate node.");
            }

            // Subclass attributes are read last, after all common fields are set.
            parseNotificationSpecificAttributes(entryNode, nsNode, prefix);

        } catch (Exception e) {
            throw new XMLObjectException(e);
        }

    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.AbstractDatabaseEntry #resetSpecificAttributes()
     */
    @Override
    protected void resetSpecificAttributes() {
        // files is neither reset here nor written to XML, so it survives a reset.
        this.isDelivered = null;
        this.readyToDeliver = null;
        this.receiver = null;
        this.lastAttemptDate = null;
        this.message = null;
        // delegate reset in subclass
        resetNotificationSpecificAttributes();
    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.AbstractDatabaseEntry #specificAttributesAreEmpty()
     */
    @Override
    protected boolean specificAttributesAreEmpty() {
        // The entry counts as empty only when every field is null; a receiver that is present but
        // empty still counts as empty. files is not checked.
        return (notificationSpecificAttributesAreEmpty() && isDelivered == null && readyToDeliver == null
                && lastAttemptDate == null && message == null
                && (receiver == null || receiver.isEmpty()));
    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.AbstractDatabaseEntry #toElementSpecificAttributes(org.w3c.dom.Document, org.w3c.dom.Element, java.lang.String)
     */
    @Override
    protected void toElementSpecificAttributes(Document owner, Element entry, String prefix) throws XMLObjectException {
        // The receiver is written only when not empty. Child order is receiver, message, flags,
        // date, then the subclass elements.
        if (MiscUtil.isNotEmpty(this.receiver)) {
            Element receiver = this.receiver.toElement(owner);
            entry.appendChild(receiver);
        }
        // An empty message is not written, so after a round trip it reads back unchanged rather
        // than as "".
        if (MiscUtil.isNotEmpty(this.message)) {
            Element message = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_MESSAGE);
            message.appendChild(owner.createTextNode(this.message));
            entry.appendChild(message);
        }

        // String.valueOf writes "true" or "false", which parseBoolean reads back as the same
        // value.
        if (this.readyToDeliver != null) {
            Element readyToDeliver = owner.createElementNS(this.getURI(), prefix
                    + ELEMENT_NAME_READY_TO_DELIVER);
            readyToDeliver.appendChild(owner.createTextNode(String.valueOf(this.readyToDeliver)));
            entry.appendChild(readyToDeliver);
        }
        if (this.isDelivered != null) {
            Element isDelivered = owner
                    .createElementNS(this.getURI(), prefix + ELEMENT_NAME_IS_DELIVERED);
            isDelivered.appendChild(owner.createTextNode(String.valueOf(this.isDelivered)));
            entry.appendChild(isDelivered);
        }
        if (this.lastAttemptDate != null) {
            Element lastAttemptDate = owner.createElementNS(this.getURI(), prefix
                    + ELEMENT_NAME_LAST_ATTEMPT_DATE);
            // The date is written as UTC text, in the form the parser expects.
            lastAttemptDate.appendChild(owner.createTextNode(DateTimeUtil
                    .formatUTCDateTimeString(this.lastAttemptDate)));
            entry.appendChild(lastAttemptDate);
        }
        // delegate to get notification specific attributes.
        toElementNotificationSpecificAttributes(owner, entry, prefix);

    }

    /**
     * Gets the checks if is delivered.
     * 
     * @return the checks if is delivered
     */
    @Override
    public Boolean getIsDelivered() {
        return isDelivered;
    }

    /**
     * Sets the checks if is delivered.
     * 
     * @param isDelivered the new checks if is delivered
     */
    @Override
    public void setIsDelivered(Boolean isDelivered) {
        this.isDelivered = isDelivered;
    }

    /**
     * Gets the ready to deliver.
     * 
     * @return the ready to deliver
     */
    @Override
    public Boolean getReadyToDeliver() {
        return readyToDeliver;
    }

    /**
     * Sets the ready to deliver.
     * 
     * @param readyToDeliver the new ready to deliver
     */
    @Override
    public void setReadyToDeliver(Boolean readyToDeliver) {
        this.readyToDeliver = readyToDeliver;
    }

    /**
     * Gets the receiver.
     * 
     * @return the receiver
     */
    @Override
    public Employee getReceiver() {
        return receiver;
    }

    /**
     * Sets the receiver.
     * 
     * @param receiver the new receiver
     */
    @Override
    public void setReceiver(Employee receiver) {
        this.receiver = receiver;
    }

    /**
     * Gets the last attempt date.
     * 
     * @return the last attempt date
     */
    @Override
    public Date getLastAttemptDate() {
        return lastAttemptDate;
    }

    /**
     * Sets the last attempt date.
     * 
     * @param lastAttemptDate the new last attempt date
     */
    @Override
    public void setLastAttemptDate(Date lastAttemptDate) {
        this.lastAttemptDate = lastAttemptDate;
    }


    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.notification.Notification #getFiles()
     */
    @Override
    public Set<PersistentFile> getFiles() {
        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.notification.Notification #setFiles(java.util.Set)
     */
    @Override
    public void setFiles(Set<PersistentFile> files) {
        this.files = files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.notification.Notification #getMessage()
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.notification.Notification #setMessage(java.lang.String)
     */
    @Override
    public void setMessage(String message) {
        this.message = message;
    }

}
