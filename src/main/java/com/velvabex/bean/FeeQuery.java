package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class FeeQuery extends Entity {

	public String tdh;//提单号
	/**
	 * Fees are doubles, so sums may carry binary rounding error.
	 */
	public double num_gjf;//港建费
	public double num_gwf;//高危费
	public double num_gkssbaf;//高栏设施（超期堆存费）
	public double num_zybgf;//拆箱+分拣+吊(拖)箱费
	public double num_dcbgf;//动拖箱费
}
