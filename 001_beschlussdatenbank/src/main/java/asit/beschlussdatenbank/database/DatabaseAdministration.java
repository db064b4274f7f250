package asit.beschlussdatenbank.database;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.ProjectProposal;
import asit.beschlussdatenbank.data.notification.Notification;
import asit.beschlussdatenbank.data.notification.Reminder;
import asit.beschlussdatenbank.data.organisation.BusinessArea;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.organisation.ProjectStatus;
import asit.beschlussdatenbank.data.organisation.ProjectType;
import asit.beschlussdatenbank.data.organisation.VolumeUnit;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import at.iaik.commons.util.HibernateUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * This class enables inserting new rows into database tables and updating
 * existing rows in database tables. The class is split into two categories.
 * <p>
 * Category 1 contains methods that are based on data access methods from
 * DataAccess class. After fetching data out of the database using the DataAccess
 * methods this data is modified by the methods of this class and stored back to
 * the database.
 * <p>
 * Category 2 is used for updating link tables and multivalued properties like
 * organisations signers. These data records belong to both sites/references
 * that are linked and are located in different tables. They must be handled by
 * the database administration class.
 */
public class DatabaseAdministration {

	private static final Logger log = LogManager
			.getLogger(DatabaseAdministration.class);

	public static void deleteDatabaseEntry(Long entryId, Class<?> type)
			throws DatabaseAdministrationException {
		// Deletion is soft: the row is kept and only its deleted flag is set.
		DatabaseEntry entry = DataAccess.getEntryById(entryId, type);
		entry.setDeleted(true);
		HibernateUtil.update(entry);
		log.debug("Object successfully deleted from database");
	}

	public static void storeDatabaseEntry(DatabaseEntry entry)
			throws DatabaseAdministrationException {
		// New entries are persisted through save, whereas the other methods in this class change
		// existing rows through update.
		HibernateUtil.save(entry);
		log.debug("Object successfully stored to database");
	}

	// ##################BEGIN 1##########################
	public static void updateReminderLastReminderDate(Long reminderId,
			Date lastReminderDate) throws DatabaseAdministrationException {
		// The reminder is reloaded by id, only the last reminder date is changed, and the reminder
		// is then updated.
		Reminder rem = DataAccess.getReminderById(reminderId);
		rem.setLastReminderDate(lastReminderDate);
		HibernateUtil.update(rem);
	}

	/**
	 * This method allows changing the active status of a reminder.
	 * 
	 * @param reminderId
	 * @param setActive
	 * @throws DatabaseAdministrationException
	 */
	public static void updateReminderActiveStatus(Long reminderId,
			Boolean setActive) throws DatabaseAdministrationException {
		Reminder rem = DataAccess.getReminderById(reminderId);
		rem.setActive(setActive);
		HibernateUtil.update(rem);
	}

	public static void updateNotificationReadyStatus(Long notificationId,
			Boolean readyToDeliver, Class<?> type)
			throws DatabaseAdministrationException {
		// Only the ready flag changes; the notification is reloaded by id first.
		Notification not = DataAccess.getNotificationById(notificationId);
		not.setReadyToDeliver(readyToDeliver);
		HibernateUtil.update(not);
	}

	public static void updateNotificationStatus(Long notificationId,
			Boolean isDelivered, Date lastAttemptDate, Class<?> type)
			throws DatabaseAdministrationException {
		// The delivery flag and the last attempt date are written together in one update.
		Notification not = DataAccess.getNotificationById(notificationId);
		not.setIsDelivered(isDelivered);
		not.setLastAttemptDate(lastAttemptDate);
		HibernateUtil.update(not);
	}

	/**
	 * This method allows configuring the organisation properties.
	 * 
	 * @param organisationId
	 * @param name
	 * @param abbrev
	 * @param roleNameCreator
	 * @param roleNameSigner
	 * @param roleNamePrivUser
	 * @throws DatabaseAdministrationException
	 */
	public static void updateOrganisationProperties(Long organisationId,
			String name, String abbrev, String roleNameCreator,
			String roleNameSigner, String roleNamePrivUser)
			throws DatabaseAdministrationException {
		// Every argument goes to its setter unconditionally. A caller changing one property still
		// has to pass the current values of the others.
		Organisation org = DataAccess.getOrganisationById(organisationId);
		org.setOrganisationName(name);
		org.setAbbreviation(abbrev);
		org.setRoleNameCreator(roleNameCreator);
		org.setRoleNamePrivilegedUser(roleNamePrivUser);
		org.setRoleNameSigner(roleNameSigner);
		HibernateUtil.update(org);
	}

	/**
	 * This method invalidates or revalidates an existing database entry.
	 * 
	 * @param entry
	 * @param invalid
	 */
	public static void setValidity(DatabaseEntry entry, Boolean invalid) {
		// The passed entry is written as given, without reloading it through DataAccess.
		entry.setInvalid(invalid);
		HibernateUtil.update(entry);
	}

	/**
	 * This method allows updating the most important user properties.
	 * 
	 * @param userId
	 * @param degree
	 * @param sex
	 * @param email
	 * @param firstName
	 * @param familyName
	 * @param dateOfBirth
	 * @param isRoot
	 * @throws DatabaseAdministrationException
	 */
	public static void updateUserProperties(Long userId, String degree,
			String sex, String email, String firstName, String familyName,
			String dateOfBirth, Boolean isRoot)
			throws DatabaseAdministrationException {
		// All listed properties are overwritten from the arguments, including the root flag.
		// Callers must supply existing values for the fields they keep.
		Employee emp = DataAccess.getUserById(userId);
		emp.setDegree(degree);
		emp.setSex(sex);
		emp.setEmail(email);
		emp.setFamilyName(familyName);
		emp.setFirstName(firstName);
		emp.setDateOfBirth(dateOfBirth);
		emp.setRoot(isRoot);
		HibernateUtil.update(emp);
	}

