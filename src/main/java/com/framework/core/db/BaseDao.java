/*
 * Gives typed DAOs a thin layer over DbHelper. Each write method wraps one SQL statement in its
 * own transaction of begin, executeUpdate and commit. The two read methods pass straight through
 * with a ResultSetAdapter that turns each cursor row into a T. Writes log failures and return
 * normally after rolling back, but read failures reach the caller.
 */
package com.framework.core.db;

import android.content.Context;

import com.framework.core.L;
import com.framework.core.utils.ExceptionUtils;

import java.io.Serializable;
import java.util.List;

public abstract class BaseDao<T, ID extends Serializable> {

	/**
	 * Each DAO builds its own DbHelper, which shares one static SQLiteOpenHelper with every other
	 * DbHelper.
	 */
	DbHelper dbHelper = null;

	public BaseDao(Context context) {
		dbHelper = new DbHelper(context);
	}

	// 保存
	public void save(String sql, Object[] objects) {
		// Any exception is only logged here (the open transaction is ended, undoing the write), and
		// the caller sees a normal return whether or not the row was written.
		try {
			dbHelper.beginTransaction();
			dbHelper.executeUpdate(sql, objects);
			dbHelper.commit();
		} catch (Exception ex) {
			dbHelper.endTransaction();
			String error = ExceptionUtils.formatStackTrace(ex);
			L.e("BaseDao-saveUser", error);
		}

	}

	/**
	 * 删除
	 */

	public void remove(String sql, ID id) {

		try {
			dbHelper.beginTransaction();
			// The id is bound as the only argument, so the statement must hold exactly one
			// placeholder.
			dbHelper.executeUpdate(sql, new Object[] { id });
			dbHelper.commit();
		} catch (Exception ex) {
			dbHelper.endTransaction();
			String error = ExceptionUtils.formatStackTrace(ex);
			L.e("BaseDao-saveUser", error);
		}

	}

	/**
	 * 更新sql语句
	 * **/
	public void update(String sql) {
		try {
			dbHelper.beginTransaction();
			dbHelper.executeUpdate(sql);
			dbHelper.commit();
		} catch (Exception ex) {
			dbHelper.endTransaction();
			String error = ExceptionUtils.formatStackTrace(ex);
			L.e("BaseDao-saveUser", error);
		}

	}

	/**
	 * 更新sql语句
	 * **/
	public void update(String sql, Object[] objects) {
		try {
			dbHelper.beginTransaction();
			dbHelper.executeUpdate(sql, objects);
			dbHelper.commit();
		} catch (Exception ex) {
			dbHelper.endTransaction();
			String error = ExceptionUtils.formatStackTrace(ex);
			L.e("BaseDao-saveUser", error);
		}

	}

	/**
	 * 关闭数据库对象
	 * 
	 * **/
	public void close() {
		// Closing the shared open helper also closes the database object that other DAOs' helpers
		// hold.
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * 通过参数列表查询
	 */
	public List<T> executeQuery(
			ResultSetAdapter<T> resultSetAdapter, String sql,
			String... parameters) {
		// Unlike the writes, a failing query surfaces here as a RuntimeException thrown by
		// DbHelper.
		return dbHelper.executeQuery(resultSetAdapter,
				sql, parameters);

	}

	/**
	 * 通过参数表获的唯一的数据
	 */
	public T unique(
			ResultSetAdapter<T> resultSetAdapter, String sql,
			String... parameters) {
		return dbHelper.unique(resultSetAdapter, sql,
				parameters);
	}

}
