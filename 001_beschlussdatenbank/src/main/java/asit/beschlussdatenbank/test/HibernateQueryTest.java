/*
 * Loads the configuration, then prints the time between two consecutive clock readings as a fetch
 * duration.
 */
package asit.beschlussdatenbank.test;

import asit.beschlussdatenbank.config.Configuration;

import at.iaik.commons.jconfig.JConfigDefaultConfigurationException;

public class HibernateQueryTest
{
	public static void main(String[] args)
	{
		try
		{
			Configuration.init();
		}
		catch (JConfigDefaultConfigurationException e)
		{
			// The timing check still runs after this failure.
			System.out.println("Loading Configuration failed.");
		}
		
		testQueryTime();
	}
	
	
	private static void testQueryTime()
	{
        long time_1 = System.currentTimeMillis();
		
		long time_2 = System.currentTimeMillis();
		
		System.out.println("Fetching Employee took " + (time_2 - time_1) + " ms.");
	}
}
