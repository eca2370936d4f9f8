package plm.bs.omd.lifecycle.client.ui;

import com.vci.corba.common.VCIError;

import plm.bs.omd.lifecycle.client.LifeCycleStart;
import plm.stubs.XmlStore;

/**
 * Stand-in for the lifecycle module's list: the names of the lifecycles.
 */
public class LifeCycleList {

	public LifeCycleList() {}

	public String[] getLifeCycles() {
		try {
			return XmlStore.names(LifeCycleStart.getService().getLifeCyles());
		} catch (VCIError e) {
			e.printStackTrace();
			return new String[0];
		}
	}
}
