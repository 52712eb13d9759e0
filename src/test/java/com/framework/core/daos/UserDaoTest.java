/*
 * Runs UserDao against the Robolectric application's database. A User parsed from login-style JSON
 * is saved, found by userId, updated and has its login status reset. A series of failing SQL
 * writes is then checked to leave no transaction open.
 */
package com.framework.core.daos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.framework.core.db.DbHelper;
import com.framework.core.pojos.User;
import com.framework.core.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Test
    public void savesFindsAndUpdatesUserAsLoginDoes() {
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        // As LoginActivity: the login reply's data becomes the User, userId = id, then saveUser.
        User user = JsonUtils.fromJson("{\"id\":\"u-42\",\"phone\":\"13812345678\",\"password\":\"pw\","
                + "\"type\":\"1\",\"token\":\"tok-1\",\"glysSystemAndRole\":\"车队\",\"status\":1}", User.class);
        user.userId = user.getId();
        dao.saveUser(user);

        // Lookup is by userId, which was copied from the parsed id before saving.
        User found = dao.findUserById("u-42");
        assertEquals("13812345678", found.phone);
        assertEquals("pw", found.password);
        assertEquals("tok-1", found.token);
        assertEquals("车队", found.glysSystemAndRole);
        assertEquals(1, found.login_status);

        found.token = "tok-2";
        found.contactname = "张三";
        dao.updateUser(found);
        User updated = dao.findUserById("u-42");
        assertEquals("tok-2", updated.token);
        assertEquals("张三", updated.contactname);

        // Resets login_status to 0, as read back for this user.
        dao.updateAllStatus();
        assertEquals(0, dao.findUserById("u-42").login_status);
        // An unknown userId yields null rather than an exception.
        assertNull(dao.findUserById("nobody"));
    }

    @Test
    public void aFailedWriteLeavesNoTransactionOpen() {
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        // each write below fails in SQLite: a missing table or column
        dao.save("insert into no_table (a) values (?)", new Object[]{"1"});
        dao.remove("delete from no_table where id=?", "1");
        dao.update("update user_info set no_column=1");
        dao.update("update user_info set no_column=? where userId=?", new Object[]{"1", "u"});
        // The open-transaction check goes through a fresh DbHelper, so it passes only if each
        // failed write above ended its own transaction.
        assertFalse(new DbHelper(RuntimeEnvironment.getApplication()).getSQLiteDatabase().inTransaction());
    }
}
