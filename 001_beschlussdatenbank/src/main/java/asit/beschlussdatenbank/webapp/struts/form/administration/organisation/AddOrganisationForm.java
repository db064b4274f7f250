package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

import org.apache.struts.validator.ValidatorForm;

/**
 * Action form to add an organisation to the database
 * 
 */
public class AddOrganisationForm extends ValidatorForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These fields are package-private, so other classes in this package can read and write them
	 * without going through the accessors.
	 */
	String name = null;
	String abbreviation = null;
	/**
	 * The three role names are separate values for creator, signer and roleNamePrivUser. Each
	 * stays null until the request sets it.
	 */
	String roleNameCreator = null;
	String roleNameSigner = null;
	String roleNamePrivUser = null;

	/**
	 * @return the abbreviation
	 */
	public String getAbbreviation() {
		return abbreviation;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The roleNameCreator
	 */
	public String getRoleNameCreator() {
		return roleNameCreator;
	}

	/**
	 * @return the roleNamePrivUser
	 */
	public String getRoleNamePrivUser() {
		return roleNamePrivUser;
	}

	/**
	 * @return the roleNameSigner
	 */
	public String getRoleNameSigner() {
		return roleNameSigner;
	}

	/**
	 * @param abbreviation
	 *            the abbreviation to set
	 */
	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param roleNameCreator
	 *            The roleNameCreator to set
	 */
	public void setRoleNameCreator(String roleNameCreator) {
		this.roleNameCreator = roleNameCreator;
	}

	/**
	 * @param roleNamePrivUser
	 *            the roleNamePrivUser to set
	 */
	public void setRoleNamePrivUser(String roleNamePrivUser) {
		this.roleNamePrivUser = roleNamePrivUser;
	}

	/**
	 * @param roleNameSigner
	 *            the roleNameSigner to set
	 */
	public void setRoleNameSigner(String roleNameSigner) {
		this.roleNameSigner = roleNameSigner;
	}
}
