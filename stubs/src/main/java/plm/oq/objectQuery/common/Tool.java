package plm.oq.objectQuery.common;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the platform's query helpers: builds conditions and writes a template as XML, e.g.
 * &lt;queryTemplate id="p" type="btm" btmType="indexobject" rightFlag="false"&gt;
 * &lt;clause&gt;*&lt;/clause&gt;&lt;condition name="indexname" value="idx"/&gt;&lt;/queryTemplate&gt;.
 */
public class Tool {

	/** A condition with one name = value pair per map entry (a null value counts as ""). */
	public static Condition getCondition(Map<?, ?> map) {
		Condition condition = new Condition();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			condition.getValues().put(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
		}
		return condition;
	}

	public static Document qtTOXMl(QueryTemplate qt) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("queryTemplate");
		root.addAttribute("id", qt.getId());
		root.addAttribute("type", qt.getType());
		root.addAttribute("btmType", qt.getBtmType());
		root.addAttribute("rightFlag", String.valueOf(qt.isRightFlag()));
		for (Object clause : qt.getClauseList()) root.addElement("clause").setText(String.valueOf(clause));
		if (qt.getCondition() != null) {
			for (Map.Entry<String, String> entry : qt.getCondition().getValues().entrySet()) {
				root.addElement("condition").addAttribute("name", entry.getKey()).addAttribute("value", entry.getValue());
			}
		}
		return doc;
	}
}
