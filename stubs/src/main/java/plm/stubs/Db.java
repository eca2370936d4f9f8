package plm.stubs;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.vci.corba.common.VCIError;

/**
 * Stand-in helper shared by the stand-in servers: the connection to the database, an H2 file
 * database in the data folder in Oracle mode, where the domain xmltype is a clob.
 */
public final class Db {

	private static final Set<String> prepared = new HashSet<String>();

	private Db() {}

	public static synchronized Connection connect() throws SQLException {
		String url = "jdbc:h2:file:" + new File(XmlStore.dataDir(), "plm").getAbsolutePath()
				+ ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		if (prepared.add(url)) {
			try (Statement s = c.createStatement()) {
				s.execute("create domain if not exists xmltype as clob");
			}
		}
		return c;
	}

	/** Runs the statements in one transaction. */
	public static void execute(String... sqls) throws SQLException {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			c.setAutoCommit(false);
			try {
				for (String sql : sqls) s.execute(sql);
				c.commit();
			} catch (SQLException e) {
				c.rollback();
				throw e;
			}
		}
	}

	public static boolean tableExists(String table) throws SQLException {
		try (Connection c = connect();
				ResultSet rs = c.getMetaData().getTables(null, null, table.toUpperCase(), new String[] { "TABLE" })) {
			return rs.next();
		}
	}

	/** Whether the table holds rows; false when it is missing. */
	public static boolean hasRows(String table) {
		try (Connection c = connect(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select count(*) from " + table)) {
			return rs.next() && rs.getInt(1) > 0;
		} catch (SQLException e) {
			return false;
		}
	}

	/** Writes one row per definition: its name, label, XML content and the user as creator. */
	public static boolean xml2DB(String table, List<?> items, String user) throws VCIError {
		String sql = "insert into " + table + " (oid, name, label, creator, createtime, ts, content) values (?,?,?,?,?,?,?)";
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (Object item : items) {
				ps.setString(1, UUID.randomUUID().toString());
				ps.setString(2, XmlStore.field(item, "name"));
				ps.setString(3, XmlStore.field(item, "label"));
				ps.setString(4, user);
				ps.setTimestamp(5, now);
				ps.setTimestamp(6, now);
				ps.setString(7, XmlStore.toXml(item));
				ps.executeUpdate();
			}
			return true;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public static VCIError error(Exception e) {
		return new VCIError("db", new String[] { String.valueOf(e.getMessage()) });
	}
}
