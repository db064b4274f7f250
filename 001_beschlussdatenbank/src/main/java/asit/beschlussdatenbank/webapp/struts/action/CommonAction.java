/*
 * Base class for the application's Struts dispatch actions, giving subclasses shared helpers.
 * Dispatch is guarded, so a missing or unimplemented method name forwards to "start" instead of
 * reaching DispatchAction. Session-held lists of LabelValueBean entries back selection fields, and
 * helpers add, remove or move entries by resolving posted ids through DataAccess. Notification
 * helpers store a notification, link any attachments and then mark it ready. Signing spans two
 * calls: signDocument locks the document and starts signing, and finishSignDocument reads session
 * state, verifies the signed PDF, stores it and updates the signer lists before unlocking.
 */
package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.notification.AbstractEmailNotification;
import asit.beschlussdatenbank.data.notification.Notification;
import asit.beschlussdatenbank.data.notification.NotificationData;
import asit.beschlussdatenbank.data.notification.NotificationFactory;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.database.DocumentAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.PDFSignatureVerificationException;
import asit.beschlussdatenbank.exceptions.SignatureException;
import asit.beschlussdatenbank.util.FileContainer;
import asit.beschlussdatenbank.webapp.struts.action.pdfas.PdfAsConnectionAction;
import asit.beschlussdatenbank.webapp.util.PDFSignatureVerifier;

import at.iaik.commons.delivery.Attachment;
import at.iaik.commons.util.HibernateUtil;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.util.WebAppUtil;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.util.LabelValueBean;
import org.apache.struts.util.MessageResources;
import org.hibernate.Hibernate;
import org.hibernate.Session;

public abstract class CommonAction extends DispatchAction
{

	/**
	 * Keeps the input order. A non-numeric id throws NumberFormatException, so one bad id aborts
	 * the whole selection update.
	 */
	private Long[] parseLong(String[] ids)
	{
		Long[] lids = new Long[ids.length];
		for(int i = 0; i < ids.length; i++)
		{
			lids[i] = Long.parseLong(ids[i]);
		}
		return lids;
	}
	
	// get id values as Long
	protected List<Long> getIdListFromSession(HttpServletRequest request, String attributeName)
	{
		// get list from session
		List<LabelValueBean> lvl = (ArrayList<LabelValueBean>) request.getSession().getAttribute(attributeName);
		// The session attribute must already hold the list. Each bean's value is parsed as a Long
		// and its label is ignored, e.g. a bean with value "42" yields 42L.
		List<Long> idList = new ArrayList<Long>();
		Iterator<LabelValueBean> it = lvl.iterator();
		while(it.hasNext())
		{
			idList.add(Long.parseLong(it.next().getValue()));
		}
		return idList;
	}
	
	/** Logger */
	public static Logger log = LogManager.getLogger(CommonAction.class);
	
	/**
	 * Adds entries to a selection field specified by a session attribute name.
	 * 
	 * @param request request object
	 * @param listName attribute name for session object
	 * @param ids value array
	 * @param clazz type of the entries
	 * @throws DatabaseAdministrationException error performing database query
	 */
	protected void addEntriesToSelectionField(HttpServletRequest request, String listName, String[] ids, Class clazz) throws DatabaseAdministrationException
	{
		// get list from session
		List<LabelValueBean> list = (ArrayList<LabelValueBean>) request.getSession().getAttribute(listName);
		// get entries
		Iterator<DatabaseEntry> it = DataAccess.getEntriesByIds(parseLong(ids), clazz).iterator();
		// Labels come from the entries' getSelectionLabel, not from the request. The list taken
		// from the session is changed in place and never set again, so the change relies on the
		// session holding this same list object.
		while(it.hasNext())
		{
			DatabaseEntry entry = it.next();
			LabelValueBean lvb = new LabelValueBean(entry.getSelectionLabel(), String.valueOf(entry.getId()));
			// The contains check keeps an entry that is already listed from being added a second
			// time.
			if(!list.contains(lvb))
			{
				list.add(lvb);
			}
		}
	}

