/*
 * Describes an uploaded document that adds no type-specific fields to AbstractDocument. Its parse,
 * reset and XML-writing hooks do nothing, and its notification and metadata views are empty. Only
 * the description, the local name and the message key set it apart.
 */
package asit.beschlussdatenbank.data.document;

import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UploadedDocument extends AbstractDocument {
	
	private static final String DESCRIPTION = "Hochgeladenes Dokument";
	public static final String DEFAULT_LOCAL_NAME = "UploadedDocument";
	private static final String NOTIFICATION_MESSAGE_KEY_SPECIFIC_PROPERTIES = "notification.email.documentproperty.upload";

	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	@Override
	protected boolean documentSpecificAttributesAreEmpty() {
		// The class has no fields of its own, so nothing type-specific can ever be non-empty.
		return true;
	}

	@Override
	protected void parseDocumentSpecificAttributes(Node entryNode, Element nsNode, String prefix)
			throws XMLObjectException {
	}

	@Override
	protected void resetDocumentSpecificAttributes() {
	}

	@Override
	protected void toElementDocumentSpecificAttributes(org.w3c.dom.Document owner, Element entry, String prefix) {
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
		// An empty array, so notifications show no type-specific rows.
		return new String[] {};
	}

	@Override
	public List<String> getDocumentSpecificMetadata() {
		// A new empty list on each call.
		return new ArrayList<String>();
	}

}
