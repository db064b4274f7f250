package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

/**
 * Form class for the AddProjectStatus action
 * 
 */
public class AddProjectStatusForm extends AbstractAddComponentForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
}
