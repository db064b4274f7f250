package asit.beschlussdatenbank.webapp.struts.action.administration.document;

import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.ImportedDocument;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.administration.document.EditDocumentForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * class for changing ImportedDocuments
 */
public class EditImportedDocumentAction extends EditDocumentAction
{
	/** logger for writing log-messages */
	private static Logger log = LogManager.getLogger(EditImportedDocumentAction.class);
	
	/**
	 * Editing document specific values -> nothing to edit.
	 */
	@Override
	protected void editSpecificProperties(EditDocumentForm importedForm, Document doc)
		throws DatabaseAdministrationException
	{
	//nothing to do here
	}//editSpecificProperties
	
	/**
	 * return type of document of this action
	 */
	@Override
	protected Class<?> getType()
	{
		// The type limits the selection list to imported documents.
		return (ImportedDocument.class);
	}//getType
	
	/**
	 * Preparing document specific values - nothing to do.
	 */
	@Override
	protected void prepareEditSpecificProperties(HttpServletRequest request,
		EditDocumentForm importedForm, Document doc)
		throws DatabaseAdministrationException
	{
	//nothing to do here
	}//prepareSpecificProperties
	
	/**
	 * return own forward of action for choosing a group of documents
	 */
	@Override
	protected String getGroupSelectionForward()
	{
		// Every selection step (group, subgroup, document) returns to this action's own forward.
		return "editImportedDocument";
	}//getGroupSelectionForward
	
	/**
	 * return own forward of action for choosing a subgroup of documents
	 */
	@Override
	protected String getSubGroupSelectionForward()
	{
		return "editImportedDocument";
	}//getSubGroupSelectionForward
	
	/**
	 * return own forward of action for choosing a document
	 */
	@Override
	protected String getEntrySelectionForward()
	{
		return "editImportedDocument";
	}//getEntrySelectionForward

	/**
	 * change properties of imported document<br>
	 * <ul>
	 * <li>same title
	 * <li>same projectNumber
	 * <li>same comment
	 * <li>same commentSigner
	 * </ul>
	 */
	public ActionForward editImportedDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException
	{
		log.info("changing imported document properties...");

		EditDocumentForm theForm = (EditDocumentForm) form;
		
		//validate form
		ActionMessages messages = new ActionMessages();
		// On validation errors the input page is shown again and the database stays untouched.
		messages.add(theForm.validate(mapping, request));
		
		if(!messages.isEmpty())
		{
			this.saveErrors(request, messages); 
			return mapping.getInputForward();
		}//if (!messages.isEmpty())
		
		// The document id is taken from the session, where the selection page put it.
		Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		
		//edit all common properties
		this.editCommonDocumentProperties(form, request, docId);
		
		log.info("changing properties succeeded.");
		
		// Returning to this action's forward restarts editing for this type.
		return (mapping.findForward("editImportedDocument"));
	}//editImportedDocument
}//class EditImportedDocumentAction
