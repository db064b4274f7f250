package asit.beschlussdatenbank.webapp.struts.form.administration.user;

/**
 * Adds no fields; carries everything EditUserForm holds, including the role id arrays.
 */
public class RemoveUserForm extends EditUserForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

}