	/**
	 * Removes entries from a selection field specified by a session attribute name.
	 * 
	 * @param request request object
	 * @param listName attribute name for session object
	 * @param ids value array
	 * @param clazz type of the entries
	 * @throws DatabaseAdministrationException error performing database query
	 */
	protected void removeEntriesFromSelectionField(HttpServletRequest request, String listName, String[] ids, Class clazz) throws DatabaseAdministrationException
	{
		// get list from session
		List<LabelValueBean> list = (ArrayList<LabelValueBean>) request.getSession().getAttribute(listName);
		// get entries
		Iterator<DatabaseEntry> it = DataAccess.getEntriesByIds(parseLong(ids), clazz).iterator();
		while(it.hasNext())
		{
			DatabaseEntry entry = it.next();
			LabelValueBean lvb = new LabelValueBean(entry.getSelectionLabel(), String.valueOf(entry.getId()));
			// Entries not in the list are skipped, so removing an id that is not listed has no
			// effect.
			if(list.contains(lvb))
			{
				list.remove(lvb);
			}
		}
	}
	
	// move elements from origin list to destination list
	protected void updateMultipleSelectionFields(HttpServletRequest request, String originListName, String destinationListName, String[] ids, Class clazz) throws DatabaseAdministrationException
	{
		// An empty or missing id array returns before any session or database access, leaving both
		// lists unchanged.
		if(MiscUtil.isEmpty(ids))
		{
			log.debug("No ids provided. Forwarding to input form.");
			return;
		}
		// get originList from session
		List<LabelValueBean> origin = (ArrayList<LabelValueBean>) request.getSession().getAttribute(originListName);
		// get destinationList from session
		List<LabelValueBean> destination = (ArrayList<LabelValueBean>) request.getSession().getAttribute(destinationListName);
		// get entries
		Iterator<DatabaseEntry> it = DataAccess.getEntriesByIds(parseLong(ids), clazz).iterator();
		while(it.hasNext())
		{
			DatabaseEntry entry = it.next();
			// Each entry is removed from origin and added to destination only if absent there.
			// Moving an id that is already in destination still removes it from origin without
			// creating a duplicate.
			LabelValueBean lvb = new LabelValueBean(entry.getSelectionLabel(), String.valueOf(entry.getId()));
			// remove from origin
			if(origin.contains(lvb))
			{
				origin.remove(lvb);
			}
			// add to destination
			if(!destination.contains(lvb))
			{
				destination.add(lvb);
			}
		}
	}
	
	/**
	 * @see org.apache.struts.actions.DispatchAction#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		// check if dispatch parameter is present
	    String             dispatchParameter       = mapping.getParameter();
	    // DispatchAction reads the request parameter whose name is the mapping's parameter value.
	    String             dispatchParameterValue  = super.getMethodName(mapping,form,request,response,dispatchParameter);
	    // A missing method name is logged and sent to the "start" forward instead of being left to
	    // DispatchAction's own handling.
	    if(MiscUtil.isEmpty(dispatchParameterValue))
	    {
			log.error("Dispatch parameter \"" + dispatchParameter  + "\" is missing.");
	        // go to default target
	        return mapping.findForward("start");
	    }
	    else
	    {
			log.trace("DispatchParameterValue = \"" + dispatchParameterValue + "\"");
			// check if method is implemented
			try
			{
				// Only checks that the subclass declares a dispatch method with that name; the
				// returned method is discarded. A NoSuchMethodException again falls back to
				// "start".
				super.getMethod(dispatchParameterValue);
				log.trace("Found appropriate method.");
			}
			catch(NoSuchMethodException noSuchMethodException)
			{
				log.error("There is no method \"" + dispatchParameterValue + "\".");
				// go to default target
				return mapping.findForward("start");
			}
	    }
		// The window position is handed over only for requests that passed both checks, just
		// before DispatchAction invokes the named method.
		WebAppUtil.handOverWindowPosition(request);
		return super.execute(mapping,form,request,response);
	}
	
	/**
	 * Struts calls this for a cancelled request. The session is cleaned up through the webapp
	 * utility before forwarding to "cancel".
	 */
	protected ActionForward cancelled(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		log.debug("cancelling...");
		HttpSession httpSession = request.getSession();
		// clear session
		asit.beschlussdatenbank.webapp.util.WebAppUtil.cleanUpSession(httpSession);
		return mapping.findForward("cancel");
	}
	
	// notification helper methods
	
	protected void sendNotificationToAdmins(Organisation org, NotificationData data, PersistentFile... attachments) throws DatabaseAdministrationException
	{
		// Each admin of the organisation gets a separate notification built from the same data and
		// attachments.
		Iterator<Employee> it = org.getAdmins().iterator();
		while(it.hasNext())
		{
			Employee receiver = it.next();
			sendNotificationToEmployee(receiver, data, attachments);
		}
	}
	
