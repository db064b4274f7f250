package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

import org.apache.struts.validator.ValidatorForm;

/**
 * Base of the forms that add a component to an organisation
 */
public abstract class AbstractAddComponentForm extends ValidatorForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

	private String name = null;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
}
