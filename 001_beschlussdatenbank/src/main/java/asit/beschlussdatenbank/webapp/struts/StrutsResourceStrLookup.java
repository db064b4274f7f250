package asit.beschlussdatenbank.webapp.struts;

import at.iaik.commons.util.MiscUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.text.StrLookup;
import org.apache.struts.validator.Resources;

/**
 * A StrLookup instance querying the Struts application resources.
 * 
 */
public class StrutsResourceStrLookup extends StrLookup
{
    
    /** the request */
    private HttpServletRequest request;

    /**
     * Resolves the key against the Struts message resources for the stored request.
     */
    @Override
    public String lookup(String key)
    {
        return Resources.getMessage(request, key);
    }
    
    /**
     * Creates a new instance.
     * 
     * @param req a request (not <code>null</code>)
     */
    public StrutsResourceStrLookup(HttpServletRequest req)
    {
        // The request is required because every lookup resolves against it.
        MiscUtil.assertNotNull(req, "HttpServletRequest");
        request = req;
    }

}
