package plm.corba.btm;

/**
 * Stand-in for the BTM server's business-type struct: the fields the module reads and writes.
 */
public class BtmItem implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public String name = "";
	public String label = "";
	public String description = "";
	public String fName = "";
	public String implClass = "";
	public String shape = "";
	public String lifeCycle = "";
	public String[] lifeCycles = new String[0];
	public short revLevel = 0;
	public String revRuleName = "";
	public boolean revInput = false;
	public String delimiter = "";
	public short verRuleName = 0;
	public String imageName = "";
	public String[] apNameArray = new String[0];
	public boolean isAbstract = false;
	public String creator = "";
	public String modifier = "";
}
