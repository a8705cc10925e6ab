/*
 * Exercises the Table base class through a small subclass: NameTable stores a String as a row
 * whose age column is the string's length, and reads the name back. Helper opens a database called
 * orm.db that owns that one table. Each test builds a fresh Helper and works only on the table it
 * returns. The tests cover insert, query, update and delete, the null and -2 results that failing
 * statements give, and an upgrade that creates a table introduced after the version the database
 * was first opened at.
 */
package com.priravan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableTest {

	/** A table of names, as the SDK's own tables map their items. */
	static class NameTable extends Table {
		/**
		 * Returned by getVersion. The upgrade test sets it to 3, so the table belongs to a
		 * database version that the first opening (version 1) does not have.
		 */
		int version;
		NameTable(DatabaseHelper helper, int version) { super(helper); this.version = version; }
		protected int getVersion() { return version; }
		protected String getTableName() { return "names"; }
		protected Column[] getColumns() {
			return new Column[] { Column.primaryKeyColumn("_id", true), Column.textColumn("name").setIndexed(true), Column.integerColumn("age") };
		}
		protected ContentValues toValues(Object object) {
			ContentValues cv = new ContentValues();
			cv.put("name", (String) object);
			// The age is the name's length, so "carla" gives 5 and "bob" gives 3. The findFirst
			// selections below rely on these values.
			cv.put("age", ((String) object).length());
			return cv;
		}
		public Object fromCursor(Cursor cursor) { return cursor.getString(cursor.getColumnIndexOrThrow("name")); }
		protected void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	static class Helper extends DatabaseHelper {
		final NameTable table;
		Helper(int dbVersion, int tableVersion) {
			super(RuntimeEnvironment.getApplication(), "orm.db", null, dbVersion);
			table = new NameTable(this, tableVersion);
		}
		protected Table[] getTables() { return new Table[] { table }; }
		protected void onBeforeUpgrade(SQLiteDatabase db, int o, int n) {}
		protected void onAfterUpgrade(SQLiteDatabase db, int o, int n) {}
	}

	@Test
	public void writesQueriesUpdatesAndDeletesRows() {
		NameTable t = new Helper(1, 1).table;
		assertEquals(2, t.insertAll(java.util.Arrays.asList("ann", "bob")));
		t.insert("carla");
		// Descending _id gives reverse insertion order, because ann and bob were inserted before
		// carla.
		assertEquals(java.util.Arrays.asList("carla", "bob", "ann"), t.querySelection(null, null, null, "_id DESC"));
		assertEquals("carla", t.findFirst("age = 5"));
		// Only the name column of toValues("bert") is written, so the row keeps its age of 3. That
		// is why the next lookup on age = 3 finds "bert".
		assertEquals(1, t.updateColumns("name = 'bob'", new String[] { "name" }, "bert"));
		assertEquals("bert", t.findFirst("age = 3 AND name LIKE 'b%'"));
		assertEquals(1, t.delete("name = 'ann'"));
		// After ann is deleted, carla and bert remain, so deleteAll reports 2.
		assertEquals(2, t.deleteAll());
		assertEquals(0, t.queryAll().size());
	}

	@Test
	public void failuresGiveNullAndMinusTwo() {
		NameTable t = new Helper(1, 1).table;
		t.insert("ann");
		// An unknown column makes the query fail, and querySelection reports that failure as null
		// instead of throwing.
		assertNull(t.querySelection("no_such_column = 1", null, null, null));
		assertEquals(-2, t.update("x", "no_such_column = 1"));
		// A plain Object cannot be cast to String in toValues, and this failure is also reported
		// as -2.
		assertEquals(-2, t.updateColumns(null, new String[] { "age" }, new Object()));
	}

	@Test
	public void upgradeCreatesTablesIntroducedInBetween() {
		// version 1 has no table yet (the table arrives in version 3)
		new Helper(1, 3) { protected Table[] getTables() { return null; } }.getWritableDatabase().close();
		Helper h = new Helper(4, 3);
		// Row id 1 shows that the upgrade created the table, which appears between versions 1 and
		// 4.
		assertEquals(1L, h.table.insert("dan"));
		List all = h.table.queryAll();
		assertEquals(1, all.size());
	}
}
