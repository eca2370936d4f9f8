package plm.bs.bom.common.constants;

import plm.bs.bom.common.AttributeValue;
import plm.bs.bom.common.BusinessObject;

/**
 * Stand-in for the platform's business object helpers.
 */
public class ObjectTool {

	/** The value of the attribute name (case-insensitive), "" when bo has none. */
	public static String getBOAttributeValue(BusinessObject bo, String name) {
		for (AttributeValue value : bo.attrValues) {
			if (value.attrName.equalsIgnoreCase(name)) return value.attrVal;
		}
		return "";
	}
}
