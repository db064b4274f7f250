package asit.beschlussdatenbank.database;

import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.exceptions.DataException;

import at.iaik.commons.util.HibernateUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Locks documents while a session handles them (signing), by the document's handling session id.
 */
public class DocumentAccess {

	private static final Logger log = LogManager.getLogger(DocumentAccess.class);

	private DocumentAccess() {
	}

	/**
	 * Fetches the document and locks it for the request's session.
	 * 
	 * @return the locked document, or null if it is missing or locked by another session
	 */
	public static Document fetchAndLockDocument(HttpServletRequest request, Long docId) {
		String sessionId = request.getSession().getId();
		try {
			Document doc = DataAccess.getDocumentById(docId);
			if (doc == null || (doc.getHandlingSessionId() != null && !doc.getHandlingSessionId().equals(sessionId))) {
				return null;
			}
			doc.setHandlingSessionId(sessionId);
			HibernateUtil.update(doc);
			log.debug("Document " + docId + " locked by session " + sessionId);
			return doc;
		} catch (DatabaseAdministrationException e) {
			log.error("Unable to lock document " + docId, e);
			return null;
		}
	}

	/**
	 * Releases the lock of the document.
	 */
	public static void unlockDocument(Document doc) throws DatabaseAdministrationException, DataException {
		Document current = DataAccess.getDocumentById(doc.getId());
		current.setHandlingSessionId(null);
		HibernateUtil.update(current);
		log.debug("Document " + doc.getId() + " unlocked");
	}

	/**
	 * Releases all locks that the session holds.
	 */
	public static void unlockDocuments(String sessionId) throws DatabaseAdministrationException {
		for (Document doc : DataAccess.getDocumentsByHandlingSession(sessionId)) {
			doc.setHandlingSessionId(null);
			HibernateUtil.update(doc);
		}
	}

	/**
	 * Releases every lock, e.g. at start-up when no session survived.
	 */
	public static void unlockAllDocuments() throws DatabaseAdministrationException {
		for (Document doc : DataAccess.getAllLockedDocuments()) {
			doc.setHandlingSessionId(null);
			HibernateUtil.update(doc);
		}
	}
}
