// Replacement for the maker's commons library class at.iaik.commons.delivery.mail.SMTPConfiguration
// (not served by any registry): the SMTP server to send through.
package at.iaik.commons.delivery.mail;

/**
 * Host and port of an SMTP server.
 */
public class SMTPConfiguration {

	private final String host;
	private final int port;

	public SMTPConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
