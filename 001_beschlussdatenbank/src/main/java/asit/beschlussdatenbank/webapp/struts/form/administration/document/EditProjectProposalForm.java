package asit.beschlussdatenbank.webapp.struts.form.administration.document;

/**
 * Adds only the project status to what EditDocumentForm carries.
 */
public class EditProjectProposalForm extends EditDocumentForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until the request sets it.
	 */
	private Long projectStatus = null;

	/**
	 * @return the projectStatus
	 */
	public Long getProjectStatus() {
		return projectStatus;
	}

	/**
	 * @param projectStatus the projectStatus to set
	 */
	public void setProjectStatus(Long projectStatus) {
		this.projectStatus = projectStatus;
	}
}
