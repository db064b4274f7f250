package asit.beschlussdatenbank.webapp.struts.form.administration.document;

/**
 * Form class for the RemoveDocument action
 *
 */
public class RemoveDocumentForm extends UnlockDocumentForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
}
