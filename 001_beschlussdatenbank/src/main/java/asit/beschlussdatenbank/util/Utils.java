package asit.beschlussdatenbank.util;

import asit.beschlussdatenbank.webapp.struts.StrutsResourceStrLookup;

import at.iaik.commons.util.MiscUtil;

import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Utils {

	private static final Logger LOG = LogManager.getLogger(Utils.class);
	
	private static ResourceBundleStrLookup resourceBundleStrLookup	= null;

	/**
	 * checks a String for contained Expressions
	 *
	 * @param text   the text
	 * @param request the request
	 * @return the string
	 */
	public static String replace(String text, HttpServletRequest request) {


		// Empty input is returned as is and no lookup is created.
		if(MiscUtil.isEmpty(text))
			return text;

		// The shared bundle lookup is created on first use and then reused for all calls without a
		// request.
		if(resourceBundleStrLookup == null)
			resourceBundleStrLookup = new ResourceBundleStrLookup();

		// Variables are written "#{key}"; "##{key}" escapes to the literal "#{key}". A request
		// selects the Struts lookup, otherwise the bundle lookup is used.
		StrSubstitutor strSubst = new StrSubstitutor(request != null ?
				new StrutsResourceStrLookup(request)
				: resourceBundleStrLookup, "#{", "}", '#');

		LOG.debug("replacement text = \"" + text + "\"");
		return strSubst.replace(text);
	}

    /**
     * Derive a new long value from an existing generator algorithm of Java Runtime
     * 
     * @return a pseudo-random long value
     */
    public static synchronized long createRandomId() {	
    	// Each call seeds a new generator with the current nanosecond time and returns its first
    	// value.
    	Random prng = new Random(System.nanoTime());
        return prng.nextLong();
    }

	/**
	 * Removes invalid characters in a file name parameter.
	 *
	 * @param input the candidate filename
	 * @return the string
	 */
	public static String sanitizeFilename(String input) {
		// Null passes through unchanged.
		if (input == null) {
			return input;
		}

		String result;
		result = input.replace("–","-");	// first replace all en-dashes acting as hyphens.
		result = result.replace("—","-");	// next replace all em-dashes acting as hyphens.
		// Colons become blanks before the regex runs, so the regex never sees one. Example:
		// "a:b/c?" becomes "a b_c_".
		result = result.replace(":"," ");	// then replace all colons with blanks
		// Backslash, slash, asterisk, question mark, pipe and angle brackets each become an
		// underscore.
		result = result.replaceAll("[:\\\\/*?|<>]", "_");	// finally replace all remaining illegal characters
		return result;
	}




}
