/*
 * Lets administrators pick a document, view it and delete it together with its dependent records.
 * It reuses the selection flow of UnlockDocumentAction, overriding the forward names and message
 * keys, and widens the pick list from locked documents to all documents. The chosen document id
 * passes between requests in the session attribute "selection.jsp:sel_id", which both prepareForm
 * and removeDocument read. prepareForm must therefore have run with a selected entry before
 * removeDocument is called.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.document;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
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
 * allows to show and remove a specific document
 */
public class RemoveDocumentAction extends UnlockDocumentAction {

	/**
	 * Every selection step forwards back to the same "removeDocument" mapping, while the all-done
	 * forward is inherited from the parent and leads to "administration_document".
	 */
	@Override
	protected String getGroupSelectionForward() {
		return "removeDocument";
	}

	@Override
	protected String getSubGroupSelectionForward() {
		return "removeDocument";
	}

	@Override
	protected String getAllDoneMessageKey() {
		return "page.removedocument.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "removedocument";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "removeDocument";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected <T extends DatabaseEntry> List<T> getSelectionList(
			HttpServletRequest request) throws DatabaseAdministrationException,
			DataException {
		Employee user = WebAppUtil.getCurrentUser(request);
		// Root is checked first, so a user holding both Root and Admin gets the unfiltered list; a
		// user with neither role gets an empty list and has nothing to choose.
		if(WebAppUtil.getUserIdData(request).hasRole("Root")){
			List<Document> result = DataAccess.getAllDocuments();
			// Sorts in place by Document's natural ordering.
			Collections.sort(result);
			return (ArrayList) result;
		}else if(WebAppUtil.getUserIdData(request).hasRole("Admin")){
			List<Document> result = DataAccess.getAllDocuments();
			//only return those documents the admin is allowed to manipulate
			List relevant = WebAppUtil.getRelevantEntriesListForAdmin(result, user);
			// The Admin branch filters the full list first and sorts only the entries that remain.
			Collections.sort(relevant);
			return (ArrayList) relevant;
		}else{
			return new ArrayList<T>();
		}
	}
	
	@Override
	protected void prepareForm(Long entryId, ActionForm form,
			HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {
		super.prepareForm(entryId, form, request);
		// The id selected earlier is read from the session; removeDocument later deletes this same
		// id.
		Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		Document doc = DataAccess.getDocumentById(docId);
		request.getSession().setAttribute("documentToShow", doc);
	}

	public ActionForward removeDocument(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		// Each removal below uses this same id: completed signers, dedicated signers, files,
		// reminders and admins are removed first, and the document entry itself is deleted last.
		Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		//first remove all completed signers
		DatabaseAdministration.removeAllCompletedSignersFromDocument(docId);
		//now remove the Signers
		DatabaseAdministration.removeAllDedicatedSignersFromDocument(docId);
		//now the files
		DatabaseAdministration.removeAllFilesFromDocument(docId);
		//now remove remindermessages
		DatabaseAdministration.removeAllRemindersFromDocument(docId);
		//now remove document Admins
		DatabaseAdministration.removeAllAdminsFromDocument(docId);
		//now remove document itself
		DatabaseAdministration.deleteDatabaseEntry(docId, Document.class);
		return mapping.findForward("removeDocument");
	}
	
}
