/*
 * Opens the app's SQLite database and offers transaction, update, query and schema-check calls
 * over it. A static SQLiteOpenHelper is shared by all instances and creates the user_info table
 * when the database is new. Each instance keeps the writable database it got from that helper.
 * Writes are meant to run as beginTransaction, executeUpdate and then commit, with endTransaction
 * to roll back on failure. Queries map every cursor row through a ResultSetAdapter and close the
 * cursor before returning or throwing.
 */
package com.framework.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.framework.core.L;
import com.framework.core.utils.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库方法帮助类
 */
public class DbHelper {
	/**
	 * Raising this above the version stored on the device makes onUpgrade drop and rebuild
	 * user_info, discarding its rows.
	 */
	private static final int DATABASE_VERSION = 111;

	public static String DATABASE_NAME = "inside.db";
	private static DatabaseHelper databaseHelper;
	private SQLiteDatabase sqLiteDatabase;
	Context context;
	public static final String SQL_CREATE_TABLE_USER_INFO = "create table user_info "
			+ "(id               integer primary key autoincrement,"
			+ "userId           varchar(60),"
			+ "memberId         varchar(60),"
			+ "contactname   \t  varchar(60),"
			+ "phone            varchar(60),"
			+ "username         varchar(60),"
			+ "password         varchar(30),"
			+ "locked           varchar(10),"
			+ "idNumber         varchar(60),"
			+ "idFacePhoto      varchar(200),"
			+ "idBackPhoto      varchar(200),"
			+ "birthdate        varchar(15),"
			+ "idValidityStartdate        varchar(15),"
			+ "idValidityEnddate          varchar(15),"
			+ "idAddress        varchar(100),"
			+ "address          varchar(100),"
			+ "isActivite       varchar(1),"
			+ "gender           varchar(1),"
			+ "type             varchar(100),"
			+ "licenceDate      varchar(15),"
			+ "isLoss           varchar(1),"
			+ "drivePhoto       varchar(200),"
			+ "driveType        varchar(10),"
			+ "driveStartdate   varchar(15),"
			+ "driveEnddate     varchar(15),"
			+ "handIdPhoto      varchar(200),"
			+ "status           integer,"
			+ "login_status     integer,"
			+ "token            varchar(60)," 
			+ "glysSystemAndRole          varchar(100),"
			+ "memberCode        varchar(15),"
			+ "memberName       varchar(30),"
            + "abbreviation       varchar(30),"
            + "txmwt            varchar(10),"
            + "txmch            varchar(10))";

	public DbHelper(Context context) {
		this.context = context;
		open();
	}

	private void open() {
		// Reuses the static helper, so getWritableDatabase hands the same open database object to
		// every instance until it is closed.
		databaseHelper = getInstance(context);
		sqLiteDatabase = databaseHelper.getWritableDatabase();

	}

	/**
	 * 获取帮助实例
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		}
		return databaseHelper;
	}

	/**
	 * 删除数据库
	 */
	public void dropDatabase() {
		// Only this instance's reference is cleared, and the file is deleted by name whether or
		// not it was open.
		if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
			sqLiteDatabase.close();
			sqLiteDatabase = null;
		}
		context.deleteDatabase(DATABASE_NAME);
	}


	/**
	 * 开启事务
	 */
	public void beginTransaction() {
		if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
			sqLiteDatabase.beginTransaction();
		} else {
			throw new RuntimeException("数据库已关闭");
		}
	}

	/**
	 * 提交事务
	 */
	public void commit() {
		if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
			// Marking success before ending is what turns the end into a commit; ending without
			// the mark discards the changes.
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
		} else {
			throw new RuntimeException("数据库已关闭");
		}
	}

	/**
	 * 结束未提交的事务，其中的改动回滚
	 */
	public void endTransaction() {
		// The inTransaction check makes a call after commit, or with no transaction begun, do
		// nothing.
		if (sqLiteDatabase != null && sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		try {
			// This closes the database that all instances hold, so their later transaction calls
			// throw. A newly built DbHelper reopens the database through the same helper.
			databaseHelper.close();
		} catch (Exception ex) {
			String error = ExceptionUtils.formatStackTrace(ex);
			L.e("dbhelper-close", error);
		}
	}

	/**
	 * 执行查询
	 */
	public Cursor executeQuery(String sql, String... parameters) {
		// The caller owns the returned cursor and must close it.
		return sqLiteDatabase.rawQuery(sql, parameters);
	}

	/**
	 * 执行查询并返回结果
	 */
	public <T> List<T> executeQuery(
			ResultSetAdapter<T> resultSetAdapter, String sql,
			String... parameters) {
		Cursor cursor = null;
		List<T> result = new ArrayList<T>();
		try {
			cursor = sqLiteDatabase.rawQuery(sql, parameters);
			while (cursor.moveToNext()) {
				result.add(resultSetAdapter.convert(cursor));
			}
		} catch (Exception ex) {
			// Any failure, including one thrown by the adapter, is rethrown unchecked, and the
			// finally block still closes the cursor.
			throw new RuntimeException(ex);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return result;
	}

	/**
	 * 返回唯一的对象
	 */
	public <T> T unique(
			ResultSetAdapter<T> resultSetAdapter, String sql,
			String... parameters) {
		// Runs the full query and keeps only the first row; no rows gives null, and extra rows are
		// ignored.
		List<T> list = executeQuery(resultSetAdapter, sql, parameters);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 执行更新 sql
	 */
	public void executeUpdate(String sql) {
		sqLiteDatabase.execSQL(sql);
	}

	/**
	 * 执行更新 带参数的 sql
	 */
	public void executeUpdate(String sql, Object[] parameters) {
		sqLiteDatabase.execSQL(sql, parameters);
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return sqLiteDatabase;
	}

	/**
	 * 判断某table是否存在
	 * 
	 * @param tableName
	 *            表名
	 */
	public boolean isTableExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(1) as c from sqlite_master "
					+ "where type ='table' and name = ? ";
			cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { tableName.trim() });
			// count(1) always yields exactly one row, so the answer rests on whether its value is
			// above zero.
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 判断table里的某字段是否存在
	 * 
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            字段名
	 */
	public boolean isColumnExist(String tableName, String columnName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(1) as c from sqlite_master "
					+ "where type ='table' and name = ? and sql like ?";
			// The column test is a case-insensitive substring match on the stored CREATE TABLE
			// text. For example, 'name' on user_info is found through username even though no
			// column is named exactly name.
			cursor = sqLiteDatabase.rawQuery(sql, new String[] {
					tableName.trim(), "%" + columnName.trim() + "%" });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * sqlite自带的帮助类
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
           
			// Called by SQLiteOpenHelper for a new database, and by onUpgrade after the old table
			// is dropped.
			db.execSQL(SQL_CREATE_TABLE_USER_INFO );
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			L.i("xinye", "#############数据库升级了##############:"
					+ DATABASE_VERSION);
			// Every upgrade discards all stored user rows; no columns are carried over.
			db.execSQL("drop table if exists user_info");
			onCreate(db);
		}
	}

}
