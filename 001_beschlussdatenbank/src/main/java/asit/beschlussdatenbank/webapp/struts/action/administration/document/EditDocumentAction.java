package asit.beschlussdatenbank.webapp.struts.action.administration.document;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.notification.NotificationData;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.reviewdocument.ReviewDocumentDetailsAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.document.EditDocumentForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.util.MiscUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.util.MessageResources;

/**
 * abstract base class for all actions that edit documents.<br>
 * This class stores abstract methods which every document edit action needs.
 */
public abstract class EditDocumentAction extends ReviewDocumentDetailsAction
{
	/** logger for writing log-messages */
	private static Logger log = LogManager.getLogger(EditDocumentAction.class);

	/**
	 * prepare JSP Struts form with document specific data
	 */
	protected abstract void prepareEditSpecificProperties(HttpServletRequest request,
		EditDocumentForm editForm, Document doc) throws DatabaseAdministrationException;

	/**
	 * change document specific data with values given by form
	 */
	protected abstract void editSpecificProperties(EditDocumentForm editForm, Document doc)
		throws DatabaseAdministrationException;

	/**
	 * return type of document the action applies to
	 */
	protected abstract Class<?> getType();

	/**
	 * provide special "alldone" forward of activity
	 */
	@Override
	protected String getAllDoneForward()
	{
		// All document edit actions return to the document administration page when finished.
		return "administration_document";
	}//getAllDoneForward
	
	/**
	 * provide special "alldone" key of activity
	 */
	@Override
	protected String getAllDoneMessageKey()
	{
		return "page.editdocument.alldone";
	}//getAllDoneMessageKey
	
	/**
	 * provide keyword for decorator
	 */
	@Override
	protected String getDecoratorMessageKey()
	{
		return "editdocument";
	}//getDecoratorMessageKey
	
	/**
	 * return the list of all documents from which the user should choose<br>
	 * this method depends on the associated type of documents of the activity
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request)
		throws DatabaseAdministrationException, DataException
	{
		Employee user = WebAppUtil.getCurrentUser(request);
		
		if (WebAppUtil.getUserIdData(request).hasRole("Root"))
		{
			// The list holds documents of the subclass's getType only, sorted in place by their
			// natural order, so the returned list must be modifiable.
			List<Document> result = DataAccess.getAllDocuments(getType());
			Collections.sort(result);
			return ((ArrayList<T>)result);
		}
		else if (WebAppUtil.getUserIdData(request).hasRole("Admin"))
		{
			List<Document> result = DataAccess.getAllDocuments(getType());
			
			// Admins only get the documents that getRelevantEntriesListForAdmin keeps for them,
			// and the filtered list is sorted as well.
			result = WebAppUtil.getRelevantEntriesListForAdmin(result, user);
			Collections.sort(result);
			return ((ArrayList<T>)result);
		}//of
		else
		{
			//users without an administrative role get an empty list
			return (new ArrayList<T>());
		}//of else
	}//getSelectionList

	/**
	 * fill the JSP Struts form with data from one document
	 */
	@Override
	protected void prepareForm(Long entryId,ActionForm form, HttpServletRequest request)
		throws DatabaseAdministrationException, DataException
	{
		EditDocumentForm theForm = (EditDocumentForm) form;
		// The document is the one picked on the selection page and held in the session.
		Long docId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
		Document doc = DataAccess.getDocumentById(docId);

		//fill pre-defined fields
		theForm.setTitle(doc.getTitle());
		theForm.setProjectNumber(doc.getProjectNumber());
		theForm.setComment(doc.getComment());
		theForm.setCommentSigner(doc.getCommentSigner());

		//prepare document specific JSP-form
		this.prepareEditSpecificProperties(request, theForm, doc);

		//Edit-Form
		request.getSession().setAttribute("documentToShow", doc);
	}//prepareForm

