package plm.corba.lifecycle;

/**
 * Stand-in for the lifecycle module's struct: a lifecycle with the states it binds.
 */
public class LifeCyle {

	public String name = "";
	public String label = "";
	public Bound[] bounds = new Bound[0];

	public LifeCyle() {}

	public LifeCyle(String name, Bound[] bounds) {
		this.name = name;
		this.bounds = bounds;
	}
}
