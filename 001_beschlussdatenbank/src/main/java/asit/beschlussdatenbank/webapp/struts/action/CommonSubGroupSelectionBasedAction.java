package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.util.selection.SelectionGroupItem;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This abstract class serves as an abstract super class for Actions that need to 
 * handle and show an additional group-hierarchy below the top-level group hierarchy.
 */
public abstract class CommonSubGroupSelectionBasedAction extends CommonGroupSelectionBasedAction {
    
    /**
     * log4j logger
     */
    private static Logger log =
        LogManager.getLogger(CommonSubGroupSelectionBasedAction.class);
    
    /**
     * Creates the lower-level groups by using the list of 
     * {@link DatabaseEntry objects} as input.
     * 
     * @param entriesList The list of 
     *    {@link asit.beschlussdatenbank.data.DatabaseEntry objects}
     *    to use for generating the sub-groups
     * @return The list of created {@link SelectionGroupItem SelectionGroupItems}
     */
    protected abstract List<SelectionGroupItem> createSubGroups(List<DatabaseEntry> entriesList);
    
    /**
     * Returns a list of all {@link DatabaseEntry objects} that belong to a given
     * sub-group
     * 
     * @param entriesList The list of {@link DatabaseEntry objects}
     * @param subGroup The sub-group to filter for
     * @return The filtered list of {@link DatabaseEntry objects}
     */
    protected abstract List<DatabaseEntry> getRelevantEntriesForSubGroup(List<DatabaseEntry> entriesList, SelectionGroupItem subGroup);
    
    /**
     * Return the forward to the sub-group selection page that is to be used
     *  
     * @return The name of the forward
     */
    protected abstract String getSubGroupSelectionForward();
    
    /**
     * Prepares the sub-groups for showing and returns the entries of the
     * selected sub-group.
     * 
     * @param request The HttpServletRequest object
     * @param entriesList The list of {@link DatabaseEntry objects} to build the
     *   sub-groups from
     * @return The entries belonging to the selected sub-group
     */
    @Override
    protected List<DatabaseEntry> prepareSubGroups(HttpServletRequest request, List<DatabaseEntry> entriesList) {
        
        // Debug output only; the subgroup logic starts at the createSubGroups call below.
        log.debug("preparing subgroups...");
        
        log.debug("number of entries: " + entriesList.size());
        
        // The result must not be empty, because picking a default sub-group below reads its first
        // or last element.
        List<SelectionGroupItem> groups = createSubGroups(entriesList);
        
        log.debug("number of found sub-groups: " + groups.size());
        
        List<SelectionGroupItem> sortedGroups = sortGroupList(groups);
        
        // The sorted list is stored, so the "first" and "last" defaults below follow the same
        // order the page sees.
        request.getSession().setAttribute("java.util.ArrayList<asit.beschlussdatenbank.util.SelectionGroupItem>:subgroups", sortedGroups);
        
        log.debug("determining sub-group to show...");
        
        Long selId = updateSelectedSubGroupId(request,sortedGroups);
        
        log.debug("subgroup to show: " + selId);
                
        log.debug("updating entries to show...");
       
        SelectionGroupItem selectedGroup = null;
        // The ids are compared as primitive longs, because == on two Long objects would compare
        // references, not values.
        for(Iterator<SelectionGroupItem> it = sortedGroups.iterator();it.hasNext();) {
            SelectionGroupItem group = it.next();
            if(group.getId().longValue()==selId.longValue()) {
                selectedGroup = group;
                break;
            }
        }
        
        log.debug("we want all entries of month: " + selectedGroup.getLabel());
        
        List<DatabaseEntry> relevantEntries = this.getRelevantEntriesForSubGroup(entriesList, selectedGroup);
        
        log.debug("number of found entries: " + relevantEntries.size());
        
        // The forward name is kept in the session so the sub-group selection page can post back to
        // this action.
        request.getSession().setAttribute("sub_group_selection.jsp:forward", getSubGroupSelectionForward());
        
        return relevantEntries;
        
    }
    
    /**
     * Picks the sub-group id in this order: the request parameter, then the session value under
     * "sub_group_selection.jsp:id", then the last group. An id that fails checkId falls back to
     * the first group. The result is stored under a different key,
     * "sub_group_selection.jsp:sel_id". For example, with ids [3, 7, 9]: no parameter gives 9, "7"
     * gives 7, and "5" gives 3.
     */
    protected Long updateSelectedSubGroupId(HttpServletRequest request, List<SelectionGroupItem> sortedGroups) {
        Long selId = null;
        log.debug("determine sub-group to show...");
        String reqParam = request.getParameter("sub_group_selection.jsp:id");
        log.debug("request-parameter SUB_GROUP_SELECTION_SEL_ID available: " + (reqParam!=null));
        Long sessParam = (Long)request.getSession().getAttribute("sub_group_selection.jsp:id");
        log.debug("session-parameter SUB_GROUP_SELECTION_SEL_ID available: " + (sessParam!=null));
        if(reqParam==null && sessParam==null) {
            log.debug("there is no valid parameter -> show last entry");
            // An empty list throws IndexOutOfBoundsException here.
            selId = sortedGroups.get(sortedGroups.size()-1).getId();
        }
        else {
            log.debug("there is a valid parameter.");
            // A request parameter wins over the session value. A non-numeric parameter throws
            // NumberFormatException.
            selId = (reqParam!=null?Long.parseLong(reqParam):sessParam);
            log.debug("try to show subgroup with id: " + selId);
            log.debug("check id...");
            if(! this.checkId(sortedGroups,selId)) {
                log.debug("check failed -> show first subgroup");
                selId = sortedGroups.get(0).getId();
            }
        }
        log.debug("storing subgroup-id to show to session...");
        request.getSession().setAttribute("sub_group_selection.jsp:sel_id", selId);
        return selId;
    }
}
