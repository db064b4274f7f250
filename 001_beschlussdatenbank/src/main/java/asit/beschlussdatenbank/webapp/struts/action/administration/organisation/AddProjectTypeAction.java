package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.organisation.ProjectType;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AddProjectTypeForm;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * adds a ProjectType
 * 
 */
public class AddProjectTypeAction extends CommonAction {

	private static Logger log = LogManager.getLogger(AddProjectTypeAction.class);
	
	/**
	 * 
	 * prepares the adding of a new ProjectType
	 * 
	 */
	public ActionForward prepareAddProjectType(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		log.debug("in prepareAddProjectType");
		// Clears the flag so a new add starts with the description field hidden, even if it was
		// shown on an earlier visit.
		request.getSession().removeAttribute("addProjectType:showAdditionalInfoDescription");
		return mapping.getInputForward();
	}
	/**
	 * updates the page, when the value for needsAdditionalInfoDescription is
	 * changed so that there is the possibility to provide a description
	 * 
	 */
	public ActionForward updateAddProjectType(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		AddProjectTypeForm theForm = (AddProjectTypeForm)form;
		//just set the value of the session attribute, and the JSP will show the field for description
		request.getSession().setAttribute("addProjectType:showAdditionalInfoDescription", theForm.getNeedsAdditionalInfo());
		return mapping.getInputForward();
	}
	
	/**
	 * add a new ProjectType belonging to a organisation
	 * 
	 */
	public ActionForward addProjectType(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		log.debug("in addProjectType");
		AddProjectTypeForm theForm = (AddProjectTypeForm)form;
		// if user provided errors, go back
		log.debug("Validating form...");
		ActionMessages messages = new ActionMessages();
		messages.add(theForm.validate(mapping, request));
		//check if additional Info is available, if needsAdditionlInfo is checked
		Boolean needsAdditionalInfo = theForm.getNeedsAdditionalInfo();
		// A null flag counts as unchecked. A description is required only when the flag is set,
		// and a missing or empty one adds an error to the other validation messages.
		if(needsAdditionalInfo != null && needsAdditionalInfo){
			String addInfo = theForm.getAdditionalInfoDescription();
			if(addInfo == null || addInfo.equalsIgnoreCase("")){
				// The error is keyed to the additionalInfoDescription property so it appears next
				// to that field.
				messages.add("additionalInfoDescription", new ActionMessage("errors.addprojecttype.additionalinfo"));
			}
		}
		// If there is any message, from validate or from the description check, nothing is stored.
		if(!messages.isEmpty()){
			log.debug("validation failed");
			saveErrors(request, messages);
			return mapping.getInputForward();
		}
		//fill the provided information in a ProjectType
		ProjectType type = new ProjectType();
		// A new project type is always created as valid, not deleted and not the default.
		type.setCreationDate(new Date());
		type.setDeleted(false);
		type.setInvalid(false);
		type.setName(theForm.getName());
		type.setIsDefault(false);
		// The flag is copied as given, including null.
		type.setNeedsAdditionalInfo(theForm.getNeedsAdditionalInfo());
		// The description is copied only when the flag is true, so text entered while the box is
		// unchecked is dropped.
		if(theForm.getNeedsAdditionalInfo() != null && theForm.getNeedsAdditionalInfo()){
			type.setAdditionalInfoDescription(theForm.getAdditionalInfoDescription());
		}
		//now get the organisation we belong to from the session (set the id in selection.jsp)
		Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		// The parent organisation id comes from the selection page through the session.
		Organisation org = DataAccess.getOrganisationById(orgId);
		type.setParent(org);
		//finally persist the new ProjectType
		DatabaseAdministration.storeDatabaseEntry(type);
		//forward to asignProjectTypes
		return mapping.findForward("asignProjectTypes");
	}
}