	/**
	 * edit all common properties of a document<br>
	 * <ul>
	 * <li>same title
	 * <li>same projectNumber
	 * <li>same comment
	 * <li>same commentSigner
	 * </ul>
	 */
	public void editCommonDocumentProperties(ActionForm form, HttpServletRequest request, Long docId)
		throws DatabaseAdministrationException, DataException
	{
		EditDocumentForm theForm = (EditDocumentForm) form;

		Document doc = DataAccess.getDocumentById(docId);

		// The old number is read before the update so that a change can be detected and reported
		// afterwards.
		String oldProjectNumber = doc.getProjectNumber();
		
		DatabaseAdministration.updateDocument(docId, theForm.getTitle(),
			theForm.getProjectNumber(), theForm.getComment(), theForm.getCommentSigner());
		
		// A notification goes out only if the number really changed and the config property equals
		// "true", ignoring case.
		if(WebAppUtil.areDifferent(oldProjectNumber, theForm.getProjectNumber())
			&& Configuration.getNotificationProperty("enable.changeprojectnumber.note").equalsIgnoreCase("true"))
		{
			log.debug("SENDING CHANGE NOTIFICATION");
			// The document is read again so the notification carries the values after the update.
			doc = DataAccess.getDocumentById(docId);
			this.sendProjectNumberChangeNotification(request, doc, oldProjectNumber, theForm.getProjectNumber());
		}//of if
		
		//copy the selected ids to the current ids
		request.getSession().setAttribute("selection.jsp:id",
			request.getSession().getAttribute("selection.jsp:sel_id"));
		// Copying a null selected id removes the current attribute, because setAttribute with null
		// acts as removeAttribute.
		request.getSession().setAttribute("sub_group_selection.jsp:id",
			request.getSession().getAttribute("sub_group_selection.jsp:sel_id"));
		request.getSession().setAttribute("group_selection.jsp:id",
			request.getSession().getAttribute("group_selection.jsp:sel_id"));
	}//editCommonDocumentProperties
	
	/**
	 * Notifies the organisation's admins, creators and signers about a changed project number. The
	 * Set makes sure anyone holding several roles is notified once.
	 */
	private void sendProjectNumberChangeNotification(HttpServletRequest request, Document doc, String oldNumber, String newNumber)
		throws DatabaseAdministrationException, DataException
	{
		Organisation org = DataAccess.getOrganisationById(doc.getParent().getId());
		
		Set<Employee> receivers = new HashSet<Employee>();
		
		receivers.addAll(org.getAdmins());
		receivers.addAll(org.getCreators());
		receivers.addAll(org.getSigners());
		
		// Removal goes through the iterator, because removing from the set while looping would
		// throw ConcurrentModificationException.
		Iterator<Employee> it = receivers.iterator();
		
		while(it.hasNext())
		{
			Employee current = it.next();
			
			if(!current.getWantsProjectNumberChangeNotification())
			{
				it.remove();
			}//of if
		}//of while
		
		//don't send notification to the employee who made the change
		Employee user = WebAppUtil.getCurrentUser(request);
		// This has no effect if the current user holds none of the three roles.
		receivers.remove(user);
		
		MessageResources mr = this.getResources(request);
		
		NotificationData notData = new NotificationData("notification.email.projectnumberchange",
			mr, true, true, null);
		
		// Parameter order matters: first the title, then the name of the employee who made the
		// change.
		notData.addText1Param(doc.getTitle());
		notData.addText1Param(user.formatFullName());
		
		// Numbers that MiscUtil.isEmpty reports empty are shown as the emptyvalue message. For
		// example, "" changed to "P-12" reads as placeholder to "P-12".
		notData.addTableValues(
			MiscUtil.isEmpty(oldNumber) ?
			mr.getMessage("notification.email.projectnumberchange.emptyvalue") :
			oldNumber,
		
			MiscUtil.isEmpty(newNumber) ?
			mr.getMessage("notification.email.projectnumberchange.emptyvalue") :
			newNumber);
		
		notData.addAdditionalTableValues(doc.getNotificationTableValues());
		notData.addAdditionalTableValues(doc.getNotificationSpecificTableValues());
		
		notData.addSubjectParam(doc.getTitle());
		
		Iterator<Employee> receiverIterator = receivers.iterator();
		Employee receiver;
		
		// Every receiver gets the same notification data. An empty set sends nothing.
		while(receiverIterator.hasNext())
		{
			receiver = receiverIterator.next();
			this.sendNotificationToEmployee(receiver, notData);
		}//while
	}//sendProjectNumberChangeNotification
}//class EditDocumentAction
