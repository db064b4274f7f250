/*
 * Supplies the test citizen card from the test/citizencard configuration as the logged-in user
 * while that card is enabled, and null otherwise. The card always gets the authenticated-user
 * role, then whatever roles the database assigns to it.
 */
package asit.beschlussdatenbank.authentication;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import at.iaik.commons.data.CitizenCard;
import at.iaik.commons.data.RoleContainer;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.webapp.filter.AuthenticationRoleFilter;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides a dummy authentication for test purposes
 * 
 */
public class AuthenticationFilter extends AuthenticationRoleFilter {

  /**
   * The logger for this class.
   */
  private static final Logger log = LogManager.getLogger(AuthenticationFilter.class);

  @Override
  public RoleContainer provideDummyAuthenticationData() {
    if (Configuration.isTestCitizenCardEnabled()) {
      log.debug("Providing dummy authentication data...");
      CitizenCard cc = Configuration.getTestCitizenCard();
      //adding AuthenticatedUser
      cc.addRole(RoleDefinitions.AUTHENTICATED_USER);
      //adding roles
      try {
        // A database failure is only logged, so the card is still returned, possibly with the
        // authenticated-user role alone.
        for (String role : DataAccess.getRolesForUser(cc)) {
          cc.addRole(role);
        }
      } catch (DatabaseAdministrationException e) {
        log.error("Error occured while fetching roles for user", e);
      }
      Iterator<String> it = cc.getRoles().iterator();
      while(it.hasNext()){
        log.debug("role found: " + it.next());
      }
      
      // The card is returned only when MiscUtil.isNotEmpty accepts it; otherwise the result is
      // null, the same as when the test card is disabled.
      return MiscUtil.isNotEmpty(cc) ? cc : null;
    }
    return null;
  }
}
