package plm.oq.objectQuery.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's query condition: attribute name to required value.
 */
public class Condition {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public Map<String, String> getValues() {
		return values;
	}
}
