package plm.corba.enumManager;

/**
 * Stand-in for the enum module's struct.
 */
public class EnumItem {

	public String name = "";
	public String label = "";
	public String[] values = new String[0];
}
