package asit.beschlussdatenbank.data.document;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.notification.Reminder;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.SignatureException;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Common contract for every stored document type. It covers shared metadata, visibility flags,
 * signer and file sets, and the entry into signing. AbstractDocument supplies the shared
 * implementation.
 */
public interface Document extends DatabaseEntry {

    // AbstractDocument Methoden
    String getLocalName();

    /**
     * In AbstractDocument this is the parent organisation's role name for each flag that is true,
     * in the order privileged user, signer, creator, separated by ", ". It is an empty string when
     * no flag is true.
     */
    public String formatAuthorizedRoles()
            throws DatabaseAdministrationException;

    public void setTitle(String title);

    public String getTitle();

    public void setProjectNumber(String projectNumber);

    public String getProjectNumber();

    public void setComment(String comment);

    public String getComment();

    public void setSignatureType(String signatureType);

    public String getSignatureType();

    /**
     * The visibility flags are Boolean so that null can mean "not set". AbstractDocument leaves
     * null flags out of its XML and counts them as empty.
     */
    public void setIsVisibleForCreators(Boolean isVisibleForCreators);

    public Boolean getIsVisibleForCreators();

    public Boolean getIsVisibleForPrivilegedUsers();

    public void setIsVisibleForPrivilegedUsers(
            Boolean isVisibleForPrivilegedUsers);

    public Boolean getIsVisibleForSigners();

    public void setIsVisibleForSigners(Boolean isVisibleForSigners);

    /**
     * AbstractDocument returns these sets by reference and its setters keep the given set, so
     * edits through either side are shared.
     */
    public Set<Employee> getDedicatedSigners();

    public void setDedicatedSigners(Set<Employee> dedicatedSigners);

    public Set<Employee> getCompletedSigners();

    public void setCompletedSigners(Set<Employee> completedSigners);

    public Set<Employee> getDedicatedAdmins();

    public void setDedicatedAdmins(Set<Employee> dedicatedAdmins);

    public Set<PersistentFile> getAssociatedFiles();

    public void setAssociatedFiles(Set<PersistentFile> associatedFiles);

    public Set<Reminder> getReminders();

    public void setReminders(Set<Reminder> reminders);

    public Employee getCreator();

    public void setCreator(Employee creator);

    /**
     * AbstractDocument needs the parent set before admin visibility checks and role formatting.
     */
    public Organisation getParent();

    public void setParent(Organisation parent);

    /**
     * Returns the Session ID of the Session handling the created Document.
     */
    public String getHandlingSessionId();

    /**
     * @see AbstractDocument#getHandlingSessionId()
     */
    public void setHandlingSessionId(String handlingSessionId);

    /**
     * Returns the ActionForward to the pdf.as signing page.
     * 
     * @param mapping
     * @param request
     * @param response
     * @throws SignatureException
     */
    public ActionForward sign(ActionMapping mapping,
            HttpServletRequest request, HttpServletResponse response,
            String forward) throws SignatureException;

    public String getDescription();

    /**
     * Returns the original uncomplete (usually without signatures) File of the
     * document.
     */
    public PersistentFile getOriginalFile();

    /**
     * Returns the most recent PersistentFile of a Document, i.e. one containing
     * all signatures.
     */
    public PersistentFile getMostRecentFile();

    /**
     * @return String[] containing TableData describing this instance
     * @throws DatabaseAdministrationException
     */
    public String[] getNotificationTableValues()
            throws DatabaseAdministrationException;

    public String getMessageKeySpecificProperties();

    public String[] getNotificationSpecificTableValues();

    public String getCommentSigner();

    public void setCommentSigner(String commentSigner);

    /**
     * returns a generic metadata list
     * 
     * @return a generic metadata
     * @throws DatabaseAdministrationException
     */
    public List<String> getMetadata() throws DatabaseAdministrationException;

    /**
     * returns a document specific metadata list
     * 
     * @return a document specific list of metadata
     * @throws DatabaseAdministrationException
     */
    public List<String> getDocumentSpecificMetadata()
            throws DatabaseAdministrationException;
}
