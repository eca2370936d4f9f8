package plm.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Stand-in helper shared by the stand-in servers: keeps the definitions of one service as an XML
 * file in the data folder (system property plm.data, default target/plm-data), seeded on first use
 * from /seed/&lt;name&gt;.xml on the classpath. A struct is written field by field: String and
 * number fields as attributes, arrays as child elements.
 */
public final class XmlStore {

	private XmlStore() {}

	public static File dataDir() {
		File dir = new File(System.getProperty("plm.data", "target/plm-data"));
		dir.mkdirs();
		return dir;
	}

	public static synchronized <T> List<T> load(String name, Class<T> type) {
		File file = new File(dataDir(), name + ".xml");
		List<T> list = new ArrayList<T>();
		try {
			if (!file.exists()) {
				InputStream seed = XmlStore.class.getResourceAsStream("/seed/" + name + ".xml");
				if (seed == null) return list;
				Files.copy(seed, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				seed.close();
			}
			Element root = new SAXReader().read(file).getRootElement();
			for (Element e : root.elements()) list.add(read(e, type));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
		return list;
	}

	public static synchronized void save(String name, List<?> items) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("items");
		for (Object item : items) write(root, item);
		try (OutputStream out = new FileOutputStream(new File(dataDir(), name + ".xml"))) {
			XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
			writer.write(doc);
			writer.flush();
		} catch (Exception e) {
			throw new IllegalStateException("cannot write " + name, e);
		}
	}

	/** The XML of one struct. */
	public static String toXml(Object item) {
		return write(DocumentHelper.createDocument().addElement("items"), item).asXML();
	}

	/** The XML of many structs under one root element. */
	public static String toXml(String rootName, List<?> items) {
		Element root = DocumentHelper.createDocument().addElement(rootName);
		for (Object item : items) write(root, item);
		return root.asXML();
	}

	/** Reads back the structs of toXml(rootName, items). */
	public static <T> List<T> fromXml(String xml, Class<T> type) {
		List<T> list = new ArrayList<T>();
		try {
			for (Element e : DocumentHelper.parseText(xml).getRootElement().elements()) list.add(read(e, type));
		} catch (Exception e) {
			throw new IllegalStateException("bad xml", e);
		}
		return list;
	}

	private static Element write(Element parent, Object item) {
		Element e = parent.addElement(item.getClass().getSimpleName());
		try {
			for (Field f : fields(item.getClass())) {
				Object v = f.get(item);
				if (v == null) continue;
				if (f.getType().isArray()) {
					Element list = e.addElement(f.getName());
					for (int i = 0; i < Array.getLength(v); i++) {
						Object x = Array.get(v, i);
						if (x instanceof String) list.addElement("v").setText((String) x);
						else write(list, x);
					}
				} else {
					e.addAttribute(f.getName(), String.valueOf(v));
				}
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		return e;
	}

	private static <T> T read(Element e, Class<T> type) throws Exception {
		T item = type.getDeclaredConstructor().newInstance();
		for (Field f : fields(type)) {
			Class<?> t = f.getType();
			if (t.isArray()) {
				Element list = e.element(f.getName());
				List<Element> children = list == null ? new ArrayList<Element>() : list.elements();
				Object array = Array.newInstance(t.getComponentType(), children.size());
				for (int i = 0; i < children.size(); i++) {
					Element c = children.get(i);
					Array.set(array, i, t.getComponentType() == String.class ? c.getText() : read(c, t.getComponentType()));
				}
				f.set(item, array);
				continue;
			}
			String s = e.attributeValue(f.getName());
			if (s == null) continue;
			if (t == String.class) f.set(item, s);
			else if (t == boolean.class) f.setBoolean(item, Boolean.parseBoolean(s));
			else if (t == int.class) f.setInt(item, Integer.parseInt(s));
			else if (t == short.class) f.setShort(item, Short.parseShort(s));
			else if (t == long.class) f.setLong(item, Long.parseLong(s));
		}
		return item;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) list.add(f);
		}
		return list;
	}

	/** The names of the structs. */
	public static String[] names(Object[] items) {
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) names[i] = field(items[i], "name");
		return names;
	}

	/** The value of a struct's String field, "" when it has none. */
	public static String field(Object item, String name) {
		try {
			Object v = item.getClass().getField(name).get(item);
			return v == null ? "" : String.valueOf(v);
		} catch (Exception e) {
			return "";
		}
	}
}
