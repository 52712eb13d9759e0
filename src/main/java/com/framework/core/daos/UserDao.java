/*
 * Reads and writes rows of the user_info table as User objects, using query and write helpers
 * inherited from BaseDao. Each query builds the same column-by-column Cursor-to-User mapping in an
 * anonymous ResultSetAdapter and passes it, with SQL and positional parameters, to unique or
 * executeQuery. The login_status column holds the logged-in flag: saveUser and updateUser write 1,
 * logout and updateAllStatus write 0, updateStatus writes whatever int it is given, and getUser
 * selects the row where it is 1. Writes match rows by the userId column, while the separate id
 * column is only read back into the User through setId.
 */
package com.framework.core.daos;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.framework.core.db.BaseDao;
import com.framework.core.db.DbHelper;
import com.framework.core.db.ResultSetAdapter;
import com.framework.core.pojos.User;

import java.util.List;

/**
 * DAO for User rows with a String key type in BaseDao; the constructor only forwards the Context
 * to the base class.
 */
public class UserDao extends BaseDao<User, String> {
	DbHelper dbHelper=null;
	public UserDao(Context context) {
		super(context);
	}
	
	
	/**
	 * Looks up a row by the userId column, not the id column that setId fills. The adapter and
	 * bound parameter go to the inherited unique, so that method decides what a missing or
	 * repeated userId yields.
	 */
	public User findUserById(String userId) {
		
		// The ? is bound from params below, so the userId value is never spliced into the SQL
		// text.
		String select_sql = "select * from user_info u where u.userId=?";
		ResultSetAdapter<User> resultSetAdapter =new ResultSetAdapter<User>() {
			@Override
			public User convert(Cursor cursor) throws SQLException {
				User user = new User();
				user.setId(cursor.getString(cursor.getColumnIndex("id")));
				user.userId= cursor.getString(cursor.getColumnIndex("userId"));
				user.memberId= cursor.getString(cursor.getColumnIndex("memberId"));
				user.contactname= cursor.getString(cursor.getColumnIndex("contactname"));
				user.phone= cursor.getString(cursor.getColumnIndex("phone"));
				user.username= cursor.getString(cursor.getColumnIndex("username"));
				user.password= cursor.getString(cursor.getColumnIndex("password"));
				user.locked= cursor.getString(cursor.getColumnIndex("locked"));
				user.idNumber= cursor.getString(cursor.getColumnIndex("idNumber"));
				user.idFacePhoto= cursor.getString(cursor.getColumnIndex("idFacePhoto"));
				user.idBackPhoto= cursor.getString(cursor.getColumnIndex("idBackPhoto"));
				user.birthdate= cursor.getString(cursor.getColumnIndex("birthdate"));
				user.idValidityStartdate= cursor.getString(cursor.getColumnIndex("idValidityStartdate"));
				user.idValidityEnddate= cursor.getString(cursor.getColumnIndex("idValidityEnddate"));
				user.idAddress= cursor.getString(cursor.getColumnIndex("idAddress"));
				user.address= cursor.getString(cursor.getColumnIndex("address"));
				user.isActivite= cursor.getString(cursor.getColumnIndex("isActivite"));
				user.gender= cursor.getString(cursor.getColumnIndex("gender"));
				user.type= cursor.getString(cursor.getColumnIndex("type"));
				user.licenceDate= cursor.getString(cursor.getColumnIndex("licenceDate"));
				user.isLoss= cursor.getString(cursor.getColumnIndex("isLoss"));
				user.drivePhoto= cursor.getString(cursor.getColumnIndex("drivePhoto"));
				user.driveType= cursor.getString(cursor.getColumnIndex("driveType"));
				user.driveStartdate= cursor.getString(cursor.getColumnIndex("driveStartdate"));
				user.driveEnddate= cursor.getString(cursor.getColumnIndex("driveEnddate"));
				user.handIdPhoto= cursor.getString(cursor.getColumnIndex("handIdPhoto"));
				// status and login_status are read as ints; every other column is read through
				// getString, whatever type the value is stored as.
				user.status= cursor.getInt(cursor.getColumnIndex("status"));
				user.login_status= cursor.getInt(cursor.getColumnIndex("login_status"));
				user.token= cursor.getString(cursor.getColumnIndex("token"));
				user.glysSystemAndRole= cursor.getString(cursor.getColumnIndex("glysSystemAndRole"));
				user.memberCode= cursor.getString(cursor.getColumnIndex("memberCode"));
				user.memberName= cursor.getString(cursor.getColumnIndex("memberName"));
				user.abbreviation= cursor.getString(cursor.getColumnIndex("abbreviation"));
				user.txmwt= cursor.getString(cursor.getColumnIndex("txmwt"));
				user.txmch= cursor.getString(cursor.getColumnIndex("txmch"));
				return user;
			}

		};
		// The single element fills the single ? in select_sql.
		String[] params =new String[]{userId};
		User user = unique(resultSetAdapter, select_sql,params);
		return user;
	}
	
