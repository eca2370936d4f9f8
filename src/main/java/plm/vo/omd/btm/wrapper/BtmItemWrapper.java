package plm.vo.omd.btm.wrapper;

import plm.corba.btm.BtmItem;

/**
 * A simple wrapper around a <code>plm.corba.btm.BtmItem</code> CORBA data structure
 * whose string form is the item's name.
 */
public class BtmItemWrapper {
	
	// The wrapped BtmItem
	public BtmItem btmItem;

	public BtmItemWrapper(BtmItem btmItem) {
		this.btmItem = btmItem;
	}

	@Override
	public String toString() {
		// Throws NullPointerException when btmItem is null; a null name is returned unchanged.
		return this.btmItem.name;
	}

}
