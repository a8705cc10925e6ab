/*
 * Reads the gift bags saved for a user from the local notice database through one shared instance.
 * getInstance builds that instance once, using the Context of its first caller. getGiftBags then
 * opens the helper's database, maps each row to a GiftbagInfo and closes the helper before
 * returning.
 */
package com.priravan.usercenter.sdk.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountStore {

	private NoticeDbHelper dbHelper;
	private static AccountStore instance;
	private List giftBags = new ArrayList();
	
	private AccountStore(Context context) {
		this.dbHelper = new NoticeDbHelper(context);
	}
	
	/**
	 * Synchronized so that two threads arriving together cannot both see null and build two
	 * instances; the Context passed on any later call is ignored.
	 */
	public synchronized static AccountStore getInstance(Context context) {
		if (instance == null) {
			instance = new AccountStore(context);
		}
		return instance;
	}
	
	public List getGiftBags(String uid) {
		LogUtil.debug("GIftBagTable", "uid" + uid);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List giftBags = new ArrayList();
		String[] args = {uid};
		// The uid is bound as a parameter, and ordering by _id descending puts the most recently
		// inserted row at index 0.
		Cursor cursor = database.rawQuery("select * from user_gift_bag where uid=? order by " +
				" _id desc", args);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GiftbagInfo info = new GiftbagInfo();
				info.setGiftId(cursor.getLong(cursor.getColumnIndex("gift_id")));
				info.setGiftName(cursor.getString(cursor.getColumnIndex("gift_name")));
				info.setActivationKey(cursor.getString(cursor.getColumnIndex("gift_key")));
				info.setGiftdetails(cursor.getString(cursor.getColumnIndex("gift_desc")));
				giftBags.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// Because the helper is closed after each read, the next call reopens the database.
		closeDbHelper();
		return giftBags;
	}
	
	public void closeDbHelper() {
		dbHelper.close();
	}
}
