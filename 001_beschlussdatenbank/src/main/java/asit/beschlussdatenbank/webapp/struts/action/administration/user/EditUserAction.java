package asit.beschlussdatenbank.webapp.struts.action.administration.user;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.administration.user.EditUserForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * edits a selected user.
 */
public class EditUserAction extends ActivateUserAction {

  /**
   * Class-wide logger; only editUser writes to it, to trace form validation.
   */
  private static Logger log = LogManager.getLogger(EditUserAction.class);

  /**
   * Handles the "add member" box: the ids from getMemberInAddIds are passed with membernotused as
   * the source key and memberused as the target key, so the chosen organisations move into the
   * membership list.
   */
  public ActionForward addMemberIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
      throws DatabaseAdministrationException,
        DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] availableIds = theForm.getMemberInAddIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:membernotused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberused",
          availableIds,
        Organisation.class);
    //do additionally for the admin, signer, creator and priv user lists (if member is added, he/she can
    //be at the same time admin, signer, creator or priv user):
    addEntriesToSelectionField(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminnotused",
        availableIds,
        Organisation.class);
    // The same ids are only added to the notused lists of the four roles, never to their used
    // lists, so a new member is offered each role but holds none until one is moved. Without these
    // calls the role boxes would not list the new organisation, because prepareForm builds them
    // from memberships alone.
    addEntriesToSelectionField(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signernotused",
        availableIds,
        Organisation.class);
    addEntriesToSelectionField(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatornotused",
        availableIds,
        Organisation.class);
    addEntriesToSelectionField(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privusernotused",
        availableIds,
        Organisation.class);
    // Returns to the input page so the boxes re-render from the updated session lists; editUser is
    // the only method here that persists them.
    return mapping.getInputForward();
  }

  /**
   * Handles the "remove member" box: the selected organisations go back to membernotused and are
   * dropped from all four role boxes, because roles are only kept where the employee is a member.
   */
  public ActionForward removeMemberIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] addedIds = theForm.getMemberInRemoveIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:membernotused",
        addedIds,
        Organisation.class);
    //do additionally for the admin, creator, priv user and signer lists (if member is removed, he/she needs to
    //be removed from these roles as well):
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminnotused",
          addedIds,
        Organisation.class);
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatornotused",
          addedIds,
        Organisation.class);
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privusernotused",
          addedIds,
        Organisation.class);
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signernotused",
          addedIds,
        Organisation.class);
    // These removals must follow the moves above. An organisation in adminused is first moved into
    // adminnotused and then deleted from it, so it leaves both admin lists. For example, if org 7
    // is a membership with a signer role, after this method it sits only in membernotused and
    // neither signer list shows it. With the order reversed, the moved entries would remain in the
    // notused lists.
    removeEntriesFromSelectionField(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminnotused",
        addedIds,
        Organisation.class);
    removeEntriesFromSelectionField(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signernotused",
        addedIds,
        Organisation.class);
    removeEntriesFromSelectionField(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privusernotused",
        addedIds,
        Organisation.class);
    removeEntriesFromSelectionField(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatornotused",
        addedIds,
        Organisation.class);
    return mapping.getInputForward();
  }

  /**
   * Moves the chosen organisations from creatornotused to creatorused. That source list is filled
   * from memberships by prepareForm and addMemberIn.
   */
  public ActionForward addCreatorIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] availableIds = theForm.getCreatorInAddIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatornotused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorused",
          availableIds,
        Organisation.class);
    return mapping.getInputForward();
  }
  
  /**
   * Same pattern for the privileged user role: moves the ids from privusernotused to privuserused.
   */
  public ActionForward addPrivUserIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] availableIds = theForm.getPrivUserInAddIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privusernotused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserused",
        availableIds,
        Organisation.class);
    return mapping.getInputForward();
  }  

  /**
   * Same pattern for the signer role: moves the ids from signernotused to signerused.
   */
  public ActionForward addSignerIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] availableIds = theForm.getSignerInAddIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signernotused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerused",
          availableIds,
        Organisation.class);
    return mapping.getInputForward();
  }  
  
  /**
   * Same pattern for the admin role: moves the ids from adminnotused to adminused.
   */
  public ActionForward addAdminIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
      throws DatabaseAdministrationException,
        DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] availableIds = theForm.getAdminInAddIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminnotused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminused",
          availableIds,
        Organisation.class);
    return mapping.getInputForward();
  }
  
  /**
   * Moves the ids back from creatorused to creatornotused. Membership is unchanged, so the
   * organisation stays offered for the role.
   */
  public ActionForward removeCreatorIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] addedIds = theForm.getCreatorInRemoveIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatornotused",
          addedIds,
        Organisation.class);
    return mapping.getInputForward();
  }

  /**
   * Counterpart of addSignerIn: moves the ids back from signerused to signernotused.
   */
  public ActionForward removeSignerIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] addedIds = theForm.getSignerInRemoveIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signernotused",
          addedIds,
        Organisation.class);
    return mapping.getInputForward();
  }

  /**
   * Counterpart of addPrivUserIn: moves the ids back from privuserused to privusernotused.
   */
  public ActionForward removePrivUserIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] addedIds = theForm.getPrivUserInRemoveIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privusernotused",
          addedIds,
        Organisation.class);
    return mapping.getInputForward();
  }
  
  /**
   * Counterpart of addAdminIn: moves the ids back from adminused to adminnotused.
   */
  public ActionForward removeAdminIn(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    EditUserForm theForm = (EditUserForm) form;
    String[] addedIds = theForm.getAdminInRemoveIds();
    updateMultipleSelectionFields(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminused",
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminnotused",
          addedIds,
        Organisation.class);
    return mapping.getInputForward();
  }

  //saves the edited user properties and organisation roles of the selected user.
  public ActionForward editUser(ActionMapping mapping, ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
        throws DatabaseAdministrationException,
          DataException {
    // Persists the edits in a fixed order: validation, personal data, then the membership,
    // creator, privileged user, signer and admin lists. Each list is read from the session state
    // that prepareForm built and the actions above changed.
    EditUserForm theForm = (EditUserForm) form;
    log.debug("Validating form...");
    ActionMessages messages = new ActionMessages();
    // Any message from validate stops the method before anything is written, and the errors are
    // shown on the input page.
    messages.add(theForm.validate(mapping, request));
    if (!messages.isEmpty()) {
      log.debug("validation failed");
      saveErrors(request, messages);
      return mapping.getInputForward();
    }
    // The employee id comes from the session attribute set by the selection step, not from the
    // form.
    Long empId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
    Employee emp = DataAccess.getUserById(empId);
    // A null root value in the form keeps the stored flag, because the employee's current
    // getRoot() is passed instead.
    DatabaseAdministration.updateUserProperties(empId, theForm.getDegree(),
        theForm.getSex(),
        theForm.getEmail(),
        theForm.getFirstName(),
        theForm.getFamilyName(),
        theForm.getDateOfBirth(),
        (theForm.getRoot() != null) ? theForm.getRoot() : emp.getRoot());
    List<Long> inIdListMember = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberused");
    List<Long> notInIdListMember = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:membernotused");
    //add member to given organisations:
    Iterator<Long> addMemberIt = inIdListMember.iterator();
    // Every id in memberused is passed to addMemberToOrganisation on each save. This includes
    // organisations the employee already belonged to, not only the newly moved ones.
    while (addMemberIt.hasNext()) {
      DatabaseAdministration.addMemberToOrganisation(empId,
          addMemberIt.next());
    }
    //remove member from given organisations; the other roles must also be removed
    //(if employee had such a role, he/she can't keep it if not a member anymore):
    Iterator<Long> removeMemberIt = notInIdListMember.iterator();
    // For each organisation in membernotused, all four role removals run before the membership
    // removal, so a dropped membership takes its roles with it. For example, org 7 in this list
    // yields admin, creator, privileged user, signer and member removals for (empId, 7).
    // Organisations the employee never belonged to are also in this list and get the same calls.
    while (removeMemberIt.hasNext()) {
      Long orgId = removeMemberIt.next();
      DatabaseAdministration.removeAdminFromOrganisation(empId, orgId);
      DatabaseAdministration.removeCreatorFromOrganisation(empId, orgId);
      DatabaseAdministration.removePrivUserFromOrganisation(empId, orgId);
      DatabaseAdministration.removeSignerFromOrganisation(empId, orgId);
      DatabaseAdministration.removeMemberFromOrganisation(empId, orgId);
    }

    // The role lists only hold memberships, because prepareForm builds them that way and
    // removeMemberIn strips dropped ones. Creator changes therefore apply only where membership
    // was kept or added above.
    List<Long> inIdListCreator = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorused");
    List<Long> notInIdListCreator = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatornotused");
    //add creator to given organisations:
    Iterator<Long> addCreatorIt = inIdListCreator.iterator();
    while (addCreatorIt.hasNext()) {
      DatabaseAdministration.addCreatorToOrganisation(empId, addCreatorIt.next());
    }
    //remove creator from given organisations:
    Iterator<Long> removeCreatorIt = notInIdListCreator.iterator();
    while (removeCreatorIt.hasNext()) {
      DatabaseAdministration.removeCreatorFromOrganisation(empId, removeCreatorIt.next());
    }
    
    // Privileged user lists follow the same add-all-used, remove-all-notused pattern as creator.
    List<Long> inIdListPrivUser = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserused");
    List<Long> notInIdListPrivUser = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privusernotused");
    //add priv User to given organisations:
    Iterator<Long> addPrivUserIt = inIdListPrivUser.iterator();
    while (addPrivUserIt.hasNext()) {
      DatabaseAdministration.addPrivUserToOrganisation(empId, addPrivUserIt.next());
    }
    //remove priv User from given organisations:
    Iterator<Long> removePrivUserIt = notInIdListPrivUser.iterator();
    while (removePrivUserIt.hasNext()) {
      DatabaseAdministration.removePrivUserFromOrganisation(empId,
          removePrivUserIt.next());
    }
    
    // Signer lists follow the same pattern.
    List<Long> inIdListSigner = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerused");
    List<Long> notInIdListSigner = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signernotused");
    //add Signer to given organisations:
    Iterator<Long> addSignerIt = inIdListSigner.iterator();
    while (addSignerIt.hasNext()) {
      DatabaseAdministration.addSignerToOrganisation(empId, addSignerIt.next());
    }
    //remove Signer from given organisations:
    Iterator<Long> removeSignerIt = notInIdListSigner.iterator();
    while (removeSignerIt.hasNext()) {
      DatabaseAdministration.removeSignerFromOrganisation(empId,
          removeSignerIt.next());
    }
    
    // The admin lists are handled last, with the same pattern.
    List<Long> inIdListAdmin = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminused");
    List<Long> notInIdListAdmin = getIdListFromSession(
        request,
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminnotused");
    //add admin to given organisations:
    Iterator<Long> addAdminIt = inIdListAdmin.iterator();
    while (addAdminIt.hasNext()) {
      DatabaseAdministration.addAdminToOrganisation(empId, addAdminIt.next());
    }
    //remove admin from given organisations:
    Iterator<Long> removeAdminIt = notInIdListAdmin.iterator();
    while (removeAdminIt.hasNext()) {
      DatabaseAdministration.removeAdminFromOrganisation(empId, removeAdminIt.next());
    }
    //put user and id into session (for later reloading of the edit page):
    request.getSession().setAttribute(
        "selection.jsp:id",
        empId);
    // Stores emp, which was fetched before the updates in this method, together with the id under
    // selection.jsp:id, so the edit page can be reloaded.
    request.getSession().setAttribute("editemployee:empobject", emp);
    // Goes to the same forward name that getEntrySelectionForward returns.
    return mapping.findForward("editEmployee");
  }

  /**
   * The next four overrides supply fixed forward names and message keys to the inherited
   * ActivateUserAction logic.
   */
  @Override
  protected String getAllDoneForward() {
    return "administration_employee";
  }

  @Override
  protected String getAllDoneMessageKey() {
    return "page.edituser.alldone";
  }

  @Override
  protected String getDecoratorMessageKey() {
    return "edituser";
  }

  @Override
  protected String getEntrySelectionForward() {
    return "editEmployee";
  }

  /**
   * Builds the list of editable employees from the caller's role. Root gets every activated
   * employee, Admin gets only those that getRelevantEntriesListForAdmin keeps for the current
   * user, and anyone else gets an empty list. The raw ArrayList casts let either list be returned
   * as List<T>.
   */
  @Override
  protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request)
        throws DatabaseAdministrationException,
          DataException {
    // The current user is only needed for the Admin filter.
    Employee user = WebAppUtil.getCurrentUser(request);
    //all activated users are relevant for Root:
    if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
      return (ArrayList) DataAccess.getAllActivatedEmployees();
    } //only activated users for organisations are relevant for Admins:
    else if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
      return (ArrayList) WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllActivatedEmployees(), user);
    } //nobody else is suppossed to edit users:
    else {
      return new ArrayList<T>();
    }
  }

  /**
   * Fills the form with the employee's data and writes the ten session lists that the add/remove
   * actions and editUser work on, plus the employee object.
   */
  @Override
  protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request)
      throws DatabaseAdministrationException,
        DataException {
    EditUserForm theForm = (EditUserForm) form;
    Employee emp = DataAccess.getUserById(entryId);
    prepareUserData(emp, theForm);
    theForm.setRoot(emp.getRoot());
    //set organisations that shall be included in the lists creator, admin, etc.:
    List<Organisation> relevantOrgs = new ArrayList<Organisation>();
    // These start empty, so a caller with neither the Admin nor the Root role gets empty lists in
    // every box.
    Set<Organisation> relevantMemberIn = new HashSet<Organisation>();
    Set<Organisation> relevantCreatorIn = new HashSet<Organisation>();
    Set<Organisation> relevantSignerIn = new HashSet<Organisation>();
    Set<Organisation> relevantPrivUserIn = new HashSet<Organisation>();
    Set<Organisation> relevantAdminIn = new HashSet<Organisation>();
    Employee user = WebAppUtil.getCurrentUser(request);
    // For an Admin, all organisations and each of the employee's role sets are narrowed to the
    // entries that WebAppUtil keeps for the current user.
    if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
      relevantOrgs = WebAppUtil.getRelevantEntriesListForAdmin(
          DataAccess.getAllOrganisations(), user);
      relevantMemberIn = (HashSet) WebAppUtil.getRelevantEntriesSetForAdmin(
          emp.getMemberOfOrganisations(), user);
      relevantCreatorIn = (HashSet) WebAppUtil.getRelevantEntriesSetForAdmin(
          emp.getCreatorInOrganisations(), user);
      relevantSignerIn = (HashSet) WebAppUtil.getRelevantEntriesSetForAdmin(
          emp.getSignerInOrganisations(), user);
      relevantPrivUserIn = (HashSet) WebAppUtil.getRelevantEntriesSetForAdmin(
          emp.getPrivilegedUserInOrganisations(), user);
      relevantAdminIn = (HashSet) WebAppUtil.getRelevantEntriesSetForAdmin(
          emp.getAdminOfOrganisations(), user);
    }
    // This is checked after Admin, so a caller with both roles ends with the unfiltered Root view.
    // For Root, the employee's own sets are used directly.
    if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
      relevantOrgs = DataAccess.getAllOrganisations();
      relevantMemberIn = emp.getMemberOfOrganisations();
      relevantCreatorIn = emp.getCreatorInOrganisations();
      relevantSignerIn = emp.getSignerInOrganisations();
      relevantPrivUserIn = emp.getPrivilegedUserInOrganisations();
      relevantAdminIn = emp.getAdminOfOrganisations();
    }
    //set lists to be presented as selectable boxes in the form:
    Set<Organisation> notMemberIn = WebAppUtil.getNewDiffSet(
        relevantOrgs, relevantMemberIn);
    // The member boxes compare against all relevant organisations. For example, relevantOrgs
    // {A,B,C} and memberships {A,B} give membernotused [C] and memberused [A,B].
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:membernotused",
        WebAppUtil.createListFromCollection(notMemberIn));
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberused",
        WebAppUtil.createListFromCollection(relevantMemberIn));
    // The notused list of each role is taken from memberships, not from all organisations. With
    // memberships {A,B} and creator roles {A}, creatornotused is [B] and creatorused is [A]. C is
    // in neither list, so no role is offered outside a membership.
    Set<Organisation> notCreatorIn = WebAppUtil.getNewDiffSet(
        relevantMemberIn, relevantCreatorIn);
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatornotused",
        WebAppUtil.createListFromCollection(notCreatorIn));
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorused",
        WebAppUtil.createListFromCollection(relevantCreatorIn));
    Set<Organisation> notSignerIn = WebAppUtil.getNewDiffSet(
        relevantMemberIn, relevantSignerIn);
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signernotused",
        WebAppUtil.createListFromCollection(notSignerIn));
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerused",
        WebAppUtil.createListFromCollection(relevantSignerIn));
    Set<Organisation> notPrivUserIn = WebAppUtil.getNewDiffSet(
        relevantMemberIn, relevantPrivUserIn);
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privusernotused",
        WebAppUtil.createListFromCollection(notPrivUserIn));
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserused",
        WebAppUtil.createListFromCollection(relevantPrivUserIn));
    // The admin lists are built the same way. They are the last pair written, before the employee
    // object is stored.
    Set<Organisation> notAdminIn = WebAppUtil.getNewDiffSet(
        relevantMemberIn, relevantAdminIn);
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminnotused",
        WebAppUtil.createListFromCollection(notAdminIn));
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:adminused",
        WebAppUtil.createListFromCollection(relevantAdminIn));
    // Stores the employee for the edit page; editUser rewrites this key after saving.
    request.getSession().setAttribute(
        "editemployee:empobject",
        emp);

  }

}
