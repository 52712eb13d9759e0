/*
 * Holds one ground-feature record: a string number, a coordinate count, six latitude/longitude
 * pairs, and dqzt and mj values, all boxed and null until set. Besides the per-field accessors,
 * getWd(i) and getJd(i) give zero-based indexed access to the six pairs, so a caller can loop over
 * the coordinates instead of naming each field.
 */
package com.example.qqct;

public class DwxxPO {
	private String dwbh;	//地物编号
	private Integer zbs;	//地物坐标数
	private Double wd1;		//地物坐标1的纬度
	private Double jd1;		//地物坐标1的经度
	private Double wd2;		//地物坐标2的纬度
	private Double jd2;		//地物坐标2的经度
	private Double wd3;		//地物坐标3的纬度
	private Double jd3;		//地物坐标3的经度
	private Double wd4;		//地物坐标4的纬度
	private Double jd4;		//地物坐标4的经度
	private Double wd5;		//地物坐标5的纬度
	private Double jd5;		//地物坐标5的经度
	private Double wd6;		//地物坐标6的纬度
	private Double jd6;		//地物坐标6的经度
	private Double dqzt;	//地球状态XZ
	private Double mj;		//面积
	/**
	 * Scratch slots that getWd and getJd write and then return. They have no setters, so they only
	 * ever hold the result of the last lookup.
	 */
	private Double wd;
	private Double jd;
	
	
	
	/**
	 * Maps index 0..5 to wd1..wd6, so getWd(2) returns wd3. The switch has no default: for an
	 * index outside 0..5 the field is left as it was. So getWd(9) right after getWd(2) returns wd3
	 * again, and it returns null if no lookup has run yet.
	 */
	public Double getWd(int i){
		switch (i) {
			case 0:wd = wd1;break;
			case 1:wd = wd2;break;
			case 2:wd = wd3;break;
			case 3:wd = wd4;break;
			case 4:wd = wd5;break;
			case 5:wd = wd6;break;
		}
		return wd;
	}
	/**
	 * Same mapping for longitudes, into a separate scratch field, so alternating getWd and getJd
	 * calls do not overwrite each other's result.
	 */
	public Double getJd(int i){
		switch (i) {
			case 0:jd = jd1;break;
			case 1:jd = jd2;break;
			case 2:jd = jd3;break;
			case 3:jd = jd4;break;
			case 4:jd = jd5;break;
			case 5:jd = jd6;break;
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