	/**
	 * 根据Phone查找User实体对象
	 * @param phone
	 * @return user实体对象
	 */
	public User findUserByPhone(String phone) {
		
		// Same lookup as findUserById but matched on phone; if several rows share a phone number,
		// which one comes back is decided by unique.
		String select_sql = "select * from user_info u where u.phone=?";
		ResultSetAdapter<User> resultSetAdapter =new ResultSetAdapter<User>() {
			@Override
			public User convert(Cursor cursor) throws SQLException {
				User user = new User();
				user.setId(cursor.getString(cursor.getColumnIndex("id")));
				user.userId= cursor.getString(cursor.getColumnIndex("userId"));
				user.memberId= cursor.getString(cursor.getColumnIndex("memberId"));
				user.contactname= cursor.getString(cursor.getColumnIndex("contactname"));
				user.phone= cursor.getString(cursor.getColumnIndex("phone"));
				user.username= cursor.getString(cursor.getColumnIndex("username"));
				user.password= cursor.getString(cursor.getColumnIndex("password"));
				user.locked= cursor.getString(cursor.getColumnIndex("locked"));
				user.idNumber= cursor.getString(cursor.getColumnIndex("idNumber"));
				user.idFacePhoto= cursor.getString(cursor.getColumnIndex("idFacePhoto"));
				user.idBackPhoto= cursor.getString(cursor.getColumnIndex("idBackPhoto"));
				user.birthdate= cursor.getString(cursor.getColumnIndex("birthdate"));
				user.idValidityStartdate= cursor.getString(cursor.getColumnIndex("idValidityStartdate"));
				user.idValidityEnddate= cursor.getString(cursor.getColumnIndex("idValidityEnddate"));
				user.idAddress= cursor.getString(cursor.getColumnIndex("idAddress"));
				user.address= cursor.getString(cursor.getColumnIndex("address"));
				user.isActivite= cursor.getString(cursor.getColumnIndex("isActivite"));
				user.gender= cursor.getString(cursor.getColumnIndex("gender"));
				user.type= cursor.getString(cursor.getColumnIndex("type"));
				user.licenceDate= cursor.getString(cursor.getColumnIndex("licenceDate"));
				user.isLoss= cursor.getString(cursor.getColumnIndex("isLoss"));
				user.drivePhoto= cursor.getString(cursor.getColumnIndex("drivePhoto"));
				user.driveType= cursor.getString(cursor.getColumnIndex("driveType"));
				user.driveStartdate= cursor.getString(cursor.getColumnIndex("driveStartdate"));
				user.driveEnddate= cursor.getString(cursor.getColumnIndex("driveEnddate"));
				user.handIdPhoto= cursor.getString(cursor.getColumnIndex("handIdPhoto"));
				user.status= cursor.getInt(cursor.getColumnIndex("status"));
				user.login_status= cursor.getInt(cursor.getColumnIndex("login_status"));
				user.token= cursor.getString(cursor.getColumnIndex("token"));
				user.glysSystemAndRole= cursor.getString(cursor.getColumnIndex("glysSystemAndRole"));
				user.memberCode= cursor.getString(cursor.getColumnIndex("memberCode"));
				user.memberName= cursor.getString(cursor.getColumnIndex("memberName"));
				user.abbreviation= cursor.getString(cursor.getColumnIndex("abbreviation"));
				user.txmwt= cursor.getString(cursor.getColumnIndex("txmwt"));
				user.txmch= cursor.getString(cursor.getColumnIndex("txmch"));
				return user;
			}

		};
		String[] params =new String[]{phone};
		User user = unique(resultSetAdapter, select_sql,params);
		return user;
	}
	
