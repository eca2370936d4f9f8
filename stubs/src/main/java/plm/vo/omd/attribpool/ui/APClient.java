package plm.vo.omd.attribpool.ui;

import java.util.ArrayList;
import java.util.List;

import com.vci.corba.common.VCIError;

import plm.corba.attribpool.AttribItem;
import plm.corba.attribpool.AttribItemFilter;
import plm.stubs.DefinitionStore;
import plm.stubs.XmlStore;

/**
 * Stand-in for the attribute pool's client: gives the attribute pool service, which keeps the
 * attributes in the stand-in store "attribpool" and migrates them into plattribute.
 */
public class APClient {

	private static Service service;

	public static synchronized Service getService() {
		if (service == null) service = new Service();
		return service;
	}

	/** The attribute pool service. */
	public static class Service {

		private final DefinitionStore<AttribItem> store = new DefinitionStore<AttribItem>("attribpool", AttribItem.class, "plattribute");

		/** All attributes as XML. */
		public String getAPData() throws VCIError {
			return XmlStore.toXml("attributes", store.list());
		}

		/** The attribute of that name, null when there is none. */
		public AttribItem getAttribItemByName(String name) throws VCIError {
			for (AttribItem item : store.list()) {
				if (item.name.equals(name)) return item;
			}
			return null;
		}

		/** The attributes of those names that exist, in the order of the names. */
		public AttribItem[] getAttribItemsByNames(String[] names) throws VCIError {
			List<AttribItem> all = store.list();
			List<AttribItem> found = new ArrayList<AttribItem>();
			for (String name : names) {
				for (AttribItem item : all) {
					if (item.name.equals(name)) {
						found.add(item);
						break;
					}
				}
			}
			return found.toArray(new AttribItem[0]);
		}

		/** The attributes whose names contain the filter's text; the paging numbers are ignored. */
		public AttribItem[] getAttribItems(AttribItemFilter filter, int start, int count) throws VCIError {
			return store.matching(filter.name);
		}

		public void deleteAbItems(AttribItem[] items) throws VCIError {
			store.delete(items);
		}

		public boolean xml2DB(String user) throws VCIError {
			return store.xml2DB(user);
		}
	}
}
