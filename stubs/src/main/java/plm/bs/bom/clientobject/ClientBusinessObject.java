package plm.bs.bom.clientobject;

import java.util.Arrays;

import plm.bs.bom.common.AttributeValue;
import plm.bs.bom.common.BusinessObject;

/**
 * Stand-in for the platform's client-side wrapper of a business object.
 */
public class ClientBusinessObject {

	final BusinessObject bo;

	ClientBusinessObject(BusinessObject bo) {
		this.bo = bo;
	}

	/** Sets the attribute name (case-insensitive), adding it when absent. */
	public void setAttributeValue(String name, String value) {
		for (AttributeValue attr : bo.attrValues) {
			if (attr.attrName.equalsIgnoreCase(name)) {
				attr.attrVal = value;
				return;
			}
		}
		AttributeValue[] values = Arrays.copyOf(bo.attrValues, bo.attrValues.length + 1);
		values[values.length - 1] = new AttributeValue(name, value);
		bo.attrValues = values;
	}

	public void setDescription(String description) {
		bo.description = description;
	}
}
