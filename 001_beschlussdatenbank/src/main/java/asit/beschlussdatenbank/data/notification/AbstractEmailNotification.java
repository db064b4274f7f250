/*
 * Builds a personalised HTML email from NotificationData and a receiving Employee, and later sends
 * it over SMTP with the notification's stored files attached. The two-argument constructor runs
 * the no-argument one, resolves the subject, and builds the body through formatBody. formatBody
 * takes every text from the subclass's message lookup and hands the tables to renderDataTable. The
 * SMTP host, port and sender fields are separate state: parseNotificationSpecificAttributes reads
 * them from XML and toElementNotificationSpecificAttributes writes them back under the same
 * element names. deliver reads those fields along with the subject, the stored body and the
 * receiver, so all of them must be set before it is called.
 */
package asit.beschlussdatenbank.data.notification;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.database.DataAccess;

import at.iaik.commons.delivery.Attachment;
import at.iaik.commons.delivery.mail.MailAddress;
import at.iaik.commons.delivery.mail.MailDeliveryClient;
import at.iaik.commons.delivery.mail.MailDeliveryException;
import at.iaik.commons.delivery.mail.SMTPConfiguration;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractEmailNotification extends AbstractNotification {
	
	/**
	 * Per-instance logger; renderDataTable and deliver write their debug and info lines through
	 * it.
	 */
	private final Logger log = LogManager.getLogger(AbstractEmailNotification.class);
	
	//the names of the email notification-specific elements	
	private static final String ELEMENT_NAME_SUBJECT = "Subject", 
        ELEMENT_NAME_MAIL_SERVER = "MailServer",
        ELEMENT_NAME_PORT = "Port",
        ELEMENT_NAME_SENDER_NAME = "SenderName",
        ELEMENT_NAME_SENDER_EMAIL = "SenderEmail";
	
	//constants to identify the different html tags;
	private static final String
        HTML_START_TAG_HTML = "<HTML>", 
        HTML_START_TAG_HEAD = "<HEAD>", 
        HTML_START_TAG_BODY = "<BODY>",
        HTML_START_TAG_PARAGRAPH = "<P>",
        HTML_START_TAG_BOLD = "<B>",
        HTML_START_TAG_ITALIC = "<I>",
        HTML_START_TAG_A_1 = "<A HREF=\"",
        HTML_START_TAG_A_2 = "\">",
        HTML_START_TAG_TABLE = "<TABLE WIDTH=\"100%\">",
        HTML_START_TAG_TABLE_ROW = "<TR>",
        HTML_START_TAG_TABLE_COLUMN = "<TD>",
        HTML_END_TAG_HTML = "</HTML>",
        HTML_END_TAG_HEAD = "</HEAD>",
        HTML_END_TAG_BODY = "</BODY>",
        HTML_END_TAG_PARAGRAPH = "</P>",
        HTML_END_TAG_BOLD = "</B>",
        HTML_END_TAG_ITALIC = "</I>",
        HTML_TAG_BREAK = "<BR/>",
        HTML_END_TAG_A = "</A>",
        HTML_END_TAG_TABLE = "</TABLE>",
        HTML_END_TAG_TABLE_ROW = "</TR>",
        HTML_END_TAG_TABLE_COLUMN = "</TD>",
        HTML_TAG_COL_WIDTH_30 = "<COL WIDTH=\"30%\">",
        HTML_TAG_COL_WIDTH_70 = "<COL WIDTH=\"70%\">";
	
	/**
	 * Suffixes added to a notification's message key after a dot, e.g. key "k" gives "k.text1" or
	 * "k.datatabletitle". The row suffix is followed directly by the row number with no dot, so
	 * row 3 gives "k.row3".
	 */
	private static final String 
        MESSAGE_KEY_APPENDIX_TEXT1 = "text1",
        MESSAGE_KEY_APPENDIX_TEXT2 = "text2",
        MESSAGE_KEY_APPENDIX_TEXT3 = "text3",
        MESSAGE_KEY_APPENDIX_TEXT4 = "text4",
        MESSAGE_KEY_APPENDIX_TEXT5 = "text5",
        MESSAGE_KEY_APPENDIX_DATATABLETITLE = "datatabletitle",
        MESSAGE_KEY_APPENDIX_ROW = "row",
        MESSAGE_KEY_ADDITIONAL_TABLE_PREFIX = "additionalinfo",
        MESSAGE_KEY_APPENDIX_REFERER = "referer";	
	
	/**
	 * The value getDefaultLocalName returns.
	 */
	public static final String
		DEFAULT_LOCAL_NAME = "AbstractEmailNotification";
	
	/**
	 * Subclasses supply the message lookup. formatBody checks messageExists before each optional
	 * section, but the subject, salutation, terminator and table title keys are fetched with no
	 * check.
	 */
	protected abstract boolean messageExists(String messageKey);
    protected abstract String getMessage(String messageKey);
    /**
     * Takes parameter values along with the key; it is used for the subject, text1 and text4 when
     * their parameter arrays are non-null.
     */
    protected abstract String getMessage(String messageKey, String... parameterValues);
	
	/**
	 * Transport settings and subject; the constructor sets subject to an empty string, while the
	 * other four start null unless set through their setters.
	 */
	private String subject, mailServer, port, senderName, senderEmail;
    
    //contains all values needed for creation of the email notification's body.
    protected NotificationData data;
    
	/**
	 * Sets up a blank notification dated now, not deleted, not invalid, not delivered, not ready
	 * to deliver, with an empty file set.
	 */
	public AbstractEmailNotification () {
        // Runs before the assignments below, so a subject set during this call is replaced by the
        // empty string on the next line; the four transport fields keep whatever it sets.
        Configuration.setUpEmailNotification(this);
		this.subject = "";
		setCreationDate(new Date());
		setDeleted(false);
		setInvalid(false);
		setIsDelivered(false);
		setReadyToDeliver(false);
		setFiles(new HashSet<PersistentFile>());
	}
	
	/**
	 * Delegates to the no-argument constructor, then sets subject and body in that order.
	 * Rendering the body reads the receiver's sex, degree and family name, so receiver must be
	 * non-null whenever the data carries a message key.
	 */
	public AbstractEmailNotification (NotificationData data, Employee receiver) {
		this();
        // Assigned before formatBody runs, because renderDataTable reads this field rather than
        // the parameter.
        this.data = data;
        //first format the subject
        if (data.getSubjectParams() == null) {
            // The subject key is the message key plus ".subject", e.g. "k.subject"; a null message
            // key yields the lookup "null.subject".
            this.subject = getMessage(data.getMessageKey() + ".subject");
        } else {
            this.subject = getMessage(data.getMessageKey() + ".subject", data.getSubjectParams());
        }
		//then format the content of the mail
		setMessage(formatBody(data, receiver));
		// Stored only after the body is rendered; formatBody gets the receiver as a parameter and
		// never reads it back.
		setReceiver(receiver);
	}	

    /**
     * Checks whether all email notification-specific attributes (subject,
     * mail server, port, sender name and sender email) are empty.
     *
	 * @see asit.beschlussdatenbank.data.notification.AbstractNotification#notificationSpecificAttributesAreEmpty()
	 */
    protected boolean notificationSpecificAttributesAreEmpty() {
		return MiscUtil.areAllEmpty(new String[] {this.subject, this.mailServer, this.port, this.senderName, this.senderEmail});
	}

	/**
	 * Reads each of the five fields from the element prefix + name, e.g. prefix "ns:" gives the
	 * XPath "ns:Subject/text()", with prefixes resolved against nsNode. A missing element leaves
	 * that field's current value untouched. The first exception of any kind stops the remaining
	 * lookups and is rethrown wrapped in XMLObjectException.
	 */
	protected void parseNotificationSpecificAttributes(Node entryNode, Element nsNode, String prefix) throws XMLObjectException {
		try	{
			//1.the subject
			Node subjectNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_SUBJECT + "/text()", nsNode);
			// A null node means the element is absent or has no text child; the field then keeps
			// its earlier value.
			if (subjectNode != null) {
				this.subject = subjectNode.getNodeValue();
                log.debug ("Found subject node \"" + this.subject + "\".");
			} else	{
                log.debug ("Unable to find subject node.");
			}
            
			//2.the mail server
            Node mailServerNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_MAIL_SERVER + "/text()", nsNode);
            if (mailServerNode != null) {
                this.mailServer = mailServerNode.getNodeValue();
                log.debug ("Found mailServer node \"" + this.mailServer + "\".");
            } else	{
                log.debug ("Unable to find mailServer node.");
            }            
            
            //3.find the port
            Node portNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_PORT + "/text()", nsNode);
            if (portNode != null) {
                this.port = portNode.getNodeValue();
                log.debug ("Found port node \"" + this.port + "\".");
            } else	{
                log.debug ("Unable to find port node.");
            }
            
            //4.the sender name
            Node senderNameNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_SENDER_NAME + "/text()", nsNode);
            if (senderNameNode != null) {
                this.senderName = senderNameNode.getNodeValue();
                log.debug ("Found senderName node \"" + this.senderName + "\".");
            } else	{
                log.debug ("Unable to find senderName node.");
            }

            //5.the sender email
            Node senderEmailNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_SENDER_EMAIL + "/text()", nsNode);
            if (senderEmailNode != null) {
                this.senderEmail = senderEmailNode.getNodeValue();
                log.debug ("Found senderEmail node \"" + this.senderEmail + "\".");
            } else	{
                log.debug ("Unable to find senderEmail node.");
            }            
		} catch (Exception e) {
			// Wrapping narrows every failure, including runtime exceptions from XPath evaluation,
			// to the declared XMLObjectException.
			throw new XMLObjectException(e);
		}
	}

	/**
	 * Sets all five to null, so the getters then return null rather than the empty subject the
	 * constructor starts with.
	 */
	protected void resetNotificationSpecificAttributes() {
		this.mailServer = null;
        this.port = null;
        this.senderName = null;
        this.senderEmail = null;
        this.subject = null;
	}

	/**
	 * Appends one element for each field that passes MiscUtil.isNotEmpty, always in the order
	 * Subject, MailServer, Port, SenderName, SenderEmail. Each element is in this object's
	 * getURI() namespace and uses the same prefixed name parseNotificationSpecificAttributes looks
	 * up. Fields that fail the check produce no element.
	 */
	protected void toElementNotificationSpecificAttributes(Document owner, Element entry, String prefix) {
        if (MiscUtil.isNotEmpty(this.subject)) {
            Element subject = owner.createElementNS(this.getURI(), prefix+ELEMENT_NAME_SUBJECT);
            subject.appendChild(owner.createTextNode(this.subject));
            entry.appendChild(subject);
        }
        
		if (MiscUtil.isNotEmpty(this.mailServer)) {
			Element mailServer = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_MAIL_SERVER);
			mailServer.appendChild(owner.createTextNode(this.mailServer));
			entry.appendChild(mailServer);
		}
        
        if (MiscUtil.isNotEmpty(this.port)) {
			Element port = owner.createElementNS(this.getURI(), prefix+ELEMENT_NAME_PORT);
			port.appendChild(owner.createTextNode(this.port));
			entry.appendChild(port);
		}
        
        if (MiscUtil.isNotEmpty(this.senderName)) {
			Element senderName = owner.createElementNS(this.getURI(), prefix+ELEMENT_NAME_SENDER_NAME);
			senderName.appendChild(owner.createTextNode(this.senderName));
			entry.appendChild(senderName);
		}
        
        if (MiscUtil.isNotEmpty(this.senderEmail)) {
			Element senderEmail = owner.createElementNS(this.getURI(), prefix+ELEMENT_NAME_SENDER_EMAIL);
			senderEmail.appendChild(owner.createTextNode(this.senderEmail));
			entry.appendChild(senderEmail);
		}
	}

	public String getDefaultLocalName () {
		return DEFAULT_LOCAL_NAME;
	}
	
	/**
	 * Joins first and family name with one space; a null part shows up as the text "null" through
	 * string concatenation.
	 */
	public String getSelectionLabel() {
		return getReceiver().getFirstName() + " " + getReceiver().getFamilyName();
	}
    
    /**
     * Returns false whatever admin is passed.
     */
    public boolean isVisibleForAdmin (Employee admin) {
        return false;
    }

	public String getMailServer() {
		return mailServer;
	}
	
	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}
	
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getSenderName() {
		return senderName;
	}
	
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

    public String getSubject() {
        return subject;
    }
    
    public void setSubject(String subject) {
        this.subject = subject;
    }

	public String getSenderEmail() {
		return senderEmail;
	}
	
	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}
    
    public NotificationData getData() {
        return data;
    }
    
    public void setData (NotificationData data) {
        this.data = data;
    }
	
	/**
	 * Builds the body as one HTML string in this order: salutation line, the text1 to text3
	 * paragraphs, the main and additional tables when the data asks for them, the text4 and text5
	 * paragraphs, then the link paragraph. Message texts are inserted unescaped, while receiver
	 * fields, table values and the link pass through escapeHtml.
	 */
	private String formatBody (NotificationData data, Employee receiver) {
        StringBuffer buf = new StringBuffer ();
        
        //get the message key
        String messageKey = data.getMessageKey();
        // Returns "" without any HTML wrapper, since every later key would be built from the null
        // key.
        if (messageKey == null) //break right now if message key is not set, so getMessage won't have to
            return buf.toString();
        
        //append the HTML header tags
        buf.append (HTML_START_TAG_HTML);
        buf.append (HTML_START_TAG_HEAD);
        buf.append (HTML_END_TAG_HEAD);
        buf.append (HTML_START_TAG_BODY);
        
        //append the personalized text (with possible Mr/Mrs)
        String salutation = (receiver.getSex().equalsIgnoreCase("female")?
        		getMessage("notification.email.title.female"):getMessage("notification.email.title.male"));
        // A missing degree becomes an empty string, so the line keeps two spaces, e.g. salutation
        // "Dear Ms", degree null, family name "Doe" and terminator "," give "Dear Ms  Doe,".
        String title = (receiver.getDegree() == null? "":escapeHtml(receiver.getDegree()));
        
        // Any sex other than "female", ignoring case, gets the male salutation; getSex() must be
        // non-null here because equalsIgnoreCase is called on it.
        buf.append (salutation + " " + title + " " + escapeHtml(receiver.getFamilyName()) + getMessage("notification.email.title.terminator"));
        buf.append (HTML_TAG_BREAK);
        
        // Each text paragraph is emitted only when its key exists, so a missing key simply leaves
        // that paragraph out. Only text1 and text4 take parameters; text2, text3 and text5 never
        // do.
        if (messageExists(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT1)) {
            buf.append (HTML_START_TAG_PARAGRAPH);
            
            // A null parameter array selects the single-argument lookup rather than passing null
            // as the varargs.
            if (data.getText1Params() == null) {
                buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT1));
            } else {
                buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT1, data.getText1Params()));
            }
            
            buf.append (HTML_END_TAG_PARAGRAPH);
        }

        if (messageExists(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT2)) {
            buf.append (HTML_START_TAG_PARAGRAPH);
            buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT2));
            buf.append (HTML_END_TAG_PARAGRAPH);
        }
        
        if (messageExists(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT3)) {
            buf.append (HTML_START_TAG_PARAGRAPH);
            buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT3));
            buf.append (HTML_END_TAG_PARAGRAPH);
        }
        
        //append the data table
        if (data.isShowDataTable()) {
            // The main table uses the plain message key, so its title is "k.datatabletitle" and
            // its rows are "k.row" plus the row number.
            this.renderDataTable(buf, messageKey, false);
        }

        //append the additional data table        
        if (data.isShowAdditionalTable()) {
            // The additional table nests its keys one level deeper, e.g.
            // "k.additionalinfo.datatabletitle" and "k.additionalinfo.row2", and takes its values
            // from getAdditionalTableValues.
            this.renderDataTable(buf, messageKey + "." + MESSAGE_KEY_ADDITIONAL_TABLE_PREFIX, true);
        }
        
        if (messageExists(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT4)) {
            buf.append (HTML_START_TAG_PARAGRAPH);
            
            if (data.getText4Params() == null) {
                buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT4));
            } else {
                buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT4, data.getText4Params()));
            }
            
            buf.append (HTML_END_TAG_PARAGRAPH);
        }

        if (messageExists(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT5)) {
            buf.append (HTML_START_TAG_PARAGRAPH);
            buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_TEXT5));
            buf.append (HTML_END_TAG_PARAGRAPH);
        }
        
        // Needs both the referer message and a non-null link; the escaped link serves as both the
        // href and the visible text, and the message is followed by a colon.
        if (messageExists(messageKey + "." + MESSAGE_KEY_APPENDIX_REFERER) && data.getLink() != null) {
            buf.append (HTML_START_TAG_PARAGRAPH);
            buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_REFERER) + ":");
            buf.append (HTML_TAG_BREAK);
            String link = escapeHtml(data.getLink());
            buf.append (HTML_START_TAG_A_1 + link + HTML_START_TAG_A_2 +
            		link +
            		HTML_END_TAG_A);
            buf.append (HTML_END_TAG_PARAGRAPH);
        }
        
        //append the closing HTML tags
        buf.append (HTML_END_TAG_BODY);
        buf.append (HTML_END_TAG_HTML);
        
        return buf.toString();
	}

    /**
     * Escapes the five characters that matter in element text and quoted attribute values. For
     * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null passes through as null.
     */
    private static String escapeHtml (String value) {
        if (value == null)
            return null;
        // Capacity starts at the input length and grows whenever an entity is longer than the
        // character it replaces.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes one paragraph holding a bold title and a two-column table with a 30% label column and
     * a 70% value column. The first rows come from the main or the additional values, chosen by
     * renderAdditionalTable, and the specific-property rows follow. Each row pairs an italic label
     * from the messages with an italic escaped value. Only the main table gets a leading line
     * break.
     */
    private void renderDataTable (StringBuffer buf, String messageKey, boolean renderAdditionalTable) {
        //<BR/>
        if (!renderAdditionalTable)
            buf.append (HTML_TAG_BREAK);
        //<P>
        buf.append (HTML_START_TAG_PARAGRAPH);
        //<B>
        buf.append (HTML_START_TAG_BOLD);
        //print DataTitle
        buf.append (getMessage(messageKey + "." + MESSAGE_KEY_APPENDIX_DATATABLETITLE));
        //</B>
        buf.append (HTML_END_TAG_BOLD);
        //<BR/><BR/>
        buf.append (HTML_TAG_BREAK); buf.append (HTML_TAG_BREAK);
        
        //<TABLE WIDTH=\"100%\">
        buf.append (HTML_START_TAG_TABLE);
        //<COL WIDTH=\"30%\">
        buf.append (HTML_TAG_COL_WIDTH_30);
        //<COL WIDTH=\"70%\">
        buf.append (HTML_TAG_COL_WIDTH_70);
        
        //sort the row keys in ascending order
        TreeSet<Integer> sortedKeys = new TreeSet<Integer>(new Comparator<Integer>(){
            // Orders keys by numeric value, so row 10 follows row 2 instead of sorting before it
            // as text would.
            public int compare (Integer int1, Integer int2) {
                return int1.compareTo(int2);
            }
        });
        // renderAdditionalTable picks the map that supplies the keys; each value is later read
        // from that same map by key.
        if (renderAdditionalTable) {
            sortedKeys.addAll(data.getAdditionalTableValues().keySet());
        } else {
            sortedKeys.addAll(data.getTableValues().keySet());
        }
        Iterator<Integer> it = sortedKeys.iterator();
        while (it.hasNext()) {
            Integer currentKey = it.next();
            String currentVal = null;
            if (renderAdditionalTable) {
                // Table values are read as String, so a non-String value in the map throws
                // ClassCastException.
                currentVal = data.getAdditionalTableValues().get(currentKey);
            } else {
                currentVal = data.getTableValues().get(currentKey);
            }
            
            // A row is skipped, not rendered blank, when its value is null or no label message
            // exists for it; e.g. key 3 needs "k.row3".
            if (currentKey == null || currentVal == null || !messageExists(messageKey + "." + MESSAGE_KEY_APPENDIX_ROW + currentKey))
                continue;
            //<TR>
            buf.append(HTML_START_TAG_TABLE_ROW);
                
                //<TD>
                buf.append(HTML_START_TAG_TABLE_COLUMN);
                //<I>
                buf.append(HTML_START_TAG_ITALIC);
                //print the row title
                buf.append (getMessage (messageKey + "." + MESSAGE_KEY_APPENDIX_ROW + currentKey) + ": ");
                //</I>
                buf.append(HTML_END_TAG_ITALIC);
                //</TD>
                buf.append(HTML_END_TAG_TABLE_COLUMN);
                
                //<TD>
                buf.append(HTML_START_TAG_TABLE_COLUMN);
                //<I>
                buf.append(HTML_START_TAG_ITALIC);
                //print the value
                buf.append (escapeHtml(currentVal));
                //</I>
                buf.append(HTML_END_TAG_ITALIC);
                //</TD>                
                buf.append(HTML_END_TAG_TABLE_COLUMN);
                
            //</TR>
            buf.append(HTML_END_TAG_TABLE_ROW);
        }
        
        log.debug ("inserting specific properties...");
        
        //append the specific properties, if there are any
        String specificMessageKey = data.getMessageKeySpecificProperties();
        log.debug("specific message key: " + specificMessageKey);
        // Specific-property rows use their own key base from getMessageKeySpecificProperties
        // instead of the table's key, e.g. base "s" and row 4 need "s.row4", and they are appended
        // to the same table after the first rows.
        TreeSet<Integer> sortedSpecificKeys = new TreeSet<Integer>(new Comparator<Integer>(){
            public int compare (Integer int1, Integer int2) {
                return int1.compareTo(int2);
            }
        });
        // Nothing here depends on renderAdditionalTable, so these rows are added to every table
        // rendered: once to the main table and once to the additional one when both are shown.
        sortedSpecificKeys.addAll(data.getSpecificTableValues().keySet());
        Iterator<Integer> itSpecific = sortedSpecificKeys.iterator();
        
        log.debug("number of found properties: " + sortedSpecificKeys.size());
        
        while (itSpecific.hasNext()) {
            Integer currentKey = itSpecific.next();
            String currentVal = data.getSpecificTableValues().get(currentKey);
            log.debug("current key: " + currentKey);
            log.debug("current val: " + currentVal);
            // Same skip rule as the rows above: a null value or a missing label message leaves the
            // row out.
            if (currentKey == null || currentVal == null || !messageExists(specificMessageKey + "." + MESSAGE_KEY_APPENDIX_ROW + currentKey)) {
                log.debug("something is null here!");
                continue;
            }
            //<TR>
            buf.append(HTML_START_TAG_TABLE_ROW);
            
            //<TD>
            buf.append(HTML_START_TAG_TABLE_COLUMN);
            //<I>
            buf.append(HTML_START_TAG_ITALIC);
            //print the row title
            buf.append (getMessage (specificMessageKey + "." + MESSAGE_KEY_APPENDIX_ROW + currentKey) + ": ");
            //</I>
            buf.append(HTML_END_TAG_ITALIC);
            //</TD>
            buf.append(HTML_END_TAG_TABLE_COLUMN);
            
            //<TD>
            buf.append(HTML_START_TAG_TABLE_COLUMN);
            //<I>
            buf.append(HTML_START_TAG_ITALIC);
            //print the value
            buf.append (escapeHtml(currentVal));
            //</I>
            buf.append(HTML_END_TAG_ITALIC);
            //</TD>                
            buf.append(HTML_END_TAG_TABLE_COLUMN);
            
            //</TR>
            buf.append(HTML_END_TAG_TABLE_ROW);
        }        
        
        //</TABLE>
        buf.append (HTML_END_TAG_TABLE);
        //<BR/>
        buf.append (HTML_TAG_BREAK);
        //</P>
        buf.append (HTML_END_TAG_PARAGRAPH);                
    }
    
    /**
     * Sends the stored HTML body to the receiver alone, attaching every file recorded under this
     * notification's id. Nothing is sent if reading an attachment fails, because the SQLException
     * is rethrown before the client's deliver call.
     */
    public void deliver() throws MailDeliveryException {
        log.info ("trying to send email...");
        MailDeliveryClient mailClient = new MailDeliveryClient();
        // port must hold a decimal integer; Integer.parseInt throws NumberFormatException for null
        // or non-numeric text before any mail is built.
        mailClient.setSMTPConfiguration(new SMTPConfiguration(mailServer, Integer.parseInt(port)));
        // The display name is the first and family name joined by one space, the same text
        // getSelectionLabel returns.
        MailAddress address = new MailAddress(getReceiver().getFirstName() + " " + getReceiver().getFamilyName(), getReceiver().getEmail());
        MailAddress sender = new MailAddress();
        sender.setName(senderName);
        sender.setMailAddress(senderEmail);
        mailClient.setSender(sender);
        mailClient.setSubject(subject);
        // This no-argument getMessage() is the inherited one, not the key lookup declared abstract
        // in this class; its result becomes the HTML body.
        mailClient.setHtmlBody(getMessage());
        /* Retrieve the notification's attached files */
        Set<PersistentFile> associatedFiles = DataAccess.getFilesOfNotification(getId());
        // Attachments come from the files stored for getId(), not from the file set the
        // constructor creates, so only files already saved under this id are sent.
        List<Attachment> attList = new ArrayList<Attachment> ();
        Iterator<PersistentFile> it = associatedFiles.iterator();
        while (it.hasNext()) {
            PersistentFile current = it.next();
            //copy the persistent file's information into an attachment
            Attachment att = new Attachment();
            att.setFileName(current.getFilename());
            att.setMimeType(current.getMimeType());
            
            try {
                // Reads the whole content in one call starting at position 1, the first byte, with
                // the length cast to int.
                att.setData(current.getData().getBytes(new Long(1l), (int)current.getData().length()));
            } catch (SQLException e) {
                // Wrapping lets the failure leave through the single declared
                // MailDeliveryException.
                throw new MailDeliveryException(e);
            }
            attList.add(att);
        }
        // Called even when there are no files, with an empty array.
        mailClient.addAttachment(attList.toArray(new Attachment[attList.size()]));        
        
        // The receiver is the only recipient; no CC or BCC addresses are set.
        mailClient.addTORecipient(new MailAddress[] {address});
        mailClient.deliver();
        // Logged only after deliver returns without throwing.
        log.info ("sending email to recipient " + address.getName() + " succeeded.");
    }
}
