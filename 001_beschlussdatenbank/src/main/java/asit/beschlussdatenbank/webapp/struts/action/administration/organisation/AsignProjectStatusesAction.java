/*
 * Lets an administrator manage the project statuses of an organisation chosen on a selection page.
 * It follows the same pattern as the other component actions in this package. prepareForm puts the
 * organisation's statuses into the session for display. The dispatch methods forward to the add
 * page, delete ticked statuses, or set or clear the default status. Before acting, every dispatch
 * method copies "selection.jsp:sel_id" to "selection.jsp:id" so the chosen organisation is still
 * known after the forward.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.organisation.ProjectStatus;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.AsignProjectStatusesForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AsignProjectStatusesAction extends AbstractAsignOrganisationComponentAction {

	@Override
	protected String getAllDoneMessageKey() {
		return "page.asignprojectstatuses.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "asignprojectstatuses";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "asignProjectStatuses";
	}

	/**
	 * Loads the statuses of organisation entryId into the shared session list attribute, replacing
	 * whatever list another component action stored there. The form is not touched.
	 */
	@Override
	protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {
		// read all project statuses of select organisation for form
		Set<ProjectStatus> statuses = DataAccess.getProjectStatusesOfOrganisation(entryId);
		request.getSession().setAttribute( "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:component",
				WebAppUtil.createListFromCollection(statuses));
	}

	/**
	 * Does no database work; it keeps the selection and forwards to "addProjectStatus".
	 */
	public ActionForward addProjectStatus( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));
		return mapping.findForward("addProjectStatus");
	}

	public ActionForward removeProjectStatus( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws DatabaseAdministrationException, DataException {

		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));

		AsignProjectStatusesForm theForm = (AsignProjectStatusesForm) form;
		String[] selectedStatuses = theForm.getStatuses();
		//nothing to remove if no project status is selected at all
		if(selectedStatuses != null){
			// A null array means nothing was ticked, and no removal happens. Otherwise each value
			// is parsed as a Long id and deleted in turn. A non-numeric value or a failing delete
			// ends the loop, and the earlier deletions remain.
			for(String status : selectedStatuses){
				Long id = Long.parseLong(status);
				DatabaseAdministration.removeProjectStatus(id);
			}
		}

		return mapping.findForward("asignProjectStatuses");
	}

	public ActionForward setDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));

		AsignProjectStatusesForm theForm = (AsignProjectStatusesForm) form;
		String[] selectedStatuses = theForm.getStatuses();
		//only 1 value out of 1 selection box
		if(selectedStatuses!=null && selectedStatuses.length>0){
			// Only the first element counts: for ["7", "9"], status 7 becomes the default. The
			// organisation id comes from the session and must be a Long for the cast to succeed.
			Long id = Long.parseLong(selectedStatuses[0]);
			DatabaseAdministration.updateDefaultProjectStatus((Long)request.getSession().getAttribute("selection.jsp:sel_id"), id);
		}

		return mapping.findForward("asignProjectStatuses");
	}
	public ActionForward resetDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		request.getSession().setAttribute("selection.jsp:id", request.getSession().getAttribute("selection.jsp:sel_id"));
		// Removes the default status of the selected organisation; no form value is needed.
		DatabaseAdministration.resetDefaultProjectStatus((Long)request.getSession().getAttribute("selection.jsp:sel_id"));
		return mapping.findForward("asignProjectStatuses");
	}
}
