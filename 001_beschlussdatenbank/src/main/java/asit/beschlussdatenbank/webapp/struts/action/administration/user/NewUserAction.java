package asit.beschlussdatenbank.webapp.struts.action.administration.user;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.notification.NotificationData;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.user.NewUserForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.data.CitizenCard;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;

/**
 * Represents the struts-action for creating a new user.
 */

public class NewUserAction extends CommonAction {
	
	/** The log4j logger instance. */
	private static Logger log = LogManager.getLogger(NewUserAction.class);

	/**
	 * This method prepares the newUser-page with predefined values like family
	 * name, first name, etc. from the citizen card data.
	 * 
	 * @param mapping
	 *            the <code>ActionMapping</code> instance used to select this
	 *            instance
	 * @param form
	 *            the <code>NewUserForm</code> object the <code>ActionForm
	 *            </code> instance used for rendering the form
	 * @param request
	 *            the current <code>HttpServletRequest</code> instance
	 * @param response
	 *            the current <code>HttpServletResponse</code> instance
	 * 
	 * @return an <code>ActionForward</code> instance pointing to the input
	 *         page of this action
	 * 
	 * @throws DatabaseAdministrationException
	 *             if retrieving the available organisations of the company
	 *             fails.
	 */
	public ActionForward prepareNewUserForm(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException {
		// The prefill reads names and date of birth from the caller's citizen card, which is used
		// without a null check, so this page needs an identified caller.
		CitizenCard cc = WebAppUtil.getUserIdData(request);

		NewUserForm theForm = (NewUserForm) form;
		theForm.setFamilyName(cc.getLastName());
		theForm.setFirstName(cc.getFirstName());
		// The form holds the date of birth as the text of toString, and addUser copies that form
		// value into the new employee.
		theForm.setDateOfBirth(cc.getDateOfBirth().toString());

		List<Organisation> availableOrgs = DataAccess.fetchAllAvailableOrgs();
		// The organisation list goes into the session under this literal key, so it is still there
		// when addUser returns to this page after failed validation without setting it again.
		request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:orgs",
                WebAppUtil.createListFromCollection(availableOrgs));

		return mapping.getInputForward();
	}

    /**
     * This method adds a new user to the Database.
     *
     * @param mapping
     *            the <code>ActionMapping</code> instance used to select this
     *            instance
     * @param form
     *            the <code>NewUserForm</code> object the <code>ActionForm
     *            </code> instance used for rendering the form
     * @param request
     *            the current <code>HttpServletRequest</code> instance
     * @param response
     *            the current <code>HttpServletResponse</code> instance
     *
     * @return an <code>ActionForward</code> instance pointing to the status
     *         page if creating the user entry succeeded, or to the newUser page
     *         if the validation of the values of the form fails.
     *
     * @throws DatabaseAdministrationException
     *             if storing the user entry or adding the user to the selected
     *             organisation failed.
     */
    public ActionForward addUser(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws DatabaseAdministrationException {
        NewUserForm theForm = (NewUserForm) form;
        log.debug("Validating form...");

        ActionMessages messages = new ActionMessages();
        // Validation runs explicitly here, and any message sends the user back to the input page
        // before anything is stored.
        messages.add(theForm.validate(mapping, request));
        if (!messages.isEmpty()) {
            log.debug("validation failed");
            saveErrors(request, messages);
            return mapping.getInputForward();
        }

        // The wbpk comes from the citizen card, while names and date of birth come from the form
        // and may have been edited there.
        CitizenCard cc = WebAppUtil.getUserIdData(request);
        Employee emp = new Employee();
        // the very first registered user becomes an active root user
        if (DataAccess.getNumberOfEntries(Employee.class) == 0) {
            emp.setActive(true);
            emp.setRoot(true);

        } else {
            // Every later registration is stored inactive and without root rights.
            emp.setActive(false);
            emp.setRoot(false);

        }
        emp.setCreationDate(new Date());
        emp.setDateOfBirth(theForm.getDateOfBirth());
        emp.setDegree(theForm.getDegree());
        emp.setDeleted(false);
        emp.setEmail(theForm.getEmail());
        emp.setFamilyName(theForm.getFamilyName());
        emp.setFirstName(theForm.getFirstName());
        emp.setInvalid(false);
        emp.setSex(theForm.getSex());
        emp.setWbpk(cc.getWbpk());
        // New users get every notification except project number changes.
        emp.setWantsCreationNotification(true);
        emp.setWantsProjectNumberChangeNotification(false);
        emp.setWantsSignationRequestNotification(true);
        emp.setWantsNotificationAsCreator(true);
        // The employee is stored before the membership is added, because addMemberToOrganisation
        // reads emp.getId() after this call.
        DatabaseAdministration.storeDatabaseEntry(emp);

        // An orgId of zero or below means no organisation was chosen, so neither a membership nor
        // an admin notification follows.
        if (theForm.getOrgId() > 0) {
            DatabaseAdministration.addMemberToOrganisation(emp.getId(), theForm.getOrgId());
        }

        // notify the administrator(s)
        if (theForm.getOrgId() > 0) {
            Organisation org = DataAccess.getOrganisationById(theForm.getOrgId());

            NotificationData notData = new NotificationData("notification.email.newuser.admin", getResources(request), true,
                    Configuration.getApplicationProperty("url"));
            // Table rows 1 and 2 of the admin mail hold the full name ("first family") and then
            // the email.
            notData.getTableValues().put(1, emp.getFirstName() + " " + emp.getFamilyName());
            notData.getTableValues().put(2, emp.getEmail());
            sendNotificationToAdmins(org, notData);

        }

        MessageResources mr = getResources(request);

        String title = mr.getMessage("page.newuser.accountadded.title");
        String subtitle = mr.getMessage("page.newuser.accountadded.subtitle");
        String content = mr.getMessage("page.newuser.accountadded.content");
        String buttonLabel = mr.getMessage("page.newuser.accountadded.button");
        // The status page button leads to logout rather than back into the application.
        String forward = "logout";
        WebAppUtil.prepareStatusData(request, title, null, subtitle, content, forward, buttonLabel, null);

        return mapping.findForward("status");
    }

}
