package asit.moa.client.util;

import asit.moa.client.exception.ClientException;

import org.apache.log4j.Logger;

/**
 * Object that stores all form check results
 *
 */
public class FormCheckResult{
	/**
	 * -1 means no result was reported for this profile; only 0 counts as fulfilled, so any other
	 * code (including -1) leaves the profile unfulfilled.
	 */
	int AdES_Basline_B = -1;
	int AdES_Basline_T = -1;
	int AdES_Basline_LT = -1;
	int AdES_Basline_LTA = -1;
	
	protected static Logger logger = Logger.getLogger(FormCheckResult.class.getName());

	
	public void setResult(String profile, String textContent) throws ClientException {
		// The code is parsed before the profile is checked, so non-numeric text (including
		// surrounding whitespace) throws NumberFormatException even for a supported profile.
		int code = Integer.parseInt(textContent);
		switch(profile) {
		case "B" :
			AdES_Basline_B = code;
			break;
		case "T" :
			AdES_Basline_T = code;
			break;
		case "LT" :
			AdES_Basline_LT = code;
			break;
		case "LTA" :
			AdES_Basline_LTA = code;
			break;
		default :
			throw new ClientException("Profile " + profile + " is not supported");
		}
		logger.info("FormCheckResult: " + profile + ": " + code);
	}
	
	/**
	 * Get the highest profile with no errors on form check
	 * @return the profile or null if none match
	 */
	public String getHighestFulfilledProfile() {
		// Checked from strongest to weakest profile, so the first one with code 0 wins.
		if(AdES_Basline_LTA == 0)
			return "documentformat.xades.lta.fullname";
		if(AdES_Basline_LT == 0)
			return "documentformat.xades.lt.fullname";
		if(AdES_Basline_T == 0)
			return "documentformat.xades.t.fullname";
		if(AdES_Basline_B == 0)
			return "documentformat.xades.b.fullname";
		
		return null;
	}
	
}
