/*
 * Ends the user's session and shows a status page whose title, subtitle and content come from
 * message resources.
 */
package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * This class handles the logout process.
 */
public class LogoutAction extends CommonAction {
    
    /* log4j-logger */
    private static Logger log = LogManager.getLogger(LogoutAction.class);
    
    /**
     * Action method that handles logout requests. It invalidates the session and
     * shows a logout-message afterwards.
     */
    public ActionForward logout(ActionMapping mapping,
                ActionForm form,
                HttpServletRequest request,
                HttpServletResponse response) {
    log.info("logout initiated...\n\n\n");
    MessageResources mr = this.getResources(request);
    String title = mr.getMessage("page.logout.title");
    String subTitle = mr.getMessage("page.logout.subtitle");
    String content = mr.getMessage("page.logout.content");
    // Dropping the session discards every attribute set by other actions, such as "signer.cert"
    // and the selection ids. The texts are read before this point, and the status data is prepared
    // only afterwards.
    request.getSession().invalidate();
    // This shorter overload takes no forward or button text, and the empty string fills the second
    // text slot.
    WebAppUtil.prepareStatusData(request,
            title,
            "",
            subTitle,
            content);
    return mapping.findForward("status");
}

}
