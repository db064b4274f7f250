package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

import org.apache.struts.validator.ValidatorForm;

/**
 * Action form for assigning project types to an organisation
 */
public class AsignProjectTypeForm extends ValidatorForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

	private String[] types = null;

	/**
	 * @return the types
	 */
	public String[] getTypes() {
		return types;
	}

	/**
	 * @param types the types to set
	 */
	public void setTypes(String[] types) {
		this.types = types;
	}
}
