// Replacement for the maker's commons library class at.iaik.commons.util.MiscUtil (not served by
// any registry): emptiness and null checks on strings, arrays and Empty objects.
package at.iaik.commons.util;

import at.iaik.commons.data.Empty;

/**
 * Small checks on strings, arrays and {@link Empty} objects.
 */
public final class MiscUtil {

	private MiscUtil() {
	}

	/**
	 * @return whether the string is <code>null</code> or ""
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return whether the array is <code>null</code> or has no elements
	 */
	public static boolean isEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * @return whether the string is neither <code>null</code> nor ""
	 */
	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * @return whether the object is not <code>null</code> and holds data
	 */
	public static boolean isNotEmpty(Empty e) {
		return e != null && !e.isEmpty();
	}

	/**
	 * @return whether every string is <code>null</code> or ""
	 */
	public static boolean areAllEmpty(String... strings) {
		if (strings != null) {
			for (String s : strings) {
				if (!isEmpty(s)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @return whether every object is <code>null</code> or holds no data
	 */
	public static boolean areAllEmpty(Empty... objects) {
		if (objects != null) {
			for (Empty e : objects) {
				if (isNotEmpty(e)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @return whether no string is <code>null</code> or ""
	 */
	public static boolean areAllNotEmpty(String... strings) {
		if (strings != null) {
			for (String s : strings) {
				if (isEmpty(s)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @return whether every object is <code>null</code>
	 */
	public static boolean areAllNull(Object... objects) {
		if (objects != null) {
			for (Object o : objects) {
				if (o != null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @param o
	 *            the object to check
	 * @param name
	 *            the object's name for the message
	 * @throws NullPointerException
	 *             if the object is <code>null</code>
	 */
	public static void assertNotNull(Object o, String name) {
		if (o == null) {
			throw new NullPointerException(name + " must not be null.");
		}
	}

	/**
	 * @return the first string that is neither <code>null</code> nor "", or <code>null</code>
	 */
	public static String getFirstNotEmpty(String... strings) {
		if (strings != null) {
			for (String s : strings) {
				if (!isEmpty(s)) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * @return the string without trailing slashes; <code>null</code> for <code>null</code>
	 */
	public static String removeSucceedingSlash(String s) {
		if (s == null) {
			return null;
		}
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == '/') {
			end--;
		}
		return s.substring(0, end);
	}
}
