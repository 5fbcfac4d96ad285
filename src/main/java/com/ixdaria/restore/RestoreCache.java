/*
 * Stores records of one class in its own table on a connection held until dropTable. The TreeMap
 * rows maps each key record to its rowid, so get, replace and remove find a row by compareTo, not
 * by SQL. The maps recent and recentOrder keep clones of the most recently used records for
 * lookups without a query. CREATE, INSERT, UPDATE, bind and read all walk the same fields array,
 * so column positions always match.
 */
package com.ixdaria.restore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * A table of one DbRecord type in a cache database. The record's fields, in declaration order,
 * are its columns, named by type and field: sChunkId (String), iGroup (int), lOffset (long),
 * bSelected (boolean), oFault (any other type, stored serialized). Rows are found by the record's
 * compareTo (get, replace) or by a Query (fetch). The last cacheSize rows read or written are kept
 * in memory as well; with unique, a put of a row that compares equal to a stored one replaces it.
 */
public class RestoreCache implements DbTable
{
	/**
	 * Shared by every instance and only raised under the class lock, so two tables in one process
	 * never get the same name.
	 */
	private static int tableSeq = 0;

	private final CacheDatabaseFile database;

	private final Connection connection;

	private final Class recordClass;

	/**
	 * The non-static fields in the order getDeclaredFields returned them; column i of each
	 * statement is fields[i], bound at JDBC index i + 1.
	 */
	private final Field[] fields;

	private final String tableName;

	private final boolean unique;

	private final int cacheSize;

	/** key record -> rowid of its row */
	private final TreeMap rows = new TreeMap();

	/**
	 * A clone of each record mapped to another clone, at most cacheSize entries.
	 */
	private final TreeMap recent = new TreeMap();

	/**
	 * The keys of recent from oldest to newest; eviction takes the head.
	 */
	private final java.util.LinkedList recentOrder = new java.util.LinkedList();

	/**
	 * Makes dropTable run only once.
	 */
	private boolean dropped = false;

	private String name;

	public RestoreCache(CacheDatabaseFile database, Class recordClass, boolean unique, int cacheSize)
	{
		this.database = database;
		// Kept for the table's whole life and handed back only by dropTable.
		this.connection = database.openConnection();
		this.recordClass = recordClass;
		this.unique = unique;
		this.cacheSize = cacheSize;

		List list = new ArrayList();

		for (Field f : recordClass.getDeclaredFields())
		{
			if (!Modifier.isStatic(f.getModifiers()))
			{
				// Needed to read and set private record fields.
				f.setAccessible(true);
				list.add(f);
			}
		}

		fields = (Field[])list.toArray(new Field[0]);

		synchronized (RestoreCache.class)
		{
			// For example, the third table made this way for a class RowInfo is named "RowInfo_3".
			tableName = recordClass.getSimpleName() + "_" + (++tableSeq);
		}

		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName).append(" (");

		for (int i = 0; i < fields.length; i++)
		{
			// For example, a String field chunkId gives the column "sChunkId TEXT".
			sql.append(i == 0 ? "" : ", ").append(columnName(fields[i])).append(' ').append(columnType(fields[i]));
		}

		sql.append(")");

