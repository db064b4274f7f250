// Replacement for the maker's commons library class at.iaik.commons.jconfig.ResettableRegistry
// (not served by any registry): objects that are reset after the configuration was reloaded.
package at.iaik.commons.jconfig;

/**
 * Holds the objects that must be reset after the configuration was reloaded; nothing in the
 * program registers one, so a reset has nothing to do.
 */
public class ResettableRegistry {

	/**
	 * Resets the registered objects.
	 */
	public void reset() throws CannotResetException {
	}
}
