package com.framework.core.db;

import android.database.Cursor;
import android.database.SQLException;

/**
 * 返回数据类型转持类
 */
public interface ResultSetAdapter<T> {
	/**
	 * 转换方法.
	 */
	T convert(Cursor cursor) throws SQLException;
}
