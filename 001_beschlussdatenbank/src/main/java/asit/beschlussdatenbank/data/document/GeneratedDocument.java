package asit.beschlussdatenbank.data.document;

import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplateFactory;

import at.iaik.commons.data.Empty;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.XMLObjectException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents some spezialisation of an AbstractDocument. Specifically a generated Document has 
 * a template, which influences the pdf generation of this document.
 * 
 */
public abstract class GeneratedDocument extends AbstractDocument {

	private final Logger log = LogManager.getLogger(GeneratedDocument.class);
	private PdfGenerationTemplate template;
	
	
	@Override
	protected boolean documentSpecificAttributesAreEmpty() {
		// The document counts as empty only if both the template and the subclass attributes are
		// empty.
		return MiscUtil.areAllEmpty(new Empty[] { template }) && generatedDocumentSpecificAttributesAreEmpty();
	}

	@Override
	protected void parseDocumentSpecificAttributes(Node entryNode, Element nsNode, String prefix) throws XMLObjectException {
		try {
			// Parse Template
			PdfGenerationTemplate tmpTemplate=PdfGenerationTemplateFactory.createDummyTemplate();
			Node templateNode = XPathAPI.selectSingleNode(entryNode, tmpTemplate.getPrefix()+":Template", nsNode);
			// A missing match or a non-element match leaves the current template unchanged.
			if (templateNode != null && templateNode.getNodeType() == Node.ELEMENT_NODE) {
				this.template = (PdfGenerationTemplate) tmpTemplate.parse((Element) templateNode);
				log.debug("Found Template \"" + this.template + "\".");
			} else {
				log.debug("Unable to find Template node.");
			}
			// Subclass parsing runs after the template inside the same try, so its failures are
			// wrapped too.
			parseGeneratedDocumentSpecificAttributes(entryNode,nsNode,prefix);
		} catch (Exception e) {
			throw new XMLObjectException(e);
		}
		
	}

	@Override
	protected void resetDocumentSpecificAttributes() {
		// Reset installs a dummy instead of null, so the template accessors work right after a
		// reset.
		this.template = PdfGenerationTemplateFactory.createDummyTemplate();
		resetGeneratedDocumentSpecificAttributes();
		
	}

	@Override
	protected void toElementDocumentSpecificAttributes(org.w3c.dom.Document owner,
			Element entry, String prefix) throws XMLObjectException {
		// Add template element
		if (MiscUtil.isNotEmpty(this.template)) {
			// The Template element is appended before the subclass elements, which fixes the child
			// order.
			Element template = this.template.toElement(owner);
			entry.appendChild(template);
		}
		toElementGeneratedDocumentSpecificAttributes(owner, entry, prefix);
	}
	
	protected abstract boolean generatedDocumentSpecificAttributesAreEmpty() ;
	
	protected abstract void parseGeneratedDocumentSpecificAttributes(Node entryNode, Element nsNode, String prefix) throws XMLObjectException;
	
	protected abstract void resetGeneratedDocumentSpecificAttributes();
	
	protected abstract void toElementGeneratedDocumentSpecificAttributes(org.w3c.dom.Document owner, Element entry, String prefix);
	
	/**
	 * Creates a dummy on demand so the name and id accessors never hit a null template, e.g. after
	 * setTemplate(null). getTemplate does not do this and may return null.
	 */
	private void assertTemplate() {
		if (this.template==null) {
			this.template=PdfGenerationTemplateFactory.createDummyTemplate();
		}
	}

	/**
	 * @return the name of the template used for pdf generation
	 */
	public String getTemplateName() {
		assertTemplate();
		return this.template.getTemplateName();
	}

	/**
	 * @param name set the name of the template used for pdf generation
	 */
	public void setTemplateName(String name) {
		assertTemplate();
		this.template.setTemplateName(name);
	}

	/**
	 * @return the id of the template used for pdf generation
	 */
	public Long getTemplateId() {
		assertTemplate();
		return this.template.getId();
	}

	/**
	 * @param id set the id of the template used for pdf generation
	 */
	public void setTemplateId(Long id) {
		assertTemplate();
		this.template.setId(id);
	}
	
	/**
	 * @return The template used for pdf generation
	 */
	public PdfGenerationTemplate getTemplate() {
		return template;
	}

	/**
	 * @param template set the template which is used for pdf generation
	 */
	public void setTemplate(PdfGenerationTemplate template) {
		this.template = template;
	}
	
}