	/**
	 * This method allows updating the notification settings of a user.
	 * 
	 * @param userId
	 * @param wantsSignationRequestNotification
	 * @param wantsCreationNotification
	 * @param wantsProjectNumberChangeNotification
	 * @param wantsNotificationAsCreator
	 * @throws DatabaseAdministrationException
	 */
	public static void updateUserNotificationProperties(Long userId,
			Boolean wantsSignationRequestNotification,
			Boolean wantsCreationNotification,
			Boolean wantsProjectNumberChangeNotification,
			Boolean wantsNotificationAsCreator)
			throws DatabaseAdministrationException {
		// All four notification preferences are written together; there is no partial update.
		Employee emp = DataAccess.getUserById(userId);
		emp.setWantsCreationNotification(wantsCreationNotification);
		emp.setWantsProjectNumberChangeNotification(wantsProjectNumberChangeNotification);
		emp.setWantsSignationRequestNotification(wantsSignationRequestNotification);
		emp.setWantsNotificationAsCreator(wantsNotificationAsCreator);
		HibernateUtil.update(emp);
	}

	/**
	 * This method sets the active status of a user.
	 * 
	 * @param userId
	 * @param markAsActive
	 * @throws DatabaseAdministrationException
	 */
	public static void updateUserActiveStatus(Long userId, Boolean markAsActive)
			throws DatabaseAdministrationException {
		Employee emp = DataAccess.getUserById(userId);
		emp.setActive(markAsActive);
		HibernateUtil.update(emp);
	}

	/**
	 * This method allows updating the wbpk of a user account.
	 * 
	 * @param userId
	 * @param wbpk
	 * @throws DatabaseAdministrationException
	 */
	public static void updateUserWbpk(Long userId, String wbpk)
			throws DatabaseAdministrationException {
		Employee emp = DataAccess.getUserById(userId);
		emp.setWbpk(wbpk);
		HibernateUtil.update(emp);
	}

	/**
	 * This method updates the fields of an existing document.
	 * 
	 * @param docId
	 * @param title
	 * @param projectNumber
	 * @param privateComment
	 * @param publicComment
	 * @throws DatabaseAdministrationException
	 */
	public static void updateDocument(Long docId, String title,
			String projectNumber, String privateComment, String publicComment)
			throws DatabaseAdministrationException {
		// Title, both comments and the project number are all replaced by the arguments. This
		// overload does not append the public comment the way the visibility overload does.
		Document doc = DataAccess.getDocumentById(docId);
		doc.setTitle(title);
		doc.setComment(privateComment);
		doc.setCommentSigner(publicComment);
		doc.setProjectNumber(projectNumber);
		HibernateUtil.update(doc);
	}

	/**
	 * This method updates the parameters of an existing project proposal.
	 * 
	 * @param projectProposalId
	 * @param projectNumber
	 * @param projectStatus
	 * @throws DatabaseAdministrationException
	 */
	public static void updateProjectProposal(Long projectProposalId,
			String projectNumber, String projectStatus)
			throws DatabaseAdministrationException {
		// The cast requires the id to refer to a ProjectProposal. Any other Document subtype
		// throws ClassCastException before anything is changed.
		ProjectProposal prj = (ProjectProposal) DataAccess
				.getDocumentById(projectProposalId);
		prj.setProjectNumber(projectNumber);
		prj.setProjectStatus(projectStatus);
		HibernateUtil.update(prj);
	}

	/**
	 * This method configures document parameters that define the
	 * accessibility/visibility for the PDF file and appends the given public
	 * comment to the existing signer comments.
	 * 
	 * @param docId
	 * @param visibleForCreators
	 * @param visibleForSigners
	 * @param visibleForPrivilegedUsers
	 * @param publicComment
	 * @throws DatabaseAdministrationException
	 */
	public static void updateDocument(Long docId, Boolean visibleForCreators,
			Boolean visibleForSigners, Boolean visibleForPrivilegedUsers,
			String publicComment) throws DatabaseAdministrationException {
		Document doc = DataAccess.getDocumentById(docId);
		doc.setIsVisibleForCreators(visibleForCreators);
		doc.setIsVisibleForPrivilegedUsers(visibleForPrivilegedUsers);
		doc.setIsVisibleForSigners(visibleForSigners);
		// The new public comment is appended rather than replacing the old one. A null previous
		// comment is replaced outright; otherwise the texts are joined by a blank line. For
		// example, "ok" plus "signed" gives "ok\n\nsigned".
		String oldComment = doc.getCommentSigner();
		String newComment;
		if (oldComment == null) {
			newComment = publicComment;
		} else {
			newComment = oldComment + "\n\n" + publicComment;
		}
		doc.setCommentSigner(newComment);
		HibernateUtil.update(doc);
	}

	// #################END 1#######################

