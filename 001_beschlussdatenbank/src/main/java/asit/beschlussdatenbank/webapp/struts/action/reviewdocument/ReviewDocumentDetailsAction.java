package asit.beschlussdatenbank.webapp.struts.action.reviewdocument;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.util.selection.SelectionGroupItem;
import asit.beschlussdatenbank.util.selection.YearSelectionGroupItem;
import asit.beschlussdatenbank.webapp.struts.action.CommonFilteredSubGroupSelectionBasedAction;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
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
 * An action used to review the details of a document, that is, the document itself and its process of being signed.
 * 
 * 
 */
public class ReviewDocumentDetailsAction extends CommonFilteredSubGroupSelectionBasedAction {

	/**
	 * The logger for this class.
	 */
	private static final Logger log = LogManager.getLogger(ReviewDocumentDetailsAction.class);

	@Override
	protected String getAllDoneForward() {
		return "startAuthenticated";
	}

	@Override
	protected String getAllDoneMessageKey() {
		return "page.reviewdocument.alldone";
	}

	@Override
	protected String getDecoratorMessageKey() {
		return "reviewdocument";
	}

	@Override
	protected String getEntrySelectionForward() {
		return "reviewDocumentDetails";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends DatabaseEntry> List<T> getSelectionList(
			final HttpServletRequest request) throws DatabaseAdministrationException,
			DataException {
		/* Just return all documents in all organizations whose signation process the currently logged in
		 * user is permitted to review. */
		final Employee user = WebAppUtil.getCurrentUser(request);
		final List<Document> docList = DataAccess.getReviewableDocumentsForUser(user);
		Collections.sort(docList);
		return (ArrayList<T>) docList;
	}
	
	@Override
	protected void prepareForm(final Long entryId, final ActionForm form, final HttpServletRequest request) throws DatabaseAdministrationException, DataException {
		log.debug("in prepare form..");
		final Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		final Document doc = DataAccess.getDocumentById(docId);
		request.getSession().setAttribute("documentToShow", doc);
		final List<Employee> signers = new ArrayList<Employee>();
	    final Iterator<Employee> signersIt = DataAccess.getSignersOfDocument(doc.getId()).iterator();
		while (signersIt.hasNext()) {
			final Employee signer = DataAccess.getUserById(signersIt.next().getId());
			signers.add(signer);
		}
		request.getSession().setAttribute("signersRemaining", signers);
	}

	/**
	 * Initiates the detailed reviewation of a document.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return The action forward created by the associated action mapping.
	 */
	public ActionForward reviewDocument(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws DatabaseAdministrationException, DataException {
		log.debug("reviewing...");
		return mapping.findForward("reviewDocumentDetails");
	}

	/**
	 * Switches to the tabular document view by forwarding to the initiation of this
	 * view.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return The action forward created by the associated action mapping.
	 */
	public ActionForward showTabularView(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response) {
		log.info("initiating switch to tabular view...");
		return mapping.findForward("initShowOverview");
	}

	/**
	 * This method handles the call from the document overview. It gets from the
	 * request the document id and sets the required attributes.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return The action forward created by the associated action mapping.
	 */
	public ActionForward handleCallFromOverview(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response) throws DatabaseAdministrationException, DataException {
		final String requestParam = request.getParameter("selection.jsp:id");
		final Long sessionParam = (Long) request.getSession().getAttribute("selection.jsp:id");
		if (requestParam == null && sessionParam == null) {
			/* No document id in the request nor in the session */
			final MessageResources mr = getResources(request);
			final String title = mr.getMessage("page.reviewdocument.detailed.nodoc.title");
			final String subtitle = mr.getMessage("page.reviewdocument.detailed.nodoc.subtitle");
			final String content = mr.getMessage("page.reviewdocument.detailed.nodoc.content");
			final String buttonLabel = mr.getMessage("page.reviewdocument.detailed.nodoc.button");
			final String forward = "initReviewDocumentDetails";
			WebAppUtil.prepareStatusData(request, title, null, subtitle, content, forward,
					buttonLabel, null);
			return mapping.findForward("status");
		}
		final Long docId = requestParam != null ? Long.parseLong(requestParam) : sessionParam.longValue();
		final Document doc = DataAccess.getDocumentById(docId);
		final Date creationDate = doc.getCreationDate();
		final Calendar cal = new GregorianCalendar();
		cal.setTime(creationDate);
		request.getSession().setAttribute("group_selection.jsp:id", new Long(cal.get(Calendar.YEAR)));
		request.getSession().setAttribute("sub_group_selection.jsp:id", new Long(cal.get(Calendar.MONTH)));
		request.getSession().setAttribute("selection.jsp:id", docId);
		WebAppUtil.resetFilter(request);
		return mapping.findForward("reviewDocumentDetails");
	}

	/**
	 * Sends the original file (not yet signed) of the selected document as
	 * attachment.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return This method returns <code>null</code>.
	 */
	public ActionForward downloadOriginalFile(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws DatabaseAdministrationException, DataException, SQLException {
		final Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		log.info("downloading original file from document with id " + docId);
		final Document doc = DataAccess.getDocumentById(docId);
		final PersistentFile file = doc.getOriginalFile();
		sendAttachment(response, file.getData().getBytes(new Long(1), (int) file.getData().length()), file.getFilename(), file.getMimeType());
		return null;
	}

	/**
	 * Sends the current file of the selected document as attachment.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return This method returns <code>null</code>.
	 */
	public ActionForward downloadMostRecentFile(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws DatabaseAdministrationException, DataException, SQLException {
		final Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		log.info("downloading original file from document with id " + docId);
		final Document doc = DataAccess.getDocumentById(docId);
		final PersistentFile file = doc.getMostRecentFile();
		sendAttachment(response, file.getData().getBytes(new Long(1), (int) file.getData().length()), file.getFilename(), file.getMimeType());
		return null;
	}
	
	@Override
	protected String getGroupSelectionForward() {
		return "reviewDocumentDetails";
	}
	
	@Override
	protected List<SelectionGroupItem> createGroups(final List<DatabaseEntry> entryList) {
		return WebAppUtil.createCalendarSelectionGroups(entryList, Calendar.YEAR);
	}
	
	@Override
	protected List<DatabaseEntry> getRelevantEntriesForGroup(final List<DatabaseEntry> entries, final SelectionGroupItem selectedGroup) {
		final YearSelectionGroupItem group = (YearSelectionGroupItem) selectedGroup;
		final Integer year = group.getValue();
		return WebAppUtil.getEntriesOfTime(entries, year, Calendar.YEAR);
	}

	@Override
	protected List<SelectionGroupItem> createSubGroups(List<DatabaseEntry> entryList) {
		return WebAppUtil.createCalendarSelectionGroups(entryList, Calendar.MONTH);
	}
	
	@Override
	protected List<DatabaseEntry> getRelevantEntriesForSubGroup(final List<DatabaseEntry> entries, final SelectionGroupItem selectedSubGroup) {
		final YearSelectionGroupItem group = (YearSelectionGroupItem) selectedSubGroup;
		final Integer month = group.getValue();
		return WebAppUtil.getEntriesOfTime(entries, month, Calendar.MONTH);
	}

	@Override
	protected String getSubGroupSelectionForward() {
		return "reviewDocumentDetails";
	}
}
