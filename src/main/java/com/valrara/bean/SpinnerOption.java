/*
 * A plain bean for one spinner entry that either API's field pair can fill. toString chooses the
 * text shown, so an ArrayAdapter of these options displays it.
 */
package com.valrara.bean;

/**
 * 下拉框的选项。两个接口返回的字段不同：船代的返空场站列表（searchReturnPlace.do）是
 * branchStation/branchStationCode，场站的分站列表（getBranchStationList.do）是label/value，所以两套字段都有。
 */
public class SpinnerOption {

	private String branchStation;// 分站名称
	private String branchStationCode;// 分站代码
	private String label;// 显示名称
	private String value;// 值

	public String getBranchStation() {
		return branchStation;
	}

	public void setBranchStation(String branchStation) {
		this.branchStation = branchStation;
	}

	public String getBranchStationCode() {
		return branchStationCode;
	}

	public void setBranchStationCode(String branchStationCode) {
		this.branchStationCode = branchStationCode;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** 下拉框显示的文字：有label时是label，否则是分站名称 */
	@Override
	public String toString() {
		// Examples: with label null and branchStation "A", the text is "A"; with both null it is
		// "", never "null". The value fields are not used here.
		return label != null ? label : (branchStation != null ? branchStation : "");
	}
}
