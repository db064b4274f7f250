package asit.beschlussdatenbank.webapp.util;

import asit.beschlussdatenbank.authentication.AuthenticationFilter;
import asit.beschlussdatenbank.authentication.RoleDefinitions;
import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.AbstractDatabaseEntry;
import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.PdfGenerationException;
import asit.beschlussdatenbank.util.selection.SelectionGroupItem;
import asit.beschlussdatenbank.util.selection.YearSelectionGroupItem;

import at.iaik.commons.data.CitizenCard;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.webapp.WebLink;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.util.LabelValueBean;

public class WebAppUtil {

	private static Logger log = LogManager.getLogger(WebAppUtil.class);

	public static boolean stringNullOrEmpty(String string) {
		return (string == null || string.equalsIgnoreCase(""));
	}

	/**
	 * This method cleans up important sessionScope attributes so that for example a new
	 * user (not reconnected by logging out) gets a clean session.
	 * 
	 * @param httpSession
	 *            the HTTP session of the user
	 */
	public static void cleanUpSession(HttpSession httpSession) {
		httpSession.removeAttribute("java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:entries");
		httpSession.removeAttribute("entryselection.jsp:naviTitleKey");
		httpSession.removeAttribute("selection.jsp:id");
		httpSession.removeAttribute("selection.jsp:sel_id");
		httpSession.removeAttribute("entryselection.jsp:titleKey");

		httpSession.removeAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:orgs");

		httpSession.removeAttribute("status.jsp:buttonlabel");
		httpSession.removeAttribute("status.jsp:content");
		httpSession.removeAttribute("status.jsp:forward");
		httpSession.removeAttribute("status.jsp:statusurl");
		httpSession.removeAttribute("status.jsp:infotext");
		httpSession.removeAttribute("status.jsp:subtitle");
		httpSession.removeAttribute("status.jsp:title");
		httpSession.removeAttribute("status.jsp:at.iaik.commons.webapp.WebLink");

		httpSession.removeAttribute("undefined");
		httpSession.removeAttribute("pageXOffset");
		httpSession.removeAttribute("pageYOffset");
		log.debug("Cleaning up session...");

	}

