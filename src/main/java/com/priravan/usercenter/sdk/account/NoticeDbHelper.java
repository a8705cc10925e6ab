/*
 * Defines the SQLite schema named ucenter_notice at version 6, with one table for notices per app
 * key and one for gift bags per user, which AccountStore reads. SQLiteOpenHelper calls onCreate on
 * a fresh install and onUpgrade when the stored version is below 6.
 */
package com.priravan.usercenter.sdk.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priravan.usercenter.sdk.util.LogUtil;

class NoticeDbHelper extends SQLiteOpenHelper {

	public NoticeDbHelper(Context context) {
		
		super(context, "ucenter_notice", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.debug("DBHelper", "---oncreate---");
		db.execSQL("create table   user_notice(_id integer PRIMARY KEY AUTOINCREMENT, appkey TEXT NOT\u3000NULL,notice_id  TEXT NOT NULL,notice_version  TEXT NOT NULL default 0)");
		db.execSQL("create table  user_gift_bag(_id integer PRIMARY KEY AUTOINCREMENT, uid TEXT NOT\u3000NULL,gift_id  TEXT NOT NULL,gift_name text not null,gift_desc text not null,gift_key text not null,obtain_time text not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.debug("DBHelper", "---onUpgrade---");
		// Installs from before version 6 lack notice_version, so the column is added here. The
		// statement runs inside a try, so an error such as the column already existing is
		// swallowed and the upgrade goes on.
		if (oldVersion < 6) {
			try {
				db.execSQL("alter table user_notice add notice_version TEXT NOT NULL default 0");
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		LogUtil.debug("DBHelper", "---onOpen---" + db.getVersion());
		db.getVersion();
	}

	@SuppressLint("NewApi")
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.debug("DBHelper", "---onDowngrade---");
		super.onDowngrade(db, oldVersion, newVersion);
	}

}
