/*
 * Stores recommended apps in one table and picks four of them for display. The single instance
 * maps RecommendAppInfo objects to rows and back through the public column-name fields, insertAll
 * swaps the whole stored list for a new one, and getRecommendApps reads rows in app order,
 * preferring apps whose package AppVersionChecker does not report, then topping up with the rest.
 */
package com.priravan.usercenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.database.Column;
import com.priravan.database.Table;
import com.priravan.usercenter.device.AppVersionChecker;
import com.priravan.usercenter.sdk.item.RecommendAppInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendTable extends Table{
    private static RecommendTable instance;
    /**
     * Overwritten on every getInstance call, unlike the instance itself, and read by
     * getRecommendApps, so the most recent caller's context is the one used.
     */
    private static Context appContext;
    
    private Column[] columns;
    
    @Override
    protected ContentValues toValues(Object object) {
        return toContentValues((RecommendAppInfo)object);
    }

    public final String adIdColumn = "app_adId";
    public final String pageColumn = "app_appPage";
    public final String appIdColumn = "app_appId";
    public final String nameColumn = "app_appName";
    public final String orderColumn = "app_apporder";
    public final String iconUrlColumn = "app_iconUrl";
    public final String downUrlColumn = "app_downUrl";
    
    public RecommendTable(com.priravan.database.DatabaseHelper helper) {
        super(helper);
        // The app id is the primary key; these same name fields drive toContentValues, fromCursor
        // and the sort in getRecommendApps.
        columns = new Column[] {
               Column.primaryKeyColumn(appIdColumn, true),
               Column.textColumn(nameColumn),
               Column.textColumn(pageColumn),
               Column.textColumn(adIdColumn),
               Column.integerColumn(orderColumn),
               Column.textColumn(iconUrlColumn),
               Column.textColumn(downUrlColumn),
        };
    }
    
    public synchronized static RecommendTable getInstance(Context context) {
        if (instance == null) {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            instance = new RecommendTable(dbHelper);
        }
        appContext = context;
        return instance;
    }
    
    @Override
    public RecommendAppInfo fromCursor(Cursor cursor) {
        RecommendAppInfo recommendAppInfo = new RecommendAppInfo();
        int index;
        // Columns absent from the cursor give index -1 and are skipped, leaving those fields as
        // the new object had them.
        index = cursor.getColumnIndex(appIdColumn);
        if (index != -1) {
            recommendAppInfo.setAppId(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(nameColumn);
        if (index != -1) {
            recommendAppInfo.setAppName(cursor.getString(index));
        }
        index = cursor.getColumnIndex(orderColumn);
        if (index != -1) {
            recommendAppInfo.setApporder(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(pageColumn);
        if (index != -1) {
            recommendAppInfo.setAppPage(cursor.getString(index));
        }
        index = cursor.getColumnIndex(downUrlColumn);
        if (index != -1) {
            recommendAppInfo.setDownUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex(iconUrlColumn);
        if (index != -1) {
            recommendAppInfo.setIconUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex(adIdColumn);
        if (index != -1) {
            recommendAppInfo.setAdId(cursor.getLong(index));
        }
        
        return recommendAppInfo;
    }
    
    /**
     * Keys must match the names declared in the constructor for each value to reach its column.
     */
    protected ContentValues toContentValues(RecommendAppInfo info) {
        ContentValues values = new ContentValues();
        values.put(appIdColumn, info.getAppId());
        values.put(nameColumn, info.getAppName());
        values.put(orderColumn, info.getApporder());
        values.put(pageColumn, info.getAppPage());
        values.put(downUrlColumn, info.getDownUrl());
        values.put(iconUrlColumn, info.getIconUrl());
        values.put(adIdColumn, info.getAdId());
        return values;
    }

    @Override
    protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        
    }
    
    @Override
    protected String getTableName() {
        return "RecommendAppInfo";
    }

    @Override
    protected Column[] getColumns() {
        return columns;
    }

    @Override
    protected int getVersion() {
        return 1;
    }
    
    @Override
    public int insertAll(List list){
    	deleteAll();
    	return super.insertAll(list);
    }
	
    public List getRecommendApps(){
    	List recommendList = new ArrayList<RecommendAppInfo>();
		// Rows come sorted by the order column; a null result or fewer than four rows means
		// nothing to show, and null is returned.
		List infos = querySelection(null,null,null,orderColumn);
        if(infos == null || infos.size() < 4) return null;
        for(Object o : infos){
        	// Apps the checker does not find are taken first, in sorted order, returning as soon
        	// as four are collected.
        	if(!AppVersionChecker.getInstance(appContext).hasPackage(((RecommendAppInfo)o).getAppPage())){
                recommendList.add(o);
        	}
        	if(recommendList.size()==4){
        		return recommendList;
        	}
        }
        if(recommendList.size() < 4){
        	// Example: six rows where only the second is not found give one pick; it is removed
        	// from the rest, and the first three leftovers, still in order, fill the list to four.
        	infos.removeAll(recommendList);
        	int i = 0;
        	while (recommendList != null && recommendList.size() < 4) {
        		recommendList.add(infos.get(i));
        		i++;
			}
        	return recommendList;
        }
        
        return null;
    }
}
