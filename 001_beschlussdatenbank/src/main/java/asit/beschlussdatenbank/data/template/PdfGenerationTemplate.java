/*
 * Keeps a template's name, logo name, stylesheet blob and the set of organisations it belongs to.
 * The name and logo name are fed into the XML mapping of AbstractDatabaseEntry through its reset,
 * emptiness, parse and write hooks. The constructor calls the inherited reset() and only logs a
 * CannotResetException, so construction does not fail on it. Admin visibility is derived from the
 * parent organisations, while the stylesheet and parents are reached only through their accessors.
 */
package asit.beschlussdatenbank.data.template;

import asit.beschlussdatenbank.data.AbstractDatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.Organisation;

import at.iaik.commons.jconfig.CannotResetException;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import java.sql.Blob;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stylesheet that turns a generated document into a PDF (XSLT to XSL-FO), with its name, the name
 * of its heading logo and the organisations that may use it. The stylesheet itself is not part of
 * the XML form.
 */
public abstract class PdfGenerationTemplate extends AbstractDatabaseEntry {

	private final Logger log = LogManager.getLogger(PdfGenerationTemplate.class);
	private String templateName;
	private String logoName;
	private Blob stylesheet;
	/**
	 * Starts as an empty set, so isVisibleForAdmin returns false for a new template; getParents
	 * hands out this set itself and setParents replaces it.
	 */
	private Set<Organisation> parents = new HashSet<Organisation>();

	public static final String DEFAULT_LOCAL_NAME = "Template";
	private static final String ELEMENT_NAME_TEMPLATE_NAME = "TemplateName";
	private static final String ELEMENT_NAME_LOGO_NAME = "LogoName";

	public PdfGenerationTemplate() {
		try {
			reset();
		} catch (CannotResetException e) {
			log.error("Cannot reset PdfGenerationTemplate", e);
		}
	}

	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	@Override
	public String getSelectionLabel() {
		return templateName;
	}

	@Override
	public boolean isVisibleForAdmin(Employee employee) {
		// True as soon as the employee is among the admins of any one parent organisation; with no
		// parents nobody qualifies.
		for (Organisation org : parents) {
			if (org.getAdmins().contains(employee)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean specificAttributesAreEmpty() {
		// Only the name and logo name count, so a template that has just a stylesheet or parents
		// still reports its specific attributes as empty.
		return MiscUtil.areAllEmpty(templateName, logoName);
	}

	@Override
	protected void resetSpecificAttributes() {
		templateName = null;
		logoName = null;
	}

	@Override
	protected void parseSpecificAttributes(Node node, Element nsNode, String prefix) throws XMLObjectException {
		try {
			Node nameNode = XPathAPI.selectSingleNode(node, prefix + ELEMENT_NAME_TEMPLATE_NAME + "/text()", nsNode);
			// A missing element leaves the field at its current value.
			if (nameNode != null) {
				templateName = nameNode.getNodeValue();
			}
			Node logoNode = XPathAPI.selectSingleNode(node, prefix + ELEMENT_NAME_LOGO_NAME + "/text()", nsNode);
			if (logoNode != null) {
				logoName = logoNode.getNodeValue();
			}
		} catch (Exception e) {
			// Any XPath or DOM failure is passed on wrapped in XMLObjectException.
			throw new XMLObjectException(e);
		}
	}

	@Override
	protected void toElementSpecificAttributes(Document doc, Element el, String prefix) {
		// Values that MiscUtil.isNotEmpty rejects produce no element, so parsing the result back
		// finds nothing and keeps that field unchanged.
		if (MiscUtil.isNotEmpty(templateName)) {
			Element name = doc.createElementNS(getURI(), prefix + ELEMENT_NAME_TEMPLATE_NAME);
			name.appendChild(doc.createTextNode(templateName));
			el.appendChild(name);
		}
		if (MiscUtil.isNotEmpty(logoName)) {
			Element logo = doc.createElementNS(getURI(), prefix + ELEMENT_NAME_LOGO_NAME);
			logo.appendChild(doc.createTextNode(logoName));
			el.appendChild(logo);
		}
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getLogoName() {
		return logoName;
	}

	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}

	public Blob getStylesheet() {
		return stylesheet;
	}

	public void setStylesheet(Blob stylesheet) {
		this.stylesheet = stylesheet;
	}

	public Set<Organisation> getParents() {
		return parents;
	}

	public void setParents(Set<Organisation> parents) {
		this.parents = parents;
	}
}
