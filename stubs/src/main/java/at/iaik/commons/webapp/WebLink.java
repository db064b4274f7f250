// Replacement for the maker's commons library class at.iaik.commons.webapp.WebLink (not served by
// any registry): a link (URL and label) that a page can show.
package at.iaik.commons.webapp;

import java.io.Serializable;

/**
 * A link with its label, e.g. for the status page.
 */
public class WebLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String url;
	private final String label;

	public WebLink(String url, String label) {
		this.url = url;
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public String getLabel() {
		return label;
	}
}
