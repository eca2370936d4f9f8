package plm.stubs;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import com.vci.corba.common.VCIError;

/**
 * Stand-in helper shared by the stand-in services of the other modules: the definitions of one
 * module, kept by XmlStore under one file name, and their migration into one pl* table.
 */
public class DefinitionStore<T> {

	private final String file;
	private final Class<T> type;
	private final String table;

	public DefinitionStore(String file, Class<T> type, String table) {
		this.file = file;
		this.type = type;
		this.table = table;
	}

	public List<T> list() {
		return XmlStore.load(file, type);
	}

	public T[] all() {
		return matching("");
	}

	/** The definitions whose names contain text. */
	@SuppressWarnings("unchecked")
	public T[] matching(String text) {
		List<T> list = new ArrayList<T>();
		for (T item : list()) {
			if (XmlStore.field(item, "name").contains(text)) list.add(item);
		}
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}

	public void save(List<T> list) {
		XmlStore.save(file, list);
	}

	/** Removes the definitions whose names the given items carry. */
	public void delete(T[] items) {
		List<String> names = new ArrayList<String>();
		for (T item : items) names.add(XmlStore.field(item, "name"));
		List<T> kept = new ArrayList<T>();
		for (T item : list()) {
			if (!names.contains(XmlStore.field(item, "name"))) kept.add(item);
		}
		save(kept);
	}

	public boolean xml2DB(String user) throws VCIError {
		return Db.xml2DB(table, list(), user);
	}
}