	/**
	 * The notification is stored first so that it has an id for the attachment links. Each
	 * attachment is then stored and linked, and only after that is the ready flag set, so the
	 * notification is never marked ready before all its attachments are attached. With no
	 * attachments the loop is skipped and the notification is marked ready at once.
	 */
	protected void sendNotificationToEmployee(Employee emp, NotificationData data, PersistentFile... attachments) throws DatabaseAdministrationException
	{
		Notification notification = NotificationFactory.createNotification(data, emp);
		// store new notification
		DatabaseAdministration.storeDatabaseEntry(notification);
		// store attachment(s)
		for(PersistentFile current : attachments)
		{
			DatabaseAdministration.storeDatabaseEntry(current);
			// associate attachment with notification
			DatabaseAdministration.addFileToEmailNotification(notification.getId(), current.getId());
		}
		// update ready status
		DatabaseAdministration.updateNotificationReadyStatus(notification.getId(), true, AbstractEmailNotification.class);
	}
	
	protected void sendAttachment(HttpServletResponse response, byte[] data, String filename, String mimeType) throws DatabaseAdministrationException
    {
        Attachment attachment = new Attachment(filename, mimeType, data);
        try
        {
            attachment.sendToBrowserAsDownload(response);
        }
        catch(IOException e)
        {
        	log.error("Error delivering attachment: " + e.getMessage());
            // The IOException is logged by message only and rethrown wrapped, so callers handle
            // delivery failures as DatabaseAdministrationException.
            throw new DatabaseAdministrationException(e);
        }
    }
	
	// generic methods
	
	protected ActionForward signDocument(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, Long docId, String docLockedForward, String finishForward) throws SignatureException
    {
	    // fetch document and lock
	    Document doc2sign = DocumentAccess.fetchAndLockDocument(request, docId);
	    
	    // fetchAndLockDocument returned null, which the log treats as a possible lock. The user
	    // gets a status page whose button leads to docLockedForward.
	    if(doc2sign == null)
        {
            log.warn("document to be signed not available.");
            log.debug("Document could not be fetched - maybe locked!");
            // forward to status page - inform user that document is locked
            MessageResources mr = getResources(request);
            String msgtitle = mr.getMessage("page.sign.documentlocked.title");
            String subtitle = mr.getMessage("page.sign.documentlocked.subtitle");
            String content = mr.getMessage("page.sign.documentlocked.content");
            String buttonLabel = mr.getMessage("page.sign.documentlocked.button");
            asit.beschlussdatenbank.webapp.util.WebAppUtil.prepareStatusData(request, msgtitle, null, subtitle, content, docLockedForward, buttonLabel, null);
            return mapping.findForward("status");
        }
        
        // go to signing page
	    log.info("performing signature creation... docId: " + docId);
        // While the lock is held, the document itself produces the signing forward and receives
        // finishForward. Within this class, only finishSignDocument unlocks the document.
        return doc2sign.sign(mapping, request, response, finishForward);
    }
	
