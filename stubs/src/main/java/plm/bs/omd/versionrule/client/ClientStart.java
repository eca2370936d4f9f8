package plm.bs.omd.versionrule.client;

import com.vci.corba.common.VCIError;

import plm.corba.versionRuleManager.VersionRule;
import plm.stubs.DefinitionStore;

/**
 * Stand-in for the version-rule module's client: gives the version-rule service, which keeps the
 * rules in the stand-in store "versionrule" and migrates them into plversionrule.
 */
public class ClientStart {

	private static Service service;

	public static synchronized Service getService() {
		if (service == null) service = new Service();
		return service;
	}

	/** The version-rule service. */
	public static class Service {

		private final DefinitionStore<VersionRule> store = new DefinitionStore<VersionRule>("versionrule", VersionRule.class, "plversionrule");

		public VersionRule[] getVersionRules() throws VCIError {
			return store.all();
		}

		public void deleteVersionRules(VersionRule[] items) throws VCIError {
			store.delete(items);
		}

		public boolean xml2DB(String user) throws VCIError {
			return store.xml2DB(user);
		}
	}
}
