package plm.vo.omd.enumManager.ui;

import com.vci.corba.common.VCIError;

import plm.corba.enumManager.EnumItem;
import plm.corba.enumManager.EnumItemFilter;
import plm.stubs.DefinitionStore;

/**
 * Stand-in for the enum module's client: gives the enum service, which keeps the enums in the
 * stand-in store "enum" and migrates them into plenum.
 */
public class EnumClient {

	private static Service service;

	public static synchronized Service getService() {
		if (service == null) service = new Service();
		return service;
	}

	/** The enum service. */
	public static class Service {

		private final DefinitionStore<EnumItem> store = new DefinitionStore<EnumItem>("enum", EnumItem.class, "plenum");

		/** The enums whose names contain the filter's text; the paging numbers are ignored. */
		public EnumItem[] getEmItems(EnumItemFilter filter, int start, int count) throws VCIError {
			return store.matching(filter.name);
		}

		public void deleteEmItems(EnumItem[] items) throws VCIError {
			store.delete(items);
		}

		public boolean xml2DB(String user) throws VCIError {
			return store.xml2DB(user);
		}
	}
}
