/*
 * Query result holding duration and time strings, plus peccancyLocks, a TerminalLock list that
 * starts as an empty ArrayList on each new instance.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

import java.util.ArrayList;
import java.util.List;

public class PeccancyQuery extends Entity {

	public String ptsc;// 平台时长
	public String mtsc;// 贸通时长
	public String kykssj;// 开始时间
	public String kyjssj;// 结束时间
	public String ptscyy;// 平台时长原因
	public String cph;// 车牌号
	public String list;
	public String KYMTDM; // “开（锁）贸通”码;”锁贸通”码
	public List<TerminalLock> peccancyLocks = new ArrayList<TerminalLock>();

}
