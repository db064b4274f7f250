package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.data.DatabaseEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Date filter for sub-group based selection. Filtering follows the same rules as in
 * CommonFilteredSelectionBasedAction, but missing filter values get no defaults here.
 */
public abstract class CommonFilteredSubGroupSelectionBasedAction extends
    CommonSubGroupSelectionBasedAction {
  private static final Logger log = LogManager.getLogger(CommonFilteredSubGroupSelectionBasedAction.class);







  /**
   * Copies whatever filter values are stored to the preselect keys, nulls included. Setting a
   * session attribute to null removes it, so unset values leave no preselect.
   */
  @Override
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

    // set the preselect values //
    request.getSession().setAttribute("filterPreselectStartDay",selectedStartDay);
    request.getSession().setAttribute("filterPreselectStartMonth",selectedStartMonth);
    request.getSession().setAttribute("filterPreselectStartYear",selectedStartYear);

    // read actual filter values //
    String selectedEndDay = (String)request.getSession().getAttribute("filterEndDay");
    String selectedEndMonth = (String)request.getSession().getAttribute("filterEndMonth");
    String selectedEndYear = (String)request.getSession().getAttribute("filterEndYear");

    // set the preselect values //
    request.getSession().setAttribute("filterPreselectEndDay",selectedEndDay);
    request.getSession().setAttribute("filterPreselectEndMonth",selectedEndMonth);
    request.getSession().setAttribute("filterPreselectEndYear",selectedEndYear);



    // let the jsp's know where they can return to //
    log.debug("!!!storing forward to session: " + this.getEntrySelectionForward());
    request.getSession().setAttribute("filterForward",this.getEntrySelectionForward());
  }






  /**
   * Returns the same list instance unfiltered when any of the six date values is null. Otherwise
   * the values must be numeric strings, or Integer.parseInt throws NumberFormatException.
   */
  @Override
  protected List<DatabaseEntry> filterEntryList(HttpServletRequest request,List<DatabaseEntry> entryList){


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
   * Builds a new list in input order. Start and end are both exclusive bounds on the creation
   * date.
   */
  private List<DatabaseEntry> filterEntryList(List<DatabaseEntry> entries,Calendar start,Calendar end){

    // create new list //
    List<DatabaseEntry> result = new ArrayList<DatabaseEntry>();

    // store all entries, which are relevant //
    Iterator<DatabaseEntry> it = entries.iterator();
    while (it.hasNext()){

      // get next entry //
      DatabaseEntry entry = it.next();
      // get creation date of entry //
      Calendar creationDate = new GregorianCalendar();
      // A null creation date makes Calendar.setTime throw.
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
    // Month strings are 1-based and Calendar months zero-based, hence the minus one. Lenient
    // rollover applies: day "31" of month "6" gives 1 July.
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
    // The end is set to 23:59:59.999 of its day, so entries of that day pass the strict comparison.
    end.set(Integer.parseInt(filterEndYear),Integer.parseInt(filterEndMonth) - 1,
        Integer.parseInt(filterEndDay),23,59,59);
    end.set(Calendar.MILLISECOND, 999);

    // return it //
    return end;
  }

}
