package plm.corba.enumManager;

/**
 * Stand-in for the enum module's filter: the text an enum name must contain.
 */
public class EnumItemFilter {

	public String name = "";

	public EnumItemFilter(String name) {
		this.name = name;
	}
}
