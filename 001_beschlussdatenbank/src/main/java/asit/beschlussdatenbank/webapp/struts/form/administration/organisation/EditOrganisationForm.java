package asit.beschlussdatenbank.webapp.struts.form.administration.organisation;

/**
 * Extends the add form with pairs of id arrays, one to add and one to remove, for each role and
 * each template kind. RemoveOrganisationForm reuses all of them unchanged. Every array stays null
 * until the request sets it, so callers must handle null as well as empty. Nothing here stops the
 * same id from appearing in both the add and the remove array of a pair; which one wins is up to
 * the caller.
 */
public class EditOrganisationForm extends AddOrganisationForm {
	/**
	 * Keep the compiler happy.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holding ids for members which will be added to the volume
	 */
	private String[] memberInAddIds = null;
	/**
	 * Holding ids for members which will be removed from the volume
	 */
	private String[] memberInRemoveIds = null;

	/**
	 * Holding ids for creators which will be added to the volume
	 */
	private String[] creatorInAddIds = null;
	/**
	 * Holding ids for creators which will be removed from the volume
	 */
	private String[] creatorInRemoveIds = null;

	/**
	 * Holding ids for signers which will be added to the volume
	 */
	private String[] signerInAddIds = null;
	/**
	 * Holding ids for signers which will be removed from the volume
	 */
	private String[] signerInRemoveIds = null;

	/**
	 * Holding ids for private users which will be added to the volume
	 */
	private String[] privUserInAddIds = null;
	/**
	 * Holding ids for private users which will be removed from the volume
	 */
	private String[] privUserInRemoveIds = null;

	/**
	 * Holding ids for admins which will be added to the volume
	 */
	private String[] adminInAddIds = null;
	/**
	 * Holding ids for admins which will be removed from the volume
	 */
	private String[] adminInRemoveIds = null;

	/**
	 * Holding {@link String}-array containing the ids of freetext-templates which
	 * will be added to the organisation
	 */
	private String[] freetextTemplateAddIds = null;
	/**
	 * Holding {@link String}-array containing the ids of freetext-templates which
	 * will be removed from the organisation
	 */
	private String[] freetextTemplateRemoveIds = null;
	/**
	 * Holding {@link String}-array containing the ids of projectproposal-templates
	 * which will be added to the organisation
	 */
	private String[] projectProposalTemplateAddIds = null;
	/**
	 * Holding {@link String}-array containing the ids of projectproposal-templates
	 * which will be removed from the organisation
	 */
	private String[] projectProposalTemplateRemoveIds = null;

	/**
	 * The admin, privUser, signer and creator accessors follow the same rules as the documented
	 * ones below. The getter returns the field itself, so changes to the returned array show up in
	 * the form.
	 */
	public String[] getAdminInAddIds() {
		return adminInAddIds;
	}

	/**
	 * Stores the caller's array without copying it.
	 */
	public void setAdminInAddIds(String[] adminInAddIds) {
		this.adminInAddIds = adminInAddIds;
	}

	public String[] getAdminInRemoveIds() {
		return adminInRemoveIds;
	}

	public void setAdminInRemoveIds(String[] adminInRemoveIds) {
		this.adminInRemoveIds = adminInRemoveIds;
	}

	public String[] getPrivUserInAddIds() {
		return privUserInAddIds;
	}

	public void setPrivUserInAddIds(String[] privUserInAddIds) {
		this.privUserInAddIds = privUserInAddIds;
	}

	public String[] getPrivUserInRemoveIds() {
		return privUserInRemoveIds;
	}

	public void setPrivUserInRemoveIds(String[] privUserInRemoveIds) {
		this.privUserInRemoveIds = privUserInRemoveIds;
	}

	public String[] getSignerInAddIds() {
		return signerInAddIds;
	}

	public void setSignerInAddIds(String[] signerInAddIds) {
		this.signerInAddIds = signerInAddIds;
	}

	public String[] getSignerInRemoveIds() {
		return signerInRemoveIds;
	}

	public void setSignerInRemoveIds(String[] signerInRemoveIds) {
		this.signerInRemoveIds = signerInRemoveIds;
	}

	public String[] getCreatorInAddIds() {
		return creatorInAddIds;
	}

	public void setCreatorInAddIds(String[] creatorInAddIds) {
		this.creatorInAddIds = creatorInAddIds;
	}

	public String[] getCreatorInRemoveIds() {
		return creatorInRemoveIds;
	}

	public void setCreatorInRemoveIds(String[] creatorInRemoveIds) {
		this.creatorInRemoveIds = creatorInRemoveIds;
	}

	/**
	 * @return the memberInAddIds
	 */
	public String[] getMemberInAddIds() {
		return memberInAddIds;
	}

	/**
	 * @param memberInAddIds
	 *            the memberInAddIds to set
	 */
	public void setMemberInAddIds(String[] memberInAddIds) {
		this.memberInAddIds = memberInAddIds;
	}

	/**
	 * @return the memberInRemoveIds
	 */
	public String[] getMemberInRemoveIds() {
		return memberInRemoveIds;
	}

	/**
	 * @param memberInRemoveIds
	 *            the memberInRemoveIds to set
	 */
	public void setMemberInRemoveIds(String[] memberInRemoveIds) {
		this.memberInRemoveIds = memberInRemoveIds;
	}

	/**
	 * @return the freetextTemplateAddIds
	 */
	public String[] getFreetextTemplateAddIds() {
		return freetextTemplateAddIds;
	}

	/**
	 * @param freetextTemplateAddIds
	 *            the freetextTemplateAddIds to set
	 */
	public void setFreetextTemplateAddIds(String[] freetextTemplateAddIds) {
		this.freetextTemplateAddIds = freetextTemplateAddIds;
	}

	/**
	 * @return the freetextTemplateRemoveIds
	 */
	public String[] getFreetextTemplateRemoveIds() {
		return freetextTemplateRemoveIds;
	}

	/**
	 * @param freetextTemplateRemoveIds
	 *            the freetextTemplateRemoveIds to set
	 */
	public void setFreetextTemplateRemoveIds(String[] freetextTemplateRemoveIds) {
		this.freetextTemplateRemoveIds = freetextTemplateRemoveIds;
	}

	/**
	 * @return the projectProposalTemplateAddIds
	 */
	public String[] getProjectProposalTemplateAddIds() {
		return projectProposalTemplateAddIds;
	}

	/**
	 * @param projectProposalTemplateAddIds
	 *            the projectProposalTemplateAddIds to set
	 */
	public void setProjectProposalTemplateAddIds(String[] projectProposalTemplateAddIds) {
		this.projectProposalTemplateAddIds = projectProposalTemplateAddIds;
	}

	/**
	 * @return the projectProposalTemplateRemoveIds
	 */
	public String[] getProjectProposalTemplateRemoveIds() {
		return projectProposalTemplateRemoveIds;
	}

	/**
	 * @param projectProposalTemplateRemoveIds
	 *            the projectProposalTemplateRemoveIds to set
	 */
	public void setProjectProposalTemplateRemoveIds(String[] projectProposalTemplateRemoveIds) {
		this.projectProposalTemplateRemoveIds = projectProposalTemplateRemoveIds;
	}
}
