/*
 * Lock record whose terminalLocks field holds nested TerminalLock entries. That list starts as an
 * empty ArrayList on each instance, so records can nest into a tree.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

import java.util.ArrayList;
import java.util.List;

public class TerminalLock extends Entity {

	public String name;// 名称
	public String cljg;// 处理结果
	public String kyyy;// 开补锁原因
	public String list;
	public String sJYKFS;// 开补锁次数
	public String wzyy;// 未执行原因
	public String kYSJ; // 开锁时间
	public String wzsj;// 未执行时间
	public List<TerminalLock> terminalLocks = new ArrayList<TerminalLock>();

}
