/*
 * Models a person record stored as an XML entry: nested person data (name, sex, date of birth), an
 * e-mail address, a wbpk string, and six nullable Boolean flags (active, root and four
 * notification choices). It fills the hooks of AbstractDatabaseEntry. parseSpecificAttributes
 * reads these values from a DOM entry, toElementSpecificAttributes writes them back under the same
 * element names, resetSpecificAttributes clears them and specificAttributesAreEmpty tests them.
 * The eight organisation and document sets are held only in memory and exposed through getters and
 * setters, and none of the XML hooks touch them. Name, sex, date-of-birth and e-mail accessors
 * delegate to the nested objects, and their setters create those objects on demand.
 */
package asit.beschlussdatenbank.data;

import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.organisation.Organisation;

import at.iaik.commons.data.Empty;
import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;
import at.iaik.commons.xmlschema.persondata.InternetAddressType;
import at.iaik.commons.xmlschema.persondata.PersonNameType;
import at.iaik.commons.xmlschema.persondata.PhysicalPersonType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains the Employees of the organisation related information, such as
 * name, date of birth, email address, etc.
 */
public class Employee extends AbstractDatabaseEntry {
	
	/**
	 * Logger.
	 */
	private final Logger log = LogManager.getLogger(Employee.class);
	/**
	 * Natural person data.
	 */
	private PhysicalPersonType physicalPerson;
	/**
	 * Internet address.
	 */
	private InternetAddressType internetAddress;
	/**
	 * Wbpk.
	 */
	private String wbpk;
	/**
	 * Active?
	 */
	private Boolean active;
	/**
	 * Is an Rootuser
	 */
	private Boolean root;
	/**
	 * The employee gets notified for Signationrequests
	 */
	private Boolean wantsSignationRequestNotification;
	/**
	 * The employee gets notified for Document creations
	 */
	private Boolean wantsCreationNotification;
	/**
	 * The employee gets notified for Projectnumber changes
	 */
	private Boolean wantsProjectNumberChangeNotification;
	/**
	 * The employee gets notified for Progress in its created documents
	 */
	private Boolean wantsNotificationAsCreator;
	/**
	 * The organizations of which the emloyee is member of.
	 */
	private Set<Organisation> memberOfOrganisations;
	/**
	 * The organizations where the employee is creator
	 */
	private Set<Organisation> creatorInOrganisations;
	/**
	 * The organizations where the employee is privileged user
	 */
	private Set<Organisation> privilegedUserInOrganisations;
	/**
	 * The organizations where the employee is signer
	 */
	private Set<Organisation> signerInOrganisations;
	/**
	 * The organizations of which the emloyee is administrator.
	 */
	private Set<Organisation> adminOfOrganisations;
	/**
	 * The documents of which the emloyee is signer of.
	 */
	private Set<Document> signerOfDocuments;
	/**
	 * The documents which the emloyee has signed.
	 */
	private Set<Document> signedDocuments;
	/**
	 * The documents of which the emloyee is administrator.
	 */
	private Set<Document> adminOfDocuments;
	
	/**
	 * The default local name of the element.
	 */
	public static final String DEFAULT_LOCAL_NAME = "Employee";
	
	/**
	 * Local names of the entry's own child elements. parseSpecificAttributes builds its XPath
	 * paths from them and toElementSpecificAttributes builds its elements from them, so renaming
	 * one changes both reading and writing.
	 */
	private static final String ELEMENT_NAME_WBPK = "Wbpk";
	private static final String ELEMENT_NAME_ACTIVE = "Active";
	private static final String ELEMENT_NAME_ROOT = "Root";
	private static final String ELEMENT_NAME_WANTS_SIGNATION_REQUEST_NOTIFICATION =
		"WantsSignationRequestNotification";
	private static final String ELEMENT_NAME_WANTS_CREATION_NOTIFICATION =
		"WantsCreationNotification";
	private static final String ELEMENT_NAME_WANTS_NOTIFICATION_AS_CREATOR = 
		"WantsNotificationAsCreator";
	private static final String ELEMENT_NAME_WANTS_PROJECT_NUMBER_CHANGE_NOTIFICATION =
		"WantsProjectNumberChangeNotification";
	