	/**
	 * 查找登录的User实体对象 
	 * @return User实体对象
	 */
	public User getUser() {
		
		// Finds the row flagged as logged in. Only the literal 1 counts, so a row written by
		// updateStatus with any other value is not matched. If more than one row carries 1, the
		// choice is left to unique; updateAllStatus resets every row to 0.
		String select_sql = "select * from user_info u where u.login_status=1";
		ResultSetAdapter<User> resultSetAdapter =new ResultSetAdapter<User>() {
			@Override
			public User convert(Cursor cursor) throws SQLException {
				User user = new User();
				user.setId(cursor.getString(cursor.getColumnIndex("id")));
				user.userId= cursor.getString(cursor.getColumnIndex("userId"));
				user.memberId= cursor.getString(cursor.getColumnIndex("memberId"));
				user.contactname= cursor.getString(cursor.getColumnIndex("contactname"));
				user.phone= cursor.getString(cursor.getColumnIndex("phone"));
				user.username= cursor.getString(cursor.getColumnIndex("username"));
				user.password= cursor.getString(cursor.getColumnIndex("password"));
				user.locked= cursor.getString(cursor.getColumnIndex("locked"));
				user.idNumber= cursor.getString(cursor.getColumnIndex("idNumber"));
				user.idFacePhoto= cursor.getString(cursor.getColumnIndex("idFacePhoto"));
				user.idBackPhoto= cursor.getString(cursor.getColumnIndex("idBackPhoto"));
				user.birthdate= cursor.getString(cursor.getColumnIndex("birthdate"));
				user.idValidityStartdate= cursor.getString(cursor.getColumnIndex("idValidityStartdate"));
				user.idValidityEnddate= cursor.getString(cursor.getColumnIndex("idValidityEnddate"));
				user.idAddress= cursor.getString(cursor.getColumnIndex("idAddress"));
				user.address= cursor.getString(cursor.getColumnIndex("address"));
				user.isActivite= cursor.getString(cursor.getColumnIndex("isActivite"));
				user.gender= cursor.getString(cursor.getColumnIndex("gender"));
				user.type= cursor.getString(cursor.getColumnIndex("type"));
				user.licenceDate= cursor.getString(cursor.getColumnIndex("licenceDate"));
				user.isLoss= cursor.getString(cursor.getColumnIndex("isLoss"));
				user.drivePhoto= cursor.getString(cursor.getColumnIndex("drivePhoto"));
				user.driveType= cursor.getString(cursor.getColumnIndex("driveType"));
				user.driveStartdate= cursor.getString(cursor.getColumnIndex("driveStartdate"));
				user.driveEnddate= cursor.getString(cursor.getColumnIndex("driveEnddate"));
				user.handIdPhoto= cursor.getString(cursor.getColumnIndex("handIdPhoto"));
				user.status= cursor.getInt(cursor.getColumnIndex("status"));
				user.login_status= cursor.getInt(cursor.getColumnIndex("login_status"));
				user.token= cursor.getString(cursor.getColumnIndex("token"));
				user.glysSystemAndRole= cursor.getString(cursor.getColumnIndex("glysSystemAndRole"));
				user.memberCode= cursor.getString(cursor.getColumnIndex("memberCode"));
				user.memberName= cursor.getString(cursor.getColumnIndex("memberName"));
				user.abbreviation= cursor.getString(cursor.getColumnIndex("abbreviation"));
				user.txmwt= cursor.getString(cursor.getColumnIndex("txmwt"));
				user.txmch= cursor.getString(cursor.getColumnIndex("txmch"));
				return user;
			}

		};
		// This overload of unique takes no parameter array because the condition is a literal.
		User user = unique(resultSetAdapter, select_sql);
		return user;
	}
	
