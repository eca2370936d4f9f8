package plm.corba.linkTypeManager;

/**
 * Stand-in for the link-type module's struct: a link type and the business types at its ends.
 */
public class LinkType {

	public String name = "";
	public String label = "";
	public String[] btmItemsFrom = new String[0];
	public String[] btmItemsTo = new String[0];

	public LinkType() {}

	public LinkType(String name, String[] btmItemsFrom, String[] btmItemsTo) {
		this.name = name;
		this.btmItemsFrom = btmItemsFrom;
		this.btmItemsTo = btmItemsTo;
	}
}