	// #############BEGIN 2##################
	/**
	 * This method adds the user adminId to organisation organisationId (as
	 * administrator).
	 * 
	 * @param adminId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void addAdminToOrganisation(Long adminId,
			Long organisationId) throws DatabaseAdministrationException {
		modifyOrgAdminLink(adminId, organisationId, false);
	}

	/**
	 * This method removes the user adminId from organisation organisationId
	 * (as administrator).
	 * 
	 * @param adminId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeAdminFromOrganisation(Long adminId,
			Long organisationId) throws DatabaseAdministrationException {
		modifyOrgAdminLink(adminId, organisationId, true);
	}

	/**
	 * This method adds the user memberId to organisation organisationId (as
	 * member).
	 * 
	 * @param memberId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void addMemberToOrganisation(Long memberId,
			Long organisationId) throws DatabaseAdministrationException {
		modifyOrgMemberLink(memberId, organisationId, false);
	}

	/**
	 * This method removes the user memberId from organisation organisationId
	 * (as member).
	 * 
	 * @param memberId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeMemberFromOrganisation(Long memberId,
			Long organisationId) throws DatabaseAdministrationException {
		modifyOrgMemberLink(memberId, organisationId, true);
	}

	/**
	 * This method adds the user privilegedUserId to organisation
	 * organisationId (as privileged user).
	 * 
	 * @param privilegedUserId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void addPrivUserToOrganisation(Long privilegedUserId,
			Long organisationId) throws DatabaseAdministrationException {
		modifyOrgPrivUserLink(privilegedUserId, organisationId, false);
	}

	/**
	 * This method removes the user privilegedUserId from organisation
	 * organisationId (as privileged user).
	 * 
	 * @param privilegedUserId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void removePrivUserFromOrganisation(Long privilegedUserId,
			Long organisationId) throws DatabaseAdministrationException {
		modifyOrgPrivUserLink(privilegedUserId, organisationId, true);
	}

	/**
	 * This method adds the user creatorId to organisation organisationId (as
	 * creator).
	 * 
	 * @param creatorId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void addCreatorToOrganisation(Long creatorId,
			Long organisationId) throws DatabaseAdministrationException {
		modifyOrgCreatorLink(creatorId, organisationId, false);
	}

	/**
	 * This method removes the user creatorId from organisation organisationId
	 * (as creator).
	 * 
	 * @param creatorId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeCreatorFromOrganisation(Long creatorId,
			Long organisationId) throws DatabaseAdministrationException {
		modifyOrgCreatorLink(creatorId, organisationId, true);
	}

	/**
	 * This method removes user empId from organisation orgId (as signer).
	 * 
	 * @param empId
	 * @param orgId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeSignerFromOrganisation(Long empId, Long orgId)
			throws DatabaseAdministrationException {
		modifyOrgSignerLink(empId, orgId, true);
	}

	/**
	 * This method adds user empId to organisation orgId (as signer).
	 * 
	 * @param empId
	 * @param orgId
	 * @throws DatabaseAdministrationException
	 */
	public static void addSignerToOrganisation(Long empId, Long orgId)
			throws DatabaseAdministrationException {
		modifyOrgSignerLink(empId, orgId, false);
	}

	/**
	 * This method removes user empId from all organisations (as creator).
	 * 
	 * @param empId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeCreatorFromAllOrganisations(Long empId)
			throws DatabaseAdministrationException {
		// The organisations are read from the employee loaded here. Each removal then loads the
		// employee and organisation again through modifyOrgCreatorLink and issues its own update.
		Employee emp = DataAccess.getUserById(empId);
		Iterator<Organisation> it = emp.getCreatorInOrganisations().iterator();
		while (it.hasNext()) {
			Organisation org = it.next();
			removeCreatorFromOrganisation(empId, org.getId());
		}
	}

	/**
	 * This method removes user empId from all organisations (as member).
	 * 
	 * @param empId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeMemberFromAllOrganisations(Long empId)
			throws DatabaseAdministrationException {
		// Each membership is removed by a separate update call, so an exception stops the loop
		// with the earlier removals already applied.
		Employee emp = DataAccess.getUserById(empId);
		Iterator<Organisation> it = emp.getMemberOfOrganisations().iterator();
		while (it.hasNext()) {
			Organisation org = it.next();
			removeMemberFromOrganisation(empId, org.getId());
		}
	}

	/**
	 * This method removes user empId from all organisations (as signer).
	 * 
	 * @param empId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeSignerFromAllOrganisations(Long empId)
			throws DatabaseAdministrationException {
		// Each organisation from the employee's signer set is unlinked by its own update call.
		Employee emp = DataAccess.getUserById(empId);
		Iterator<Organisation> it = emp.getSignerInOrganisations().iterator();
		while (it.hasNext()) {
			Organisation org = it.next();
			removeSignerFromOrganisation(empId, org.getId());
		}
	}

	/**
	 * This method removes user empId from all organisations (as privileged
	 * user).
	 * 
	 * @param empId
	 * @throws DatabaseAdministrationException
	 */
	public static void removePrivUserFromAllOrganisations(Long empId)
			throws DatabaseAdministrationException {
		// Each privileged-user link is removed by a separate call that reloads both entities.
		Employee emp = DataAccess.getUserById(empId);
		Iterator<Organisation> it = emp.getPrivilegedUserInOrganisations()
				.iterator();
		while (it.hasNext()) {
			Organisation org = it.next();
			removePrivUserFromOrganisation(empId, org.getId());
		}
	}

