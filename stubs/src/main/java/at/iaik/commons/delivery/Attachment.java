// Replacement for the maker's commons library class at.iaik.commons.delivery.Attachment (not
// served by any registry): a named file content, sent as mail attachment or as browser download.
package at.iaik.commons.delivery;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

/**
 * A file: name, MIME type and content.
 */
public class Attachment {

	private String fileName;
	private String mimeType;
	private byte[] data;

	public Attachment() {
	}

	public Attachment(String fileName, String mimeType, byte[] data) {
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.data = data;
	}

	/**
	 * Writes the file to the response as download (Content-Disposition attachment, with the
	 * file name also in RFC 6266 UTF-8 form).
	 */
	public void sendToBrowserAsDownload(HttpServletResponse response) throws IOException {
		byte[] bytes = data == null ? new byte[0] : data;
		String name = fileName == null ? "download" : fileName;
		response.setContentType(getMimeType());
		response.setHeader("Content-Disposition", "attachment; filename=\""
				+ name.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_") + "\"; filename*=UTF-8''" + encode(name));
		response.setContentLength(bytes.length);
		OutputStream out = response.getOutputStream();
		out.write(bytes);
		out.flush();
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A");
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the MIME type, application/octet-stream when none is set
	 */
	public String getMimeType() {
		return mimeType == null || mimeType.trim().length() == 0 ? "application/octet-stream" : mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
