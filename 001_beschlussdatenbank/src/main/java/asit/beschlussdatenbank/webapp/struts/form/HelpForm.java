package asit.beschlussdatenbank.webapp.struts.form;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean for the help pages.
 */
public class HelpForm extends ValidatorForm {

	/**
	 * Declares no properties, so no request parameters are bound to this bean.
	 */
	private static final long serialVersionUID = 1L;
}
