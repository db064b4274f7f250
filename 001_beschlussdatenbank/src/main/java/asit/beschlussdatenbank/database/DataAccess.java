package asit.beschlussdatenbank.database;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.notification.Notification;
import asit.beschlussdatenbank.data.notification.Reminder;
import asit.beschlussdatenbank.data.organisation.BusinessArea;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.organisation.ProjectStatus;
import asit.beschlussdatenbank.data.organisation.ProjectType;
import asit.beschlussdatenbank.data.organisation.VolumeUnit;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import at.iaik.commons.data.CitizenCard;
import at.iaik.commons.util.HibernateUtil;
import at.iaik.commons.util.MiscUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * The class offers all kind of database reading methods.
 */
public class DataAccess {
    /**
     * Every query below opens its own session and closes it before returning, so returned entities
     * are detached. Any collection reached from them must already be loaded; otherwise Hibernate
     * throws LazyInitializationException. The get...Of... methods load such collections inside the
     * session for that reason.
     */
    private static final Logger log = LogManager.getLogger(DataAccess.class);

    /**
     * Gets all statuses of a parent that have the given name as list
     *
     * @param     parentId    the identifier of the parent objects
     * @param     statusName  the name of the new status
     * @return                the matching statuses
     * @throws    DatabaseAdministrationException    if the data couldn't
     *  be fetched from the database
     */
    public static List<ProjectStatus> determinePossibleStatuses(Long parentId,
        String statusName) throws DatabaseAdministrationException {
        List<ProjectStatus> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        // Status names are matched exactly within one parent. An empty list means the parent has
        // no undeleted, valid status of that name.
        Criterion parent = Restrictions.eq("parent.id", parentId);
        Criterion name = Restrictions.eq("name", statusName);
        result = (ArrayList<ProjectStatus>) fetchResultsFromDatabase(ProjectStatus.class, undeleted, valid, parent, name);

        return result;
    }

    /**
     * Fetches all undelivered notifications that are ready to deliver from the database.
     *
     * @param     type    the type of the notifications
     * @return            the undelivered notifications
     * @throws    DatabaseAdministrationException    if data
     *  couldn't be fetched from the database
     */
    public static List<Notification> getUndeliveredNotifications(Class type)
        throws DatabaseAdministrationException {
        List<Notification> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        // Only notifications marked ready and not yet delivered are returned, oldest first, so
        // they are handled in creation order. type picks the concrete notification class to query.
        Criterion undelivered = Restrictions.eq(
                "isDelivered", false);
        Criterion ready = Restrictions.eq("readyToDeliver", true);
        result = (ArrayList<Notification>) fetchResultsFromDatabase(type, undeleted, valid,
                undelivered, ready);

        return result;
    }

    /**
     * Fetches the objects by ID.
     *
     * @param     type       the type of the entries
     * @param     entityIds  a list containing the ids of the wanted entries
     * @return               the matching entries
     * @throws    DatabaseAdministrationException    if data
     *  couldn't be fetched from the database
     */
    public static List<DatabaseEntry> getEntriesByIds(Long[] entityIds,
        Class<?> type) throws DatabaseAdministrationException {
        List<DatabaseEntry> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        // Ids that are unknown, deleted or invalid are simply absent from the result. The result
        // follows creation date, not the order of entityIds, and a repeated id yields its entry
        // once.
        Criterion idCon = Restrictions.in("id",
                Arrays.asList(entityIds));
        // type must be a mapped class with deleted, invalid and creationDate properties; the cast
        // to DatabaseEntry elements is not checked here.
        result = (ArrayList<DatabaseEntry>) fetchResultsFromDatabase(type, undeleted,
                valid, idCon);

        return result;
    }

    /**
     * Gets all organisations.
     *
     * @return all organisations
     * @throws    DatabaseAdministrationException    if organisations
     *  couldn't be fetched from the database
     */
    public static List<Organisation> getAllOrganisations() throws DatabaseAdministrationException {
        List<Organisation> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        result = (ArrayList<Organisation>) fetchResultsFromDatabase(Organisation.class,
                undeleted, valid);

        return result;
    }
    /**
     * Gets all existing templates.
     *
     * @return all templates
     * @throws    DatabaseAdministrationException    if templates
     *  couldn't be fetched from the database.
     */
    public static List<PdfGenerationTemplate> getAllTemplates() throws DatabaseAdministrationException {
        List<PdfGenerationTemplate> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        result = (ArrayList<PdfGenerationTemplate>) fetchResultsFromDatabase(PdfGenerationTemplate.class,
                undeleted, valid);
        return result;
    }

    /**
     * Gets all existing employees that aren't deleted or invalid.
     *
     * @return all employees
     * @throws    DatabaseAdministrationException    if employees
     *  couldn't be fetched from the database
     */
    public static List<Employee> getAllUndeletedValidEmployees() throws DatabaseAdministrationException {
        List<Employee> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        result = (ArrayList<Employee>) fetchResultsFromDatabase(Employee.class,
                undeleted, valid);
        return result;
    }

