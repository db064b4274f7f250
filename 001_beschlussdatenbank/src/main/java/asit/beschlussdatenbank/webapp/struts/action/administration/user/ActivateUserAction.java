/*
 * Struts action for activating an inactive employee. getSelectionList builds the list of
 * candidates according to the caller's role. prepareForm fills the form with the chosen employee's
 * personal data, stores the organisation choices in the session and preselects his organisation
 * when he belongs to exactly one. activateUser marks the employee active, may add him to the
 * submitted organisation, and may send him a notification. The employee id comes from the session
 * attribute "selection.jsp:sel_id", not from the form.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.user;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.notification.NotificationData;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.user.ActivateUserForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to activate a user/employee.
 *
 */
public class ActivateUserAction extends CommonSelectionBasedAction {

	private static Logger log = LogManager.getLogger(ActivateUserAction.class);

	public ActionForward activateUser(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException {

		log.debug("in activateUser()");
		
		// The employee to activate comes from the selection stored in the session; the submitted
		// form names the organisation he becomes a member of.
		Long empId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		// The employee is activated before the organisation is checked, so he is activated even
		// when no organisation was submitted.
		DatabaseAdministration.updateUserActiveStatus(empId, true);
		Long orgId = ((ActivateUserForm) form).getOrgId();
		// A null or non-positive id means no organisation was chosen; for example, an orgId of 0
		// skips the membership step.
		if (orgId != null && orgId > 0) {
			DatabaseAdministration.addMemberToOrganisation(empId, orgId);
		}
		
		
		// The notification is sent only when the "enable.administration" notify setting is true.
		// The employee is reloaded by id to get the receiver of the mail.
		if (Configuration.getNotify("enable.administration")) {            
            NotificationData notData = new NotificationData("notification.email.useractivated.user", getResources(request), false, Configuration.getApplicationProperty("url"));
            // sendMail to employee
            Employee receiver = DataAccess.getUserById(empId);
            sendNotificationToEmployee(receiver, notData);
        }
		
		// This is the same forward name that getEntrySelectionForward returns.
		return mapping.findForward("activateEmployee");
	}

	@Override
	protected String getAllDoneForward() {
		return "administration_employee";
	}
	
	@Override
	protected String getAllDoneMessageKey() {
		return "page.activateuser.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "activateuser";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "activateEmployee";
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request) 
			throws DatabaseAdministrationException, DataException {
		Employee user = WebAppUtil.getCurrentUser(request);
		// Root is checked first, so a user with both roles gets every inactive employee. Admins
		// get only the entries getRelevantEntriesListForAdmin keeps for them, and any other caller
		// gets an empty list.
		if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
			return (List<T>) DataAccess.getAllInactiveEmployees();
		}
		else if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
			return (List<T>) WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllInactiveEmployees(), user);
		}
		else
			return new ArrayList<T>();
	}
	
	@Override
	protected void prepareForm(Long id, ActionForm form, HttpServletRequest request) 
			throws DatabaseAdministrationException, DataException {
		ActivateUserForm theForm = (ActivateUserForm) form;
		
		Employee emp = DataAccess.getUserById(id);
		prepareUserData(emp, theForm);

        List<Organisation> availableOrgs = DataAccess.fetchAllAvailableOrgs();
        // The available organisations are converted by createListFromCollection and stored in the
        // session under this key, which the organisation choice in the form reads.
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:orgs", 
        		WebAppUtil.createListFromCollection(availableOrgs));
		
		Set<Organisation> userOrgs = emp.getMemberOfOrganisations();
		
		// With no membership or several memberships, orgId is left unchanged. If fetching the
		// single element throws a DataException, the error is only logged and the form is still
		// shown.
		if (userOrgs.size() == 1) {
			try {
				Organisation org = (Organisation) WebAppUtil.fetchUnambiguousElementFromSet(userOrgs);
				theForm.setOrgId(org.getId());
			} catch (DataException e) {
				log.error("Error fetching unabmiguous organisation.", e);
			}
		}
	}

	/**
	 * Copies six personal fields into the form; organisation membership is handled separately in
	 * prepareForm.
	 */
	protected void prepareUserData(Employee emp, ActivateUserForm theForm) {
		theForm.setDateOfBirth(emp.getDateOfBirth());
		theForm.setDegree(emp.getDegree());
		theForm.setEmail(emp.getEmail());
		theForm.setFamilyName(emp.getFamilyName());
		theForm.setFirstName(emp.getFirstName());
		theForm.setSex(emp.getSex());
	}

}
