package asit.beschlussdatenbank.listener;

import asit.beschlussdatenbank.database.DocumentAccess;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This Listener is needed to detect Sessionexpiration in order to unlock Document of released sessions
 *
 */
public class SessionListener implements HttpSessionListener {
	
	private final Logger log = LogManager.getLogger(SessionListener.class);
	
  /**
    * Only logs the creation of the session.
    * @param se the session event
    */

	public void sessionCreated(HttpSessionEvent se) {
		log.debug("CREATED SESSION: "+se.getSession().getId());
			
  }

  /**
   * Action, if session is destroyed is to remove locks.
   */

	public void sessionDestroyed(HttpSessionEvent se) {
		
		// The session id is the key under which documents were locked, so it is read before
		// anything else.
		log.debug("TERMINATED SESSION: "+se.getSession().getId());
		
		log.debug("searching for documents to be unlocked...");
		try {
			// Releases every document lock held by the ending session, so other users can edit
			// them again.
			DocumentAccess.unlockDocuments(se.getSession().getId());
		} catch (DatabaseAdministrationException e) {
			// Logged and not rethrown, so session teardown still completes when unlocking fails.
			log.error("Error during unlocking documents: " + e.getMessage(), e);
		}
	}

}
