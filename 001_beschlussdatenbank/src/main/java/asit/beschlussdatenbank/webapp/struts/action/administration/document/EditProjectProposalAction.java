package asit.beschlussdatenbank.webapp.struts.action.administration.document;

import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.ProjectProposal;
import asit.beschlussdatenbank.data.organisation.ProjectStatus;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.administration.document.EditDocumentForm;
import asit.beschlussdatenbank.webapp.struts.form.administration.document.EditProjectProposalForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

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

/**
 * class for changing ProjectProposal
 */
public class EditProjectProposalAction extends EditDocumentAction
{
	/** logger for writing log-messages */
	private static Logger log = LogManager.getLogger(EditProjectProposalAction.class);
	
	/**
	 * Editing document specific values - there are none, but we need this
	 * method anyway because of the abstraction.
	 */
	@Override
	protected void editSpecificProperties(EditDocumentForm projectProposalForm, Document doc)
		throws DatabaseAdministrationException
	{
	//nothing to do here
	}//editSpecificProperties
	
	/**
	 * Preparing document specific values
	 */
	@Override
	protected void prepareEditSpecificProperties(HttpServletRequest request,
		EditDocumentForm projectProposalForm, Document doc)
		throws DatabaseAdministrationException
	{
		// The form bean configured for this action must be an EditProjectProposalForm, or this
		// cast fails.
		EditProjectProposalForm theForm = (EditProjectProposalForm) projectProposalForm;
		
		//edit the class specific values
		ProjectProposal projectProposal = (ProjectProposal) doc;
		// This sets the same field that prepareForm in the base class has already filled.
		theForm.setProjectNumber(projectProposal.getProjectNumber());
		
		// The status choices are those of the parent organisation. They are stored in the session
		// under a key naming their list type for the edit page.
		Set<ProjectStatus> statuses = DataAccess.getProjectStatusesOfOrganisation(projectProposal.getParent().getId());
		request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:editDocument:projectStatuses",
			WebAppUtil.createListFromCollection(statuses));

		//preset the project status
		List<ProjectStatus> possibleStatuses = DataAccess.determinePossibleStatuses(projectProposal.getParent().getId(), projectProposal.getProjectStatus());

		//if there is only one possible status -> select it
		if (possibleStatuses.size()==1)
			theForm.setProjectStatus(possibleStatuses.get(0).getId());

	}//prepareEditSpecificProperties
	
	/**
	 * return type of document of this action
	 */
	@Override
	protected Class<?> getType()
	{
		// The type limits the selection list to project proposals.
		return (ProjectProposal.class);
	}//getType
	
	/**
	 * return own forward of action for choosing a group of documents
	 */
	@Override
	protected String getGroupSelectionForward()
	{
		// All three selection steps route back through this action.
		return "editProjectProposal";
	}//getGroupSelectionForward
	
	/**
	 * return own forward of action for choosing a subgroup of documents
	 */
	@Override
	protected String getSubGroupSelectionForward()
	{
		return "editProjectProposal";
	}//getSubGroupSelectionForward
	
	/**
	 * return own forward of action for choosing a document
	 */
	@Override
	protected String getEntrySelectionForward()
	{
		return "editProjectProposal";
	}//getEntrySelectionForward

	/**
	 * change properties of ProjectProposal<br>
	 * <ul>
	 * <li>same title
	 * <li>same projectnumber
	 * <li>same comment
	 * <li>same commentSigner
	 * <li>same project status
	 * </ul>
	 */
	public ActionForward editProjectProposal(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response) throws DatabaseAdministrationException, DataException
	{
		log.info("changing project proposal properties...");

		// This cast needs the EditProjectProposalForm bean, because the status id is only on that
		// form.
		EditProjectProposalForm theForm = (EditProjectProposalForm) form;
		
		//validate form
		ActionMessages messages = new ActionMessages();
		// On errors the input page returns and no update happens.
		messages.add(theForm.validate(mapping, request));
		
		if(!messages.isEmpty())
		{
			this.saveErrors(request, messages); 
			return mapping.getInputForward();
		}//if (!messages.isEmpty())
		
		// The id is the document chosen on the selection page.
		Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		
		//edit all common properties
		this.editCommonDocumentProperties(form, request, docId);
		
		//change project proposal specific properties
		
		String projectNumber = theForm.getProjectNumber();
		
		// The form holds the status id, but the update below takes the status name, so the status
		// is looked up first.
		ProjectStatus status = DataAccess.getProjectStatusById(theForm.getProjectStatus());
		
		// This runs after the common update, which has already compared the old and new project
		// numbers. If it ran first and stored the number, that comparison would find no change and
		// send no notification.
		DatabaseAdministration.updateProjectProposal(docId, projectNumber, status.getName());
		
		log.info("changing properties succeeded.");
		
		// The flow returns to this action's own forward.
		return (mapping.findForward("editProjectProposal"));
	}//editProjectProposal
}//class EditProjectProposalAction
