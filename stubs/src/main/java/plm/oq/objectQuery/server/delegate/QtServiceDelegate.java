package plm.oq.objectQuery.server.delegate;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.vci.corba.common.VCIError;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.constants.ObjectTool;
import plm.stubs.XmlStore;

/**
 * Stand-in for the platform's query service: runs a template written by Tool.qtTOXMl against the
 * business objects kept by XmlStore under "businessobject".
 */
public class QtServiceDelegate {

	private static final QtServiceDelegate INSTANCE = new QtServiceDelegate();

	public static QtServiceDelegate getInstance() {
		return INSTANCE;
	}

	/**
	 * The stored objects of the template's btmType whose attributes equal every condition value.
	 */
	public BusinessObject[] findBTMObjects(String id, String xml) throws VCIError {
		Element root;
		try {
			root = DocumentHelper.parseText(xml).getRootElement();
		} catch (DocumentException e) {
			throw new VCIError("badTemplate", new String[] { "query template " + id + ": " + e.getMessage() });
		}
		String btmType = root.attributeValue("btmType", "");
		List<Element> conditions = root.elements("condition");
		List<BusinessObject> found = new ArrayList<BusinessObject>();
		for (BusinessObject bo : XmlStore.load("businessobject", BusinessObject.class)) {
			if (!bo.btName.equalsIgnoreCase(btmType)) continue;
			boolean match = true;
			for (Element c : conditions) {
				String value = c.attributeValue("value", "");
				if (!ObjectTool.getBOAttributeValue(bo, c.attributeValue("name", "")).equals(value)) {
					match = false;
					break;
				}
			}
			if (match) found.add(bo);
		}
		return found.toArray(new BusinessObject[found.size()]);
	}
}