	/**
	 * This method removes user empID from all organisations (as
	 * organisationAdministrator).
	 * 
	 * @param empId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeAdminFromAllOrganisations(Long empId)
			throws DatabaseAdministrationException {
		// Each administrator link is removed by a separate call that reloads both entities.
		Employee emp = DataAccess.getUserById(empId);
		Iterator<Organisation> it = emp.getAdminOfOrganisations().iterator();
		while (it.hasNext()) {
			Organisation org = it.next();
			removeAdminFromOrganisation(empId, org.getId());
		}
	}

	/**
	 * This method removes user empId from all documents (as dedicated signer).
	 * 
	 * @param empId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeDedicatedSignerFromAllDocuments(Long empId)
			throws DatabaseAdministrationException {
		// getDocumentsToSign supplies the documents where the employee is a dedicated signer. Each
		// link is then removed in its own transaction.
		Set<Document> docs = DataAccess.getDocumentsToSign(empId);
		Iterator<Document> it = docs.iterator();
		while (it.hasNext()) {
			Document doc = it.next();
			removeDedicatedSignerFromDocument(doc.getId(), empId);
		}
	}

	/**
	 * This method removes user empId from all documents (as completed signer).
	 * 
	 * @param empId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeSignerFromAllDocuments(Long empId)
			throws DatabaseAdministrationException {
		// getSignedDocuments supplies the documents the employee has already signed. These links
		// are removed from the completed-signer association, not the dedicated one.
		Set<Document> docs = DataAccess.getSignedDocuments(empId);
		Iterator<Document> it = docs.iterator();
		while (it.hasNext()) {
			Document doc = it.next();
			removeCompletedSignerFromDocument(doc.getId(), empId);
		}
	}

	/**
	 * This method removes templateId from organisation with organisationId.
	 * 
	 * @param templateId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeTemplateFromOrganisation(Long templateId,
			Long organisationId) throws DatabaseAdministrationException {
		// The argument order is swapped on purpose because modifyOrganisationTemplateLink expects
		// the organisation id first.
		modifyOrganisationTemplateLink(organisationId, templateId, true);
	}

	/**
	 * This method adds templateId to organisation with organisationId.
	 * 
	 * @param templateId
	 * @param organisationId
	 * @throws DatabaseAdministrationException
	 */
	public static void addTemplateToOrganisation(Long templateId,
			Long organisationId) throws DatabaseAdministrationException {
		// The argument order is swapped here as well, organisation id first.
		modifyOrganisationTemplateLink(organisationId, templateId, false);
	}

	/**
	 * This method adds a projectFileId to a notificationId.
	 * 
	 * @param notificationId
	 * @param projectFileId
	 * @throws DatabaseAdministrationException
	 */
	public static void addFileToEmailNotification(Long notificationId,
			Long projectFileId) throws DatabaseAdministrationException {
		modifyNotificationFileLink(notificationId, projectFileId, false);
	}

	/**
	 * This method removes a projectFileId from a notificationId.
	 * 
	 * @param notificationId
	 * @param projectFileId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeFileFromEmailNotification(Long notificationId,
			Long projectFileId) throws DatabaseAdministrationException {
		modifyNotificationFileLink(notificationId, projectFileId, true);
	}

	/**
	 * This method removes projectFileId from document with documentId.
	 * 
	 * @param documentId
	 * @param projectFileId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeFileFromDocument(Long documentId,
			Long projectFileId) throws DatabaseAdministrationException {
		modifyDocumentFileLink(documentId, projectFileId, true);
	}

	/**
	 * This method removes the completed signer signerId from document with
	 * documentId.
	 * 
	 * @param documentId
	 * @param signerId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeCompletedSignerFromDocument(Long documentId,
			Long signerId) throws DatabaseAdministrationException {
		modifyDocumentSignerCompletedLink(documentId, signerId, true);
	}

	/**
	 * This method adds the completed signer signerId to document with
	 * documentId.
	 * 
	 * @param documentId
	 * @param signerId
	 * @throws DatabaseAdministrationException
	 */
	public static void addCompletedSignerToDocument(Long documentId,
			Long signerId) throws DatabaseAdministrationException {
		modifyDocumentSignerCompletedLink(documentId, signerId, false);
	}

	/**
	 * This method removes an admin adminId from a document with documentId.
	 * 
	 * @param documentId
	 * @param adminId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeAdminFromDocument(Long documentId, Long adminId)
			throws DatabaseAdministrationException {
		modifyDocumentAdminLink(documentId, adminId, true);
	}

	/**
	 * This method removes a dedicated signer signerId from a document with
	 * documentId.
	 * 
	 * @param documentId
	 * @param signerId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeDedicatedSignerFromDocument(Long documentId,
			Long signerId) throws DatabaseAdministrationException {
		modifyDocumentSignerLink(documentId, signerId, true);
	}

	/**
	 * This method adds a dedicated signer signerId to a document with
	 * documentId.
	 * 
	 * @param documentId
	 * @param signerId
	 * @throws DatabaseAdministrationException
	 */
	public static void addDedicatedSignerToDocument(Long documentId,
			Long signerId) throws DatabaseAdministrationException {
		modifyDocumentSignerLink(documentId, signerId, false);
	}

	/**
	 * This method adds a file with fileId to a document with docId.
	 * 
	 * @param docId
	 * @param fileId
	 * @throws DatabaseAdministrationException
	 */
	public static void associateFileWithDocument(Long docId, Long fileId)
			throws DatabaseAdministrationException {
		modifyDocumentFileLink(docId, fileId, false);
	}

	/**
	 * This method adds an admin adminId to a document with documentId.
	 * 
	 * @param documentId
	 * @param adminId
	 * @throws DatabaseAdministrationException
	 */
	public static void addDedicatedAdminToDocument(Long documentId,
			Long adminId) throws DatabaseAdministrationException {
		modifyDocumentAdminLink(documentId, adminId, false);
	}

