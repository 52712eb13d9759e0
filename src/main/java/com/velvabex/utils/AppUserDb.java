/*
 * Copies the profile fields of a freshly fetched User onto the stored User record, sets
 * login_status to 1 and saves the record through AppContext.
 */
package com.velvabex.utils;

import com.framework.core.AppContext;
import com.framework.core.pojos.User;

public class AppUserDb {
    /**
     * Fields not assigned here keep whatever userDb already holds; user itself is only read.
     */
    public static void updateUserDb(User userDb, User user) {
        userDb.contactname = user.contactname;
        userDb.phone = user.phone;
        userDb.locked = user.locked;
        userDb.idNumber = user.idNumber;
        userDb.idFacePhoto = user.idFacePhoto;
        userDb.idBackPhoto = user.idBackPhoto;
        userDb.birthdate = user.birthdate;
        userDb.idValidityStartdate = user.idValidityStartdate;
        userDb.idValidityEnddate = user.idValidityEnddate;
        userDb.idAddress = user.idAddress;
        userDb.address = user.address;
        userDb.isActivite = user.isActivite;
        userDb.gender = user.gender;
        userDb.licenceDate = user.licenceDate;
        userDb.isLoss = user.isLoss;
        userDb.drivePhoto = user.drivePhoto;
        userDb.driveType = user.driveType;
        userDb.driveStartdate = user.driveStartdate;
        userDb.driveEnddate = user.driveEnddate;
        userDb.handIdPhoto = user.handIdPhoto;
        userDb.status = user.status;
        // Set to 1 whatever user's own value is, just before the record is saved.
        userDb.login_status = 1;
        AppContext.getInstance().updateUser(userDb);
    }
}
