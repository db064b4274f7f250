/*
 * Lets an administrator manage the business areas linked to an organisation chosen on a selection
 * page. prepareForm loads that organisation's areas into the session for display. The dispatch
 * methods add an area, remove areas, set the default area or clear it. Each dispatch method first
 * copies the session value "selection.jsp:sel_id" into "selection.jsp:id", so the chosen
 * organisation id stays available to the page reached through the returned forward. The three
 * string getters give the base class the message keys and the forward name for this component
 * type.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.BusinessArea;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AsignBusinessAreaForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AsignBusinessAreaAction extends AbstractAsignOrganisationComponentAction {

	/**
	 * Logger, used in this class only for the debug trace in removeBusinessArea.
	 */
	private static Logger log = LogManager.getLogger( AsignBusinessAreaAction.class );

	@Override
	protected String getAllDoneMessageKey() {
		return "page.asignbusinessarea.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "asignbusinessarea";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "asignBusinessAreas";
	}

	/**
	 * Fetches the business areas of organisation entryId and stores them as a list under the
	 * session key that the shared component page reads. The form argument is not used.
	 */
	@Override
	protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {
		// read all businessAreas of select organisation for form
		Set<BusinessArea> areas = DataAccess.getBusinessAreasOfOrganisation(entryId);
		// The key is a fixed literal that every component action writes, so each action replaces
		// the same session attribute with its own list.
		request.getSession().setAttribute( "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:component",
				WebAppUtil.createListFromCollection(areas));
	}

	/**
	 * Only keeps the selection and forwards to "addBusinessArea"; no database change happens here.
	 */
	public ActionForward addBusinessArea( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));
		return mapping.findForward("addBusinessArea");
	}

	public ActionForward removeBusinessArea( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws DatabaseAdministrationException, DataException {

		log.debug("in removeBusinessArea()");
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));

		AsignBusinessAreaForm theForm = (AsignBusinessAreaForm) form;
		String[] selectedAreas = theForm.getAreas();
		//nothing to remove if no business area is selected at all
		if(selectedAreas != null){
			// Each ticked value is parsed as an id and removed on its own, so a null array
			// (nothing ticked) skips the loop. A non-numeric value throws NumberFormatException.
			// Any failure stops the loop, and the areas removed before it stay removed.
			for(String area : selectedAreas){
				Long id = Long.parseLong(area);
				DatabaseAdministration.removeBusinessArea(id);
			}
		}

		return mapping.findForward("asignBusinessAreas");
	}

	public ActionForward setDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));

		AsignBusinessAreaForm theForm = (AsignBusinessAreaForm) form;
		String[] selectedAreas = theForm.getAreas();
		//only 1 value out of 1 selection box
		if(selectedAreas!=null && selectedAreas.length>0){
			// Only the first selected value is used: with "12" and "15" selected, area 12 becomes
			// the default for the organisation in "selection.jsp:sel_id". That session value must
			// be a Long, or the cast fails.
			Long id = Long.parseLong(selectedAreas[0]);
			DatabaseAdministration.updateDefaultBusinessArea((Long)request.getSession().getAttribute("selection.jsp:sel_id"), id);
		}

		return mapping.findForward("asignBusinessAreas");
	}
	public ActionForward resetDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));
		// Clears the default area of the selected organisation without reading the form.
		DatabaseAdministration.resetDefaultBusinessArea((Long)request.getSession().getAttribute("selection.jsp:sel_id"));
		return mapping.findForward("asignBusinessAreas");
	}
}
