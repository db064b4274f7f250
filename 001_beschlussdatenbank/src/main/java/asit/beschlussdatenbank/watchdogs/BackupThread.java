/*
 * Periodically writes one zip archive per organisation and calendar year into the configured
 * backup directory, covering every year from the configured start year up to the current year.
 * Each wake-up rebuilds the archives for all of those years, not only the newest one. Any
 * exception ends the rest of the run and is wrapped in a PeriodicThreadException, which the base
 * loop logs before it sleeps until the next interval.
 */
package asit.beschlussdatenbank.watchdogs;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.Backup;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.PeriodicThreadException;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import at.iaik.commons.util.IOUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Automatically creates the backup files
 *
 */
public class BackupThread extends AbstractPeriodicThread {
	
	/**
	 * Zip filename of backup
	 */
	private static final String ZIP_FILENAME = "Backup";
	
	/**
	 * Zip file suffix
	 */
	private static final String ZIP_SUFFIX = "zip";

	/**
	 * The log.
	 */
	private static Logger log = LogManager.getLogger(BackupThread.class);
	
	/**
	 * Constructor which sets the sleep time to a given value.
	 * 
	 * @param sleepTimeInSeconds The time to sleep in seconds.
	 */
	public BackupThread(long sleepTimeInSeconds) {
		super(sleepTimeInSeconds);
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.watchdogs.AbstractPeriodicThread#executePeriodicAction()
	 */
	protected void executePeriodicAction() throws PeriodicThreadException {
		try {
			log.info("initiating periodic backup...");
			
			List<Organisation> orgs = DataAccess.getAllOrganisations();
			Iterator<Organisation> it = orgs.iterator();
			
			while (it.hasNext()) {
				Organisation org = it.next();
				Calendar now = new GregorianCalendar();
				now.setTime(new Date());
				// The start year is read and parsed again for each organisation, so a missing or
				// non-numeric backup_start_year makes parseInt throw and ends the run before that
				// organisation gets a file.
				String startYearString = Configuration.getBackupConfiguration("backup_start_year");
				int startYear = Integer.parseInt(startYearString);
				int currentYear = now.get(Calendar.YEAR);
				
				// If the start year is later than the current year, the loop body never runs and
				// the organisation gets no archive, though the success message is still logged.
				for (int year = startYear; year <= currentYear; year++)  {
					Calendar start = new GregorianCalendar();
					start.set(Calendar.YEAR, year);
					start.set(Calendar.MONTH, 0);
					start.set(Calendar.DAY_OF_MONTH, 1);
					// HOUR together with AM_PM set to AM gives hour 0, so start is midnight on 1
					// January; the end below uses 11 with PM, which gives 23:59:59.999 on 31
					// December.
					start.set(Calendar.HOUR, 00);
					start.set(Calendar.AM_PM, Calendar.AM);
					start.set(Calendar.MINUTE, 00);
					start.set(Calendar.SECOND, 00);
					start.set(Calendar.MILLISECOND, 000);
					
					Calendar end = new GregorianCalendar();
					end.set(Calendar.YEAR, year);
					end.set(Calendar.MONTH, 11);
					end.set(Calendar.DAY_OF_MONTH, 31);
					end.set(Calendar.HOUR, 11);
					end.set(Calendar.AM_PM, Calendar.PM);
					end.set(Calendar.MINUTE, 59);
					end.set(Calendar.SECOND, 59);
					end.set(Calendar.MILLISECOND, 999);
					
					log.info("Zipping documents from " + start + " to " + end);
					byte[] zip = Backup.getDocumentsAsZip(org.getId(), null, start.getTime(), end.getTime(), true, true);
					// The abbreviation is used when present, otherwise the full name; for example,
					// abbreviation ABC gives "Backup ABC_<year>.zip".
					String filename = ZIP_FILENAME + " " +
						(WebAppUtil.stringNullOrEmpty(org.getAbbreviation()) ?
								org.getOrganisationName() : org.getAbbreviation()) + "_" + year + "." + ZIP_SUFFIX;
					File zipFile = new File(Configuration.getBackupConfiguration("directory") + "/" + filename);
					IOUtil.toFile(zip, zipFile);
				} 
				
				
				log.info("backup of organisation " + org.getAbbreviation() + " succeeded.");
				
			}
		}
		catch (Exception e) {
			throw new PeriodicThreadException(e);
		}
	}

	/* (non-Javadoc)
	 * @see asit.beschlussdatenbank.watchdogs.AbstractPeriodicThread#getThreadDebugName()
	 */
	@Override
	protected String getThreadDebugName() {
		return this.getClass().getName();
	}

}
