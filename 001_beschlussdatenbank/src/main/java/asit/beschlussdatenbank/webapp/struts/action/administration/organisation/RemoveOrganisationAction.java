/*
 * Lets an administrator pick an organisation and delete it, reusing the selection flow of
 * EditOrganisationAction with its own message keys and forwards. getSelectionList decides by role
 * which organisations the current user may choose. removeOrganisation deletes the one whose id the
 * selection page left in the session under "selection.jsp:sel_id", clearing its relations before
 * deleting the entry itself.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RemoveOrganisationAction extends EditOrganisationAction {

	private static Logger log = LogManager.getLogger( RemoveOrganisationAction.class );

	/**
	 * When the flow is done it returns to the general organisation administration forward, not to
	 * this action's own page.
	 */
	@Override
	protected String getAllDoneForward() {
		return "administration_organisation";
	}

	@Override
	protected String getAllDoneMessageKey() {
		return "page.removeorganisation.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "removeorganisation";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "removeOrganisation";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {

		// The user is needed only in the Admin branch, but it is read for every caller.
		Employee user = WebAppUtil.getCurrentUser(request);

		// Root gets every organisation, Admin only the entries that getRelevantEntriesListForAdmin
		// keeps for this user, and any other role an empty list, so it has nothing to select. The
		// casts expect both calls to return an ArrayList.
		if(WebAppUtil.getUserIdData(request).hasRole("Root"))
			return (ArrayList<T>) DataAccess.getAllOrganisations();
		else if(WebAppUtil.getUserIdData(request).hasRole("Admin"))
			return (ArrayList<T>)
					WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllOrganisations(), user);
		else
			return new ArrayList<T>();
	}

	public ActionForward removeOrganisation(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException{
		log.debug( "in removeOrganisation()");

		// This session value must be a Long; it is passed unchanged to every removal below.
		Long orgId = (Long)request.getSession().getAttribute("selection.jsp:sel_id");

		// delete all relations
		DatabaseAdministration.removeAllAdminsFromOrganisation(orgId);
		DatabaseAdministration.removeAllCreatorsFromOrganisation(orgId);
		DatabaseAdministration.removeAllPrivUsersFromOrganisation(orgId);
		DatabaseAdministration.removeAllSignersFromOrganisation(orgId);
		DatabaseAdministration.removeAllMembersFromOrganisation(orgId);
		DatabaseAdministration.removeAllTemplatesFromOrganisation(orgId);
		DatabaseAdministration.removeAllComponentsFromOrganisation(orgId);
		// The organisation entry is deleted only after every relation removal above has returned.
		// If any of them throws, the method stops, the entry remains, and the relations already
		// removed stay gone.
		DatabaseAdministration.deleteDatabaseEntry(orgId ,Organisation.class);

		return mapping.findForward("removeOrganisation");
	}

}
