/*
 * Offers two entry points. One sends the browser straight to the URL stored as the application
 * property "url"; the other hands control to the Struts forward "startLogin".
 */
package asit.beschlussdatenbank.webapp.struts.action;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class handles requests that immediately redirect to another url, namely the
 * redirection to the start_login and the redirection to the configured
 * application url.
 */
public class RedirectAction extends CommonAction {    
    
    public ActionForward redirectToApplicationUrl(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException, IOException {
        String url = Configuration.getApplicationProperty("url");
        response.sendRedirect(url);
        // sendRedirect has already committed the response, so null tells Struts to perform no
        // forward of its own.
        return null;
    }
    
    public ActionForward redirectToStartLogin(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws DatabaseAdministrationException, IOException {
        // Unlike the method above, this is a server-side forward resolved through the action
        // mapping, not a browser redirect.
        return mapping.findForward("startLogin"); 
    }
}