	/**
	 * Relies on the session attributes pdf-id, document, persistentFile and signer.cert. A missing
	 * pdf-id fails when it is unboxed to long.
	 */
	protected ActionForward finishSignDocument(HttpServletRequest request, ActionMapping mapping, String successKey, String forward) throws DatabaseAdministrationException, SignatureException, DataException, PDFSignatureVerificationException
    {
        log.info("back in app after signature creation.");
        // get pdf id from session
        long pdfId = (Long) request.getSession().getAttribute("pdf-id");
        
        // get user from session
        Employee user = asit.beschlussdatenbank.webapp.util.WebAppUtil.getCurrentUser(request);
        
        // get the document from the session
        Document doc = (Document) request.getSession().getAttribute("document");
        // get file from session
        PersistentFile file = (PersistentFile) request.getSession().getAttribute("persistentFile");
        
        // Document and original file must both be in the session. Otherwise a DataException aborts
        // before any lookup, and the two null flags are logged to show which one was missing.
        if(doc != null && file != null)
        {
        	log.debug("Document and File successfully restored from session!");
        }
        else
        {
        	log.error("document is null: " + (doc == null));
        	log.error("file is null: " + (file == null));
        	throw new DataException("Document or file of the signature not found in the session.");
        }
        
        byte[] signedPdf = null;
        
        // find the signed PDF among the provided documents
        Iterator<FileContainer> it = new ArrayList<FileContainer>(PdfAsConnectionAction.providedPDFDocuments).iterator();
        // The loop does not stop at the first match. If several containers carry the same id, the
        // signedFile of the last one is used.
        while(it.hasNext())
        {
            FileContainer current = it.next();
            if(current.id == pdfId)
            {
            	signedPdf = current.signedFile;
            }
        }
        // No matching container, or a match whose signedFile is null, ends with a
        // SignatureException.
        if(signedPdf == null)
        {
            throw new SignatureException("Signed PDF not found.");
        }
        
        log.info("signed PDF successfully obtained.");
        // validate file
        X509Certificate cert = (X509Certificate) request.getSession().getAttribute("signer.cert");
        // A flag is on only when its configured value equals "true" ignoring case, e.g. "TRUE";
        // any other value turns that check off. Verification runs before any database write, so if
        // it throws, nothing is stored and the document stays locked.
        boolean verifyPdfSig = Configuration.getPDFASConfiguration("verify-signature").equalsIgnoreCase("true");
        boolean verifyToken = Configuration.getPDFASConfiguration("verify-token").equalsIgnoreCase("true");
        PDFSignatureVerifier.verifyPDFSignature(signedPdf, cert, verifyPdfSig, verifyToken, Configuration.getPDFASConfiguration("pdfas-url"));
        // get contents of signed file and associate with document
        log.debug("creating new file...");
        // read contents of signed PDF and create new PDF
        Session session = HibernateUtil.getNewSession();
        // The new file keeps the original file's name and MIME type but holds the signed bytes.
        // The blob is created through a newly opened Hibernate session, which is closed only after
        // the file has been stored.
        PersistentFile newFile = new PersistentFile(file.getFilename(), file.getMimeType(), Hibernate.getLobCreator(session).createBlob(signedPdf));
        // store new file
        DatabaseAdministration.storeDatabaseEntry(newFile);
        HibernateUtil.closeSession();
        // associate file with document
        log.debug("linking file with document: " + newFile.getId() + ", " + doc.getId());
        // Bookkeeping runs in this order: link the new file, move the user from the dedicated to
        // the completed signers, then release the lock.
        DatabaseAdministration.associateFileWithDocument(doc.getId(), newFile.getId());
        // remove the signer from the document's list of dedicated signers
        DatabaseAdministration.removeDedicatedSignerFromDocument(doc.getId(), user.getId());
        // add signer to document's completed signers
        DatabaseAdministration.addCompletedSignerToDocument(doc.getId(), user.getId());
        // release document
        DocumentAccess.unlockDocument(doc);
        
        // signing done - inform user
        MessageResources mr = getResources(request);
        // Status texts are derived from successKey: a key k yields k.title, k.subtitle, k.content
        // and k.button, and the button leads to forward.
        String msgtitle = mr.getMessage(successKey + ".title");
        String subtitle = mr.getMessage(successKey + ".subtitle");
        String content = mr.getMessage(successKey + ".content");
        String buttonLabel = mr.getMessage(successKey + ".button");
        asit.beschlussdatenbank.webapp.util.WebAppUtil.prepareStatusData(request, msgtitle, null, subtitle, content, forward, buttonLabel, null);
        log.info("signing process completed successfully.");
        return mapping.findForward("status");
    }
	
	/**
	 * Three groups are notified in turn: authorized receivers, selected admins, then the creator.
	 * An exception in one group stops the later groups.
	 */
	protected void notifyAboutDocument(HttpServletRequest request, Document doc) throws DatabaseAdministrationException
    {
	    notifyAuthorizedReceiversAboutDocument(request, doc);
	    notifySelectedAdminsAboutDocument(request, doc);
	    notifyCreatorAboutDocument(request, doc);
    }
	
