/*
 * Declares no fields, so it binds exactly the properties inherited from ReviewDocumentForm.
 */
package asit.beschlussdatenbank.webapp.struts.form.administration.document;

import asit.beschlussdatenbank.webapp.struts.form.ReviewDocumentForm;

public class UnlockDocumentForm extends ReviewDocumentForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;
}
