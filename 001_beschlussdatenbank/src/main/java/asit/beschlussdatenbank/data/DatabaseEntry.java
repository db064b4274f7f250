package asit.beschlussdatenbank.data;

import at.iaik.commons.data.Empty;
import at.iaik.commons.xmlschema.XMLObject;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An entry within the database.
 *
 */
public interface DatabaseEntry extends Empty, Comparable<DatabaseEntry> {

	/**
	 * Setter for property id.
	 *
	 * @param id
	 *            New value of property id.
	 */
	void setId(Long id);

	/**
	 * Getter for property id.
	 *
	 * @return Value of property id.
	 */
	Long getId();

	/**
	 * Setter for property deleted.
	 *
	 * @param isDeleted
	 *            New value of property deleted.
	 */
	void setDeleted(Boolean isDeleted);

	/**
	 * Getter for property deleted.
	 *
	 * @return Value of property deleted.
	 */
	Boolean getDeleted();

	/**
	 * Setter for property invalid.
	 *
	 * @param isInvalid
	 *            New value of property invalid.
	 */
	void setInvalid(Boolean isInvalid);

	/**
	 * Getter for property invalid.
	 *
	 * @return Value of property invalid.
	 */
	Boolean getInvalid();
	
	/**
	 * Setter for property creationDate.
	 *
	 * @param creationDate
	 *            New value of property creationDate.
	 */
	void setCreationDate(Date creationDate);

	/**
	 * Getter for property creationDate.
	 *
	 * @return Value of property creationDate.
	 */
	Date getCreationDate();

	/**
	 * Checks whether this entry is visible for the given administrator.
	 *
	 * @param employee
	 *            The administrator to be checked.
	 */
	boolean isVisibleForAdmin(Employee employee);

	/**
	 * This method returns a description for a select list item.
	 *
	 * @return A description of this item.
	 */
	String getSelectionLabel();

	/**
	 * This method serializes this object to a new xml element.
	 * 
	 * @param d
	 *            the xml document that the returned element is a member of.
	 * @return the xml element
	 */
	Element toElement(Document d) throws XMLObjectException;

	/**
	 * This method returns the default prefix for the XML schema of this
	 * object.
	 * 
	 * @return the default prefix for the xml elements of this object.
	 */
	String getPrefix();

	/**
	 * This method configures this object from the specified element.
	 * 
	 * @param container
	 *            the element.
	 */
	XMLObject parse(Element container) throws XMLObjectException;

}
