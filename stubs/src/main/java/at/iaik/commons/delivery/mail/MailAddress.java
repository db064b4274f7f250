// Replacement for the maker's commons library class at.iaik.commons.delivery.mail.MailAddress
// (not served by any registry): an e-mail address with an optional display name.
package at.iaik.commons.delivery.mail;

/**
 * An e-mail address with an optional display name.
 */
public class MailAddress {

	private String name;
	private String mailAddress;

	public MailAddress() {
	}

	public MailAddress(String name, String mailAddress) {
		this.name = name;
		this.mailAddress = mailAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}
}
