/*
 * Reports the names of things that use a given business type.
 */
package plm.vo.omd.btm.toOutside;

import java.util.List;

public interface InterBtm
{
	public List<String> getUsedNameList(String btmName);
}
