package plm.corba.versionRuleManager;

/**
 * Stand-in for the version-rule module's struct.
 */
public class VersionRule {

	public String name = "";
	public String label = "";

	public VersionRule() {}

	public VersionRule(String name) {
		this.name = name;
	}
}
