/*
 * Creates and migrates an SQLite schema from the Table list that a subclass returns in getTables.
 * onCreate creates every table. onUpgrade runs onBeforeUpgrade, then upgrades or creates each
 * table according to its version, then runs onAfterUpgrade. A downgrade takes the same path, and
 * the tables are fetched again on every callback.
 */
package com.priravan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper
{
	private Table[] tables;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		this.tables = getTables();
		if (tables != null)
		{
			for (Table table : this.tables)
			{
				table.createTable(db);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion)
	{

		this.tables = getTables();

		// When getTables returns null, nothing is migrated and neither hook runs.
		if (tables != null)
		{
			onBeforeUpgrade(db, oldVersion, newVersion);
			for (Table table : this.tables)
			{
				int currentVersion = table.getVersion();
				// Take an upgrade from 2 to 4: tables of version 1 or 2 already existed and get
				// onUpgradeTable, tables of version 3 or 4 are new and get createTable, and a
				// table of version 5 is skipped.
				if (oldVersion < newVersion)
				{
					if (oldVersion >= currentVersion)
					{
						table.onUpgradeTable(db, oldVersion, newVersion);
					}
					else if (newVersion >= currentVersion)
					{
						table.createTable(db);
					}
				}
				else
				{
					table.onUpgradeTable(db, oldVersion, newVersion);
				}
			}
			onAfterUpgrade(db, oldVersion, newVersion);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion,
			int newVersion)
	{
		// Because oldVersion is above newVersion here, onUpgrade sends every table to
		// onUpgradeTable.
		onUpgrade(db, oldVersion, newVersion);
	}
	
	/**
	 * @param oldVersion old version before upgrade
	 * @param newVersion new version
	 */
	protected abstract void onBeforeUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	protected abstract Table[] getTables();
	
	/**
	 * @param oldVersion old version before upgrade
	 * @param newVersion new version
	 */
	protected abstract void onAfterUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
