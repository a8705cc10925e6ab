/*
 * Looks up a three-level address hierarchy of provinces, cities and zones from a SQLite file in
 * the app's data directory. Each lookup opens the file through openDatabase, copies the cursor
 * rows into arrays, and closes both cursor and database before returning, so no connection is held
 * between calls. Callers pass a province ID to getCities and a city ID to getZones. When the query
 * matches no rows, the result is null rather than an empty array.
 */
package com.priravan.usercenter.sdk.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.priravan.usercenter.sdk.util.LogUtil;

public class AddressProvider {

	private Context context;

	public AddressProvider(Context context) {
		this.context = context;
	}

	/**
	 * Each row becomes a pair: index 0 holds ProName and index 1 holds ProSort, so three provinces
	 * give a 3x2 array.
	 */
	public final String[][] getProvinces(){
		SQLiteDatabase database = openDatabase();
		Cursor cursor = database.rawQuery("select * from T_Province", null);
		String[][] provinces = null;
		if (cursor != null && cursor.getCount() > 0) {
			try {
				int size = cursor.getCount();
				cursor.moveToFirst();
				provinces = new String[size][2];
				for (int i = 0; i < size; i++) {
					provinces[i][0] = cursor.getString(cursor.getColumnIndex("ProName"));
					provinces[i][1] = cursor.getString(cursor.getColumnIndex("ProSort"));							
					cursor.moveToNext();
				}
			} catch (Exception e) {
				LogUtil.error("", e);
			}finally{
				cursor.close();
			}
		}
		database.close();
		return provinces;
	}

	public final String[][] getCities(int proid){
		SQLiteDatabase database = openDatabase();
		// The int ID is concatenated into the SQL text, and each pair holds CityName then
		// CitySort, as in getProvinces.
		Cursor cursor = database.rawQuery("select * from T_City where ProID = "+proid, null);
		String[][] cities = null;
		if (cursor != null && cursor.getCount() > 0) {
			try {				
				int size = cursor.getCount();
				cursor.moveToFirst();
				cities = new String[size][2];
				for (int i = 0; i < size; i++) {
					cities[i][0] = cursor.getString(cursor.getColumnIndex("CityName"));		
					cities[i][1] = cursor.getString(cursor.getColumnIndex("CitySort"));							
					cursor.moveToNext();
				}
			} catch (Exception e) {
				LogUtil.error("", e);
			}finally{
				cursor.close();
			}
		}
		database.close();
		return cities;
	}

	/**
	 * Only zone names are returned, one string per row, as a flat array.
	 */
	public final String[] getZones(int cityid){
		SQLiteDatabase database = openDatabase();
		Cursor cursor = database.rawQuery("select * from T_Zone where CityID = "+cityid, null);
		String[] zones = null;
		if (cursor != null && cursor.getCount() > 0) {
			try {				
				int size = cursor.getCount();
				cursor.moveToFirst();
				zones = new String[size];						
				for (int i = 0; i < size; i++) {
					zones[i] = cursor.getString(cursor.getColumnIndex("ZoneName"));				
					cursor.moveToNext();
				}
			} catch (Exception e) {
				LogUtil.error("", e);
			}finally{
				cursor.close();
			}
		}
		database.close();
		return zones;
	}

	// Opens the province/city/zone database stored in the app's data directory; null on failure.
	private SQLiteDatabase openDatabase() {
		// The app's data directory, where LogoActivity copied it: "/data/data/<package>/anChina_Province_city_zone".
		String pathname = context.getApplicationInfo().dataDir + "/anChina_Province_city_zone";
		SQLiteDatabase database = null;
		try {
			LogUtil.debug("CityTable", "Environment.getDataDirectory().getAbsolutePath() "
					+ Environment.getDataDirectory().getAbsolutePath());
			// openOrCreateDatabase creates the file if it is absent; that handle is closed and the
			// file is reopened read-write, so the returned handle comes from openDatabase.
			database = SQLiteDatabase.openOrCreateDatabase(pathname, null);
			database.close();
			database = SQLiteDatabase.openDatabase(pathname, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			LogUtil.error("", e);
		}
		return database;
	}
}
