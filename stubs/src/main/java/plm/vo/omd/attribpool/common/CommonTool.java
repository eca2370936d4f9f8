package plm.vo.omd.attribpool.common;

/**
 * Stand-in for the attribute pool's helpers: parsing an attribute's "key = value;key = value" text.
 */
public class CommonTool {

	public static OtherInfo getOtherInfoByText(String other) {
		String enumName = "";
		if (other != null) {
			for (String pair : other.split(";")) {
				int eq = pair.indexOf('=');
				if (eq < 0) continue;
				if (pair.substring(0, eq).trim().equals("enumName")) enumName = pair.substring(eq + 1).trim();
			}
		}
		return new OtherInfo(enumName);
	}
}
