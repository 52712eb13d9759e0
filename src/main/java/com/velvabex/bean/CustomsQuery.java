package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class CustomsQuery extends Entity {
	
	public String xh;//序号
	public String tdh;//提单号
	/**
	 * The customs flag is an int, while the inspection flag gjfxbz is a string.
	 */
	public int hgfxbz;//海关风险标志
	public String hgfxzt;//海关风险状态
	public String gjfxzt;//国检风险状态
	public String hgfxsj;//海关风险时间
	public String gjfxsj;//国检风险时间
	public String gjfxbz;//国检风险标志
	public String gjfxdd;//国检风险地点
	
}
