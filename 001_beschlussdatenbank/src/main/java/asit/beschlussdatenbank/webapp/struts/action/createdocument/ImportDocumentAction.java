/*
 * Handles the upload of an existing document as an ImportedDocument. It ignores the signer
 * selections, so no dedicated signers are stored, and returns null instead of a signing forward.
 */
package asit.beschlussdatenbank.webapp.struts.action.createdocument;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.document.ImportedDocument;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.SignatureException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ImportDocumentAction extends UploadDocumentAction
{

	@Override
	protected Document createDocument()
	{
		return new ImportedDocument();
	}

	@Override
	protected void handleSelectedSigners(Employee[] signerList, Boolean[] selectedSigners, Document doc) throws DatabaseAdministrationException
	{
		//do not handle signations here
	}

	/**
	 * Returns null rather than a forward from signDocument, so importing starts no signing
	 * request.
	 */
	@Override
	protected ActionForward handleSignationByUser(Document doc, HttpServletRequest request,
			HttpServletResponse response, ActionMapping mapping) throws SignatureException
	{
		//just continue, no signing required here
		return null;
	}

}
