package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

/**
 * Form class for the AddProjectType action
 * 
 */
public class AddProjectTypeForm extends AbstractAddComponentForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Set independently of needsAdditionalInfo; nothing in this form ties the two values together.
	 */
	private String additionalInfoDescription = null;
	/**
	 * Boolean wrapper, so null (not sent) stays distinct from false.
	 */
	private Boolean needsAdditionalInfo = null;

	/**
	 * @return the additionalInfoDescription
	 */
	public String getAdditionalInfoDescription() {
		return additionalInfoDescription;
	}

	/**
	 * @return the needsAdditionalInfo
	 */
	public Boolean getNeedsAdditionalInfo() {
		return needsAdditionalInfo;
	}

	/**
	 * @param additionalInfoDescription
	 *            the additionalInfoDescription to set
	 */
	public void setAdditionalInfoDescription(String additionalInfoDescription) {
		this.additionalInfoDescription = additionalInfoDescription;
	}

	/**
	 * @param needsAdditionalInfo
	 *            the needsAdditionalInfo to set
	 */
	public void setNeedsAdditionalInfo(Boolean needsAdditionalInfo) {
		this.needsAdditionalInfo = needsAdditionalInfo;
	}
}
