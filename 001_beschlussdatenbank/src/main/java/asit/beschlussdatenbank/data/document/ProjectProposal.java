/*
 * Holds the fields of a project proposal and maps them to and from child elements of an XML entry
 * node, as the type-specific part of GeneratedDocument. The parse method reads each field from the
 * text of a prefixed child element through XPath, the write method emits an element for each field
 * that has a value, and the reset method nulls all fifteen fields. The same fields also feed two
 * flat views: a ten-slot array for notification tables and a seven-entry metadata list. The two
 * dates are held as Date objects and travel as XML date-time text.
 */
package asit.beschlussdatenbank.data.document;

import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.util.DateTimeUtil;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProjectProposal extends GeneratedDocument {

	private static final String DESCRIPTION = "Projektantrag";
	public static final String DEFAULT_LOCAL_NAME = "ProjectProposal";
	/**
	 * Per-instance logger: the parser logs each found or missing element at debug level and logs
	 * unparseable dates at error level.
	 */
	private final Logger log = LogManager.getLogger(ProjectProposal.class);
	/**
	 * Key handed out by getMessageKeySpecificProperties for the notification text of this document
	 * type.
	 */
	private static final String NOTIFICATION_MESSAGE_KEY_SPECIFIC_PROPERTIES = "notification.email.documentproperty.projectproposal";

	/**
	 * Type-specific state: every field starts null, is filled by the parser or the setters, and is
	 * nulled again by resetGeneratedDocumentSpecificAttributes.
	 */
	private String projectKind;
	private String projectTitle;
	private String businessArea;
	private String projectType;
	private String projectTypeAdditionalInfo;
	private String projectTypeAdditionalInfoDescription;
	private String volumeAmount;
	private String volumeUnit;
	private String projectDescription;
	private String responsiblePerson;
	/**
	 * Dates keep their time of day, but the notification and metadata views drop it through
	 * WebAppUtil.formatDateWithoutTime.
	 */
	private Date projectStart;
	private Date projectEnd;
	private String timeFrame;
	private String projectStatus;
	private String statusJustification;

	/**
	 * Each local name below is prefixed before use, both in the XPath queries and in
	 * createElementNS, so the reader and the writer stay in step only if they use the same
	 * constant for a field.
	 */
	private static final String ELEMENT_NAME_PROJECT_KIND = "ProjectKind";
	private static final String ELEMENT_NAME_PROJECT_TITLE = "ProjectTitle";
	private static final String ELEMENT_NAME_BUSINESS_AREA = "BusinessArea";
	private static final String ELEMENT_NAME_PROJECT_TYPE = "ProjectType";
	private static final String ELEMENT_NAME_PROJECT_TYPE_ADDITIONAL_INFO = "ProjectTypeAdditionalInfo";
	private static final String ELEMENT_NAME_PROJECT_TYPE_ADDITIONAL_INFO_DESCRIPTION = "ProjectTypeAdditionalInfoDescription";
	private static final String ELEMENT_NAME_VOLUME_AMOUNT = "VolumeAmount";
	private static final String ELEMENT_NAME_VOLUME_UNIT = "VolumeUnit";
	private static final String ELEMENT_NAME_PROJECT_DESCRIPTION = "Description";
	private static final String ELEMENT_NAME_RESPONSIBLE_PERSON = "ResponsiblePerson";
	private static final String ELEMENT_NAME_PROJECT_START = "ProjectStart";
	private static final String ELEMENT_NAME_PROJECT_END = "ProjectEnd";
	private static final String ELEMENT_NAME_PROJECT_STATUS = "ProjectStatus";
	private static final String ELEMENT_NAME_STATUS_JUSTIFICATION = "StatusJustification";
	private static final String ELEMENT_NAME_TIME_FRAME = "TimeFrame";

	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	@Override
	protected boolean generatedDocumentSpecificAttributesAreEmpty() {
		// Only null counts as absent here, so a field holding an empty string makes the document
		// count as non-empty.
		return MiscUtil.areAllNull(new Object[] { this.businessArea, this.projectDescription, this.projectEnd,
				this.projectKind, this.projectStart, this.projectStatus, this.timeFrame, this.statusJustification,
				this.projectTitle, this.projectType, this.projectTypeAdditionalInfo,
				this.projectTypeAdditionalInfoDescription, this.responsiblePerson, this.volumeAmount,
				this.volumeUnit });
	}

	/**
	 * Each field is looked up independently of the others, so the order of the blocks affects only
	 * the log order and how many fields are already assigned if an exception stops the parse.
	 */
	@Override
	protected void parseGeneratedDocumentSpecificAttributes(Node entryNode, Element nsNode, String prefix)
			throws XMLObjectException {
		// One try covers every lookup: a failure aborts parsing at that point, keeps the fields
		// read so far, and reaches the caller as an XMLObjectException.
		try {
			// BusinessArea
			Node businessAreaNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_BUSINESS_AREA + "/text()", nsNode);

			// selectSingleNode resolves the prefix through nsNode and returns the first text child
			// in document order. It returns null when the element is missing or has no text child
			// (for example an empty BusinessArea element), and then the field keeps its previous
			// value. A reset is therefore needed before re-parsing to avoid stale data. The same
			// pattern repeats for every String field below.
			if (null != businessAreaNode) {
				businessArea = businessAreaNode.getNodeValue();
				log.debug("Found businessArea \"" + businessArea + "\".");
			} else {
				log.debug("Unable to find businessArea node.");
			}

			// Description
			Node projectDescriptionNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_DESCRIPTION + "/text()", nsNode);

			if (null != projectDescriptionNode) {
				projectDescription = projectDescriptionNode.getNodeValue();
				log.debug("Found projectDescription \"" + projectDescription + "\".");
			} else {
				log.debug("Unable to find projectDescription node.");
			}

			// ProjectKind
			Node projectKindNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_KIND + "/text()", nsNode);

			if (null != projectKindNode) {
				projectKind = projectKindNode.getNodeValue();
				log.debug("Found projectKind \"" + projectKind + "\".");
			} else {
				log.debug("Unable to find projectKind node.");
			}

			// ProjectStatus
			Node projectStatusNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_STATUS + "/text()", nsNode);

			if (null != projectStatusNode) {
				projectStatus = projectStatusNode.getNodeValue();
				log.debug("Found projectStatus \"" + projectStatus + "\".");
			} else {
				log.debug("Unable to find projectStatus node.");
			}

			// TimeFrame
			Node timeFrameNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_TIME_FRAME + "/text()", nsNode);

			if (null != timeFrameNode) {
				timeFrame = timeFrameNode.getNodeValue();
				log.debug("Found TimeFrame \"" + timeFrame + "\".");
			} else {
				log.debug("Unable to find timeFrameNode.");
			}

			// StatusJustification
			Node statusJustificationNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_STATUS_JUSTIFICATION + "/text()", nsNode);

			if (null != statusJustificationNode) {
				statusJustification = statusJustificationNode.getNodeValue();
				log.debug("Found StatusJustification \"" + statusJustification + "\".");
			} else {
				log.debug("Unable to find statusJustification node.");
			}

			// ProjectTitle
			Node projectTitleNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_TITLE + "/text()", nsNode);

			if (null != projectTitleNode) {
				projectTitle = projectTitleNode.getNodeValue();
				log.debug("Found projectTitle \"" + projectTitle + "\".");
			} else {
				log.debug("Unable to find projectTitle node.");
			}

			// ProjectType
			Node projectTypeNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_TYPE + "/text()", nsNode);

			if (null != projectTypeNode) {
				projectType = projectTypeNode.getNodeValue();
				log.debug("Found projectType \"{" + projectType + "}\".");
			} else {
				log.debug("Unable to find projectType node.");
			}

			// ProjectTypeAdditionalInfo
			Node projectTypeAdditionalInfoNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_TYPE_ADDITIONAL_INFO + "/text()", nsNode);

			if (null != projectTypeAdditionalInfoNode) {
				projectTypeAdditionalInfo = projectTypeAdditionalInfoNode.getNodeValue();
				log.debug("Found projectTypeAdditionalInfo \"" + projectTypeAdditionalInfo + "\".");
			} else {
				log.debug("Unable to find projectTypeAdditionalInfo node.");
			}

			// ProjectTypeAdditionalInfoDescription
			Node projectTypeAdditionalInfoDescriptionNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_TYPE_ADDITIONAL_INFO_DESCRIPTION + "/text()", nsNode);

			if (null != projectTypeAdditionalInfoDescriptionNode) {
				projectTypeAdditionalInfoDescription = projectTypeAdditionalInfoDescriptionNode.getNodeValue();
				log.debug("Found projectTypeAdditionalInfoDescription \"" + projectTypeAdditionalInfoDescription
						+ "\".");
			} else {
				log.debug("Unable to find projectTypeAdditionalInfoDecription node.");
			}

			// ResponsiblePerson
			Node responsiblePersonNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_RESPONSIBLE_PERSON + "/text()", nsNode);

			if (null != responsiblePersonNode) {
				responsiblePerson = responsiblePersonNode.getNodeValue();
				log.debug("Found responsiblePerson \"" + responsiblePerson + "\".");
			} else {
				log.debug("Unable to find responsiblePerson node.");
			}

			// volumeAmount
			Node volumeAmountNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_VOLUME_AMOUNT + "/text()", nsNode);

			if (null != volumeAmountNode) {
				volumeAmount = volumeAmountNode.getNodeValue();
				log.debug("Found volumeAmount \"" + volumeAmount + "\".");
			} else {
				log.debug("Unable to find volumeAmount node.");
			}

			// VolumeUnit
			Node volumeUnitNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_VOLUME_UNIT + "/text()", nsNode);

			if (null != volumeUnitNode) {
				volumeUnit = volumeUnitNode.getNodeValue();
				log.debug("Found volumeUnit \"" + volumeUnit + "\".");
			} else {
				log.debug("Unable to find volumeUnit node.");
			}

			// ProjectStart
			Node projectStartNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_START + "/text()", nsNode);

			// Dates use the same lookup but are converted to Date. On a NumberFormatException the
			// raw string is only logged and projectStart keeps its earlier value, so one malformed
			// date does not fail the whole parse.
			if (null != projectStartNode) {
				String projectStartString = projectStartNode.getNodeValue();
				try {
					projectStart = DateTimeUtil.parseXMLDateTimeString(projectStartString);
					log.debug("Found projectStart \"" + projectStart + "\".");
				} catch (NumberFormatException e) {
					log.error("projectStart \"" + projectStartString
							+ "\" is not a date according to \"yyyy-MM-dd'T'HH:mm:ss'Z'\"");
				}

			} else {
				log.debug("Unable to find projectStart node.");
			}

			// ProjectEnd
			Node projectEndNode = XPathAPI.selectSingleNode(entryNode,
					prefix + ELEMENT_NAME_PROJECT_END + "/text()", nsNode);

			if (null != projectEndNode) {
				String projectEndString = projectEndNode.getNodeValue();
				try {
					projectEnd = DateTimeUtil.parseXMLDateTimeString(projectEndString);
					log.debug("Found projectEnd \"" + projectEnd + "\".");
				} catch (NumberFormatException e) {
					log.error("projectEnd \"" + projectEndString
							+ "\" is not a date according to \"yyyy-MM-dd'T'HH:mm:ss'Z'\"");
				}

			} else {
				log.debug("Unable to find projectEnd node.");
			}

		} catch (Exception e) {
			// Wraps all other failures, including XPath errors and anything other than a
			// NumberFormatException from the date parser, so that callers see one checked
			// exception type.
			throw new XMLObjectException(e);
		}
	}

	/**
	 * Nulls every field, which returns the object to the state that
	 * generatedDocumentSpecificAttributesAreEmpty reports as empty.
	 */
	@Override
	protected void resetGeneratedDocumentSpecificAttributes() {
		this.businessArea = null;
		this.projectDescription = null;
		this.projectEnd = null;
		this.projectKind = null;
		this.projectStart = null;
		this.projectStatus = null;
		this.timeFrame = null;
		this.statusJustification = null;
		this.projectTitle = null;
		this.projectType = null;
		this.projectTypeAdditionalInfo = null;
		this.projectTypeAdditionalInfoDescription = null;
		this.responsiblePerson = null;
		this.volumeAmount = null;
		this.volumeUnit = null;
	}

	/**
	 * Works as the inverse of the parser, with the same prefixed names. Elements are appended in
	 * the fixed order below, all Strings first and the two dates last, not in the order the fields
	 * are declared.
	 */
	@Override
	protected void toElementGeneratedDocumentSpecificAttributes(org.w3c.dom.Document owner, Element entry, String prefix) {
		// Each String field becomes one element in the getURI() namespace with a single text
		// child. A value that MiscUtil.isNotEmpty rejects produces no element, which the parser
		// later treats as a missing node.
		if (MiscUtil.isNotEmpty(businessArea)) {
			// The local variable shadows the field, so this.businessArea is needed to read the
			// stored value; the same holds in every block below.
			Element businessArea = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_BUSINESS_AREA);
			businessArea.appendChild(owner.createTextNode(this.businessArea));
			entry.appendChild(businessArea);
		}
		if (MiscUtil.isNotEmpty(projectDescription)) {
			Element projectDescription = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_DESCRIPTION);
			projectDescription.appendChild(owner.createTextNode(this.projectDescription));
			entry.appendChild(projectDescription);
		}
		if (MiscUtil.isNotEmpty(projectKind)) {
			Element projectKind = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_KIND);
			projectKind.appendChild(owner.createTextNode(this.projectKind));
			entry.appendChild(projectKind);
		}
		if (MiscUtil.isNotEmpty(projectStatus)) {
			Element projectStatus = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_STATUS);
			projectStatus.appendChild(owner.createTextNode(this.projectStatus));
			entry.appendChild(projectStatus);
		}
		if (MiscUtil.isNotEmpty(timeFrame)) {
			Element timeFrame = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_TIME_FRAME);
			timeFrame.appendChild(owner.createTextNode(this.timeFrame));
			entry.appendChild(timeFrame);
		}
		if (MiscUtil.isNotEmpty(statusJustification)) {
			Element statusJustification = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_STATUS_JUSTIFICATION);
			statusJustification.appendChild(owner.createTextNode(this.statusJustification));
			entry.appendChild(statusJustification);
		}
		if (MiscUtil.isNotEmpty(projectTitle)) {
			Element projectTitle = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_TITLE);
			projectTitle.appendChild(owner.createTextNode(this.projectTitle));
			entry.appendChild(projectTitle);
		}
		if (MiscUtil.isNotEmpty(projectType)) {
		Element projectType = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_TYPE);
		projectType.appendChild(owner.createTextNode(this.projectType));
		entry.appendChild(projectType);
		}
		if (MiscUtil.isNotEmpty(projectTypeAdditionalInfo)) {
		Element projectTypeAdditionalInfo = owner
				.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_TYPE_ADDITIONAL_INFO);
		projectTypeAdditionalInfo.appendChild(owner.createTextNode(this.projectTypeAdditionalInfo));
		entry.appendChild(projectTypeAdditionalInfo);
		}
		if (MiscUtil.isNotEmpty(projectTypeAdditionalInfoDescription)) {
		Element projectTypeAdditionalInfoDescription = owner
				.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_TYPE_ADDITIONAL_INFO_DESCRIPTION);
		projectTypeAdditionalInfoDescription.appendChild(owner.createTextNode(this.projectTypeAdditionalInfoDescription));
		entry.appendChild(projectTypeAdditionalInfoDescription);
		}
		if (MiscUtil.isNotEmpty(responsiblePerson)) {
		Element responsiblePerson = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_RESPONSIBLE_PERSON);
		responsiblePerson.appendChild(owner.createTextNode(this.responsiblePerson));
		entry.appendChild(responsiblePerson);
		}
		if (MiscUtil.isNotEmpty(volumeAmount)) {
		Element volumeAmount = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_VOLUME_AMOUNT);
		volumeAmount.appendChild(owner.createTextNode(this.volumeAmount));
		entry.appendChild(volumeAmount);
		}
		if (MiscUtil.isNotEmpty(volumeUnit)) {
		Element volumeUnit = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_VOLUME_UNIT);
		volumeUnit.appendChild(owner.createTextNode(this.volumeUnit));
		entry.appendChild(volumeUnit);
		}
		// Dates are checked only for null and are written through
		// DateTimeUtil.formatUTCDateTimeString; the parser reads them back with
		// DateTimeUtil.parseXMLDateTimeString.
		if (null != projectStart) {
			Element projectStart = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_START);
			projectStart.appendChild(owner.createTextNode(DateTimeUtil.formatUTCDateTimeString(this.projectStart)));
			entry.appendChild(projectStart);
		}
		if (null != projectEnd) {
			Element projectEnd = owner.createElementNS(this.getURI(), prefix + ELEMENT_NAME_PROJECT_END);
			projectEnd.appendChild(owner.createTextNode(DateTimeUtil.formatUTCDateTimeString(this.projectEnd)));
			entry.appendChild(projectEnd);
		}
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	public String getBusinessArea() {
		return businessArea;
	}

	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}

	public String getProjectDescription() {
		return projectDescription;
	}

	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}

	public Date getProjectEnd() {
		return projectEnd;
	}

	public void setProjectEnd(Date projectEnd) {
		this.projectEnd = projectEnd;
	}

	public String getProjectKind() {
		return projectKind;
	}

	public void setProjectKind(String projectKind) {
		this.projectKind = projectKind;
	}

	public Date getProjectStart() {
		return projectStart;
	}

	public void setProjectStart(Date projectStart) {
		this.projectStart = projectStart;
	}

	public String getProjectStatus() {
		return projectStatus;
	}

	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}

	public String getStatusJustification() {
		return statusJustification;
	}

	public void setStatusJustification(String statusJustification) {
		this.statusJustification = statusJustification;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getProjectTypeAdditionalInfo() {
		return projectTypeAdditionalInfo;
	}

	public void setProjectTypeAdditionalInfo(String projectTypeAdditionalInfo) {
		this.projectTypeAdditionalInfo = projectTypeAdditionalInfo;
	}

	public String getProjectTypeAdditionalInfoDescription() {
		return projectTypeAdditionalInfoDescription;
	}

	public void setProjectTypeAdditionalInfoDescription(String projectTypeAdditionalInfoDescription) {
		this.projectTypeAdditionalInfoDescription = projectTypeAdditionalInfoDescription;
	}

	public String getResponsiblePerson() {
		return responsiblePerson;
	}

	public void setResponsiblePerson(String responsiblePerson) {
		this.responsiblePerson = responsiblePerson;
	}

	public String getVolumeAmount() {
		return volumeAmount;
	}

	public void setVolumeAmount(String volumeAmount) {
		this.volumeAmount = volumeAmount;
	}

	public String getVolumeUnit() {
		return volumeUnit;
	}

	public void setVolumeUnit(String volumeUnit) {
		this.volumeUnit = volumeUnit;
	}

	@Override
	public String getMessageKeySpecificProperties() {
		return NOTIFICATION_MESSAGE_KEY_SPECIFIC_PROPERTIES;
	}

	/**
	 * Builds the notification table row from the current field values.
	 */
	@Override
	public String[] getNotificationSpecificTableValues() {
		log.debug("adding specific properties...");
		// Example: projectType "Software", description "Lizenz" and info "5" give "Software
		// (Lizenz: 5)". If either extra is null, the type is used alone; an empty string still
		// counts as present here.
		String projectTypeInfo = projectType;
        if (projectTypeAdditionalInfo!=null&&projectTypeAdditionalInfoDescription!=null) {
        	projectTypeInfo = projectTypeInfo +" (" + projectTypeAdditionalInfoDescription +": "+ projectTypeAdditionalInfo +")";
        }
		// The array has ten positional slots. The first two split the project number by
		// projectKind, compared without regard to case: "Project" fills slot 0 and leaves slot 1
		// null, "activity" does the reverse, and any other kind or null leaves both null. Volume
		// becomes "amount unit" (for example "100 EUR") only when both parts are set.
		String[] result = { "project".equalsIgnoreCase(projectKind) ? getProjectNumber() : null,
				"activity".equalsIgnoreCase(projectKind) ? getProjectNumber() : null, projectTitle, businessArea,
				WebAppUtil.formatDateWithoutTime(projectStart), projectEnd != null ? WebAppUtil.formatDateWithoutTime(projectEnd) : null,
				timeFrame != null ? timeFrame : null,
				(volumeAmount != null && volumeUnit != null) ? volumeAmount + " " + volumeUnit : null, 
				projectTypeInfo, projectDescription };
		return result;
	}

	public String getTimeFrame() {
		return timeFrame;
	}

	public void setTimeFrame(String timeFrame) {
		this.timeFrame = timeFrame;
	}

	@Override
	public List<String> getDocumentSpecificMetadata() {
		// Seven positional entries, built fresh on each call: title, start, end or null, volume
		// amount, volume unit, then the two additional-info strings.
		List<String> metadata = new ArrayList<String>();
		
		metadata.add(this.getProjectTitle());
		metadata.add(WebAppUtil.formatDateWithoutTime(this.getProjectStart()));
		metadata.add(this.getProjectEnd() != null ? WebAppUtil.formatDateWithoutTime(this.getProjectEnd()) : null);
		metadata.add(this.getVolumeAmount());
		metadata.add(this.getVolumeUnit());
		// Unlike the other entries, any value that WebAppUtil.stringNullOrEmpty flags becomes ""
		// instead of being passed through.
		metadata.add((WebAppUtil.stringNullOrEmpty(this.getProjectTypeAdditionalInfo())) ? "" : this.getProjectTypeAdditionalInfo());
		metadata.add((WebAppUtil.stringNullOrEmpty(this.getProjectTypeAdditionalInfoDescription())) ? "" : this.getProjectTypeAdditionalInfoDescription());
		
		return metadata;
	}
}
