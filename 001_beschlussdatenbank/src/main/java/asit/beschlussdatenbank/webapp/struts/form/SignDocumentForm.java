package asit.beschlussdatenbank.webapp.struts.form;

/**
 * Form for signing or rejecting a document. SignDocumentAction.prepareForm fills it from the
 * stored document, and both signDocument and rejectDocument write its values back through
 * updateDocument.
 */
public class SignDocumentForm extends ReviewDocumentForm {

	private static final long serialVersionUID = 1L;

	private Boolean isVisibleForPrivilegedUsers;
	private Boolean isVisibleForSigners;
	/**
	 * All visibility flags start null, meaning no choice. The values are passed unchanged, null
	 * included, to updateDocument.
	 */
	private Boolean isVisibleForCreators = null;

	/**
	 * prepareForm pre-fills this with the signer's initials, a colon and a default no-comment
	 * text. If it reaches a rejection null or empty, the notice uses a default justification
	 * instead.
	 */
	private String commentSigner;

	public SignDocumentForm() {
		super();

		this.isVisibleForPrivilegedUsers = null;

		this.isVisibleForSigners = null;

		this.commentSigner = null;
	}

	/**
	 * Get the visibility flag for employees defined as creators of the document.
	 * @return null if no choice, true or false if the user has made a choice
	 */
	public Boolean getIsVisibleForCreators() {
		return isVisibleForCreators;
	}

	/**
	 * Set the visibility flag for employees defined as creators of the document
	 * @param isVisibleForCreators null if no choice, true or false if the user has made a choice
	 */
	public void setIsVisibleForCreators(Boolean isVisibleForCreators) {
		this.isVisibleForCreators = isVisibleForCreators;
	}

	/**
	 * Get the visibility flag for privileged employees.
	 * @return null if no choice, true or false if the user has made a choice
	 */
	public Boolean getIsVisibleForPrivilegedUsers() {
		return isVisibleForPrivilegedUsers;
	}

	/**
	 * Set the visibility flag for privileged employees.
	 * @param isVisibleForPrivilegedUsers null if no choice, true or false if the user has made a choice
	 */
	public void setIsVisibleForPrivilegedUsers(Boolean isVisibleForPrivilegedUsers) {
		this.isVisibleForPrivilegedUsers = isVisibleForPrivilegedUsers;
	}

	/**
	 * Get the visibility flag for employees defined as signers of the document.
	 * @return null if no choice, true or false if the user has made a choice
	 */
	public Boolean getIsVisibleForSigners() {
		return isVisibleForSigners;
	}

	/**
	 * Set the visibility flag for employees defined as signers of the document.
	 * @param isVisibleForSigners null if no choice, true or false if the user has made a choice
	 */
	public void setIsVisibleForSigners(Boolean isVisibleForSigners) {
		this.isVisibleForSigners = isVisibleForSigners;
	}

	/**
	 * Get the comment added by this signer for other employees.
	 * @return null if no comment, or the textual comment entered by the signer
	 */
	public String getCommentSigner() {
		return commentSigner;
	}

	/**
	 * Set the comment added by this signer for other employees.
	 * @param commentSigner null if no comment, or the textual comment entered by the signer
	 */
	public void setCommentSigner(String commentSigner) {
		this.commentSigner = commentSigner;
	}

}
