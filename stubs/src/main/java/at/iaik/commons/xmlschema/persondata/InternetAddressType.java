// Replacement for the maker's commons library class
// at.iaik.commons.xmlschema.persondata.InternetAddressType (not served by any registry).
package at.iaik.commons.xmlschema.persondata;

import at.iaik.commons.xmlschema.XMLObjectException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The PersonData element pd:InternetAddress with the e-mail address as pd:Address.
 */
public class InternetAddressType extends AbstractPersonDataObject {

	private String address;

	@Override
	public String getDefaultLocalName() {
		return "InternetAddress";
	}

	@Override
	public InternetAddressType parse(Element el) throws XMLObjectException {
		check(el);
		this.address = childText(el, "Address");
		return this;
	}

	public Element toElement(Document doc) throws XMLObjectException {
		Element el = create(doc, getLocalName());
		appendText(doc, el, "Address", address);
		return el;
	}

	public boolean isEmpty() {
		return isBlank(address);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return String.valueOf(address);
	}
}
