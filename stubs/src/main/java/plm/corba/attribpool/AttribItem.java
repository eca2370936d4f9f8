package plm.corba.attribpool;

/**
 * Stand-in for the attribute pool's struct. other holds "key = value;..." pairs such as
 * "length = 100" or "enumName = color".
 */
public class AttribItem {

	public String name = "";
	public String label = "";
	public String vtDataType = "";
	public String other = "";
	public String defValue = "";

	public AttribItem() {}

	public AttribItem(String name, String label, String vtDataType, String other, String defValue) {
		this.name = name;
		this.label = label;
		this.vtDataType = vtDataType;
		this.other = other;
		this.defValue = defValue;
	}
}
