package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.organisation.VolumeUnit;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AddVolumeUnitForm;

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
 * adds a VolumeUnit
 * 
 */
public class AddVolumeUnitAction extends CommonAction {

	private static Logger log = LogManager.getLogger(AddVolumeUnitAction.class);
	
	/**
	 * 
	 * prepares the adding of a new VolumeUnit
	 * 
	 */
	public ActionForward prepareAddVolumeUnit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		// Only shows the input page.
		log.debug("in prepareAddVolumeUnit");
		return mapping.getInputForward();
	}
	
	/**
	 * add a new VolumeUnit belonging to a organisation
	 * 
	 */
	public ActionForward addVolumeUnit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		log.debug("in addVolumeUnit");
		AddVolumeUnitForm theForm = (AddVolumeUnitForm)form;
		// if user provided errors, go back
		log.debug("Validating form...");
		ActionMessages messages = new ActionMessages();
		// If validation reports anything, the user goes back to the input page and no volume unit
		// is stored.
		messages.add(theForm.validate(mapping, request));
		if(!messages.isEmpty()){
			log.debug("validation failed");
			saveErrors(request, messages);
			return mapping.getInputForward();
		}
		//fill the provided information in a VolumeUnit
		VolumeUnit unit = new VolumeUnit();
		// A new volume unit is always created as valid, not deleted and not the default.
		unit.setCreationDate(new Date());
		unit.setDeleted(false);
		unit.setInvalid(false);
		unit.setName(theForm.getName());
		unit.setIsDefault(false);
		//now get the organisation we belong to from the session (set the id in selection.jsp)
		Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		// The parent organisation id comes from the selection page through the session; it is null
		// if nothing was selected in this session.
		Organisation org = DataAccess.getOrganisationById(orgId);
		// Setting the parent before storing attaches the unit to that organisation.
		unit.setParent(org);
		//finally persist the new VolumeUnit
		DatabaseAdministration.storeDatabaseEntry(unit);
		//forward to asignVolumeUnits
		return mapping.findForward("asignVolumeUnits");
	}
}
