package asit.beschlussdatenbank.webapp.struts.action.administration.document;

import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.UploadedDocument;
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
 * class for changing UploadedDocuments
 */
public class EditUploadedDocumentAction extends EditDocumentAction
{
	/** logger for writing log-messages */
	private static Logger log = LogManager.getLogger(EditUploadedDocumentAction.class);
	
	/**
	 * Editing document specific values -> nothing to edit.
	 */
	@Override
	protected void editSpecificProperties(EditDocumentForm uploadedForm, Document doc)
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
		return (UploadedDocument.class);
	}//getType
	
	/**
	 * Preparing document specific values - nothing to do.
	 */
	@Override
	protected void prepareEditSpecificProperties(HttpServletRequest request,
		EditDocumentForm uploadedForm, Document doc)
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
		// The type and these forwards keep the flow on uploaded documents.
		return "editUploadedDocument";
	}//getGroupSelectionForward
	
	/**
	 * return own forward of action for choosing a subgroup of documents
	 */
	@Override
	protected String getSubGroupSelectionForward()
	{
		// The subgroup step also returns to this action.
		return "editUploadedDocument";
	}//getSubGroupSelectionForward
	
	/**
	 * return own forward of action for choosing a document
	 */
	@Override
	protected String getEntrySelectionForward()
	{
		return "editUploadedDocument";
	}//getEntrySelectionForward

	/**
	 * change properties of uploaded document<br>
	 * <ul>
	 * <li>same title
	 * <li>same projectNumber
	 * <li>same comment
	 * <li>same commentSigner
	 * </ul>
	 */
	public ActionForward editUploadedDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException
	{
		log.info("changing uploaded document properties...");

		EditDocumentForm theForm = (EditDocumentForm) form;
		
		//validate form
		ActionMessages messages = new ActionMessages();
		// Invalid input redisplays the form and nothing is stored.
		messages.add(theForm.validate(mapping, request));
		
		if(!messages.isEmpty())
		{
			this.saveErrors(request, messages); 
			return mapping.getInputForward();
		}//if (!messages.isEmpty())
		
		// The id comes from the session entry written by the selection page.
		Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		
		//edit all common properties
		this.editCommonDocumentProperties(form, request, docId);
		
		log.info("changing properties succeeded.");
		
		// Forwarding to the own mapping begins the next edit.
		return (mapping.findForward("editUploadedDocument"));
	}//editUploadedDocument
}//class EditUploadedDocumentAction
