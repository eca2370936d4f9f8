package plm.corba.statePoolManager;

/**
 * Stand-in for the state pool's struct: one state.
 */
public class StatePool {

	public String name = "";
	public String label = "";
}