	/**
	 * Default constructor.
	 */
	public Employee() {
		// reset() is inherited; if it throws CannotResetException, the error is only logged and
		// the constructor still finishes.
		try {
			this.reset();
		} catch (CannotResetException e) {
			log.error(e);
		}
		
		// The relation sets are created after reset, so they start empty; resetSpecificAttributes
		// leaves them alone, so later resets keep their contents.
		memberOfOrganisations = new HashSet<Organisation>();
		creatorInOrganisations = new HashSet<Organisation>();
		privilegedUserInOrganisations = new HashSet<Organisation>();
		signerInOrganisations = new HashSet<Organisation>();
		adminOfOrganisations = new HashSet<Organisation>();
		signerOfDocuments = new HashSet<Document>();
		signedDocuments = new HashSet<Document>();
		adminOfDocuments = new HashSet<Document>();
	}
	
	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	@Override
	protected void parseSpecificAttributes(Node entryNode,
													Element nsNode,
													String prefix)
			throws XMLObjectException {
		// Any failure while reading, including XPath errors, is rethrown wrapped in
		// XMLObjectException, so callers see one exception type.
		try {
			// These temporary instances supply the person-data namespace prefix and URI and do the
			// nested parsing; a field is replaced by a parse result only when its node is found.
			PhysicalPersonType tmpPhysicalPerson = new PhysicalPersonType();
			InternetAddressType tmpInternetAddress = new InternetAddressType();
			
			// Declares the person-data namespace on nsNode so the XPath calls below can resolve
			// the PhysicalPerson and InternetAddress prefixes; this changes the caller's nsNode.
			nsNode.setAttribute("xmlns:"+tmpPhysicalPerson.getPrefix(), tmpPhysicalPerson.getURI());
			
			Node physicalPersonNode = XPathAPI.selectSingleNode(entryNode,
					tmpPhysicalPerson.getPrefix()+":PhysicalPerson", nsNode);
			// A missing node, or a match that is not an element, leaves physicalPerson at its
			// current value, which after reset is an empty instance.
			if (physicalPersonNode != null && physicalPersonNode.getNodeType() == Node.ELEMENT_NODE) {
				this.physicalPerson = tmpPhysicalPerson.parse((Element)physicalPersonNode);
				log.debug("Found PhysicalPerson \"" + this.physicalPerson + "\".");
			} else {
				log.debug("Unable to find PhysicalPerson node.");
			}
			Node internetAddressNode = XPathAPI.selectSingleNode(entryNode,
					tmpInternetAddress.getPrefix() + ":InternetAddress", nsNode);
			if (internetAddressNode != null && internetAddressNode.getNodeType() == Node.ELEMENT_NODE) {
				this.internetAddress = tmpInternetAddress.parse((Element)internetAddressNode);
				log.debug("Found " + this.internetAddress.getLocalName() + " \"" + this.internetAddress + "\".");
			} else {
				log.debug("Unable to find InternetAddress node.");
			}
			
			// prefix is joined directly to the element name, so a namespace prefix must already
			// end in a colon: with "bdb:" the path is "bdb:Wbpk/text()". text() selects the first
			// text child, so an empty Wbpk element gives null and leaves wbpk unchanged.
			Node wbpkNode  = XPathAPI.selectSingleNode(entryNode, 
					prefix+ELEMENT_NAME_WBPK+"/text()", nsNode);
			if (wbpkNode != null) {
				this.wbpk = wbpkNode.getNodeValue();
				log.debug("Found WBPK \"" + this.wbpk + "\".");
			} else {
				log.debug("Unable to find wbpk node.");
			}
			Node activeNode  = XPathAPI.selectSingleNode(entryNode, 
					prefix+ELEMENT_NAME_ACTIVE+"/text()", nsNode);
			if (activeNode != null) {
				// Boolean.parseBoolean yields true only for "true" in any letter case; "yes", "1"
				// or " true" with a leading space all give false, not an error.
				this.active = Boolean.parseBoolean(activeNode.getNodeValue());
				log.debug("Found Active \"" + this.active + "\".");
			} else {
				log.debug("Unable to find Active node.");
			}
			Node rootNode  = XPathAPI.selectSingleNode(entryNode, 
					prefix+ELEMENT_NAME_ROOT+"/text()", nsNode);
			if (rootNode != null) {
				this.root = Boolean.parseBoolean(rootNode.getNodeValue());
				log.debug("Found Root \"" + this.root + "\".");
			} else {
				log.debug("Unable to find Root node.");
			}
			
			// The four notification flags follow the same pattern: an absent element keeps the
			// current value, which is null after reset.
			Node wantsSignationRequestNotificationNode  = XPathAPI.selectSingleNode(entryNode, 
					prefix + ELEMENT_NAME_WANTS_SIGNATION_REQUEST_NOTIFICATION + "/text()", nsNode);
			if (wantsSignationRequestNotificationNode != null) {
				this.wantsSignationRequestNotification = Boolean.parseBoolean(wantsSignationRequestNotificationNode.getNodeValue());
				log.debug("Found wantsSignationRequestNotification \"" + this.wantsSignationRequestNotification + "\".");
			} else {
				log.debug("Unable to find WantsSignationRequestNotification node.");
			}
			
			
			Node wantsCreationNotificationNode  = XPathAPI.selectSingleNode(entryNode, 
					prefix + ELEMENT_NAME_WANTS_CREATION_NOTIFICATION + "/text()", nsNode);
			if (wantsCreationNotificationNode != null) {
				this.wantsCreationNotification = Boolean.parseBoolean(wantsCreationNotificationNode.getNodeValue());
				log.debug("Found wantsCreationNotification \"" + this.wantsCreationNotification + "\".");
			} else {
				log.debug("Unable to find WantsCreationNotification node.");
			}
			
			Node wantsNotificationAsCreatorNode  = XPathAPI.selectSingleNode(entryNode, 
					prefix + ELEMENT_NAME_WANTS_NOTIFICATION_AS_CREATOR + "/text()", nsNode);
			if (wantsNotificationAsCreatorNode != null) {
				this.wantsNotificationAsCreator = Boolean.parseBoolean(wantsNotificationAsCreatorNode.getNodeValue());
				log.debug("Found wantsNotificationAsCreator \"" + this.wantsNotificationAsCreator + "\".");
			} else {
				log.debug("Unable to find wantsNotificationAsCreator node.");
			}

			Node wantsProjectNumberChangeNotificationNode  = XPathAPI.selectSingleNode(entryNode, 
					prefix + ELEMENT_NAME_WANTS_PROJECT_NUMBER_CHANGE_NOTIFICATION + "/text()", nsNode);
			if (wantsProjectNumberChangeNotificationNode != null) {
				this.wantsProjectNumberChangeNotification = Boolean.parseBoolean(wantsProjectNumberChangeNotificationNode.getNodeValue());
				log.debug("Found wantsProjectNumberChangeNotification \"" + this.wantsProjectNumberChangeNotification + "\".");
			} else {
				log.debug("Unable to find wantsProjectNumberChangeNotification node.");
			}
			
		} catch (Exception e) {
			throw new XMLObjectException(e);
		}
	}