	private void notifyAuthorizedReceiversAboutDocument(HttpServletRequest request, Document doc) throws DatabaseAdministrationException
    {
        Set<Employee> receivers = new HashSet<Employee>();
        // The organisation is reloaded by the id of the document's parent. Each visibility flag
        // adds that role's members, and the HashSet means that, by Employee equality, a person in
        // several roles gets one notification.
        Organisation org = DataAccess.getOrganisationById(doc.getParent().getId());
        if(doc.getIsVisibleForPrivilegedUsers())
        {
        	log.debug("notify priv users...");
            receivers.addAll(org.getPrivilegedUsers());
        }
        if(doc.getIsVisibleForSigners())
        {
        	log.debug("notify signers...");
            receivers.addAll(org.getSigners());
        }
        if(doc.getIsVisibleForCreators())
        {
        	log.debug("notify creators...");
            receivers.addAll(org.getCreators());
        }
        
        log.debug("number of recipients: " + receivers.size());
        
        // prepare notification
        NotificationData notData = new NotificationData(
        		"notification.email.newdocument.receiver", getResources(request), true,
        		Configuration.getApplicationProperty("url"));
        notData.addTableValues(doc.getNotificationTableValues());
    	notData.setMessageKeySpecificProperties(doc.getMessageKeySpecificProperties());
    	notData.addSpecificTableValues(doc.getNotificationSpecificTableValues());
    	notData.addSubjectParam(asit.beschlussdatenbank.webapp.util.WebAppUtil.formatDocumentDescription(doc));
        // Only this receiver notification carries the configured application URL and the
        // document's most recent file as an attachment. The admin and creator notifications below
        // get neither.
        PersistentFile attachment = doc.getMostRecentFile();
        
        // create notification for receivers
        Iterator<Employee> it = receivers.iterator();
        while(it.hasNext())
        {
            Employee receiver = it.next();
            // The same attachment object is passed for every receiver, so
            // sendNotificationToEmployee stores and links it once per receiver.
            sendNotificationToEmployee(receiver, notData, attachment);
        }
    }
    
    private void notifySelectedAdminsAboutDocument(HttpServletRequest request, Document doc) throws DatabaseAdministrationException
    {
        // Admins are fetched by document id, unlike sendNotificationToAdmins, which uses the
        // organisation's admin list.
        Set<Employee> admins = DataAccess.getAdminsOfDocument(doc.getId());
        // prepare notification
        NotificationData notData = new NotificationData(
        		"notification.email.newdocument.admin", getResources(request), true, null);
        notData.addTableValues(doc.getNotificationTableValues());
    	notData.setMessageKeySpecificProperties(doc.getMessageKeySpecificProperties());
    	notData.addSpecificTableValues(doc.getNotificationSpecificTableValues());
    	notData.addSubjectParam(asit.beschlussdatenbank.webapp.util.WebAppUtil.formatDocumentDescription(doc));
    	
        // create notification for admins
        Iterator<Employee> it = admins.iterator();
        while(it.hasNext())
        {
            Employee admin = it.next();
            sendNotificationToEmployee(admin, notData);
        }
    }
    
    private void notifyCreatorAboutDocument(HttpServletRequest request, Document doc) throws DatabaseAdministrationException
    {
        // if creator notes are enabled
        // and the creator wants to be notified
        if(Configuration.getNotificationProperty("enable.creator.note").equalsIgnoreCase("true"))
        {
            // Two conditions must hold: the configuration enables creator notes and the creator's
            // own preference is set. The creator is reloaded by id to read that preference, and
            // the notification data is built before the preference is checked.
            Employee creator = DataAccess.getUserById(doc.getCreator().getId());
            // prepare notification
            NotificationData notData = new NotificationData(
            		"notification.email.newdocument.creator", getResources(request), true, null);
            notData.addTableValues(doc.getNotificationTableValues());
        	notData.setMessageKeySpecificProperties(doc.getMessageKeySpecificProperties());
        	notData.addSpecificTableValues(doc.getNotificationSpecificTableValues());
        	notData.addSubjectParam(asit.beschlussdatenbank.webapp.util.WebAppUtil.formatDocumentDescription(doc));
        
            // create notification for creator
            if(creator.getWantsNotificationAsCreator())
            {
                sendNotificationToEmployee(creator, notData);
            }
        }
    }
    
