package plm.bs.bom.common;

/**
 * Stand-in for the platform's business object struct: an object of business type btName with its
 * attribute values.
 */
public class BusinessObject {

	public String oid = "";
	public String btName = "";
	public String description = "";
	public AttributeValue[] attrValues = new AttributeValue[0];
}
