package plm.bs.omd.linktype.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.vci.corba.common.VCIError;

import plm.corba.linkTypeManager.LinkType;
import plm.stubs.Db;
import plm.stubs.DefinitionStore;

/**
 * Stand-in for the link-type module's provider: table names of link types and the link-type
 * service, which keeps them in the stand-in store "linktype" and migrates them into pllinktype.
 */
public class LinkTypeProvider {

	private static LinkTypeProvider instance;

	private final Service service = new Service();

	private LinkTypeProvider() {}

	public static synchronized LinkTypeProvider getInstance() {
		if (instance == null) instance = new LinkTypeProvider();
		return instance;
	}

	public String getLTTableName(String name) {
		return "platformlt_" + name;
	}

	public Service getService() {
		return service;
	}

	/** The link-type service. */
	public class Service {

		private final DefinitionStore<LinkType> store = new DefinitionStore<LinkType>("linktype", LinkType.class, "pllinktype");

		/** All link types; creates the table of each one that has none yet. */
		public LinkType[] getLinkTypes() throws VCIError {
			LinkType[] items = store.all();
			try {
				for (LinkType item : items) {
					String table = getLTTableName(item.name);
					if (Db.tableExists(table)) continue;
					Db.execute("create table " + table + " (oid varchar2(64) primary key, f_oid varchar2(64), "
							+ "f_btwname varchar2(64), t_oid varchar2(64), t_btwname varchar2(64), "
							+ "creator varchar2(64), createtime timestamp)");
				}
			} catch (SQLException e) {
				throw Db.error(e);
			}
			return items;
		}

		/** Drops the tables of the link types, then removes the link types. */
		public void deleteLtsAndTables(LinkType[] items) throws VCIError {
			List<String> drops = new ArrayList<String>();
			try {
				for (LinkType item : items) {
					String table = getLTTableName(item.name);
					if (Db.tableExists(table)) drops.add("drop table " + table + " cascade");
				}
				if (!drops.isEmpty()) Db.execute(drops.toArray(new String[0]));
			} catch (SQLException e) {
				throw Db.error(e);
			}
			store.delete(items);
		}

		public boolean xml2DB(String user) throws VCIError {
			return store.xml2DB(user);
		}
	}
}
