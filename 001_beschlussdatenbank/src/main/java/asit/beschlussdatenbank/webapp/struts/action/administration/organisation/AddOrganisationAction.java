/*
 * Creates a new organisation from a submitted form. prepareAddOrganisation only shows the input
 * page. addOrganisation validates the form, builds and stores the Organisation, then fills
 * status-page data from message resources so the user sees a confirmation with a way back to
 * organisation administration.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AddOrganisationForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;

/**
 * adds an organisation
 * 
 */
public class AddOrganisationAction extends CommonAction {

	private static Logger log = LogManager.getLogger(AddOrganisationAction.class);
	
	/**
	 * 
	 * prepares the adding of a new Organisation
	 * 
	 */
	public ActionForward prepareAddOrganisation(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		return mapping.getInputForward();
	}
	
	/**
	 * add a new Organisation
	 * 
	 */
	public ActionForward addOrganisation(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		AddOrganisationForm theForm = (AddOrganisationForm)form;
		// if user provided errors, go back
		log.debug("Validating form...");
		ActionMessages messages = new ActionMessages();
		// The form's validate is called explicitly here and its messages merged in; any message
		// sends the user back to the input page with the errors saved, and nothing is stored.
		messages.add(theForm.validate(mapping, request));
		if(!messages.isEmpty()){
			log.debug("validation failed");
			saveErrors(request, messages);
			return mapping.getInputForward();
		}
		//fill the provided information in an Organisation
		Organisation org = new Organisation();
		// A new organisation starts neither deleted nor invalid and gets the current time as its
		// creation date.
		org.setDeleted(false);
		org.setInvalid(false);
		org.setCreationDate(new Date());
		org.setOrganisationName(theForm.getName());
		org.setAbbreviation(theForm.getAbbreviation());
		org.setRoleNameCreator(theForm.getRoleNameCreator());
		org.setRoleNameSigner(theForm.getRoleNameSigner());
		org.setRoleNamePrivilegedUser(theForm.getRoleNamePrivUser());
		//Finally persist the new Organisation
		DatabaseAdministration.storeDatabaseEntry(org);
		//forward to statuspage with status message

		MessageResources mr = this.getResources(request);
		// Texts for the status page are looked up by key in the action's message resources.
		String title = mr.getMessage("page.addorganisation.orgadded.title");
		String subtitle = mr.getMessage("page.addorganisation.orgadded.subtitle");
		String content = mr.getMessage("page.addorganisation.orgadded.content");
		String buttonLabel = mr.getMessage("page.addorganisation.orgadded.button");
		String forward = "administration_organisation";
		
		// The status data is stored on the request with "administration_organisation" passed as
		// the forward along with the button label; control then goes to the shared "status"
		// mapping.
		WebAppUtil.prepareStatusData(request, title, null, subtitle, content, forward, buttonLabel, null);
		return mapping.findForward("status");
	}
}
