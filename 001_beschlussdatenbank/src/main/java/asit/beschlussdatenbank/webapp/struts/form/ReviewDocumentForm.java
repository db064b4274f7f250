package asit.beschlussdatenbank.webapp.struts.form;

import org.apache.struts.validator.ValidatorForm;

/**
 * Base class of the forms for actions
 * that permit a document to be viewed.
 */
public class ReviewDocumentForm extends ValidatorForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Declares no properties. Subclasses such as SignDocumentForm add the fields each action
	 * needs.
	 */
	public ReviewDocumentForm() {
		super();
	}

}
