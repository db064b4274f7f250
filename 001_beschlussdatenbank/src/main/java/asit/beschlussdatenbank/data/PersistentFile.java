/*
 * Holds one stored file (its name, MIME type and binary content as a JDBC Blob) as a database
 * entry that can be read from and written to XML. The constructor cleans the given filename.
 * parseSpecificAttributes fills the three fields from the Filename, Mimetype and Data child
 * elements under the given prefix. toElementSpecificAttributes writes the same elements back and
 * skips any field that is empty. Content travels in XML as text, encoded to UTF-8 bytes when
 * parsed and decoded as UTF-8 when written. The two sets hold the notifications and documents
 * linked to the file.
 */
package asit.beschlussdatenbank.data;

import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.notification.Notification;
import asit.beschlussdatenbank.util.Utils;

import at.iaik.commons.util.HibernateUtil;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PersistentFile extends AbstractDatabaseEntry
{
    private final Logger log = LogManager.getLogger(PersistentFile.class);

    // ------------------------------------------------------------------------------------------
    // PersistentFile - public constants
    // ------------------------------------------------------------------------------------------

    public static final String DEFAULT_LOCAL_NAME = "PersistentFile";

    // ------------------------------------------------------------------------------------------
    // PersistentFile - private constants
    // ------------------------------------------------------------------------------------------

    private static final String ELEMENT_NAME_FILENAME = "Filename";
    /**
     * Local element names; both parsing and writing join each one to the namespace prefix passed
     * in.
     */
    private static final String ELEMENT_NAME_MIMETYPE = "Mimetype";
    private static final String ELEMENT_NAME_DATA = "Data";

    // ------------------------------------------------------------------------------------------
    // PersistentFile - member variables
    // ------------------------------------------------------------------------------------------

    private Blob data;
    private String mimeType;

    private String filename;

    /**
     * The no-argument constructor starts both sets empty instead of null.
     */
    private Set<Notification> fileOfNotification;
    private Set<Document> fileOfDocument;

    // ------------------------------------------------------------------------------------------
    // PersistentFile - constructors
    // ------------------------------------------------------------------------------------------

    public PersistentFile(final String filename, final String mimeType, final Blob data) {
        // Runs the no-argument constructor first, so the flags, creation date and empty sets are
        // set before the fields below are overwritten.
        this();
        this.filename = Utils.sanitizeFilename(filename);

        // If the cleaned name has no base part, a default name is used: ".pdf" has base "" and
        // extension "pdf", so it becomes "document.pdf", and "" becomes "document." with a
        // trailing dot.
        String name = FilenameUtils.getBaseName(this.filename);
        if(name.isEmpty()) {
            this.filename = "document." + FilenameUtils.getExtension(this.filename);
        }
        this.mimeType = mimeType;
        this.data = data;
    }

    public PersistentFile() {
        super();
        // A new file starts as not deleted, valid, and created at the current time.
        setDeleted(false);
        setInvalid(false);
        setCreationDate(new Date());
        filename = null;
        mimeType = null;
        data = null;
        fileOfNotification = new HashSet<Notification>();
        fileOfDocument = new HashSet<Document>();
    }

    // ------------------------------------------------------------------------------------------
    // AbstractDatabaseEntry - public member methods
    // ------------------------------------------------------------------------------------------

    @Override
    public String getDefaultLocalName() {
        return DEFAULT_LOCAL_NAME;
    }

    @Override
    public String getSelectionLabel() {
        return filename;
    }

    @Override
    public boolean isVisibleForAdmin(Employee admin) {
        // Returns false for any employee passed in, so files are never listed as visible to an
        // admin.
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // AbstractDatabaseEntry - protected member methods
    // ------------------------------------------------------------------------------------------

    @Override
    protected void parseSpecificAttributes(Node entryNode, Element nsNode, String prefix)
                                           throws XMLObjectException
    {
        // Each field is assigned only when its element's text node is found, so a missing element
        // leaves that field's earlier value in place.
        try {

            /*
             * Parse filename, mimetype and data.
             */
            Node filenameNode = XPathAPI.selectSingleNode(entryNode,
                                                 prefix + ELEMENT_NAME_FILENAME + "/text()",
                                                 nsNode);
            if (filenameNode != null) {
                filename = filenameNode.getNodeValue();
                log.debug("Found filename node \"" + filename + "\".");
            } else {
                log.debug("Unable to find filename node.");
            }

            Node mimetypeNode = XPathAPI.selectSingleNode(entryNode,
                                                 prefix + ELEMENT_NAME_MIMETYPE + "/text()",
                                                 nsNode);
            if (mimetypeNode != null) {
                mimeType = mimetypeNode.getNodeValue();
                log.debug("Found mimetype node \"" + mimeType + "\".");
            } else {
                log.debug("Unable to find mimetype node.");
            }

            Node dataNode = XPathAPI.selectSingleNode(entryNode,
                                             prefix + ELEMENT_NAME_DATA + "/text()",
                                             nsNode);
            if (dataNode != null) {
                // The Blob is built through the LobCreator of a freshly opened Hibernate session,
                // which is closed again once the Blob exists. The text is turned into UTF-8 bytes,
                // so "Ä" becomes two bytes.
                Session session = HibernateUtil.getNewSession();
                data =
                    Hibernate.getLobCreator(session).createBlob(dataNode.getNodeValue().getBytes(Charset.forName("UTF-8")));
                HibernateUtil.closeSession();
                // Logs the Blob object's string form, not its content.
                log.debug("Found data node \"" + data + "\".");
            } else {
                log.debug("Unable to find data node.");
            }

        } catch (Exception e) {
            // Any failure, including XPath evaluation errors, reaches callers as an
            // XMLObjectException.
            throw new XMLObjectException(e);
        }
    }

    @Override
    protected void resetSpecificAttributes() {
        // Clears only the three file fields; the linked notification and document sets are left as
        // they are.
        data = null;
        filename = null;
        mimeType = null;
    }

    @Override
    protected boolean specificAttributesAreEmpty() {
        // True only when all three fields are null; an empty filename string counts as present
        // here, although the XML writer skips it.
        return (data == null) && (filename == null) && (mimeType == null);
    }

    @Override
    protected void toElementSpecificAttributes(org.w3c.dom.Document owner,
                                               Element entry,
                                               String prefix)
                                               throws XMLObjectException
    {
        /*
         *  Add filename element.
         */
        if (MiscUtil.isNotEmpty(filename)) {
            // This local variable hides the field, so the text node has to read this.filename.
            Element filename = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_FILENAME);
            filename.appendChild(owner.createTextNode(this.filename));
            entry.appendChild(filename);
        }

        /*
         *  Add mimetype element.
         */
        if (MiscUtil.isNotEmpty(mimeType)) {
            Element mimeType = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_MIMETYPE);
            mimeType.appendChild(owner.createTextNode(this.mimeType));
            entry.appendChild(mimeType);
        }

        /*
         * Add data element.
         */
        if (data != null) {
            Element data = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_DATA);
            try {
                // Blob positions start at 1, so this reads from the first byte for the whole
                // length and decodes the bytes as UTF-8, the reverse of the encoding used when
                // parsing.
                data.appendChild(owner.createTextNode(new String(this.data.getBytes(new Long(1), (int)this.data.length()), "UTF-8")));
            } catch (UnsupportedEncodingException usee) {
                // Both the decoding error and the JDBC read error are wrapped so callers only have
                // to handle XMLObjectException.
                throw new XMLObjectException(usee);
            } catch (SQLException sqle) {
                throw new XMLObjectException(sqle);
            }
            entry.appendChild(data);
        }
    }

    public Blob getData() {
        return data;
    }

    public void setData(Blob data) {
        this.data = data;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Stores the value as given, without the cleaning and default-name handling the constructor
     * applies.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Set<Notification> getFileOfNotification() {
        return fileOfNotification;
    }

    /**
     * Keeps the passed set itself, replacing the one created by the constructor.
     */
    public void setFileOfNotification(Set<Notification> fileOfNotification) {
        this.fileOfNotification = fileOfNotification;
    }

    public Set<Document> getFileOfDocument() {
        return fileOfDocument;
    }

    public void setFileOfDocument(Set<Document> fileOfDocument) {
        this.fileOfDocument = fileOfDocument;
    }
}
