/*
 * Supplies the upload-specific hooks of the document-creation flow inherited from
 * CreateDocumentAction. It accepts the form's "file" property only if it holds PDF data, then
 * wraps that data in a PersistentFile backed by a Hibernate blob. It records the chosen signers
 * and admins against the document's id, so the document must already have an id when those hooks
 * run. User signing is handed to the inherited signDocument.
 */
package asit.beschlussdatenbank.webapp.struts.action.createdocument;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.UploadedDocument;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.SignatureException;

import at.iaik.commons.util.HibernateUtil;
import at.iaik.commons.util.PDFUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.DynaValidatorForm;
import org.hibernate.Hibernate;
import org.hibernate.Session;

/**
 * An action that handles uploading of a document.
 * 
 */
public class UploadDocumentAction extends CreateDocumentAction {

	/**
	 * The logger for this class.
	 */
	private static final Logger log = LogManager.getLogger(UploadDocumentAction.class);

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#validateSpecificProperties(org.apache.struts.validator.DynaValidatorForm, org.apache.struts.action.ActionMessages, javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected void validateSpecificProperties(final DynaValidatorForm form, final ActionMessages errors,
			final HttpServletRequest request) throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, FileNotFoundException, IOException {
		// A missing upload, missing data or non-PDF content all produce the same error on the
		// "file" field, so the user sees one content-type message for each case.
		final FormFile upload = (FormFile) PropertyUtils.getSimpleProperty(form, "file");
		if (upload == null || upload.getFileData() == null || !PDFUtil.isPDF(upload.getFileData())) {
			errors.add("file", new ActionMessage("errors.createdocument.upload.contenttype"));
		}	
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#createPersistentFile(org.apache.struts.validator.DynaValidatorForm, asit.beschlussdatenbank.data.document.Document)
	 */
	@Override
	protected PersistentFile createPersistentFile(final DynaValidatorForm theForm, final Document doc)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException,
			FileNotFoundException, IOException {
		// Expects the uploaded file to be present, as validateSpecificProperties requires; no null
		// check is made here.
		final FormFile file = (FormFile) PropertyUtils.getSimpleProperty(theForm, "file");
		// The session serves only to obtain a LobCreator that turns the uploaded bytes into a Blob
		// for the PersistentFile.
		final Session session = HibernateUtil.getNewSession();
		final PersistentFile createdFile = new PersistentFile(file.getFileName(),
				file.getContentType(), Hibernate.getLobCreator(session).createBlob(
						file.getFileData()));
		// HibernateUtil.closeSession() is called only after the blob has been created from the
		// file data.
		HibernateUtil.closeSession();
		return createdFile;
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#handleSelectedSigners(asit.beschlussdatenbank.data.Employee[], java.lang.Boolean[], asit.beschlussdatenbank.data.document.Document)
	 */
	@Override
	protected void handleSelectedSigners(final Employee[] signerList,
			final Boolean[] selectedSigners, final Document doc) throws DatabaseAdministrationException {
		log.debug("handle selected signers...");
		// selectedSigners is read in parallel with signerList by index, so it must be at least as
		// long, and a null entry would fail when unboxed. For example, signers [A, B, C] with
		// flags [true, false, true] adds A and C as dedicated signers.
		for (int i = 0; i < signerList.length; i++) {
			if (selectedSigners[i]) {
				final Employee signer = signerList[i];
				DatabaseAdministration.addDedicatedSignerToDocument(doc.getId(), signer.getId());
			}
		}
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#handleSelectedAdmins(javax.servlet.http.HttpServletRequest, asit.beschlussdatenbank.data.Employee[], java.lang.Boolean[], asit.beschlussdatenbank.data.document.Document)
	 */
	@Override
	protected void handleSelectedAdmins(final HttpServletRequest request, final Employee[] adminList,
			final Boolean[] selectedAdmins, final Document doc) throws DatabaseAdministrationException {
		// Uses the same parallel-array rule as the signer loop: the flag at index i decides
		// whether adminList[i] is added to the document.
		for (int i = 0; i < adminList.length; i++) {
			if (selectedAdmins[i]) {
				final Employee admin = adminList[i];
				DatabaseAdministration.addDedicatedAdminToDocument(doc.getId(), admin.getId());
			}
		}
		// Runs after every selected admin has been stored and reads the admins back from
		// DataAccess, so the notification covers all admins the document has at that point. It is
		// sent even when no admin was selected.
		sendAdminNotification(request, doc, DataAccess.getAdminsOfDocument(doc.getId()));
	}
	
	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#setSpecificAttributes(asit.beschlussdatenbank.data.document.Document, org.apache.struts.action.ActionForm)
	 */
	@Override
	protected void setSpecificAttributes(final Document doc, final ActionForm theForm) {
		// no specific attributes
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#handleSignationByUser(asit.beschlussdatenbank.data.document.Document, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, org.apache.struts.action.ActionMapping)
	 */
	@Override
	protected ActionForward handleSignationByUser(final Document doc, final HttpServletRequest request,
			final HttpServletResponse response, final ActionMapping mapping)
			throws SignatureException {
		log.debug("document has to be signed by user");
		// Returns whatever forward the inherited signDocument produces for this document id
		// together with the names "createDocument" and "finishUploadDocument".
		return signDocument(request, response, mapping, doc.getId(), "createDocument", "finishUploadDocument");
	}
	
	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#createDocument()
	 */
	@Override
	protected Document createDocument() {
		// Fixes the subtype of the document created by this flow as UploadedDocument.
		return new UploadedDocument();
	}
	
	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#prepareSpecific(javax.servlet.http.HttpServletRequest, org.apache.struts.action.ActionForm)
	 */
	@Override
	protected void prepareSpecific(final HttpServletRequest request, final ActionForm form) {
		// nothing to do
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.webapp.struts.action.createdocument.CreateDocumentAction#updateSpecific(javax.servlet.http.HttpServletRequest, org.apache.struts.action.ActionForm)
	 */
	@Override
	protected void updateSpecific(final HttpServletRequest request, final ActionForm form) {
		// nothing to do
	}
}
