/*
 * Drives document creation through a Struts dispatch action in three requests: prepare resets the
 * form and offers the organisations where the user is a creator or signer, update fills the signer
 * and admin choices once an organisation is chosen, and createDocument validates, stores the
 * document and its file, and records signers and admins. If the creator must sign, control passes
 * to the signing flow and finish later resumes it; otherwise notifications go out at once and a
 * status page is shown. The session keys "createdocument:selectedorg" and "createdocument:docid"
 * carry state between these requests. Subclasses supply the concrete document, its file, extra
 * validation and the type-specific form fields through the abstract hooks.
 */
package asit.beschlussdatenbank.webapp.struts.action.createdocument;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.notification.NotificationData;
import asit.beschlussdatenbank.data.notification.Reminder;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.database.DocumentAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.PDFSignatureVerificationException;
import asit.beschlussdatenbank.exceptions.PdfGenerationException;
import asit.beschlussdatenbank.exceptions.SignatureException;
import asit.beschlussdatenbank.webapp.struts.action.CommonAction;
import asit.beschlussdatenbank.webapp.util.PDFSignatureVerifier;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.LabelValueBean;
import org.apache.struts.util.MessageResources;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Main class for the document creation mechanism, which is composed of the
 * selection of the organisation, the content data and the signers.
 */
public abstract class CreateDocumentAction extends CommonAction {
	/**
	 * Shared by every request this action handles; it only writes progress and debug messages.
	 */
	private static Logger log = LogManager.getLogger(CreateDocumentAction.class);

	/**
	 * resets the form and prepares the organisation list for document creation
	 */
	public ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		log.info("preparing document creation...");
		// Drops the organisation chosen in an earlier creation run so a new run starts with
		// nothing selected.
		request.getSession().removeAttribute("createdocument:selectedorg");

		DynaValidatorForm theForm = (DynaValidatorForm)form;
		// An orgId of 0 means no organisation is chosen; update treats any id of 0 or less that
		// way.
		PropertyUtils.setSimpleProperty(theForm, "signatureType", "textual");
		PropertyUtils.setSimpleProperty(theForm, "orgId", new Long(0));
		PropertyUtils.setSimpleProperty(theForm, "title", null);
		PropertyUtils.setSimpleProperty(theForm, "comment", null);
		PropertyUtils.setSimpleProperty(theForm, "projectNumber", null);
		PropertyUtils.setSimpleProperty(theForm, "isVisibleForCreators", Boolean.FALSE);
		PropertyUtils.setSimpleProperty(theForm, "orgId", new Long(0));

