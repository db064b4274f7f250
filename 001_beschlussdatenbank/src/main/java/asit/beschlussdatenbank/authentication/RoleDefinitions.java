package asit.beschlussdatenbank.authentication;

/**
 * A set of constants for role names.
 *
 */
public class RoleDefinitions {

  /**
   * The user has to authenticate himself (via SSO amongst others).
   */
  public static final String AUTHENTICATED_USER = "AuthenticatedUser";

  /**
   * An employee who is allowed to create new resolutions.
   *
   */
  public static final String CREATOR = "Creator";
  /**
   * Privileged user role, further constraints are defined on documents level.
   *
   */
  public static final String PRIVILEGED_USER = "PrivilegedUser";
  /**
   * An employee who is allowed to sign resolutions and therefore is called signer.
   */
  public static final String SIGNER = "Signer";

  public static final String ADMIN = "Admin";

  /**
   * MOAIDFilterServletImpl grants this role to the logging-in user when no root user is stored.
   */
  public static final String ROOT = "Root";

  /**
   * a default role name for creators.
   */
  private static final String DEFAULT_ROLE_NAME_CREATOR = "Ersteller von Dokumenten";

  /**
   * A default role name for signers.
   */
  private static final String DEFAULT_ROLE_NAME_SIGNER = "Unterzeichner von Dokumenten";

  /**
   * a default role name for privileged user.
   */
  private static final String DEFAULT_ROLE_NAME_PRIVILEGED_USER = "Privilegierter Benutzer";

  /**
   * Hidden constructor.
   */
  private RoleDefinitions() {
  }

  /**
   * Returns the default localized name for the specified role constant.
   * 
   * @param roleName
   *          the role constant.
   * @return the localized name. Never <code>null</code>.
   */
  public static String getDefaultRolenameForRole(String roleName) {
    // Matching ignores case, so "creator" maps like "Creator". A null roleName throws
    // NullPointerException. Any other role, including Admin and Root, yields the empty string
    // rather than null.
    if (roleName.equalsIgnoreCase(RoleDefinitions.CREATOR)) {
      return RoleDefinitions.DEFAULT_ROLE_NAME_CREATOR;
    }
    else if (roleName.equalsIgnoreCase(RoleDefinitions.SIGNER)) {
      return RoleDefinitions.DEFAULT_ROLE_NAME_SIGNER;
    }
    else if (roleName.equalsIgnoreCase(RoleDefinitions.PRIVILEGED_USER)) {
      return RoleDefinitions.DEFAULT_ROLE_NAME_PRIVILEGED_USER;
    }
    return "";
  }
}
