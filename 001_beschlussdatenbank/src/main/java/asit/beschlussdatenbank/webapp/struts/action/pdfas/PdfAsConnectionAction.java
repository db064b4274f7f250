package asit.beschlussdatenbank.webapp.struts.action.pdfas;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.util.FileContainer;

import at.iaik.commons.util.IOUtil;
import at.iaik.commons.util.PDFUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * An action that serves as the main facade to communicate with PDF-AS.
 * 
 * 
 */
public class PdfAsConnectionAction extends DispatchAction {

	/**
	 * The logger for this action.
	 */
	private static final Logger log = LogManager.getLogger(PdfAsConnectionAction.class);

	/**
	 * The mime-type for responding with a pdf document.
	 */
	private static final String MIME_TYPE = "application/pdf";

	/**
	 * The buffer size for transferring byte data (pdf doc) from one location to another.
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * The set of pdf documents that will be provided to PDF-AS. It is iterated over copies, which
	 * the synchronized set makes under its lock.
	 */
	public static Set<FileContainer> providedPDFDocuments = Collections
			.synchronizedSet(new HashSet<FileContainer>());

	/* (non-Javadoc)
	 * @see org.apache.struts.actions.DispatchAction#getMethod(java.lang.String)
	 */
	@Override
	protected Method getMethod(String name) throws NoSuchMethodException {
		/* Extra path information appended to the method name after a "/"
		 * is ignored.
		 */
		if (name.contains("/")) {
			name = name.substring(0, name.indexOf("/"));
		}
		return super.getMethod(name);
	}

	/**
	 * Provides the pdf document to the given request if its id can be found
	 * in the container where all the pdf documents to provide are store. This method
	 * gets called by PDF-AS if a pdf document has been selected for signation.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return This methods returns <code>null</code>.
	 */
	public ActionForward providePdf(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		log.debug("providing Pdf...");
		final long pdfId = Long.parseLong(request.getParameter("pdf-id"));
		final Iterator<FileContainer> it = new ArrayList<FileContainer>(providedPDFDocuments).iterator();
		while (it.hasNext()) {
			final FileContainer current = it.next();
			if (current.id == pdfId) {
				try {
					final byte[] pdf = current.originalFile;
					response.setContentType(MIME_TYPE);
					response.setContentLength(pdf.length);
					final InputStream is = new ByteArrayInputStream(pdf);
					final byte[] buffer = new byte[BUFFER_SIZE];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						response.getOutputStream().write(buffer, 0, len);
					}
					response.getOutputStream().flush();
				} catch (IOException e) {
					log.error("IO excepton while providing pdf document: " + e.getMessage());
				}
			}
		}
		log.debug("pdf transfer completed.");
		return null;
	}

	/**
	 * Obtains the signed pdf from PDF-AS. This methods gets called by PDF-AS after signation
	 * of the document has been completed. The signed pdf file is then stored in the 
	 * container for all management information corresponding to this document.
	 * @param mapping The action mapping.
	 * @param form The action form.
	 * @param request The http servlet request.
	 * @param response The http servlet response.
	 * @return The action forward created by the associated action mapping.
	 */
	public ActionForward obtainSignedPDF(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		log.debug("Webapp has been called by PDF-AS.");
		log.debug("getting signed pdf...");
		final byte[] pdf = getFileFromPdfAs(request);
		log.debug("storing file in container...");
		storeFileInContainer(request, pdf);
		log.debug("forwarding to finishCreateDocument...");
		return mapping.findForward(getForwardFromContainer(request));
	}

	/**
	 * Reads and returns the signed pdf from PDF-AS with the help of the URL provided by
	 * the request's parameters.
	 * @param request The http servlet request.
	 * @return The signed pdf document sent by PDF-AS.
	 */
	private byte[] getFileFromPdfAs(final HttpServletRequest request) {
		final String url = request.getParameter("pdf-url");
		log.debug("Received PDF URL: " + url);
		byte[] signedPdf = null;
		/* obtain signed pdf */
		try {
			final URL source_url = new URL(url);
			final String protocol = source_url.getProtocol();
			if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
				log.error("Unsupported protocol in pdf url: " + protocol);
				return null;
			}
			// the signed pdf is fetched only from the PDF-AS server that the document was sent to
			final URL pdfAsUrl = new URL(Configuration.getPDFASConfiguration("einfach-signieren-url", request));
			if (!protocol.equalsIgnoreCase(pdfAsUrl.getProtocol()) || !pdfAsUrl.getAuthority().equalsIgnoreCase(source_url.getAuthority())) {
				log.error("Pdf url is not on the PDF-AS server: " + url);
				return null;
			}
			final InputStream is = source_url.openStream();
			try {
				final byte[] data = IOUtil.toByteArray(is);
				if (data != null && PDFUtil.isPDF(data)) {
					signedPdf = data;
				} else {
					log.error("Data received from pdf-as is not a pdf document.");
				}
			} finally {
				is.close();
			}
		} catch (Exception e) {
			log.error("Error reading pdf from pdf-as: " + e.getMessage());
			e.printStackTrace();
		}
		return signedPdf;
	}

	/**
	 * Stores the given signed pdf document in the container which saves management information
	 * to this document. The id of that document is provided by the request's parameters.
	 * @param request The http servlet request.
	 * @param signedPdf The signed pdf document which is to be stored in the container.
	 */
	private void storeFileInContainer(final HttpServletRequest request, final byte[] signedPdf) {
		final Iterator<FileContainer> it = new ArrayList<FileContainer>(providedPDFDocuments).iterator();
		while (it.hasNext()) {
			final FileContainer current = it.next();
			if (current.id == Long.parseLong(request.getParameter("pdf-id"))) {
				current.signedFile = signedPdf;
			}
		}
	}

	/** Obtains and returns the forward from the document's management information container
	 * that corresponds to the document which is to be signed.
	 * @param request The http servlet request.
	 * @return The forward to the next action to execute.
	 */
	private String getForwardFromContainer(final HttpServletRequest request) {
		final Iterator<FileContainer> it = new ArrayList<FileContainer>(providedPDFDocuments).iterator();
		while (it.hasNext()) {
			final FileContainer current = it.next();
			if (current.id == Long.parseLong(request.getParameter("pdf-id"))) {
				return current.forward;
			}
		}
		return null;
	}
}
