package asit.beschlussdatenbank.webapp.struts.form.administration.user;

import org.apache.struts.validator.ValidatorForm;

/**
 * The ActionForm for the ShowUsers action
 * 
 */
public class ShowUsersForm extends ValidatorForm {

	/**
	 * Keeps the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

}
