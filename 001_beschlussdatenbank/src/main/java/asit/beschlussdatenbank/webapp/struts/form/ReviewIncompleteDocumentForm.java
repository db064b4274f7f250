package asit.beschlussdatenbank.webapp.struts.form;

/**
 * Form for actions that permit an incomplete document to be viewed.
 */
public class ReviewIncompleteDocumentForm extends ReviewDocumentForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no properties to ReviewDocumentForm; only the type differs.
	 */
	public ReviewIncompleteDocumentForm() {
		super();
	}

}
