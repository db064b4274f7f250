// Replacement for the maker's commons library class
// at.iaik.commons.xmlschema.persondata.PhysicalPersonType (not served by any registry).
package at.iaik.commons.xmlschema.persondata;

import at.iaik.commons.xmlschema.XMLObjectException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The PersonData element pd:PhysicalPerson with pd:Name, pd:Sex and pd:DateOfBirth.
 */
public class PhysicalPersonType extends AbstractPersonDataObject {

	private PersonNameType name;
	private String sex;
	private String dateOfBirth;

	@Override
	public String getDefaultLocalName() {
		return "PhysicalPerson";
	}

	@Override
	public PhysicalPersonType parse(Element el) throws XMLObjectException {
		check(el);
		Element nameEl = child(el, "Name");
		this.name = nameEl == null ? null : new PersonNameType().parse(nameEl);
		this.sex = childText(el, "Sex");
		this.dateOfBirth = childText(el, "DateOfBirth");
		return this;
	}

	public Element toElement(Document doc) throws XMLObjectException {
		Element el = create(doc, getLocalName());
		if (name != null && !name.isEmpty()) {
			el.appendChild(name.toElement(doc));
		}
		appendText(doc, el, "Sex", sex);
		appendText(doc, el, "DateOfBirth", dateOfBirth);
		return el;
	}

	public boolean isEmpty() {
		return (name == null || name.isEmpty()) && isBlank(sex) && isBlank(dateOfBirth);
	}

	/**
	 * @return the name, or null until one is set
	 */
	public PersonNameType getName() {
		return name;
	}

	public void setName(PersonNameType name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	@Override
	public String toString() {
		return name + " (" + sex + ", " + dateOfBirth + ")";
	}
}
