/*
 * Builds the column definitions that Table.createTable joins into a CREATE TABLE statement. Each
 * static factory fills a fresh Column with a name, an SQL type and a definition string. setIndexed
 * marks the column for the index that Table.createIndexes creates.
 */
package com.priravan.database;

public class Column
{
	private String name;
	private String type;
	private String definition;
	private boolean indexed;

	private Column()
	{

	}

	public String getName()
	{
		return name;
	}

	public String getDefinition()
	{
		return definition;
	}

	public boolean isIndexed()
	{
		return indexed;
	}

	/**
	 * Returns this so it can chain onto a factory call, e.g. textColumn("title").setIndexed(true).
	 */
	public Column setIndexed(boolean indexed)
	{
		this.indexed = indexed;
		return this;
	}

	/**
	 * Joins name and type with one space, e.g. integerColumn("age") gives "age INTEGER".
	 */
	private static String buildDefinition(String name, String type)
	{
		StringBuilder def = new StringBuilder();
		def.append(name).append(' ').append(type);
		return def.toString();
	}

	/**
	 * primaryKeyColumn("_id", true) gives "_id INTEGER PRIMARY KEY AUTOINCREMENT", and with false
	 * it gives "_id INTEGER PRIMARY KEY".
	 */
	private static String buildPrimaryKeyDefinition(String name, String type,
			boolean autoIncrement)
	{
		StringBuilder def = new StringBuilder();
		def.append(name).append(' ').append(type);
		if (autoIncrement)
		{
			def.append(" PRIMARY KEY AUTOINCREMENT");
		} else
		{
			def.append(" PRIMARY KEY");
		}

		return def.toString();
	}

	public static Column integerColumn(String name)
	{
		Column column = new Column();
		column.name = name;
		column.type = "INTEGER";
		column.definition = buildDefinition(name, column.type);
		return column;
	}

	public static Column primaryKeyColumn(String name, boolean autoIncrement)
	{
		Column column = new Column();
		column.name = name;
		column.type = "INTEGER";
		column.definition = buildPrimaryKeyDefinition(name, column.type,
				autoIncrement);
		return column;
	}

	public static Column textColumn(String name)
	{
		Column column = new Column();
		column.name = name;
		column.type = "TEXT";
		column.definition = buildDefinition(name, column.type);
		return column;
	}

}
