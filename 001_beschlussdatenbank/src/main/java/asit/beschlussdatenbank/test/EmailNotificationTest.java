/*
 * Loads the application configuration from a main method and prints the stack trace if loading
 * fails.
 */
package asit.beschlussdatenbank.test;

import asit.beschlussdatenbank.config.Configuration;

import at.iaik.commons.jconfig.JConfigDefaultConfigurationException;

public class EmailNotificationTest
{
	public static void main(String[] args)
	{
		try
		{
			Configuration.init();
		}
		catch (JConfigDefaultConfigurationException e)
		{
			e.printStackTrace();
		}
		
	}
}
