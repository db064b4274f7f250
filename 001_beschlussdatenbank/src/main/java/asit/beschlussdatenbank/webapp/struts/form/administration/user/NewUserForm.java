/*
 * Holds the input for a new user. The person fields (degree, first and family name, date of birth,
 * sex and email) are not kept in the form but are passed straight to one Employee object and read
 * back from it. Only the organisation id is kept in a field of its own, so each getter returns
 * whatever the Employee currently holds.
 */
package asit.beschlussdatenbank.webapp.struts.form.administration.user;

import asit.beschlussdatenbank.data.Employee;

import org.apache.struts.validator.ValidatorForm;

/**
 * Implements the ActionForm for the administration.newUser action.
 * 
 */
public class NewUserForm extends ValidatorForm {
	/**
	 * Keep the complier happy.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Created together with the form so that the delegating setters and getters never meet a null
	 * object.
	 */
	private Employee emp = new Employee();

	private Long orgId = null;

	public void setDegree(String degree) {
		this.emp.setDegree(degree);
	}

	public String getDegree() {
		return this.emp.getDegree();
	}

	public void setFirstName(String firstName) {
		this.emp.setFirstName(firstName);
	}

	public String getFirstName() {
		return this.emp.getFirstName();
	}

	public void setFamilyName(String familyName) {
		this.emp.setFamilyName(familyName);
	}

	public String getFamilyName() {
		return this.emp.getFamilyName();
	}

	public void setDateOfBirth(String date) {
		this.emp.setDateOfBirth(date);
	}

	public String getDateOfBirth() {
		return this.emp.getDateOfBirth();
	}

	public void setSex(String sex) {
		this.emp.setSex(sex);
	}

	public String getSex() {
		return this.emp.getSex();
	}

	public void setEmail(String email) {
		this.emp.setEmail(email);
	}

	public String getEmail() {
		return this.emp.getEmail();
	}

	/**
	 * @return the orgId
	 */
	public Long getOrgId() {
		return orgId;
	}

	/**
	 * @param orgId
	 *            the orgId to set
	 */
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
}
