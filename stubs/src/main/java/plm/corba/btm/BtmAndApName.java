package plm.corba.btm;

/**
 * Stand-in for the BTM server's struct: a business type with its own attribute names.
 */
public class BtmAndApName {

	public String btmName = "";
	public String[] apName = new String[0];

	public BtmAndApName() {}

	public BtmAndApName(String btmName, String[] apName) {
		this.btmName = btmName;
		this.apName = apName;
	}
}
