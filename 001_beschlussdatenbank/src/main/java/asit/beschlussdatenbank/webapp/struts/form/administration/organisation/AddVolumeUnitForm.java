package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

/**
 * Form class for the AddVolumeUnit action
 * 
 */
public class AddVolumeUnitForm extends AbstractAddComponentForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
}
