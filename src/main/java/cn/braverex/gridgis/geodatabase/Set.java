/*
 * Keeps objects in insertion order in a Vector, with a cursor for walking through them. next
 * returns elements one by one and null past the end, reset rewinds the cursor, and removeAll also
 * rewinds it. Duplicates are allowed, and find and remove compare with equals.
 */
package cn.braverex.gridgis.geodatabase;

import java.util.Vector;

/**
 * 集合数据结构
 *
 */
public class Set implements ISet {
	
	/**
	 * 集合中的对象
	 */	
	private Vector elements;
	
	/**
	 * 集合位置
	 */
	private int position;												

	public Set() {
		elements = new Vector();
	}

	/**
	 * 创建指定个数的集合容器
	 * @param capacity
	 */
	public Set(int capacity) {
		elements = new Vector(capacity);
	}

	/**
	 * 添加对象
	 */
	public void add(Object obj) {
		elements.addElement(obj);
	}

	/**
	 * 查找对象
	 */
	public boolean find(Object obj) {
		return (elements.indexOf(obj) == -1) ? false : true;
	}

	public int getCount(){
		return elements.size();
	}
	
	/**
	 * 获得下一个集合元素
	 */
	public Object next() 
	{
		// position is an index into the current Vector; remove does not move it, so removing an
		// element before the cursor shifts which element comes next.
		return (position >=elements.size()) ? null : elements.elementAt(position++);
	}

	public void remove(Object obj) 
	{
		elements.removeElement(obj);
	}

	/**
	 * 移除所有对象
	 */
	public void removeAll() 
	{
		elements.removeAllElements();
		position = 0;
	}

	public void reset() 
	{
		position = 0;
	}
	

}
