/*
 * Handles the free-text document type: it creates a FreeTextDocument and copies the text, heading
 * and chosen template from the form into it. The template choices in the session stay empty until
 * an organisation is selected, and then list only that organisation's free-text PDF templates. It
 * adds no validation of its own and supplies the PDF MIME type and file name through the two
 * getters at the end.
 */
package asit.beschlussdatenbank.webapp.struts.action.createdocument;

import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.FreeTextDocument;
import asit.beschlussdatenbank.data.template.FreetextPdfGenerationTemplate;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Document creation action for the free text document type.
 * 
 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction
 * @see asit.beschlussdatenbank.data.document.FreeTextDocument
 */
public class FreetextDocumentAction extends GeneratedDocumentAction {
	private static Logger log = LogManager.getLogger(FreetextDocumentAction.class);
	private static final String MIME_TYPE = "application/pdf";
	private static final String FILENAME = "Dokument.pdf";

	protected Document createDocument() {
		return new FreeTextDocument();
	}

	/**
	 * Adds no messages, so only form validation and the title uniqueness check apply to this type.
	 */
	protected void validateSpecificProperties(DynaValidatorForm form,
			ActionMessages messages, HttpServletRequest request)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {

	}

	protected void setSpecificAttributes(Document doc, ActionForm form)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, DatabaseAdministrationException {
		FreeTextDocument document = (FreeTextDocument)doc;
		DynaValidatorForm theForm = (DynaValidatorForm)form;

		// The template is resolved from the id selected in the template list that updateSpecific
		// filled.
		String text = (String)PropertyUtils.getSimpleProperty(theForm, "text");
		String heading = (String)PropertyUtils.getSimpleProperty(theForm, "heading");
		Long tmpId = (Long)PropertyUtils.getSimpleProperty(theForm, "tmpId");

		document.setText(text);
		document.setHeading(heading);
		document.setTemplate(DataAccess.getTemplateById(tmpId));
	}

	protected void prepareSpecific(HttpServletRequest request,
			ActionForm form) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		log.debug("prepare specific attributes...");

		DynaValidatorForm theForm = (DynaValidatorForm)form;

		// Clears text, heading and template choice for a fresh creation run; prepare calls this
		// before any auto-selection of an organisation.
		PropertyUtils.setSimpleProperty(theForm, "text", null);
		PropertyUtils.setSimpleProperty(theForm, "heading", null);

		// no templates until an organisation is selected
		PropertyUtils.setSimpleProperty(theForm, "tmpId", null);

		// Starts with an empty template list so the view offers no templates before an
		// organisation is chosen.
		request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates",
				WebAppUtil.createListFromCollection(new HashSet<>()));
	}

	protected void updateSpecific(HttpServletRequest request,
			ActionForm form) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		log.debug("Update Specific Attributes...");

		DynaValidatorForm theForm = (DynaValidatorForm)form;
		// Uses the same rule as update: a missing orgId counts as 0, meaning no organisation.
		Long orgId = (PropertyUtils.getSimpleProperty(theForm, "orgId") == null) ? new Long(0)
				: (Long)PropertyUtils.getSimpleProperty(theForm, "orgId");

		// The lookup is limited to FreetextPdfGenerationTemplate, so templates of other kinds that
		// belong to the organisation are not offered.
		if (orgId > 0)
			request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates",
					WebAppUtil.createListFromCollection(DataAccess.getTemplatesOfOrganisation(orgId, FreetextPdfGenerationTemplate.class)));
		else
			request.getSession().setAttribute("java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates",
					WebAppUtil.createListFromCollection(new HashSet<>()));
	}

	/**
	 * The created file is always given this PDF MIME type and the fixed name returned below.
	 */
	protected String getPersistentFileMimeType() {
		return MIME_TYPE;
	}

	protected String getPersistentFileName() {
		return FILENAME;
	}
}
