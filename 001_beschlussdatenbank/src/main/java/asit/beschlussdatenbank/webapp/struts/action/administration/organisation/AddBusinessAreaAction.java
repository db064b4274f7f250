package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.BusinessArea;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AddBusinessAreaForm;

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
 * adds a BusinessArea
 * 
 */
public class AddBusinessAreaAction extends CommonAction {

	private static Logger log = LogManager.getLogger(AddBusinessAreaAction.class);
	
	/**
	 * 
	 * prepares the adding of a new BusinessArea
	 * 
	 */
	public ActionForward prepareAddBusinessArea(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		// Only shows the input page; no form fields are filled in.
		log.debug("in prepareAddBusinesArea");
		return mapping.getInputForward();
	}
	
	/**
	 * add a new BusinessArea belonging to a organisation
	 * 
	 */
	public ActionForward addBusinessArea(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		log.debug("in addBusinesArea");
		AddBusinessAreaForm theForm = (AddBusinessAreaForm)form;
		// if user provided errors, go back
		log.debug("Validating form...");
		ActionMessages messages = new ActionMessages();
		// Any validation message sends the user back to the input page, and nothing is stored.
		messages.add(theForm.validate(mapping, request));
		if(!messages.isEmpty()){
			log.debug("validation failed");
			saveErrors(request, messages);
			return mapping.getInputForward();
		}
		//fill the provided information in a BusinessArea
		BusinessArea area = new BusinessArea();
		// A new business area is always created as valid, not deleted and not the default.
		area.setCreationDate(new Date());
		area.setDeleted(false);
		area.setInvalid(false);
		area.setName(theForm.getName());
		area.setNumber(theForm.getNumber());
		area.setIsDefault(false);
		//now get the organisation we belong to from the session (set the id in selection.jsp)
		Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		// The parent is the organisation chosen on the selection page; without that selection in
		// the same session, the id is null.
		Organisation org = DataAccess.getOrganisationById(orgId);
		// Setting the parent before storing attaches the area to that organisation.
		area.setParent(org);
		//finally persist the new BusinessArea
		DatabaseAdministration.storeDatabaseEntry(area);
		//forward to asignBusinessAreas
		return mapping.findForward("asignBusinessAreas");
	}
}
