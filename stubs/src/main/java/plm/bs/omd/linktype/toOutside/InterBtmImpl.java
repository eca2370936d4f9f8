package plm.bs.omd.linktype.toOutside;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.vci.corba.common.VCIError;

import plm.bs.omd.linktype.common.LinkTypeProvider;
import plm.corba.linkTypeManager.LinkType;
import plm.vo.omd.btm.toOutside.InterBtm;

/**
 * Stand-in for the link-type module's use check of a business type: the link types whose from- or
 * to-ends name it.
 */
public class InterBtmImpl implements InterBtm {

	public InterBtmImpl() {}

	@Override
	public List<String> getUsedNameList(String btmName) {
		List<String> names = new ArrayList<String>();
		try {
			for (LinkType lt : LinkTypeProvider.getInstance().getService().getLinkTypes()) {
				if (Arrays.asList(lt.btmItemsFrom).contains(btmName) || Arrays.asList(lt.btmItemsTo).contains(btmName)) {
					names.add(lt.name);
				}
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return names;
	}
}