	@Override
	protected void resetSpecificAttributes() {
		// The nested objects are replaced with new empty instances rather than null, so getSex,
		// getDateOfBirth and getEmail can call into them right after reset.
		this.physicalPerson = new PhysicalPersonType();
		this.internetAddress = new InternetAddressType();
		this.wbpk = null;
		this.active = null;
		this.root = null;
		
		this.wantsCreationNotification = null;
		this.wantsNotificationAsCreator = null;
		this.wantsProjectNumberChangeNotification = null;
		this.wantsSignationRequestNotification = null;
	}

	@Override
	protected boolean specificAttributesAreEmpty() {
		// The entry counts as empty only if both nested objects report empty, wbpk is empty and
		// all six flags are null. A flag set to false is non-null and so makes the entry
		// non-empty.
		boolean objectsEmpty = MiscUtil.areAllEmpty(
				new Empty[] {this.internetAddress, this.physicalPerson});
		
		boolean fieldsEmpty = MiscUtil.areAllEmpty(
				new String[] {this.wbpk});
		boolean fieldsNull = MiscUtil.areAllNull(new Object[] {
				this.active,
				this.root,
				this.wantsCreationNotification,
				this.wantsNotificationAsCreator,
				this.wantsProjectNumberChangeNotification,
				this.wantsSignationRequestNotification });
		return (objectsEmpty && fieldsEmpty && fieldsNull);
	}

