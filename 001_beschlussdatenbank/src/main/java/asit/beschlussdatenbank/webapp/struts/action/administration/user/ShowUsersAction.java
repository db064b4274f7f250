/*
 * Lists the members of one organisation, picked from a selection list, for the user overview page.
 * getSelectionList builds that list from the current user's roles and returns all organisations,
 * an admin-filtered subset, or none. Once an organisation is chosen, prepareForm loads it by the
 * id held in the session and puts a copy of its members into the session for the overview page to
 * show. The remaining overrides supply the message key and forward names the selection base class
 * works with.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.user;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action lists the users of a selected organisation.
 * 
 */
public class ShowUsersAction extends CommonSelectionBasedAction {

    @Override
    protected String getDecoratorMessageKey() {
        return "showusers";
    }

    /**
     * This method forwards to the user overview.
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
     * @return <code>ActionForward</code> to the user overview
     * 
     * @throws DatabaseAdministrationException
     * @throws DataException
     */
    public ActionForward showUsers(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException,
            DataException {

        // Nothing is loaded here; the overview page relies on "userOverviewList" already being in
        // the session.
        return mapping.findForward("showEmployees");
    }

    @Override
    protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request) throws DatabaseAdministrationException, DataException {
        Employee user = WebAppUtil.getCurrentUser(request);
        // Root is checked first, so a user holding both Root and Admin gets every organisation.
        if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
            return (ArrayList) DataAccess.getAllOrganisations();
        } else {
            if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
                // Admins see only the organisations that getRelevantEntriesListForAdmin keeps for
                // their own employee record.
                return (ArrayList) WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllOrganisations(), user);
            } else {
                // A user with neither role gets an empty list and so has nothing to select.
                return new ArrayList();
            }
        }
    }

    @Override
    protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request) throws DatabaseAdministrationException, DataException {
        // The chosen id comes from the session key written by the selection page, not from the
        // entryId argument, so that key must hold a Long before this runs.
        Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
        Organisation org = DataAccess.getOrganisationById(orgId);
        List<Employee> emps = new ArrayList<Employee>();
        // The members are copied into a new list, so later changes to that list do not touch the
        // organisation's own member collection.
        emps.addAll(org.getMembers());
        request.getSession().setAttribute("userOverviewList", emps);
    }

    @Override
    protected String getEntrySelectionForward() {
        return "showEmployees";
    }

    @Override
    protected String getAllDoneForward() {
        return "administration_employee";
    }

    @Override
    protected String getAllDoneMessageKey() {
        return "page.showusers.alldone";
    }

}
