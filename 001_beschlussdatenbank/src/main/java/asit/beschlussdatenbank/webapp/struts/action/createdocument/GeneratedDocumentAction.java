/*
 * Turns a document's data into a PDF through a stored XSL-FO template, wraps the result as a new
 * persistent file, and records the admin and signer choices for the created document.
 * createPersistentFile reads the template id from the form and serializes the document to XML. It
 * then adjusts the stylesheet, renders it with a FOP configuration loaded from the classpath, and
 * keeps the bytes as a Hibernate blob. Subclasses supply the stored file's name and MIME type.
 * Signing by the user is passed to signDocument with the create-document and free-text finish
 * names.
 */
package asit.beschlussdatenbank.webapp.struts.action.createdocument;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.template.PdfGenerationTemplate;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.PdfGenerationException;
import asit.beschlussdatenbank.exceptions.SignatureException;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.util.HibernateUtil;
import at.iaik.commons.util.PDFUtil;
import at.iaik.commons.util.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.w3c.dom.Element;

/**
 * Superclass of all actions which create documents where the content is inserted within the document creation process
 * (either there is a template available or a formatted free text resolution).
 */
public abstract class GeneratedDocumentAction extends CreateDocumentAction
{
	private static final Logger log = LogManager.getLogger(GeneratedDocumentAction.class);

	protected abstract String getPersistentFileName();

	protected abstract String getPersistentFileMimeType();

	@Override
	protected PersistentFile createPersistentFile(DynaValidatorForm form, Document doc) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, FileNotFoundException, IOException,
			PdfGenerationException, DatabaseAdministrationException
	{
		byte[] pdf = null;
		// tmpId is read from the form bean by property name, and DataAccess resolves it to the
		// template whose stylesheet and logo name drive the rendering.
		Long tmpId = (Long) PropertyUtils.getSimpleProperty(form,
				"tmpId");
		PdfGenerationTemplate template = DataAccess.getTemplateById(tmpId);
		
		try
		{
			// Blob positions start at 1, so this reads the whole stylesheet from its first byte.
			byte[] xsltfo = template.getStylesheet().getBytes(new Long(1),
					(int) template.getStylesheet().length());						
			
			Element entry = doc.toElement(XMLUtil.createEmptyDocument(true));
			
			/* inserted xmlns attributes at root element so that prefixed (user defined) is resolved
			 * for XPath expressions */
			entry.setAttribute("xmlns:rd", "http://www.a-sit.at/beschlussdatenbank/20080401");
			entry.setAttribute("xmlns:pd", "http://reference.e-government.gv.at/namespace/persondata/20020228#");
			
			// Serialization happens after the namespace attributes are set, so the XML handed to
			// the stylesheet carries them.
			byte[] xml = XMLUtil.toByteArray(entry);			
			
			xsltfo = WebAppUtil.performCarriageReturnReplacements(xsltfo);
			xsltfo = WebAppUtil.performStyleSheetReplacements(xsltfo,
					template.getLogoName());			
			
			//FIXME: do not create always again! and location!
			File userConfig = getFOPConfig();			
			boolean accessibility = true;
			
			// toPDF applies the stylesheet to the XML and renders the result, and the true flag
			// asks for accessible output.
			pdf = PDFUtil.toPDF(xml, xsltfo, userConfig, accessibility);
		}
		catch (Exception e)
		{
			// Any failure from reading the template through rendering surfaces as
			// PdfGenerationException, so the file below is only built once pdf holds the rendered
			// bytes.
			throw new PdfGenerationException(e);
		}

		PersistentFile file = new PersistentFile();
		file.setCreationDate(new Date());
		file.setDeleted(false);
		file.setInvalid(false);
		file.setMimeType(getPersistentFileMimeType());
		file.setFilename(getPersistentFileName());

		// The blob is created through a fresh session's LobCreator, and that session is closed
		// right afterwards. This method does not save the file and leaves that to the caller.
		Session session = HibernateUtil.getNewSession();
		file.setData(Hibernate.getLobCreator(session).createBlob(pdf));
		HibernateUtil.closeSession();

		return file;
	}

	@Override
	protected void handleSelectedAdmins(HttpServletRequest request, Employee[] adminList, Boolean[] selectedAdmins,
			Document doc) throws DatabaseAdministrationException
	{
		// selectedAdmins is indexed in parallel with adminList. It must be at least as long and
		// hold no null, because each entry is unboxed.
		for (int i = 0; i < adminList.length; i++)
		{
			if (selectedAdmins[i])
			{
				Employee admin = adminList[i];
				DatabaseAdministration.addDedicatedAdminToDocument(doc
						.getId(), admin.getId());
			}
		}
		// The admins are fetched only after the loop, so the assignments made above are stored
		// before the notification goes out.
		sendAdminNotification(request, doc, DataAccess
				.getAdminsOfDocument(doc.getId()));
	}

	@Override
	protected void handleSelectedSigners(Employee[] signerList, Boolean[] selectedSigners, Document doc)
			throws DatabaseAdministrationException
	{
		// The same parallel-array rule applies as for admins, and no notification is sent for
		// signers.
		for (int i = 0; i < signerList.length; i++)
		{
			if (selectedSigners[i])
			{
				Employee signer = signerList[i];
				DatabaseAdministration.addDedicatedSignerToDocument(doc
						.getId(), signer.getId());
			}
		}
	}

	@Override
	protected ActionForward handleSignationByUser(Document doc, HttpServletRequest request,
			HttpServletResponse response, ActionMapping mapping) throws SignatureException
	{
		log.debug("document has to be signed by user");
		return signDocument(request, response, mapping, doc.getId(),
				"createDocument", "finishFreetextDocument");
	}

	private File getFOPConfig(){
		File configFile = null;
		
		try
		{
			// Any failure, including a missing fop.xconf resource or one that cannot be turned
			// into a file, is logged and null is returned.
			URI uri = this.getClass().getClassLoader().getResource("fop.xconf").toURI();
			configFile = new File(uri);
		}
		catch (Exception e)
		{
			log.error("Could not retrieve fop user conf!");
		}
		
		return configFile;
	};
	
}
