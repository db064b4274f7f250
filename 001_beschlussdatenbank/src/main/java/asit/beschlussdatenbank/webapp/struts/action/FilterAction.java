/*
 * Checks a submitted date range and, only when it passes, copies its six day, month and year
 * strings into session attributes of the same names. Errors from the form's own validation and
 * from the date checks below go into one ActionMessages object, so every failure is reported
 * together. Either way, control returns to the forward named by the session attribute
 * "filterForward", which must already be set by the page that sent the filter.
 */
package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.form.FilterForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class FilterAction extends CommonAction {
    
    /** 
     * Loggerobject
     */
    private static Logger log = LogManager.getLogger(FilterAction.class);
    
    /**
     * This method is invoked when a date-range filter should be applied
     * to an overview. It is needed for filtering dates to be sure that
     * they have valid values.
     */
    public ActionForward filter(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException {
        
        FilterForm theForm = (FilterForm)form;
        log.debug("Validating form...");
        ActionMessages messages = new ActionMessages();
        // Form-level errors are gathered first; the date checks below add to the same messages
        // rather than returning early.
        messages.add(theForm.validate(mapping,request));
        String fStartDay = theForm.getFilterStartDay();
        String fStartMonth = theForm.getFilterStartMonth();
        String fStartYear = theForm.getFilterStartYear();
        String fEndDay = theForm.getFilterEndDay();
        String fEndMonth = theForm.getFilterEndMonth();
        String fEndYear = theForm.getFilterEndYear();
        
        // A part still reading "undefined" (case ignored) means the date was not fully chosen. One
        // error is put on the start-day field for the whole range, and parsing is skipped, since
        // Integer.parseInt would throw on that text.
        if(fStartDay.equalsIgnoreCase("undefined") || fStartMonth.equalsIgnoreCase("undefined") ||
           fStartYear.equalsIgnoreCase("undefined") || fEndDay.equalsIgnoreCase("undefined") ||
           fEndMonth.equalsIgnoreCase("undefined") || fEndYear.equalsIgnoreCase("undefined")
           )
        {
            messages.add("filterStartDay", new ActionMessage("errors.filter.invaliddate"));
        } else {
            // The two dates are checked separately in year, month, day order, so a bad start and a
            // bad end give two messages, each on its own field.
            if(!WebAppUtil.checkDate(Integer.parseInt(fStartYear),Integer.parseInt(fStartMonth),Integer.parseInt(fStartDay))) {
                messages.add("filterStartDay", new ActionMessage("errors.filter.invaliddate"));
            }
            if(!WebAppUtil.checkDate(Integer.parseInt(fEndYear),Integer.parseInt(fEndMonth),Integer.parseInt(fEndDay))) {
                messages.add("filterEndDay", new ActionMessage("errors.filter.invaliddate"));
            }
        }
        // On failure the filter values already in the session stay unchanged, and the user goes
        // back to the page that sent the filter.
        if (!messages.isEmpty()) {
            log.debug("validation failed");
            saveErrors(request, messages);
            return mapping.findForward((String)request.getSession().getAttribute("filterForward"));
        }
        log.debug("writing filter values to session...");
        // The strings are stored as submitted, not as the integers parsed above.
        request.getSession().setAttribute("filterStartDay", theForm.getFilterStartDay());
        request.getSession().setAttribute("filterStartMonth", theForm.getFilterStartMonth());
        request.getSession().setAttribute("filterStartYear", theForm.getFilterStartYear());
        request.getSession().setAttribute("filterEndDay", theForm.getFilterEndDay());
        request.getSession().setAttribute("filterEndMonth", theForm.getFilterEndMonth());
        request.getSession().setAttribute("filterEndYear", theForm.getFilterEndYear());
        log.debug("FilterAction finished. Forwarding to " + (String)request.getSession().getAttribute("filterForward"));
        return mapping.findForward((String)request.getSession().getAttribute("filterForward"));
    }
}
