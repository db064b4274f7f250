/*
 * Handles exceptions raised while a Struts action runs. It logs the exception with its stack
 * trace, builds a localized error page, stores it through prepareStatusData and forwards to the
 * "status" mapping. The page text ends with a mailto link to the configured error contact. The
 * link's subject and body come from error properties. When those are empty, the exception's simple
 * class name and a generated report are used instead.
 */
package asit.beschlussdatenbank.webapp.struts;

import asit.beschlussdatenbank.config.Configuration;

import at.iaik.commons.util.DateTimeUtil;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.util.TextUtil;
import at.iaik.commons.util.WebAppUtil;

import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.WordUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.validator.Resources;

public class CustomExceptionHandler extends ExceptionHandler
{
    
    /** Logger */
    private static Logger log = LogManager.getLogger(CustomExceptionHandler.class);
    
    /**
     * Normalizes the text and wraps it at 60 columns without splitting long words. Each break is
     * followed by twelve spaces, the width of the "message   = " prefix, so continuation lines
     * line up under the value.
     */
    private String prepMailText(String text)
    {
        return WordUtils.wrap(TextUtil.normalizeText(text), 60, "\n            ", false);
    }
    
    private String getMailToHREF(Exception ex)
    {
        // build mailto link to administrator
        StringBuffer buffer = new StringBuffer();
        String to = Configuration.getErrorProperty("mailto");
        String subject = Configuration.getErrorProperty("subject");
        String body = Configuration.getErrorProperty("body");
        String cc = Configuration.getErrorProperty("cc");
        String bcc = Configuration.getErrorProperty("bcc");
        // An empty configured subject falls back to the exception's simple class name, e.g.
        // NullPointerException.
        if(MiscUtil.isEmpty(subject))
        {
            subject = ex.getClass().getSimpleName();
        }
        // check for empty body property
        if(MiscUtil.isEmpty(body))
        {
            // The generated body has three lines: a timestamp, the fully qualified exception class
            // and the wrapped message.
            StringBuffer bb = new StringBuffer();
            bb.append("timestamp = ").append(DateTimeUtil.formatTimeStamp(new Date())).append("\n");
            bb.append("exception = ").append(ex.getClass().getName()).append("\n");
            bb.append("message   = ").append(prepMailText(ex.getMessage()));
            body = bb.toString();
        }
        // generateMailTo builds the mailto target from recipient, subject, cc, bcc and body, while
        // the visible link text is the raw recipient value.
        buffer.append("<a href=\"mailto:").append(WebAppUtil.generateMailTo(to, subject, cc, bcc, body)).append("\">");
        buffer.append(to).append("</a>");
        return buffer.toString();
    }
    
    @Override
    public ActionForward execute(Exception ex, ExceptionConfig exceptionConfig, ActionMapping mapping,
            ActionForm formInstance, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        log.error(ex.getMessage(), ex);
        // prepare the status page containing an error message
        // get localized message for output
        String title = Resources.getMessage(request, "errors.exception.title");
        String infotext = Resources.getMessage(request, "errors.exception.infotext");
        String subtitle = Resources.getMessage(request, "errors.exception.subtitle");
        String msg = Resources.getMessage(request, "errors.exception.text");
        // A missing text message becomes an empty string, so the mail link is still shown below
        // it.
        String content = (msg != null ? msg : "") + "<br/><br/><p>" + getMailToHREF(ex) + "</p>";
        asit.beschlussdatenbank.webapp.util.WebAppUtil.prepareStatusData(request, title, infotext,
                subtitle, content);
        // forward to status page
        return mapping.findForward("status");
    }
}
