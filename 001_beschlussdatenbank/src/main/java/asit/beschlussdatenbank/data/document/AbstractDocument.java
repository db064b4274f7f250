/*
 * Base class for documents that are stored as database entries and carried as XML.
 * parseSpecificAttributes reads the creator, the parent organisation and the text and flag fields
 * by XPath, then calls the subclass hook; toElementSpecificAttributes writes the same data back
 * and ends with the subclass hook. Reset and emptiness checks chain to subclass hooks in the same
 * way. sign loads the newest stored file, adds its bytes to the static list in
 * PdfAsConnectionAction, records ids and a signing-client label in the HTTP session, and forwards
 * to the signing page.
 */
package asit.beschlussdatenbank.data.document;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.AbstractDatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.notification.Reminder;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.SignatureException;
import asit.beschlussdatenbank.util.FileContainer;
import asit.beschlussdatenbank.webapp.struts.action.pdfas.PdfAsConnectionAction;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.data.CitizenCard;
import at.iaik.commons.data.Empty;
import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Subclasses supply the four abstract hooks; each hook is called at the end of the matching
 * base-class step, so subclass data is always handled after the common fields.
 */
public abstract class AbstractDocument extends AbstractDatabaseEntry implements
        Document {
    private final Logger log = LogManager.getLogger(AbstractDocument.class);

    private String title;

    private String projectNumber;

    /**
     * The three visibility flags are tri-state: null means unset, so it is left out of the XML and
     * counts as empty. formatAuthorizedRoles unboxes all three, so they must be non-null before it
     * is called.
     */
    private Boolean isVisibleForCreators;

    private Boolean isVisibleForPrivilegedUsers;

    private Boolean isVisibleForSigners;

    private Employee creator;

    private Organisation parent;

    private String signatureType;

    private String comment;

    /**
     * Cleared by reset and checked for emptiness, but it is neither read from nor written to XML.
     */
    private String handlingSessionId;

    private String commentSigner;

    /**
     * The four sets below are created once by the constructor. Reset, XML parsing, XML output and
     * the emptiness check never touch them.
     */
    private Set<Employee> dedicatedSigners;

    private Set<Employee> completedSigners;

    private Set<Employee> dedicatedAdmins;

    private Set<PersistentFile> associatedFiles;

    private Set<Reminder> reminders;

    // XML Element
    private static final String ELEMENT_NAME_TITLE = "Title";
    /**
     * Each name is appended to the caller's prefix both when parsing and when writing, so renaming
     * one changes the XML format in both directions.
     */
    private static final String ELEMENT_NAME_PROJECT_NUMBER = "ProjectNumber";

    private static final String ELEMENT_NAME_SIGNATURE_TYPE = "SignatureType";
    private static final String ELEMENT_NAME_COMMENT = "Comment";

    /**
     * Elements holding the textual form of the visibility flags, "true" or "false".
     */
    private static final String ELEMENT_NAME_VISIBLE_FOR_CREATORS = "VisibleForCreators";
    private static final String ELEMENT_NAME_VISIBLE_FOR_SIGNERS = "VisibleForSigners";
    private static final String ELEMENT_NAME_VISIBLE_FOR_PRIVILEGED_USERS = "VisibleForPrivilegedUsers";
    private static final String ELEMENT_NAME_COMMENT_SIGNER = "CommentSigner";

    /**
     * Parses the specific attributes of this document type out of the XML Node.
     * 
     * @param entryNode
     * @throws XMLObjectException
     */
    protected abstract void parseDocumentSpecificAttributes(Node entryNode,
            Element nsNode, String prefix) throws XMLObjectException;

    /**
     * Appends the subclass specific Elements to the entry.
     * 
     * @throws XMLObjectException
     */
    protected abstract void toElementDocumentSpecificAttributes(
            org.w3c.dom.Document owner, Element entry, String prefix)
            throws XMLObjectException;

    /**
     * Resets the specific attributes of this document type.
     */
    protected abstract void resetDocumentSpecificAttributes();

    /**
     * Indicates if the document specifix attributes of this document type are
     * empty
     */
    protected abstract boolean documentSpecificAttributesAreEmpty();

    /**
     * A failing reset is only logged, and construction continues with whatever state the fields
     * have.
     */
    public AbstractDocument() {
        try {
            reset();
        } catch (CannotResetException e) {
            log.error(e);
        }

        // The sets are created after reset, so a new document always starts with empty, non-null
        // sets.
        this.dedicatedSigners = new HashSet<Employee>();
        this.completedSigners = new HashSet<Employee>();

        this.dedicatedAdmins = new HashSet<Employee>();
        this.associatedFiles = new HashSet<PersistentFile>();
        this.reminders = new HashSet<Reminder>();

    }

    @Override
    public String getSelectionLabel() {
        // Example: project number "P-12" and title "Budget" give "P-12  Budget". A null or empty
        // project number gives "  Budget", and a null title is concatenated as the text "null".
        String internalProjectNumber = getProjectNumber() != null
                && !this.getProjectNumber().equalsIgnoreCase("") ? this
                .getProjectNumber() : "";
        return internalProjectNumber + "  " + title;
    }

    @Override
    protected void parseSpecificAttributes(Node entryNode, Element nsNode,
            String prefix) throws XMLObjectException {
        try {
            // Parse Subentries of AbstractDocument: Creator, Parent
            // Creator
            Employee tmpCreator = new Employee();
            // The XPath is relative to entryNode and uses nsNode to resolve the prefix. The
            // element name is taken from a throwaway Employee so that it matches what Employee
            // writes.
            Node creatorNode = XPathAPI.selectSingleNode(entryNode, prefix
                    + tmpCreator.getLocalName(), nsNode);
            // A missing creator element leaves the current creator unchanged rather than clearing
            // it, so callers that need a clean object must reset first.
            if (creatorNode != null
                    && creatorNode.getNodeType() == Node.ELEMENT_NODE) {
                // parse() has reset the creator, so a new creator object is parsed.
                creator = (Employee) tmpCreator.parse((Element) creatorNode);
                log.debug("Found Creator \"" + creator + "\".");
            } else {
                log.debug("Unable to find Creator node.");
            }

            // Parent
            Organisation tmpParent = new Organisation();
            Node parentNode = XPathAPI.selectSingleNode(entryNode, prefix
                    + tmpParent.getLocalName(), nsNode);
            if (parentNode != null
                    && parentNode.getNodeType() == Node.ELEMENT_NODE) {
                // Same pattern as the creator: a fresh Organisation parses the element, and a
                // missing element keeps the old parent.
                parent = (Organisation) tmpParent.parse((Element) parentNode);
                log.debug("Found Parent \"" + parent + "\".");
            } else {
                log.debug("Unable to find Parent node.");
            }

            // Parse atributes
            // Title
            Node titleNode = XPathAPI.selectSingleNode(entryNode, prefix
                    + ELEMENT_NAME_TITLE + "/text()", nsNode);
            // Selecting "/text()" returns the first text child only. An empty element has no text
            // child, so the field keeps its previous value instead of becoming an empty string.
            if (titleNode != null) {
                title = titleNode.getNodeValue();
                log.debug("Found Title node \"" + title + "\".");
            } else {
                log.debug("Unable to find Title node.");
            }

            Node commentSignerNode = XPathAPI.selectSingleNode(entryNode,
                    prefix + ELEMENT_NAME_COMMENT_SIGNER + "/text()", nsNode);
            if (commentSignerNode != null) {
                commentSigner = commentSignerNode.getNodeValue();
                log.debug("Found commentSignerNode \"" + commentSigner + "\".");
            } else {
                log.debug("Unable to find commentSignerNode.");
            }

            // ProjectNumber
            Node projectNumberNode = XPathAPI.selectSingleNode(entryNode,
                    prefix + ELEMENT_NAME_PROJECT_NUMBER + "/text()", nsNode);
            if (projectNumberNode != null) {
                projectNumber = projectNumberNode.getNodeValue();
                log.debug("Found projectNumber \"" + projectNumber + "\".");
            } else {
                log.debug("Unable to find projectNumber node.");
            }

            // Signature Type
            Node signatureTypeNode = XPathAPI.selectSingleNode(entryNode,
                    prefix + ELEMENT_NAME_SIGNATURE_TYPE + "/text()", nsNode);
            if (signatureTypeNode != null) {
                signatureType = signatureTypeNode.getNodeValue();
                log.debug("Found Signature Type node \"" + signatureType
                        + "\".");
            } else {
                log.debug("Unable to find Signature Type node.");
            }

            // Comment
            Node commentNode = XPathAPI.selectSingleNode(entryNode, prefix
                    + ELEMENT_NAME_COMMENT + "/text()", nsNode);
            if (commentNode != null) {
                comment = commentNode.getNodeValue();
                log.debug("Found Comment node \"" + comment + "\".");
            } else {
                log.debug("Unable to find Comment node.");
            }

            // Is Visible for Creators
            Node isVisibleForCreatorsNode = XPathAPI
                    .selectSingleNode(entryNode, prefix
                            + ELEMENT_NAME_VISIBLE_FOR_CREATORS + "/text()",
                            nsNode);
            if (isVisibleForCreatorsNode != null) {
                // Boolean.parseBoolean yields true only for "true" in any letter case. Any other
                // text, for example "yes" or "1", yields false rather than an error.
                isVisibleForCreators = Boolean
                        .parseBoolean(isVisibleForCreatorsNode.getNodeValue());
                log.debug("Found IsvisibleForCreators \""
                        + isVisibleForCreators + "\".");
            } else {
                log.debug("Unable to find IsVisibleForCreators node.");
            }

            // Is Visible for Signers
            Node isVisibleForSignersNode = XPathAPI.selectSingleNode(entryNode,
                    prefix + ELEMENT_NAME_VISIBLE_FOR_SIGNERS + "/text()",
                    nsNode);
            if (isVisibleForSignersNode != null) {
                isVisibleForSigners = Boolean
                        .parseBoolean(isVisibleForSignersNode.getNodeValue());
                log.debug("Found IsVisibleForSigners \"" + isVisibleForSigners
                        + "\".");
            } else {
                log.debug("Unable to find IsVisibleForSigners node.");
            }

            // Is Visible for Privileged Users
            Node isVisibleForPrivilegedUsersNode = XPathAPI.selectSingleNode(
                    entryNode, prefix
                            + ELEMENT_NAME_VISIBLE_FOR_PRIVILEGED_USERS
                            + "/text()", nsNode);
            if (isVisibleForPrivilegedUsersNode != null) {
                isVisibleForPrivilegedUsers = Boolean
                        .parseBoolean(isVisibleForPrivilegedUsersNode
                                .getNodeValue());
                log.debug("Found IsvisibleForPrivilegedUsers \""
                        + isVisibleForPrivilegedUsers + "\".");
            } else {
                log.debug("Unable to find IsVisibleForPrivilegedUsers node.");
            }

            // The subclass hook runs inside the same try, so its failures are also wrapped below.
            parseDocumentSpecificAttributes(entryNode, nsNode, prefix);

        } catch (Exception e) {
            // Every exception, including XPath evaluation errors, is rethrown as
            // XMLObjectException with the cause kept.
            throw new XMLObjectException(e);
        }
    }

    /**
     * Clears only the scalar fields and then the subclass fields. The signer, admin, file and
     * reminder sets keep their contents.
     */
    @Override
    protected void resetSpecificAttributes() {
        // AbstractDocument specific items
        this.creator = null;

        this.isVisibleForCreators = null;
        this.isVisibleForPrivilegedUsers = null;
        this.isVisibleForSigners = null;

        this.parent = null;
        this.title = null;
        this.projectNumber = null;
        this.comment = null;
        this.signatureType = null;
        this.handlingSessionId = null;
        this.commentSigner = null;

        // Subclass specific items
        resetDocumentSpecificAttributes();
    }

    @Override
    protected boolean specificAttributesAreEmpty() {
        // A document counts as empty only when the subclass part, creator, parent and all nine
        // scalar fields are empty. The sets are not considered, so a document with signers can
        // still count as empty.
        return documentSpecificAttributesAreEmpty()
                && MiscUtil.areAllEmpty(new Empty[] { creator, parent })
                && MiscUtil.areAllNull(new Object[] { isVisibleForCreators,
                        isVisibleForPrivilegedUsers, isVisibleForSigners,
                        title, projectNumber, comment, signatureType,
                        handlingSessionId, commentSigner });
    }

    /**
     * Output order is creator, parent, Title, CommentSigner, ProjectNumber, Comment,
     * SignatureType, then the three visibility flags, then subclass elements. Parsing looks each
     * element up by name, so the order does not matter when reading it back.
     */
    @Override
    protected void toElementSpecificAttributes(org.w3c.dom.Document owner,
            Element entry, String prefix) throws XMLObjectException {
        // Fields for which MiscUtil.isNotEmpty is false are not written, so a later parse of this
        // XML leaves those fields as they were.
        if (MiscUtil.isNotEmpty(this.creator)) {
            Element creator = this.creator.toElement(owner);
            entry.appendChild(creator);
        }

        if (MiscUtil.isNotEmpty(this.parent)) {
            Element parent = this.parent.toElement(owner);
            entry.appendChild(parent);
        }

        if (MiscUtil.isNotEmpty(this.title)) {
            Element title = owner.createElementNS(getURI(), prefix
                    + ELEMENT_NAME_TITLE);
            title.appendChild(owner.createTextNode(this.title));
            entry.appendChild(title);
        }

        if (MiscUtil.isNotEmpty(this.commentSigner)) {
            Element commentSigner = owner.createElementNS(getURI(), prefix
                    + ELEMENT_NAME_COMMENT_SIGNER);
            commentSigner.appendChild(owner.createTextNode(this.commentSigner));
            entry.appendChild(commentSigner);
        }

        if (MiscUtil.isNotEmpty(this.projectNumber)) {
            Element projectNumber = owner.createElementNS(getURI(), prefix
                    + ELEMENT_NAME_PROJECT_NUMBER);
            projectNumber.appendChild(owner.createTextNode(this.projectNumber));
            entry.appendChild(projectNumber);
        }
        if (MiscUtil.isNotEmpty(this.comment)) {
            Element comment = owner.createElementNS(getURI(), prefix
                    + ELEMENT_NAME_COMMENT);
            comment.appendChild(owner.createTextNode(this.comment));
            entry.appendChild(comment);
        }

        if (MiscUtil.isNotEmpty(this.signatureType)) {
            Element signatureType = owner.createElementNS(getURI(), prefix
                    + ELEMENT_NAME_SIGNATURE_TYPE);
            signatureType
                    .appendChild(owner.createTextNode(this.signatureType));
            entry.appendChild(signatureType);
        }

        // Unlike the text fields, a flag is written whenever it is non-null, including false.
        // String.valueOf gives "true" or "false", which parseBoolean reads back unchanged.
        if (this.isVisibleForCreators != null) {
            Element isVisibleForCreators = owner.createElementNS(getURI(),
                    prefix + ELEMENT_NAME_VISIBLE_FOR_CREATORS);
            isVisibleForCreators.appendChild(owner
                    .createTextNode(String.valueOf(this.isVisibleForCreators)));
            entry.appendChild(isVisibleForCreators);
        }

        if (this.isVisibleForSigners != null) {
            Element isVisibleForSigners = owner.createElementNS(getURI(),
                    prefix + ELEMENT_NAME_VISIBLE_FOR_SIGNERS);
            isVisibleForSigners.appendChild(owner
                    .createTextNode(String.valueOf(this.isVisibleForSigners)));
            entry.appendChild(isVisibleForSigners);
        }

        if (this.isVisibleForPrivilegedUsers != null) {
            Element isVisibleForPrivilegedUsers = owner.createElementNS(
                    getURI(), prefix
                            + ELEMENT_NAME_VISIBLE_FOR_PRIVILEGED_USERS);
            isVisibleForPrivilegedUsers.appendChild(owner.createTextNode(String
                    .valueOf(this.isVisibleForPrivilegedUsers)));
            entry.appendChild(isVisibleForPrivilegedUsers);
        }

        toElementDocumentSpecificAttributes(owner, entry, prefix);
    }

    /**
     * Returns if the document should be visible for an adminitrator
     */
    @Override
    public boolean isVisibleForAdmin(Employee admin) {
        // Visibility depends only on membership in the parent organisation's admin collection.
        // dedicatedAdmins is not consulted, and a null parent throws NullPointerException.
        return (parent.getAdmins().contains(admin));
    }

    /**
     * @return Returns the creator.
     */
    @Override
    public Employee getCreator() {
        return creator;
    }

    @Override
    public void setCreator(Employee creator) {
        this.creator = creator;
    }

    /**
     * @return Returns the isVisibleForCreators.
     */
    @Override
    public Boolean getIsVisibleForCreators() {
        return isVisibleForCreators;
    }

    /**
     * @param isVisibleForCreators
     *            The isVisibleForCreators to set.
     */
    @Override
    public void setIsVisibleForCreators(Boolean isVisibleForCreators) {
        this.isVisibleForCreators = isVisibleForCreators;
    }

    /**
     * @return Returns the isVisibleForPrivilegedUsers.
     */
    @Override
    public Boolean getIsVisibleForPrivilegedUsers() {
        return isVisibleForPrivilegedUsers;
    }

    /**
     * @param isVisibleForPrivilegedUsers
     *            The isVisibleForPrivilegedUsers to set.
     */
    @Override
    public void setIsVisibleForPrivilegedUsers(
            Boolean isVisibleForPrivilegedUsers) {
        this.isVisibleForPrivilegedUsers = isVisibleForPrivilegedUsers;
    }

    /**
     * @return Returns the isVisibleForSigners.
     */
    @Override
    public Boolean getIsVisibleForSigners() {
        return isVisibleForSigners;
    }

    /**
     * @param isVisibleForSigners
     *            The isVisibleForSigners to set.
     */
    @Override
    public void setIsVisibleForSigners(Boolean isVisibleForSigners) {
        this.isVisibleForSigners = isVisibleForSigners;
    }

    /**
     * @return Returns the parent.
     */
    @Override
    public Organisation getParent() {
        return parent;
    }

    @Override
    public void setParent(Organisation parent) {
        this.parent = parent;
    }

    /**
     * @return Returns the title.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getCommentSigner() {
        return commentSigner;
    }

    @Override
    public void setCommentSigner(String commentSigner) {
        this.commentSigner = commentSigner;
    }

    /**
     * @return Returns the completedSigners.
     */
    @Override
    public Set<Employee> getCompletedSigners() {
        // Returns the field itself, so callers that add or remove signers change this document's
        // set directly.
        return completedSigners;
    }

    /**
     * @param completedSigners
     *            The completedSigners to set.
     */
    @Override
    public void setCompletedSigners(Set<Employee> completedSigners) {
        // Stores the given reference as is; passing null makes later getter calls return null.
        this.completedSigners = completedSigners;
    }

    /**
     * @return Returns the dedicatedSigners.
     */
    @Override
    public Set<Employee> getDedicatedSigners() {
        // The live set is returned, not a copy.
        return dedicatedSigners;
    }

    /**
     * @param dedicatedSigners
     *            The dedicatedSigners to set.
     */
    @Override
    public void setDedicatedSigners(Set<Employee> dedicatedSigners) {
        this.dedicatedSigners = dedicatedSigners;
    }

    @Override
    public Set<Employee> getDedicatedAdmins() {
        // The live set is returned. isVisibleForAdmin does not read it.
        return dedicatedAdmins;
    }

    @Override
    public void setDedicatedAdmins(Set<Employee> dedicatedAdmins) {
        this.dedicatedAdmins = dedicatedAdmins;
    }

    /**
     * @return Returns the comment.
     */
    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return Returns the signatureType.
     */
    @Override
    public String getSignatureType() {
        return signatureType;
    }

    /**
     * @param signatureType
     *            The signature Type to set.
     */
    @Override
    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
    }

    /**
     * @return Returns the associatedFiles.
     */
    @Override
    public Set<PersistentFile> getAssociatedFiles() {
        // The live set is returned. The file lookups below read from DataAccess, not from this
        // set.
        return associatedFiles;
    }

    /**
     * @param associatedFiles
     *            The associatedFiles to set.
     */
    @Override
    public void setAssociatedFiles(Set<PersistentFile> associatedFiles) {
        this.associatedFiles = associatedFiles;
    }

    @Override
    public Set<Reminder> getReminders() {
        // The live set is returned, not a copy.
        return reminders;
    }

    @Override
    public void setReminders(Set<Reminder> reminders) {
        this.reminders = reminders;
    }

    @Override
    public String getHandlingSessionId() {
        return handlingSessionId;
    }

    @Override
    public void setHandlingSessionId(String handlingSessionId) {
        this.handlingSessionId = handlingSessionId;
    }

    @Override
    public String getProjectNumber() {
        return projectNumber;
    }

    @Override
    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    @Override
    public ActionForward sign(ActionMapping mapping,
            HttpServletRequest request, HttpServletResponse response,
            String forward) throws SignatureException {
        try {
            // Signing always uses the newest stored file; without any file the request fails
            // before anything is put in the session.
            PersistentFile mostRecent = getMostRecentFile();
            if (mostRecent == null)
                throw new SignatureException("Cant find any file to sign");
            // Reads from position 1 for the full length, so the whole stored content is copied
            // into one array. The length is cast to int, and failures here surface as
            // SQLException.
            byte[] data = mostRecent.getData().getBytes(new Long(1),
                    (int) mostRecent.getData().length());

            // The bytes and the caller's forward target go into the static list shared with
            // PdfAsConnectionAction. The session keeps only the entry id under "pdf-id", which is
            // how that action finds the data again.
            FileContainer entry = new FileContainer(data, forward);
            PdfAsConnectionAction.providedPDFDocuments.add(entry);
            request.getSession().setAttribute("pdf-id", entry.id);

            // Check out the bku-url of the current user.
            CitizenCard cc = WebAppUtil.getUserIdData(request);
            // The user's own signing-client URL is preferred. A null or empty URL falls back to
            // the configured online http URL, which then always matches the first branch and
            // selects "onlinebku".
            String bkuUrl = cc.getBkuURL();

            // This initial value is overwritten in every branch below.
            String selectedBKU = "bku";
            if (bkuUrl == null || bkuUrl.equalsIgnoreCase(""))
                bkuUrl = Configuration.getBKUConfiguration("onlinebku.url.http");

            // Decide wheter the online or the mobile bku is used.
            bkuUrl = MiscUtil.removeSucceedingSlash(bkuUrl);

            this.log.debug("Determined bku-url: " + bkuUrl);

            // Both sides are compared case-insensitively with any trailing slash removed, so a
            // user URL differing from a configured one only in letter case or a final slash still
            // matches. Either online URL selects "onlinebku", the mobile https URL selects
            // "mobilebku", and anything else stays "bku".
            if (bkuUrl
                    .equalsIgnoreCase(MiscUtil
                            .removeSucceedingSlash(Configuration
                                    .getBKUConfiguration("onlinebku.url.http")))
                    || bkuUrl
                            .equalsIgnoreCase(MiscUtil
                                    .removeSucceedingSlash(Configuration
                                            .getBKUConfiguration("onlinebku.url.https")))) {
                selectedBKU = "onlinebku";
            } else if (bkuUrl
                    .equalsIgnoreCase(MiscUtil
                            .removeSucceedingSlash(Configuration
                                    .getBKUConfiguration("handybku.url.https")))) {
                selectedBKU = "mobilebku";
            } else
                selectedBKU = "bku";

            // The attribute key is spelled "selectebku"; any code that reads it must use this
            // exact key.
            request.getSession().setAttribute("selectebku", selectedBKU);

            // Sign document
            request.getSession().setAttribute("document", this);
            // The document itself and the chosen file are put in the session for the step that
            // follows the forward.
            request.getSession().setAttribute("persistentFile", mostRecent);
            // The forward name must exist in the Struts mapping. The caller's forward argument is
            // not used here; it only travels inside the FileContainer.
            return mapping.findForward("pdfasJavaScript");
        } catch (SQLException e) {
            // Only SQLException is converted here; other runtime failures, such as a null
            // CitizenCard, propagate unchanged.
            throw new SignatureException(e);
        }
    }

    @Override
    public PersistentFile getOriginalFile() {
        // Loads the files from the database by id each time rather than using associatedFiles.
        Iterator<PersistentFile> it = DataAccess.getFilesOfDocument(this.getId())
                .iterator();
        PersistentFile original = null;
        while (it.hasNext()) {
            PersistentFile current = it.next();
            // The strict "<" keeps the first file seen when creation dates tie. Example: files in
            // order A (day 1), B (day 2), C (day 2) give A. No files give null.
            if (original == null
                    || current.getCreationDate().compareTo(
                            original.getCreationDate()) < 0)
                original = current;
        }
        return original;
    }

    @Override
    public PersistentFile getMostRecentFile() {
        Iterator<PersistentFile> it = DataAccess.getFilesOfDocument(this.getId())
                .iterator();
        PersistentFile mostRecent = null;
        while (it.hasNext()) {
            PersistentFile current = it.next();
            // The ">=" lets a later file with the same date replace the earlier one. For A (day
            // 1), B (day 2), C (day 2) the result is C. No files give null.
            if (mostRecent == null
                    || current.getCreationDate().compareTo(
                            mostRecent.getCreationDate()) >= 0)
                mostRecent = current;
        }
        return mostRecent;
    }

    @Override
    public String formatAuthorizedRoles() throws DatabaseAdministrationException {

        StringBuffer buf = new StringBuffer();
        boolean first = true;

        // The organisation is reloaded by the parent's id, so the role names come from the stored
        // record rather than the in-memory parent.
        Organisation org = DataAccess.getOrganisationById(this.getParent()
                .getId());

        // Add privileged User Role first
        if (isVisibleForPrivilegedUsers) {
            if (!first)
                buf.append(", ");
            first = false;
            buf.append(org.getRoleNamePrivilegedUser());
        }

        // Add signer Role second
        if (isVisibleForSigners) {
            if (!first)
                buf.append(", ");
            first = false;
            buf.append(org.getRoleNameSigner());
        }

        // Add creator Role last
        if (isVisibleForCreators) {
            if (!first)
                buf.append(", ");
            first = false;

            buf.append(org.getRoleNameCreator());
        }

        return buf.toString();
    }

    @Override
    public String[] getNotificationTableValues()
            throws DatabaseAdministrationException {
        // Four columns: title, the creator's full name, the creation date without time, and the
        // authorized roles. A null creator throws NullPointerException.
        return new String[] { 
        		getTitle(), 
                getCreator().formatFullName(),
                WebAppUtil.formatDateWithoutTime(this.getCreationDate()),
                formatAuthorizedRoles() };
    }

    @Override
    public List<String> getMetadata() throws DatabaseAdministrationException {
        List<String> metadata = new ArrayList<String>();

        // The list positions are fixed: id, creation date, creator name, project number, title.
        // Code reading it by index depends on this order.
        metadata.add(getId().toString());

        metadata.add(WebAppUtil.formatDateWithoutTime(this.getCreationDate()));

        // The creator's name is looked up in the database by id, so it reflects the stored user
        // entry rather than the parsed creator object.
        metadata.add(DataAccess.getUserEntryFromDatabaseById(
                getCreator().getId()).formatFullName());

        // A null or empty project number becomes "", so this position is never null.
        metadata.add(WebAppUtil.stringNullOrEmpty(getProjectNumber()) ? ""
                : getProjectNumber());

        // The title is added as is and may be null.
        metadata.add(getTitle());

        return metadata;
    }

}
