/*
 * Selection entry that keeps an Integer year in the inherited value field and orders itself
 * ascending by that year when both sides carry one.
 */
package asit.beschlussdatenbank.util.selection;

public class YearSelectionGroupItem extends AbstractSelectionGroupItem { 
	
	public YearSelectionGroupItem(String label) {
		super(label);
	}

	public YearSelectionGroupItem(String label, Integer value) {
		this(label);
		this.value = value;
	}

	public Integer getValue() {
		return (Integer)this.value;
	}
	
	public void setValue(Integer year) {
		this.value = year;
	}

	public int compareTo(SelectionGroupItem o) {
		if (o instanceof YearSelectionGroupItem && 
			((YearSelectionGroupItem)o).getValue() != null && 
			this.getValue() != null) 
			return this.getValue().compareTo(((YearSelectionGroupItem)o).getValue());
		
		// Any other pairing, such as a non-year item or a null year on either side, puts this item
		// first by returning -1.
		return -1;
	}
	
	
	
}
