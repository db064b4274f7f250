/*
 * Connects the generic MOA-ID role servlet to this application's settings. It builds the
 * authentication-data service URL and key stores from the moa/id-auth configuration category and
 * turns each SAML assertion into a CitizenCard whose roles come from the database. When no root
 * user is stored yet, the user being authenticated also gets the root role. Error pages, session
 * attribute names and the landing page are taken from AuthenticationFilter.
 */
package asit.beschlussdatenbank.authentication;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;

import at.iaik.commons.data.CitizenCard;
import at.iaik.commons.data.RoleContainer;
import at.iaik.commons.data.ssl.KeyStore;
import at.iaik.commons.moa.id.generic.AbstractGenericMOAIDAuthenticationRoleServlet;
import at.iaik.commons.util.CacheUtil;
import at.iaik.commons.util.MiscUtil;
import at.iaik.commons.xmlschema.saml.SAMLAssertion;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Concrete implementation of the {@link AbstractGenericMOAIDAuthenticationRoleServlet}.
 *
 */
public class MOAIDFilterServletImpl extends AbstractGenericMOAIDAuthenticationRoleServlet {


  /**
   * Generated serial version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The logger instance.
   */
  private final Logger log = LogManager.getLogger(MOAIDFilterServletImpl.class);


  public String getAuthDataURL() {
    String connectionURL =
        MiscUtil.removeSucceedingSlash(MiscUtil.getFirstNotEmpty(new String[] {
            Configuration.getMOAIDProperty("connection.internal.url"),
            Configuration.getMOAIDProperty("connection.url")}));
    String authDataURL = connectionURL + "/services/GetAuthenticationData";
    this.log.debug("Returning authDataURL \"" + authDataURL + "\".");
    return authDataURL;
  }

  public KeyStore getClientKeyStore() {
    KeyStore clientKeyStore = new KeyStore();
    clientKeyStore
        .setData(CacheUtil.getFileDataInstance(Configuration.getMOAIDProperty("keystore.file")));
    clientKeyStore.setPassword(Configuration.getMOAIDProperty("keystore.password"));
    clientKeyStore.setType(Configuration.getMOAIDProperty("keystore.type"));
    this.log.debug("Returning client key store...");
    return clientKeyStore;
  }

  public KeyStore getTrustKeyStore() {
    KeyStore trustKeyStore = new KeyStore();
    // Uses the same keystore.file, keystore.password and keystore.type properties as
    // getClientKeyStore.
    trustKeyStore
        .setData(CacheUtil.getFileDataInstance(Configuration.getMOAIDProperty("keystore.file")));
    trustKeyStore.setPassword(Configuration.getMOAIDProperty("keystore.password"));
    trustKeyStore.setType(Configuration.getMOAIDProperty("keystore.type"));
    this.log.debug("Returning trust key store...");
    return trustKeyStore;
  }

  public RoleContainer getAuthDataObject(SAMLAssertion samlAssertion) {
    log.debug("In getAuthDataObject()...");
    CitizenCard cc = new CitizenCard(samlAssertion);
    // Every assertion-based card carries the authenticated-user role, even when both database
    // lookups below fail.
    cc.addRole(RoleDefinitions.AUTHENTICATED_USER);
    //check if there is currently an admin in the system
    List<Employee> admins = null;
    try {
      admins = DataAccess.fetchRootUsers();
    } catch (DatabaseAdministrationException e) {
      log.error("Error getting current admins", e);
    }
    // A null list means the root-user lookup failed. Only an empty list, and never an error,
    // grants the root role.
    if (admins == null) {
      log.error("error fetching current root users");
    }
    else if(admins.size() == 0){
      // With no root user stored, the first person to authenticate is made root, so a fresh
      // installation always has someone who can administer it.
      log.debug("No admin found -> Setting current user to admin");
      cc.addRole(RoleDefinitions.ROOT);
    }
    log.debug("searching role for " + cc);
    try {
      // Database roles are added after the optional root role. If this lookup fails, the error is
      // logged and the card keeps only the roles it already had.
      for(String role : DataAccess.getRolesForUser(cc)){
        cc.addRole(role);
      }
    } catch (DatabaseAdministrationException e) {
      log.error("Error occured while fetching roles for user", e);
    }
    return cc;
  }

  public String getErrorPage() {
    return AuthenticationFilter.getErrorPage();
  }

  public String getAuthDataSessionAttribute() {
    return AuthenticationFilter.USER_AUTH_DATA_ID;
  }

  public String getStoredRequestURLSessionAttribute() {
    return AuthenticationFilter.STORED_REQUEST_URL_ID;
  }

  public String getAuthDataObjectForRoleSelection() {
    return AuthenticationFilter.TMP_USER_AUTH_DATA_ID;
  }

  public String getSessionLostPage() {
    return AuthenticationFilter.getSessionLostPage();
  }

  public String getAuthenticatedPage(HttpServletRequest request, String target) {
    // The request and target are ignored, so every login lands on the same configured page.
    return AuthenticationFilter.getAuthenticatedPage();
  }

  public String getExpectedTarget() {
    return null;
  }

}
