// Replacement for the maker's commons library class
// at.iaik.commons.xmlschema.persondata.PersonNameType (not served by any registry).
package at.iaik.commons.xmlschema.persondata;

import at.iaik.commons.xmlschema.XMLObjectException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The PersonData element pd:Name with pd:GivenName, pd:FamilyName and pd:Affix (the academic
 * degree, written as type "academicGrade", position "prefix").
 */
public class PersonNameType extends AbstractPersonDataObject {

	private String givenName;
	private String familyName;
	private String affix;

	@Override
	public String getDefaultLocalName() {
		return "Name";
	}

	@Override
	public PersonNameType parse(Element el) throws XMLObjectException {
		check(el);
		this.givenName = childText(el, "GivenName");
		this.familyName = childText(el, "FamilyName");
		this.affix = childText(el, "Affix");
		return this;
	}

	public Element toElement(Document doc) throws XMLObjectException {
		Element el = create(doc, getLocalName());
		appendText(doc, el, "GivenName", givenName);
		appendText(doc, el, "FamilyName", familyName);
		Element affixEl = appendText(doc, el, "Affix", affix);
		if (affixEl != null) {
			affixEl.setAttribute("type", "academicGrade");
			affixEl.setAttribute("position", "prefix");
		}
		return el;
	}

	public boolean isEmpty() {
		return isBlank(givenName) && isBlank(familyName) && isBlank(affix);
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getAffix() {
		return affix;
	}

	public void setAffix(String affix) {
		this.affix = affix;
	}

	@Override
	public String toString() {
		return (isBlank(affix) ? "" : affix + " ") + givenName + " " + familyName;
	}
}
