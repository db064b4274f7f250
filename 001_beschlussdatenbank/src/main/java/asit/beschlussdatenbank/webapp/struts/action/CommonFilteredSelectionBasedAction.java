package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.FilterForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.util.MiscUtil;

import java.util.ArrayList;
import java.util.Calendar;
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
 * The <code>CommonFilteredSelectionBasedAction</code> is a base class for all actions, which can be
 * handled selection based. This base class contains all shared code, which is important to handle
 * selection based actions. The work is basically comparable to the <code>CommonFilteredSubGroupSelectionBasedAction</code>.
 * Subclasses of this type can define a filter to apply to the list of all remaining entries (
 * inclusive the current one). The current implementation in the base class only provides simple
 * filtering based on a starting and an end date.
 * @see CommonAction
 * @see CommonSelectionBasedAction
 * @see CommonFilteredSubGroupSelectionBasedAction
 */
public abstract class CommonFilteredSelectionBasedAction extends
    CommonSelectionBasedAction {
  private static final Logger log = LogManager.getLogger(CommonFilteredSelectionBasedAction.class);
  
  
  
  
  
  
  
  
  /**
   * The resets and the new FilterForm come before prepare, so prepare works on the reset session
   * state and not on filter or selection values from an earlier visit.
   */
  public ActionForward init(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws
      DatabaseAdministrationException, DataException {

    // reset any filter/selection //
    WebAppUtil.resetFilter(request);
    WebAppUtil.resetSelection(request);

    // create new filter form //
    request.getSession().setAttribute("filterForm", new FilterForm());

    // call basis prepare method //
    return this.prepare(mapping, form, request, response);
  }




  /**
   * Unlike the base prepare, this also fills the filter lists and values. prepareFilter runs after
   * the entry list has been read, so default dates it writes here do not change the list of this
   * call. It runs even when the list is empty, so the filter values are in the session on that
   * path too.
   */
  @Override
  public ActionForward prepare(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws
      DatabaseAdministrationException, DataException {


    // get relevant entry list and store in session //
    List<DatabaseEntry> entryList = this.updateSelectionList(request);

    // prepare the filter form //
    this.prepareFilter(request);


    log.debug("number of found entries: " + entryList.size());



    // when there are not entries //
    if (entryList.size() == 0) {

      // read all done data from resources //
      MessageResources mr = this.getResources(request);
      // Each all-done text is looked up under the key from getAllDoneMessageKey plus a suffix. For
      // example, "done" gives "done.title", "done.subtitle", "done.content" and "done.button", so
      // the resources should define all four.
      String title = mr.getMessage(this.getAllDoneMessageKey() + ".title");
      String subtitle = mr.getMessage(this.getAllDoneMessageKey() + ".subtitle");
      String content = mr.getMessage(this.getAllDoneMessageKey() + ".content");
      String buttonLabel = mr.getMessage(this.getAllDoneMessageKey() + ".button");
      String forward = this.getAllDoneForward();

      // prepare data for status //
      WebAppUtil.prepareStatusData(request, title, null, subtitle, content,
          forward, buttonLabel, null);

      // set forward //
      return mapping.findForward("status");
    }




    // From here on the list holds at least one entry, which updateSelectedId relies on when it
    // falls back to element 0.
    log.debug("we have at least one entry to be handled");

    // store title and navititle keys to session //
    request.getSession().setAttribute(
        "entryselection.jsp:titleKey",
        "page.decorator.entryselection.title." +
        this.getDecoratorMessageKey());
    request.getSession().setAttribute(
        "entryselection.jsp:naviTitleKey",
        "page.decorator.entryselection.navititle." +
        this.getDecoratorMessageKey());

    // store a new forward to be called when the user wants to change the shown entry //
    request.getSession().setAttribute("selection.jsp:forward",
        this.getEntrySelectionForward());

    // update currently shown id //
    Long id = this.updateSelectedId(request, entryList);

    // prepare form //
    this.prepareForm(id, form, request);


    // forward to display page //
    return mapping.getInputForward();
  }


  /**
   * Builds the day, month and year choices and makes sure all six filter values are in the
   * session. Unless all six are non-empty, all six are replaced by the whole current year, 1.1. to
   * 31.12., so a partial preset is dropped as a whole.
   */
  protected void prepareFilter(HttpServletRequest request){

    // we currently only provide one possibility to filter, based on the start and the end date //

    // prepare list for the days/months/years //
    this.prepareDayList(request);
    this.prepareMonthList(request);
    this.prepareYearList(request);

    // read actual filter values //
    String selectedStartDay = (String)request.getSession().getAttribute("filterStartDay");
    String selectedStartMonth = (String)request.getSession().getAttribute("filterStartMonth");
    String selectedStartYear = (String)request.getSession().getAttribute("filterStartYear");
    String selectedEndDay = (String)request.getSession().getAttribute("filterEndDay");
    String selectedEndMonth = (String)request.getSession().getAttribute("filterEndMonth");
    String selectedEndYear = (String)request.getSession().getAttribute("filterEndYear");

    // check selections //
    if(!MiscUtil.areAllNotEmpty(new String[]{selectedEndDay,selectedEndMonth,selectedEndYear,
            selectedStartDay, selectedStartMonth,selectedStartYear})){

      // there is no preset for the dates //
      Calendar cal = new GregorianCalendar();
      cal.setTime(new Date());
      // Values are kept as strings with 1-based months. The date readers below parse them and
      // subtract one from the month.
      selectedStartDay = "1";
      selectedStartMonth = "1";
      selectedStartYear = String.valueOf(cal.get(Calendar.YEAR));
      selectedEndDay = "31";
      selectedEndMonth = "12";
      selectedEndYear = String.valueOf(cal.get(Calendar.YEAR));

      // set actual //
      request.getSession().setAttribute("filterStartDay",selectedStartDay);
      request.getSession().setAttribute("filterStartMonth",selectedStartMonth);
      request.getSession().setAttribute("filterStartYear",selectedStartYear);
      request.getSession().setAttribute("filterEndDay",selectedEndDay);
      request.getSession().setAttribute("filterEndMonth",selectedEndMonth);
      request.getSession().setAttribute("filterEndYear",selectedEndYear);

    }

    // set the preselect values of the session //
    request.getSession().setAttribute("filterPreselectStartDay",selectedStartDay);
    request.getSession().setAttribute("filterPreselectStartMonth",selectedStartMonth);
    request.getSession().setAttribute("filterPreselectStartYear",selectedStartYear);
    request.getSession().setAttribute("filterPreselectEndDay",selectedEndDay);
    request.getSession().setAttribute("filterPreselectEndMonth",selectedEndMonth);
    request.getSession().setAttribute("filterPreselectEndYear",selectedEndYear);


    // let the jsp's know where they can return to //
    log.debug("!!!storing forward to session: " + this.getEntrySelectionForward());
    // This is stored on every call, so the forward of the action that ran last wins.
    request.getSession().setAttribute("filterForward",this.getEntrySelectionForward());
  }




  /**
   * Keeps only entries created between the session start and end dates. If any of the six values
   * is null, the same list instance comes back unfiltered. Non-null values must be numeric
   * strings, or Integer.parseInt throws NumberFormatException.
   */
  protected <T extends DatabaseEntry> List<T> filterEntryList(HttpServletRequest request,List<T> entryList){


    // in this implementation only a filter based on the starting and the ending date is possible //

    // get filter data from session //
    Calendar start  = this.getStartDateFromSession(request);
    Calendar end = this.getEndDateFromSession(request);

    // if one of the values is null -> no filtering //
    if ((start == null) || (end == null)){

      // return unfiltered list //
      return entryList;

    }

    // call local filter method //
    return this.filterEntryList(entryList,start,end);
  }







  /**
   * Returns a new list in input order and leaves the input untouched. Both bounds are exclusive:
   * an entry needs a creation date strictly after start and strictly before end.
   */
  private <T extends DatabaseEntry> List<T> filterEntryList(List<T> entries,Calendar start,Calendar end){

    // create new list //
    List<T> result = new ArrayList<T>();

    // store all entries, which are relevant //
    Iterator<T> it = entries.iterator();
    while (it.hasNext()){

      // get next entry //
      T entry = it.next();
      // get creation date of entry //
      Calendar creationDate = new GregorianCalendar();
      // Each entry needs a non-null creation date, since Calendar.setTime fails on null.
      creationDate.setTime(entry.getCreationDate());

      // check date //
      if ((creationDate.compareTo(start) > 0) &&
          (creationDate.compareTo(end) < 0)){

        // add to list //
        result.add(entry);

      }
    }

    return result;
  }



  private Calendar getStartDateFromSession(HttpServletRequest request){

    // read data from session //
    String filterStartDay = (String)request.getSession().getAttribute("filterStartDay");
    String filterStartMonth = (String)request.getSession().getAttribute("filterStartMonth");
    String filterStartYear = (String)request.getSession().getAttribute("filterStartYear");

    // check data //
    if ((filterStartDay == null) ||
        (filterStartMonth == null) ||
        (filterStartYear == null)) {

      // we have no usable form data //
      return null;
    }


    // create calendar object //
    Calendar start = new GregorianCalendar();
    // Calendar months are zero-based, so "3" becomes index 2, March. The calendar is lenient, so a
    // day beyond the month rolls over: day "31" of month "4" gives 1 May.
    start.set(Integer.parseInt(filterStartYear),Integer.parseInt(filterStartMonth) - 1,
        Integer.parseInt(filterStartDay),0,0,0);
    start.set(Calendar.MILLISECOND, 0);

    // return it //
    return start;
  }


  private Calendar getEndDateFromSession(HttpServletRequest request){

    // read data from session //
    String filterEndDay = (String)request.getSession().getAttribute("filterEndDay");
    String filterEndMonth = (String)request.getSession().getAttribute("filterEndMonth");
    String filterEndYear = (String)request.getSession().getAttribute("filterEndYear");

    // check data //
    if ((filterEndDay == null) ||
        (filterEndMonth == null) ||
        (filterEndYear == null)) {

      // we have no usable form data //
      return null;
    }


    // create calendar object //
    Calendar end = new GregorianCalendar();
    // The end is moved to 23:59:59.999 of its day, so entries created during that day still pass the
    // strict before-end check.
    end.set(Integer.parseInt(filterEndYear),Integer.parseInt(filterEndMonth) - 1,
        Integer.parseInt(filterEndDay),23,59,59);
    end.set(Calendar.MILLISECOND, 999);

    // return it //
    return end;
  }

}
