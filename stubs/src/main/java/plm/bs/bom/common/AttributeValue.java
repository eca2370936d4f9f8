package plm.bs.bom.common;

/**
 * Stand-in for the platform's struct of one attribute value of a business object.
 */
public class AttributeValue {

	public String attrName = "";
	public String attrVal = "";

	public AttributeValue() {}

	public AttributeValue(String attrName, String attrVal) {
		this.attrName = attrName;
		this.attrVal = attrVal;
	}
}
