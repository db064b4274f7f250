package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

import org.apache.struts.validator.ValidatorForm;

/**
 * Action form for assigning business areas to an organisation
 */
public class AsignBusinessAreaForm extends ValidatorForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

	private String[] areas = null;

	/**
	 * @return the areas
	 */
	public String[] getAreas() {
		return areas;
	}

	/**
	 * @param areas the areas to set
	 */
	public void setAreas(String[] areas) {
		this.areas = areas;
	}
}
