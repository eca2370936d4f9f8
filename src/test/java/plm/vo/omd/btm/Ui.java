package plm.vo.omd.btm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.vci.corba.common.VCIError;

import plm.corba.btm.BTMServiceOperations;
import plm.corba.btm.BtmItem;
import plm.ddlTool.client.DDLToolClient;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.ui.BtmClient;

/**
 * Test helper: a fresh data folder, and a user's hand on the modal dialogs that an action opens.
 */
public class Ui {

	/** The texts of the message boxes shown, in order. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public interface Answer {
		void answer(Window w) throws Exception;
	}

	/** The services that service() replaced, with the ones they replaced. */
	private static final Map<Field, Object> swapped = new HashMap<Field, Object>();

	public static File freshData() throws Exception {
		for (Map.Entry<Field, Object> e : swapped.entrySet()) e.getKey().set(null, e.getValue());
		swapped.clear();
		File dir = Files.createTempDirectory("plm-data").toFile();
		System.setProperty("plm.data", dir.getAbsolutePath());
		messages.clear();
		return dir;
	}

	/**
	 * Runs the action on the event thread and answers each modal dialog it opens with the next
	 * answer; fails on a dialog that no answer is left for.
	 */
	public static void run(Runnable action, Answer... answers) throws Exception {
		List<Answer> left = new ArrayList<Answer>(Arrays.asList(answers));
		List<Window> seen = new ArrayList<Window>(Arrays.asList(Window.getWindows()));
		AtomicBoolean done = new AtomicBoolean(false);
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.set(true);
		});
		long end = System.currentTimeMillis() + 30000;
		while (!done.get() && failure[0] == null) {
			if (System.currentTimeMillis() > end) throw new AssertionError("action did not end; messages " + messages);
			// a dialog reopened later (a singleton) counts as new again
			seen.removeIf(x -> !x.isShowing());
			for (Window w : Window.getWindows()) {
				if (!w.isShowing() || !(w instanceof Dialog) || !((Dialog) w).isModal() || seen.contains(w)) continue;
				seen.add(w);
				JOptionPane pane = find(w, JOptionPane.class);
				if (pane != null) messages.add(String.valueOf(pane.getMessage()));
				if (left.isEmpty()) {
					SwingUtilities.invokeLater(w::dispose);
					throw new AssertionError("unexpected dialog " + (pane != null ? pane.getMessage() : title(w)) + "; messages " + messages);
				}
				Answer a = left.remove(0);
				SwingUtilities.invokeLater(() -> {
					try {
						a.answer(w);
					} catch (Throwable t) {
						failure[0] = t;
					}
				});
			}
			Thread.sleep(20);
		}
		if (failure[0] != null) throw new AssertionError(failure[0]);
		if (!left.isEmpty()) throw new AssertionError(left.size() + " answers left; messages " + messages);
	}

	private static String title(Window w) {
		return w instanceof Dialog ? ((Dialog) w).getTitle() : w.toString();
	}

	/** Answers a message or confirm box with its first option (OK, Yes). */
	public static Answer yes() {
		return w -> {
			JOptionPane pane = find(w, JOptionPane.class);
			pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(JOptionPane.YES_OPTION));
		};
	}

	/** Picks the values in the dialog's list, then OK. */
	@SuppressWarnings("unchecked")
	public static Answer pick(Object... values) {
		return w -> {
			JList<Object> list = find(w, JList.class);
			List<Integer> indices = new ArrayList<Integer>();
			for (Object v : values) {
				for (int i = 0; i < list.getModel().getSize(); i++) {
					if (list.getModel().getElementAt(i).equals(v)) indices.add(i);
				}
			}
			list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
			button(w, "确定").doClick();
		};
	}

	/** Ticks the rows of a checkbox table whose column 1 holds the names, then clicks the button. */
	public static Answer tick(String button, String... names) {
		return w -> {
			JTable table = find(w, JTable.class);
			for (int i = 0; i < table.getRowCount(); i++) {
				if (Arrays.asList(names).contains(table.getValueAt(i, 1))) ((JCheckBox) table.getValueAt(i, 0)).setSelected(true);
			}
			button(w, button).doClick();
		};
	}

	public static Answer choose(File file) {
		return w -> {
			JFileChooser chooser = find(w, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText()) && b.isShowing()) return b;
		}
		throw new AssertionError("no button " + text);
	}

	public static <T> T find(Container c, Class<T> type) {
		List<T> list = all(c, type);
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (type.isInstance(c)) list.add(type.cast(c));
		for (Component child : c.getComponents()) {
			if (child instanceof Container) list.addAll(all((Container) child, type));
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** A type with its table, as the create flow stores it. */
	public static BtmItem type(String name, String parent, String... attributes) throws Exception {
		BtmItem bt = new BtmItem();
		bt.name = name;
		bt.fName = parent;
		bt.lifeCycle = "simple";
		bt.apNameArray = attributes;
		BtmClient.getService().addBtmItem(bt);
		DDLToolClient.getService().executeUpdateOracle(BtmProvider.getInstance().getCreateBTMTableSql(bt));
		DDLToolClient.getService().executeUpdateOracle(BtmProvider.getInstance().getAddPKSql(name));
		return bt;
	}

	/** Puts service into the static field that client's getService() hands out, until freshData. */
	public static void service(Class<?> client, String field, Object service) throws Exception {
		Field f = client.getDeclaredField(field);
		f.setAccessible(true);
		swapped.putIfAbsent(f, f.get(null));
		f.set(null, service);
	}

	/** A server down for the BTM service's calls of these methods, as the module reaches it. */
	public static void btmFails(String... methods) throws Exception {
		BTMServiceOperations real = BtmClient.getService();
		service(BtmClient.class, "btmService", Proxy.newProxyInstance(Ui.class.getClassLoader(), new Class<?>[] { BTMServiceOperations.class }, (p, m, a) -> {
			if (Arrays.asList(methods).contains(m.getName())) throw new VCIError("test", new String[] { "the server is down" });
			try {
				return m.invoke(real, a);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}));
	}
}
