// Replacement for the maker's commons library interface at.iaik.commons.data.RoleContainer (not
// served by any registry): the authentication data of a user with the roles granted to him.
package at.iaik.commons.data;

import java.io.Serializable;
import java.util.Set;

/**
 * Authentication data of a user, kept in the HTTP session, together with the user's roles.
 */
public interface RoleContainer extends Serializable {

	/**
	 * Grants a role; granting it twice has no further effect.
	 */
	void addRole(String role);

	/**
	 * @return true if the role has been granted
	 */
	boolean hasRole(String role);

	/**
	 * @return the granted roles
	 */
	Set<String> getRoles();
}
