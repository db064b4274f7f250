// Replacement for the maker's commons library class at.iaik.commons.jconfig.ResettableRegistry
// (not served by any registry): objects that are reset after the configuration was reloaded.
package at.iaik.commons.jconfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the objects that must be reset after the configuration was reloaded.
 */
public class ResettableRegistry {

	/**
	 * An object that can be reset.
	 */
	public interface Resettable {

		/**
		 * Resets this object.
		 * 
		 * @throws CannotResetException
		 *             if it cannot be reset
		 */
		void reset() throws CannotResetException;
	}

	/**
	 * The registered objects, in order of registration.
	 */
	private final List<Resettable> registered = new CopyOnWriteArrayList<Resettable>();

	/**
	 * Registers an object to be reset by {@link #reset()}.
	 * 
	 * @param resettable
	 *            the object
	 */
	public void register(Resettable resettable) {
		this.registered.add(resettable);
	}

	/**
	 * Resets all registered objects in order of registration.
	 * 
	 * @throws CannotResetException
	 *             if one of them cannot be reset; the later ones are then not reset
	 */
	public void reset() throws CannotResetException {
		for (Resettable resettable : this.registered) {
			resettable.reset();
		}
	}
}
