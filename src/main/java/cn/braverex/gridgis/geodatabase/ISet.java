/*
 * Collection walked with next after reset, with add, find and remove operations.
 */
package cn.braverex.gridgis.geodatabase;

/**
 * 游标式集合
 */
public interface ISet {
	void add(Object obj);

	boolean find(Object obj);

	int getCount();

	Object next();

	void remove(Object obj);

	void removeAll();

	void reset();
}
