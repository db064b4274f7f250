/*
 * A database entry carrying a topic string, which is also its selection label, and optional
 * content. Its XML hooks are empty, so neither field is parsed, reset or written, and it never
 * reports its specific part as empty.
 */
package asit.beschlussdatenbank.data;

import at.iaik.commons.xmlschema.XMLObjectException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HelpTopic extends AbstractDatabaseEntry{
	
	public static final String DEFAULT_LOCAL_NAME = "HelpTopic";
	
	private String topic;

	private String content;
	
	/**
	 * Creates a help topic with the given topic and no content.
	 */
	public HelpTopic(String topic) {
		this.topic = topic;
		content = null;
		// Marks the entry as neither deleted nor invalid, without calling reset as Employee's
		// constructor does.
		setDeleted(false);
		setInvalid(false);
	}
	
	@Override
	public String getDefaultLocalName() {
		return DEFAULT_LOCAL_NAME;
	}

	@Override
	public String getSelectionLabel() {
		return topic;
	}

	@Override
	public boolean isVisibleForAdmin(Employee admin) {
		// Every admin may see a help topic, whatever organisations they belong to.
		return true;
	}

	@Override
	protected void parseSpecificAttributes(Node entryNode, Element nsNode,
			String prefix) throws XMLObjectException {
	}

	@Override
	protected void resetSpecificAttributes() {
	}

	@Override
	protected boolean specificAttributesAreEmpty() {
		return false;
	}

	@Override
	protected void toElementSpecificAttributes(Document owner, Element entry,
			String prefix) throws XMLObjectException {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
