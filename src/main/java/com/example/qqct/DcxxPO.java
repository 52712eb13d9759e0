/*
 * Holds one survey point's data as a plain bean: an integer code, a name, an integer zbs, and
 * eight latitude/longitude pairs kept as separate fields wd1/jd1 through wd8/jd8. Every field is a
 * boxed type, so a value that was never set reads back as null, not zero. Each accessor only reads
 * or writes its one field, with no checks or conversion.
 */
package com.example.qqct;

public class DcxxPO {
	/**
	 * 调查点代码
	 */
	private Integer dcdm;
	/**
	 * 调查点名称
	 */
	private String dcmc;
	/**
	 * No code here links zbs to the pairs below. Setting it neither fills nor clears any wd/jd
	 * field, so the caller must keep the two consistent.
	 */
	private Integer zbs;
	/**
	 * 调查点坐标的纬度
	 */
	private Double wd1;
	/**
	 * 调查点坐标的经度
	 */
	private Double jd1;
	/**
	 * Pairs 2 to 8 repeat the naming of pair 1. Unlike DwxxPO, there is no indexed getter, so code
	 * that wants the Nth pair must call its numbered accessor directly.
	 */
	private Double wd2;
	private Double jd2;
	private Double wd3;
	private Double jd3;
	private Double wd4;
	private Double jd4;
	private Double wd5;
	private Double jd5;
	private Double wd6;
	private Double jd6;
	private Double wd7;
	private Double jd7;
	private Double wd8;
	private Double jd8;
	
	public Integer getDcdm() {
		return dcdm;
	}

	public void setDcdm(Integer dcdm) {
		this.dcdm = dcdm;
	}

	public String getDcmc() {
		return dcmc;
	}

	public void setDcmc(String dcmc) {
		this.dcmc = dcmc;
	}

	public Integer getZbs() {
		return zbs;
	}

	public void setZbs(Integer zbs) {
		this.zbs = zbs;
	}

	public Double getWd1() {
		return wd1;
	}

	public void setWd1(Double wd1) {
		this.wd1 = wd1;
	}

	public Double getJd1() {
		return jd1;
	}

	public void setJd1(Double jd1) {
		this.jd1 = jd1;
	}

	public Double getWd2() {
		return wd2;
	}

	public void setWd2(Double wd2) {
		this.wd2 = wd2;
	}

	public Double getJd2() {
		return jd2;
	}

	public void setJd2(Double jd2) {
		this.jd2 = jd2;
	}

	public Double getWd3() {
		return wd3;
	}

	public void setWd3(Double wd3) {
		this.wd3 = wd3;
	}

	public Double getJd3() {
		return jd3;
	}

	public void setJd3(Double jd3) {
		this.jd3 = jd3;
	}

	public Double getWd4() {
		return wd4;
	}

	public void setWd4(Double wd4) {
		this.wd4 = wd4;
	}

	public Double getJd4() {
		return jd4;
	}

	public void setJd4(Double jd4) {
		this.jd4 = jd4;
	}

	public Double getWd5() {
		return wd5;
	}

	public void setWd5(Double wd5) {
		this.wd5 = wd5;
	}

	public Double getJd5() {
		return jd5;
	}

	public void setJd5(Double jd5) {
		this.jd5 = jd5;
	}

	public Double getWd6() {
		return wd6;
	}

	public void setWd6(Double wd6) {
		this.wd6 = wd6;
	}

	public Double getJd6() {
		return jd6;
	}

	public void setJd6(Double jd6) {
		this.jd6 = jd6;
	}

	public Double getWd7() {
		return wd7;
	}

	public void setWd7(Double wd7) {
		this.wd7 = wd7;
	}

	public Double getJd7() {
		return jd7;
	}

	public void setJd7(Double jd7) {
		this.jd7 = jd7;
	}

	public Double getWd8() {
		return wd8;
	}

	public void setWd8(Double wd8) {
		this.wd8 = wd8;
	}

	public Double getJd8() {
		return jd8;
	}

	public void setJd8(Double jd8) {
		this.jd8 = jd8;
	}

}