	/**
	 * 登录时插入User
	 * @param u
	 */
	public void saveUser(User u){
		// The column list here and the params array below must stay in the same order, because
		// values bind by position; reordering one without the other stores values in the wrong
		// columns. The id column is not listed, so its value is left to the table definition.
		StringBuffer insert_sql = new StringBuffer();
		insert_sql.append("insert into user_info(").
		append(" userId,").
		append(" memberId,").
		append(" contactname,").
		append(" phone,").
		append(" username,").
		append(" password,").
		append(" locked,").
		append(" idNumber,").
		append(" idFacePhoto,").
		append(" idBackPhoto,").
		append(" birthdate,").
		append(" idValidityStartdate,").
		append(" idValidityEnddate,").
		append(" idAddress,").
		append(" address,").
		append(" isActivite,").
		append(" gender,").
		append(" type,").
		append(" licenceDate,").
		append(" isLoss,").
		append(" drivePhoto,").
		append(" driveType,").
		append(" driveStartdate,").
		append(" driveEnddate,").
		append(" handIdPhoto,").
		append(" status,").
		append(" login_status,").
		append(" token,").
		append(" glysSystemAndRole,").
		append(" memberCode,").
		append(" abbreviation,").
		append(" memberName,").
		append(" txmwt,").
		append(" txmch)").
		append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// Holds 34 values. Index 26 is the literal 1 for login_status, so a saved user is flagged
		// as logged in whatever u.login_status holds, while u.status is stored as given.
		Object[] params =new Object[]{
				u.userId,u.memberId,u.contactname,u.phone,
				u.username,u.password,u.locked,u.idNumber,u.idFacePhoto,
				u.idBackPhoto,u.birthdate,u.idValidityStartdate,u.idValidityEnddate,
				u.idAddress,u.address,u.isActivite,u.gender,u.type,
				u.licenceDate,u.isLoss,u.drivePhoto,u.driveType,u.driveStartdate,
				u.driveEnddate,u.handIdPhoto,u.status,1,u.token,u.glysSystemAndRole,
				u.memberCode,u.abbreviation,u.memberName,u.txmwt,u.txmch};
		// The built SQL and params go to the inherited save.
		save(insert_sql.toString(), params);	
	}
	
	/**
	 *注销时更改状态
	 * @param u
	 */
	public void logout(User u) {
		
		// Clears the flag only on rows with this userId and leaves every other column as it is, so
		// getUser no longer matches this user.
		String update_sql = "update user_info set login_status=0 where userId=?";
		// Only u.userId is read from the argument.
		Object[] objs = new Object[]{u.userId};
		update(update_sql, objs);
	}

	/**
	 * 根据UserID删除User
	 * @param userId
	 */
	public void remove(String userId) {
		
		// Calls the two-argument remove inherited from BaseDao with the SQL and the userId; that
		// is a different overload, not a call back into this method.
		String delete_sql="delete from user_info where userId=?";
		remove(delete_sql, userId);
	}

	/**
	 * 查找用户列表
	 * @return list
	 */
	public List<User> findUserList() {
		
		// No WHERE clause, so every stored user comes back whether logged in or not, with no ORDER
		// BY.
		String sql = "select * from user_info";
		ResultSetAdapter<User> resultSetAdapter =new ResultSetAdapter<User>() {
			@Override
			public User convert(Cursor cursor) throws SQLException {
				User user = new User();
				user.setId(cursor.getString(cursor.getColumnIndex("id")));
				user.userId= cursor.getString(cursor.getColumnIndex("userId"));
				user.memberId= cursor.getString(cursor.getColumnIndex("memberId"));
				user.contactname= cursor.getString(cursor.getColumnIndex("contactname"));
				user.phone= cursor.getString(cursor.getColumnIndex("phone"));
				user.username= cursor.getString(cursor.getColumnIndex("username"));
				user.password= cursor.getString(cursor.getColumnIndex("password"));
				user.locked= cursor.getString(cursor.getColumnIndex("locked"));
				user.idNumber= cursor.getString(cursor.getColumnIndex("idNumber"));
				user.idFacePhoto= cursor.getString(cursor.getColumnIndex("idFacePhoto"));
				user.idBackPhoto= cursor.getString(cursor.getColumnIndex("idBackPhoto"));
				user.birthdate= cursor.getString(cursor.getColumnIndex("birthdate"));
				user.idValidityStartdate= cursor.getString(cursor.getColumnIndex("idValidityStartdate"));
				user.idValidityEnddate= cursor.getString(cursor.getColumnIndex("idValidityEnddate"));
				user.idAddress= cursor.getString(cursor.getColumnIndex("idAddress"));
				user.address= cursor.getString(cursor.getColumnIndex("address"));
				user.isActivite= cursor.getString(cursor.getColumnIndex("isActivite"));
				user.gender= cursor.getString(cursor.getColumnIndex("gender"));
				user.type= cursor.getString(cursor.getColumnIndex("type"));
				user.licenceDate= cursor.getString(cursor.getColumnIndex("licenceDate"));
				user.isLoss= cursor.getString(cursor.getColumnIndex("isLoss"));
				user.drivePhoto= cursor.getString(cursor.getColumnIndex("drivePhoto"));
				user.driveType= cursor.getString(cursor.getColumnIndex("driveType"));
				user.driveStartdate= cursor.getString(cursor.getColumnIndex("driveStartdate"));
				user.driveEnddate= cursor.getString(cursor.getColumnIndex("driveEnddate"));
				user.handIdPhoto= cursor.getString(cursor.getColumnIndex("handIdPhoto"));
				user.status= cursor.getInt(cursor.getColumnIndex("status"));
				user.login_status= cursor.getInt(cursor.getColumnIndex("login_status"));
				user.token= cursor.getString(cursor.getColumnIndex("token"));
				user.glysSystemAndRole= cursor.getString(cursor.getColumnIndex("glysSystemAndRole"));
				user.memberCode= cursor.getString(cursor.getColumnIndex("memberCode"));
				user.memberName= cursor.getString(cursor.getColumnIndex("memberName"));
				user.abbreviation= cursor.getString(cursor.getColumnIndex("abbreviation"));
				user.txmwt= cursor.getString(cursor.getColumnIndex("txmwt"));
				user.txmch= cursor.getString(cursor.getColumnIndex("txmch"));
				return user;
			}

		};
		// The adapter and SQL go to the inherited executeQuery, and its List is returned
		// unchanged.
		return executeQuery(resultSetAdapter, sql);
	}

