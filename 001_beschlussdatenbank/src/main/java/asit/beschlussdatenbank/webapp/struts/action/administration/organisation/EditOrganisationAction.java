/*
 * Struts dispatch action for editing one organisation's basic properties, its member and role
 * assignments and its freetext and project-proposal templates. prepareForm loads the selected
 * organisation and puts a pair of session lists ("used" and "notused") for each assignment kind
 * into the HTTP session. The add and remove methods only move the selected ids between those
 * session lists and redisplay the input page; nothing is written to the database there.
 * editOrganisation then validates the form, saves the properties, reads every list pair back and
 * adds or removes each id in the database. prepareForm must therefore run before any add, remove
 * or save call in the same session.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.data.template.FreetextPdfGenerationTemplate;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;
import asit.beschlussdatenbank.data.template.ProjectProposalPdfGenerationTemplate;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.organisation.EditOrganisationForm;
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
import org.apache.struts.action.ActionMessages;

/**
 * Action-Klasse zum Ändern von Organisationen
 */
public class EditOrganisationAction extends CommonSelectionBasedAction {

	/**
	 * Only editOrganisation writes to this logger, as debug traces of its save steps.
	 */
	private static Logger log = LogManager.getLogger(EditOrganisationAction.class);

	/**
	 * Fügt Freitext-Vorlagen zur Organisation hinzu.
	 */
	public ActionForward addFreetextTemplate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids the user picked in the list of templates not yet assigned to the organisation.
		final String[] availableIds = theForm.getFreetextTemplateAddIds();

