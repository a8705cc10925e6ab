/*
 * Keeps notice ids and versions per app key in the user_notice table, through a NoticeDbHelper
 * owned by a process-wide singleton. insertNotice adds one row per call, and queryNotices returns
 * every row stored for a key. Both close the helper when they finish, so each call reopens the
 * database.
 */
package com.priravan.usercenter.sdk.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.usercenter.sdk.item.NoticeIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 appkey 存储 noticeid 和版本.
 */
public class NoticeTable {
    private static NoticeTable instance;

    private NoticeDbHelper dbHelper;

    private NoticeTable(Context context) {
        this.dbHelper = new NoticeDbHelper(context);
    }

    /**
     * The instance is created once under the class lock, and the Context from the first call is
     * kept; later Context arguments are ignored.
     */
    public static synchronized NoticeTable getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeTable(context);
        }
        return instance;
    }

    /**
     * Inserts without checking for an existing row, so repeating the same key and id stores a
     * second copy. Any failure is dropped silently, and the helper is still closed.
     */
    public void insertNotice(String appKey, String noticeId, String noticeVersion) {
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            db.execSQL("insert into user_notice(appkey,notice_id,notice_version) values (?,?,?)", new Object[]{appKey, noticeId, noticeVersion});

        } catch (Exception e) {
        } finally {
            this.dbHelper.close();
        }
    }

    /**
     * Returns an untyped list of NoticeIdInfo in cursor order, and an empty list when the key has
     * no rows.
     */
    public List queryNotices(String appKey) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List list = new ArrayList();
        Cursor cursor = db.rawQuery("select notice_id,notice_version from user_notice where appkey=?", new String[]{appKey});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NoticeIdInfo info = new NoticeIdInfo();
                info.setNoticeID(cursor.getString(cursor.getColumnIndex("notice_id")));
                info.setNoticeVersion(cursor.getString(cursor.getColumnIndex("notice_version")));

                list.add(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.dbHelper.close();
        return list;
    }

}
