package plm.oq.objectQuery.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's query template: which business type to query, which columns, and
 * the conditions the objects must meet.
 */
public class QueryTemplate {

	private String id = "";
	private String type = "";
	private String btmType = "";
	private List<String> clauseList = new ArrayList<String>();
	private boolean rightFlag;
	private Condition condition = new Condition();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBtmType() {
		return btmType;
	}

	public void setBtmType(String btmType) {
		this.btmType = btmType;
	}

	public List<String> getClauseList() {
		return clauseList;
	}

	public void setClauseList(List<String> clauseList) {
		this.clauseList = clauseList;
	}

	public boolean isRightFlag() {
		return rightFlag;
	}

	public void setRightFlag(boolean rightFlag) {
		this.rightFlag = rightFlag;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
}
