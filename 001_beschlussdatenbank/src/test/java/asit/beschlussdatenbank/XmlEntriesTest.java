/*
 * Checks that three kinds of entries survive a round trip through XML: each is written with
 * toElement into a new empty DOM document and parsed into a fresh instance, then its own field and
 * the entry it refers to are compared. The creator and receiver are one employee with id 7, and
 * the parent organisation has id 3 and abbreviation VS. No database or web application is started.
 */
package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.UploadedDocument;
import asit.beschlussdatenbank.data.notification.ResourceBundleBasedEmailNotification;
import asit.beschlussdatenbank.data.organisation.BusinessArea;
import asit.beschlussdatenbank.data.organisation.Organisation;
import at.iaik.commons.util.XMLUtil;

/**
 * Entries written with toElement are read back with parse, with the creator, parent or receiver
 * they hold.
 */
class XmlEntriesTest {

	@Test
	void documentNotificationAndComponentAreReadBackWithTheEntriesTheyHold() throws Exception {
		// a notification takes its mail settings from the configuration
		System.setProperty("beschlussdatenbank.configuration", Path.of("src/test/resources/test_config.xml").toUri().toString());
		// Reloading makes the configuration read the file named by the property just set.
		Configuration.reloadConfiguration();
		Employee max = new Employee();
		max.setId(7L);
		max.setFirstName("Max");
		max.setFamilyName("Mustermann");
		Organisation org = new Organisation();
		org.setId(3L);
		org.setAbbreviation("VS");

		UploadedDocument doc = new UploadedDocument();
		doc.setTitle("Beschluss");
		doc.setCreator(max);
		doc.setParent(org);
		UploadedDocument readDoc = new UploadedDocument();
		readDoc.parse(doc.toElement(XMLUtil.createEmptyDocument(true)));
		assertEquals("Beschluss", readDoc.getTitle());
		// The creator comes back with its name, not just a reference, since its family name is
		// compared.
		assertEquals("Mustermann", readDoc.getCreator().getFamilyName());
		assertEquals("VS", readDoc.getParent().getAbbreviation());

		ResourceBundleBasedEmailNotification note = new ResourceBundleBasedEmailNotification();
		note.setReceiver(max);
		note.setMessage("Text");
		ResourceBundleBasedEmailNotification readNote = new ResourceBundleBasedEmailNotification();
		readNote.parse(note.toElement(XMLUtil.createEmptyDocument(true)));
		assertEquals("Text", readNote.getMessage());
		// For the receiver and the area's parent only the id is compared, 7 and 3 as set above.
		assertEquals(Long.valueOf(7), readNote.getReceiver().getId());

		BusinessArea area = new BusinessArea();
		area.setName("Forschung");
		area.setParent(org);
		BusinessArea readArea = new BusinessArea();
		readArea.parse(area.toElement(XMLUtil.createEmptyDocument(true)));
		assertEquals("Forschung", readArea.getName());
		assertEquals(Long.valueOf(3), readArea.getParent().getId());
	}
}
