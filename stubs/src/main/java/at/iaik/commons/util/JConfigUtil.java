// Replacement for the maker's commons library class at.iaik.commons.util.JConfigUtil (not served
// by any registry): the sub-categories of a jconfig nested category.
package at.iaik.commons.util;

import java.util.Collection;

import org.jconfig.Category;
import org.jconfig.NestedCategory;

/**
 * jconfig helpers.
 */
public final class JConfigUtil {

	private JConfigUtil() {
	}

	/**
	 * @param category
	 *            a category, or <code>null</code>
	 * @return its direct sub-categories (named by their last path element); empty for
	 *         <code>null</code> or a category without sub-categories
	 */
	public static Category[] getNestedCategories(Category category) {
		if (!(category instanceof NestedCategory)) {
			return new Category[0];
		}
		Collection<?> children = ((NestedCategory) category).getChildCategories();
		return children.toArray(new Category[children.size()]);
	}
}
