/*
 * Lets an administrator manage the project types linked to an organisation picked on a selection
 * page. prepareForm places that organisation's types in the session as a list for the shared
 * component page. The dispatch methods forward to adding a type, remove ticked types, or set or
 * reset the default type. Each dispatch method starts by copying "selection.jsp:sel_id" into
 * "selection.jsp:id", so the forwarded page still knows the organisation. The overridden getters
 * give the base class this action's message keys and forward name.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.ProjectType;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AsignProjectTypeForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AsignProjectTypesAction extends AbstractAsignOrganisationComponentAction {

	/**
	 * Logger for the debug traces in prepareForm and removeProjectType.
	 */
	private static Logger log = LogManager.getLogger( AsignProjectTypesAction.class );

	@Override
	protected String getAllDoneMessageKey() {
		return "page.asignprojecttypes.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "asignprojecttypes";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "asignProjectTypes";
	}

	/**
	 * Reads the project types of organisation entryId and stores them under the session key shared
	 * by all component actions, overwriting any earlier list. The form parameter is not used.
	 */
	@Override
	protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {
		log.debug("preparing form..");
		// read all projectTypes of select organisation for form
		Set<ProjectType> types = DataAccess.getProjectTypesOfOrganisation(entryId);
		request.getSession().setAttribute( "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:component",
				WebAppUtil.createListFromCollection(types));
	}

	/**
	 * Only keeps the selection and forwards to "addProjectType", without changing data.
	 */
	public ActionForward addProjectType( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));
		return mapping.findForward("addProjectType");
	}

	public ActionForward removeProjectType( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws DatabaseAdministrationException, DataException {

		log.debug("in removeProjectType()");
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));

		AsignProjectTypeForm theForm = (AsignProjectTypeForm) form;
		String[] selectedTypes = theForm.getTypes();
		//nothing to remove if no project type is selected at all
		if(selectedTypes != null){
			// The loop runs only when at least one type was ticked, since the null check skips it
			// otherwise. Each string is parsed into an id and removed in turn. A non-numeric
			// string throws NumberFormatException, and types removed earlier in the loop are not
			// restored.
			for(String type : selectedTypes){
				Long id = Long.parseLong(type);
				DatabaseAdministration.removeProjectType(id);
			}
		}

		return mapping.findForward("asignProjectTypes");
	}

	public ActionForward setDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));

		AsignProjectTypeForm theForm = (AsignProjectTypeForm) form;
		String[] selectedTypes = theForm.getTypes();
		//only 1 value out of 1 selection box
		if(selectedTypes!=null && selectedTypes.length>0){
			// Only the first selected value is taken, so choosing "3" and "8" makes type 3 the
			// default of the organisation stored in "selection.jsp:sel_id". That session value
			// must be a Long, or the cast fails.
			Long id = Long.parseLong(selectedTypes[0]);
			DatabaseAdministration.updateDefaultProjectTypes((Long)request.getSession().getAttribute("selection.jsp:sel_id"), id);
		}

		return mapping.findForward("asignProjectTypes");
	}
	public ActionForward resetDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));
		// Resets the default type for the selected organisation; the form is not read.
		DatabaseAdministration.resetDefaultProjectTypes((Long)request.getSession().getAttribute("selection.jsp:sel_id"));
		return mapping.findForward("asignProjectTypes");
	}
}
