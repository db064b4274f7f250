package asit.beschlussdatenbank.webapp.struts.action.reviewdocument;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonFilteredSelectionBasedAction;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.Collections;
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
 * An action used to show a tabular view of all documents for a specific organization. From this tabular view,
 * a detailed view of the single document can be obtained which is handled by another action. 
 * 
 * 
 */
public class ShowOverviewAction extends CommonFilteredSelectionBasedAction {

	/**
	 * The logger for this class.
	 */
	private static Logger log = LogManager.getLogger(ShowOverviewAction.class);
	
	@Override
	protected String getAllDoneForward() {
		return "startAuthenticated";
	}

	@Override
	protected String getAllDoneMessageKey() {
		return "page.document.overview.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "documentoverview";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "showOverview";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends DatabaseEntry> List<T> getSelectionList(
			final HttpServletRequest request) throws DatabaseAdministrationException,
			DataException {
		final Employee user = WebAppUtil.getCurrentUser(request);
		if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
			return (ArrayList<T>) DataAccess.getAllOrganisations();
		}
		/* Add all organizations the current user is admin, creator, privileged user or signer in */
		final Set<Organisation> orgs = user.getAdminOfOrganisations();
		orgs.addAll(user.getCreatorInOrganisations());
		orgs.addAll(user.getPrivilegedUserInOrganisations());
		orgs.addAll(user.getSignerInOrganisations());
		final List<Organisation> result = new ArrayList<Organisation>();
		result.addAll(orgs);
		return (ArrayList<T>) result;
	}
	
	@Override
	protected void prepareForm(final Long entryId, final ActionForm form, final HttpServletRequest request) throws DatabaseAdministrationException, DataException {
		log.debug("In prepareForm()...");
		final Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		final Employee user = WebAppUtil.getCurrentUser(request);
		List<Document> docs = DataAccess.getReviewableDocumentsForUserAndOrg(user, orgId);
		docs = filterEntryList(request, docs);
		/* sort the list newest document first */
		Collections.sort(docs);
		final List<Document> revertedList = WebAppUtil.revertList(docs);
		request.getSession().setAttribute("documentOverviewList", revertedList);
	}

	/**
	 * Shows the overview for the currently selected organization by forwarding
	 * to the JSP that generates this tabular view.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return The action forward created by the associated action mapping.
	 */
	public ActionForward showOverview(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		return mapping.findForward("showOverview");
	}

	/**
	 * Forwards to generate the detail view for a specific document.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return The action forward created by the associated action mapping.
	 */
	public ActionForward showDetailedView(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		log.info("initiating switch to detailed view...");
		return mapping.findForward("initReviewDocumentDetails");
	}
}
