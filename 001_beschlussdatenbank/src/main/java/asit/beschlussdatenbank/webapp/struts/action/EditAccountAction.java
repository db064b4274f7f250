package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.administration.user.ActivateUserAction;
import asit.beschlussdatenbank.webapp.struts.form.EditAccountForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * Reuses the selection and edit flow of ActivateUserAction, but the list only ever contains the
 * logged-in user.
 */
public class EditAccountAction extends ActivateUserAction {
    
    /**
     * Loggerobject
     */
    private static Logger log = LogManager.getLogger(EditAccountAction.class);

    /**
     * Overridden method of superclass 
     * {@link ActivateUserAction}: Returns the forward to use if all
     * entries to show have been done.
     */
    @Override
    protected String getAllDoneForward() {
        return "startAuthenticated";
    }

    /**
     * Overridden method of superclass 
     * {@link ActivateUserAction}: Return the Key of the message
     * resource to use if all entries to show have been done
     */
    @Override
    protected String getAllDoneMessageKey() {
        return "page.editaccount.alldone";
    }

    /**
     * Overridden method of superclass 
     * {@link ActivateUserAction}: Return the message-key for the 
     * decorator to use
     */
    @Override
    protected String getDecoratorMessageKey() {
        return "editaccount";
    }

    /**
     * Overridden method of superclass 
     * {@link ActivateUserAction}: Return the forward to the page
     * where an entry can be chosen to alter it
     */
    @Override
    protected String getEntrySelectionForward() {
        return "editAccount";
    }

    /**
     * Overridden method of superclass 
     * {@link ActivateUserAction}: Return a {@link java.util.List} of
     * {@link asit.beschlussdatenbank.data.DatabaseEntry DatabaseEntries}. In this case this list
     * contains only the currently logged-in user.
     */
    @Override
    protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request) 
    throws DatabaseAdministrationException, DataException {
        // The list always has exactly one element, the current user.
        Employee user = WebAppUtil.getCurrentUser(request);
        List<Employee> users = new ArrayList<Employee>();
        users.add(user);
        // The unchecked cast works through erasure, so callers must treat the elements as
        // Employee.
        return (ArrayList<T>)users;
    }
    
    
    
    /**
     * Overridden method of superclass {@link ActivateUserAction}.
     * Prepare the form-data to show.
     */
    @Override
    protected void prepareForm(Long id, ActionForm formToFill, HttpServletRequest request) throws DatabaseAdministrationException, DataException {
        // The id is used to load the stored employee, whose notification flags are copied into the
        // form.
        EditAccountForm myForm = (EditAccountForm)formToFill;
        Employee emp = DataAccess.getUserById(id);
        prepareUserData(emp,myForm);
        
        myForm.setWantsCreationNotification(emp.getWantsCreationNotification());
        myForm.setWantsProjectNumberChangeNotification(emp.getWantsProjectNumberChangeNotification());
        myForm.setWantsSignationRequestNotification(emp.getWantsSignationRequestNotification());
        myForm.setWantsNotificationAsCreator(emp.getWantsNotificationAsCreator());
        
        // Each time the form is prepared, "membernotused" starts empty and "memberused" holds the
        // employee's current organisations. editAccount reads both lists back from the session.
        request.getSession().setAttribute("java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:membernotused",
                WebAppUtil.createListFromCollection(new HashSet<DatabaseEntry>()));
        request.getSession().setAttribute("java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberused",
                WebAppUtil.createListFromCollection(emp.getMemberOfOrganisations()));
    }
    
    /**
     * Method that is able to perform all operations on the Employees form.
     * 
     * @param mapping The {@link ActionMapping} used to select this instance.
     * @param form The {@link ActionForm} that has been filled with data from the
     *   administration-jsp page.
     * @param request The {@link HttpServletRequest} that we are processing.
     * @param response The {@link HttpServletResponse} that we are creating.
     */
    public ActionForward editAccount(ActionMapping mapping,
                ActionForm form,
                HttpServletRequest request,
                HttpServletResponse response)
                throws DatabaseAdministrationException, DataException {
        EditAccountForm theForm = (EditAccountForm) form;
        log.debug("Validating form...");
        ActionMessages messages = new ActionMessages();
        // Validation runs first. On errors the input page is shown again and nothing is written.
        messages.add(theForm.validate(mapping,request));
        if (!messages.isEmpty()) {
          log.debug("validation failed");
          saveErrors(request, messages);
          return mapping.getInputForward();
        }
        // The employee id comes from the session selection, not from the submitted form.
        Long empId = (Long)request.getSession().getAttribute("selection.jsp:sel_id");
        Employee emp = DataAccess.getUserById(empId);
        // The root value is taken from the stored employee, so this form never changes it.
        DatabaseAdministration.updateUserProperties(empId,theForm.getDegree(),theForm.getSex(),theForm.getEmail(),
                theForm.getFirstName(),theForm.getFamilyName(),
                theForm.getDateOfBirth(),
                emp.getRoot());
        // A null flag means it was not submitted, and the stored value is kept. The argument order
        // is signation request, creation, project number change, as creator, which differs from
        // the order in prepareForm.
        DatabaseAdministration.updateUserNotificationProperties(empId,
                (theForm.getWantsSignationRequestNotification()==null?emp.getWantsSignationRequestNotification():theForm.getWantsSignationRequestNotification()),
                (theForm.getWantsCreationNotification()==null?emp.getWantsCreationNotification():theForm.getWantsCreationNotification()),
                (theForm.getWantsProjectNumberChangeNotification()==null?emp.getWantsProjectNumberChangeNotification():theForm.getWantsProjectNumberChangeNotification()),
                (theForm.getWantsNotificationAsCreator()==null?emp.getWantsNotificationAsCreator():theForm.getWantsNotificationAsCreator()));
        List<Long> inIdListForMember = this.getIdListFromSession(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberused");
        List<Long> notInIdListForMember = this.getIdListFromSession(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:membernotused");
        // Every id in "memberused" is passed on, including organisations the employee already
        // belongs to.
        for(Iterator<Long> it = inIdListForMember.iterator();it.hasNext();) {
            Long groupId = it.next();
            DatabaseAdministration.addMemberToOrganisation(empId,groupId);
        }
        // For each organisation in "membernotused", every role is withdrawn first and the
        // membership itself last.
        for(Iterator<Long> it = notInIdListForMember.iterator();it.hasNext();) {
            Long groupId = it.next();
            DatabaseAdministration.removeAdminFromOrganisation(empId,groupId);
            DatabaseAdministration.removeCreatorFromOrganisation(empId,groupId);
            DatabaseAdministration.removePrivUserFromOrganisation(empId,groupId);
            DatabaseAdministration.removeSignerFromOrganisation(empId,groupId);
            DatabaseAdministration.removeMemberFromOrganisation(empId,groupId);
        }
        return mapping.findForward("editAccount");
    }

}
