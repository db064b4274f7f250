package asit.beschlussdatenbank.webapp.struts.form.administration.document;

import org.apache.struts.validator.ValidatorForm;

/**
 * Holds the backup request options. Start and end dates are kept as separate day, month and year
 * strings, exactly as submitted, and are not parsed here, so nothing in this form checks that they
 * form a real date or that start comes before end.
 */
public class BackupDocumentsForm extends ValidatorForm {
	/**
	 * Keep the complier happy.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boolean wrapper rather than boolean, so null (never set by the request) stays distinct from
	 * false.
	 */
	private Boolean addJournal = null;
	
	private Boolean addSummary = null; 
	
	/**
	 * Date parts stay null until the request sets them; callers must handle a partly filled date.
	 */
	private String backupEndDay = null;
	
	private String backupEndMonth = null;
	
	private String backupEndYear = null;
	
	private String backupStartDay = null;
	
	private String backupStartMonth = null;
	
	private String backupStartYear = null;

	/**
	 * @return the addJournal
	 */
	public Boolean getAddJournal() {
		return addJournal;
	}

	/**
	 * @param addJournal the addJournal to set
	 */
	public void setAddJournal(Boolean addJournal) {
		this.addJournal = addJournal;
	}

	/**
	 * @return the addSummary
	 */
	public Boolean getAddSummary() {
		return addSummary;
	}

	/**
	 * @param addSummary the addSummary to set
	 */
	public void setAddSummary(Boolean addSummary) {
		this.addSummary = addSummary;
	}

	/**
	 * @return the backupEndDay
	 */
	public String getBackupEndDay() {
		return backupEndDay;
	}

	/**
	 * @param backupEndDay the backupEndDay to set
	 */
	public void setBackupEndDay(String backupEndDay) {
		this.backupEndDay = backupEndDay;
	}

	/**
	 * @return the backupEndMonth
	 */
	public String getBackupEndMonth() {
		return backupEndMonth;
	}

	/**
	 * @param backupEndMonth the backupEndMonth to set
	 */
	public void setBackupEndMonth(String backupEndMonth) {
		this.backupEndMonth = backupEndMonth;
	}

	/**
	 * @return the backupEndYear
	 */
	public String getBackupEndYear() {
		return backupEndYear;
	}

	/**
	 * @param backupEndYear the backupEndYear to set
	 */
	public void setBackupEndYear(String backupEndYear) {
		this.backupEndYear = backupEndYear;
	}

	/**
	 * @return the backupStartDay
	 */
	public String getBackupStartDay() {
		return backupStartDay;
	}

	/**
	 * @param backupStartDay the backupStartDay to set
	 */
	public void setBackupStartDay(String backupStartDay) {
		this.backupStartDay = backupStartDay;
	}

	/**
	 * @return the backupStartMonth
	 */
	public String getBackupStartMonth() {
		return backupStartMonth;
	}

	/**
	 * @param backupStartMonth the backupStartMonth to set
	 */
	public void setBackupStartMonth(String backupStartMonth) {
		this.backupStartMonth = backupStartMonth;
	}

	/**
	 * @return the backupStartYear
	 */
	public String getBackupStartYear() {
		return backupStartYear;
	}

	/**
	 * @param backupStartYear the backupStartYear to set
	 */
	public void setBackupStartYear(String backupStartYear) {
		this.backupStartYear = backupStartYear;
	}
}
