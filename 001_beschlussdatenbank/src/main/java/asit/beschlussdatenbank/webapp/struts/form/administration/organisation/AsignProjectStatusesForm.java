package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

import org.apache.struts.validator.ValidatorForm;

/**
 * Action form for assigning project statuses to an organisation
 */
public class AsignProjectStatusesForm extends ValidatorForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

	private String[] statuses = null;

	/**
	 * @return the statuses
	 */
	public String[] getStatuses() {
		return statuses;
	}

	/**
	 * @param statuses the statuses to set
	 */
	public void setStatuses(String[] statuses) {
		this.statuses = statuses;
	}
}
