package plm.bs.omd.lifecycle.client.itf;

import java.util.ArrayList;

/**
 * Stand-in for the lifecycle module's outside interface: the names of the business types that use
 * a lifecycle.
 */
public interface InterLCy {

	ArrayList<String> getUsedNameList(String lCyName);
}
