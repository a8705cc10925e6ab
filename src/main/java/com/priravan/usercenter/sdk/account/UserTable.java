/*
 * Persists logged-in accounts, plus a device-wide session token and uid, in a SQLite file under
 * the SDK cache path. Every public method opens its own connection through openDatabase and closes
 * it through closeQuietly. openDatabase returns null unless a user table already exists, and it
 * adds the uid and sessiontoken columns when they are missing. Names and user tokens pass through
 * encryptValue before storage and decryptValue on read, so name lookups match ciphertext.
 * setActiveUser keeps one user row at state 1, and the device table acts as a single row that the
 * save methods update or create.
 */
package com.priravan.usercenter.sdk.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.control.SdkConfig;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.item.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserTable {

    private final String loginTimeColumn = "logintime";
    private final String stateColumn = "state";
    private final String sidColumn = "sid";//already token
    private final String nameColumn = "name";
    /**
     * Holds the session token as given, without encryptValue, in both the user and device tables.
     */
    private final String sessionTokenColumn = "sessiontoken";
    private final String uidColumn = "uid";

    private static UserTable instance;

    private Context context;

    private PrefsStore prefStore;

    /**
     * Synchronized lazy singleton: the first Context passed resolves the database path for every
     * later call.
     */
    public synchronized static UserTable getInstance(Context context) {
        if (instance == null) {
            instance = new UserTable(context);
        }
        return instance;
    }

    private UserTable(Context context) {
        this.context = context;
        prefStore = PrefsStore.getInstance(this.context);
    }

    /**
     * Removes any stored row whose decrypted name equals the login name ignoring case, then writes
     * a fresh row and marks it as the active user.
     */
    public void saveUser(UserInfo user) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {

            ContentValues values = new ContentValues();
            // Names are stored encrypted, so a case-insensitive match needs every row decrypted; a
            // direct name=? query would only find an exact ciphertext.
            cursor = db.query("user", new String[]{nameColumn}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String currentUser = cursor.getString(cursor.getColumnIndex("name"));
                String currentName = decryptValue(currentUser);
                if (user.getLoginName().equalsIgnoreCase(currentName)) {
                    // Deletes by the stored ciphertext, so an older row saved as "Bob" is removed
                    // before "bob" is written.
                    db.delete("user", "name=?", new String[]{currentUser});
                }
            }

            String encryptUserName = encryptValue(user.getLoginName());
            values.put(nameColumn, encryptUserName);
            values.put(sidColumn, encryptValue(user.getUserToken()));
            values.put(uidColumn, user.getUid());
            values.put(sessionTokenColumn, AnzhiUserCenter.getInstance().getSessionToken());
            values.put(loginTimeColumn, user.getLoginTime());
            values.put(stateColumn, "1");
            // When no row has this ciphertext, for instance after the delete above, update returns
            // 0 and the row is inserted instead.
            int rows = db.update("user", values, "name=?", new String[]{encryptUserName});
            if (rows == 0) {
                db.insert("user", null, values);
            }
            // Runs after the write so that the new row exists when it is set to state 1 and every
            // other row to 0. It opens a second connection of its own.
            setActiveUser(user.getLoginName());
        } catch (Exception e) {
            LogUtil.error("", e);
        } finally {
            closeQuietly(db, cursor);
        }
    }

    /**
     * Prefers the device row matching the uid. A null or empty result falls back to the user row
     * for the name, and null is returned when both lookups miss.
     */
    public String resolveSessionToken(String uid, String username) {
        String token = getSessionTokenByUid(uid);
        return TextUtils.isEmpty(token) ? getSessionTokenByName(username) : token;
    }

    /**
     * Blanks only the encrypted user-token column for that name and leaves the session token and
     * the row in place. It does nothing when the user table is missing.
     */
    public void clearSid(String loginName) {
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        values.put(sidColumn, "");
        if (db != null) {
            db.update("user", values, "name=?", new String[]{encryptValue(loginName)});
            db.close();
        }
    }

    /**
     * Returns the device session token when it is non-empty. Otherwise it returns the first
     * non-empty session token among users, newest login first, and failing that the device value
     * itself, which is null or empty.
     */
    public String getSid() {
        List<UserInfo> users = null;
        String sessionToken = getDeviceSessionToken();
        if (!TextUtils.isEmpty(sessionToken)) {
            return sessionToken;
        }
        users = getAllUsers();
        if (users != null && users.size() > 0) {
            for (UserInfo user : users) {
                if(!TextUtils.isEmpty(user.getSid())){
                    return user.getSid();
                }
            }
        }
        return sessionToken;
    }


    /**
     * Lists users newest login first, skipping rows whose decrypted name is empty or ends with
     * either excluded suffix. Returns an empty list when the table is missing or a read fails.
     */
    public List<UserInfo> getAllUsers() {
        List<UserInfo> userList = new ArrayList<UserInfo>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.query("user", null, null, null, null, null, this.loginTimeColumn + " desc");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Loops getCount times and advances the cursor on both branches, so skipped
                    // rows still move it and each row is visited once.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        UserInfo info = new UserInfo();
                        info.setLoginName(decryptValue(cursor.getString(cursor.getColumnIndex(this.nameColumn))));
                        String loginName = info.getLoginName();
                        if (!TextUtils.isEmpty(loginName) && (!loginName.endsWith("@qq")) && (!loginName.endsWith("@weibo"))) {
                            info.setUserToken(decryptValue(cursor.getString(cursor.getColumnIndex(this.sidColumn))));
                            info.setLoginTime(cursor.getLong(cursor.getColumnIndex(this.loginTimeColumn)));
                            // The stored session-token column goes into sid, while the decrypted
                            // sid column becomes the user token.
                            info.setSid(cursor.getString(cursor.getColumnIndex(this.sessionTokenColumn)));
                            userList.add(info);
                            cursor.moveToNext();
                        } else {
                            cursor.moveToNext();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("UserTable", e);
        } finally {
            closeQuietly(db, cursor);
        }
        return userList;
    }

    /**
     * Two updates: the given name's row gets state 1 and every other row gets state 0. An unknown
     * name leaves every row at 0.
     */
    public void setActiveUser(String name) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("state", "1");//login
            db.update("user", values, "name=?", new String[]{encryptValue(name)});
            values = new ContentValues();
            values.put("state", "0");//logout
            db.update("user", values, "name<>?", new String[]{encryptValue(name)});
        } catch (SQLException e) {
            LogUtil.error("", e);
        } finally {
            closeQuietly(db, null);
        }
    }

    /**
     * Treats device as a one-row table. The update rewrites the column in every existing row, and
     * the insert happens only when the table is empty.
     */
    public void saveSessionToken(String sessionToken) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(this.sessionTokenColumn, sessionToken);
            int rows = db.update("device", values, null, null);
            if (rows == 0)
                db.insert("device", null, values);
        } catch (Exception e) {
            LogUtil.error("UserTable", e);
        } finally {
            closeQuietly(db, null);
        }
    }

    /**
     * Reads the session token from the first device row. Returns null when the table is empty or
     * missing, or when the query fails.
     */
    public String getDeviceSessionToken() {
        String sessionToken = null;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("device", new String[]{sessionTokenColumn}, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sessionToken = cursor.getString(cursor.getColumnIndex(sessionTokenColumn));
                }
            }
        } catch (Exception e) {
            LogUtil.error("UserTable", e);
        } finally {
            closeQuietly(db, cursor);

        }

        return sessionToken;
    }

    /**
     * Looks up the uid column of device, which saveUid sets and removeUser deletes by. An empty
     * uid returns null without opening the database.
     */
    public String getSessionTokenByUid(String uid) {
        String sessionToken = null;
        if (TextUtils.isEmpty(uid)) {
            return sessionToken;
        }
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("device", null, "uid=?", new String[]{uid}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sessionToken = cursor.getString(cursor.getColumnIndex(sessionTokenColumn));
                }
            }
        } catch (Exception e) {
            LogUtil.error("", e);
        } finally {
            closeQuietly(db, cursor);

        }

        return sessionToken;
    }

    /**
     * Encrypts the name and matches the stored value exactly, so unlike saveUser this lookup is
     * case-sensitive.
     */
    public String getSessionTokenByName(String name) {
        String sessionToken = null;
        if (TextUtils.isEmpty(name)) {
            return sessionToken;
        }
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("user", null, "name=?", new String[]{encryptValue(name)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sessionToken = cursor.getString(cursor.getColumnIndex(sessionTokenColumn));
                }
            }
        } catch (Exception e) {
            LogUtil.error("", e);
        } finally {
            closeQuietly(db, cursor);

        }

        return sessionToken;
    }


    /**
     * Uses the same one-row pattern as saveSessionToken: each call overwrites the uid held in
     * device, so only the latest uid is kept.
     */
    public void saveUid(String uid) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(this.uidColumn, uid);
            int rows = db.update("device", values, null, null);
            if (rows == 0)
                db.insert("device", null, values);
        } catch (Exception e) {
            LogUtil.error("", e);
        } finally {
            closeQuietly(db, null);
        }
    }

    /**
     * Removes the device rows for the uid and the user row for the encrypted name. Either delete
     * may match nothing without raising an error.
     */
    public void removeUser(String loginName, String uid) {
        SQLiteDatabase db = openDatabase();
        try {
            db.delete("device", "uid=?", new String[]{uid});
            db.delete("user", "name=?", new String[]{encryptValue(loginName)});
        } catch (Exception e) {
            LogUtil.error("", e);
        } finally {
            closeQuietly(db, null);
        }
    }

    /**
     * Opens or creates the file at the cache path plus "/ucenter", then checks sqlite_master for a
     * user table. Without one, the connection is closed and null is returned, since this class
     * never creates tables.
     */
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        String path = SdkConfig.getInstance(this.context).getCachePath();
        path = path + "/" + "ucenter";
        LogUtil.info("UserTable", path);
        try {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            Cursor dbCursor = db.query("sqlite_master", null, "type=? and name=?", new String[]{"table", "user"}, null, null, null);
            int tables = dbCursor.getCount();
            dbCursor.close();
            if (tables < 1) {
                db.close();
                db = null;
            } else {
                // add columns the user table may still lack
                if (!columnExists(db, "user", this.uidColumn))
                    db.execSQL("ALTER TABLE user ADD uid VARCHAR NULL ");

                // Each column is added only when it is absent, so repeated opens leave an already
                // migrated table unchanged.
                if (!columnExists(db, "user", this.sessionTokenColumn))
                    db.execSQL("ALTER TABLE user ADD sessiontoken VARCHAR NULL ");
            }
        } catch (Exception e) {
            LogUtil.error("UserTable", e);
        }
        return db;
    }

    /**
     * A LIMIT 0 query returns no rows but still carries the column names, so getColumnIndex shows
     * whether the column exists. Any error counts as absent.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if ((cursor != null) && (cursor.getColumnIndex(columnName) != -1))
                exists = true;
        } catch (Exception e) {
            Log.e("UserTable", "checkColumnExists1..." + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return exists;
    }

    /**
     * Both directions use the same fixed key string, and name lookups elsewhere compare against
     * the value this method returns.
     */
    private String encryptValue(String data) {
        return DesCipher.encryptString(data, "com_priravan_usercenter_");
    }

    private String decryptValue(String data) {
        return DesCipher.decryptString(data, "com_priravan_usercenter_");
    }

    /**
     * Synchronized on the instance. Either argument may be null, because callers pass null for the
     * cursor and openDatabase can return null.
     */
    private synchronized void closeQuietly(SQLiteDatabase db, Cursor cursor) {
        if (db != null)
            db.close();
        if (cursor != null)
            cursor.close();
    }
}
