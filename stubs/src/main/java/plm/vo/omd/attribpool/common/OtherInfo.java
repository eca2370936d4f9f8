package plm.vo.omd.attribpool.common;

/**
 * Stand-in for the attribute pool's parsed "other" text of an attribute: the enum it names.
 */
public class OtherInfo {

	private String enumName = "";

	public OtherInfo(String enumName) {
		this.enumName = enumName == null ? "" : enumName;
	}

	public String getEnumName() {
		return enumName;
	}
}