    /**
     * Gets all activated employees.
     *
     * @return all activated employees
     * @throws DatabaseAdministrationException
     * if employees couldn't be fetched from the database
     */
    public static List<Employee> getAllActivatedEmployees() throws DatabaseAdministrationException {
        List<Employee> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
            false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion active = Restrictions.eq("active",
                true);
        result = (ArrayList<Employee>) fetchResultsFromDatabase(Employee.class,
                undeleted, valid, active);
        return result;
    }

    /**
     * Gets all inactive employees.
     *
     * @return all inactive employees
     * @throws    DatabaseAdministrationException    if employees
     *  couldn't be fetched from the database
     */
    public static List<Employee> getAllInactiveEmployees() throws DatabaseAdministrationException {
        List<Employee> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        // The active flag splits undeleted, valid employees between this list and
        // getAllActivatedEmployees; deleted or invalid employees are in neither.
        Criterion active = Restrictions.eq("active",
                false);
        result = (ArrayList<Employee>) fetchResultsFromDatabase(Employee.class,
                undeleted, valid, active);
        return result;
    }

    /**
     * Returns the number of all valid and undeleted entries.
     *
     * @param     clazz    the type of the entries
     * @return             the number of entries
     * @throws    DatabaseAdministrationException    if the number
     *  of entries couldn't be fetched from the database.
     */
    public static long getNumberOfEntries(Class<?> clazz)
        throws DatabaseAdministrationException {
        // On success this is replaced by the count. A failed query throws instead of returning.
        long result = -1;

        Transaction tx = null;

        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            Criterion undeleted = Restrictions.eq("deleted",
                    false);
            Criterion valid = Restrictions.eq("invalid", false);
            Criteria criteria = session.createCriteria(clazz);
            criteria.add(undeleted);
            criteria.add(valid);
            // Counts rows with a non-null id among the undeleted, valid entries of clazz; the
            // criteria query also covers entities mapped as subclasses of it.
            criteria.setProjection(Projections.count("id"));
            result = (Long) criteria.uniqueResult();

            tx.commit();

            HibernateUtil.closeSession();
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            // Rethrown unchecked, as in fetchResultsFromDatabase, after the rollback attempt.
            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all organisations from the database.
     *
     * @return all organisations
     * @throws    DatabaseAdministrationException    if organisations
     *  could not be fetched from the database
     */
    public static List<Organisation> fetchAllAvailableOrgs() throws DatabaseAdministrationException {
        List<Organisation> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        result = (ArrayList<Organisation>) fetchResultsFromDatabase(Organisation.class,
                undeleted, valid);

        return result;
    }

    /**
     * Fetches all templates.
     *
     * @param     clazz    the type of the entries
     * @return             all templates of the given type
     * @throws    DatabaseAdministrationException    if templates
     *  could not be fetched from the database
     */
    public static List<PdfGenerationTemplate> fetchAllAvailableTemplates(Class<?> clazz)
        throws DatabaseAdministrationException {
        List<PdfGenerationTemplate> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        // clazz decides which template class is queried; the cast assumes it is
        // PdfGenerationTemplate or a subclass of it.
        result = (ArrayList<PdfGenerationTemplate>) fetchResultsFromDatabase(clazz,
                undeleted, valid);

        return result;
    }

    /**
     * Fetches all root users that aren't deleted or invalid.
     *
     * @return             the root users
     * @throws    DatabaseAdministrationException    if root
     *  users could not be fetched from the database
     */
    public static List<Employee> fetchRootUsers() throws DatabaseAdministrationException {
        List<Employee> result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);

        // Only the root flag is checked; organisation memberships play no part.
        Criterion root = Restrictions.eq("root", true);
        result = (ArrayList<Employee>) fetchResultsFromDatabase(Employee.class,
                undeleted, valid, root);

        return result;
    }

    /**
     * Gets employee by its names and date of birth.
     *
     * @param     firstName      the first name
     * @param     familyName     the family name
     * @param     dateOfBirth    the date of birth
     * @return                   employee
     * @throws    DatabaseAdministrationException    if employee
     *  couldn't be fetched from the database
     */
    public static Employee getUserByName(String firstName, String familyName,
        String dateOfBirth) throws DatabaseAdministrationException {
        Employee result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);

        Criterion fName = Restrictions.eq("firstName",
                firstName);
        Criterion famName = Restrictions.eq("familyName",
                familyName);
        Criterion bday = Restrictions.eq("dateOfBirth",
                dateOfBirth);
        // Names and date of birth are matched exactly. More than one undeleted, valid match makes
        // this throw rather than return one of them.
        result = (Employee) fetchUniqueResultFromDatabase(Employee.class,
                undeleted, valid, fName, famName, bday);

