/*
 * Sorts business types by name with String.compareTo, so uppercase sorts before lowercase.
 */
package plm.vo.omd.btm.common;

import java.util.Comparator;

import plm.corba.btm.BtmItem;

/**
 * Orders business types by name.
 */
public class BTComparator implements Comparator<BtmItem> {

	@Override
	public int compare(BtmItem o1, BtmItem o2) {
		return o1.name.compareTo(o2.name);
	}
}
