/*
 * Runs manual database checks from a main method: after loading the configuration it runs an HQL
 * query and prints the matching document ids. Two helpers that main does not call store a test
 * organisation, or store a text file as a blob and read it back by id.
 */
package asit.beschlussdatenbank.test;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import at.iaik.commons.jconfig.JConfigDefaultConfigurationException;
import at.iaik.commons.util.HibernateUtil;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DataTest
{
	public static void main(String[] args)
	{
		
		try
		{
			// Without configuration there is no database to query.
			Configuration.init();
		}
		catch (JConfigDefaultConfigurationException e1)
		{
			e1.printStackTrace();
			return;
		}
		
		
		// Only the query check runs; the other helpers run only if called here.
		HQLTest();
	}

	/**
	 * Stores an organisation with fixed names and role labels; a storage failure is printed, not
	 * thrown.
	 */
	public static void buildTestOrg() {
		Organisation org = new Organisation();
		org.setAbbreviation("TEST 2");
		org.setCreationDate(new Date());
		org.setDeleted(false);
		org.setInvalid(false);
		org.setOrganisationName("Test Organisation 2");
		org.setRoleNameCreator("Ersteller");
		org.setRoleNamePrivilegedUser("Präsidiumsmitglied");
		org.setRoleNameSigner("Vorstand");

		try {
			DatabaseAdministration.storeDatabaseEntry(org);
		} catch (DatabaseAdministrationException e) {
			e.printStackTrace();
		}
	}

	public static void testPersistentFile() throws DatabaseAdministrationException
	{
		String testContent = "Das ist der Inhalt des Files, welches ein Textfile ist.";
		
		Session session = HibernateUtil.getNewSession();
		// The blob is made by the open session's LOB creator, so the session is opened before
		// storing.
		Blob myBlob = Hibernate.getLobCreator(session).createBlob(testContent.getBytes());
		
		PersistentFile file1 = new PersistentFile("Testfile.txt", "application/txt", myBlob);
		
		file1.setCreationDate(new Date());
		file1.setDeleted(false);
		file1.setInvalid(false);
		
		DatabaseAdministration.storeDatabaseEntry(file1);
		HibernateUtil.closeSession();

		// The read goes through DataAccess by id rather than reusing file1, so the printed fields
		// show what that lookup returns.
		PersistentFile file2 = DataAccess.getPersistentFileById(file1.getId());
		
		System.out.println("filename: " + file2.getFilename());
		System.out.println("mime: " + file2.getMimeType());
		
		try
		{
			// Blob positions start at 1, so reading from 1 for the full length returns the whole
			// content; getBytes takes the length as an int.
			System.out.println("data: " + new String(file2.getData().getBytes(new Long(1),(int)file2.getData().length())));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lists non-deleted, valid documents whose dedicated signers have an id above zero, all in one
	 * transaction.
	 */
	public static void HQLTest()
	{
		Transaction tx = null;

        try
        {
            final Session session = HibernateUtil.getNewSession();
            
            // Hibernate Query Language (HQL)
            tx = session.beginTransaction();

             Query query = session.createQuery(
				 "from Document doc where doc.deleted = false and doc.invalid = false and doc.dedicatedSigners.id > 0 ");

            final List<Document> result = query.list();

			System.out.println("number of found docs: " + result.size());

			for (Iterator<Document> it = result.iterator(); it.hasNext(); ) {
				Document doc = it.next();
				
				System.out.println("found doc with id: " + doc.getId());				
			}

           tx.commit();
        }
        catch (final HibernateException hex)
        {
			System.out.println(hex.getMessage());

            // tx stays null if the transaction was never begun, so rollback is tried only when one
            // exists.
            if (tx != null)
            {
                try
                {
                    tx.rollback();
                }
                catch (final HibernateException rollbackFailed)
                {
                    System.out.println("rollback failed (" + rollbackFailed.getMessage() + ")");
                }
            }

            // The query failure is rethrown even when the rollback also failed.
            throw hex;
        }
        finally {
        	// Closes the session on every path, whether after commit or after rollback and
        	// rethrow.
        	HibernateUtil.closeSession();
        }
	}
}
