/*
 * Extends the user form chain with paired id arrays for creator, signer, private-user, admin and
 * member, one array listing ids to add and one listing ids to remove, plus a root flag. Struts
 * fills them through the setters from the request, and the action reads them back through the
 * getters. Every array starts as null, so a reader must treat null as no ids given rather than as
 * an empty list.
 */
package asit.beschlussdatenbank.webapp.struts.form.administration.user;

public class EditUserForm extends ActivateUserForm {
	/**
	 * Keep the compiler happy
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The add and remove arrays of a pair are independent, and nothing here stops one id from
	 * appearing in both.
	 */
	private String[] creatorInAddIds = null;

	private String[] creatorInRemoveIds = null;

	private String[] signerInAddIds = null;

	private String[] signerInRemoveIds = null;

	private String[] privUserInAddIds = null;

	private String[] privUserInRemoveIds = null;

	private String[] adminInAddIds = null;

	private String[] adminInRemoveIds = null;

	/**
	 * A boxed Boolean, so it may be null as well as true or false, and unboxing it while null
	 * throws a NullPointerException.
	 */
	private Boolean root = null;

	private String[] memberInAddIds = null;

	private String[] memberInRemoveIds = null;

	/**
	 * Returns the stored array itself, not a copy, so any change a caller makes to its elements
	 * shows up in the form.
	 */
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

	public String[] getAdminInAddIds() {
		return adminInAddIds;
	}

	public void setAdminInAddIds(String[] adminInAddIds) {
		this.adminInAddIds = adminInAddIds;
	}

	public String[] getAdminInRemoveIds() {
		return adminInRemoveIds;
	}

	public void setAdminInRemoveIds(String[] adminInRemoveIds) {
		this.adminInRemoveIds = adminInRemoveIds;
	}

	public Boolean getRoot() {
		return root;
	}

	public void setRoot(Boolean root) {
		this.root = root;
	}

	public String[] getMemberInAddIds() {
		return memberInAddIds;
	}

	public void setMemberInAddIds(String[] memberInAddIds) {
		this.memberInAddIds = memberInAddIds;
	}

	public String[] getMemberInRemoveIds() {
		return memberInRemoveIds;
	}

	public void setMemberInRemoveIds(String[] memberInRemoveIds) {
		this.memberInRemoveIds = memberInRemoveIds;
	}

}