	@Override
	protected void toElementSpecificAttributes(org.w3c.dom.Document owner,
														Element entry,
														String prefix)
			throws XMLObjectException {
		// Each value is appended only when set, so unset values produce no element at all.
		// Children are written in this order: PhysicalPerson, InternetAddress, Wbpk, Active, Root,
		// then the four notification flags.
		if (MiscUtil.isNotEmpty(this.physicalPerson)) {
			Element physicalPerson = this.physicalPerson.toElement(owner);
			entry.appendChild(physicalPerson);
		}
		if (MiscUtil.isNotEmpty(this.internetAddress)) {
			Element iAddress = this.internetAddress.toElement(owner);
			entry.appendChild(iAddress);
		}
		if (MiscUtil.isNotEmpty(this.wbpk)) {
			// Own elements use this entry's getURI() namespace and the same prefix and element
			// names that parseSpecificAttributes looks up, so the two methods must stay in step.
			// The nested objects build their elements through their own toElement.
			Element wbpk = owner.createElementNS(this.getURI(),
									prefix+ELEMENT_NAME_WBPK);
			wbpk.appendChild(owner.createTextNode(this.wbpk));
			entry.appendChild(wbpk);
		}
		if (this.active != null) {
			Element active = owner.createElementNS(this.getURI(),
									prefix+ELEMENT_NAME_ACTIVE);
			// String.valueOf writes "true" or "false", which Boolean.parseBoolean reads back
			// unchanged.
			active.appendChild(owner.createTextNode(String.valueOf(this.active)));
			entry.appendChild(active);
		}
		if (this.root != null) {
			Element root = owner.createElementNS(this.getURI(),
									prefix+ELEMENT_NAME_ROOT);
			root.appendChild(owner.createTextNode(String.valueOf(this.root)));
			entry.appendChild(root);
		}
		if (this.wantsSignationRequestNotification != null) {
			Element wantsSignationRequestNotification = owner.createElementNS(this.getURI(),
									prefix + ELEMENT_NAME_WANTS_SIGNATION_REQUEST_NOTIFICATION);
			wantsSignationRequestNotification.appendChild(owner.createTextNode(String.valueOf(this.wantsSignationRequestNotification)));
			entry.appendChild(wantsSignationRequestNotification);
		}
		if (this.wantsCreationNotification != null) {
			Element wantsCreationNotification = owner.createElementNS(this.getURI(),
									prefix + ELEMENT_NAME_WANTS_CREATION_NOTIFICATION);
			wantsCreationNotification.appendChild(owner.createTextNode(String.valueOf(this.wantsCreationNotification)));
			entry.appendChild(wantsCreationNotification);
		}
		if (this.wantsNotificationAsCreator != null) {
			Element wantsNotificationAsCreator = owner.createElementNS(this.getURI(),
									prefix + ELEMENT_NAME_WANTS_NOTIFICATION_AS_CREATOR);
			wantsNotificationAsCreator.appendChild(owner.createTextNode(String.valueOf(this.wantsNotificationAsCreator)));
			entry.appendChild(wantsNotificationAsCreator);
		}
		if (this.wantsProjectNumberChangeNotification != null) {
			Element wantsProjectNumberChangeNotification = owner.createElementNS(this.getURI(),
									prefix + ELEMENT_NAME_WANTS_PROJECT_NUMBER_CHANGE_NOTIFICATION);
			wantsProjectNumberChangeNotification.appendChild(owner.createTextNode(String.valueOf(this.wantsProjectNumberChangeNotification)));
			entry.appendChild(wantsProjectNumberChangeNotification);
		}
	}

