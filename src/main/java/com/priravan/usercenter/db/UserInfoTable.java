/*
 * Keeps signed-in user records in a table where state 1 marks the active account. saveActiveUser
 * stores a user as active, replacing any record with the same login name; getActiveUser reads that
 * row back and refreshes its session id from UserTable; logout blanks the stored token;
 * getUserList returns users newest login first. Name-based updates and deletes build their WHERE
 * text directly from the login name.
 */
package com.priravan.usercenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priravan.database.Column;
import com.priravan.database.Table;
import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.item.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoTable extends Table {
    private static UserInfoTable instance;
    private Column[] columns;
    
    @Override
    protected ContentValues toValues(Object object) {
        return toContentValues((UserInfo)object);
    }

    public UserInfoTable(com.priravan.database.DatabaseHelper helper) {
        super(helper);
        // name is the only column marked for indexing and no primary key is declared, so this
        // class finds a user's row by its name text.
        columns = new Column[] {
                Column.textColumn("name").setIndexed(true),
                Column.textColumn("uid"),
                Column.textColumn("sid"),
                Column.integerColumn("logintime"),
                Column.textColumn("usertoken"),
                Column.integerColumn("state")
        };
    }
    
    /**
     * The context matters only on the first call, when it selects the helper.
     */
    public static UserInfoTable getInstance(Context context) {
        if (instance == null) {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            instance = new UserInfoTable(dbHelper);
        }
        return instance;
    }

    @Override
    public UserInfo fromCursor(Cursor cursor) {
        UserInfo userInfo = new UserInfo();
        int index;
        index = cursor.getColumnIndex("name");
        if (index != -1) {
            userInfo.setLoginName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("uid");
        if (index != -1) {
            userInfo.setUid(cursor.getString(index));
        }
        index = cursor.getColumnIndex("sid");
        if (index != -1) {
            userInfo.setSid(cursor.getString(index));
        }
        
        index = cursor.getColumnIndex("usertoken");
        if (index != -1) {
            userInfo.setUserToken(cursor.getString(index));
        }
        index = cursor.getColumnIndex("logintime");
        if (index != -1) {
            userInfo.setLoginTime(cursor.getLong(index));
        }
        
        index = cursor.getColumnIndex("state");
        if (index != -1) {
            userInfo.setState(cursor.getInt(index));
        }
        
        return userInfo;
    }
    
    protected ContentValues toContentValues(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("name", user.getLoginName());
        values.put("uid", user.getUid());
        values.put("sid", user.getSid());
        values.put("logintime", user.getLoginTime());
        values.put("usertoken", user.getUserToken());
        values.put("state", user.getState());
        
        return values;
    }

	@Override
	protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}

	@Override
	protected String getTableName() {
		return "UserInfo";
	}

	@Override
	protected Column[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		return 0;
	}
	
	/**
	 * The stored sid is kept unless UserTable resolves a non-empty one from the uid and login
	 * name; with no row in state 1 the result is null.
	 */
	public UserInfo getActiveUser(Context context) {
	    UserInfo user = (UserInfo) findFirst("state=1");
	    if (user != null) {
	        String sid = UserTable.getInstance(context).resolveSessionToken(user.getUid(), user.getLoginName());
	        if (!TextUtils.isEmpty(sid)) {
	            user.setSid(sid);
	        }
	    }
		return user;
	}
	
	public void logout(UserInfo user) {
	    // String.valueOf turns a null login name into the text null, so the clause then matches a
	    // user stored under that name.
	    StringBuilder clause = new StringBuilder();
	    // quotes are doubled so the name stays inside the SQL string literal
	    clause.append("name='")
	    	.append(String.valueOf(user.getLoginName()).replace("'", "''"))
	    	.append("'");
	    
	    // The token is blanked on the passed object before update, so the values written carry an
	    // empty token.
	    user.setUserToken("");
	    update(user, clause.toString());
	}
	
	public void deleteByName(String name){
	    StringBuilder whereClause = new StringBuilder();
	    // quotes are doubled so the name stays inside the SQL string literal
	    whereClause.append("name='")
	    			.append(String.valueOf(name).replace("'", "''"))
	    			.append("'");
	    delete(whereClause.toString());
	}
    
    public List getUserList() {
        List<UserInfo> list = new ArrayList<UserInfo>();
        // Sorting by logintime descending puts the latest login first; names ending in @qq or
        // @weibo are dropped, and every stored name must be non-null for the endsWith checks.
        if(querySelection(null, null, null, "logintime desc") != null){
            List<UserInfo> infos = querySelection(null, null, null, "logintime desc");
            if (infos != null && infos.size() != 0) {
                for (UserInfo info : infos) {
                    if (!info.getLoginName().endsWith("@qq") && !info.getLoginName().endsWith("@weibo")) {
                        list.add(info);
                    }
                }
            }
        }
        return list;
    }
    
    public void saveActiveUser(Context context, UserInfo userInfo) {
        if (context == null || userInfo == null) {
            return;
        }
        
        // The flag is set before insert so the new row is stored as active; the state=1 update
        // runs before that insert, so it cannot touch the new row.
        userInfo.setState(1);
        updateColumns("state=1", new String[]{"state"}, 0);
        
        List < UserInfo > users = queryAll();
        if (users != null && users.size() != 0) {
            // Names are compared ignoring case, so saving Bob removes a stored bob; insert then
            // runs whether or not any rows existed.
            for (UserInfo user : users) {
                // 查找数据库中是否有现有的用户名
                if (user.getLoginName().equalsIgnoreCase(userInfo.getLoginName())) {
                    // 删除该数据
			        deleteByName(user.getLoginName());
                }
            }
            // insert new userInfo in database
            insert(userInfo);
        } else {
            //insert new userInfo in database
            insert(userInfo);
        }
    }
}
