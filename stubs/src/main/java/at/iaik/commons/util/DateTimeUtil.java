// Replacement for the maker's commons library class at.iaik.commons.util.DateTimeUtil (not served
// by any registry): XML date-time formatting and parsing with java.time.
package at.iaik.commons.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Formats and parses dates as XML date-times.
 */
public final class DateTimeUtil {

	/**
	 * yyyy-MM-dd'T'HH:mm:ss'Z' in UTC.
	 */
	private static final DateTimeFormatter UTC_DATE_TIME = DateTimeFormatter
			.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

	/**
	 * A readable local timestamp.
	 */
	private static final DateTimeFormatter TIME_STAMP = DateTimeFormatter
			.ofPattern("yyyy-MM-dd HH:mm:ss.SSS z");

	private DateTimeUtil() {
	}

	/**
	 * @param date
	 *            the date
	 * @return the date as yyyy-MM-dd'T'HH:mm:ss'Z' in UTC
	 */
	public static String formatUTCDateTimeString(Date date) {
		return UTC_DATE_TIME.format(Instant.ofEpochMilli(date.getTime()));
	}

	/**
	 * Parses an xsd:dateTime, e.g. 2008-04-01T12:00:00Z; without a zone the local one is meant.
	 * 
	 * @param text
	 *            the text
	 * @return the date
	 * @throws NumberFormatException
	 *             if the text is not an xsd:dateTime
	 */
	public static Date parseXMLDateTimeString(String text) {
		if (text == null) {
			throw new NumberFormatException("No date-time given.");
		}
		String s = text.trim();
		try {
			return Date.from(OffsetDateTime.parse(s).toInstant());
		} catch (DateTimeParseException e) {
			try {
				return Date.from(LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant());
			} catch (DateTimeParseException e2) {
				throw new NumberFormatException("Not an xsd:dateTime: \"" + text + "\"");
			}
		}
	}

	/**
	 * @param date
	 *            the date
	 * @return a readable timestamp in the local time zone
	 */
	public static String formatTimeStamp(Date date) {
		return TIME_STAMP.format(Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()));
	}
}
