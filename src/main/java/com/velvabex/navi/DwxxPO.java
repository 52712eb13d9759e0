/*
 * A bean holding dwbh, zbs, six numbered wd/jd pairs, dqzt and mj. It adds index accessors
 * getWd(i) and getJd(i), which map a 0-based index onto the numbered fields, so callers can loop
 * over the pairs. All fields are boxed types and read as null until set.
 */
package com.velvabex.navi;

public class DwxxPO {

	private String dwbh;
	private Integer zbs;
	private Double wd1;
	private Double jd1;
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
	private Double dqzt;
	private Double mj;
	/**
	 * Fields wd and jd have no setters. getWd and getJd write into them as scratch space, so they
	 * hold the result of the last lookup.
	 */
	private Double wd;
	private Double jd;

	/**
	 * Index 0 maps to wd1 and index 5 to wd6, so getWd(2) returns wd3. An index outside 0–5 leaves
	 * wd unchanged: after getWd(1), a call to getWd(7) returns wd2 again, and on a fresh object it
	 * returns null.
	 */
	public Double getWd(int i) {
		switch (i) {
		case 0:
			wd = wd1;
			break;
		case 1:
			wd = wd2;
			break;
		case 2:
			wd = wd3;
			break;
		case 3:
			wd = wd4;
			break;
		case 4:
			wd = wd5;
			break;
		case 5:
			wd = wd6;
			break;
		}
		return wd;
	}

	/**
	 * Mirrors getWd with the same index mapping, so getJd(i) and getWd(i) always read the same
	 * numbered pair. An out-of-range index likewise returns the last jd looked up.
	 */
	public Double getJd(int i) {
		switch (i) {
		case 0:
			jd = jd1;
			break;
		case 1:
			jd = jd2;
			break;
		case 2:
			jd = jd3;
			break;
		case 3:
			jd = jd4;
			break;
		case 4:
			jd = jd5;
			break;
		case 5:
			jd = jd6;
			break;
		}
		return jd;
	}

	public String getDwbh() {
		return dwbh;
	}

	public void setDwbh(String dwbh) {
		this.dwbh = dwbh;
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

	public Double getDqzt() {
		return dqzt;
	}

	public void setDqzt(Double dqzt) {
		this.dqzt = dqzt;
	}

	public Double getMj() {
		return mj;
	}

	public void setMj(Double mj) {
		this.mj = mj;
	}

}
