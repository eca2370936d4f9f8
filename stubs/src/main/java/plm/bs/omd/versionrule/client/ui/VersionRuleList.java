package plm.bs.omd.versionrule.client.ui;

import com.vci.corba.common.VCIError;

import plm.bs.omd.versionrule.client.ClientStart;
import plm.stubs.XmlStore;

/**
 * Stand-in for the version-rule module's list: the names of the version rules.
 */
public class VersionRuleList {

	public VersionRuleList() {}

	public String[] getVersionRules() {
		try {
			return XmlStore.names(ClientStart.getService().getVersionRules());
		} catch (VCIError e) {
			e.printStackTrace();
			return new String[0];
		}
	}
}
