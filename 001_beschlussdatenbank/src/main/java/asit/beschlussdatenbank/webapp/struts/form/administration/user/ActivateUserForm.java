package asit.beschlussdatenbank.webapp.struts.form.administration.user;

/**
 * Same properties as NewUserForm; adds no fields of its own.
 */
public class ActivateUserForm extends NewUserForm {
	/**
	 * Keep the complier happy.
	 */
	private static final long serialVersionUID = 1L;
}
