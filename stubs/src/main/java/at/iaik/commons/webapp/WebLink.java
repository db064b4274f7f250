// Replacement for the maker's commons library class at.iaik.commons.webapp.WebLink (not served by
// any registry): only a parameter type of WebAppUtil.prepareStatusData, which every caller passes
// as null.
package at.iaik.commons.webapp;

import java.io.Serializable;

/**
 * A link for the status page.
 */
public class WebLink implements Serializable {

	private static final long serialVersionUID = 1L;
}
