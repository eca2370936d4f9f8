package plm.corba.btm;

/**
 * Stand-in for the CORBA helper: the name service hands out the servant itself.
 */
public class BTMServiceHelper {

	public static BTMServiceOperations narrow(Object obj) {
		return (BTMServiceOperations) obj;
	}
}