	/**
	 * This method removes all signers from a document with docId.
	 * 
	 * @param docId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeAllDedicatedSignersFromDocument(Long docId)
			throws DatabaseAdministrationException {
		// The signer set is fetched once up front. Each signer is then unlinked in a separate
		// transaction, so a failure partway through leaves the earlier ones removed.
		Set<Employee> signers = DataAccess.getSignersOfDocument(docId);
		Iterator<Employee> it = signers.iterator();
		while (it.hasNext()) {
			Employee signer = it.next();
			removeDedicatedSignerFromDocument(docId, signer.getId());
		}
	}

	public static void removeAllCompletedSignersFromDocument(Long docId)
			throws DatabaseAdministrationException {
		// Completed signers are removed one transaction per signer.
		Set<Employee> completedSigners = DataAccess
				.getCompletedSignersOfDocument(docId);
		Iterator<Employee> it = completedSigners.iterator();
		while (it.hasNext()) {
			Employee signer = it.next();
			removeCompletedSignerFromDocument(docId, signer.getId());
		}
	}

	public static void removeAllAdminsFromDocument(Long docId)
			throws DatabaseAdministrationException {
		// Document admins are removed one transaction per admin.
		Set<Employee> admins = DataAccess.getAdminsOfDocument(docId);
		Iterator<Employee> it = admins.iterator();
		while (it.hasNext()) {
			Employee admin = it.next();
			removeAdminFromDocument(docId, admin.getId());
		}
	}

	public static void removeAllFilesFromDocument(Long docId)
			throws DatabaseAdministrationException {
		// Each file is unlinked from the document in its own transaction. The files themselves are
		// not marked deleted.
		Set<PersistentFile> files = DataAccess.getFilesOfDocument(docId);
		Iterator<PersistentFile> it = files.iterator();
		while (it.hasNext()) {
			PersistentFile file = it.next();
			removeFileFromDocument(docId, file.getId());
		}
	}

	public static void removeAllRemindersFromDocument(Long documentId)
			throws DatabaseAdministrationException {
		Set<Reminder> reminders = DataAccess.getRemindersOfDocument(documentId);
		Iterator<Reminder> it = reminders.iterator();
		while (it.hasNext()) {
			Reminder reminder = it.next();
			// Each reminder is unlinked in its own session and transaction. A failure partway
			// through leaves the earlier removals committed.
			editReminderOfDocument(documentId, reminder, true);
		}
	}

	public static void removeAllAdminsFromOrganisation(Long organisationId)
			throws DatabaseAdministrationException {
		// The organisation's admin set is read here. Each removal reloads both entities and
		// updates them separately.
		Organisation org = DataAccess.getOrganisationById(organisationId);
		Iterator<Employee> it = org.getAdmins().iterator();
		while (it.hasNext()) {
			Employee emp = it.next();
			removeAdminFromOrganisation(emp.getId(), organisationId);
		}
	}

	public static void removeAllCreatorsFromOrganisation(Long organisationId)
			throws DatabaseAdministrationException {
		// Creators are removed one update call per employee.
		Organisation org = DataAccess.getOrganisationById(organisationId);
		Iterator<Employee> it = org.getCreators().iterator();
		while (it.hasNext()) {
			Employee emp = it.next();
			removeCreatorFromOrganisation(emp.getId(), organisationId);
		}
	}

	public static void removeAllPrivUsersFromOrganisation(Long organisationId)
			throws DatabaseAdministrationException {
		// Privileged users are removed one update call per employee.
		Organisation org = DataAccess.getOrganisationById(organisationId);
		Iterator<Employee> it = org.getPrivilegedUsers().iterator();
		while (it.hasNext()) {
			Employee emp = it.next();
			removePrivUserFromOrganisation(emp.getId(), organisationId);
		}
	}

	public static void removeAllSignersFromOrganisation(Long organisationId)
			throws DatabaseAdministrationException {
		// Signers are removed one update call per employee.
		Organisation org = DataAccess.getOrganisationById(organisationId);
		Iterator<Employee> it = org.getSigners().iterator();
		while (it.hasNext()) {
			Employee emp = it.next();
			removeSignerFromOrganisation(emp.getId(), organisationId);
		}
	}

	public static void removeAllMembersFromOrganisation(Long organisationId)
			throws DatabaseAdministrationException {
		// Members are removed one update call per employee.
		Organisation org = DataAccess.getOrganisationById(organisationId);
		Iterator<Employee> it = org.getMembers().iterator();
		while (it.hasNext()) {
			Employee emp = it.next();
			removeMemberFromOrganisation(emp.getId(), organisationId);
		}
	}

	public static void removeAllTemplatesFromOrganisation(Long organisationId)
			throws DatabaseAdministrationException {
		// The template list comes from DataAccess. Each template is unlinked in its own
		// transaction, and the templates themselves stay stored.
		Iterator<PdfGenerationTemplate> it = DataAccess
				.getTemplatesOfOrganisation(organisationId).iterator();
		while (it.hasNext()) {
			PdfGenerationTemplate tmp = it.next();
			removeTemplateFromOrganisation(tmp.getId(), organisationId);
		}
	}

	public static void removeAllComponentsFromOrganisation(Long organisationId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(
							organisationId, Organisation.class, session);
			// Only business areas, project statuses and project types are cleared; volume units
			// are left as they are. The cleared components are not flagged as deleted, unlike in
			// removeBusinessArea and its siblings.
			org.getBusinessAreas().clear();
			org.getProjectStatuses().clear();
			org.getProjectTypes().clear();
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			// The caught exception is wrapped in a new unchecked HibernateException. Callers
			// therefore see a HibernateException, not the declared
			// DatabaseAdministrationException. A failed rollback is only logged and never replaces
			// the original error.
			throw new HibernateException(hibernateException);
		} finally {
			// The session is closed on every path, including after a failed commit or rollback.
			HibernateUtil.closeSession();
		}
	}

	/**
	 * This method removes templateId from all parent organisations.
	 * 
	 * @param templateId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeAllParentsFromTemplate(Long templateId)
			throws DatabaseAdministrationException {
		// Each parent organisation is unlinked from the template in its own transaction.
		Iterator<Organisation> it = DataAccess.getParentsOfTemplate(templateId)
				.iterator();
		while (it.hasNext()) {
			removeTemplateFromOrganisation(templateId, it.next().getId());
		}
	}

	// ####################END2#########################

	/**
	 * This method modifies the link between organisation and organisation
	 * administrators and puts the employee empId into database transaction
	 * (link organisation administrator to organisation (as
	 * organisationAdministrator)).
	 */
	private static void modifyOrgAdminLink(Long empId, Long orgId,
			boolean remove) throws DatabaseAdministrationException {
		// fetch the entities which should be modified
		Employee emp = DataAccess.getUserById(empId);
		Organisation org = DataAccess.getOrganisationById(orgId);

		// Both sides of the administrator link are changed before the single update call, so the
		// employee's and the organisation's collections do not disagree.
		if (remove == true) {
			emp.getAdminOfOrganisations().remove(org);
			org.getAdmins().remove(emp);
		} else {
			emp.getAdminOfOrganisations().add(org);
			org.getAdmins().add(emp);
		}
		HibernateUtil.update(emp, org);

	}

