/*
 * Checks both ways the business-type client starts. main shows the logon frame holding a BtmPanel
 * whose tree nests screw under part, and loads the lifecycle and version names into Datacenter. It
 * also puts an InterBtmImpl first in InterBtmManager and writes btm_oracle.sql and
 * btm_sqlserver.sql into data. init followed by start returns a BtmPanel whose tree lists the
 * stored type.
 */
package plm.vo.omd.btm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

import com.vci.rmip.logon.client.LogonApplication;

import plm.bs.omd.linktype.toOutside.InterBtmImpl;
import plm.vo.omd.btm.toOutside.Datacenter;
import plm.vo.omd.btm.toOutside.InterBtmManager;
import plm.vo.omd.btm.ui.BtmClient;
import plm.vo.omd.btm.ui.BtmPanel;

public class BtmClientTest {

	@Test
	public void mainShowsTheTypesAndWritesTheScripts() throws Exception {
		File data = Ui.freshData();
		Ui.type("part", "", "code");
		Ui.type("screw", "part", "weight");
		Ui.run(() -> BtmClient.main(new String[0]));

		assertTrue(LogonApplication.frame.isShowing());
		BtmPanel panel = Ui.find(LogonApplication.frame.getContentPane(), BtmPanel.class);
		TreeNode root = (TreeNode) panel.getBtmTree().getModel().getRoot();
		assertEquals("part", root.getChildAt(0).toString());
		assertEquals("screw", root.getChildAt(0).getChildAt(0).toString());
		// The names are expected in the order Datacenter returns them, not sorted.
		assertEquals(Arrays.asList("standard", "simple"), Arrays.asList(Datacenter.getInstance().getLCyleNames()));
		assertEquals(Arrays.asList("numeric", "alphabetic"), Arrays.asList(Datacenter.getInstance().getRevNames()));
		assertTrue(InterBtmManager.getInstance().getInterAPList().get(0) instanceof InterBtmImpl);
		String oracle = new String(Files.readAllBytes(new File(data, "btm_oracle.sql").toPath()), "UTF-8");
		// The script must name the subtype's table and declare code as a quoted, upper-case
		// VARCHAR2(100) column; on failure the message shows the whole script.
		assertTrue(oracle, oracle.contains("platformbtm_screw") && oracle.contains("\"CODE\" VARCHAR2(100)"));
		String sqlServer = new String(Files.readAllBytes(new File(data, "btm_sqlserver.sql").toPath()), "UTF-8");
		assertTrue(sqlServer, sqlServer.contains("platformbtm_screw"));
	}

	@Test
	public void thePlatformLoadsItThroughInitAndStart() throws Exception {
		Ui.freshData();
		Ui.type("document", "");
		BtmClient client = new BtmClient();
		client.init();
		JTree tree = ((BtmPanel) client.start()).getBtmTree();
		assertEquals("document", ((TreeNode) tree.getModel().getRoot()).getChildAt(0).toString());
	}
}
