/*
 * An organisation entry holding five strings (name, abbreviation and three role names), plus sets
 * of employees by role and of the components and templates assigned to it. Only the five strings
 * go through the XML hooks: XPath text lookups parse them, and they are written back as child
 * elements. The sets live only in memory and are filled through setters or by changing the
 * returned sets directly. The admins set decides visibility, both here and in every component
 * whose parent this organisation is.
 */
package asit.beschlussdatenbank.data.organisation;

import asit.beschlussdatenbank.data.AbstractDatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;

import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Organisation extends AbstractDatabaseEntry {

	private final Logger log = LogManager.getLogger(Organisation.class);
	
	private String organisationName;
	private String abbreviation;
	/**
	 * Role names are plain strings stored and serialised as they are; nothing here links them to
	 * the employee sets.
	 */
	private String roleNameCreator;
	private String roleNameSigner;
	private String roleNamePrivilegedUser;
	/**
	 * Role and component sets start empty in the constructor and the getters hand them out
	 * directly, so callers change them in place; reset does not clear them.
	 */
	private Set<Employee> members;
	private Set<Employee> creators;
	private Set<Employee> privilegedUsers;
	private Set<Employee> signers;
	private Set<Employee> admins;
	private Set<BusinessArea> businessAreas;
	private Set<ProjectType> projectTypes;
	private Set<ProjectStatus> projectStatuses;
	private Set<VolumeUnit> volumeUnits;
	private Set<PdfGenerationTemplate> templates;
	
	public static final String DEFAULT_LOCAL_NAME = "Organisation";
	private static final String ELEMENT_NAME_NAME = "OrganisationName";
	private static final String ELEMENT_NAME_ABBR= "Abbreviation";
	private static final String ELEMENT_NAME_ROLE_CREATOR = "RoleNameCreator";
	private static final String ELEMENT_NAME_ROLE_SIGNER = "RoleNameSigner";
	private static final String ELEMENT_NAME_ROLE_PRIVUSER = "RoleNamePrivilegedUser";
	
	
	
	/**
	 * reset() runs while the sets are still null, which works because resetSpecificAttributes
	 * touches only the strings. The sets are created afterwards, so the set getters return null
	 * only after a setter has been given null.
	 */
	public Organisation() {
		try {
			reset();
		} catch (CannotResetException e) {
			log.error(e);
		}
		members = new HashSet<Employee>();
		creators = new HashSet<Employee>();
		privilegedUsers = new HashSet<Employee>();
		signers = new HashSet<Employee>();
		admins = new HashSet<Employee>();
		businessAreas = new HashSet<BusinessArea>();
		projectTypes = new HashSet<ProjectType>();
		projectStatuses = new HashSet<ProjectStatus>();
		volumeUnits = new HashSet<VolumeUnit>();
		templates = new HashSet<PdfGenerationTemplate>();
		
	}

	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	/**
	 * Clears only the five strings; the membership and component sets keep their contents across a
	 * reset.
	 */
	@Override
	protected void resetSpecificAttributes() {
		abbreviation = null;
		organisationName = null;
		roleNameCreator = null;
		roleNamePrivilegedUser = null;
		roleNameSigner = null;		
	}

	@Override
	protected boolean specificAttributesAreEmpty() {
		// Emptiness looks only at the five strings, so an organisation that has members but no
		// strings counts as empty.
		return MiscUtil.areAllEmpty(abbreviation, organisationName, roleNameCreator, roleNamePrivilegedUser, roleNameSigner);
	}
	
	@Override
	protected void parseSpecificAttributes(Node entryNode, Element nsNode,
			String prefix) throws XMLObjectException {
		try
		{
			// Each lookup takes the first text node of the named child; an absent or empty element
			// leaves the field at its reset value.
			Node nameNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_NAME+"/text()", nsNode);
			if (nameNode != null)
			{
				organisationName = nameNode.getNodeValue();
				log.debug("Found org name \"" + organisationName + "\".");
			} else {
				log.debug("Unable to find org name node.");
			}
			
			Node abbrNode = XPathAPI.selectSingleNode(entryNode, prefix +ELEMENT_NAME_ABBR+"/text()", nsNode);
			if (abbrNode != null)
			{
				abbreviation = abbrNode.getNodeValue();
				log.debug("Found abbr \"" + abbreviation + "\".");
			} else {
				log.debug("Unable to find abbr node.");
			}
			Node creatorNode = XPathAPI.selectSingleNode(entryNode, prefix +ELEMENT_NAME_ROLE_CREATOR+"/text()", nsNode);
			if (creatorNode != null)
			{
				roleNameCreator = creatorNode.getNodeValue();
				log.debug("Found role creator name \"" + roleNameCreator + "\".");
			} else {
				log.debug("Unable to find role creator name node.");
			}
			Node signerNode = XPathAPI.selectSingleNode(entryNode, prefix +ELEMENT_NAME_ROLE_SIGNER+"/text()", nsNode);
			if (signerNode != null)
			{
				roleNameSigner = signerNode.getNodeValue();
				log.debug("Found role signer name \"" + roleNameSigner + "\".");
			} else {
				log.debug("Unable to find role signer name node.");
			}
			Node privNode = XPathAPI.selectSingleNode(entryNode, prefix +ELEMENT_NAME_ROLE_PRIVUSER+"/text()", nsNode);
			if (privNode != null)
			{
				roleNamePrivilegedUser = privNode.getNodeValue();
				log.debug("Found role priv user name \"" + roleNamePrivilegedUser + "\".");
			} else {
				log.debug("Unable to find role priv user name node.");
			}
		}
		catch (Exception e) {
			// Any XPath failure is wrapped, so callers only ever see XMLObjectException.
			throw new XMLObjectException(e);
		}
		
	}

	@Override
	protected void toElementSpecificAttributes(Document owner, Element entry,
			String prefix) throws XMLObjectException {
		// Strings are written in a fixed order (name, abbreviation, creator, signer, privileged
		// user), and each is skipped when MiscUtil.isNotEmpty rejects it; the sets produce no
		// elements.
		if (MiscUtil.isNotEmpty(organisationName)) {
			Element name = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_NAME);
			name.appendChild(owner.createTextNode(organisationName));
			entry.appendChild(name);
		}
		if (MiscUtil.isNotEmpty(abbreviation)) {
			Element abbr = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_ABBR);
			abbr.appendChild(owner.createTextNode(abbreviation));
			entry.appendChild(abbr);
		}
		if (MiscUtil.isNotEmpty(roleNameCreator)) {
			Element creator = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_ROLE_CREATOR);
			creator.appendChild(owner.createTextNode(roleNameCreator));
			entry.appendChild(creator);
		}
		if (MiscUtil.isNotEmpty(roleNameSigner)) {
			Element signer = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_ROLE_SIGNER);
			signer.appendChild(owner.createTextNode(roleNameSigner));
			entry.appendChild(signer);
		}
		if (MiscUtil.isNotEmpty(roleNamePrivilegedUser)) {
			Element priv = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_ROLE_PRIVUSER);
			priv.appendChild(owner.createTextNode(roleNamePrivilegedUser));
			entry.appendChild(priv);
		}
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getOrganisationName() {
		return organisationName;
	}

	public void setOrganisationName(String organisationName) {
		this.organisationName = organisationName;
	}

	public String getRoleNameCreator() {
		return roleNameCreator;
	}

	public void setRoleNameCreator(String roleNameCreator) {
		this.roleNameCreator = roleNameCreator;
	}

	public String getRoleNamePrivilegedUser() {
		return roleNamePrivilegedUser;
	}

	public void setRoleNamePrivilegedUser(String roleNamePrivilegedUser) {
		this.roleNamePrivilegedUser = roleNamePrivilegedUser;
	}

	public String getRoleNameSigner() {
		return roleNameSigner;
	}

	public void setRoleNameSigner(String roleNameSigner) {
		this.roleNameSigner = roleNameSigner;
	}

	public Set<Employee> getCreators() {
		return creators;
	}

	public void setCreators(Set<Employee> creators) {
		this.creators = creators;
	}

	public Set<Employee> getMembers() {
		return members;
	}

	public void setMembers(Set<Employee> members) {
		this.members = members;
	}

	public Set<Employee> getPrivilegedUsers() {
		return privilegedUsers;
	}

	public void setPrivilegedUsers(Set<Employee> privilegedUsers) {
		this.privilegedUsers = privilegedUsers;
	}

	public Set<Employee> getSigners() {
		return signers;
	}

	public void setSigners(Set<Employee> signers) {
		this.signers = signers;
	}

	public Set<Employee> getAdmins() {
		return admins;
	}
	
	public void setAdmins(Set<Employee> admins) {
		this.admins = admins;
	}

	public Set<BusinessArea> getBusinessAreas() {
		return businessAreas;
	}

	public void setBusinessAreas(Set<BusinessArea> businessAreas) {
		this.businessAreas = businessAreas;
	}

	/**
	 * Templates are kept as a set like the components and are not part of the XML form.
	 */
	public Set<PdfGenerationTemplate> getTemplates() {
		return templates;
	}

	public void setTemplates(Set<PdfGenerationTemplate> templates) {
		this.templates = templates;
	}

	@Override
	public String getSelectionLabel() {
		// Selection lists show the abbreviation, which stays null if it was never set or parsed.
		return abbreviation;
	}

	@Override
	public boolean isVisibleForAdmin(Employee admin) {
		// AbstractOrganisationComponent uses this same set of its parent, so adding an admin here
		// also makes all of the organisation's components visible to that admin.
		return admins.contains(admin);
	}

	public Set<ProjectType> getProjectTypes() {
		return projectTypes;
	}

	public void setProjectTypes(Set<ProjectType> projectTypes) {
		this.projectTypes = projectTypes;
	}

	public Set<ProjectStatus> getProjectStatuses() {
		return projectStatuses;
	}

	public void setProjectStatuses(Set<ProjectStatus> projectStatuses) {
		this.projectStatuses = projectStatuses;
	}

	public Set<VolumeUnit> getVolumeUnits() {
		return volumeUnits;
	}

	public void setVolumeUnits(Set<VolumeUnit> volumeUnits) {
		this.volumeUnits = volumeUnits;
	}
}
