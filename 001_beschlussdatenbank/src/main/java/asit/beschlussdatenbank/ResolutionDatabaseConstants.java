package asit.beschlussdatenbank;

/**
 * Contains constants used in the Beschlussdatenbank.
 * 
 *
 */
public class ResolutionDatabaseConstants {

  /**
   * The namespace uri
   */
  public static final String RESOLUTION_DATABASE_NAMESPACE_URI = "http://www.a-sit.at/beschlussdatenbank/20080401";

  /**
   * The default namespace prefix for the namespace.
   */
  public static final String RESOLUTION_DATABASE_NAMESPACE_PREFIX = "rd";

  /**
   * Column name of the entity identifier.
   */
  public static final String DATABASE_COLUMN_NAME_DATABASEENTRY_ID = "id";
  /**
   * Column name of the entity "deleted" flag.
   */
  public static final String DATABASE_COLUMN_NAME_DATABASEENTRY_DELETED = "deleted";
  /**
   * Column name of the entity "invalid" flag.
   */
  public static final String DATABASE_COLUMN_NAME_DATABASEENTRY_INVALID = "invalid";
  /**
   * Column name of the entity creation date property.
   */
  public static final String DATABASE_COLUMN_NAME_DATABASEENTRY_CREATIONDATE = "creationDate";
  
  /**
   * Column name of the employee root user flag property.
   */
  public static final String DATABASE_COLUMN_NAME_EMPLOYEE_ROOT = "root";  
  /**
   * Column name of the employee wbpk property.
   */
  public static final String DATABASE_COLUMN_NAME_EMPLOYEE_WBPK = "wbpk";
  /**
   * Column name of the employee first name property.
   */
  public static final String DATABASE_COLUMN_NAME_EMPLOYEE_FIRSTNAME = "firstName";
  /**
   * Column name of the employee family name property.
   */
  public static final String DATABASE_COLUMN_NAME_EMPLOYEE_FAMILYNAME = "familyName";
  /**
   * Column name of the employee date of birth property.
   */
  public static final String DATABASE_COLUMN_NAME_EMPLOYEE_DATEOFBIRTH = "dateOfBirth";
  /**
   * Column name of the employee active property.
   */
  public static final String DATABASE_COLUMN_NAME_EMPLOYEE_ACTIVE = "active";
  
  /**
   * Column name of the email notifications delivery flag property.
   */
  public static final String DATABASE_COLUMN_NAME_EMAILNOTIFICATION_ISDELIVERED = "isDelivered";  

  /**
   * Column name of the email notifications readyToDeliver flag property.
   */
  public static final String DATABASE_COLUMN_NAME_EMAILNOTIFICATION_READY_TO_DELIVER = "readyToDeliver";
  
  /**
   * Column name of the handling session id property.
   */
  public static final String DATABASE_COLUMN_NAME_DOCUMENT_HANDLING_SESSION_ID = "handlingSessionId";
  /**
   * Column name of the document title property.
   */
  public static final String DATABASE_COLUMN_NAME_DOCUMENT_TITLE = "title";
  /**
   * Column name of the document parent id property.
   */
  public static final String DATABASE_COLUMN_NAME_DOCUMENT_PARENT_ID = "parent.id";
  /**
   * Column name of the visibility for signers property.
   */
  public static final String DATABASE_COLUMN_NAME_DOCUMENT_VISIBLE_FOR_SIGNERS = "isVisibleForSigners";
  /**
   * Column name of the visibility for creators property.
   */
  public static final String DATABASE_COLUMN_NAME_DOCUMENT_VISIBLE_FOR_CREATORS = "isVisibleForCreators";
  /**
   * Column name of the visibility for privileged users property.
   */
  public static final String DATABASE_COLUMN_NAME_DOCUMENT_VISIBLE_FOR_PRIV_USERS = "isVisibleForPrivilegedUsers";
  
  /**
   * Column name of the active property for reminders.
   */
  public static final String DATABASE_COLUMN_NAME_REMINDER_ACTIVE = "active";
  
  /**
   * Column name of the parent_id colum for project status
   */
  public static final String DATABASE_COLUMN_NAME_PROJECTSTATUS_PARENT_ID = "parent.id";
  
  /**
   * Column name of the name property for project status.
   */
  public static final String DATABASE_COLUMN_NAME_PROJECTSTATUS_NAME = "name";

}
