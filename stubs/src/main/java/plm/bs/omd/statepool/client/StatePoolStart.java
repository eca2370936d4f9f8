package plm.bs.omd.statepool.client;

import com.vci.corba.common.VCIError;

import plm.corba.statePoolManager.StatePool;
import plm.stubs.DefinitionStore;

/**
 * Stand-in for the state pool's client: gives the state pool service, which keeps the states in
 * the stand-in store "statepool" and migrates them into plstatepool.
 */
public class StatePoolStart {

	private static Service service;

	public static synchronized Service getService() {
		if (service == null) service = new Service();
		return service;
	}

	/** The state pool service. */
	public static class Service {

		private final DefinitionStore<StatePool> store = new DefinitionStore<StatePool>("statepool", StatePool.class, "plstatepool");

		public StatePool[] getStatePools() throws VCIError {
			return store.all();
		}

		public void deleteStatePools(StatePool[] items) throws VCIError {
			store.delete(items);
		}

		public boolean xml2DB(String user) throws VCIError {
			return store.xml2DB(user);
		}
	}
}
