/*
 * A project status that uses only the shared parent, name and default flag; every component hook
 * does nothing.
 */
package asit.beschlussdatenbank.data.organisation;

import at.iaik.commons.xmlschema.XMLObjectException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProjectStatus extends AbstractOrganisationComponent{
	public static final String DEFAULT_LOCAL_NAME = "ProjectStatus";
	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}
	@Override
	protected boolean componentSpecificAttributesAreEmpty() {
		// Returning true makes the base emptiness check depend only on parent, name and default
		// flag.
		return true;
	}
	@Override
	protected void parseComponentSpecificAttributes(Node entryNode,
			Element nsNode, String prefix) throws XMLObjectException {
	}
	@Override
	protected void resetComponentSpecificAttributes() {
	}
	@Override
	protected void toElementComponentSpecificAttributes(Document owner,
			Element entry, String prefix) {
	}

}
