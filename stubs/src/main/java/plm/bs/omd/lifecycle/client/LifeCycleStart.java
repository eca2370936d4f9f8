package plm.bs.omd.lifecycle.client;

import com.vci.corba.common.VCIError;

import plm.corba.lifecycle.LifeCyle;
import plm.stubs.DefinitionStore;

/**
 * Stand-in for the lifecycle module's client: gives the lifecycle service, which keeps the
 * lifecycles in the stand-in store "lifecycle" and migrates them into pllifecycle.
 */
public class LifeCycleStart {

	private static Service service;

	public static synchronized Service getService() {
		if (service == null) service = new Service();
		return service;
	}

	/** The lifecycle service. */
	public static class Service {

		private final DefinitionStore<LifeCyle> store = new DefinitionStore<LifeCyle>("lifecycle", LifeCyle.class, "pllifecycle");

		public LifeCyle[] getLifeCyles() throws VCIError {
			return store.all();
		}

		public void deleteLifeCyles(LifeCyle[] items) throws VCIError {
			store.delete(items);
		}

		public boolean xml2DB(String user) throws VCIError {
			return store.xml2DB(user);
		}
	}
}
