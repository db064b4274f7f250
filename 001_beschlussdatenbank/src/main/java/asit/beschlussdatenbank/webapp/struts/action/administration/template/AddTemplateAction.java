/*
 * Creates PDF generation templates through a three-step form flow. prepareAddTemplate presets the
 * document type to "freetext" and stores the template and logo choices from configuration in the
 * session. update rebuilds only the template choices whenever the form's document type changes.
 * addTemplate validates the form and builds the template for the chosen type. It then loads the
 * stylesheet bytes named by the configured "template.uri" property, stores the entity as a Blob
 * and shows a status page. Because the JSP reads its choice lists from the session,
 * prepareAddTemplate has to run before the form is first shown.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.template;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplateFactory;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.template.AddTemplateForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.util.CacheUtil;
import at.iaik.commons.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.LabelValueBean;
import org.apache.struts.util.MessageResources;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.jconfig.Category;

public class AddTemplateAction extends CommonAction {

    /** logging helper */
    private static final Logger log = LogManager.getLogger(AddTemplateAction.class);
    
    /**
     * Document type selected on first display. It is also the key used to look up that first set
     * of templates.
     */
    private static final String PRESELECTION_DOCTYPE = "freetext";

    /**
     * Preloads the form with the default document type and stores the
     * available templates and logos in the session.
     */
    public ActionForward prepareAddTemplate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws DatabaseAdministrationException, DataException {
        AddTemplateForm theForm = (AddTemplateForm) form;
        // preload with freetext
        theForm.setDocumentType(PRESELECTION_DOCTYPE);
        
        List<LabelValueBean> templateList = new ArrayList<LabelValueBean>();
        // Each template is a configuration category for the document type. Its category name
        // serves as both the label and the submitted value.
        Category[] templates = Configuration.getPdfGenerationTemplates(PRESELECTION_DOCTYPE);
        log.debug("Number of found templates: " + templates.length);
        for (int i=0; i<templates.length; i++) {
            templateList.add(new LabelValueBean(templates[i].getCategoryName(), templates[i].getCategoryName()));
        }
        // The session key is a literal string that looks like a generic type name. The JSP must
        // use exactly the same text.
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates", templateList);
        
        List<LabelValueBean> logoList = new ArrayList<LabelValueBean>();
        // Logos do not depend on the document type, so they are stored only here. update leaves
        // this attribute untouched.
        Category[] logos = Configuration.getLogos();
        for (int i=0; i<logos.length; i++) {
            logoList.add(new LabelValueBean(logos[i].getCategoryName(), logos[i].getCategoryName()));
        }
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:logos", logoList);
        
        return mapping.getInputForward();
    }
    
    public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
		throws DatabaseAdministrationException, DataException {
    	
        AddTemplateForm theForm = (AddTemplateForm) form;
        
        List<LabelValueBean> templateList = new ArrayList<LabelValueBean>();
        // Uses the document type currently posted in the form. For example, switching from
        // "freetext" to another type replaces the whole template list for that type.
        Category[] templates = Configuration.getPdfGenerationTemplates(theForm.getDocumentType());
        log.debug("Number of found templates: " + templates.length);
        for (int i=0; i<templates.length; i++) {
            templateList.add(new LabelValueBean(templates[i].getCategoryName(), templates[i].getCategoryName()));
        }
        request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates", templateList);
  
        // Returns to the input page without validating or storing anything.
        return mapping.getInputForward();
    }
    
    /**
     * To be called when the adding process is finished and should
     * be added to the create templates list.
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return ActionForward
     * @throws DatabaseAdministrationException
     * @throws DataException
     */
    public ActionForward addTemplate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws DatabaseAdministrationException, DataException {
        
        AddTemplateForm theForm = (AddTemplateForm) form;

    	// validate our fields
        log.debug("Validating form...");
        ActionMessages messages = new ActionMessages();
        messages.add(theForm.validate(mapping, request));
                	
        // Any validation message sends the user back to the input page with the errors saved, and
        // no template is created.
        if (!messages.isEmpty()) {
            log.debug("validation failed");
            saveErrors(request, messages);
            return mapping.getInputForward();
        }

        // The factory chooses the concrete template class from the document type string.
        PdfGenerationTemplate template = PdfGenerationTemplateFactory.createPdfGenerationTemplate(theForm.getDocumentType());

        // fixed fields
        template.setDeleted(false);
        template.setInvalid(false);
        template.setCreationDate(new Date());

		template.setTemplateName(theForm.getTemplateName());
		
		log.debug("Trying to get resource from: " + Configuration.getPdfGenerationTemplateProperty(theForm.getDocumentType(), theForm.getFileName(), "template.uri"));
        // The resource location is the "template.uri" property of the category named by the form's
        // file name under the document type. The bytes are fetched through CacheUtil.
        byte[] stylesheet = CacheUtil.getResourceDataInstance(Configuration.getPdfGenerationTemplateProperty(theForm.getDocumentType(), theForm.getFileName(), "template.uri"));		
		// This session is used only to reach Hibernate's LobCreator for wrapping the bytes in a
		// Blob; it is closed once the template is stored.
		Session session = HibernateUtil.getNewSession();
		
		template.setStylesheet(Hibernate.getLobCreator(session).createBlob(stylesheet));
		
		// The logo is stored by its category name, as chosen from the session list.
		template.setLogoName(theForm.getLogoName());
		
		DatabaseAdministration.storeDatabaseEntry(template);
		// The session is closed only after storeDatabaseEntry, because the Blob was created from
		// it.
		HibernateUtil.closeSession();
		
        MessageResources mr = getResources(request);
        // The title, subtitle, content and button texts for the status page come from the message
        // resources. The button leads to the "administration_template" forward.
        String title = mr.getMessage("page.addtemplate.templateadded.title");
        String subtitle = mr.getMessage("page.addtemplate.templateadded.subtitle");
        String content = mr.getMessage("page.addtemplate.templateadded.content");
        String buttonLabel = mr.getMessage("page.addtemplate.templateadded.button");
        String forward = "administration_template";		
		WebAppUtil.prepareStatusData(request, title, null, subtitle, content, forward, buttonLabel, null);

		// The "status" forward renders the data that prepareStatusData placed in the request.
		return mapping.findForward("status");
    }       
}