	/**
	 * The name setters write into physicalPerson.getName(), so both the person object and its name
	 * are created first if missing; an existing name is kept.
	 */
	private void assertName() {
		this.assertPhysicalPerson();
		if (this.physicalPerson.getName() == null) {
			this.physicalPerson.setName(new PersonNameType());
		}
	}
	
	/**
	 * Creates the person object only when it is null, so values already set on it survive.
	 */
	private void assertPhysicalPerson() {
		if (this.physicalPerson == null) {
			this.physicalPerson = new PhysicalPersonType();
		}
	}
	
	/**
	 * Creates the address object only when it is null, keeping an existing address and its value.
	 */
	private void assertInternetAddress() {
		if (this.internetAddress == null) {
			this.internetAddress = new InternetAddressType();
		}
	}
	
	public String getWbpk() {
		return wbpk;
	}

	public void setWbpk(String wbpk) {
		this.wbpk = wbpk;
	}

	/**
	 * Unlike setFirstName, this reads through physicalPerson and its name without creating them;
	 * getFamilyName and getDegree do the same.
	 */
	public String getFirstName() {
		return this.physicalPerson.getName().getGivenName();
	}

	public void setFirstName(String name) {
		this.assertName();
		this.physicalPerson.getName().setGivenName(name);
	}

	public String getFamilyName() {
		return this.physicalPerson.getName().getFamilyName();
	}

	public void setFamilyName(String name) {
		this.assertName();
		this.physicalPerson.getName().setFamilyName(name);
	}

	public String getDegree() {
		return this.physicalPerson.getName().getAffix();
	}

	public void setDegree(String degree) {
		this.assertName();
		this.physicalPerson.getName().setAffix(degree);
	}

	public String getSex() {
		return this.physicalPerson.getSex();
	}

	public void setSex(String sex) {
		this.assertPhysicalPerson();
		this.physicalPerson.setSex(sex);
	}

	public String getDateOfBirth() {
		return this.physicalPerson.getDateOfBirth();
	}

