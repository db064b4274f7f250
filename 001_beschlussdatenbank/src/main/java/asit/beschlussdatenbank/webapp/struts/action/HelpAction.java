package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.HelpTopic;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Presents three fixed help topics through the generic selection flow, without loading them from
 * the database.
 */
public class HelpAction extends CommonSelectionBasedAction {
    
    /** ID of "Anleitung"-{@link HelpTopic} */
    private static final Long INSTRUCTION_ID = new Long(0);
    
    /** ID of "Datenfluss"-{@link HelpTopic} */
    private static final Long DATAFLOW_ID = new Long(1);
    
    /** ID of "Über diese Web-Applikation"-{@link HelpTopic} */
    private static final Long INFO_ID = new Long(2);
        
    /** Instructions */
    private static HelpTopic instructions = new HelpTopic("Anleitung");
    
    /** Dataflow */
    private static HelpTopic dataflow = new HelpTopic("Datenfluss");
    
    /** Information about this web application */
    private static HelpTopic info = new HelpTopic("Über diese Web-Applikation");

    /**
     * Overridden method of superclass {@link CommonSelectionBasedAction}: Returns the forward 
     * to use if all entries of a list have been done.
     */
    @Override
    protected String getAllDoneForward() {
        return "start";
    }

    /**
     * Overridden method of superclass {@link CommonSelectionBasedAction}: Return the Key of the
     * message resource to use if all entries have been done
     */
    @Override
    protected String getAllDoneMessageKey() {
        return "page.help.alldone";
    }

    /**
     * Overridden method of superclass {@link CommonSelectionBasedAction}: Return the message-key
     * for the decorator to use
     */
    @Override
    protected String getDecoratorMessageKey() {
        return "help";
    }

    /**
     * Overridden method of superclass {@link CommonSelectionBasedAction}: Return the forward to the page
     * where an entry of the list can be chosen
     */
    @Override
    protected String getEntrySelectionForward() {
        return "help";
    }

    /**
     * Overridden method of superclass {@link CommonSelectionBasedAction}: Return a java.util.List of all
     * entries. In this case this list contains the three help topics that have been created especially
     * for this purpose.
     */
    @Override
    protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request) 
    throws DatabaseAdministrationException, DataException {
        // Returns the same three shared objects every time, in the order instructions, dataflow,
        // info.
        List<HelpTopic> topics = new ArrayList<HelpTopic>();
        HelpAction.instructions.setId(HelpAction.INSTRUCTION_ID);
        HelpAction.instructions.setContent("/docs/jsp/help/german/content_introduction.jsp");
        HelpAction.dataflow.setId(HelpAction.DATAFLOW_ID);
        HelpAction.dataflow.setContent("/docs/jsp/help/german/content_dataflow.jsp");
        HelpAction.info.setId(HelpAction.INFO_ID);
        HelpAction.info.setContent("/docs/jsp/help/german/content_info.jsp");
        topics.add(HelpAction.instructions);
        topics.add(HelpAction.dataflow);
        topics.add(HelpAction.info);
        return (ArrayList<T>)topics;
    }

    /**
     * Overridden method of superclass {@link CommonSelectionBasedAction}.
     * Stores the selected help topic in the session.
     */
    @Override
    protected void prepareForm(Long id, ActionForm formToFill, HttpServletRequest request) throws DatabaseAdministrationException, DataException {
        // The session selection is used here, not the id parameter. A null value throws
        // NullPointerException. An id other than 0, 1 or 2 leaves the previous "selectedHelpTopic"
        // in place.
        Long selId = (Long)request.getSession().getAttribute("selection.jsp:sel_id");
        if(selId.longValue() == HelpAction.INSTRUCTION_ID.longValue()) {
            request.getSession().setAttribute("selectedHelpTopic", HelpAction.instructions);
        }
        if(selId.longValue() == HelpAction.DATAFLOW_ID.longValue()) {
            request.getSession().setAttribute("selectedHelpTopic", HelpAction.dataflow);
        }
        if(selId.longValue() == HelpAction.INFO_ID.longValue()) {
            request.getSession().setAttribute("selectedHelpTopic", HelpAction.info);
        }
    }
    
    /**
     * Only forwards to the help page. The topic shown is whatever prepareForm last stored.
     */
    public ActionForward showHelp(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException {
        return mapping.findForward("help");
    }
}
