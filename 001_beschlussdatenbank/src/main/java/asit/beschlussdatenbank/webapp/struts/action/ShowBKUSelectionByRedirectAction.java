/*
 * Extends Struts DispatchAction directly rather than CommonAction, so the method to run is chosen
 * by name from a request parameter. Its only method returns the forward "bkuSelectionRedirect".
 */
package asit.beschlussdatenbank.webapp.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * This action just forwards to the BKU selection redirect page.
 */
public class ShowBKUSelectionByRedirectAction extends DispatchAction  {
    
    public ActionForward redirectToBKUSelection(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
        return mapping.findForward("bkuSelectionRedirect");
    }
}
