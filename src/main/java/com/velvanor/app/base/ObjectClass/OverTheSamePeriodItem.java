/*
 * Carries one cattle event row as Serializable strings. It holds the cattle and cow ids, the cow
 * type and group names, an operation code name, a drug code name, esiType, the event date and the
 * event's own id. All values are plain text with no defaults, parsing or validation. Sorting or
 * comparing by date therefore means converting eventDate first, and unset fields read as null.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

public class OverTheSamePeriodItem  implements Serializable {

	/**
	 * cattleId and cowId have separate setters, and neither is derived from the other.
	 */
	private String cattleId;
	private String operationCodeName;
	private String esiType;
	private String cowTypeName;
	private String cowId;
	private String groupName;
	private String eventDate;
	/**
	 * Identifies the event itself and is distinct from cattleId.
	 */
	private String cattleEventId;
	private String drugCodeName;

	public String getCowTypeName() {
		return cowTypeName;
	}

	public void setCowTypeName(String cowTypeName) {
		this.cowTypeName = cowTypeName;
	}

	public String getCowId() {
		return cowId;
	}

	public void setCowId(String cowId) {
		this.cowId = cowId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOperationCodeName() {
		return operationCodeName;
	}

	public void setOperationCodeName(String operationCodeName) {
		this.operationCodeName = operationCodeName;
	}

	public String getEsiType() {
		return esiType;
	}

	public void setEsiType(String esiType) {
		this.esiType = esiType;
	}

	public String getDrugCodeName() {
		return drugCodeName;
	}

	public void setDrugCodeName(String drugCodeName) {
		this.drugCodeName = drugCodeName;
	}

	public String getCattleId() {
		return cattleId;
	}

	public void setCattleId(String cattleId) {
		this.cattleId = cattleId;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getCattleEventId() {
		return cattleEventId;
	}

	public void setCattleEventId(String cattleEventId) {
		this.cattleEventId = cattleEventId;
	}
}
