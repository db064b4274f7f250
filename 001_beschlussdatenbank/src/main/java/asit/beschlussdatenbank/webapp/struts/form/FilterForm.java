package asit.beschlussdatenbank.webapp.struts.form;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean holding a start and end date for filtering.
 */
public class FilterForm extends ValidatorForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Dates are kept as separate day, month and year strings, exactly as submitted. This class
	 * does no parsing and no range check.
	 */
	private String filterStartDay;
	private String filterStartMonth;
	private String filterStartYear;
	
	/**
	 * End fields are set to null here and start fields in the constructor. Either way, all six
	 * start null, so an unset bound reads as null rather than an empty string.
	 */
	private String filterEndDay = null;
	private String filterEndMonth = null;
	private String filterEndYear = null;

	public FilterForm() {
		super();

		this.filterStartDay = null;
		this.filterStartMonth = null;
		this.filterStartYear = null;
	}

	/**
	 *
	 * @return day of filterEnd
	 */
	public String getFilterEndDay() {
		return filterEndDay;
	}

	/**
	 *
	 * @param filterEndDay day of filterEnd
	 */
	public void setFilterEndDay(String filterEndDay) {
		this.filterEndDay = filterEndDay;
	}

	/**
	 *
	 * @return month of filterEnd
	 */
	public String getFilterEndMonth() {
		return filterEndMonth;
	}

	/**
	 *
	 * @param filterEndMonth month of filterEnd
	 */
	public void setFilterEndMonth(String filterEndMonth) {
		this.filterEndMonth = filterEndMonth;
	}

	/**
	 *
	 * @return year of filterEnd
	 */
	public String getFilterEndYear() {
		return filterEndYear;
	}

	/**
	 *
	 * @param filterEndYear year of filterEnd
	 */
	public void setFilterEndYear(String filterEndYear) {
		this.filterEndYear = filterEndYear;
	}

	/**
	 *
	 * @return day of filterStart
	 */
	public String getFilterStartDay() {
		return filterStartDay;
	}

	/**
	 *
	 * @param filterStartDay day of filterStart
	 */
	public void setFilterStartDay(String filterStartDay) {
		this.filterStartDay = filterStartDay;
	}

	/**
	 *
	 * @return month of filterStart
	 */
	public String getFilterStartMonth() {
		return filterStartMonth;
	}

	/**
	 *
	 * @param filterStartMonth month of filterStart
	 */
	public void setFilterStartMonth(String filterStartMonth) {
		this.filterStartMonth = filterStartMonth;
	}

	/**
	 *
	 * @return year of filterStart
	 */
	public String getFilterStartYear() {
		return filterStartYear;
	}

	/**
	 *
	 * @param filterStartYear year of filterStart
	 */
	public void setFilterStartYear(String filterStartYear) {
		this.filterStartYear = filterStartYear;
	}

}
