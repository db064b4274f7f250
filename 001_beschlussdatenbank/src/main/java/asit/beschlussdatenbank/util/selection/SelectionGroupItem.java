/*
 * Selectable entry with a mutable Long id and a label, ordered through Comparable.
 */
package asit.beschlussdatenbank.util.selection;

public interface SelectionGroupItem extends Comparable<SelectionGroupItem> {

	public Long getId();
	public void setId(Long id);
	public String getLabel();
	
}
