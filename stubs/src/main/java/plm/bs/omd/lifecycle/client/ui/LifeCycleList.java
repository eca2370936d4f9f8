package plm.bs.omd.lifecycle.client.ui;

import com.vci.corba.common.VCIError;

import plm.bs.omd.lifecycle.client.LifeCycleStart;
import plm.corba.lifecycle.LifeCyle;

/**
 * Stand-in for the lifecycle module's list: the names of the lifecycles.
 */
public class LifeCycleList {

	public LifeCycleList() {}

	public String[] getLifeCycles() {
		try {
			LifeCyle[] items = LifeCycleStart.getService().getLifeCyles();
			String[] names = new String[items.length];
			for (int i = 0; i < items.length; i++) names[i] = items[i].name;
			return names;
		} catch (VCIError e) {
			e.printStackTrace();
			return new String[0];
		}
	}
}