	/**
	 * This method modifies the link between the members of an organisation and
	 * puts the employee empId into database transaction (link organisation
	 * member to organisation (as member)).
	 */
	private static void modifyOrgMemberLink(Long empId, Long orgId,
			boolean remove) throws DatabaseAdministrationException {
		// fetch the entities which should be modified
		Employee emp = DataAccess.getUserById(empId);
		Organisation org = DataAccess.getOrganisationById(orgId);
		// modify association and put entities into unit of work
		if (remove == true) {
			emp.getMemberOfOrganisations().remove(org);
			org.getMembers().remove(emp);

		} else {
			emp.getMemberOfOrganisations().add(org);
			org.getMembers().add(emp);
		}
		HibernateUtil.update(emp, org);
	}

	/**
	 * This method modifies the links between signers and organisations and puts
	 * the employee empId into database transaction (link organisation signer to
	 * organisation (as signer)).
	 */
	private static void modifyOrgSignerLink(Long empId, Long orgId,
			boolean remove) throws DatabaseAdministrationException {
		// fetch the entities which should be modified
		Employee emp = DataAccess.getUserById(empId);
		Organisation org = DataAccess.getOrganisationById(orgId);
		// modify association and put entities into unit of work
		if (remove == true) {
			emp.getSignerInOrganisations().remove(org);
			org.getSigners().remove(emp);
		} else {
			emp.getSignerInOrganisations().add(org);
			org.getSigners().add(emp);
		}
		HibernateUtil.update(emp, org);
	}

	/**
	 * This method modifies the links between privileged users and organisations
	 * and puts the employee empId into database transaction (Link organisation
	 * privileged user to organisation (as privilegedUser)).
	 */
	private static void modifyOrgPrivUserLink(Long empId, Long orgId,
			boolean remove) throws DatabaseAdministrationException {
		// fetch the entities which should be modified
		Employee emp = DataAccess.getUserById(empId);
		Organisation org = DataAccess.getOrganisationById(orgId);
		// modify association and put entities into unit of work
		if (remove == true) {
			emp.getPrivilegedUserInOrganisations().remove(org);
			org.getPrivilegedUsers().remove(emp);

		} else {
			emp.getPrivilegedUserInOrganisations().add(org);
			org.getPrivilegedUsers().add(emp);
		}
		HibernateUtil.update(emp, org);
	}

	/**
	 * This method modifies the links between organisations and creators and
	 * puts the employee empId into database transaction (link organisation
	 * creator to organisation (as creator)).
	 */
	private static void modifyOrgCreatorLink(Long empId, Long orgId,
			boolean remove) throws DatabaseAdministrationException {
		Employee emp = DataAccess.getUserById(empId);
		Organisation org = DataAccess.getOrganisationById(orgId);
		// The creator link is changed on both sides. The update call receives the organisation
		// first and the employee second.
		if (remove == true) {
			emp.getCreatorInOrganisations().remove(org);
			org.getCreators().remove(emp);
		} else {
			emp.getCreatorInOrganisations().add(org);
			org.getCreators().add(emp);
		}
		HibernateUtil.update(org, emp);
	}

