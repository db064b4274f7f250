package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

import org.apache.struts.validator.ValidatorForm;

/**
 * The ActionForm for the ShowOrganisations action
 * 
 */
public class ShowOrganisationsForm extends ValidatorForm {

	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
}
