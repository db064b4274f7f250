package asit.beschlussdatenbank.webapp.struts.action.administration.document;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.Backup;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.document.BackupDocumentsForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.delivery.Attachment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Lets an administrator pick an organisation and a date range, then streams a ZIP backup of its
 * documents straight to the browser instead of forwarding to a page.
 */
public class BackupDocumentsAction extends CommonSelectionBasedAction
{
	/**
	 * this string indicates the filename of the ZIP-backup.<br>
	 * It is only a prefix, the full filename contains also the organisation, start and end date.
	 */
	private static final String ZIP_FILENAME = "Backup";
	private static final String ZIP_SUFFIX = "zip";
	private static final String ZIP_MIME_TYPE = "application/zip";
	
	/** logger for writing log-messages */
	private static Logger log = LogManager.getLogger(BackupDocumentsAction.class);
	
	/**
	 * provide special "alldone" forward of activity
	 */
	@Override
	protected String getAllDoneForward()
	{
		return "administration_document";
	}//getAllDoneForward
	
	/**
	 * provide special "alldone" key of activity
	 */
	@Override
	protected String getAllDoneMessageKey()
	{
		return "page.backupdocuments.alldone";
	}//getAllDoneMessageKey
	
	/**
	 * provide keyword for decorator
	 */
	@Override
	protected String getDecoratorMessageKey()
	{
		return "backupdocuments";
	}//getDecoratorMessageKey
	
	/**
	 * return special backup entry selection forward for this action 
	 */
	@Override
	protected String getEntrySelectionForward()
	{
		return "backupDocuments";
	}//getEntrySelectionForward
	
	/**
	 * return the list of all organisations from which the user should choose
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request)
		throws DatabaseAdministrationException, DataException
	{
		Employee user = WebAppUtil.getCurrentUser(request);
		
		// Root may back up every organisation, while Admin only sees those that
		// getRelevantEntriesListForAdmin keeps for the current user. Both casts need the returned
		// lists to be ArrayLists.
		if (WebAppUtil.getUserIdData(request).hasRole("Root"))
		{
			return ((ArrayList<T>) DataAccess.getAllOrganisations());
		}//of if
		else if (WebAppUtil.getUserIdData(request).hasRole("Admin"))
		{
			return ((ArrayList<T>) WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllOrganisations(), user));
		}//of else
		else
		{
			//users without an administrative role get an empty list
			return (new ArrayList<T>());
		}//of else
	}//getSelectionList

	/**
	 * prepare filling of forms
	 */
	@Override
	protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request)
		throws DatabaseAdministrationException, DataException
	{
		BackupDocumentsForm theForm = (BackupDocumentsForm) form;
		
		//fill day selectbox
		this.prepareDayList(request);
		//fill month selectbox
		this.prepareMonthList(request);
		//fill year selectbox
		this.prepareYearList(request);
		
		// The journal and summary checkboxes start out checked.
		theForm.setAddJournal(true);
		theForm.setAddSummary(true);
	}//prepareForm

	/* ************************* Backup Documents: Default action for selecting an
	 * organisation and backup all documents and summaries which are
	 * allowed to a user ********************** */
	public ActionForward backupDocuments(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response) throws DatabaseAdministrationException, DataException
	{
		BackupDocumentsForm theForm = (BackupDocumentsForm) form;

		log.debug("Validating form...");
		ActionMessages messages = new ActionMessages();
		
		messages.add(theForm.validate(mapping, request));
		
		String startDay = theForm.getBackupStartDay();
		String startMonth = theForm.getBackupStartMonth();
		String startYear = theForm.getBackupStartYear();
		String endDay = theForm.getBackupEndDay();
		String endMonth = theForm.getBackupEndMonth();
		String endYear = theForm.getBackupEndYear();
		
		//check correct dates
		if(!(WebAppUtil.checkDate(Integer.parseInt(startYear),Integer.parseInt(startMonth),Integer.parseInt(startDay))))
		{
			messages.add("backupStartDay", new ActionMessage("errors.backupdocuments.invaliddate"));
		}
		
		if(!(WebAppUtil.checkDate(Integer.parseInt(endYear),Integer.parseInt(endMonth),Integer.parseInt(endDay))))
		{
			messages.add("backupEndDay", new ActionMessage("errors.backupdocuments.invaliddate"));	
		}
		
		GregorianCalendar calStart, calEnd;
		calStart = new GregorianCalendar();
		// GregorianCalendar months are zero-based, so form month 1 becomes 0. The calendar is
		// lenient, so day 31 in month 2 rolls into March here rather than failing.
		calStart.set(Integer.parseInt(startYear), (Integer.parseInt(startMonth)-1), Integer.parseInt(startDay));
		calEnd = new GregorianCalendar();
		calEnd.set(Integer.parseInt(endYear), (Integer.parseInt(endMonth)-1), Integer.parseInt(endDay));
		// Each calendar still carries the time of day from its construction, so equal start and
		// end dates compare as equal or nearly so and pass.
		if(calStart.compareTo(calEnd) > 0)
		{
			messages.add("backupEndDay", new ActionMessage("errors.backupdocuments.invaliddate"));
		}
		
		// On any error nothing is backed up and the form is shown again with the messages.
		if(!messages.isEmpty())
		{
			log.debug("validation failed");
			saveErrors(request, messages); 
			return mapping.getInputForward();
		}//if (!messages.isEmpty())

		Employee user = WebAppUtil.getCurrentUser(request);
		// The organisation comes from the id the selection page left in the session, not from this
		// form.
		Long orgId = (Long) request.getSession().getAttribute("selection.jsp:sel_id");
			
		//set time to 00:00:00.000 hours for start date
		//and to 23:59:59.999 for end date
		calStart.set(Calendar.HOUR_OF_DAY, 0);
		calStart.set(Calendar.MINUTE, 0);
		calStart.set(Calendar.SECOND, 0);
		calStart.set(Calendar.MILLISECOND, 0);
		calEnd.set(Calendar.HOUR_OF_DAY, 23);
		calEnd.set(Calendar.MINUTE, 59);
		calEnd.set(Calendar.SECOND, 59);
		calEnd.set(Calendar.MILLISECOND, 999);
		//create backup
		byte[] zip = Backup.getDocumentsAsZip(orgId,user,calStart.getTime(),calEnd.getTime(), theForm.getAddSummary(), theForm.getAddJournal());
		
			
		//determine the name of the backup
		Organisation org = DataAccess.getOrganisationById(orgId);
		// The abbreviation is preferred, and the full name is used only when the abbreviation is
		// null.
		String orgName = org.getAbbreviation() == null ? org.getOrganisationName() : org.getAbbreviation();
		// This gives, for example, "Backup ABC <start> - <end>.zip", with both dates formatted by
		// formatDateWithoutTime.
		String fileName =
			ZIP_FILENAME
			+ " " + orgName
			+ " " + WebAppUtil.formatDateWithoutTime(calStart.getTime())
			+ " - " + WebAppUtil.formatDateWithoutTime(calEnd.getTime())
			+ "." + ZIP_SUFFIX;
		
		Attachment attachment = new Attachment(fileName, ZIP_MIME_TYPE, zip);
		
		try
		{
			//deliver to browser
			attachment.sendToBrowserAsDownload(response);
		}//try
		catch (IOException e)
		{
			// The response may already be partly written, so the error is only logged and nothing
			// else is sent.
			log.error("Error delivering ZIP: " + e.getMessage());
		}//of catch
		
		// A null forward tells Struts the response is complete, so no page is rendered afterwards.
		return null;
	}
}//class BackupDocumentsAction
