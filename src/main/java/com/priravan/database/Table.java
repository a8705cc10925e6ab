/*
 * Maps objects to and from the rows of one table. A subclass names the table, its columns and its
 * version, and converts objects with toValues and fromCursor. This class builds the CREATE TABLE
 * and index statements and runs queries and writes on the helper's database. Every data method
 * catches any Throwable and reports it as null for queries or -2 for writes.
 */
package com.priravan.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class Table
{
	private DatabaseHelper helper;

	public Table(DatabaseHelper helper)
	{
		this.helper = helper;
	}

	/**
	 * Schema version in which this table first appears, which DatabaseHelper.onUpgrade uses to
	 * choose between creating and upgrading the table.
	 */
	protected abstract int getVersion();

	protected abstract String getTableName();

	protected abstract Column[] getColumns();

	protected abstract ContentValues toValues(Object object);

	public abstract Object fromCursor(Cursor cursor);

	protected abstract void onUpgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion);

	protected void createTable(SQLiteDatabase db)
	{
		StringBuilder actions = new StringBuilder();
		Column[] columns = getColumns();

		actions.append("CREATE TABLE IF NOT EXISTS ").append(getTableName())
				.append(" (");
		if (columns != null)
		{
			for (Column column : columns)
			{
				actions.append(column.getDefinition() + ", ");
			}
			// Each definition is followed by ", ", and deleting the character at length-2 drops
			// the last comma, e.g. "CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY, name
			// TEXT )".
			actions.deleteCharAt(actions.length() - 2);
		}
		actions.append(")");
		db.execSQL(actions.toString());

		// Indexes and the hook run only after CREATE TABLE, so they can refer to the table.
		createIndexes(db);
		onTableCreated(db);
	}

	protected void createIndexes(SQLiteDatabase db)
	{
		Column[] columns = getColumns();

		if (columns != null)
		{
			for (Column column : columns)
			{
				if (column.isIndexed())
				{
					StringBuilder actions = new StringBuilder();

					// Index names follow table_column_index, e.g. users_name_index ON users(name),
					// and IF NOT EXISTS lets a repeated call pass over an existing index.
					actions.append("CREATE INDEX IF NOT EXISTS ")
							.append(getTableName()).append('_')
							.append(column.getName()).append("_index")
							.append(" ON ").append(getTableName())
							.append("(").append(column.getName())
							.append(")");
					db.execSQL(actions.toString());
				}
			}
		}
	}

	/**
	 * Hook that runs once the table and its indexes exist, and does nothing by default.
	 */
	protected void onTableCreated(SQLiteDatabase db)
	{}

	public List queryAll()
	{
		// Null columns and a null selection return every column of every row.
		return queryColumns(null, null, null, null, null);
	}

	public List querySelection(String selection, String groupBy, String having, String orderBy)
	{
		return query(null, selection, groupBy, having, orderBy, null);
	}

	public List queryColumns(String[] columns, String selection, String groupBy, String having, String orderBy)
	{
		return query(columns, selection, groupBy, having, orderBy, null);
	}

	/**
	 * The limit "1" reads at most one row, so null means either that no row matched or that the
	 * query failed.
	 */
	public Object findFirst(String selection)
	{
		List targetList = query(null, selection, null, null, null, "1");
		if (targetList == null || targetList.size() <= 0)
		{
			return null;
		}
		return targetList.get(0);
	}

	/**
	 * fromCursor is called once per row with the cursor already on that row, so it should read the
	 * row without moving the cursor, or the count-based loop would read the wrong rows.
	 */
	private List query(String[] columns, String selection, String groupBy, String having, String orderBy, String limit)
	{
		List targetList = new ArrayList();
		Cursor cursor = null;

		try
		{
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.query(false, getTableName(), columns, selection, null, groupBy, having, orderBy, limit);

			if (cursor != null)
			{
				int count = cursor.getCount();
				Object target;

				cursor.moveToFirst();

				for (int i = 0; i < count; i++)
				{
					target = fromCursor(cursor);
					targetList.add(target);
					cursor.moveToNext();
				}
			}

			return targetList;
		}
		catch (Throwable t)
		{
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	public long insert(Object object)
	{
		// -2 marks an exception, while SQLiteDatabase.insert itself returns -1 for a failed row
		// and otherwise the new row id.
		long ret = -2;
		SQLiteDatabase db;

		try
		{
			db = helper.getWritableDatabase();
			ContentValues cv = toValues(object);
			ret = db.insert(getTableName(), null, cv);
		}
		catch (Throwable t)
		{
		}
		return ret;
	}

	/**
	 * Only inserts that did not return -1 are counted. Each insert is its own statement, so rows
	 * written before an exception stay in the table even though the method then returns -2.
	 */
	public int insertAll(List objectList)
	{
		SQLiteDatabase db;

		try
		{
			int total = 0;
			db = helper.getWritableDatabase();
			int listSize = objectList.size();
			for (int i = 0; i < listSize; i++)
			{
				Object record = objectList.get(i);
				ContentValues cv = toValues(record);
				long ret = db.insert(getTableName(), null, cv);
				if (ret != -1)
				{
					total++;
				}
			}
			return total;
		}
		catch (Throwable t)
		{
		}
		return -2;
	}

	/**
	 * Writes the toValues columns into every row that matches whereClause, or into all rows when
	 * it is null, and returns the affected count or -2.
	 */
	public int update(Object object, String whereClause)
	{
		int ret = -2;
		SQLiteDatabase db;

		try
		{
			db = helper.getWritableDatabase();
			ContentValues cv = toValues(object);
			ret = db.update(getTableName(), cv, whereClause, null);
		}
		catch (Throwable t)
		{
		}
		return ret;
	}

	public int updateColumns(String whereClause, String[] cols, Object... values)
	{
		SQLiteDatabase db;

		int ret = -2;

		// An empty values array returns 0 without touching the database, while a null array fails
		// on indexing and yields -2.
		if (values != null && values.length == 0)
		{
			return 0;
		}

		try
		{
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// The loop follows cols, so values needs at least as many entries. Each value is put
			// by its runtime type, and anything else is cast to String: a Short throws and yields
			// -2, while null stores SQL NULL.
			for (int i = 0; i < cols.length; i++)
			{
				if (values[i] instanceof Integer)
				{
					cv.put(cols[i], (Integer) values[i]);
				}
				else if (values[i] instanceof Byte)
				{
					cv.put(cols[i], (Byte) values[i]);
				}
				else if (values[i] instanceof Long)
				{
					cv.put(cols[i], (Long) values[i]);
				}
				else if (values[i] instanceof Double)
				{
					cv.put(cols[i], (Double) values[i]);
				}
				else if (values[i] instanceof Float)
				{
					cv.put(cols[i], (Float) values[i]);
				}
				else if (values[i] instanceof Boolean)
				{
					cv.put(cols[i], (Boolean) values[i]);
				}
				else if (values[i] instanceof byte[])
				{
					cv.put(cols[i], (byte[]) values[i]);
				}
				else
				{
					cv.put(cols[i], (String) values[i]);
				}
			}
			ret = db.update(getTableName(), cv, whereClause, null);
		}
		catch (Throwable t)
		{
		}
		return ret;
	}

	public int delete(String whereClause)
	{
		int ret = -2;
		SQLiteDatabase db;

		try
		{
			// Returns the number of deleted rows, or -2 if anything throws.
			db = helper.getReadableDatabase();
			ret = db.delete(getTableName(), whereClause, null);
		}
		catch (Throwable t)
		{
		}

		return ret;
	}

	/**
	 * A null whereClause deletes every row.
	 */
	public int deleteAll()
	{
		return delete(null);
	}
}