	public void setDateOfBirth(String date) {
		this.assertPhysicalPerson();
		this.physicalPerson.setDateOfBirth(date);
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getRoot() {
		return root;
	}

	public void setRoot(Boolean root) {
		this.root = root;
	}

	public String getEmail() {
		return this.internetAddress.getAddress();
	}

	public void setEmail(String email) {
		this.assertInternetAddress();
		this.internetAddress.setAddress(email);
	}

	/**
	 * Returns the live set, not a copy, so a caller's changes alter this employee's relations; the
	 * set setters likewise store the given set itself.
	 */
	public Set<Organisation> getMemberOfOrganisations() {
		return memberOfOrganisations;
	}
	
	public void setMemberOfOrganisations(Set<Organisation> memberOfOrganisations) {
		this.memberOfOrganisations = memberOfOrganisations;
	}

	public Set<Organisation> getCreatorInOrganisations() {
		return creatorInOrganisations;
	}

	public void setCreatorInOrganisations(Set<Organisation> creatorInOrganisations) {
		this.creatorInOrganisations = creatorInOrganisations;
	}

	public Set<Organisation> getPrivilegedUserInOrganisations() {
		return privilegedUserInOrganisations;
	}

	public void setPrivilegedUserInOrganisations(
			Set<Organisation> privilegedUserInOrganisations) {
		this.privilegedUserInOrganisations = privilegedUserInOrganisations;
	}

	public Set<Organisation> getSignerInOrganisations() {
		return signerInOrganisations;
	}

	public void setSignerInOrganisations(Set<Organisation> signerInOrganisations) {
		this.signerInOrganisations = signerInOrganisations;
	}

	public Set<Organisation> getAdminOfOrganisations() {
		return adminOfOrganisations;
	}
	
	public void setAdminOfOrganisations(Set<Organisation> adminOfOrganisations) {
		this.adminOfOrganisations = adminOfOrganisations;
	}
	
	public Set<Document> getSignerOfDocuments() {
		return signerOfDocuments;
	}
	
	public void setSignerOfDocuments(Set<Document> signerOfDocuments) {
		this.signerOfDocuments = signerOfDocuments;
	}

	public Set<Document> getSignedDocuments() {
		return signedDocuments;
	}

	public void setSignedDocuments(Set<Document> signedDocuments) {
		this.signedDocuments = signedDocuments;
	}

	public Set<Document> getAdminOfDocuments() {
		return adminOfDocuments;
	}

	public void setAdminOfDocuments(Set<Document> adminOfDocuments) {
		this.adminOfDocuments = adminOfDocuments;
	}

	/**
	 * The degree and a space come first only when the degree is non-null and not empty; the first
	 * name is always followed by a space. For example, degree "Dr.", first name "A" and family
	 * name "B" give "Dr. A B", and an empty degree gives "A B". A null first name is appended as
	 * the text "null".
	 */
	public String formatFullName(){
		StringBuffer buf = new StringBuffer();
		buf.append((this.getDegree() != null && !this.getDegree().equalsIgnoreCase("") ? this.getDegree() + " " : ""));
		buf.append(this.getFirstName() + " ");
		buf.append(this.getFamilyName());
		return buf.toString();
	}
	
	@Override
	public String getSelectionLabel(){
		// Same as formatFullName but without the degree; a null part likewise becomes the text
		// "null".
		return this.getFirstName() + " " + this.getFamilyName();
	}

	@Override
	public boolean isVisibleForAdmin(Employee admin) {
		// Returns true at the first organisation in memberOfOrganisations whose admins contain the
		// given employee, and an empty membership set gives false. Only membership counts;
		// adminOfOrganisations and the other sets are not consulted. The contains test depends on
		// how the admins collection compares employees.
		Iterator<Organisation> it = memberOfOrganisations.iterator();
		while(it.hasNext()){
			if(it.next().getAdmins().contains(admin)){
				return true;
			}
		}
		return false;
	}

	public Boolean getWantsCreationNotification() {
		return wantsCreationNotification;
	}

	public void setWantsCreationNotification(Boolean wantsCreationNotification) {
		this.wantsCreationNotification = wantsCreationNotification;
	}

	public Boolean getWantsProjectNumberChangeNotification() {
		return wantsProjectNumberChangeNotification;
	}

	public void setWantsProjectNumberChangeNotification(
			Boolean wantsProjectNumberChangeNotification) {
		this.wantsProjectNumberChangeNotification = wantsProjectNumberChangeNotification;
	}

	public Boolean getWantsSignationRequestNotification() {
		return wantsSignationRequestNotification;
	}

	public void setWantsSignationRequestNotification(
			Boolean wantsSignationRequestNotification) {
		this.wantsSignationRequestNotification = wantsSignationRequestNotification;
	}

	public Boolean getWantsNotificationAsCreator() {
		return wantsNotificationAsCreator;
	}

	public void setWantsNotificationAsCreator(Boolean wantsNotificationAsCreator) {
		this.wantsNotificationAsCreator = wantsNotificationAsCreator;
	}
	
	
}
