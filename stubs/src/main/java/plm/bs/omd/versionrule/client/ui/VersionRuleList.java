package plm.bs.omd.versionrule.client.ui;

import com.vci.corba.common.VCIError;

import plm.bs.omd.versionrule.client.ClientStart;
import plm.corba.versionRuleManager.VersionRule;

/**
 * Stand-in for the version-rule module's list: the names of the version rules.
 */
public class VersionRuleList {

	public VersionRuleList() {}

	public String[] getVersionRules() {
		try {
			VersionRule[] items = ClientStart.getService().getVersionRules();
			String[] names = new String[items.length];
			for (int i = 0; i < items.length; i++) names[i] = items[i].name;
			return names;
		} catch (VCIError e) {
			e.printStackTrace();
			return new String[0];
		}
	}
}