		// Passing the not-used key first and the used key second is what makes this an add;
		// removeFreetextTemplate passes the same two keys in the opposite order. The class
		// argument is the common template type, shared with the project-proposal methods.
		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:freetexttemplatenotused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:freetexttemplateused", availableIds,
				PdfGenerationTemplate.class);

		// Returning the input forward redisplays the same edit page with the changed session
		// lists; the change is only stored when editOrganisation runs.
		return mapping.getInputForward();
	}

	/**
	 * Entfernt Freitext-Vorlagen aus der Organisation.
	 */
	public ActionForward removeFreetextTemplate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids picked in the list of templates currently assigned.
		final String[] addedIds = theForm.getFreetextTemplateRemoveIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:freetexttemplateused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:freetexttemplatenotused", addedIds,
				PdfGenerationTemplate.class);

		return mapping.getInputForward();
	}

	/**
	 * Fügt Antragsvorlagen zur Organisation hinzu.
	 */
	public ActionForward addProjectProposalTemplate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids picked in the list of project-proposal templates not yet assigned.
		final String[] availableIds = theForm.getProjectProposalTemplateAddIds();

		// Same add pattern as the freetext templates, but on the separate project-proposal list
		// pair, so the two template kinds never mix in the session.
		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:projectproposaltemplatenotused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:projectproposaltemplateused", availableIds,
				PdfGenerationTemplate.class);

		return mapping.getInputForward();
	}

	/**
	 * Entfernt Antragsvorlagen aus der Organisation.
	 */
	public ActionForward removeProjectProposalTemplate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids picked in the list of assigned project-proposal templates.
		final String[] addedIds = theForm.getProjectProposalTemplateRemoveIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:projectproposaltemplateused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:projectproposaltemplatenotused", addedIds,
				PdfGenerationTemplate.class);

		return mapping.getInputForward();
	}

	/**
	 * Fügt Mitglieder zur Organisation hinzu.
	 */
	public ActionForward addMemberIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids picked in the list of employees who are not yet members.
		final String[] availableIds = theForm.getMemberInAddIds();

		// Moves the picked employees into the member list first; the role lists below are then
		// widened to match.
		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberinorgnotused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberinorgused", availableIds,
				Employee.class);

		// A new member becomes a candidate for every role: the same ids go into the not-used list
		// of admins, signers, creators and privileged users. This keeps the role candidate lists
		// limited to members, as prepareForm builds them.
		addEntriesToSelectionField(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgnotused",
				availableIds, Employee.class);

		addEntriesToSelectionField(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgnotused",
				availableIds, Employee.class);

		addEntriesToSelectionField(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgnotused",
				availableIds, Employee.class);

		addEntriesToSelectionField(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgnotused",
				availableIds, Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Entfernt Mitglieder aus der Organisation.
	 */
	public ActionForward removeMemberIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids picked in the member list, to be taken out of the organisation.
		final String[] addedIds = theForm.getMemberInRemoveIds();

		// The member pair is updated first, then each of the four role pairs is updated with the
		// same ids.
		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberinorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberinorgnotused", addedIds,
				Employee.class);

		// The four role updates run before the removals below. They take the ids out of each
		// role's used list and put them into its not-used list; the removals then delete them from
		// every not-used list. For example, if employee 7 is a signer, the signer update moves 7
		// into the not-used signer list and the later removal drops it, so 7 ends up in neither
		// signer list. Reversing the two blocks would leave 7 offered as a signer candidate.
		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgnotused", addedIds,
				Employee.class);

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgnotused", addedIds,
				Employee.class);

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgnotused", addedIds,
				Employee.class);

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgnotused", addedIds,
				Employee.class);

		// A former member must not stay selectable for any role, so the ids leave all four
		// not-used role lists.
		removeEntriesFromSelectionField(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgnotused",
				addedIds, Employee.class);

		removeEntriesFromSelectionField(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgnotused",
				addedIds, Employee.class);

		removeEntriesFromSelectionField(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgnotused",
				addedIds, Employee.class);

		removeEntriesFromSelectionField(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgnotused",
				addedIds, Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Fügt Antragsteller zur Organisation hinzu.
	 */
	public ActionForward addCreatorIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Role changes only touch the creator pair; membership and the other roles stay unchanged.
		final String[] availableIds = theForm.getCreatorInAddIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgnotused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgused", availableIds,
				Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Entfernt Antragsteller aus der Organisation.
	 */
	public ActionForward removeCreatorIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Removing a creator puts the employee back among the creator candidates; membership is
		// untouched.
		final String[] addedIds = theForm.getCreatorInRemoveIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgnotused", addedIds,
				Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Fügt Unterzeichner zur Organisation hinzu.
	 */
	public ActionForward addSignerIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids picked in the signer candidates, which prepareForm limits to members.
		final String[] availableIds = theForm.getSignerInAddIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgnotused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgused", availableIds,
				Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Entfernt Unterzeichner aus der Organisation.
	 */
	public ActionForward removeSignerIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Removing a signer puts the employee back among the signer candidates.
		final String[] addedIds = theForm.getSignerInRemoveIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgnotused", addedIds,
				Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Fügt privilegierte Benutzer zur Organisation hinzu.
	 */
	public ActionForward addPrivUserIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids picked in the privileged-user candidates.
		final String[] availableIds = theForm.getPrivUserInAddIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgnotused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgused", availableIds,
				Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Entfernt privilegierte Benutzer aus der Organisation.
	 */
	public ActionForward removePrivUserIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Removing a privileged user puts the employee back among the candidates.
		final String[] addedIds = theForm.getPrivUserInRemoveIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgnotused", addedIds,
				Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Fügt Administratoren zur Organisation hinzu.
	 */
	public ActionForward addAdminIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Ids picked in the admin candidates.
		final String[] availableIds = theForm.getAdminInAddIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgnotused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgused", availableIds,
				Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Entfernt Administratoren aus der Organisation.
	 */
	public ActionForward removeAdminIn(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		// Removing an admin puts the employee back among the admin candidates.
		final String[] addedIds = theForm.getAdminInRemoveIds();

		updateMultipleSelectionFields(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgused",
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgnotused", addedIds,
				Employee.class);

		return mapping.getInputForward();
	}

	/**
	 * Forward name returned by this override, used as the value for the all-done forward hook of
	 * CommonSelectionBasedAction.
	 */
	@Override
	protected String getAllDoneForward() {
		return "administration_organisation";
	}

	/**
	 * Message resource key returned for the all-done message hook.
	 */
	@Override
	protected String getAllDoneMessageKey() {
		return "page.editorganisation.alldone";
	}

	/**
	 * Key returned for the decorator message hook.
	 */
	@Override
	protected String getDecoratorMessageKey() {
		return "editorganisation";
	}

	/**
	 * Forward name returned for the entry-selection hook; editOrganisation forwards to the same
	 * name after saving.
	 */
	@Override
	protected String getEntrySelectionForward() {
		return "editOrganisation";
	}

	/**
	 * Builds the list of organisations this user may pick. Root is checked first, so a user with
	 * both roles gets every organisation. An Admin gets only the entries that
	 * getRelevantEntriesListForAdmin keeps for the current user. Any other user gets an empty list
	 * and so has nothing to select. The raw ArrayList casts require both calls to return ArrayList
	 * instances; anything else fails with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {
		final Employee currentUser = WebAppUtil.getCurrentUser(request);
		if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
			return (ArrayList) DataAccess.getAllOrganisations();
		} else if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
			return (ArrayList) WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllOrganisations(),
					currentUser);
		} else {
			return new ArrayList<T>();
		}
	}

	/**
	 * Fills the form and all session list pairs for the organisation with id entryId. It must run
	 * before any add, remove or save method, since those read the session keys written here.
	 * getOrganisationById is dereferenced directly, so the id has to exist.
	 */
	@Override
	protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request)
			throws DatabaseAdministrationException, DataException {

		final EditOrganisationForm theForm = (EditOrganisationForm) form;
		final Organisation org = DataAccess.getOrganisationById(entryId);

		theForm.setAbbreviation(org.getAbbreviation());
		theForm.setName(org.getOrganisationName());
		theForm.setRoleNameCreator(org.getRoleNameCreator());
		theForm.setRoleNamePrivUser(org.getRoleNamePrivilegedUser());
		theForm.setRoleNameSigner(org.getRoleNameSigner());

		// Writes the member pair and returns the organisation's current members, which serve as
		// the pool for every role below.
		final Set<Employee> memberIn = updateOrgMemberLists(request, org);

		final Set<Employee> creatorIn = org.getCreators();
		// The creator candidates are members who are not creators, taken via getNewDiffSet. With
		// members 1, 2 and 3 and creator 2, the not-used creator list holds 1 and 3. Non-members
		// never appear as role candidates.
		final Set<Employee> notCreatorIn = WebAppUtil.getNewDiffSet(memberIn,
				creatorIn);
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgnotused",
				WebAppUtil.createListFromCollection(notCreatorIn));
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgused",
				WebAppUtil.createListFromCollection(creatorIn));

		final Set<Employee> signerIn = org.getSigners();
		// Same member-based split for signers.
		final Set<Employee> notSignerIn = WebAppUtil.getNewDiffSet(memberIn,
				signerIn);
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgnotused",
				WebAppUtil.createListFromCollection(notSignerIn));
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgused",
				WebAppUtil.createListFromCollection(signerIn));

		final Set<Employee> privUserIn = org.getPrivilegedUsers();
		// Same member-based split for privileged users.
		final Set<Employee> notPrivUserIn = WebAppUtil.getNewDiffSet(memberIn,
				privUserIn);
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgnotused",
				WebAppUtil.createListFromCollection(notPrivUserIn));
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgused",
				WebAppUtil.createListFromCollection(privUserIn));

		final Set<Employee> adminIn = org.getAdmins();
		// Same member-based split for admins.
		final Set<Employee> notAdminIn = WebAppUtil.getNewDiffSet(memberIn,
				adminIn);
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgnotused",
				WebAppUtil.createListFromCollection(notAdminIn));
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgused",
				WebAppUtil.createListFromCollection(adminIn));

		// Template candidates come from all available templates of the given type, not from
		// members. The used list is the organisation's own templates of that type.
		final Set<PdfGenerationTemplate> freetextTemplates = DataAccess.getTemplatesOfOrganisation(org.getId(),
				FreetextPdfGenerationTemplate.class);
		// The not-used freetext list is the available freetext templates minus those already
		// assigned.
		final Set<PdfGenerationTemplate> availableFreetextTemplates = WebAppUtil.getNewDiffSet(DataAccess.fetchAllAvailableTemplates(FreetextPdfGenerationTemplate.class), freetextTemplates);
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:freetexttemplatenotused",
				WebAppUtil.createListFromCollection(availableFreetextTemplates));
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:freetexttemplateused",
				WebAppUtil.createListFromCollection(freetextTemplates));

		final Set<PdfGenerationTemplate> projectProposalTemplates = DataAccess.getTemplatesOfOrganisation(org.getId(),
				ProjectProposalPdfGenerationTemplate.class);
		// Same split for project-proposal templates, using the other template class.
		final Set<PdfGenerationTemplate> availableProjectProposalTemplates = WebAppUtil.getNewDiffSet(DataAccess.fetchAllAvailableTemplates(ProjectProposalPdfGenerationTemplate.class), projectProposalTemplates);
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:projectproposaltemplatenotused",
				WebAppUtil.createListFromCollection(availableProjectProposalTemplates));
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:projectproposaltemplateused",
				WebAppUtil.createListFromCollection(projectProposalTemplates));

		// Keeps the loaded organisation in the session under the key that editOrganisation also
		// refreshes after saving.
		request.getSession().setAttribute("editorganisation:orgobject", org);
	}

	/**
	 * Speichert Eigenschaften der Organisation.
	 */
	public ActionForward editOrganisation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws DatabaseAdministrationException, DataException {

		// Saves everything. Properties are written first, then membership, then creators, signers,
		// privileged users, admins and the two template kinds, each taken from its session list
		// pair.
		final EditOrganisationForm theForm = (EditOrganisationForm) form;

		log.debug("Validating form...");
		ActionMessages messages = new ActionMessages();
		// validate is called by hand here. If it reports anything, the errors are saved and the
		// input page is returned before any database write.
		messages.add(theForm.validate(mapping, request));
		if (!messages.isEmpty()) {
			log.debug("validation failed");
			saveErrors(request, messages);
			return mapping.getInputForward();
		}

		// The organisation id comes from the session key of the selection step; the cast requires
		// a Long stored there.
		final Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		DatabaseAdministration.updateOrganisationProperties(orgId, theForm.getName(), theForm.getAbbreviation(),
				theForm.getRoleNameCreator(), theForm.getRoleNameSigner(), theForm.getRoleNamePrivUser());

		log.debug("modifying members of org...");
		List<Long> inIdList = getIdListFromSession(request, "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberinorgused");
		List<Long> notInIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberinorgnotused");

		for (Long empId : inIdList)
			DatabaseAdministration.addMemberToOrganisation(empId, orgId);
		// Each employee in the not-used member list loses all four roles before losing membership,
		// so no role stays attached to a non-member.
		for (Long empId : notInIdList) {
			DatabaseAdministration.removeAdminFromOrganisation(empId, orgId);
			DatabaseAdministration.removeCreatorFromOrganisation(empId, orgId);
			DatabaseAdministration.removePrivUserFromOrganisation(empId, orgId);
			DatabaseAdministration.removeSignerFromOrganisation(empId, orgId);
			DatabaseAdministration.removeMemberFromOrganisation(empId, orgId);
		}

		// Reloads the organisation and rewrites the member pair from the stored state, so the
		// session reflects what was saved. The role and template lists are not rebuilt here.
		updateOrgMemberLists(request, DataAccess.getOrganisationById(orgId));

		inIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgused");
		notInIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:creatorinorgnotused");

		// Adds run before removals. Since the add and remove methods keep an id in only one list
		// of a pair, the two loops act on separate employees.
		for (Long empId : inIdList)
			DatabaseAdministration.addCreatorToOrganisation(empId, orgId);
		for (Long empId : notInIdList)
			DatabaseAdministration.removeCreatorFromOrganisation(empId, orgId);

		log.debug("modifying signers of org...");
		inIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgused");
		notInIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:signerinorgnotused");

		// Signers follow the same add-then-remove pattern as creators.
		for (Long empId : inIdList)
			DatabaseAdministration.addSignerToOrganisation(empId, orgId);
		for (Long empId : notInIdList)
			DatabaseAdministration.removeSignerFromOrganisation(empId, orgId);

		log.debug("modifying priv_users of org...");
		inIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgused");
		notInIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:privuserinorgnotused");

		// Privileged users follow the same add-then-remove pattern.
		for (Long empId : inIdList)
			DatabaseAdministration.addPrivUserToOrganisation(empId, orgId);
		for (Long empId : notInIdList)
			DatabaseAdministration.removePrivUserFromOrganisation(empId, orgId);

		log.debug("modifying admins of org...");
		inIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgused");
		notInIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:admininorgnotused");

		// Admins follow the same add-then-remove pattern; ex-members already lost this role in the
		// membership loop.
		for (Long empId : inIdList)
			DatabaseAdministration.addAdminToOrganisation(empId, orgId);
		for (Long empId : notInIdList)
			DatabaseAdministration.removeAdminFromOrganisation(empId, orgId);

		log.debug("modifying freetext templates of org...");
		inIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:freetexttemplateused");
		notInIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:freetexttemplatenotused");

		// addTemplateToOrganisation takes no template type, so the separate session lists are the
		// only thing that keeps freetext and project-proposal ids apart.
		for (Long templateId : inIdList)
			DatabaseAdministration.addTemplateToOrganisation(templateId, orgId);
		for (Long templateId : notInIdList)
			DatabaseAdministration.removeTemplateFromOrganisation(templateId, orgId);

		log.debug("modifying project proposal templates of org...");
		inIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:projectproposaltemplateused");
		notInIdList = getIdListFromSession(request,
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:projectproposaltemplatenotused");

		// Project-proposal templates use the same two database calls as the freetext ones.
		for (Long templateId : inIdList)
			DatabaseAdministration.addTemplateToOrganisation(templateId, orgId);
		for (Long templateId : notInIdList)
			DatabaseAdministration.removeTemplateFromOrganisation(templateId, orgId);

		log.debug("storing org to session...");
		// The organisation is loaded again after all writes, so the session object holds the saved
		// state rather than the one read by prepareForm.
		final Organisation org = DataAccess.getOrganisationById(orgId);

		request.getSession().setAttribute("editorganisation:orgobject", org);
		// The id is also stored under the "selection.jsp:id" key, which differs from the
		// "selection.jsp:sel_id" key read above.
		request.getSession().setAttribute("selection.jsp:id", orgId);
		// This forwards by name instead of to the input page, using the same name as
		// getEntrySelectionForward.
		return mapping.findForward("editOrganisation");
	}

	/**
	 * Legt die Listen der Mitglieder und Nicht-Mitglieder der Organisation
	 * in der Session ab.
	 *
	 * @param request
	 *            Request
	 * @param org
	 *            Zu bearbeitende Organisation
	 * @return Menge aller Mitglieder
	 * @throws DataException
	 *             DataException
	 * @throws DatabaseAdministrationException
	 *             DatabaseAdministrationException
	 */
	private Set<Employee> updateOrgMemberLists(HttpServletRequest request, final Organisation org)
			throws DataException, DatabaseAdministrationException {

		// The candidate pool starts empty. A user with neither role gets an empty not-used member
		// list, while the used list still holds all current members.
		List<Employee> relevantEmps = new ArrayList<>();
		final Employee currentUser = WebAppUtil.getCurrentUser(request);
		// An Admin only sees the activated employees that getRelevantEntriesListForAdmin keeps for
		// the current user.
		if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
			relevantEmps = WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllActivatedEmployees(),
					currentUser);
		}

		// Root is checked after Admin and overwrites its result, so a user with both roles sees
		// every activated employee.
		if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
			relevantEmps = DataAccess.getAllActivatedEmployees();
		}

		final Set<Employee> memberIn = org.getMembers();
		// Non-member candidates are the pool minus current members. Members are listed unfiltered,
		// so an Admin may see members outside the Admin's own pool.
		final Set<Employee> notMemberIn = WebAppUtil.getNewDiffSet(relevantEmps, memberIn);
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberinorgnotused",
				WebAppUtil.createListFromCollection(notMemberIn));
		request.getSession().setAttribute(
				"java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberinorgused",
				WebAppUtil.createListFromCollection(memberIn));
		// Returns the unfiltered member set, which prepareForm uses as the base for all four role
		// splits.
		return memberIn;
	}
}
