/*
 * Pairs any object with an int priority; both fields are public and mutable.
 */
package cn.braverex.gridgis.controls;

/**
 * 带优先级的条目，优先级高的先绘制。
 */
public class PriorityItem {
	public int priority;
	public Object item;

	public PriorityItem(Object item, int priority) {
		this.item = item;
		this.priority = priority;
	}
}
