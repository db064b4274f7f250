package asit.beschlussdatenbank.util.selection;

/**
 * Selection item with a label, an id and a value that the subclass types.
 */
public abstract class AbstractSelectionGroupItem implements SelectionGroupItem {

	private Long id;
	private String label;
	protected Object value;

	public AbstractSelectionGroupItem(String label) {
		this.label = label;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}
}
