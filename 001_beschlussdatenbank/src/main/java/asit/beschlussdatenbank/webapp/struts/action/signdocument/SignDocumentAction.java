/*
 * Runs the current user's signing and rejection of documents on top of the review-details flow
 * inherited from ReviewDocumentDetailsAction. The selected document id is read from the session
 * attribute "selection.jsp:sel_id", so a selection must exist before prepareForm, signDocument or
 * rejectDocument run. signDocument saves the signer's visibility choices and comment, stores the
 * id under "signdocument:docid" and hands off to the inherited signing step. finish, reached in a
 * later request after signature creation, reads that id back either to unlock the document on a
 * verification failure or to notify employees once no signers remain. rejectDocument notifies the
 * affected employees first and only then deletes the document and everything attached to it.
 */
package asit.beschlussdatenbank.webapp.struts.action.signdocument;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.notification.NotificationData;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.database.DocumentAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.PDFSignatureVerificationException;
import asit.beschlussdatenbank.exceptions.SignatureException;
import asit.beschlussdatenbank.webapp.struts.action.reviewdocument.ReviewDocumentDetailsAction;
import asit.beschlussdatenbank.webapp.struts.form.SignDocumentForm;
import asit.beschlussdatenbank.webapp.util.PDFSignatureVerifier;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public class SignDocumentAction extends ReviewDocumentDetailsAction {

	private static final Logger log =
			LogManager.getLogger(SignDocumentAction.class);

	@Override
	protected void prepareForm(Long entryId, ActionForm form,
							   HttpServletRequest request) throws DatabaseAdministrationException, DataException {
		// The inherited preparation runs first; this override then adds the document's current
		// visibility flags and a default comment to the same form.
		super.prepareForm(entryId, form, request);

		SignDocumentForm theForm = (SignDocumentForm) form;

		// take over the visibility options of the selected document
		Long docId = (Long) request.getSession().
				getAttribute("selection.jsp:sel_id");

		Document doc = DataAccess.getDocumentById(docId);
		// doc.getParent() is dereferenced here, so the selected document is expected to have a
		// parent organisation.
		request.getSession().setAttribute("parentOfDoc",DataAccess.getOrganisationById(doc.getParent().getId()));
		
		theForm.setIsVisibleForCreators(doc.getIsVisibleForCreators());
		theForm.setIsVisibleForPrivilegedUsers(doc.getIsVisibleForPrivilegedUsers());
		theForm.setIsVisibleForSigners(doc.getIsVisibleForSigners());

		// pre-fill the comment with the initials of the current signer
		Employee user = WebAppUtil.getCurrentUser(request);
		// The first letter of each name is taken, so both names must be non-empty or substring
		// throws; for first name "Anna" and family name "Berger" the comment starts "AB:" followed
		// by the no-comment message text.
		String initials = user.getFirstName().substring(0, 1) + user.getFamilyName().substring(0, 1);
		theForm.setCommentSigner(initials + ":" + this.getResources(request)
				.getMessage("page.signdocument.commentsigner.nocomment"));
	}

	@Override
	protected String getAllDoneMessageKey() {
		return "page.signdocument.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "signdocument";
	}

	/**
	 * Entry, group and subgroup selection all return the same "signDocument" forward, so every
	 * selection step leads back to this page.
	 */
	@Override
	protected String getEntrySelectionForward() {
		return "signDocument";
	}

	@Override
	protected String getGroupSelectionForward() {
        	return "signDocument";
	}

	@Override
	protected String getSubGroupSelectionForward() {
		return "signDocument";
	}

	@Override
	protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {
		Employee user = WebAppUtil.getCurrentUser(request);
		// Only documents awaiting the current user's signature are listed.
		Set<Document> docs = DataAccess.getDocumentsToSign(user.getId());
		List<Document> docList = new ArrayList<Document>(docs); 
		// The sort uses Document's natural ordering, so Document must be Comparable.
		Collections.sort(docList);
		// The raw cast lets the Document list pass as List<T>; callers receive Documents whatever
		// T they ask for.
		return (ArrayList) docList;
	}

	/**
	 * Sign a document. This action triggers the signature process.
	 */
	public ActionForward signDocument(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException, SignatureException {
		log.info("signing document initiated...");

		// cast form
		SignDocumentForm theForm = (SignDocumentForm) form;

		// validate the form, so we can be sure  that everything is filled in correctly
		// on errors, save them to the request and return to the input page
		log.debug("Validating form...");
		ActionMessages messages = new ActionMessages();
		// Errors from the form's own validation are collected here; if there are any, the user
		// goes back to the input page before the document is touched.
		messages.add(theForm.validate(mapping, request));
		if (!messages.isEmpty()) {
			log.debug("validation failed");
			saveErrors(request, messages);
            return mapping.getInputForward();
        }

		// get document ID to sign from session
		Long docId = (Long) request.getSession().
				getAttribute("selection.jsp:sel_id");

		// The id is copied to its own session key because finish runs in a later request and must
		// know which document was being signed.
		request.getSession().setAttribute("signdocument:docid", docId);

		log.info("attempting to sign document with id " + docId);

		// refresh documents visibility properties
		log.debug("setting visibility for creator: " + theForm.getIsVisibleForCreators());
		log.info("update signer defined properties...");
		// Visibility flags and the comment are written before signing starts, so they stay saved
		// even if the signature later fails verification.
		DatabaseAdministration.updateDocument(docId, theForm.getIsVisibleForCreators(),
				theForm.getIsVisibleForSigners(), theForm.getIsVisibleForPrivilegedUsers(), theForm.getCommentSigner());

		// The inherited overload starts the signature process, using the two given names as its
		// forwards.
		return signDocument(request, response, mapping, docId, "signDocument", "finishSignDocument");
	}

	public ActionForward finish(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException, SignatureException {
		log.info("back in app after signature creation.");
		log.debug("back from PDF-AS...");

		ActionForward forward;
		try {
			// A PDFSignatureVerificationException here means the returned signature did not
			// verify; the catch block unlocks the document so signing is cancelled rather than
			// left pending.
			forward = finishSignDocument(request, mapping, "page.signdocument.documentsigned", "signDocument");
		} catch (PDFSignatureVerificationException e) {
			log.error("Error during signature verification: " + e);
			e.printStackTrace();

			// get document ID from session
			Long docId = (Long) request.getSession().
					getAttribute("signdocument:docid");

			// get document
			Document doc = DataAccess.getDocumentById(docId);

			// cancel document signing by removing lock
			DocumentAccess.unlockDocument(doc);

			// prepare error messages
			PDFSignatureVerifier.preparePDFSignatureVerificationErrorMessage(e, request,
					this.getResources(request));

			// The error path returns early, so no completion notification is sent for a document
			// whose signature failed.
			return mapping.findForward("status");
		}

		// notify employees once no signers are left
		if (Configuration.getNotify("enable.finisheddoc.note")) {
			// get document ID from session
			Long docId = (Long) request.getSession().
					getAttribute("signdocument:docid");

			Set<Employee> signers = DataAccess.getSignersOfDocument(docId);
			// An empty signer set means nobody is left to sign; for example, if two signers were
			// pending and the second has just finished, the set is empty and all employees
			// concerned are notified.
			if (signers.size() == 0) {
				log.debug("signation of document completed.. notifying employees...");
				Document doc = DataAccess.getDocumentById(docId);
				notifyAboutDocument( request, doc);
			}
		}

		log.info("siging of document completed successfully.");
		return forward;
	}

	/**
	 * Attempt to reject a document. If this completes successfully,
	 * the document will be deleted.
	 */
	public ActionForward rejectDocument(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException, SignatureException {
		log.info("document rejection initiated...");

		// cast form
		SignDocumentForm theForm = (SignDocumentForm) form;

		Long docId = (Long) request.getSession().
				getAttribute("selection.jsp:sel_id");

		// Stored under the same key the signing path uses, so the session holds the id of the
		// document last acted on.
		request.getSession().setAttribute("signdocument:docid", docId);

		// refresh documents visibility properties
		DatabaseAdministration.updateDocument(docId, theForm.getIsVisibleForCreators(),
				theForm.getIsVisibleForSigners(), theForm.getIsVisibleForPrivilegedUsers(), theForm.getCommentSigner());

		// send notification to signers and admins
		notifySignersAndAdminsAboutRejection(DataAccess.getDocumentById(docId),request);
		// send notification to creator
		notifyCreatorAboutRejection(DataAccess.getDocumentById(docId),request);

		// remove all completedSigners from the document
		DatabaseAdministration.removeAllCompletedSignersFromDocument(docId);

		// remove all dedicatedSigners from the document
		DatabaseAdministration.removeAllDedicatedSignersFromDocument(docId);

		// reject the document
		// this will remove the attached files
		DatabaseAdministration.removeAllFilesFromDocument(docId);
		// this will remove all the reminders for this document
		DatabaseAdministration.removeAllRemindersFromDocument(docId);
		// Completed signers, dedicated signers, files and reminders are removed first; the
		// document entry itself is deleted last.
		DatabaseAdministration.deleteDatabaseEntry(docId, Document.class);

		log.info("document rejection completed successfully.");

		return mapping.findForward("signDocument");

	}

	private void notifyCreatorAboutRejection(Document doc,HttpServletRequest request) throws DataException, DatabaseAdministrationException {
		// The property is compared case-insensitively, so both "true" and "TRUE" enable creator
		// notifications.
		if(Configuration.getNotificationProperty("enable.creator.note").equalsIgnoreCase("true")){
			Employee creator = DataAccess.getUserById(doc.getCreator().getId());
			// Even with the setting enabled, the creator is mailed only if their own preference
			// allows it.
			if(creator.getWantsNotificationAsCreator()){
				NotificationData notData = getRejectionNotificationData("notification.email.rejection.creator",
						"notification.email.rejection.creator.justification.default", request, doc);
				sendNotificationToEmployee(creator, notData);
			}
		}
	}

	private void notifySignersAndAdminsAboutRejection(Document doc,HttpServletRequest request) throws DatabaseAdministrationException, DataException {
		Employee user = WebAppUtil.getCurrentUser(request);

		Set<Employee> admins = DataAccess.getAdminsOfDocument(doc.getId());
		Set<Employee> signersCompleted = DataAccess.getCompletedSignersOfDocument(doc.getId());
		Set<Employee> signers = DataAccess.getSignersOfDocument(doc.getId());

		// The rejecting user is removed only from the pending signers; if they are also an admin
		// or a completed signer, they still receive the mail.
		signers.remove(user);

		// A HashSet merges the three groups, so an employee who belongs to several of them gets
		// one mail, according to Employee's equality.
		Set<Employee> receivers = new HashSet<Employee>();
		receivers.addAll(admins);
		receivers.addAll(signersCompleted);
		receivers.addAll(signers);

		// One NotificationData object is built and reused for every receiver, so all of them get
		// the same text.
		NotificationData notData = getRejectionNotificationData("notification.email.rejection",
				"notification.email.rejection.justification.default", request, doc);

		Iterator<Employee> it = receivers.iterator();
		while (it.hasNext()) {
			Employee receiver = it.next();
			sendNotificationToEmployee(receiver, notData);
		}
	}

	private NotificationData getRejectionNotificationData(String key, String defaultJustificationKey,
														   HttpServletRequest request, Document doc)
			throws DataException, DatabaseAdministrationException {
		Employee user = WebAppUtil.getCurrentUser(request);

		NotificationData notData = new NotificationData(key, getResources(request),
				true,null);

		// If the signer comment is null or empty, the default justification message is used
		// instead; because prepareForm pre-fills initials, the comment is usually non-empty unless
		// the user clears it.
		String justification = WebAppUtil.stringNullOrEmpty(doc.getCommentSigner()) ?
				getResources(request).getMessage(defaultJustificationKey) : doc.getCommentSigner();
		// Text parameter 1 holds the rejecting user's full name, and text parameter 4 holds the
		// justification.
		notData.addText1Param(user.formatFullName());
		notData.addText4Param(justification);

		notData.addTableValues(doc.getNotificationTableValues());

		notData.setMessageKeySpecificProperties(doc.getMessageKeySpecificProperties());
		notData.addSpecificTableValues(doc.getNotificationSpecificTableValues());
		notData.addSubjectParam(WebAppUtil.formatDocumentDescription(doc));

		return notData;
	}
}
