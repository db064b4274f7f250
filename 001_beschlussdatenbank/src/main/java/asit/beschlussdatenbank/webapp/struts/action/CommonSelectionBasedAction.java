package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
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
 * Base for actions that show one entry out of a list. The list goes to the session, and an empty
 * list leads to the all-done status page. Otherwise one entry id is chosen and the form is
 * prepared for it.
 */
public abstract class CommonSelectionBasedAction extends CommonAction {
  private static Logger log = LogManager.getLogger(CommonSelectionBasedAction.class);

  /**
   * The result is stored in the session as returned. If it is passed to sortEntryList, it must be
   * a modifiable ArrayList.
   */
  protected abstract <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request) throws DatabaseAdministrationException, DataException;
  
  
  protected abstract String getAllDoneMessageKey();
  
  protected abstract String getAllDoneForward();
  
  protected abstract String getDecoratorMessageKey();
  
  protected abstract String getEntrySelectionForward();
  

  protected abstract void prepareForm(Long id,ActionForm form,HttpServletRequest request) throws DatabaseAdministrationException,DataException;


  /**
   * Title keys and forward are stored only when there is at least one entry. On the empty path,
   * any earlier values under those keys stay in the session.
   */
  public ActionForward prepare(ActionMapping mapping, ActionForm form,
  HttpServletRequest request, HttpServletResponse response) throws
  DatabaseAdministrationException, DataException {


    // get relevant entry list and store in session //
    List<DatabaseEntry> entryList = this.updateSelectionList(request); 

    log.debug("number of found entries: " + entryList.size());



    // 1.when there are not entries //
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




    // 2. we have at least one entry to be handled //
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
    log.debug("returning to input forward: " + mapping.getInputForward().toString());
    return mapping.getInputForward();
  }










  /**
   * Compares long values, since == on Long objects compares references. Entry ids and the given id
   * must be non-null.
   */
  private boolean checkId(List<DatabaseEntry> list,Long id) {

    // create iterator to run through all entries of the list //
    Iterator<DatabaseEntry> it = list.iterator();

    // run through all entries //
    while (it.hasNext()) {

      // check id //
      DatabaseEntry entry = it.next();
      if (entry.getId().longValue() == id.longValue()) {
        return true;
      }
    }

    // there is no entry in list with this id //
    return false;
  }






  protected List<DatabaseEntry> updateSelectionList(HttpServletRequest request) throws
  DatabaseAdministrationException, DataException {

    // get suited selection list //
    List<DatabaseEntry> entryList = this.getSelectionList(request);

    // store list in session //
    request.getSession().setAttribute(
        "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:entries",
        entryList);

    return entryList;
  }




  /**
   * The request parameter comes first, then the session value. With neither, or with an id not in
   * the list, the first entry is used, so the list must not be empty. A non-numeric parameter
   * makes Long.parseLong throw NumberFormatException. The result is written under the sel_id key,
   * not the id key read here.
   */
  protected Long updateSelectedId(HttpServletRequest request,List<DatabaseEntry> entryList) {

    // determine the id to show //
    Long id = null;

    // read id from parameter //
    String requestParam = request.getParameter(
        "selection.jsp:id");

    // read id from session //
    Long sessionParam = (Long) request.getSession().getAttribute(
        "selection.jsp:id");


    // when there is no id to display //
    if ((requestParam == null) && (sessionParam == null)) {

      // take first id of list //
      id = (entryList.get(0)).getId();

    } else { // when there is an id to display //

      // get id to show //
      id = (requestParam != null) ? Long.parseLong(requestParam) : sessionParam.longValue();

      // make sure to show a valid id //
      if (!this.checkId(entryList, id)) {
        id = (entryList.get(0)).getId();
      }
    }

    // update session param SEL_ID //
    request.getSession().setAttribute("selection.jsp:sel_id",
        id);


    return id;
  }
  
  /**
   * Sorts in place by natural order. The list must be a modifiable ArrayList, or the cast throws
   * ClassCastException.
   */
  protected <T extends DatabaseEntry> List<T> sortEntryList(List<DatabaseEntry> list){
    
    // sort list //
    Collections.sort(list);
    return (ArrayList<T>) list;
    
  }

}