	/**
	 * This method modifies the link between documents and files and puts the
	 * document docId and the file fileId into database transaction (link file
	 * to document).
	 */
	private static void modifyDocumentFileLink(Long docId, Long fileId,
			boolean remove) throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			PersistentFile file = (PersistentFile) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(fileId,
							PersistentFile.class, session);
			Document doc = (Document) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(docId,
							Document.class, session);
			// Both sides of the document-file association are changed so the objects in this
			// session stay consistent. Both are saved before a single commit.
			if (remove == true) {
				doc.getAssociatedFiles().remove(file);
				file.getFileOfDocument().remove(doc);
			} else {
				// These debug lines run before the collections are touched, so a document or file
				// that was not found shows in the log ahead of the failure.
				log.debug("Modifying document-file link...");
				log.debug("docId: " + docId);
				log.debug("fileId: " + fileId);
				log.debug("doc is null: " + (doc == null));
				log.debug("file is null: " + (file == null));
				doc.getAssociatedFiles().add(file);
				file.getFileOfDocument().add(doc);
			}
			session.save(doc);
			session.save(file);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/**
	 * This method modifies the link between notification and file and puts the
	 * notification notId and the file fileId into database transaction (link
	 * file to notification).
	 */
	private static void modifyNotificationFileLink(Long notId, Long fileId,
			boolean remove) throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			PersistentFile file = (PersistentFile) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(fileId,
							PersistentFile.class, session);
			// The file and the notification are loaded through the same session so both belong to
			// the transaction committed below.
			Notification not = (Notification) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(notId,
							Notification.class, session);
			// The notification's file set and the file's notification set are kept in step, one
			// add or remove for each side.
			if (remove == true) {
				not.getFiles().remove(file);
				file.getFileOfNotification().remove(not);
			} else {
				not.getFiles().add(file);
				file.getFileOfNotification().add(not);
			}
			session.save(not);
			session.save(file);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/**
	 * This method modifies the link between documents and dedicated signers and
	 * puts the employee signerId and the document docId into database
	 * transaction (link dedicated signer to document).
	 */
	private static void modifyDocumentSignerLink(Long docId, Long signerId,
			boolean remove) throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Employee emp = (Employee) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(signerId,
							Employee.class, session);
			Document doc = (Document) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(docId,
							Document.class, session);
			// Dedicated signers are kept on both the document and the employee side. Completed
			// signers use a separate association in modifyDocumentSignerCompletedLink.
			if (remove == true) {
				doc.getDedicatedSigners().remove(emp);
				emp.getSignerOfDocuments().remove(doc);
			} else {
				doc.getDedicatedSigners().add(emp);
				emp.getSignerOfDocuments().add(doc);
			}
			session.save(emp);
			session.save(doc);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/**
	 * This method modifies the link between documents and dedicated admins and
	 * puts the employee adminId and the document docId into database
	 * transaction (link dedicated admin to document).
	 */
	private static void modifyDocumentAdminLink(Long docId, Long adminId,
			boolean remove) throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Employee emp = (Employee) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(adminId,
							Employee.class, session);
			Document doc = (Document) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(docId,
							Document.class, session);
			// Document admins are linked on both sides in one transaction. This association is
			// separate from organisation administrators.
			if (remove == true) {
				doc.getDedicatedAdmins().remove(emp);
				emp.getAdminOfDocuments().remove(doc);
			} else {
				doc.getDedicatedAdmins().add(emp);
				emp.getAdminOfDocuments().add(doc);
			}
			session.save(emp);
			session.save(doc);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/**
	 * This method modifies the link between documents and completedSigners and
	 * puts the employee empId and the document docId into database transaction
	 * (link completed signer to document).
	 */
	private static void modifyDocumentSignerCompletedLink(Long docId,
			Long empId, boolean remove)
			throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Employee emp = (Employee) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(empId,
							Employee.class, session);
			Document doc = (Document) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(docId,
							Document.class, session);
			// Completed signers are tracked independently of dedicated signers. Removing a
			// completed signer leaves any dedicated-signer link in place.
			if (remove == true) {
				doc.getCompletedSigners().remove(emp);
				emp.getSignedDocuments().remove(doc);
			} else {
				doc.getCompletedSigners().add(emp);
				emp.getSignedDocuments().add(doc);
			}
			session.save(emp);
			session.save(doc);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/**
	 * This method modifies the link between organisations and templates by
	 * adding/removing templateId referenced to the set of templates of the
	 * organisation with orgId.
	 */
	private static void modifyOrganisationTemplateLink(Long orgId,
			Long templateId, boolean remove)
			throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			// The arguments here are in the order orgId, templateId. The public add and remove
			// methods take templateId first and swap the order when calling this method.
			PdfGenerationTemplate tmp = (PdfGenerationTemplate) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(templateId,
							PdfGenerationTemplate.class, session);
			// Both sides of the organisation-template association are changed so the two loaded
			// objects agree before commit. The organisation's template set and the template's
			// parent set are written in the same transaction.
			if (remove == true) {
				org.getTemplates().remove(tmp);
				tmp.getParents().remove(org);
			} else {
				org.getTemplates().add(tmp);
				tmp.getParents().add(org);
			}
			session.save(org);
			session.save(tmp);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/**
	 * This method modifies the link between documents and reminders by
	 * adding/removing link
	 * 
	 * @param docId
	 * @param modifiedReminder
	 * @param remove
	 * @throws DatabaseAdministrationException
	 */
	public static void editReminderOfDocument(Long docId,
			Reminder modifiedReminder, boolean remove)
			throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Document doc = (Document) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(docId,
							Document.class, session);
			// Only the document side of the link is changed, and the reminder is not loaded
			// through this session. Removal matches the passed reminder against the document's
			// reminders by equals, so it must equal an element already held there.
			if (remove == true) {
				doc.getReminders().remove(modifiedReminder);
			} else {
				doc.getReminders().add(modifiedReminder);
			}
			session.save(doc);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/**
	 * This method removes a business area from its parent organisation and
	 * marks it as deleted.
	 * 
	 * @param areaId
	 * @throws DatabaseAdministrationException
	 */
	public static void removeBusinessArea(Long areaId)
			throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			BusinessArea area = (BusinessArea) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(areaId,
							BusinessArea.class, session);
			// The area is taken out of its parent's collection and flagged deleted rather than
			// removed. Its row stays in the table, and both changes commit together or roll back
			// together.
			Organisation parent = area.getParent();
			parent.getBusinessAreas().remove(area);
			area.setDeleted(true);
			session.save(parent);
			session.save(area);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void removeProjectType(Long typeId)
			throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			ProjectType type = (ProjectType) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(typeId,
							ProjectType.class, session);
			// The same soft removal is applied as for business areas: the type is detached from
			// its parent organisation and marked deleted in one transaction.
			Organisation parent = type.getParent();
			parent.getProjectTypes().remove(type);
			type.setDeleted(true);
			session.save(parent);
			session.save(type);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void removeVolumeUnit(Long unitId)
			throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			VolumeUnit unit = (VolumeUnit) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(unitId,
							VolumeUnit.class, session);
			// The volume unit is detached from its parent organisation and marked deleted in one
			// transaction. The row itself is kept.
			Organisation parent = unit.getParent();
			parent.getVolumeUnits().remove(unit);
			unit.setDeleted(true);
			session.save(parent);
			session.save(unit);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void removeProjectStatus(Long statusId)
			throws DatabaseAdministrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			ProjectStatus status = (ProjectStatus) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(statusId,
							ProjectStatus.class, session);
			// The project status is detached from its parent organisation and marked deleted in
			// one transaction. Any default flag it carried is not changed here.
			Organisation parent = status.getParent();
			parent.getProjectStatuses().remove(status);
			status.setDeleted(true);
			session.save(parent);
			session.save(status);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void resetDefaultProjectStatus(Long orgId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			Iterator<ProjectStatus> it = org.getProjectStatuses().iterator();
			while (it.hasNext()) {
				ProjectStatus status = it.next();
				// Every status loses the flag, so the organisation has no default project status
				// after commit. This is the counterpart to updateDefaultProjectStatus for clearing
				// the choice.
				status.setIsDefault(false);
				session.save(status);
			}
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void updateDefaultProjectStatus(Long orgId, Long statusId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			Iterator<ProjectStatus> it = org.getProjectStatuses().iterator();
			while (it.hasNext()) {
				ProjectStatus status = it.next();
				// Ids are compared by longValue because == on two Long objects tests identity and
				// fails for equal values outside the small cached range. For example, ids 1000 and
				// 1000 give false with ==. Exactly the matching status becomes the default and
				// every other status loses the flag. If statusId matches none of the
				// organisation's statuses, none is left as default.
				status.setIsDefault(status.getId().longValue() == statusId
						.longValue());
				session.save(status);
			}
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void resetDefaultVolumeUnit(Long orgId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			Iterator<VolumeUnit> it = org.getVolumeUnits().iterator();
			while (it.hasNext()) {
				VolumeUnit unit = it.next();
				// All volume units are cleared together in one transaction, so a failure leaves
				// the previous defaults in place after rollback.
				unit.setIsDefault(false);
				session.save(unit);
			}
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void updateDefaultVolumeUnit(Long orgId, Long unitId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			Iterator<VolumeUnit> it = org.getVolumeUnits().iterator();
			while (it.hasNext()) {
				VolumeUnit unit = it.next();
				// The primitive long comparison keeps equal ids that are separate Long instances
				// matching. At most one volume unit of the organisation is left with the default
				// flag, and none if unitId is not among them. A null unitId throws
				// NullPointerException here.
				unit.setIsDefault(unit.getId().longValue() == unitId
						.longValue());
				session.save(unit);
			}
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void resetDefaultProjectTypes(Long orgId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			Iterator<ProjectType> it = org.getProjectTypes().iterator();
			while (it.hasNext()) {
				ProjectType type = it.next();
				// Clears the default on every project type of the organisation within one
				// transaction.
				type.setIsDefault(false);
				session.save(type);
			}
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void updateDefaultProjectTypes(Long orgId, Long typeId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			Iterator<ProjectType> it = org.getProjectTypes().iterator();
			while (it.hasNext()) {
				ProjectType type = it.next();
				// The primitive comparison makes project types 3, 5 and 8 with typeId 5 end with
				// only type 5 flagged as default. The flag is recomputed for every type of the
				// organisation in one transaction.
				type.setIsDefault(type.getId().longValue() == typeId
						.longValue());
				session.save(type);
			}
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void updateDefaultBusinessArea(Long orgId, Long areaId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			Iterator<BusinessArea> it = org.getBusinessAreas().iterator();
			while (it.hasNext()) {
				BusinessArea area = it.next();
				// At most one business area keeps the default flag after commit. An areaId
				// belonging to another organisation clears the flag on all areas of this one.
				area.setIsDefault(area.getId().longValue() == areaId.longValue());
				session.save(area);
			}
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public static void resetDefaultBusinessArea(Long orgId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getNewSession();
			tx = session.beginTransaction();
			Organisation org = (Organisation) DataAccess
					.getUndeletedValidDatabaseEntryFromSessionById(orgId,
							Organisation.class, session);
			Iterator<BusinessArea> it = org.getBusinessAreas().iterator();
			while (it.hasNext()) {
				BusinessArea area = it.next();
				// Clears the default on every business area of the organisation within one
				// transaction.
				area.setIsDefault(false);
				session.save(area);
			}
			session.save(org);
			tx.commit();
		} catch (HibernateException hibernateException) {
			log.error(hibernateException.getMessage());
			if (tx != null) {
				log.debug("Initiating rollback...");
				try {
					tx.rollback();
				} catch (final HibernateException hex) {
					log.error("Rollback failed.");
				}
			}
			throw new HibernateException(hibernateException);
		} finally {
			HibernateUtil.closeSession();
		}
	}

}
