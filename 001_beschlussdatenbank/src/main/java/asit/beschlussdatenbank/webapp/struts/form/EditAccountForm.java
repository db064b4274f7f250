/*
 * Form bean for editing one's own account. It adds four notification preferences (signing
 * requests, creations, project number changes and notifications as creator) to the inherited
 * user-editing fields, each with a plain getter and setter. The fields are Boolean objects, not
 * primitives, so a preference that was never set reads as null rather than false.
 */
package asit.beschlussdatenbank.webapp.struts.form;

import asit.beschlussdatenbank.webapp.struts.form.administration.user.EditUserForm;

/**
 * Form bean for any page related to the edition of the
 * personal account of a user.
 */
public class EditAccountForm extends EditUserForm {
	
	private static final long serialVersionUID = 1L;

	/**
	 * All four preferences start as null until Struts fills them in from request parameters or
	 * code sets them.
	 */
	private Boolean wantsSignationRequestNotification;
	private Boolean wantsCreationNotification;
	private Boolean wantsProjectNumberChangeNotification;
	private Boolean wantsNotificationAsCreator;

	public Boolean getWantsCreationNotification() {
		return wantsCreationNotification;
	}

	public void setWantsCreationNotification(Boolean wantsCreationNotification) {
		this.wantsCreationNotification = wantsCreationNotification;
	}

	public Boolean getWantsProjectNumberChangeNotification() {
		return wantsProjectNumberChangeNotification;
	}

	public void setWantsProjectNumberChangeNotification(Boolean wantsProjectNumberChangeNotification) {
		this.wantsProjectNumberChangeNotification = wantsProjectNumberChangeNotification;
	}

	public Boolean getWantsSignationRequestNotification() {
		return wantsSignationRequestNotification;
	}

	public void setWantsSignationRequestNotification(Boolean wantsSignationRequestNotification) {
		this.wantsSignationRequestNotification = wantsSignationRequestNotification;
	}

	public Boolean getWantsNotificationAsCreator() {
		return wantsNotificationAsCreator;
	}

	public void setWantsNotificationAsCreator(Boolean wantsNotificationAsCreator) {
		this.wantsNotificationAsCreator = wantsNotificationAsCreator;
	}
}
