package plm.corba.attribpool;

/**
 * Stand-in for the attribute pool's filter: the text an attribute name must contain.
 */
public class AttribItemFilter {

	public String name = "";

	public AttribItemFilter(String name) {
		this.name = name;
	}
}