		try
		{
			Statement s = connection.createStatement();

			try
			{
				s.executeUpdate(sql.toString());
			}
			finally
			{
				s.close();
			}
		}
		catch (SQLException e)
		{
			// A failed CREATE surfaces as an unchecked exception, as the constructor declares
			// none.
			throw new CacheRuntimeException("[RestoreCache] Failed to create table " + tableName, e);
		}
	}

	/**
	 * A label for the table in log lines.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name != null ? name : tableName;
	}

	@Override
	public String getTableName()
	{
		return tableName;
	}

	private static String columnName(Field f)
	{
		Class t = f.getType();
		// For example, a long field offset gives "lOffset", and a field of any other type gets the
		// "o" prefix.
		String prefix = t == String.class ? "s" : t == int.class ? "i" : t == long.class ? "l" : t == boolean.class ? "b" : "o";
		String n = f.getName();

		return prefix + Character.toUpperCase(n.charAt(0)) + n.substring(1);
	}

	private static String columnType(Field f)
	{
		Class t = f.getType();

		// int, long and boolean all share INTEGER; other types are stored as Java-serialized
		// bytes.
		return t == String.class ? "TEXT" : t == int.class || t == long.class || t == boolean.class ? "INTEGER" : "BLOB";
	}

	/**
	 * The stored row that compares equal to key, or null.
	 */
	public synchronized SortableInfo get(SortableInfo key) throws SQLException
	{
		Object hit = recent.get(key);

		if (hit != null)
		{
			// A clone is handed out, not the cached object itself.
			return (SortableInfo)((DbRecord)hit).clone();
		}

		// Without a rowid the key was never stored here, and no query is run.
		Long rowid = (Long)rows.get(key);

		if (rowid == null)
		{
			return null;
		}

		PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + tableName + " WHERE rowid = ?");

		try
		{
			ps.setLong(1, rowid.longValue());

			ResultSet rs = ps.executeQuery();

			try
			{
				if (!rs.next())
				{
					return null;
				}

				DbRecord r = read(rs);
				// The row read is cached, so the next get of this key needs no query.
				remember(r);
				return (SortableInfo)r.clone();
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			ps.close();
		}
	}

	public SortableInfo find(SortableInfo key) throws SQLException
	{
		return get(key);
	}

	public synchronized void put(DbRecord record) throws SQLException
	{
		// With unique, an equal stored row is overwritten in place and keeps its rowid. Otherwise
		// a new row is added, and rows then maps the key to the newest rowid, so get and remove no
		// longer reach the older equal row.
		if (unique && rows.containsKey(record))
		{
			update(((Long)rows.get(record)).longValue(), record);
		}
		else
		{
			PreparedStatement ps = connection.prepareStatement(insertSql(), Statement.RETURN_GENERATED_KEYS);

			try
			{
				bind(ps, record);
				ps.executeUpdate();

				ResultSet keys = ps.getGeneratedKeys();

				try
				{
					keys.next();
					// The key is kept as a clone, so later changes to the caller's record do not
					// move its entry in the TreeMap.
					rows.put(record.clone(), Long.valueOf(keys.getLong(1)));
				}
				finally
				{
					keys.close();
				}
			}
			finally
			{
				ps.close();
			}
		}

		remember(record);
	}

	/**
	 * Writes newRecord over the row of oldRecord; without such a row it is added.
	 */
	public synchronized void replace(DbRecord oldRecord, DbRecord newRecord) throws SQLException
	{
		// Both maps are cleared of the old key before the new one goes in, since the two keys may
		// not compare equal.
		Long rowid = (Long)rows.remove(oldRecord);
		forget(oldRecord);

		if (rowid == null)
		{
			put(newRecord);
			return;
		}

		// The rowid is reused, so the row keeps its place in list.
		update(rowid.longValue(), newRecord);
		rows.put(newRecord.clone(), rowid);
		remember(newRecord);
	}

	/**
	 * The first row the factory's query finds for param, or null.
	 */
	public synchronized SortableInfo fetch(QueryFactory factory, QueryParam param) throws SQLException
	{
		// The factory picks the Query for this table; it runs on this table's connection under the
		// same lock as every other call.
		return factory.getQuery(this, param).queryFirst(connection, param);
	}

	/**
	 * Every stored row, in the order they were first added.
	 */
	public synchronized com.ixdaria.ani.util.CloseableIterator list() throws SQLException
	{
		// Every row is read into memory and the statement is closed before returning, which is why
		// the iterator's close has nothing to do.
		final List all = new ArrayList();
		Statement s = connection.createStatement();

		try
		{
			ResultSet rs = s.executeQuery("SELECT * FROM " + tableName + " ORDER BY rowid");

			try
			{
				while (rs.next())
				{
					all.add(read(rs));
				}
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			s.close();
		}

		final Iterator it = all.iterator();

		return new com.ixdaria.ani.util.CloseableIterator()
		{
			public boolean hasNext()
			{
				return it.hasNext();
			}

			public Object next()
			{
				return it.next();
			}

			public void close()
			{
			}
		};
	}


	/**
	 * Drops the stored row that compares equal to key (none: nothing).
	 */
	public synchronized void remove(SortableInfo key)
	{
		// The cached copy is dropped even when no rowid is known.
		Long rowid = (Long)rows.remove(key);
		forget(key);

		if (rowid == null)
		{
			return;
		}

		try
		{
			PreparedStatement ps = connection.prepareStatement("DELETE FROM " + tableName + " WHERE rowid = ?");

			try
			{
				ps.setLong(1, rowid.longValue());
				ps.executeUpdate();
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			// Unchecked, because remove declares no SQLException.
			throw new CacheRuntimeException("[RestoreCache] Failed to remove a row of " + tableName, e);
		}
	}
	public synchronized void dropTable() throws SQLException
	{
		if (dropped)
		{
			return;
		}

		// Set and cleared before the DROP runs, so a later call returns at once even if the DROP
		// threw.
		dropped = true;
		rows.clear();
		recent.clear();
		recentOrder.clear();

		Statement s = connection.createStatement();

		try
		{
			s.executeUpdate("DROP TABLE " + tableName);
		}
		finally
		{
			s.close();
		}

		database.releaseConnection(connection);
	}

	private String insertSql()
	{
		// One placeholder per field, e.g. three fields give VALUES (?, ?, ?), in column order.
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES (");

		for (int i = 0; i < fields.length; i++)
		{
			sql.append(i == 0 ? "?" : ", ?");
		}

		return sql.append(")").toString();
	}

	private void update(long rowid, DbRecord record) throws SQLException
	{
		StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");

		for (int i = 0; i < fields.length; i++)
		{
			sql.append(i == 0 ? "" : ", ").append(columnName(fields[i])).append(" = ?");
		}

		sql.append(" WHERE rowid = ?");

		PreparedStatement ps = connection.prepareStatement(sql.toString());

		try
		{
			bind(ps, record);
			// The rowid comes after the field values, e.g. three fields put it at index 4.
			ps.setLong(fields.length + 1, rowid);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	private void bind(PreparedStatement ps, DbRecord record) throws SQLException
	{
		try
		{
			for (int i = 0; i < fields.length; i++)
			{
				Field f = fields[i];
				Class t = f.getType();

				if (t == String.class)
				{
					ps.setString(i + 1, (String)f.get(record));
				}
				else if (t == int.class)
				{
					ps.setInt(i + 1, f.getInt(record));
				}
				else if (t == long.class)
				{
					ps.setLong(i + 1, f.getLong(record));
				}
				else if (t == boolean.class)
				{
					ps.setBoolean(i + 1, f.getBoolean(record));
				}
				else
				{
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// A null field is written as serialized null bytes, not SQL NULL; a value that
					// cannot be serialized ends in CacheRuntimeException.
					ObjectOutputStream oos = new ObjectOutputStream(bos);
					oos.writeObject(f.get(record));
					oos.close();
					ps.setBytes(i + 1, bos.toByteArray());
				}
			}
		}
		catch (IllegalAccessException | java.io.IOException e)
		{
			throw new CacheRuntimeException("[RestoreCache.bind] " + e.getMessage(), e);
		}
	}

	private DbRecord read(ResultSet rs) throws SQLException
	{
		try
		{
			// The record class needs a public no-argument constructor.
			DbRecord r = (DbRecord)recordClass.getConstructor().newInstance();

			for (int i = 0; i < fields.length; i++)
			{
				Field f = fields[i];
				Class t = f.getType();

				if (t == String.class)
				{
					f.set(r, rs.getString(i + 1));
				}
				else if (t == int.class)
				{
					f.setInt(r, rs.getInt(i + 1));
				}
				else if (t == long.class)
				{
					f.setLong(r, rs.getLong(i + 1));
				}
				else if (t == boolean.class)
				{
					f.setBoolean(r, rs.getBoolean(i + 1));
				}
				else
				{
					byte[] b = rs.getBytes(i + 1);
					// Only SQL NULL reads back as null; any other bytes are deserialized.
					f.set(r, b == null ? null : new ObjectInputStream(new ByteArrayInputStream(b)).readObject());
				}
			}

			return r;
		}
		catch (ReflectiveOperationException | java.io.IOException e)
		{
			throw new CacheRuntimeException("[RestoreCache.read] " + e.getMessage(), e);
		}
	}

	private void forget(SortableInfo record)
	{
		if (recent.remove(record) != null)
		{
			for (Iterator i = recentOrder.iterator(); i.hasNext();)
			{
				// Every queued entry that compares equal is removed, scanning the whole queue.
				if (((SortableInfo)i.next()).compareTo(record) == 0)
				{
					i.remove();
				}
			}
		}
	}

	private void remember(DbRecord record)
	{
		// A cacheSize of zero or less turns the memory cache off.
		if (cacheSize <= 0)
		{
			return;
		}

		// A key remembered again moves to the newest end instead of being queued twice.
		forget(record);

		Object copy = record.clone();
		recent.put(copy, record.clone());
		recentOrder.addLast(copy);

		// For example, with cacheSize 2, remembering A, B and then C evicts A.
		if (recentOrder.size() > cacheSize)
		{
			recent.remove(recentOrder.removeFirst());
		}
	}
}
