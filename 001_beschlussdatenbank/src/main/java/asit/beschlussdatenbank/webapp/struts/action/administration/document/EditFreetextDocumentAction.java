package asit.beschlussdatenbank.webapp.struts.action.administration.document;

import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.FreeTextDocument;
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
 * class for changing FreetextDocuments
 */
public class EditFreetextDocumentAction extends EditDocumentAction
{
	/** logger for writing log-messages */
	private static Logger log = LogManager.getLogger(EditFreetextDocumentAction.class);
	
	/**
	 * Editing document specific values - but there are none.
	 */
	@Override
	protected void editSpecificProperties(EditDocumentForm freeTextForm, Document doc)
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
		// The type limits the selection list to free-text documents.
		return (FreeTextDocument.class);
	}//getType
	
	/**
	 * Preparing document specific values - nothing to do.
	 */
	@Override
	protected void prepareEditSpecificProperties(HttpServletRequest request,
		EditDocumentForm freeTextForm, Document doc)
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
		// The group, subgroup and entry selection steps all lead back to this action's own
		// forward.
		return "editFreetextDocument";
	}//getGroupSelectionForward
	
	/**
	 * return own forward of action for choosing a subgroup of documents
	 */
	@Override
	protected String getSubGroupSelectionForward()
	{
		return "editFreetextDocument";
	}//getSubGroupSelectionForward
	
	/**
	 * return own forward of action for choosing a document
	 */
	@Override
	protected String getEntrySelectionForward()
	{
		return "editFreetextDocument";
	}//getEntrySelectionForward

	/**
	 * change properties of freetext document<br>
	 * <ul>
	 * <li>same title
	 * <li>same projectNumber
	 * <li>same comment
	 * <li>same commentSigner
	 * </ul>
	 */
	public ActionForward editFreetextDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws DatabaseAdministrationException, DataException
	{
		log.info("changing freetext document properties...");

		EditDocumentForm theForm = (EditDocumentForm) form;
		
		//validate form
		ActionMessages messages = new ActionMessages();
		// Failed validation returns to the input page before anything is written.
		messages.add(theForm.validate(mapping, request));
		
		if(!messages.isEmpty())
		{
			this.saveErrors(request, messages); 
			return mapping.getInputForward();
		}//if (!messages.isEmpty())
		
		// The id is the one the selection page stored in the session.
		Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		
		//edit all common properties
		this.editCommonDocumentProperties(form, request, docId);
		
		log.info("changing properties succeeded.");
		
		// Forwarding to the action's own mapping starts the edit flow again.
		return (mapping.findForward("editFreetextDocument"));
	}//editFreetextDocument
}//class EditFreetextDocumentAction
