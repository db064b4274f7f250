/*
 * Base for database entries that round-trip to XML: it holds the id, deleted, invalid and
 * creation-date fields shared by every entry and leaves the type-specific part to subclasses
 * through four hooks. parse resets the object, checks that the element itself has the expected
 * local name in the rd namespace, reads the four common child elements, then calls
 * parseSpecificAttributes. toElement writes the same children in the same order before calling
 * toElementSpecificAttributes. isEmpty and reset likewise combine the common fields with the
 * subclass hooks, equality and hashing follow the id, and ordering follows the creation date.
 */
package asit.beschlussdatenbank.data;

import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.util.DateTimeUtil;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.util.XMLUtil;
import at.iaik.commons.xmlschema.AbstractXMLObject;
import at.iaik.commons.xmlschema.XMLObject;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractDatabaseEntry extends AbstractXMLObject
		implements DatabaseEntry {

	private Long id;
	private Boolean deleted;
	private Boolean invalid;
	private Date creationDate;
	private final Logger log = LogManager.getLogger(AbstractDatabaseEntry.class);
	private static final String ELEMENT_NAME_DELETED = "Deleted";
	private static final String ELEMENT_NAME_INVALID = "Invalid";
	private static final String ELEMENT_NAME_ID = "Id";
	private static final String ELEMENT_NAME_CREATION_DATE = "CreationDate";

	public abstract String getDefaultLocalName();

	@Override
	public abstract String getSelectionLabel();

	@Override
	public abstract boolean isVisibleForAdmin(Employee employee);

	/**
	 * Subclasses report whether their own fields are empty; isEmpty is true only when this returns
	 * true and all four common fields are null.
	 */
	protected abstract boolean specificAttributesAreEmpty();

	protected abstract void resetSpecificAttributes();

	protected abstract void parseSpecificAttributes(Node node,
			Element nsNode, String prefix) throws XMLObjectException;

	protected abstract void toElementSpecificAttributes(Document doc,
			Element el, String prefix) throws XMLObjectException;

	@Override
	public String getPrefix() {
		return "rd";
	}

	public String getURI() {
		return "http://www.a-sit.at/beschlussdatenbank/20080401";
	}

	public boolean isEmpty() {
		boolean fieldsEmpty = this.creationDate == null && this.deleted == null  && this.invalid == null  && this.id == null;
		boolean specificAttributesEmpty = specificAttributesAreEmpty();
		return fieldsEmpty && specificAttributesEmpty;
	}

	public void reset() throws CannotResetException {
		this.creationDate = null;
		this.deleted = null;
		this.invalid = null;
		this.id = null;
		resetSpecificAttributes();
	}

	@Override
	public XMLObject parse(Element el) throws XMLObjectException {
		try {
			// Clears earlier state first, so a common element absent from el leaves its field null
			// rather than keeping a value from a previous parse.
			reset();
			MiscUtil.assertNotNull(el, getLocalName());
			Document doc2 = XMLUtil.createEmptyDocument(true);
			// A throwaway element whose xmlns:rd attribute gives XPathAPI the prefix-to-namespace
			// mapping used by every query below.
			Element nsNode = doc2.createElement("NamespaceNode");
			nsNode.setAttribute("xmlns:" + getPrefix(), getURI());
			String prefix = getPrefix() + ":";
			// The self:: axis matches only when el itself is the expected element, so an element
			// with another name or namespace yields null and the exception below.
			Node node = XPathAPI.selectSingleNode(el, "self::" + prefix
					+ getLocalName(), nsNode);
			if (node == null) {
				String msg = "Unable to find " + getLocalName() + " node.";
				throw new XMLObjectException(msg);
			} else {
				log.debug("Found {" + getLocalName() + "} node.");
			}
			Node idNode = XPathAPI.selectSingleNode(node, prefix
					+ ELEMENT_NAME_ID + "/text()", nsNode);
			if (idNode != null) {
				String idString = idNode.getNodeValue();
				// A non-numeric Id throws NumberFormatException here, which the outer catch wraps
				// into an XMLObjectException.
				this.id = Long.parseLong(idString);
				log.debug("Found Id \"" + this.id + "\".");
			} else {
				log.debug("Unable to find Id node.");
			}
			Node deletedNode = XPathAPI.selectSingleNode(node, prefix
					+ ELEMENT_NAME_DELETED + "/text()", nsNode);
			if (deletedNode != null) {
				String booleanString = deletedNode.getNodeValue();
				// Any text other than true in any letter case, such as yes or 1, becomes false
				// rather than failing.
				this.deleted = "true".equalsIgnoreCase(booleanString);
				log.debug("Found Deleted \"{}\"." + this.deleted);
			} else {
				log.debug("Unable to find Deleted node.");
			}
			Node invalidNode = XPathAPI.selectSingleNode(node, prefix
					+ ELEMENT_NAME_INVALID + "/text()", nsNode);
			if (invalidNode != null) {
				String booleanString = invalidNode.getNodeValue();
				this.invalid = "true".equalsIgnoreCase(booleanString);
				log.debug("Found Invalid \"" + this.invalid + "\".");
			} else {
				log.debug("Unable to find Invalid node.");
			}
			Node creationDateNode = XPathAPI.selectSingleNode(node, prefix
					+ ELEMENT_NAME_CREATION_DATE + "/text()", nsNode);
			if (creationDateNode != null) {
				String creationDateString = creationDateNode.getNodeValue();
				try {
					this.creationDate = DateTimeUtil
							.parseXMLDateTimeString(creationDateString);
					log.debug("Found CreationDate \"{}\"." + this.creationDate);
				} catch (NumberFormatException e) {
					log
							.error("CreationDate \"{"
									+ creationDateString
									+ "}\" is not a date according to \"yyyy-MM-dd'T'HH:mm:ss'Z'\"");
				}
			} else {
				log.debug("Unable to find CreationDate node.");
			}
			parseSpecificAttributes(node, nsNode, prefix);
			return this;
		} catch (Exception e) {
			throw new XMLObjectException(e);
		}
	}

	@Override
	public Element toElement(Document doc) throws XMLObjectException {
		String prefix = getPrefix() + ":";
		Element el = doc.createElementNS(getURI(), prefix + getLocalName());
		// Null fields are left out entirely, so parsing the result gives null for them again
		// rather than a default.
		if (this.id != null) {
			Element id = doc.createElementNS(getURI(), prefix
					+ ELEMENT_NAME_ID);
			id.appendChild(doc.createTextNode(String.valueOf(this.id)));
			el.appendChild(id);
		}
		if (this.deleted != null) {
			Element deleted = doc.createElementNS(getURI(), prefix
					+ ELEMENT_NAME_DELETED);
			deleted.appendChild(doc.createTextNode(String.valueOf(this.deleted)));
			el.appendChild(deleted);
		}
		if (this.invalid != null) {
			Element invalid = doc.createElementNS(getURI(), prefix
					+ ELEMENT_NAME_INVALID);
			invalid.appendChild(doc.createTextNode(String.valueOf(this.invalid)));
			el.appendChild(invalid);
		}
		if (this.creationDate != null) {
			Element creationDate = doc.createElementNS(getURI(), prefix
					+ ELEMENT_NAME_CREATION_DATE);
			creationDate.appendChild(doc
					.createTextNode(DateTimeUtil
							.formatUTCDateTimeString(this.creationDate)));
			el.appendChild(creationDate);
		}
		// The subclass appends its own children after the common ones, into the same element and
		// with the same prefix.
		toElementSpecificAttributes(doc, el, prefix);
		return el;
	}
	
	@Override
	public Date getCreationDate() {
		return this.creationDate;
	}

	@Override
	public void setCreationDate(Date d) {
		this.creationDate = d;
	}

	@Override
	public Boolean getDeleted() {
		return this.deleted;
	}

	@Override
	public void setDeleted(Boolean b) {
		this.deleted = b;
	}

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	@Override
	public Boolean getInvalid() {
		return this.invalid;
	}

	@Override
	public void setInvalid(Boolean b) {
		this.invalid = b;
	}

	@Override
	public boolean equals(Object o) {
		// Two entries are equal when they are the same object or both ids are non-null and match.
		// An entry without an id is unequal to every other entry.
		if (this == o) {
			return true;
		}
		if (o instanceof AbstractDatabaseEntry) {
			if (this.id != null && ((AbstractDatabaseEntry) o).id != null) {
				return this.id.equals(((AbstractDatabaseEntry) o).id);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (this.id != null) {
			// Equal ids give equal hashes, as equals requires; ids beyond the int range are
			// truncated by intValue, e.g. 4294967297 gives 1, which can collide but stays
			// consistent.
			return this.id.intValue();
		}
		// All entries without an id share the hash -1; they still differ under equals unless they
		// are the same object.
		return -1;
	}

	@Override
	public int compareTo(DatabaseEntry o) {
		// Orders entries by creation date, earliest first, independently of the id that equals
		// uses.
		return getCreationDate().compareTo(o.getCreationDate());
	}

}
