/*
 * Adds no fields, so it binds the same properties as AddTemplateForm.
 */
package asit.beschlussdatenbank.webapp.struts.form.administration.template;

public class RemoveTemplateForm extends AddTemplateForm {

	/**
	 * Keep the compiler happy
	 */
	private static final long serialVersionUID = 1L;

}