	/**
	 * This method generates an appropriated String to be displayed as the roles of a user
	 * e.g. "Creator, Signer and Admin"
	 * 
	 * @param emp
	 *            the bean representing the user
	 * @return the String to be displayed
	 */
	public static String formatRolesList(Employee emp, String lastSeperator) {
		List<String> roles = new ArrayList<String>(0);

		if (emp.getCreatorInOrganisations().size() > 0) {
			roles.add(getUserSpecificRoleName(emp, "Creator"));
		}

		if (emp.getSignerInOrganisations().size() > 0) {
			roles.add(getUserSpecificRoleName(emp, "Signer"));
		}

		if (emp.getPrivilegedUserInOrganisations().size() > 0) {
			roles.add(getUserSpecificRoleName(emp, "PrivilegedUser"));
		}

		if (emp.getAdminOfOrganisations().size() > 0) {
			roles.add("Admin");
		}

		if (emp.getRoot()) {
			roles.add("Root");
		}

		String[] roleArray = roles.toArray(new String[roles.size()]);

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < roleArray.length; i++) {
			if (i == 0) {
				buf.append(roleArray[i]);
			}
			else {
				if (i == roleArray.length - 1) {
					buf.append(" " + lastSeperator + " ");
				}
				else {
					buf.append(", ");
				}
				buf.append(roleArray[i]);
			}
		}
		return buf.toString();
	}

	/**
	 * This method returns the derived name for a given role. As each organisation can
	 * define its own names for all roles all roles need to have the same name in the
	 * organisations. Otherwise the default name for the role will be returned.
	 * 
	 * @param emp
	 *            the user whose roles should be found
	 * @param rolename
	 *            the defined role name for which to find the derived name
	 * @return the derived name of the role if it can be uniquely derived, otherwise the
	 *         default name for the role
	 */
	public static String getUserSpecificRoleName(Employee emp, String rolename) {
		Set<Organisation> orgs = emp.getMemberOfOrganisations();
		Iterator<Organisation> it = orgs.iterator();
		String suggestedName = null;
		while (it.hasNext()) {
			Organisation org = it.next();
			String orgSpecificName = null;

			if ("Creator".equalsIgnoreCase(rolename)) {
				orgSpecificName = org.getRoleNameCreator();
			}

			if ("Signer".equalsIgnoreCase(rolename)) {
				orgSpecificName = org.getRoleNameSigner();
			}

			if ("PrivilegedUser".equalsIgnoreCase(rolename)) {
				orgSpecificName = org.getRoleNamePrivilegedUser();
			}

			if (suggestedName != null && !(suggestedName.equalsIgnoreCase(orgSpecificName))) {
				// ambiguity found - return system rolename
				return RoleDefinitions.getDefaultRolenameForRole(rolename);
			}
			suggestedName = orgSpecificName;

		}

		return (suggestedName == null) ? RoleDefinitions.getDefaultRolenameForRole(rolename) : suggestedName;
	}

	/**
	 * This method fetches the element of a set whether the size of the set is 1. If the
	 * size differs from 1 a DataException will be thrown
	 * 
	 * @param set
	 *            the set containing one unambiguous element
	 * @return the element
	 * @throws DataException
	 *             if the set does not contain exactly one element
	 */
	public static Object fetchUnambiguousElementFromSet(Set<?> set) throws DataException {
		if (set.size() != 1)
			throw new DataException("The provided Set does not contain one unambiguous entry");
		Iterator<?> it = set.iterator();
		return it.next();
	}

	public static void prepareStatusData(HttpServletRequest request, String title, String infotext, String subtitle, String content) {
		prepareStatusData(request, title, infotext, subtitle, content, null);
	}

	public static void prepareStatusData(HttpServletRequest request, String title, String infotext, String subtitle, String content,
			String forward) {
		prepareStatusData(request, title, infotext, subtitle, content, forward, null, null);
	}

	public static void prepareStatusData(HttpServletRequest request, String title, String infotext, String subtitle, String content,
			String forward, String buttonLabel) {
		prepareStatusData(request, title, infotext, subtitle, content, forward, buttonLabel, null);
	}

	public static void prepareStatusData(HttpServletRequest request, String title, String infotext, String subtitle, String content,
			String forward, WebLink webLink) {
		prepareStatusData(request, title, infotext, subtitle, content, forward, null, webLink);
	}

	public static void prepareStatusData(HttpServletRequest request, String title, String infotext, String subtitle, String content,
			String forward, String buttonLabel, WebLink webLink) {
		request.getSession().setAttribute("status.jsp:title", title);
		request.getSession().setAttribute("status.jsp:infotext", infotext);
		request.getSession().setAttribute("status.jsp:subtitle", subtitle);
		request.getSession().setAttribute("status.jsp:content", content);
		request.getSession().setAttribute("status.jsp:forward", forward);
		request.getSession().setAttribute("status.jsp:at.iaik.commons.webapp.WebLink", webLink);
		request.getSession().setAttribute("status.jsp:buttonlabel", buttonLabel);
	}

	public static CitizenCard getUserIdData(HttpServletRequest request) {
		return getUserIdData(request.getSession());
	}

	public static CitizenCard getUserIdData(HttpSession session) {
		CitizenCard cc = (CitizenCard) session.getAttribute(AuthenticationFilter.USER_AUTH_DATA_ID);
		if (cc == null) {
			// allow local testing (also of session data) without running SSO
			cc = Configuration.getTestCitizenCard();
			log.warn("No user identification data found; security constraints are possibly disabled. Using test data for failback.");
		}
		if (MiscUtil.isEmpty(cc.getWbpk())) {
			// ensure that we have a WBPK under all circumstances
			cc.calcWbpk();
		}
		return cc;
	}

	/**
	 * Like calling first.removeAll(second).
	 * 
	 * @param first
	 *            of Set
	 * @param second
	 *            of Set
	 * @return first - second
	 */
	public static <T extends DatabaseEntry> Set<T> getNewDiffSet(Collection<T> first, Collection<T> second) {
		Set<T> diff = new HashSet<T>();
		// simulating first.removeAll(second)
		Iterator<T> it = first.iterator();
		while (it.hasNext()) {
			T current = it.next();
			diff.add(current);
		}
		diff.removeAll(second);
		return diff;
	}

	/**
	 * Prepares a List of LabelValueBeans from a Collection of DatabaseEntries
	 * 
	 * @param coll
	 *            the Collection of DatabaseEntries
	 * @return the resulting List
	 */
	public static List<LabelValueBean> createListFromCollection(Collection<? extends DatabaseEntry> coll) {
		AbstractDatabaseEntry[] entries = coll.toArray(new AbstractDatabaseEntry[coll.size()]);
		List<LabelValueBean> list = new ArrayList<LabelValueBean>();
		for (int i = 0; i < entries.length; i++) {
			list.add(new LabelValueBean(entries[i].getSelectionLabel(), String.valueOf(entries[i].getId())));
		}
		return list;

	}

	/**
	 * Helper method to filter a List to retain only those visible for an Administrator
	 * 
	 * @param allEntries
	 *            a List of DatabaseEntries
	 * @param admin
	 *            the administrator
	 * @return the List of Database entries visible for this administrator
	 */
	public static <T extends DatabaseEntry> List<T> getRelevantEntriesListForAdmin(List<T> allEntries, Employee admin) {
		List<T> result = new ArrayList<T>();
		Iterator<T> it = allEntries.iterator();
		while (it.hasNext()) {
			T currentEntry = it.next();
			if (currentEntry.isVisibleForAdmin(admin)) {
				result.add(currentEntry);
			}
		}
		return result;
	}

	/**
	 * Helper method to filter a Set to retain only those visible for an Administrator
	 * 
	 * @param allEntries
	 *            a Set of DatabaseEntries
	 * @param admin
	 *            the administrator
	 * @return the Set of Database entries visible for this administrator
	 */
	public static Set<? extends AbstractDatabaseEntry> getRelevantEntriesSetForAdmin(Set<? extends AbstractDatabaseEntry> allEntries, Employee admin) {
		Set<AbstractDatabaseEntry> result = new HashSet<AbstractDatabaseEntry>();
		Iterator<? extends AbstractDatabaseEntry> it = allEntries.iterator();
		while (it.hasNext()) {
			AbstractDatabaseEntry currentEntry = it.next();
			if (currentEntry.isVisibleForAdmin(admin)) {
				result.add(currentEntry);
			}
		}
		return result;
	}
	
	
	/**
	 * Getter method to receive the HttpSessions current user
	 * 
	 * @param request HttpServletRequest to get the session from
	 * @return	the current user
	 * @throws DataException
	 * @throws DatabaseAdministrationException
	 */
	public static Employee getCurrentUser(HttpServletRequest request) throws DataException, DatabaseAdministrationException{
		CitizenCard cc = getUserIdData(request);
		String userWbpk = cc.getWbpk();
		Employee emp = DataAccess.getUserByWbpk(userWbpk);
		if (emp == null) {
			throw new DataException("Employee fetched from DB is null!");
		}
		return emp;
	}
	
	
	/**
	 * This method performs replacements on the stylesheet data before using it to generate the
	 * PDF.
	 * 
	 *
	 * @param rawStyleSheetData the data of the stylesheet
	 * @return the (altered) data of the stylesheet
	 * @throws PdfGenerationException
	 */
	public static byte[] performStyleSheetReplacements(byte[] rawStyleSheetData, String logoName) throws PdfGenerationException {
		byte[] result = null;
		String rawStyleSheet;
		try {
			rawStyleSheet = new String(rawStyleSheetData, "UTF-8");
			//allows to show an image from the webserver as a header
			rawStyleSheet = rawStyleSheet.replaceAll("REPLACE_WITH_HEADING_LOGO_URL", Configuration.getLogoUrl(logoName));
			
			result = rawStyleSheet.getBytes("UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			//should not occur if we use unicode...
			throw new PdfGenerationException(e);
		}
		
		return result;
	}


	/**
	 * This method replaces carriage return character references in the stylesheet data
	 * with line feed references before using it to generate the PDF.
	 * 
	 *
	 * @param rawStyleSheetData the data of the stylesheet
	 * @return the (altered) data of the stylesheet
	 * @throws PdfGenerationException
	 */
	public static byte[] performCarriageReturnReplacements(byte[] rawStyleSheetData) throws PdfGenerationException {
		byte[] result = null;
		String rawStyleSheet;
		try {
			rawStyleSheet = new String(rawStyleSheetData, "UTF-8");
			//replace Unicode code of return to XML-Formatting
			rawStyleSheet = rawStyleSheet.replaceAll("&#xd;",  "&#xa;");
			
			
			result = rawStyleSheet.getBytes("UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			//should not occur if we use unicode...
			throw new PdfGenerationException(e);
		}
		
		return result;
	}
	
	/**
	 * This method groups a list of DatabaseEntries by a calendar field like month or year.
	 * 					
	 * @param items
	 *            the List of DatabaseEntries
	 * @param calendarField
	 *            the relevant field
	 * @return List of groups containing the String labels of the groups and the Object
	 *         ids of the groups
	 */
	public static List<SelectionGroupItem> createCalendarSelectionGroups(List<DatabaseEntry> items, int calendarField) {
		List<SelectionGroupItem> result = new ArrayList<SelectionGroupItem>();
		Set<Integer> entries = new HashSet<Integer>();
		Iterator<DatabaseEntry> it = items.iterator();
		//collect distinct values of the calendar field
		while (it.hasNext()) {
			DatabaseEntry entry = it.next();
			Date creationDate = entry.getCreationDate();
			Calendar cal = new GregorianCalendar();
			cal.setTime(creationDate);
			log.debug("found entry: " + cal.get(calendarField));
			entries.add(Integer.valueOf(cal.get(calendarField)));
		}

		Iterator<Integer> entriesIt = entries.iterator();
		while (entriesIt.hasNext()) {
			Integer current = entriesIt.next();
			SelectionGroupItem item = null;
			if (calendarField == Calendar.MONTH) {
				item = new YearSelectionGroupItem(WebAppUtil.getMonthLabel(current.intValue()), current);
			}		
			else {
				item = new YearSelectionGroupItem(String.valueOf(current.intValue()), current);
			}
			
			item.setId(new Long(current.intValue()));
			result.add(item);
		}
		return result;
	}

	private static String getMonthLabel(int month) {
		switch (month) {
			case 0 : return "J\u00e4nner";
			case 1 : return "Februar";
			case 2 : return "M\u00e4rz";
			case 3 : return "April";
			case 4 : return "Mai";
			case 5 : return "Juni";
			case 6 : return "Juli";
			case 7 : return "August";
			case 8 : return "September";
			case 9 : return "Oktober";
			case 10 : return "November";
			case 11 : return "Dezember";
			default: return "";
		}
	}

	/**
	 * This extracts those entries from a List of DatabaseEntries, having a certain
	 * calendar field value.
	 * 
	 * @param list
	 *            the List of DatabaseEntries
	 * @param time
	 *            a value of a certain calendar field
	 * @param calendarField
	 *            the calendar field the time value refers to
	 * @return the filtered List of DatabaseEntries
	 */
	public static List<DatabaseEntry> getEntriesOfTime(List<DatabaseEntry> list, Integer time, int calendarField) {
		List<DatabaseEntry> result = new ArrayList<DatabaseEntry>();
		Iterator<DatabaseEntry> it = list.iterator();
		while (it.hasNext()) {
			DatabaseEntry current = it.next();
			Calendar cal = new GregorianCalendar();
			cal.setTime(current.getCreationDate());
			if (cal.get(calendarField) == time.intValue()) {
				result.add(current);
			}
		}
		return result;
	}

	/**
	 * Checks if the date is a valid GregorianCalendar Date
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day in the month
	 * @return true if it is a valid date, false if it is not
	 */
	public static boolean checkDate(int year, int month, int day) {
		//gregorian calendar starts month's with 0 so we have to use month - 1
		GregorianCalendar cal = new GregorianCalendar(year, month - 1, day);

		boolean leapyear = cal.isLeapYear(year);
		if (
			(month == 1 && day > 31) 
			|| (month == 2 && day > 29 && leapyear) 
			|| (month == 2 && day > 28 && !leapyear) 
			|| (month == 3 && day > 31) 
			|| (month == 4 && day > 30) 
			|| (month == 5 && day > 31) 
			|| (month == 6 && day > 30) 
			|| (month == 7 && day > 31) 
			|| (month == 8 && day > 31) 
			|| (month == 9 && day > 30) 
			|| (month == 10 && day > 31) 
			|| (month == 11 && day > 30) 
			|| (month == 12 && day > 31)
			) {
			return false;
		}
		return true;
	}

	/**
	 * This method creates the description String of the Document as it appears in
	 * various places of the webapplication e.g. as description of AttachedFiles.
	 * 
	 * @param doc
	 *            the Document
	 * @return the description String of the Document
	 */
	public static String formatDocumentDescription(Document doc) {
		String prjNum = stringNullOrEmpty(doc.getProjectNumber()) ? "" : "" + doc.getProjectNumber() + " - ";
		return prjNum + doc.getTitle();
	}

	/**
	 * Formats only the date w/o time
	 * 
	 * @param date
	 *            the Date
	 * @return the formatted String containing the date
	 */
	public static String formatDateWithoutTime(Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		StringBuffer buf = new StringBuffer();
		buf.append(cal.get(GregorianCalendar.DAY_OF_MONTH));
		buf.append(".");
		buf.append(cal.get(GregorianCalendar.MONTH) + 1);
		buf.append(".");
		buf.append(cal.get(GregorianCalendar.YEAR));
		return buf.toString();
	}

	/**
	 * Reverts a List
	 * 
	 * @param original
	 *            List to be reverted
	 * @return reverted List
	 */
	public static <T extends DatabaseEntry> List<T> revertList(List<T> original) {
		List<T> result = new ArrayList<T>(original.size());
		for (int i = 0; i < original.size(); i++) {
			result.add(original.get(original.size() - 1 - i));
		}
		return result;
	}

	/**
	 * Resets Filter Properties by
	 * removing all attributes from the session scope
	 * 
	 * @param request
				the HTTP request
	 */
	public static void resetFilter(HttpServletRequest request) {
		request.getSession().removeAttribute("filterEndDay");
		request.getSession().removeAttribute("filterEndMonth");
		request.getSession().removeAttribute("filterEndYear");
		request.getSession().removeAttribute("filterStartDay");
		request.getSession().removeAttribute("filterStartMonth");
		request.getSession().removeAttribute("filterStartYear");
		request.getSession().removeAttribute("filterForward");
		request.getSession().removeAttribute("filterPreselectEndDay");
		request.getSession().removeAttribute("filterPreselectEndMonth");
		request.getSession().removeAttribute("filterPreselectEndYear");
		request.getSession().removeAttribute("filterPreselectStartDay");
		request.getSession().removeAttribute("filterPreselectStartMonth");
		request.getSession().removeAttribute("filterPreselectStartYear");
	}

	/**
	 * Resets a selection hierarchy by
	 * removing all attributes from the session scope
	 * 
	 * @param request
				the HTTP request
	 */
	public static void resetSelection(HttpServletRequest request) {
		request.getSession().removeAttribute("java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:entries");
		request.getSession().removeAttribute("selection.jsp:forward");
		request.getSession().removeAttribute("entryselection.jsp:naviTitleKey");
		request.getSession().removeAttribute("selection.jsp:id");
		request.getSession().removeAttribute("selection.jsp:sel_id");
		request.getSession().removeAttribute("entryselection.jsp:titleKey");

		request.getSession().removeAttribute("java.util.ArrayList<asit.beschlussdatenbank.util.SelectionGroupItem>:groups");
		request.getSession().removeAttribute("group_selection.jsp:forward");
		request.getSession().removeAttribute("group_selection.jsp:id");
		request.getSession().removeAttribute("group_selection.jsp:sel_id");

		request.getSession().removeAttribute("java.util.ArrayList<asit.beschlussdatenbank.util.SelectionGroupItem>:subgroups");
		request.getSession().removeAttribute("sub_group_selection.jsp:forward");
		request.getSession().removeAttribute("sub_group_selection.jsp:id");
		request.getSession().removeAttribute("sub_group_selection.jsp:sel_id");
	}

	/**
	 * Compares two strings which might be null and returns
	 * whether they are different or not.
	 */
	public static boolean areDifferent(String s1, String s2) {
		if (MiscUtil.isEmpty(s1) && !MiscUtil.isEmpty(s2))
			return true;
		if (!MiscUtil.isEmpty(s1) && MiscUtil.isEmpty(s2))
			return true;

		if (MiscUtil.isEmpty(s1) && MiscUtil.isEmpty(s2))
			return false;

		return !s1.equals(s2);
	}
}
