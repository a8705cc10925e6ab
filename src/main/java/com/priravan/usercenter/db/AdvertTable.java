/*
 * Persists advert records in one table of the shared database: a single lazily created instance
 * builds the column list, toValues and toContentValues turn an AdvertInfo into a row, and
 * fromCursor rebuilds an AdvertInfo from a query row. saveAd deletes before inserting, so each
 * call replaces what was stored rather than adding to it.
 */
package com.priravan.usercenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.database.Column;
import com.priravan.database.Table;
import com.priravan.usercenter.sdk.item.AdvertInfo;

public class AdvertTable extends Table{
    private static AdvertTable instance;
    /**
     * Built once in the constructor and handed out by getColumns; its names must match the keys
     * used in toContentValues and fromCursor, or values land in no column.
     */
    private Column[] columns;
    
    @Override
    protected ContentValues toValues(Object object) {
        return toContentValues((AdvertInfo)object);
    }

    public AdvertTable(com.priravan.database.DatabaseHelper helper) {
        super(helper);
        // ad_id is the primary key, so two adverts with the same id cannot both be stored; ad_type
        // is marked for indexing.
        columns = new Column[] {
               Column.integerColumn("ad_type").setIndexed(true),
               Column.primaryKeyColumn("ad_id", true),
               Column.integerColumn("ad_starttime"),
               Column.integerColumn("ad_endtime"),
               Column.textColumn("ad_picture"),
               Column.textColumn("ad_OpenUrl"),
               Column.integerColumn("ad_OpenUrlType"),
               Column.textColumn("ad_title"),
        };
    }
    
    /**
     * Synchronized so concurrent first calls create only one table; the context is used only on
     * that first call, to reach the helper.
     */
    public synchronized static AdvertTable getInstance(Context context) {
        if (instance == null) {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            instance = new AdvertTable(dbHelper);
        }
        return instance;
    }
    
    @Override
    public AdvertInfo fromCursor(Cursor cursor) {
        AdvertInfo advert = new AdvertInfo();
        int index;
        // getColumnIndex returns -1 for a column the cursor lacks, so a query selecting only ad_id
        // and ad_title leaves every other field as new AdvertInfo set it.
        index = cursor.getColumnIndex("ad_type");
        if (index != -1) {
            advert.setAdType(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("ad_id");
        if (index != -1) {
            advert.setAdId(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("ad_starttime");
        if (index != -1) {
            advert.setStarttime(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("ad_endtime");
        if (index != -1) {
        	advert.setEndtime(cursor.getLong(index));
        }
        
        index = cursor.getColumnIndex("ad_picture");
        if (index != -1) {
        	advert.setAd_picture(cursor.getString(index));
        }
        index = cursor.getColumnIndex("ad_OpenUrl");
        if (index != -1) {
        	advert.setAdOpenUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex("ad_OpenUrlType");
        if (index != -1) {
        	advert.setAdOpenUrlType(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("ad_title");
        if (index != -1) {
        	advert.setTitle(cursor.getString(index));
        }
        
        return advert;
    }
    
    protected ContentValues toContentValues(AdvertInfo advert) {
        ContentValues values = new ContentValues();
        values.put("ad_type", advert.getAdType());
        values.put("ad_id", advert.getAdId());
        values.put("ad_starttime", advert.getStarttime());
        values.put("ad_endtime", advert.getEndtime());
        values.put("ad_picture", advert.getAd_picture());
        values.put("ad_OpenUrl", advert.getAdOpenUrl());
        values.put("ad_OpenUrlType",advert.getAdOpenUrlType());
        values.put("ad_title", advert.getTitle());
        return values;
    }

    @Override
    protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        
    }
    
    /**
     * Deletion runs first so the insert replaces the stored contents instead of sitting beside
     * older rows.
     */
    public void saveAd(AdvertInfo advertInfo){
    	deleteAll();
    	insert(advertInfo);
    }
    @Override
    protected String getTableName() {
        return "advertiseInfo";
    }

    @Override
    protected Column[] getColumns() {
        return columns;
    }

    @Override
    protected int getVersion() {
        return 1;
    }
}
