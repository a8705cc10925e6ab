/*
 * Owns the single helper that passes the name usercenter.db and version 1 to its parent and lists
 * the three tables it manages; each table's getInstance asks getInstance here for its helper, so
 * all of them share this one object. The upgrade hooks only log.
 */
package com.priravan.usercenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.database.Table;
import com.priravan.usercenter.sdk.util.LogUtil;

public class DatabaseHelper extends com.priravan.database.DatabaseHelper {
    
    private static DatabaseHelper instance;
    /**
     * Kept from the first getInstance call and passed to every table's getInstance by getTables.
     */
    private Context mContext;
    
    private DatabaseHelper(Context context) {
        super(context, "usercenter.db", null, 1);
        mContext = context;
    }
    
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    protected Table[] getTables() {
        return new Table[] {
                RecommendTable.getInstance(mContext),
                AdvertTable.getInstance(mContext),
                UserInfoTable.getInstance(mContext)};
    }

	@Override
	protected void onBeforeUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
        LogUtil.info("", "");
	}

	@Override
	protected void onAfterUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	    LogUtil.info("", "onPostUpgrade");
	}
}
