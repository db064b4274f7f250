/*
 * Loads the configuration, then looks up document 14 and prints the id of its most recent file; a
 * lookup failure is printed.
 */
package asit.beschlussdatenbank.test;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import at.iaik.commons.jconfig.JConfigDefaultConfigurationException;

public class HibernateTest
{
	public static void main(String[] args)
	{
		try
		{
			// Without configuration there is no database to look up.
			Configuration.init();
		}
		catch (JConfigDefaultConfigurationException e1)
		{
			e1.printStackTrace();
			return;
		}

		try
		{
			// The document id is fixed at 14; change it here to inspect another document.
			Document doc = DataAccess.getDocumentById(new Long(14));
			PersistentFile file = doc.getMostRecentFile();
			System.out.println("Most recent file: " + file.getId());
		}
		catch (DatabaseAdministrationException e)
		{
			e.printStackTrace();
		}
	}
}
