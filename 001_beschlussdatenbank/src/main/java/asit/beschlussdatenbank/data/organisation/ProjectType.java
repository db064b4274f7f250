/*
 * A project type that adds a flag telling whether extra information is required, plus a
 * description of that information. Both values move to and from child elements through the
 * component hooks, after the shared parent, name and default flag. They count as empty only when
 * both are null.
 */
package asit.beschlussdatenbank.data.organisation;

import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProjectType extends AbstractOrganisationComponent {

	public static final String DEFAULT_LOCAL_NAME = "ProjectType";
	
	private static final String ELEMENT_NAME_NEEDS_ADDITIONAL_INFO = "NeedsAdditionalInfo";
	private static final String ELEMENT_NAME_ADDITIONAL_INFO_DESCRIPTION = "AdditionalInfoDescription";
	
	/**
	 * This class has no constructor, so the base constructor's reset() is the only reset, and it
	 * runs before this class's field initialisers.
	 */
	private final Logger log = LogManager.getLogger(ProjectType.class);
	
	/**
	 * Boxed so that null means absent; absent values are left out of the XML.
	 */
	private Boolean needsAdditionalInfo;
	private String additionalInfoDescription;
	
	
	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	@Override
	protected boolean componentSpecificAttributesAreEmpty() {
		return MiscUtil.areAllNull(additionalInfoDescription, needsAdditionalInfo);
	}

	@Override
	protected void parseComponentSpecificAttributes(Node entryNode,
			Element nsNode, String prefix) throws XMLObjectException {
		try
		{
			// The description is looked up before the flag; the order has no effect, since each
			// element is found by its own name.
			Node additionalInfoDescriptionNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_ADDITIONAL_INFO_DESCRIPTION+"/text()", nsNode);

			if (additionalInfoDescriptionNode != null)
			{
				additionalInfoDescription = additionalInfoDescriptionNode.getNodeValue();
				log.debug("AdditionalInfoDescription \"" + additionalInfoDescription+ "\".");
			} else {
				log.debug("Unable to find AdditionalInfoDescription node.");
			}


			Node needsAdditionalInfoNode = XPathAPI.selectSingleNode(entryNode, prefix + ELEMENT_NAME_NEEDS_ADDITIONAL_INFO+"/text()", nsNode);

			if (needsAdditionalInfoNode != null)
			{
				// parseBoolean gives true only for "true" in any letter case; "yes" yields false,
				// not null.
				needsAdditionalInfo = Boolean.parseBoolean(needsAdditionalInfoNode.getNodeValue());
				log.debug("Found NeedsAdditionalInfo \"" + needsAdditionalInfo+ "\".");
			} else {
				log.debug("Unable to find NeedsAdditionalInfo node.");
			}

		}
		catch (Exception e) {
			throw new XMLObjectException(e);
		}
	}

	@Override
	protected void resetComponentSpecificAttributes() {
		additionalInfoDescription = null;
		needsAdditionalInfo = null;
	}

	@Override
	protected void toElementComponentSpecificAttributes(Document owner,
			Element entry, String prefix) {
		// The description is written first and then the flag, both after the base elements.
		if (additionalInfoDescription != null) {
			Element additionalInfoDescription = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_ADDITIONAL_INFO_DESCRIPTION);
			additionalInfoDescription.appendChild(owner.createTextNode(String
					.valueOf(this.additionalInfoDescription)));
			entry.appendChild(additionalInfoDescription);
		}
		if (needsAdditionalInfo != null) {
			Element needsAdditionalInfo = owner.createElementNS(getURI(), prefix + ELEMENT_NAME_NEEDS_ADDITIONAL_INFO);
			needsAdditionalInfo.appendChild(owner.createTextNode(String
					.valueOf(this.needsAdditionalInfo)));
			entry.appendChild(needsAdditionalInfo);
		}
	}

	public String getAdditionalInfoDescription() {
		return additionalInfoDescription;
	}

	public void setAdditionalInfoDescription(String additionalInfoDescription) {
		this.additionalInfoDescription = additionalInfoDescription;
	}

	public Boolean getNeedsAdditionalInfo() {
		return needsAdditionalInfo;
	}

	public void setNeedsAdditionalInfo(Boolean needsAdditionalInfo) {
		this.needsAdditionalInfo = needsAdditionalInfo;
	}

}
