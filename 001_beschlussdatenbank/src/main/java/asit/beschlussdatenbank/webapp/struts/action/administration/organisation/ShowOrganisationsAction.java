/*
 * Lists organisations for selection and, once one is chosen, fills the session with its member
 * lists and lookup tables for an overview page. The four string getters give the base selection
 * action the forward names and message keys it uses for this page. getSelectionList decides which
 * organisations a user may pick, based on role. prepareForm loads the chosen organisation and
 * stores eight separate lists under fixed "organisationOverviewList..." session keys, which the
 * overview page has to read by the same names.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.BusinessArea;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.organisation.ProjectStatus;
import asit.beschlussdatenbank.data.organisation.ProjectType;
import asit.beschlussdatenbank.data.organisation.VolumeUnit;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction;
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

public class ShowOrganisationsAction extends CommonSelectionBasedAction {

    private static Logger log = LogManager.getLogger(ShowOrganisationsAction.class);

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getAllDoneForward()
     */
    protected String getAllDoneForward() {
        return "administration_organisation";
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getAllDoneMessageKey()
     */
    protected String getAllDoneMessageKey() {
        return "page.showorganisations.alldone";
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getDecoratorMessageKey()
     */
    protected String getDecoratorMessageKey() {
        return "showorganisations";
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getEntrySelectionForward()
     */
    protected String getEntrySelectionForward() {
        return "showOrganisations";
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getSelectionList(javax.servlet.http.HttpServletRequest)
     */
    protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request) throws DatabaseAdministrationException, DataException {
        // The current employee is only used in the Admin branch, to narrow the full list down to
        // that admin's entries.
        Employee user = WebAppUtil.getCurrentUser(request);
        // Root is checked first, so a user holding both Root and Admin gets the full, unfiltered
        // organisation list.
        if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
            return (List<T>) DataAccess.getAllOrganisations();
        } else if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
            // Admins see only what WebAppUtil.getRelevantEntriesListForAdmin keeps from all
            // organisations for this employee.
            return (List<T>) WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllOrganisations(),user);
        } else {
            // Users with neither role get an empty list, so there is nothing to select.
            return new ArrayList<T>();
        }
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#prepareForm()
     */
    protected void prepareForm(Long entryId,ActionForm form, HttpServletRequest request) throws DatabaseAdministrationException, DataException {
        
		log.debug("preparing form for show organisation...");
		// The organisation id is read from the session attribute "selection.jsp:sel_id", so the
		// selection page must have stored it before this runs.
		Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		Organisation org = DataAccess.getOrganisationById(orgId);
		// Each collection is copied into a fresh ArrayList before it goes into the session. Later
		// changes to the organisation's own collections therefore do not alter the stored list.
		List<Employee> tempList = new ArrayList<Employee>();
		tempList.addAll(org.getCreators());
		request.getSession().setAttribute("organisationOverviewListCreators" , tempList);
		// tempList gets a new instance rather than being cleared. Clearing it would also empty the
		// creators list already stored under the previous session key.
		tempList = new ArrayList<Employee>();
		tempList.addAll(org.getSigners());
		request.getSession().setAttribute("organisationOverviewListSigners" , tempList);
		tempList = new ArrayList<Employee>();
		tempList.addAll(org.getPrivilegedUsers());
		request.getSession().setAttribute("organisationOverviewListPrivUsers" , tempList);
		tempList = new ArrayList<Employee>();
		tempList.addAll(org.getAdmins());
		request.getSession().setAttribute("organisationOverviewListAdmins" , tempList);
		// Volume units, statuses, business areas and project types are queried by organisation id
		// through DataAccess rather than taken from the Organisation object.
		List<VolumeUnit> tempUnitList = new ArrayList<VolumeUnit>();
		tempUnitList.addAll(DataAccess.getVolumeUnitsOfOrganisation(orgId));
		request.getSession().setAttribute("organisationOverviewListUnits" , tempUnitList);
		List<ProjectStatus> tempStatusList = new ArrayList<ProjectStatus>();
		tempStatusList.addAll(DataAccess.getProjectStatusesOfOrganisation(orgId));
		request.getSession().setAttribute("organisationOverviewListStatuses" , tempStatusList);
		List<BusinessArea> tempAreaList = new ArrayList<BusinessArea>();
		tempAreaList.addAll(DataAccess.getBusinessAreasOfOrganisation(orgId));
		request.getSession().setAttribute("organisationOverviewListBusinessAreas" , tempAreaList);
		List<ProjectType> tempTypeList = new ArrayList<ProjectType>();
		tempTypeList.addAll(DataAccess.getProjectTypesOfOrganisation(orgId));
		request.getSession().setAttribute("organisationOverviewListProjectTypes" , tempTypeList);
    }
    
    public ActionForward showOrganisations(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException, DataException {
    	// Forwards to "showOrganisations", the same forward name that getEntrySelectionForward
    	// returns.
    	return mapping.findForward("showOrganisations");
    }
}
