package plm.bs.omd.versionrule.client.itf;

import java.util.ArrayList;

/**
 * Stand-in for the version-rule module's outside interface: the names of the business types that
 * use a version rule.
 */
public interface InterVer {

	ArrayList<String> getUsedNameList(String verName);
}
