/*
 * Lets administrators pick a locked document, view its details and unlock it. It plugs into the
 * selection flow of ReviewDocumentDetailsAction by supplying forward names, message keys and the
 * pick list. prepareForm puts the selected document into the session for the page, and
 * unlockDocument acts on the id that the selection left under "selection.jsp:sel_id".
 * RemoveDocumentAction extends this class and reuses its all-done forward.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.document;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DocumentAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.reviewdocument.ReviewDocumentDetailsAction;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * allows to show and unlock a specific document
 */
public class UnlockDocumentAction extends ReviewDocumentDetailsAction {

	@Override
	protected String getGroupSelectionForward() {
		return "unlockDocument";
	}

	@Override
	protected String getSubGroupSelectionForward() {
		return "unlockDocument";
	}

	/**
	 * Target once the flow is finished; subclasses that do not override it return here too.
	 */
	@Override
	protected String getAllDoneForward() {
		return "administration_document";
	}

	@Override
	protected String getAllDoneMessageKey() {
		return "page.unlockdocument.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "unlockdocument";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "unlockDocument";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected <T extends DatabaseEntry> List<T> getSelectionList(
			HttpServletRequest request) throws DatabaseAdministrationException,
			DataException {
		// only return locked documents
		Employee user = WebAppUtil.getCurrentUser(request);
		// Only locked documents are offered: Root sees all of them, Admin sees those that
		// getRelevantEntriesListForAdmin keeps for the current user, and anyone else gets an empty
		// list.
		if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
			List<Document> result = DataAccess.getAllLockedDocuments();
			// Sorted in place by Document's natural ordering before being handed to the selection
			// page.
			Collections.sort(result);
			return (ArrayList) result;
		} else if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
			List<Document> result = DataAccess.getAllLockedDocuments();
			// only return those documents the admin is allowed to manipulate
			List relevant = WebAppUtil
					.getRelevantEntriesListForAdmin(result, user);
			Collections.sort(relevant);
			return (ArrayList) relevant;
		} else {
			return new ArrayList<T>();
		}
	}

	@Override
	protected void prepareForm(Long entryId, ActionForm form,
			HttpServletRequest request) throws DatabaseAdministrationException,
			DataException {
		// The parent prepares the form first; the document is then loaded by the selected session
		// id and stored as "documentToShow" for the page.
		super.prepareForm(entryId, form, request);
		Long docId = (Long) request.getSession().getAttribute(
				"selection.jsp:sel_id");
		Document doc = DataAccess.getDocumentById(docId);
		request.getSession().setAttribute("documentToShow", doc);
	}

	public ActionForward unlockDocument(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		Long docId = (Long) request.getSession().getAttribute(
				"selection.jsp:sel_id");
		// The document is loaded anew by id from DataAccess rather than taken from the session's
		// "documentToShow".
		Document doc = DataAccess.getDocumentById(docId);
		// call method from DocumentAccess to unlock the document
		DocumentAccess.unlockDocument(doc);
		return mapping.findForward("unlockDocument");
	}

}