        return result;
    }

    /**
     * Gets organisation by its id.
     *
     * @param     entityId    the unique id of the organisation in question
     * @return                the organisation that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  organisation has been deleted.
     * @throws    DatabaseAdministrationException    if organisation
     *  could not be fetched from the database
     */
    public static Organisation getOrganisationById(Long entityId)
        throws DatabaseAdministrationException {
        return (Organisation) fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, Organisation.class);
    }

    /**
     * Gets notification by its id.
     *
     * @param     entityId    the unique id of the notification in question
     * @return                the notification that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  notification has been deleted.
     * @throws    DatabaseAdministrationException    if notification
     *  could not be fetched from the database
     */
    public static Notification getNotificationById(Long entityId)
        throws DatabaseAdministrationException {
        return (Notification) fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, Notification.class);
    }

    /**
     * Gets document by its id.
     *
     * @param     entityId    the unique id of the document in question
     * @return                the document that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  document has been deleted.
     * @throws    DatabaseAdministrationException    if document
     *  could not be fetched from the database
     */
    public static Document getDocumentById(Long entityId)
        throws DatabaseAdministrationException {
        return (Document) fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, Document.class);
    }

    /**
     * Gets reminder by its id.
     *
     * @param     entityId    the unique id of the reminder in question
     * @return                the reminder that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  reminder has been deleted.
     * @throws    DatabaseAdministrationException    if reminder
     *  could not be fetched from the database
     */
    public static Reminder getReminderById(Long entityId)
        throws DatabaseAdministrationException {
        return (Reminder) fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, Reminder.class);
    }

    /**
     * Gets template by its id.
     *
     * @param     entityId    the unique id of the template in question
     * @return                the template that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  template has been deleted.
     * @throws    DatabaseAdministrationException    if template
     *  could not be fetched from the database
     */
    public static PdfGenerationTemplate getTemplateById(Long entityId)
        throws DatabaseAdministrationException {
        return (PdfGenerationTemplate)
        fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, PdfGenerationTemplate.class);
    }

    /**
     * Gets business area by its id.
     *
     * @param     entityId    the unique id of the business area in question
     * @return                the business area that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  business area has been deleted.
     * @throws    DatabaseAdministrationException    if business area
     *  could not be fetched from the database
     */
    public static BusinessArea getBusinessAreaById(Long entityId)
        throws DatabaseAdministrationException {
        return (BusinessArea) fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, BusinessArea.class);
    }

    /**
     * Gets project type by its id.
     *
     * @param     entityId    the unique id of the project type in question
     * @return                the project type that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  project type has been deleted.
     * @throws    DatabaseAdministrationException    if project type
     *  could not be fetched from the database
     */
    public static ProjectType getProjectTypeById(Long entityId)
        throws DatabaseAdministrationException {
        return (ProjectType)
        fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, ProjectType.class);
    }

    /**
     * Gets project status by its id.
     *
     * @param     entityId    the unique id of the project status in question
     * @return                the project status that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  project status has been deleted.
     * @throws    DatabaseAdministrationException    if project status
     *  could not be fetched from the database
     */
    public static ProjectStatus getProjectStatusById(Long entityId)
        throws DatabaseAdministrationException {
        return (ProjectStatus)
        fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, ProjectStatus.class);
    }

    /**
     * Gets volume unit by its id.
     *
     * @param     entityId    the unique id of the volume unit in question
     * @return                the volume unit that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  volume unit has been deleted.
     * @throws    DatabaseAdministrationException    if volume unit
     *  could not be fetched from the database
     */
    public static VolumeUnit getVolumeUnitById(Long entityId)
        throws DatabaseAdministrationException {
        return (VolumeUnit)
        fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, VolumeUnit.class);
    }

    /**
     * Gets documents by their handling session id.
     *
     * @param     handlingSessionId    the handling session id
     * @return                the undeleted and valid documents that have
     *  the given handling session id
     * @throws    DatabaseAdministrationException    if documents
     *  could not be fetched from the database
     */
    public static List<Document> getDocumentsByHandlingSession(
        String handlingSessionId) throws DatabaseAdministrationException {
        List<Document> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion sessionId = Restrictions.eq("handlingSessionId",
                handlingSessionId);
        result = (ArrayList<Document>) (fetchResultsFromDatabase(Document.class,
                undeleted, valid, sessionId));

        return result;
    }

    /**
     * Gets documents by their title.
     *
     * @param     title    the title
     * @return                the undeleted and valid documents that have
     *  the given title
     * @throws    DatabaseAdministrationException    if documents
     *  could not be fetched from the database
     */
    public static List<Document> getDocumentsByTitle(
        String title) throws DatabaseAdministrationException {
        List<Document> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion titleCon = Restrictions.eq("title",
                title);
        result = (ArrayList<Document>) (fetchResultsFromDatabase(Document.class,
                undeleted, valid, titleCon));

        return result;
    }

    /**
     * Gets all currently locked documents.
     *
     * @return the locked documents
     * @throws    DatabaseAdministrationException    if documents
     *  couldn't be fetched from the database
     */
    public static List<Document> getAllLockedDocuments()
        throws DatabaseAdministrationException {
        List<Document> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        // A document counts as locked while its handling session id is set, whatever its value.
        Criterion locked = Restrictions.isNotNull("handlingSessionId");
        result = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                undeleted, valid, locked);

        return result;
    }

    /**
     * Gets all documents.
     *
     * @return all documents
     * @throws    DatabaseAdministrationException    if documents
     *  couldn't be fetched from the database
     */
    public static List<Document> getAllDocuments()
        throws DatabaseAdministrationException {
        List<Document> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        result = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                undeleted, valid);

        return result;
    }

    /**
     * Gets all documents of an organisation created within the given period.
     *
     * @return the documents of the organisation
     * @throws    DatabaseAdministrationException    if documents
     *  couldn't be fetched from the database
     */
    public static List<Document> getAllDocuments(Long parentOrg, Date start,
        Date end) throws DatabaseAdministrationException {
        List<Document> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion org = Restrictions.eq("parent.id", parentOrg);
        // Both bounds are inclusive. For example, equal start and end dates return only documents
        // created at exactly that instant.
        Criterion startDate = Restrictions.ge("creationDate",
                start);
        Criterion endDate = Restrictions.le("creationDate",
                end);
        result = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                undeleted, valid, startDate, endDate, org);

        return result;
    }

    /**
     * Gets all documents of an organisation.
     *
     * @return the documents of the organisation
     * @throws    DatabaseAdministrationException    if documents
     *  couldn't be fetched from the database
     */
    public static List<Document> getAllDocuments(Long parentOrg)
        throws DatabaseAdministrationException {
        List<Document> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion org = Restrictions.eq("parent.id", parentOrg);
        result = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                undeleted, valid, org);

        return result;
    }

    /**
     * Gets all documents of the given type.
     *
     * @return the documents of the given type
     * @throws    DatabaseAdministrationException    if documents
     *  couldn't be fetched from the database
     */
    public static List<Document> getAllDocuments(Class type)
        throws DatabaseAdministrationException {
        List<Document> result = null;
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        // type decides which document class is queried; the cast assumes it is Document or a
        // subclass of it.
        result = (ArrayList<Document>) fetchResultsFromDatabase(type, undeleted, valid);

        return result;
    }

    /**
     * Returns the file with this id, or null if it is unknown, deleted or invalid.
     */
    public static PersistentFile getPersistentFileById(Long id)
        throws DatabaseAdministrationException {
        return (PersistentFile) fetchUniqueUndeletedValidResultFromDatabase("id",
            id, PersistentFile.class);
    }

    /**
     * Gets entry by its id.
     *
     * @param     entityId    the unique id of the entry in question
     * @return                the entry that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  entry has been deleted.
     * @throws    DatabaseAdministrationException    if entry
     *  could not be fetched from the database
     */
    public static DatabaseEntry getEntryById(Long entityId, Class<?> clazz)
        throws DatabaseAdministrationException {
        // clazz must be a mapped class with deleted and invalid properties whose instances are
        // DatabaseEntry objects, or the cast fails.
        return (DatabaseEntry) fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, clazz);
    }

    /**
     * Gets user by its id.
     *
     * @param     entityId    the unique id of the user in question
     * @return                the user that meets the parameters or
     *  <code>null</code> if the entry doesn't exist or isn't valid or if the
     *  user has been deleted.
     * @throws    DatabaseAdministrationException    if user
     *  could not be fetched from the database
     */
    public static Employee getUserById(Long entityId)
        throws DatabaseAdministrationException {
        return (Employee) fetchUniqueUndeletedValidResultFromDatabase("id",
            entityId, Employee.class);
    }

    /**
     * Gets user by its id, regardless of whether it is deleted or invalid.
     *
     * @param     entityId    the unique id of the user in question
     * @return                the user that meets the parameters or
     *  <code>null</code> if the entry doesn't exist in the database.
     * @throws    DatabaseAdministrationException    if user
     *  could not be fetched from the database
     */
    public static Employee getUserEntryFromDatabaseById(Long entityId)
        throws DatabaseAdministrationException {
        // No deleted or invalid condition here, so this also finds users that every other lookup
        // treats as absent.
        Criterion eq = Restrictions.eq("id", entityId);

        return (Employee) fetchUniqueResultFromDatabase(Employee.class, eq);
    }

    /**
     * Gets user by its WBPK.
     *
     * @param     wbpk    the wbpk of the user
     * @return            the user object if a user with the supplied wbpk
     *  exists. Otherwise
     *  <code>null</code>
     * @throws    DatabaseAdministrationException    if couldn't fetch
     *  user from the database
     */
    public static Employee getUserByWbpk(String wbpk)
        throws DatabaseAdministrationException {
        // Only undeleted, valid employees match; an employee whose only entry is deleted or
        // invalid yields null, as an unknown wbpk does.
        return (Employee) fetchUniqueUndeletedValidResultFromDatabase("wbpk",
            wbpk, Employee.class);
    }

    /**
     * Adds the undeleted and valid conditions to one equality on conName. A value that belongs
     * only to a deleted or invalid entry yields null, just like an unknown one.
     */
    private static DatabaseEntry fetchUniqueUndeletedValidResultFromDatabase(
        String conName, Object conValue, Class<?> clazz)
        throws DatabaseAdministrationException {
        DatabaseEntry result = null;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion param = Restrictions.eq(conName, conValue);
        result = fetchUniqueResultFromDatabase(clazz, undeleted, valid, param);

        return result;
    }

    /**
     * Same session and error handling as fetchResultsFromDatabase, but expects at most one match
     * and adds no ordering. No match returns null. More than one match makes uniqueResult throw,
     * and that is rethrown as a HibernateException.
     */
    private static DatabaseEntry fetchUniqueResultFromDatabase(Class<?> clazz,
        Criterion... conditions) throws DatabaseAdministrationException {
        DatabaseEntry result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();
            Criteria criteria = session.createCriteria(clazz);

            for (Criterion c : conditions) {
                criteria.add(c);
            }

            result = (DatabaseEntry) criteria.uniqueResult();

            tx.commit();

            HibernateUtil.closeSession();
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all entries that meet the conditions from the database,
     * ordered by creation date.
     *
     * @param     clazz    the specific type of the entries
     * @param     params   the results must meet these conditions
     * @return             the matching entries
     * @throws    DatabaseAdministrationException    if entries couldn't
     *  be fetched from the database
     */
    public static List<? extends DatabaseEntry> fetchResultsFromDatabase(Class<?> clazz, Criterion... params)
        throws DatabaseAdministrationException {
        // Every class passed in must map the properties named in the conditions and a creationDate
        // property, because the ordering below is always added; otherwise Hibernate rejects the
        // query with a HibernateException. When nothing matches, the result is an empty list, not
        // null.
        List<DatabaseEntry> result = new ArrayList<DatabaseEntry>();

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();
            Criteria criteria = session.createCriteria(clazz);

            for (Criterion c : params) {
                criteria.add(c);
            }

            // Ascending creationDate is the only ordering, so entries with equal creation dates
            // come back in whatever order the database returns them.
            criteria.addOrder(Order.asc("creationDate"));
            result = (ArrayList<DatabaseEntry>) criteria.list();

            // The transaction only wraps a read; committing ends it before the session is closed.
            tx.commit();

            HibernateUtil.closeSession();
        } catch (HibernateException hibernateException) {
            // Only HibernateException is caught here. Other runtime exceptions skip the rollback
            // and leave through the finally block, which still closes the session.
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    // A failing rollback is only logged, so the original failure is the one that
                    // propagates.
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            // The failure leaves as an unchecked HibernateException wrapping the original, not as
            // the declared DatabaseAdministrationException. Callers that catch only the latter
            // will not see it.
            throw new HibernateException(hibernateException);
        } finally {
            // Closing here covers every path, including the exceptional ones above.
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Builds role names from the employee's organisation memberships and root flag. The employee
     * is looked up by wbpk first, then, among employees without a wbpk, by first name, family name
     * and date of birth. An unknown
     * person gets an empty array, never null. Each role appears at most once, in the order
     * Creator, PrivilegedUser, Signer, Admin, Root; for example, an employee who signs in one
     * organisation and administers another gets Signer and Admin.
     */
    public static String[] getRolesForUser(CitizenCard cc)
        throws DatabaseAdministrationException {
        List<String> roles = new ArrayList<String>();
        Employee emp = DataAccess.getUserByWbpk(cc.getWbpk());

        // fall back to the personal data if no user has the wbpk
        if (emp == null) {
            // The date of birth is compared as the string its toString gives, so this only matches
            // when stored dateOfBirth values use that same form. If several employees share these
            // names and date, the lookup throws instead of picking one.
            emp = DataAccess.getUserByName(cc.getFirstName(),
                    cc.getLastName(), cc.getDateOfBirth().toString());
            // an employee with another wbpk is another person of the same name and date
            if (emp != null && MiscUtil.isNotEmpty(emp.getWbpk())) {
                emp = null;
            }
        }

        if (emp == null) {
            return roles.toArray(new String[roles.size()]);
        }

        // user does exist, therefore we gather his roles
        if (emp.getCreatorInOrganisations().size() > 0) {
            roles.add("Creator");
        }

        if (emp.getPrivilegedUserInOrganisations().size() > 0) {
            roles.add("PrivilegedUser");
        }

        if (emp.getSignerInOrganisations().size() > 0) {
            roles.add("Signer");
        }

        if (emp.getAdminOfOrganisations().size() > 0) {
            roles.add("Admin");
        }

        if (emp.getRoot()) {
            roles.add("Root");
        }

        return roles.toArray(new String[roles.size()]);
    }

    /**
     * Fetches all associated files for a document from the database.
     *
     * @param     docId    the identifier of the document
     * @return             all associated files
     */
    public static Set<PersistentFile> getFilesOfDocument(Long docId) {
        Set<PersistentFile> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // docId must name an undeleted, valid document. Otherwise doc is null and the next
            // line throws a NullPointerException, which the HibernateException handler below does
            // not catch.
            Document doc = (Document) getUndeletedValidDatabaseEntryFromSessionById(docId,
                    Document.class, session);
            result = doc.getAssociatedFiles();
            // Loads the collection while the session is still open. Without this the caller would
            // receive an uninitialized collection that throws LazyInitializationException once the
            // session closes in the finally block.
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all files of a notification from the database.
     *
     * @param     notId    the identifier of the notification
     * @return             all files of the notification
     */
    public static Set<PersistentFile> getFilesOfNotification(Long notId) {
        Set<PersistentFile> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // notId must name an undeleted, valid notification; otherwise not is null and the next
            // line throws a NullPointerException.
            Notification not = (Notification) getUndeletedValidDatabaseEntryFromSessionById(notId,
                    Notification.class, session);
            result = not.getFiles();
            // Loaded before the session closes so the caller can iterate it afterwards.
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all done signers for a document from the database.
     *
     * @param     docId    the identifier of the document
     * @return             all completed signers
     */
    public static Set<Employee> getCompletedSignersOfDocument(Long docId) {
        Set<Employee> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // docId must name an undeleted, valid document; otherwise doc is null and the next
            // line throws a NullPointerException.
            Document doc = (Document) getUndeletedValidDatabaseEntryFromSessionById(docId,
                    Document.class, session);
            result = doc.getCompletedSigners();
            // Loaded before the session closes so the caller can iterate it afterwards.
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all dedicated admins for a document from the database.
     *
     * @param     docId    the identifier of the document
     * @return             all dedicated admins
     */
    public static Set<Employee> getAdminsOfDocument(Long docId) {
        Set<Employee> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // docId must name an undeleted, valid document; otherwise doc is null and the next
            // line throws a NullPointerException.
            Document doc = (Document) getUndeletedValidDatabaseEntryFromSessionById(docId,
                    Document.class, session);
            result = doc.getDedicatedAdmins();
            // Loaded before the session closes so the caller can iterate it afterwards.
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all dedicated signers for a document from the database.
     *
     * @param     docId    the identifier of the document
     * @return             all dedicated signers
     */
    public static Set<Employee> getSignersOfDocument(Long docId) {
        Set<Employee> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // docId must name an undeleted, valid document; otherwise doc is null and the next
            // line throws a NullPointerException.
            Document doc = (Document) getUndeletedValidDatabaseEntryFromSessionById(docId,
                    Document.class, session);
            result = doc.getDedicatedSigners();
            // Loaded before the session closes so the caller can iterate it afterwards.
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all documents that an employee has to sign from the database.
     *
     * @param     empId    the identifier of the employee
     * @return             the documents to sign
     */
    public static Set<Document> getDocumentsToSign(Long empId) {
        Set<Document> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // empId must name an undeleted, valid employee; otherwise emp is null and the next
            // line throws a NullPointerException.
            Employee emp = (Employee) getUndeletedValidDatabaseEntryFromSessionById(empId,
                    Employee.class, session);
            result = emp.getSignerOfDocuments();
            // Loaded before the session closes so the caller can iterate it afterwards.
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all documents that have been signed by an employee from the database.
     *
     * @param     empId    the identifier of the employee
     * @return             the signed documents
     */
    public static Set<Document> getSignedDocuments(Long empId) {
        Set<Document> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // empId must name an undeleted, valid employee; otherwise emp is null and the next
            // line throws a NullPointerException.
            Employee emp = (Employee) getUndeletedValidDatabaseEntryFromSessionById(empId,
                    Employee.class, session);
            result = emp.getSignedDocuments();
            // Loaded before the session closes so the caller can iterate it afterwards.
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all templates of the given type from an organisation from the database.
     *
     * @param     orgId    the identifier of the organisation
     * @param     clazz    the exact type of the wanted templates
     * @return all templates of the given type
     */
    public static Set<PdfGenerationTemplate> getTemplatesOfOrganisation(Long orgId,
        Class<?> clazz) {
        log.debug("fetching templates...");

        Set<PdfGenerationTemplate> allTemplates = getTemplatesOfOrganisation(orgId);

        log.debug("fetched templates are null: " + (allTemplates == null));
        log.debug("number of found templates: " + allTemplates.size());

        Set<PdfGenerationTemplate> result = new HashSet<PdfGenerationTemplate>();

        // The filtering runs in memory over all templates of the organisation, after their session
        // has closed.
        Iterator<PdfGenerationTemplate> it = allTemplates.iterator();

        while (it.hasNext()) {
            PdfGenerationTemplate tmp = it.next();

            // Compares exact runtime classes, so subclasses of clazz are left out. Passing
            // PdfGenerationTemplate itself matches only templates of exactly that class.
            if (tmp.getClass() == clazz) {
                result.add(tmp);
            }
        }

        return result;
    }

    /**
     * Fetches all business areas from an organisation from the database.
     *
     * @return all business areas
     */
    public static Set<BusinessArea> getBusinessAreasOfOrganisation(Long orgId) {
        log.debug("we want all org's templates...");

        Set<BusinessArea> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // orgId must name an undeleted, valid organisation; otherwise org is null and the next
            // line throws a NullPointerException.
            Organisation org = (Organisation) getUndeletedValidDatabaseEntryFromSessionById(orgId, Organisation.class,
                    session);
            result = org.getBusinessAreas();
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all project types from an organisation from the database.
     *
     * @return all project types
     */
    public static Set<ProjectType> getProjectTypesOfOrganisation(Long orgId) {
        Set<ProjectType> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // orgId must name an undeleted, valid organisation; otherwise org is null and the next
            // line throws a NullPointerException.
            Organisation org = (Organisation) getUndeletedValidDatabaseEntryFromSessionById(orgId, Organisation.class,
                    session);
            result = org.getProjectTypes();
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all volume units from an organisation from the database.
     *
     * @return all volume units
     */
    public static Set<VolumeUnit> getVolumeUnitsOfOrganisation(Long orgId) {
        Set<VolumeUnit> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // orgId must name an undeleted, valid organisation; otherwise org is null and the next
            // line throws a NullPointerException.
            Organisation org = (Organisation) getUndeletedValidDatabaseEntryFromSessionById(orgId, Organisation.class,
                    session);
            result = org.getVolumeUnits();
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all project statuses from an organisation from the database.
     *
     * @return all project statuses
     */
    public static Set<ProjectStatus> getProjectStatusesOfOrganisation(Long orgId) {
        Set<ProjectStatus> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // orgId must name an undeleted, valid organisation; otherwise org is null and the next
            // line throws a NullPointerException.
            Organisation org = (Organisation) getUndeletedValidDatabaseEntryFromSessionById(orgId, Organisation.class,
                    session);
            result = org.getProjectStatuses();
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all templates from an organisation from the database.
     *
     * @return all templates
     */
    public static Set<PdfGenerationTemplate> getTemplatesOfOrganisation(Long orgId) {
        log.debug("we want all org's templates...");

        Set<PdfGenerationTemplate> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // orgId must name an undeleted, valid organisation; otherwise org is null and the next
            // line throws a NullPointerException.
            Organisation org = (Organisation) getUndeletedValidDatabaseEntryFromSessionById(orgId, Organisation.class,
                    session);
            result = org.getTemplates();
            // Loaded here because the type filter in the overload above reads these templates
            // after this session has closed.
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all parents for a template from the database.
     *
     * @param     tmpId    the template identifier
     * @return             all parent organisations of the template
     */
    public static Set<Organisation> getParentsOfTemplate(Long tmpId) {
        Set<Organisation> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // tmpId must name an undeleted, valid template; otherwise tmp is null and the next
            // line throws a NullPointerException.
            PdfGenerationTemplate tmp = (PdfGenerationTemplate) getUndeletedValidDatabaseEntryFromSessionById(tmpId,
                    PdfGenerationTemplate.class, session);
            result = tmp.getParents();
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Fetches all reminders for a document from the database.
     *
     * @param     docId    the document identifier
     * @return             all associated reminders
     */
    public static Set<Reminder> getRemindersOfDocument(Long docId) {
        Set<Reminder> result = null;

        Transaction tx = null;
        try {
            Session session = HibernateUtil.getNewSession();
            tx = session.beginTransaction();

            // docId must name an undeleted, valid document; otherwise doc is null and the next
            // line throws a NullPointerException.
            Document doc = (Document) getUndeletedValidDatabaseEntryFromSessionById(docId,
                    Document.class, session);
            result = doc.getReminders();
            Hibernate.initialize(result);

            tx.commit();
            // session closed in finally block
        } catch (HibernateException hibernateException) {
            log.error(hibernateException.getMessage());

            if (tx != null) {
                log.debug("Initiating rollback...");

                try {
                    tx.rollback();
                } catch (HibernateException hex) {
                    log.error("Rollback failed.");
                }
            }

            throw new HibernateException(hibernateException);
        } finally {
            HibernateUtil.closeSession();
        }

        return result;
    }

    /**
     * Runs in the caller's session and transaction and opens or closes nothing, so the entity
     * stays attached and its lazy collections can still be initialized. Returns null when the id
     * is unknown or the entry is deleted or invalid; more than one match throws.
     */
    public static DatabaseEntry getUndeletedValidDatabaseEntryFromSessionById(
        Long entityId, Class<?> clazz, Session session) {
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion entityIdCon = Restrictions.eq("id",
                entityId);

        Criteria c = session.createCriteria(clazz);
        c.add(undeleted);
        c.add(valid);
        c.add(entityIdCon);

        return (DatabaseEntry) c.uniqueResult();
    }

    /**
     * Returns a list of all documents that a user may review.
     *
     * @param     user    the user in question
     * @param     orgId   the organisation id in question
     * @return            a list of documents
     * @throws    DatabaseAdministrationException    if couldn't
     *  access database
     */
    public static List<Document> getReviewableDocumentsForUserAndOrg(
        Employee user, Long orgId) throws DatabaseAdministrationException {
        // The HashSet drops documents found through more than one role, using Document's equals
        // and hashCode. It also discards the creation-date order, so the returned order is
        // unspecified.
        return new ArrayList<Document>(new HashSet<Document>(getRelevantDocumentsForReview(user, orgId)));
    }

    /**
     * Returns every document the user may review across all organisations, each once and in no
     * particular order. For root users this is every undeleted, valid document with a parent id of
     * 0 or more.
     */
    public static List<Document> getReviewableDocumentsForUser(Employee user)
        throws DatabaseAdministrationException {
        return new ArrayList<Document>(new HashSet<Document>(getRelevantDocumentsForReview(user, null)));
    }

    /**
     * Gathers documents role by role, with one query, and so one session, per organisation and
     * role. A document reachable through two roles is added twice; both public callers remove the
     * duplicates. Creation-date order holds only within each single query, not across the whole
     * list.
     */
    private static List<Document> getRelevantDocumentsForReview(Employee user,
        Long orgId) throws DatabaseAdministrationException {
        List<Document> result = new ArrayList<Document>();
        Iterator<Organisation> it;

        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion cOrg;

        // without an organisation id, documents of any organisation match
        if (orgId != null) {
            cOrg = Restrictions.eq("parent.id", orgId);
        } else {
            // Without an organisation id this condition admits documents of every organisation
            // whose parent id is 0 or more. Documents without a parent never match, because an SQL
            // comparison against null is never true.
            cOrg = Restrictions.ge("parent.id",
                    new Long(0));
        }

        // root users may review all documents
        if (user.getRoot()) {
            List<Document> docList = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                    undeleted, valid, cOrg);
            result.addAll(docList);

            return new ArrayList<Document>(new HashSet<Document>(result));
        }

        if (user.getSignerInOrganisations().size() > 0) {
            it = user.getSignerInOrganisations().iterator();

            while (it.hasNext()) {
                Organisation org = it.next();

                // With an org id given, other organisations are skipped before any query. A user
                // holding no role in that organisation therefore gets an empty list.
                if ((orgId != null) && (orgId.longValue() != org.getId().longValue())) {
                    continue;
                }

                Criterion organisation = Restrictions.eq("parent.id",
                        org.getId());
                // Signers only see documents flagged visible for signers. Creators and privileged
                // users are filtered the same way below, each by their own flag.
                Criterion visible = Restrictions.eq("isVisibleForSigners",
                        true);

                // cOrg is added next to the organisation condition. With an org id both name the
                // same organisation. Without one, cOrg still drops documents that have no parent.
                List<Document> docList = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                        undeleted, valid, organisation, visible, cOrg);
                result.addAll(docList);
            }
        }

        if (user.getCreatorInOrganisations().size() > 0) {
            it = user.getCreatorInOrganisations().iterator();

            while (it.hasNext()) {
                Organisation org = it.next();

                if ((orgId != null) && (orgId.longValue() != org.getId().longValue())) {
                    continue;
                }

                Criterion organisation = Restrictions.eq("parent.id",
                        org.getId());
                Criterion visible = Restrictions.eq("isVisibleForCreators",
                        true);

                List<Document> docList = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                        undeleted, valid, organisation, visible, cOrg);
                result.addAll(docList);
            }
        }

        if (user.getPrivilegedUserInOrganisations().size() > 0) {
            it = user.getPrivilegedUserInOrganisations().iterator();

            while (it.hasNext()) {
                Organisation org = it.next();

                if ((orgId != null) && (orgId.longValue() != org.getId().longValue())) {
                    continue;
                }

                Criterion organisation = Restrictions.eq("parent.id",
                        org.getId());
                Criterion visible = Restrictions.eq("isVisibleForPrivilegedUsers",
                        true);

                List<Document> docList = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                        undeleted, valid, organisation, visible, cOrg);
                result.addAll(docList);
            }
        }

        if (user.getAdminOfOrganisations().size() > 0) {
            it = user.getAdminOfOrganisations().iterator();

            while (it.hasNext()) {
                Organisation org = it.next();

                if ((orgId != null) && (orgId.longValue() != org.getId().longValue())) {
                    continue;
                }

                Criterion organisation = Restrictions.eq("parent.id",
                        org.getId());
                // Admins see every undeleted, valid document of the organisations they administer,
                // with no visibility flag applied.
                List<Document> docList = (ArrayList<Document>) fetchResultsFromDatabase(Document.class,
                        undeleted, valid, organisation, cOrg);
                result.addAll(docList);
            }
        }

        return result;
    }

    /**
     * Returns the reminders flagged active that are neither deleted nor invalid, oldest first; an
     * empty list when there are none.
     */
    public static List<Reminder> getActiveReminders()
        throws DatabaseAdministrationException {
        Criterion undeleted = Restrictions.eq("deleted",
                false);
        Criterion valid = Restrictions.eq("invalid", false);
        Criterion active = Restrictions.eq("active",
                true);

        return (ArrayList<Reminder>) fetchResultsFromDatabase(Reminder.class,
                undeleted, valid, active);
    }
}
