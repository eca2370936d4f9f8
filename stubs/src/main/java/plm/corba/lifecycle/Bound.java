package plm.corba.lifecycle;

/**
 * Stand-in for the lifecycle module's struct: a state a lifecycle binds.
 */
public class Bound {

	public String name = "";

	public Bound() {}

	public Bound(String name) {
		this.name = name;
	}
}
