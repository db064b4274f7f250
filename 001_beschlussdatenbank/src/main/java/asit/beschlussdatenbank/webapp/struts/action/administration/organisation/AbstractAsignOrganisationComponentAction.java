/*
 * Shared base for actions that attach components to an organisation chosen from a selection list.
 * It supplies the role-filtered list of organisations and sends the user back to organisation
 * administration when finished; subclasses add the rest.
 */
package asit.beschlussdatenbank.webapp.struts.action.administration.organisation;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.webapp.struts.action.CommonSelectionBasedAction;
import asit.beschlussdatenbank.webapp.util.WebAppUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractAsignOrganisationComponentAction extends
		CommonSelectionBasedAction {

	@Override
	protected String getAllDoneForward() {
		return "administration_organisation";
	}
	
	/**
	 * get a list of all organisations that are allowed to be manipulated by the user
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected <T extends DatabaseEntry> List<T> getSelectionList(
			HttpServletRequest request) throws DatabaseAdministrationException,
			DataException {
		Employee user = WebAppUtil.getCurrentUser(request);
		// Root receives every organisation and Admin only those that
		// getRelevantEntriesListForAdmin keeps for the current user, with Root checked first;
		// unlike the document lists, this list is not sorted here.
		if(WebAppUtil.getUserIdData(request).hasRole("Root")){
			return (ArrayList) DataAccess.getAllOrganisations();
		}else if(WebAppUtil.getUserIdData(request).hasRole("Admin")){
			return (ArrayList) WebAppUtil.getRelevantEntriesListForAdmin(DataAccess.getAllOrganisations(), user);
		}else{
			return new ArrayList<T>();
		}
	}

}
