/*
 * A business area of an organisation that adds a Number to the shared parent, name and default
 * flag. The number moves to and from a Number child element through the component hooks. The
 * selection label combines the number with the name.
 */
package asit.beschlussdatenbank.data.organisation;

import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BusinessArea extends AbstractOrganisationComponent {
	private String number;
	
	private final Logger log = LogManager.getLogger(BusinessArea.class);
	private static final String ELEMENT_NAME_NUMBER = "Number";
	public static final String DEFAULT_LOCAL_NAME = "BusinessArea";
	
	public BusinessArea() {
		try {
			// Runs again after this class's field initialisers, which only execute once the
			// superclass constructor, with its own reset(), has finished.
			reset();
		} catch (CannotResetException e) {
			log.error("Cannot reset BusinessArea", e);
		}
	}
	
	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	@Override
	public String getSelectionLabel() {
		// Follows the base label pattern but uses number and name: number "12", name "Bau" and
		// default true give "12 - Bau (Standard)".
		return getIsDefault() ? formatBusinessAreaName() + " (Standard)" : formatBusinessAreaName();
	}

	
	@Override
	protected boolean componentSpecificAttributesAreEmpty() {
		// Only the number is checked here; the base class adds its own null check for the shared
		// fields.
		return MiscUtil.areAllNull(number);
	}
	
	@Override
	protected void parseComponentSpecificAttributes(Node entryNode,
			Element nsNode, String prefix) throws XMLObjectException {
		try
		{
			// A missing or empty Number element leaves number null.
			Node numberNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_NUMBER+"/text()", nsNode);
			if (numberNode != null)
			{
				number = numberNode.getNodeValue();
				log.debug("Found Number \"" + number+ "\".");
			} else {
				log.debug("Unable to find Number node.");
			}
		}
		catch (Exception e) {
			throw new XMLObjectException(e);
		}
	}

	@Override
	protected void resetComponentSpecificAttributes() {
		number = null;
	}
	
	@Override
	protected void toElementComponentSpecificAttributes(Document owner,
			Element entry, String prefix) {
		if (number != null) {
			Element number = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_NUMBER);
			number.appendChild(owner.createTextNode(String
					.valueOf(this.number)));
			entry.appendChild(number);
		}
		
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
	public String formatBusinessAreaName() {
		// String concatenation renders a null number or name as "null", e.g. "null - Bau".
		return number + " - " + getName();
	}
}
