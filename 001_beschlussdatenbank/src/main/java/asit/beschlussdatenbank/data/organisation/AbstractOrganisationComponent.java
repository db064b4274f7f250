/*
 * Base for entries that belong to one Organisation and carry a display name and a default flag,
 * read from and written to XML. Each base hook here handles the owning Organisation, Name and
 * IsDefault, then calls the matching abstract component hook as its last step, so subclasses only
 * add their own fields. Parsing fills fields from XPath matches under the entry node. Serialising
 * appends child elements in the order parent, Name, IsDefault, then the subclass elements.
 */
package asit.beschlussdatenbank.data.organisation;

import asit.beschlussdatenbank.data.AbstractDatabaseEntry;
import asit.beschlussdatenbank.data.Employee;

import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractOrganisationComponent extends AbstractDatabaseEntry {
	private final Logger log = LogManager.getLogger(AbstractOrganisationComponent.class);

	/**
	 * Owning organisation; visibility checks go through its admin set, and serialising writes it
	 * as a nested Organisation element.
	 */
	private Organisation parent;
	private String name;	
	/**
	 * Boxed so that null means "not set": null fields are left out of the XML and count as empty.
	 */
	private Boolean isDefault;

	private static final String ELEMENT_NAME_NAME = "Name";
	private static final String ELEMENT_NAME_IS_DEFAULT = "IsDefault";
	
	/**
	 * Construction clears all fields via reset(); a CannotResetException is only logged, so the
	 * object is still created.
	 */
	public AbstractOrganisationComponent() {
		try {
			reset();
		} catch (CannotResetException e) {
			log.error("Cannot reset AbstractOrganisationComponent");
		}
	}
	
	/**
	 * Called last from parseSpecificAttributes with the same arguments; any exception thrown here
	 * is wrapped again in XMLObjectException there.
	 */
	protected abstract void parseComponentSpecificAttributes(Node entryNode,
			Element nsNode, String prefix) throws XMLObjectException;
	

	protected abstract void resetComponentSpecificAttributes();

	protected abstract boolean componentSpecificAttributesAreEmpty();


	protected abstract void toElementComponentSpecificAttributes(Document owner,
			Element entry, String prefix);
	
	@Override
	public String getSelectionLabel() {
		// Example: name "Bau" with isDefault true gives "Bau (Standard)"; with false it gives
		// "Bau".
		return getIsDefault() ? name + " (Standard)" : name;
	}
	
	@Override
	public boolean isVisibleForAdmin(Employee admin) {
		// An admin sees a component exactly when listed among the parent's admins; with the
		// parent's default HashSet, the match goes through Employee's equals and hashCode.
		return parent.getAdmins().contains(admin);
	}
		
	@Override
	protected void parseSpecificAttributes(Node entryNode, Element nsNode,
			String prefix) throws XMLObjectException {
		try
		{
			// parse() has reset the parent, so the Organisation child element is parsed into a new
			// parent object.
			Organisation tmpParent = new Organisation();
			// Selects the child named by the prefix plus the fresh Organisation's local name, with
			// namespace prefixes resolved against nsNode.
			Node parentNode = XPathAPI.selectSingleNode(entryNode, prefix + tmpParent.getLocalName(), nsNode);
			if (parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE)
			{
				parent = (Organisation) tmpParent.parse((Element) parentNode);
				log.debug("Found Parent \"" + parent + "\".");
			} else {
				log.debug("Unable to find Parent node.");
			}
			
			// text() selects the first text child, and an empty Name element has none, so name
			// then stays null.
			Node nameNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_NAME+"/text()", nsNode);
			if (nameNode != null)
			{
				name = nameNode.getNodeValue();
				log.debug("Found Name \"" + name+ "\".");
			} else {
				log.debug("Unable to find Name node.");
			}
			
			Node isDefaultNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_IS_DEFAULT+"/text()", nsNode);
			if (isDefaultNode != null)
			{
				// parseBoolean is true only for "true" in any letter case: "TRUE" gives true,
				// while "yes" or "1" gives false.
				isDefault = Boolean.parseBoolean(isDefaultNode.getNodeValue());
				log.debug("Found isDefault \"" + isDefault+ "\".");
			} else {
				log.debug("Unable to find IsDefault node.");
			}
			parseComponentSpecificAttributes(entryNode, nsNode, prefix);
		}
		catch (Exception e) {
			throw new XMLObjectException(e);
		}

	}

	@Override
	protected void resetSpecificAttributes() {
		parent = null;
		name = null;
		isDefault = null;
		resetComponentSpecificAttributes();
	}

	@Override
	protected boolean specificAttributesAreEmpty() {
		// Empty only when all three shared fields are null and the subclass also reports its own
		// fields empty.
		return MiscUtil.areAllNull(parent, name, isDefault) && componentSpecificAttributesAreEmpty();
	}

	@Override
	protected void toElementSpecificAttributes(Document owner, Element entry,
			String prefix) throws XMLObjectException {

		if (MiscUtil.isNotEmpty(parent))
		{
			// The parent is nested in full through its own toElement, so the Organisation child
			// lookup in parsing can read it back.
			Element parent = this.parent.toElement(owner);
			entry.appendChild(parent);
		}
		if (name != null) {
			Element name = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_NAME);
			name.appendChild(owner.createTextNode(String
					.valueOf(this.name)));
			entry.appendChild(name);
		}
		if (isDefault != null) {
			Element isDefault = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_IS_DEFAULT);
			isDefault.appendChild(owner.createTextNode(String
					.valueOf(this.isDefault)));
			entry.appendChild(isDefault);
		}
		toElementComponentSpecificAttributes(owner, entry, prefix);
	}

	/**
	 * 
	 * @return The elements name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name The elements name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public Organisation getParent() {
		return parent;
	}

	public void setParent(Organisation parent) {
		this.parent = parent;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

}
