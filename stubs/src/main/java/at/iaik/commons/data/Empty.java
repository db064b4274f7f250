// Replacement for the maker's commons library interface at.iaik.commons.data.Empty (not served by
// any registry): objects that can tell whether they hold any data.
package at.iaik.commons.data;

/**
 * An object that can tell whether it holds any data.
 */
public interface Empty {

	/**
	 * @return true if this object holds no data
	 */
	boolean isEmpty();
}
