/*
 * Removes PDF generation templates picked from a selection list. getSelectionList applies the same
 * role rule as the organisation pages: Root sees all templates, Admin sees a filtered subset,
 * anyone else sees none. prepareForm fills the confirmation form with the template's document type
 * and name. removeTemplate detaches the template from its parents and then marks it deleted rather
 * than removing the row. Afterwards it returns to the selection page.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.template;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.template.FreetextPdfGenerationTemplate;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;
import asit.beschlussdatenbank.data.template.ProjectProposalPdfGenerationTemplate;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction;
import asit.beschlussdatenbank.webapp.struts.form.administration.template.RemoveTemplateForm;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RemoveTemplateAction extends CommonSelectionBasedAction {

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getAllDoneForward()
     */
    protected String getAllDoneForward() {
        return "administration_template";
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getAllDoneMessageKey()
     */
    protected String getAllDoneMessageKey() {
        return "page.removetemplate.alldone";
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getDecoratorMessageKey()
     */
    protected String getDecoratorMessageKey() {
        return "removetemplate";
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getEntrySelectionForward()
     */
    protected String getEntrySelectionForward() {
        return "removeTemplate";
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#getSelectionList(javax.servlet.http.HttpServletRequest)
     */
    protected <T extends DatabaseEntry> List<T> getSelectionList(HttpServletRequest request) throws DatabaseAdministrationException, DataException {
        Employee user = WebAppUtil.getCurrentUser(request);
        if (WebAppUtil.getUserIdData(request).hasRole("Root")) {
            // Root is checked before Admin, so holders of both roles get every template
            // unfiltered.
            return (List<T>) DataAccess.getAllTemplates();
        } else if (WebAppUtil.getUserIdData(request).hasRole("Admin")) {
            return (List<T>)WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllTemplates(),user);
        } else {
            // Users without Root or Admin get an empty list and cannot select anything.
            return new ArrayList<T>();
        }
    }

    /* (non-Javadoc)
     * @see asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction#prepareForm(long, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest)
     */
    protected void prepareForm(Long entryId, ActionForm form, HttpServletRequest request) 
    	throws DatabaseAdministrationException, DataException {
        
        RemoveTemplateForm theForm = (RemoveTemplateForm) form;
        
        PdfGenerationTemplate template = DataAccess.getTemplateById(entryId);
        String docType = null;
        // The document type string is derived from the concrete class: freetext templates give
        // "freetext" and project proposal templates give "projectproposal". Any other subclass
        // leaves docType null.
        if (template instanceof FreetextPdfGenerationTemplate)
        	docType = "freetext";
        if (template instanceof ProjectProposalPdfGenerationTemplate)
        	docType = "projectproposal";
        theForm.setDocumentType(docType);
        theForm.setTemplateName(template.getTemplateName());
    }

    /**
     * Detaches the selected template from all parents and marks it
     * as deleted.
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return ActionForward
     * @throws DatabaseAdministrationException
     * @throws DataException
     */
    public ActionForward removeTemplate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	    throws DatabaseAdministrationException, DataException {
    	
    	// The template id comes from the session attribute that the selection page sets, not from
    	// the posted form.
    	Long tmpId = (Long)request.getSession().getAttribute("selection.jsp:sel_id");
    	
    	// Parent links are removed first. The template is then reloaded by id and flagged.
    	DatabaseAdministration.removeAllParentsFromTemplate(tmpId);
    	PdfGenerationTemplate template = DataAccess.getTemplateById(tmpId);
    	// This is a soft delete: the row stays in the database with its deleted flag set, and
    	// HibernateUtil.update persists the change.
    	template.setDeleted(true);
    	HibernateUtil.update(new Object[]{template});
    	
    	// Goes back to the "removeTemplate" selection forward so another template can be chosen.
    	return mapping.findForward(getEntrySelectionForward());
    }
}
