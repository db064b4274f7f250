/*
 * Represents an imported document entry that adds nothing to the AbstractDocument base. It has no
 * template and no fields of its own, so its parse, reset and serialization hooks do nothing.
 */
package asit.beschlussdatenbank.data.document;

import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Represents data entries of subtype "ImportedDocument". This subtype has no document specific attributes.
 * 
 */
public class ImportedDocument extends AbstractDocument {
	
	public static final String DEFAULT_LOCAL_NAME = "ImportedDocument";
	private static final String DESCRIPTION = "Importiertes Dokument";
	private static final String NOTIFICATION_MESSAGE_KEY_SPECIFIC_PROPERTIES = "notification.email.documentproperty.import";
	
	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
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
		// Returns a new empty array, so imported documents contribute no rows to the notification
		// table.
		return new String[] {};
	}

	@Override
	protected boolean documentSpecificAttributesAreEmpty() {
		// Always reports empty, so whether the whole entry is empty depends only on the base
		// attributes.
		return true;
	}

	@Override
	protected void parseDocumentSpecificAttributes(Node entryNode, Element nsNode, String prefix) throws XMLObjectException {
	}

	@Override
	protected void resetDocumentSpecificAttributes() {
	}

	@Override
	protected void toElementDocumentSpecificAttributes(org.w3c.dom.Document owner,
			Element entry, String prefix) {
	}

	@Override
	public List<String> getDocumentSpecificMetadata() {
		// A new empty list on each call, so callers can change the result without affecting later
		// calls.
		return new ArrayList<String>();
	}

}