    // prepare day, months and years selection lists
    protected void prepareDayList(HttpServletRequest request)
    {
        MessageResources mr = getResources(request);
        // gather day information
        String[] days = {
                mr.getMessage("constants.day.01"),
                mr.getMessage("constants.day.02"),
                mr.getMessage("constants.day.03"),
                mr.getMessage("constants.day.04"),
                mr.getMessage("constants.day.05"),
                mr.getMessage("constants.day.06"),
                mr.getMessage("constants.day.07"),
                mr.getMessage("constants.day.08"),
                mr.getMessage("constants.day.09"),
                mr.getMessage("constants.day.10"),
                mr.getMessage("constants.day.11"),
                mr.getMessage("constants.day.12"),
                mr.getMessage("constants.day.13"),
                mr.getMessage("constants.day.14"),
                mr.getMessage("constants.day.15"),
                mr.getMessage("constants.day.16"),
                mr.getMessage("constants.day.17"),
                mr.getMessage("constants.day.18"),
                mr.getMessage("constants.day.19"),
                mr.getMessage("constants.day.20"),
                mr.getMessage("constants.day.21"),
                mr.getMessage("constants.day.22"),
                mr.getMessage("constants.day.23"),
                mr.getMessage("constants.day.24"),
                mr.getMessage("constants.day.25"),
                mr.getMessage("constants.day.26"),
                mr.getMessage("constants.day.27"),
                mr.getMessage("constants.day.28"),
                mr.getMessage("constants.day.29"),
                mr.getMessage("constants.day.30"),
                mr.getMessage("constants.day.31")
        };
        // Labels come from constants.day.01 to constants.day.31 in order. The value is the 1-based
        // index, so the day 01 label gets value "1" and the day 31 label gets "31".
        List<LabelValueBean> dayList = new ArrayList<LabelValueBean>();
        for(int i = 0; i < days.length; i++)
        {
            dayList.add(new LabelValueBean(days[i], String.valueOf(i+1)));
        }
        // The session attribute name embeds the list's type; the month and year lists follow the
        // same pattern.
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:days", dayList);
    }
    protected void prepareMonthList(HttpServletRequest request)
    {
        MessageResources mr = getResources(request);
        // gather month information
        String[] months = {
                mr.getMessage("constants.month.jan"),
                mr.getMessage("constants.month.feb"),
                mr.getMessage("constants.month.mar"),
                mr.getMessage("constants.month.apr"),
                mr.getMessage("constants.month.may"),
                mr.getMessage("constants.month.jun"),
                mr.getMessage("constants.month.jul"),
                mr.getMessage("constants.month.aug"),
                mr.getMessage("constants.month.sep"),
                mr.getMessage("constants.month.oct"),
                mr.getMessage("constants.month.nov"),
                mr.getMessage("constants.month.dec")
        };
        // Months get values 1 to 12 in calendar order, e.g. constants.month.sep gets "9".
        List<LabelValueBean> monthList = new ArrayList<LabelValueBean>();
        for(int i = 0; i < months.length; i++)
        {
            monthList.add(new LabelValueBean(months[i], String.valueOf(i+1)));
        }
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:months", monthList);
    }
    protected void prepareYearList(HttpServletRequest request)
    {
           MessageResources mr = getResources(request);
           // gather year information
           String[] years = {
                   mr.getMessage("constants.year.2007"),
                   mr.getMessage("constants.year.2008"),
                   mr.getMessage("constants.year.2009"),
                   mr.getMessage("constants.year.2010"),
                   mr.getMessage("constants.year.2011"),
                   mr.getMessage("constants.year.2012"),
                   mr.getMessage("constants.year.2013"),
                   mr.getMessage("constants.year.2014"),
                   mr.getMessage("constants.year.2015"),
                   mr.getMessage("constants.year.2016"),
                   mr.getMessage("constants.year.2017"),
                   mr.getMessage("constants.year.2018"),
                   mr.getMessage("constants.year.2019"),
                   mr.getMessage("constants.year.2020"),
                   mr.getMessage("constants.year.2021"),
                   mr.getMessage("constants.year.2022"),
                   mr.getMessage("constants.year.2023"),
                   mr.getMessage("constants.year.2024"),
                   mr.getMessage("constants.year.2025")
           };
           List<LabelValueBean> yearList = new ArrayList<LabelValueBean>();
           for(int i = 0; i < years.length; i++)
           {
               // Values count up from the first year's label, which must parse as an integer or
               // NumberFormatException is thrown. If that label reads 2007, the entry at index 3
               // gets value 2010. Later labels are never parsed, so values follow array position,
               // not label text.
               yearList.add(new LabelValueBean(years[i], String.valueOf(i+Integer.parseInt(years[0]))));
           }
           request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:years", yearList);
    }
}
