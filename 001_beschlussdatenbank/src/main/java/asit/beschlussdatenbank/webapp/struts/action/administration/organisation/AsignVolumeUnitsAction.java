/*
 * Lets an administrator manage the volume units linked to an organisation chosen on a selection
 * page. prepareForm loads that organisation's units into the session for the shared component
 * page. The dispatch methods forward to adding a unit, delete the ticked units, or set or clear
 * the default unit. Each dispatch method first copies "selection.jsp:sel_id" into
 * "selection.jsp:id", so the organisation stays selected across the forward. The getters give the
 * base class this action's message keys and forward name.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.VolumeUnit;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AsignVolumeUnitForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AsignVolumeUnitsAction extends AbstractAsignOrganisationComponentAction {

	/**
	 * Logger for the debug traces in prepareForm and removeVolumeUnit.
	 */
	private static Logger log = LogManager.getLogger( AsignVolumeUnitsAction.class );

	@Override
	protected String getAllDoneMessageKey() {
		return "page.asignvolumeunits.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "asignvolumeunits";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "asignVolumeUnits";
	}

	/**
	 * Looks up the volume units of organisation entryId and writes them to the common session list
	 * attribute, replacing any list left there by another component action. The form is not used.
	 */
	@Override
	protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {
		log.debug("preparing form..");
		// read all volumeUnits of select organisation for form
		Set<VolumeUnit> units = DataAccess.getVolumeUnitsOfOrganisation(entryId);
		request.getSession().setAttribute( "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:component",
				WebAppUtil.createListFromCollection(units));
	}

	/**
	 * No data changes here; it keeps the selection and forwards to "addVolumeUnit".
	 */
	public ActionForward addVolumeUnit( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));
		return mapping.findForward("addVolumeUnit");
	}

	public ActionForward removeVolumeUnit( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws DatabaseAdministrationException, DataException {

		log.debug("in removeVolumeUnit()");
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));

		AsignVolumeUnitForm theForm = (AsignVolumeUnitForm) form;
		String[] selectedUnits = theForm.getUnits();
		//nothing to remove if no volume unit is selected at all
		if(selectedUnits != null){
			// A null array (no unit ticked) skips the loop. Otherwise every ticked value is parsed
			// and the unit with that id is removed. An unparsable value or a failed removal stops
			// the loop, leaving the earlier removals in place.
			for(String unit : selectedUnits){
				Long id = Long.parseLong(unit);
				DatabaseAdministration.removeVolumeUnit(id);
			}
		}

		return mapping.findForward("asignVolumeUnits");
	}

	public ActionForward setDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));

		AsignVolumeUnitForm theForm = (AsignVolumeUnitForm) form;
		String[] selectedUnits = theForm.getUnits();
		//only 1 value out of 1 selection box
		if(selectedUnits!=null && selectedUnits.length>0){
			// The first selected value alone is used: with "4" and "6" ticked, unit 4 becomes the
			// default for the organisation in "selection.jsp:sel_id". That value must be a Long,
			// or the cast fails.
			Long id = Long.parseLong(selectedUnits[0]);
			DatabaseAdministration.updateDefaultVolumeUnit((Long)request.getSession().getAttribute("selection.jsp:sel_id"), id);
		}

		return mapping.findForward("asignVolumeUnits");
	}
	public ActionForward resetDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));
		// Clears the default unit of the selected organisation; no form input is involved.
		DatabaseAdministration.resetDefaultVolumeUnit((Long)request.getSession().getAttribute("selection.jsp:sel_id"));
		return mapping.findForward("asignVolumeUnits");
	}
}
