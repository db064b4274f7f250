// Replacement for the maker's commons library class at.iaik.commons.util.HibernateUtil (not served
// by any registry): the Hibernate SessionFactory, thread-bound sessions and one-transaction
// save/update.
package at.iaik.commons.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Holds the Hibernate session factory. Sessions opened by {@link #getNewSession()} are bound to
 * the current thread until {@link #closeSession()} closes them all.
 */
public final class HibernateUtil {

	private static final Logger log = LogManager.getLogger(HibernateUtil.class);

	/**
	 * The session factory built by {@link #initHibernate(Configuration)}.
	 */
	private static volatile SessionFactory sessionFactory;

	/**
	 * The sessions opened on each thread and not yet closed.
	 */
	private static final ThreadLocal<List<Session>> SESSIONS = new ThreadLocal<List<Session>>() {
		@Override
		protected List<Session> initialValue() {
			return new ArrayList<Session>();
		}
	};

	private HibernateUtil() {
	}

	/**
	 * Builds the session factory; a factory built before is closed.
	 * 
	 * @param configuration
	 *            the Hibernate configuration (mappings and properties)
	 */
	public static synchronized void initHibernate(Configuration configuration) {
		SessionFactory old = sessionFactory;
		sessionFactory = configuration.buildSessionFactory();
		if (old != null) {
			old.close();
		}
	}

	private static SessionFactory factory() {
		SessionFactory factory = sessionFactory;
		if (factory == null) {
			throw new IllegalStateException("Hibernate is not initialised.");
		}
		return factory;
	}

	/**
	 * Opens a new session and binds it to the current thread; the caller manages transactions.
	 * 
	 * @return the new session
	 */
	public static Session getNewSession() {
		Session session = factory().openSession();
		SESSIONS.get().add(session);
		return session;
	}

	/**
	 * Closes all sessions bound to the current thread. Does nothing if there are none.
	 */
	public static void closeSession() {
		for (Session session : SESSIONS.get()) {
			try {
				if (session.isOpen()) {
					session.close();
				}
			} catch (HibernateException e) {
				log.warn("Closing a session failed: " + e.getMessage(), e);
			}
		}
		SESSIONS.remove();
	}

	/**
	 * Saves a new object in its own session and transaction; its generated id is set on it.
	 * 
	 * @param object
	 *            the new entity
	 */
	public static void save(Object object) {
		Session session = factory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			session.save(object);
			tx.commit();
		} catch (RuntimeException e) {
			rollback(tx);
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Writes detached objects to the database in one session and transaction.
	 * 
	 * @param objects
	 *            the detached entities
	 */
	public static void update(Object... objects) {
		Session session = factory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			for (Object object : objects) {
				session.update(object);
			}
			tx.commit();
		} catch (RuntimeException e) {
			rollback(tx);
			throw e;
		} finally {
			session.close();
		}
	}

	private static void rollback(Transaction tx) {
		if (tx != null) {
			try {
				tx.rollback();
			} catch (RuntimeException e) {
				log.error("Rollback failed: " + e.getMessage(), e);
			}
		}
	}
}
