package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.organisation.ProjectStatus;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AddProjectStatusForm;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * adds a ProjectStatus
 * 
 */
public class AddProjectStatusAction extends CommonAction {

	private static Logger log = LogManager.getLogger(AddProjectStatusAction.class);
	
	/**
	 * 
	 * prepares the adding of a new ProjectStatus
	 * 
	 */
	public ActionForward prepareAddProjectStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		// Only shows the input page.
		log.debug("in prepareAddProjectStatus");
		return mapping.getInputForward();
	}
	
	/**
	 * add a new ProjectStatus belonging to a organisation
	 * 
	 */
	public ActionForward addProjectStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		log.debug("in addProjectStatus");
		AddProjectStatusForm theForm = (AddProjectStatusForm)form;
		// if user provided errors, go back
		log.debug("Validating form...");
		ActionMessages messages = new ActionMessages();
		// If validation reports anything, the user goes back to the input page and no status is
		// stored.
		messages.add(theForm.validate(mapping, request));
		if(!messages.isEmpty()){
			log.debug("validation failed");
			saveErrors(request, messages);
			return mapping.getInputForward();
		}
		//fill the provided information in a ProjectStatus
		ProjectStatus status = new ProjectStatus();
		// A new project status is always created as valid, not deleted and not the default.
		status.setCreationDate(new Date());
		status.setDeleted(false);
		status.setInvalid(false);
		status.setName(theForm.getName());
		status.setIsDefault(false);
		//now get the organisation we belong to from the session (set the id in selection.jsp)
		Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		// The parent organisation id comes from the selection page through the session; it is null
		// if nothing was selected in this session.
		Organisation org = DataAccess.getOrganisationById(orgId);
		// Setting the parent before storing attaches the status to that organisation.
		status.setParent(org);
		//finally persist the new ProjectStatus
		DatabaseAdministration.storeDatabaseEntry(status);
		//forward to asignProjectStatuses
		return mapping.findForward("asignProjectStatuses");
	}
}
