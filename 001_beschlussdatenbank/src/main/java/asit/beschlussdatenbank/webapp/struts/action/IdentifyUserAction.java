package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.data.CitizenCard;
import at.iaik.commons.util.MiscUtil;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * This class handles the logged-in user's identity (it tries to match him with his
 * data in the beschlussdatenbank). If a match is found, the employee may use the
 * application; otherwise a status page offering the new-user forward is shown.
 */
public class IdentifyUserAction extends CommonAction {
    
    /* Log4j-logger */
    private static Logger log = LogManager.getLogger(IdentifyUserAction.class);    
    
    /**
     * Matches the card holder in this order: by wbpk, then by first name, last name and birth
     * date, the latter only for a user who has no wbpk yet. A user found by neither gets the
     * new-user status page. A user found by either must also be active to get in.
     */
    public ActionForward identifyUser(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException {
        
        log.info("\n\n\nTrying to indentify user...");
        CitizenCard cc = WebAppUtil.getUserIdData(request);
        String userWbpk = cc.getWbpk();
        MessageResources mr = this.getResources(request);
        
        log.debug("trying to identify by wbpk");
        
        //try to identify user by wbpk
        Employee emp = DataAccess.getUserByWbpk(userWbpk);
        if(emp == null) {
            //no success, try to find user by name
            log.debug("trying to identify by name");
            // The birth date is compared as its toString form, so the stored value must use the
            // same format.
            emp = DataAccess.getUserByName(cc.getFirstName(), cc.getLastName(), cc.getDateOfBirth().toString());
            // A user who already has another wbpk is another person with the same name and date.
            if(emp == null || MiscUtil.isNotEmpty(emp.getWbpk())) {
                //user entirely unknown
                log.info("identified as new user.");
                log.debug("employee unknown - redirect to new user page");
                String title = mr.getMessage("page.useridentification.userunknown.title");
                String subTitle = mr.getMessage("page.useridentification.userunknown.subtitle");
                String content = mr.getMessage("page.useridentification.userunknown.content");
                String buttonText = mr.getMessage("page.useridentification.userunknown.button");
                String forward = "newUser";
                // The null arguments leave those status fields empty. The button leads to the
                // "newUser" forward.
                WebAppUtil.prepareStatusData(request,
                        title,
                        null,
                        subTitle,
                        content,
                        forward,
                        buttonText, 
                        null);
                return mapping.findForward("status");
            }
            else {
                //user has been identified by name and does not have a wbpk yet
                log.warn("User has been successfully identified by name - updating wbpk...");
                // The wbpk is stored, so the next login matches in the first step.
                DatabaseAdministration.updateUserWbpk(emp.getId(), cc.getWbpk());
            }
        }
        // Applies to both match paths. An inactive user is only offered the logout forward.
        if(!emp.getActive()) {
            //user not yet activated
            log.info("identified user is not yet activated.");
            String title = mr.getMessage("page.useridentification.userinactive.title");
            String subTitle = mr.getMessage("page.useridentification.userinactive.subtitle");
            String content = mr.getMessage("page.useridentification.userinactive.content");
            String buttonText = mr.getMessage("page.useridentification.userinactive.button");
            String forward = "logout";
            WebAppUtil.prepareStatusData(request,
                    title,
                    null,
                    subTitle,
                    content,
                    forward,
                    buttonText, 
                    null);
            return mapping.findForward("status");
        }
        // The signer certificate goes into the session only after the active check has passed.
        X509Certificate cert = cc.getSamlAssertion().getSignerCertificate();
        request.getSession().setAttribute("signer.cert", cert);
        log.info("user " + emp.getFirstName() + " " + emp.getFamilyName() + " successfully identified.");
        return mapping.findForward("startAuthenticated");
    }
}
