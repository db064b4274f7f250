package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

/**
 * Form class for the AddBusinessArea action
 */
public class AddBusinessAreaForm extends AbstractAddComponentForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

	private String number = null;

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}
}