	/**
	 * 修改User
	 * @param u
	 */
	public void updateUser(User u) {
		
		// Overwrites 29 columns of the row matched by userId. memberId, memberName,
		// glysSystemAndRole, status and id are not in the SET list, so they keep their stored
		// values; call saveUser or another write to change them.
		String update_sql="update user_info " +
				"set "+
				"txmwt=?,"+
				"txmch=?,"+
				"abbreviation=?,"+
				"memberCode=?,"+
				"handIdPhoto=?,"+
				"driveEnddate=?,"+
				"driveStartdate=?,"+
				"driveType=?,"+
				"drivePhoto=?,"+
				"licenceDate=?,"+
				"gender=?,"+
				"idAddress=?,"+
				"idValidityEnddate=?,"+
				"idValidityStartdate=?,"+
				"birthdate=?,"+
				"idBackPhoto=?,"+
				"idFacePhoto=?,"+
				"contactname=?,"+
				"locked=?,"+
				"idNumber=?,"+
				"username=?,"+
				"login_status=?,"+
				"password=? ,"+
				"isActivite=? ,"+
				"isLoss=? ,"+
				"phone=? ,"+
				"address=? ,"+
				"token=? ,"+
				"type=? "+
				"where "+
				"userId=?";
		// The order mirrors the SET list one to one, with userId last for the WHERE clause. The 1
		// in position 22 fills login_status, so updating a user also marks that user logged in.
		Object[] params =new Object[]{
				u.txmwt,
				u.txmch,
				u.abbreviation,
				u.memberCode,
				u.handIdPhoto,
				u.driveEnddate,
				u.driveStartdate,
				u.driveType,
				u.drivePhoto,
				u.licenceDate,
				u.gender,
				u.idAddress,
				u.idValidityEnddate,
				u.idValidityStartdate,
				u.birthdate,
				u.idBackPhoto,
				u.idFacePhoto,
				u.contactname,
				u.locked,
				u.idNumber,
				u.username,
				1,
				u.password,
				u.isActivite,
				u.isLoss,
				u.phone,
				u.address,
				u.token,
				u.type,
				u.userId
				};
		update(update_sql, params);
	}

	/**
	 * 更改状态
	 * @param userId
	 * @param status
	 */
	public void updateStatus(String userId,int status) {
		
		// status is bound as given with no range check; only 1 makes the row visible to getUser.
		String update_sql = "update user_info  set login_status=? where userId=?";
		// status comes first and userId second, matching the order of the two placeholders.
		Object[] params =new Object[]{status,userId};
		update(update_sql, params);
	}

	/**
	 * 更改所有用户的状态为未登录
	 */
	public void updateAllStatus() {

		// Affects every row in user_info. update is called without a parameter array because the
		// statement has no placeholders.
		String update_sql = "update user_info  set login_status=0";
		update(update_sql);
	}
	
	/**
	 * 修改密码
	 * @param userId
	 * @param pwd
	 */
	public void updatePass(String userId,String pwd){
		// Changes only the password column of rows matching userId; pwd is stored exactly as
		// passed.
		String update_sql = "update user_info set password=? where userId=?";
		Object[] params =new Object[]{pwd,userId};
		update(update_sql, params);
		// Calls the inherited close() after the update; no other method in this class does this.
		this.close();
	}

}
