// Replacement for the maker's commons library class at.iaik.commons.delivery.mail.MailDeliveryClient
// (not served by any registry): sends an HTML mail with attachments over SMTP through JavaMail.
package at.iaik.commons.delivery.mail;

import at.iaik.commons.delivery.Attachment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Builds an HTML mail (UTF-8) with optional attachments and sends it over SMTP.
 */
public class MailDeliveryClient {

	private SMTPConfiguration smtpConfiguration;
	private MailAddress sender;
	private String subject;
	private String htmlBody;
	private final List<Attachment> attachments = new ArrayList<Attachment>();
	private final List<MailAddress> toRecipients = new ArrayList<MailAddress>();

	public void setSMTPConfiguration(SMTPConfiguration smtpConfiguration) {
		this.smtpConfiguration = smtpConfiguration;
	}

	public void setSender(MailAddress sender) {
		this.sender = sender;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setHtmlBody(String htmlBody) {
		this.htmlBody = htmlBody;
	}

	public void addAttachment(Attachment... atts) {
		attachments.addAll(Arrays.asList(atts));
	}

	public void addTORecipient(MailAddress... addresses) {
		toRecipients.addAll(Arrays.asList(addresses));
	}

	/**
	 * Sends the mail to the SMTP server.
	 */
	public void deliver() throws MailDeliveryException {
		if (smtpConfiguration == null || sender == null || toRecipients.isEmpty()) {
			throw new MailDeliveryException("SMTP server, sender and recipient must be set.");
		}
		try {
			Properties props = new Properties();
			props.setProperty("mail.smtp.host", smtpConfiguration.getHost());
			props.setProperty("mail.smtp.port", String.valueOf(smtpConfiguration.getPort()));
			props.setProperty("mail.smtp.connectiontimeout", "30000");
			props.setProperty("mail.smtp.timeout", "60000");
			MimeMessage msg = new MimeMessage(Session.getInstance(props));
			msg.setFrom(toInternetAddress(sender));
			for (MailAddress to : toRecipients) {
				msg.addRecipient(Message.RecipientType.TO, toInternetAddress(to));
			}
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());
			String body = htmlBody == null ? "" : htmlBody;
			if (attachments.isEmpty()) {
				msg.setText(body, "UTF-8", "html");
			} else {
				MimeMultipart mixed = new MimeMultipart("mixed");
				MimeBodyPart text = new MimeBodyPart();
				text.setText(body, "UTF-8", "html");
				mixed.addBodyPart(text);
				for (Attachment att : attachments) {
					MimeBodyPart part = new MimeBodyPart();
					byte[] data = att.getData() == null ? new byte[0] : att.getData();
					part.setDataHandler(new DataHandler(new ByteArrayDataSource(data, att.getMimeType())));
					part.setFileName(att.getFileName());
					part.setHeader("Content-Transfer-Encoding", "base64");
					mixed.addBodyPart(part);
				}
				msg.setContent(mixed);
			}
			Transport.send(msg);
		} catch (MessagingException e) {
			throw new MailDeliveryException(e);
		} catch (UnsupportedEncodingException e) {
			throw new MailDeliveryException(e);
		}
	}

	private static InternetAddress toInternetAddress(MailAddress a) throws UnsupportedEncodingException, MessagingException {
		InternetAddress ia = new InternetAddress(a.getMailAddress(), a.getName(), "UTF-8");
		ia.validate();
		return ia;
	}
}
