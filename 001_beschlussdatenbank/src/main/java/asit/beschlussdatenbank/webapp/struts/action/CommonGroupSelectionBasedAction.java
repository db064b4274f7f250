package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.util.selection.SelectionGroupItem;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.Collections;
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
 * Two-level selection: the filtered entries are split into groups, one group is selected, and then
 * one entry of that group. The group list, the entry list and both forwards are kept in the
 * session.
 */
public abstract class CommonGroupSelectionBasedAction extends CommonSelectionBasedAction {
  private static Logger log = LogManager.getLogger(CommonGroupSelectionBasedAction.class);

  
  
  protected abstract String getGroupSelectionForward();
  
  /**
   * Must return a modifiable ArrayList with at least one group whenever entries is non-empty.
   * sortGroupList sorts it in place and casts it to ArrayList, and updateSelectedGroupId reads its
   * last element.
   */
  protected abstract List<SelectionGroupItem> createGroups(List<DatabaseEntry> entries);
  
  /**
   * Receives the filtered list and the selected group. Must return a modifiable ArrayList, since
   * sortEntryList sorts it in place and casts it.
   */
  protected abstract List<DatabaseEntry> getRelevantEntriesForGroup(List<DatabaseEntry> entries, SelectionGroupItem group);
  
  
  
  
  /**
   * Unlike CommonFilteredSelectionBasedAction.init, no new FilterForm is put into the session
   * here.
   */
  public ActionForward init(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws
      DatabaseAdministrationException, DataException {

    log.info("initializing selection based view...");
    
    // reset any filter/selection //
    WebAppUtil.resetFilter(request);
    WebAppUtil.resetSelection(request);

    return this.prepare(mapping, form, request, response);
  }








  /**
   * Order matters: the list is filtered before the empty check, so a filter that removes
   * everything leads to the all-done status page. Entries of the chosen group are sorted in
   * natural order and then reversed, so the first entry, which updateSelectedId falls back to, is
   * the greatest one.
   */
  @Override
  public ActionForward prepare(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws
      DatabaseAdministrationException, DataException {

    log.info("preparing initialized view...");

    // get relevant entry list //
    List<DatabaseEntry> entryList = this.getSelectionList(request); 
    
    // filter the list according to the subclasses //
    entryList = this.filterEntryList(request, entryList);
    
    // prepare the filter form //
    this.prepareFilter(request);


    // when there are not entries //
    if (entryList.size() == 0) {

      // read all done data from resources //
      MessageResources mr = this.getResources(request);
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
    
    
    // create group-items //
    List<SelectionGroupItem> groups = this.createGroups(entryList);
    
    // Groups are in natural order from here on, so the default last group is the greatest one.
    groups = this.sortGroupList(groups);
    
    // store group-list in session //
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.util.SelectionGroupItem>:groups", groups);
    
    // update currently shown group id //
    Long id = this.updateSelectedGroupId(request, groups);
    
    // determine the selected group-item //    
    SelectionGroupItem selectedItem = null;
    // The lookup always finds a group, because updateSelectedGroupId returns only an id taken from
    // this list or checked against it. With duplicate ids the first match wins.
    Iterator<SelectionGroupItem> it = groups.iterator();
    while(it.hasNext()){
      SelectionGroupItem current = it.next();
      if(current.getId().longValue() == id.longValue()){
        selectedItem = current;
        break;
      }
    }
    
    // get the remaining entries for the selected group-item //
    List<DatabaseEntry> remainingEntries = this.getRelevantEntriesForGroup(entryList, selectedItem);
   
    // check if the remaining entries should be subselected //
    remainingEntries = this.prepareSubGroups(request, remainingEntries);
    
    // make a descending list
    remainingEntries = WebAppUtil.revertList( sortEntryList( remainingEntries ) );
    
    // store the remaining relevant entries in session //
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:entries",
        remainingEntries);
    
    // update currently shown id //
    Long entryId = this.updateSelectedId(request, remainingEntries);

    // prepare form //
    this.prepareForm(entryId, form, request);

    
    
    
    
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
    
    // store a new forward to be called when the user wants to change the shown group-item //
    request.getSession().setAttribute("group_selection.jsp:forward", 
        this.getGroupSelectionForward());
    

    log.debug("preparing finished");
    ActionForward forward = mapping.getInputForward();
    log.debug("InputForward: " + (forward!=null ? forward.toString() : "inputForward is null!"));
    log.info("preparation of selection based view completed. redirecting to jsp...");

    
    return mapping.getInputForward();
  }
  
  
  
  
  
  
  
  
  
  
  /**
   * A request parameter takes precedence over the session value. With neither, the last group is
   * shown, while an id not in the list falls back to the first group instead. A non-numeric
   * parameter makes Long.parseLong throw NumberFormatException. The result is written under the
   * sel_id key, not under the id key read here.
   */
  protected Long updateSelectedGroupId(HttpServletRequest request, List<SelectionGroupItem> itemList){
    
    log.debug("determine group to show...");

    // determine the id to show //
    Long id = null;

    // read id from parameter //
    String requestParam = request.getParameter(
        "group_selection.jsp:id");
    log.debug("request-parameter GROUP_SELECTION_SEL_ID available: " +
        (requestParam != null));

    // read id from session //
    Long sessionParam = (Long) request.getSession().getAttribute(
        "group_selection.jsp:id");
    log.debug("session-parameter GROUP_SELECTION_SEL_ID available: " +
        (sessionParam != null));


    // when there is no id to display //
    if ((requestParam == null) && (sessionParam == null)) {

      // take last id of list //
      log.debug("there is no valid parameter -> show last entry");
      // The list must not be empty here, or get throws IndexOutOfBoundsException.
      id = itemList.get(itemList.size() -1).getId();

    } else { // when there is an id to display //
      
      log.debug("there is a valid parameter.");

      // get id to show //
      id = (requestParam != null) ? Long.parseLong(requestParam) : sessionParam.longValue();
      
      log.debug("try to show group with id: " + id);

      // make sure to show a valid id //
      log.debug("check id...");
      if (!checkId(itemList, id)) {
        id = (itemList.get(0)).getId();
      }
    }

    // update session param SEL_ID //
    request.getSession().setAttribute("group_selection.jsp:sel_id",id);

    return id;
  }
  
  
  /**
   * Compares long values because == on Long objects compares references. Every item id and the
   * given id must be non-null.
   */
  protected boolean checkId(List<SelectionGroupItem> list,Long id){

    // create iterator to run through all entries of the list //
    Iterator<SelectionGroupItem> it = list.iterator();

    // run through all entries //
    while (it.hasNext()) {

      // check id //
      SelectionGroupItem item = it.next();
      if (item.getId().longValue() == id.longValue()) {
        return true;
      }
    }

    // there is no entry in list with this id //
    return false;
  }
  
  
  
  /**
   * Sorts the given list in place. It must be a modifiable ArrayList, or the cast throws
   * ClassCastException.
   */
  protected <T extends SelectionGroupItem> List<T> sortGroupList(List<SelectionGroupItem> list){
    
    // sort list //
    Collections.sort(list);
    return (ArrayList<T>) list;
    
  }
  
  
  protected List<DatabaseEntry> prepareSubGroups(HttpServletRequest request, List<DatabaseEntry> entryList){
    
    // default: do nothing
    return entryList;
    
  }
  
  protected void prepareFilter(HttpServletRequest request){
    // default: do nothing
  }
  
  
  // only used with filtering
  
  protected List<DatabaseEntry> filterEntryList(HttpServletRequest request, List<DatabaseEntry> entryList){
    // This is a hook for subclasses. The default returns the same list instance.
    return entryList;
  }
  
}