		// parent organisations
		Employee user = WebAppUtil.getCurrentUser(request);
		// The set merges both memberships, so an organisation where the user is both creator and
		// signer is listed once, as far as Organisation equality treats the two entries as equal.
		Set<Organisation> availableOrgs = new HashSet<Organisation>();
		availableOrgs.addAll(user.getCreatorInOrganisations());
		availableOrgs.addAll(user.getSignerInOrganisations());
		List<LabelValueBean> orgList = WebAppUtil.createListFromCollection(availableOrgs);
		// The view reads the organisation choices from the session under this key.
		request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:orgs",
				orgList);

		// Runs before the auto-selection below, so a subclass reset cannot overwrite lists that
		// update is about to fill. For example, the free-text subclass empties the template list
		// here, and updateSpecific then loads the organisation's templates.
		prepareSpecific(request, form);

		// trigger update directly if only one organisation is available
		if (orgList.size() == 1) {
			PropertyUtils.setSimpleProperty(theForm, "orgId", Long.parseLong(orgList.get(0).getValue()));
			// Stores the id here; update, called next, replaces it with the Organisation object
			// itself.
			request.getSession().setAttribute("createdocument:selectedorg",
					Long.parseLong(orgList.get(0).getValue()));
			update(mapping, form, request, response);
		}

		return mapping.getInputForward();
	}

	/**
	 * performs update on demand (when organisation has changed)
	 */
	public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		log.info("updating document creation...");

		DynaValidatorForm theForm = (DynaValidatorForm)form;
		// A missing orgId is read as 0, which selects the "no organisation" branch below.
		Long orgId = (PropertyUtils.getSimpleProperty(theForm, "orgId") == null) ? new Long(0)
				: (Long)PropertyUtils.getSimpleProperty(theForm, "orgId");

		if (orgId > 0) {
			Organisation org = DataAccess.getOrganisationById(orgId);

			// Every organisation change switches all three visibility flags back on, overriding
			// earlier values, including the false that prepare set for creators.
			PropertyUtils.setSimpleProperty(theForm, "isVisibleForPrivilegedUsers", Boolean.TRUE);
			PropertyUtils.setSimpleProperty(theForm, "isVisibleForSigners", Boolean.TRUE);
			PropertyUtils.setSimpleProperty(theForm, "isVisibleForCreators", Boolean.TRUE);

			request.getSession().setAttribute("createdocument:selectedorg", org);

			// signers of organisations
			Employee[] signers = org.getSigners().toArray(new Employee[org.getSigners().size()]);
			Boolean[] selectedSigners = new Boolean[signers.length];

			// admins of organisations
			Employee[] admins = org.getAdmins().toArray(new Employee[org.getAdmins().size()]);
			Boolean[] selectedAdmins = new Boolean[admins.length];

			for (int i = 0; i < signers.length; i++)
				selectedSigners[i] = new Boolean(true);
			for (int i = 0; i < admins.length; i++)
				selectedAdmins[i] = new Boolean(true);

			// put signers and admins as arrays into the form
			theForm.set("signers", signers);
			theForm.set("selectedSigners", selectedSigners);
			theForm.set("admins", admins);
			theForm.set("selectedAdmins", selectedAdmins);
		} else
			request.getSession().removeAttribute("createdocument:selectedorg");

		// Called in both branches, so a subclass can also reset its lists when no organisation is
		// selected.
		updateSpecific(request, form);

		return mapping.getInputForward();
	}

	/**
	 * Adds the individual data to the document, creates the
	 * Document database entry and its attached PDF file. The signing is
	 * started if the current user is also signer of the document.
	 * 
	 * @see asit.beschlussdatenbank.data.PersistentFile
	 */
	public ActionForward createDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, FileNotFoundException, IOException, SignatureException,
			PdfGenerationException {
		log.info("creating document...");

		DynaValidatorForm theForm = (DynaValidatorForm)form;
		log.debug("Validating form...");

		// Form validation, the title check and subclass validation all collect into one message
		// set, so the user sees every error at once.
		ActionMessages messages = new ActionMessages();
		messages.add(theForm.validate(mapping, request));

		// check document title uniqueness
		String docTitle = (String)PropertyUtils.getSimpleProperty(theForm, "title");
		// The check is skipped for an empty or missing title. Any existing document that
		// getDocumentsByTitle returns for the title adds an error.
		if (docTitle != null && !docTitle.equalsIgnoreCase("")) {
			if (DataAccess.getDocumentsByTitle(docTitle).size() > 0) {
				messages.add("title", new ActionMessage("errors.createdocument.title"));
			}
		}

		validateSpecificProperties(theForm, messages, request);

		// On any error the input page is shown again before anything is stored.
		if (!messages.isEmpty()) {
			log.debug("validation failed");
			saveErrors(request, messages);
			return mapping.getInputForward();
		}

		Employee user = WebAppUtil.getCurrentUser(request);

		Organisation parent = DataAccess.getOrganisationById((Long)PropertyUtils.getSimpleProperty(theForm, "orgId"));

		String title = (String)PropertyUtils.getSimpleProperty(theForm, "title");
		String projectNumber = (String)PropertyUtils.getSimpleProperty(theForm, "projectNumber");
		String comment = (String)PropertyUtils.getSimpleProperty(theForm, "comment");
		String signatureType = (String)PropertyUtils.getSimpleProperty(theForm, "signatureType");
		Boolean visibleForCreators = (Boolean)PropertyUtils.getSimpleProperty(theForm, "isVisibleForCreators");
		Boolean visibleForPrivUsers = (Boolean)PropertyUtils.getSimpleProperty(theForm, "isVisibleForPrivilegedUsers");
		Boolean visibleForSigners = (Boolean)PropertyUtils.getSimpleProperty(theForm, "isVisibleForSigners");

		log.debug("priv user visibility from form: " + visibleForPrivUsers);

		Boolean[] selectedSigners = (Boolean[])PropertyUtils.getSimpleProperty(theForm, "selectedSigners");
		Boolean[] selectedAdmins = (Boolean[])PropertyUtils.getSimpleProperty(theForm, "selectedAdmins");

		Employee[] signerList = (Employee[])PropertyUtils.getSimpleProperty(theForm, "signers");
		Employee[] adminList = (Employee[])PropertyUtils.getSimpleProperty(theForm, "admins");

		// The subclass decides the concrete document type.
		Document doc = createDocument();

		doc.setDeleted(false);
		doc.setInvalid(false);
		doc.setCreationDate(new Date());
		doc.setCreator(user);
		doc.setParent(parent);

		// Missing form values fall back as follows: comment, title and project number become "",
		// creator visibility becomes false, and privileged-user and signer visibility become true.
		// The signature type becomes "binary", although prepare normally sets "textual".
		doc.setComment((comment == null) ? "" : comment);
		doc.setIsVisibleForCreators((visibleForCreators == null) ? false : visibleForCreators.booleanValue());
		doc.setIsVisibleForPrivilegedUsers((visibleForPrivUsers == null) ? true : visibleForPrivUsers.booleanValue());
		doc.setIsVisibleForSigners((visibleForSigners == null) ? true : visibleForSigners.booleanValue());
		doc.setSignatureType((signatureType == null) ? "binary" : signatureType);
		doc.setTitle((title == null) ? "" : title);
		doc.setProjectNumber((projectNumber == null) ? "" : projectNumber);

		// specific attributes
		setSpecificAttributes(doc, form);

		// write entries to database and generate PDF
		DatabaseAdministration.storeDatabaseEntry(doc);
		log.info("document successfully stored to database.");

		PersistentFile createdFile = createPersistentFile(theForm, doc);

		DatabaseAdministration.storeDatabaseEntry(createdFile);
		DatabaseAdministration.associateFileWithDocument(doc.getId(), createdFile.getId());

		log.info("PDF successfully created and linked with document.");

		// Signers and admins are handled after the document exists because they refer to it. The
		// signer check below reads from the database, so it only sees signers that
		// handleSelectedSigners has recorded.
		handleSelectedSigners(signerList, selectedSigners, doc);
		handleSelectedAdmins(request, adminList, selectedAdmins, doc);

		// Lets finish reload the document after the round trip through the external signing step.
		request.getSession().setAttribute("createdocument:docid", doc.getId());

		// If the creator is a signer, the signing flow's forward is returned at once and
		// notifications wait until finish.
		if (DataAccess.getSignersOfDocument(doc.getId()).contains(user)) {
			log.info("handle document signing by creator...");
			// handle signature by user
			return handleSignationByUser(doc, request, response, mapping);
		} else {
			log.debug("no signature required from creator");
		}

		log.info("send notifications...");
		sendNotifications(request, doc);

		MessageResources mr = this.getResources(request);
		String msgtitle = mr.getMessage("page.uploaddocument.documentcreated.title");
		String subtitle = mr.getMessage("page.uploaddocument.documentcreated.subtitle");
		String content = mr.getMessage("page.uploaddocument.documentcreated.content");
		String buttonLabel = mr.getMessage("page.uploaddocument.documentcreated.button");
		// This forward name is handed to the status page, paired with the button label.
		String forward = "createDocument";
		WebAppUtil.prepareStatusData(request, msgtitle, null, subtitle, content, forward, buttonLabel, null);

		log.info("creation of document with id " + doc.getId() + " completed successfully.");
		return mapping.findForward("status");
	}

	/**
	 * Runs when the user returns from signing; finishSignDocument builds the success forward. If
	 * signature verification fails, the document stored in the session under "document" is
	 * unlocked and the status page shows the verification error. In both cases notifications are
	 * sent afterwards for the document whose id createDocument left in the session.
	 */
	public ActionForward finish(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, SignatureException {
		log.info("back in app after signature creation.");
		log.debug("In finish()");
		ActionForward forward;
		try
		{
			forward = finishSignDocument(request, mapping, 
					"page.uploaddocument.documentcreatedandsigned", "createDocument");
		}
		catch(PDFSignatureVerificationException e)
		{
			Document doc = (Document)request.getSession().getAttribute("document");
			DocumentAccess.unlockDocument(doc);
			PDFSignatureVerifier.preparePDFSignatureVerificationErrorMessage(e, request, this.getResources(request));
			forward = mapping.findForward("status");		
		}

		Long docId = (Long)request.getSession().getAttribute("createdocument:docid");
		Document doc = DataAccess.getDocumentById(docId);
		log.info("sending notifications...");
		sendNotifications(request, doc);

		return forward;
	}

	/**
	 * sends the signing requests to the signers of the document, or the
	 * notification about the finished document if there are no signers
	 */
	private void sendNotifications(HttpServletRequest request, Document doc) throws DatabaseAdministrationException {
		// With no remaining signers, the finished-document note goes out if enabled. Otherwise
		// sign requests go out and a signer reminder is created, both only when
		// "enable.sign.request" is enabled, so no reminder exists while that flag is off.
		log.debug("provided document is null: " + (doc == null));
		Set<Employee> signers = DataAccess.getSignersOfDocument(doc.getId());

		if (signers.size() < 1) {
			if (Configuration.getNotify("enable.finisheddoc.note")) {
				notifyAboutDocument(request, doc);
			}
		} else {
			if (Configuration.getNotify("enable.sign.request")) {
				sendSignerNotifications(request, doc, signers);

				// create reminder object for document
				createSignerReminder(doc);
			}
		}
	}

	/**
	 * One NotificationData is built and reused for every signer. Only signers whose preference
	 * asks for signing requests receive it.
	 */
	private void sendSignerNotifications(HttpServletRequest request, Document doc, Set<Employee> signers)
			throws DatabaseAdministrationException {
		NotificationData notData = new NotificationData("notification.email.createdocument.signer",
				getResources(request), true, Configuration.getApplicationProperty("url"));

		notData.addTableValues(doc.getNotificationTableValues());
		notData.addSpecificTableValues(doc.getNotificationSpecificTableValues());
		notData.setMessageKeySpecificProperties(doc.getMessageKeySpecificProperties());
		notData.addSubjectParam(WebAppUtil.formatDocumentDescription(doc));

		Iterator<Employee> it = signers.iterator();
		while (it.hasNext()) {
			Employee signer = it.next();
			if (signer.getWantsSignationRequestNotification()) {
				sendNotificationToEmployee(signer, notData);
			}
		}
	}

	/**
	 * Available to subclasses; gated by "enable.creation.note". The table holds the title, the
	 * creator's full name, the creation date without time and the authorized roles. Only
	 * privileged users who want creation notifications are mailed.
	 */
	protected void sendAdminNotification(HttpServletRequest request, Document doc, Set<Employee> privUsers)
			throws DatabaseAdministrationException {
		if (Configuration.getNotify("enable.creation.note")) {
			NotificationData notData = new NotificationData("notification.email.createdocument.admin",
					getResources(request), true);

			notData.addSpecificTableValues(doc.getNotificationSpecificTableValues());
			notData.setMessageKeySpecificProperties(doc.getMessageKeySpecificProperties());
			notData.addTableValues(doc.getTitle(), doc.getCreator().formatFullName(),
					WebAppUtil.formatDateWithoutTime(doc.getCreationDate()), doc.formatAuthorizedRoles());
			notData.addSubjectParam(WebAppUtil.formatDocumentDescription(doc));

			Iterator<Employee> it = privUsers.iterator();
			while (it.hasNext()) {
				Employee emp = it.next();
				if (emp.getWantsCreationNotification()) {
					sendNotificationToEmployee(emp, notData);
				}
			}
		}
	}

	/**
	 * The interval comes from the notification configuration as text. Integer.valueOf turns, for
	 * example, "3" into a period of 3, and throws NumberFormatException if the value is missing or
	 * not numeric. The last-reminder date starts at the creation time.
	 */
	private void createSignerReminder(Document doc) throws DatabaseAdministrationException {
		String interval = Configuration.getNotificationProperty("reminder.signer.interval");
		Reminder reminder = new Reminder();
		reminder.setDeleted(false);
		reminder.setInvalid(false);
		reminder.setCreationDate(new Date());
		reminder.setDocument(doc);
		reminder.setLastReminderDate(new Date());
		reminder.setPeriod(Integer.valueOf(interval));
		reminder.setActive(true);

		DatabaseAdministration.editReminderOfDocument(doc.getId(), reminder, false);
	}

	/**
	 * Creates the concrete document instance.
	 */
	protected abstract Document createDocument();

	/**
	 * Validates the specific document creation data.
	 */
	protected abstract void validateSpecificProperties(DynaValidatorForm form, ActionMessages messages,
			HttpServletRequest request) throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, FileNotFoundException, IOException, DatabaseAdministrationException;

	/**
	 * Creates the file attached to the document.
	 */
	protected abstract PersistentFile createPersistentFile(DynaValidatorForm form, Document doc)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, FileNotFoundException,
			IOException, PdfGenerationException, DatabaseAdministrationException;

	/**
	 * handles the selected signers of the document
	 * 
	 * @throws DatabaseAdministrationException
	 */
	protected abstract void handleSelectedSigners(Employee[] signers, Boolean[] selectedSigners, Document doc)
			throws DatabaseAdministrationException;

	/**
	 * admins and selectedAdmins are the parallel arrays that update placed in the form, possibly
	 * with checkboxes changed by the user.
	 */
	protected abstract void handleSelectedAdmins(HttpServletRequest request, Employee[] admins,
			Boolean[] selectedAdmins, Document doc) throws DatabaseAdministrationException;

	/**
	 * handles the signing of the document by its creator.
	 * 
	 * @throws SignatureException
	 */
	protected abstract ActionForward handleSignationByUser(Document doc, HttpServletRequest request,
			HttpServletResponse response, ActionMapping mapping) throws SignatureException;

	/**
	 * Sets the specific attributes of a document.
	 */
	protected abstract void setSpecificAttributes(Document doc, ActionForm form) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, DatabaseAdministrationException;

	/**
	 * Prepares the specific attributes for document creation.
	 */
	protected abstract void prepareSpecific(HttpServletRequest request, ActionForm form) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException;

	/**
	 * Updates the specific attributes for document creation views.
	 */
	protected abstract void updateSpecific(HttpServletRequest request, ActionForm form) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, DatabaseAdministrationException;

}
