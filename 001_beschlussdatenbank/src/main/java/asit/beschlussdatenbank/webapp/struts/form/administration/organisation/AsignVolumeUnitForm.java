package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

import org.apache.struts.validator.ValidatorForm;

/**
 * Action form for assigning an organisation to a volume
 * 
 */
public class AsignVolumeUnitForm extends ValidatorForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null, not an empty array, when the request never sets it.
	 */
	private String[] units = null;

	/**
	 * @return the units
	 */
	public String[] getUnits() {
		return units;
	}

	/**
	 * @param units
	 *            the units to set
	 */
	public void setUnits(String[] units) {
		this.units = units;
	}
}
