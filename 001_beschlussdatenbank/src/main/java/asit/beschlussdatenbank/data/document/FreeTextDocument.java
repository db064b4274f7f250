/*
 * Holds a free-text document entry with two optional string fields, a body text and a heading, on
 * top of the template handling in GeneratedDocument. GeneratedDocument's parse, reset,
 * serialization and emptiness checks handle the template first and then call this class's hooks,
 * which read and write Text and Heading child elements under the caller's prefix.
 */
package asit.beschlussdatenbank.data.document;

import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents data entries of subtype "FreeTextDocument". The freetext is stored in the "Text" field while
 * the "Heading" provides an optional title.
 * 
 */
public class FreeTextDocument extends GeneratedDocument {

	public static final String DEFAULT_LOCAL_NAME = "FreeTextDocument";
	private static final String DESCRIPTION = "Dokument aus freier Texteingabe";
	private static final String NOTIFICATION_MESSAGE_KEY_SPECIFIC_PROPERTIES = "notification.email.documentproperty.freetext";
	
	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	private final Logger log = LogManager.getLogger(FreeTextDocument.class);
	private String text;
	private String heading;

	private static final String ELEMENT_NAME_TEXT = "Text";
	private static final String ELEMENT_NAME_HEADING = "Heading";

	@Override
	protected boolean generatedDocumentSpecificAttributesAreEmpty() {
		// Counts as empty only when both text and heading are empty; GeneratedDocument also needs
		// the template to be empty for the whole document-specific part to count as empty.
		return MiscUtil.areAllEmpty(new String[] { text, heading });
	}

	@Override
	protected void parseGeneratedDocumentSpecificAttributes(Node entryNode,
			Element nsNode, String prefix) throws XMLObjectException {
		// Each XPath selects only the first text node under the element, so a value split across
		// several text nodes is read only in part. A missing element leaves the field unchanged
		// instead of clearing it, and any failure is rethrown as XMLObjectException.
		try {
			// Parse text
			Node textNode = XPathAPI.selectSingleNode(entryNode, prefix
					+ ELEMENT_NAME_TEXT + "/text()", nsNode);
			if (textNode != null) {
				this.text = textNode.getNodeValue();
				log.debug("Found text \"" + this.text + "\".");
			} else {
				log.debug("Unable to find text node.");
			}
			// Parse heading
			Node headingNode = XPathAPI.selectSingleNode(entryNode, prefix
					+ ELEMENT_NAME_HEADING + "/text()", nsNode);
			if (headingNode != null) {
				this.heading = headingNode.getNodeValue();
				log.debug("Found heading \"" + this.heading + "\".");
			} else {
				log.debug("Unable to find heading node.");
			}
		} catch (Exception e) {
			throw new XMLObjectException(e);
		}

	}

	@Override
	protected void resetGeneratedDocumentSpecificAttributes() {
		// Runs after GeneratedDocument has reset the template to a dummy one.
		this.text = null;
		this.heading = null;
	}

	@Override
	protected void toElementGeneratedDocumentSpecificAttributes(
			org.w3c.dom.Document owner, Element entry, String prefix) {
		// Add text element
		if ( MiscUtil.isNotEmpty(this.text)) {
			// An element is written only for a non-empty value, so an empty-string text or heading
			// is dropped on output; Text always comes before Heading, in the namespace from
			// getURI().
			Element text = owner.createElementNS(this.getURI(), prefix
					+ ELEMENT_NAME_TEXT);
			text.appendChild(owner.createTextNode(this.text));
			entry.appendChild(text);
		}
		// Add heading element
		if ( MiscUtil.isNotEmpty(this.heading)) {
			Element heading = owner.createElementNS(this.getURI(), prefix
					+ ELEMENT_NAME_HEADING);
			heading.appendChild(owner.createTextNode(this.heading));
			entry.appendChild(heading);
		}
	}

	
	/**
	 * @return The freetext of this document
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * @param text set the text in this document
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * @return The heading of this document
	 */
	public String getHeading() {
		return heading;
	}
	
	/**
	 * @param heading set the heading for this Document
	 */
	public void setHeading(String heading) {
		this.heading = heading;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}
	
	@Override
	public String getMessageKeySpecificProperties() {
		return NOTIFICATION_MESSAGE_KEY_SPECIFIC_PROPERTIES;
	}


	@Override
	public String[] getNotificationSpecificTableValues() {
		// Free-text documents add no values to the notification table; each call returns a new
		// empty array.
		return new String[] {};
	}

	@Override
	public List<String> getDocumentSpecificMetadata() {
		// A new empty list on each call, so callers can add to it without affecting other calls.
		return new ArrayList<String>();
	}
}
