package asit.beschlussdatenbank.data.notification;

import asit.beschlussdatenbank.data.AbstractDatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;

import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.util.DateTimeUtil;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class for an employer Document reminder. The reminder has a date...
 * 
 */
public class Reminder extends AbstractDatabaseEntry {
    

    
    // Attributes
    /** The document. */
    private Document document;
    
    /** Last reminder date. */
    private Date lastReminderDate;
    
    /** Days of period when notifications should get generated. */
    private Integer period;
    
    /** defines if the reminder is active. */
    private Boolean active;
    
    /** The log. */
    private final Logger log = LogManager.getLogger(Reminder.class);
    
    // XML element names 
    /** Last Reminder Date. */
    private static final String ELEMENT_NAME_LAST_REMINDER_DATE = "LastReminderDate";
    
    /** Days of period when notifications should get generated. */
    private static final String ELEMENT_NAME_PERIOD = "Periode";
    
    /**
     * Does the reminder is active.
     */
    private static final String ELEMENT_NAME_ACTIVE = "Active";
    
    
    /**
     * Default local name for reminders.
     */
    public static final String DEFAULT_LOCAL_NAME = "Reminder";
    
    /**
     * The Constructor.
     */
    public Reminder() {
    	
        // A failed reset is only logged; the constructor still returns the object.
        try {
			reset();
		} catch (CannotResetException e) {
			log.error("Cannot reset Reminder", e);
		}
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.DatabaseEntry #getDefaultLocalName()
     */
    @Override
    public String getDefaultLocalName() {
        return DEFAULT_LOCAL_NAME;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.DatabaseEntry #getSelectionLabel()
     */
    @Override
    public String getSelectionLabel() {
        // Requires an id to be set.
        return getId().toString();
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.DatabaseEntry #isVisibleForAdmin(asit.beschlussdatenbank.data.Employee)
     */
    @Override
    public boolean isVisibleForAdmin(Employee admin) {
        // Requires a document with a parent. Visible only to admins listed on that parent.
        return document.getParent().getAdmins().contains(admin);
    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.AbstractDatabaseEntry #parseSpecificAttributes(org.w3c.dom .Node, org.w3c.dom.Element, java.lang.String)
     */
    @Override
    protected void parseSpecificAttributes(Node entryNode, Element nsNode, String prefix) throws XMLObjectException {
        // Wraps any failure in an XMLObjectException. The document must be non-null, because its
        // local name selects the element; missing elements leave fields unchanged.
        try {
            
            // check Document
            Node docNode = XPathAPI.selectSingleNode(entryNode, prefix + document.getLocalName(), nsNode);
            if (docNode != null && docNode.getNodeType() == Node.ELEMENT_NODE) {
                // parse the document
                this.document.parse((Element) docNode);
                log.debug("Found Document \"" + this.document + "\".");
            } else {
                log.debug("Unable to find Document node.");
            }
            
            // check LastReminderDate
            Node reminderDateNode = XPathAPI.selectSingleNode(entryNode, prefix
                    + ELEMENT_NAME_LAST_REMINDER_DATE + "/text()", nsNode);
            if (reminderDateNode != null) {
                String reminderDateString = reminderDateNode.getNodeValue();
                try {
                    // An unparseable date is logged and the previous value is kept.
                    this.lastReminderDate = DateTimeUtil.parseXMLDateTimeString(reminderDateString);
                    log.debug("Found ReminderDate \"" + this.lastReminderDate + "\".");
                } catch (NumberFormatException e) {
                    log.error("ReminderDate \"" + reminderDateString
                            + "\" is not a date according to \"yyyy-MM-dd'T'HH:mm:ss'Z'\"");
                }
            } else {
                log.debug("Unable to find ReminderDate node.");
            }
            
            // check Period
            Node periodNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_PERIOD
                    + "/text()", nsNode);
            if (periodNode != null) {
                // Non-numeric text throws here. The exception is not caught locally, so the whole
                // parse fails and Active is not read.
                this.period = Integer.parseInt(periodNode.getNodeValue());
                log.debug("Found Period \"" + this.period + "\".");
            } else {
                log.debug("Unable to find Period node.");
            }
            
            // check Active
            Node activeNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_ACTIVE
                    + "/text()", nsNode);
            if (activeNode != null) {
                // Any text other than "true" in any case gives false.
                this.active = Boolean.valueOf(activeNode.getNodeValue());
                log.debug("Found Active \"" + this.active + "\".");
            } else {
                log.debug("Unable to find Active node.");
            }
            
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
        this.document = null;
        this.lastReminderDate = null;
        this.period = null;
        this.active = null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.AbstractDatabaseEntry #specificAttributesAreEmpty()
     */
    @Override
    protected boolean specificAttributesAreEmpty() {
        // Empty only when all four fields are null. A present but empty document still counts as
        // non-empty here, although toElement skips writing it.
        return MiscUtil.areAllNull(new Object[] {
                this.document, this.lastReminderDate, this.period, this.active });
    }

    /**
     * {@inheritDoc}
     * 
     * @see asit.beschlussdatenbank.data.AbstractDatabaseEntry #toElementSpecificAttributes(org.w3c.dom.Document, org.w3c.dom.Element, java.lang.String)
     */
    @Override
    protected void toElementSpecificAttributes(org.w3c.dom.Document owner, Element entry, String prefix) throws XMLObjectException {
        if (MiscUtil.isNotEmpty(document)) {
            Element doc = document.toElement(owner);
            entry.appendChild(doc);
        }
        if (this.lastReminderDate != null) {
            Element reminderDate = owner.createElementNS(this.getURI(), prefix
                    + ELEMENT_NAME_LAST_REMINDER_DATE);
            reminderDate.appendChild(owner.createTextNode(DateTimeUtil
                    .formatUTCDateTimeString(this.lastReminderDate)));
            entry.appendChild(reminderDate);
        }
        if (this.period != null) {
            // Written and read under the same "Periode" name; both sides must change together.
            Element period = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PERIOD);
            period.appendChild(owner.createTextNode(String.valueOf(this.period)));
            entry.appendChild(period);
        }
        if (this.active != null) {
            Element active = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_ACTIVE);
            active.appendChild(owner.createTextNode(String.valueOf(this.active)));
            entry.appendChild(active);
        }
    }

    
    
    /**
     * Gets the document.
     *
     * @return the document
     */
    public Document getDocument() {
        return this.document;
    }

    
    /**
     * Sets the document.
     *
     * @param document the document
     */
    public void setDocument(Document document) {
        this.document = document;
    }
    
    /**
     * Gets the last reminder date.
     * 
     * @return the lastReminderDate.
     */
    public Date getLastReminderDate() {
        return this.lastReminderDate;
    }

    /**
     * Sets the last reminder date.
     * 
     * @param lastReminderDate The lastReminderDate to set.
     */
    public void setLastReminderDate(Date lastReminderDate) {
        this.lastReminderDate = lastReminderDate;
    }

    /**
     * Gets the period.
     *
     * @return the period
     */
    public Integer getPeriod() {
        return period;
    }

    /**
     * Sets the period.
     *
     * @param period the new period
     */
    public void setPeriod(Integer period) {
        this.period = period;
    }
    

    /**
     * Gets the active.
     * 
     * @return the active.
     */
    public Boolean getActive() {
        return this.active;
    }

    /**
     * Sets the active.
     * 
     * @param active The active to set.
     */
    public void setActive(Boolean active) {
        this.active = active;
    }
    
}
