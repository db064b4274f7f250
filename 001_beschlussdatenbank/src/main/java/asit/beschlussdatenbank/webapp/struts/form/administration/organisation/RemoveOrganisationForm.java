package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

/**
 * The FormBean for the RemoveOrganisation- webpage
 * 
 */
public class RemoveOrganisationForm extends EditOrganisationForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
}
