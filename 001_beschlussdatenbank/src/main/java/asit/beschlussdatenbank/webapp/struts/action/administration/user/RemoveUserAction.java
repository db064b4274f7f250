package asit.beschlussdatenbank.webapp.struts.action.administration.user;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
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
import org.apache.struts.util.MessageResources;

/**
 * This action removes the user and its relations to organisations and then
 * adjusts the current displayed list of users.
 * 
 */
public class RemoveUserAction extends EditUserAction {
	/** The log4j logger instance. */
	private static Logger log = LogManager.getLogger(RemoveUserAction.class);

    @Override
    protected String getDecoratorMessageKey() {
        return "removeuser";
    }

    /**
     * This method removes the selected user. The current user cannot remove
     * his own account.
     * 
     * @param mapping
     *            a <code>ActionMapping</code> instance used to access the
     *            configuration data for this action.
     * @param form
     *            a <code>ActionForm</code> instance used for this action.
     * @param request
     *            a <code>HttpServletRequest</code> instance.
     * @param response
     *            a <code>HttpServletResponse</code> instance.
     * 
     * @return <code>ActionForward</code> back to the user selection, or to the
     *         status page if the user tried to remove his own account
     * 
     * @throws DatabaseAdministrationException
     *             if removing the user or its relations fails
     * @throws DataException
     *             if retrieving the current user fails
     */
    public ActionForward removeUser(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException,
            DataException {

        log.debug("in removeUser()");

        Employee user = WebAppUtil.getCurrentUser(request);
        // The selected id comes from the session key of the selection page, and a missing
        // attribute makes the unboxing below throw.
        Long empId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
        // Values are compared as long because == on two Long objects would compare references.
        if (user.getId().longValue() == empId.longValue()) {
            MessageResources mr = getResources(request);

            String title = mr.getMessage("page.removeuser.ownaccount.title");
            String subtitle = mr.getMessage("page.removeuser.ownaccount.subtitle");
            String content = mr.getMessage("page.removeuser.ownaccount.content");
            String buttonLabel = mr.getMessage("page.removeuser.ownaccount.button");
            // From the own-account status page, the button returns to the removal selection.
            String forward = "removeEmployee";
            WebAppUtil.prepareStatusData(request, title, null, subtitle, content, forward, buttonLabel, null);

            return mapping.findForward("status");
        }

        // Relations in every organisation role go first and the employee entry is deleted last, so
        // no organisation is left referring to a deleted employee.
        DatabaseAdministration.removeAdminFromAllOrganisations(empId);
        DatabaseAdministration.removeCreatorFromAllOrganisations(empId);
        DatabaseAdministration.removePrivUserFromAllOrganisations(empId);
        DatabaseAdministration.removeSignerFromAllOrganisations(empId);
        DatabaseAdministration.removeMemberFromAllOrganisations(empId);
        DatabaseAdministration.deleteDatabaseEntry(empId, Employee.class);

        return mapping.findForward("removeEmployee");
    }

    @Override
    protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request) throws DatabaseAdministrationException, DataException {
        Employee user = WebAppUtil.getCurrentUser(request);
        // Roles come from the citizen card data. Root is checked first, so a user with both roles
        // gets the full list.
        if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
            // The raw cast needs the returned list to be an ArrayList, and it is unchecked against
            // T.
            return (ArrayList) DataAccess.getAllUndeletedValidEmployees();
        } else {
            if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
                // Admins see only the entries that getRelevantEntriesListForAdmin keeps for them.
                return (ArrayList) WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllUndeletedValidEmployees(), user);
            } else {
                // Users without Root or Admin get an empty list, so there is nothing to select.
                return new ArrayList();
            }
        }
    }

    @Override
    protected String  getEntrySelectionForward() {
        return "removeEmployee";
    }

    @Override
    protected String getAllDoneForward() {
        return "administration_employee";
    }

    @Override
    protected String getAllDoneMessageKey() {
        return "page.removeuser.alldone";
    }

}
