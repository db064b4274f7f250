package asit.beschlussdatenbank.webapp.struts.form.administration.document;

import asit.beschlussdatenbank.webapp.struts.form.ReviewDocumentForm;

/**
 * Action form for editing the data of a document
 */
public class EditDocumentForm extends ReviewDocumentForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

	private String title = null;

	private String projectNumber = null;

	private String comment = null;

	private String commentSigner = null;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the projectNumber
	 */
	public String getProjectNumber() {
		return projectNumber;
	}

	/**
	 * @param projectNumber the projectNumber to set
	 */
	public void setProjectNumber(String projectNumber) {
		this.projectNumber = projectNumber;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the commentSigner
	 */
	public String getCommentSigner() {
		return commentSigner;
	}

	/**
	 * @param commentSigner the commentSigner to set
	 */
	public void setCommentSigner(String commentSigner) {
		this.commentSigner = commentSigner;
	}
}
