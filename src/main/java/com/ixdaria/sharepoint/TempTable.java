package com.ixdaria.sharepoint;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The table list rows are loaded into. A restore's walk also keeps its marks in temp tables
 * (TempTableFactory): rows found by their key (their compareTo, see restore.SortableInfo).
 */
public class TempTable extends SpObject
{
    public TempTable()
    {
    }

    public TempTable( JSONObject properties )
    {
        super( properties );
    }

    /**
     * The list rows, in the order added; they are separate from the keyed rows.
     */
    private final List rows = new ArrayList();

    public void addRow( JSONObject row )
    {
        rows.add( row );
    }

    public List getRows()
    {
        return rows;
    }

    /**
     * Rows are keyed by themselves, so they must be Comparable for the tree, and rows that compare
     * equal are one entry.
     */
    private final java.util.TreeMap keyed = new java.util.TreeMap();

    private String name;

    /**
     * A table of rows of the type in the database (null: kept in memory), found by their key.
     */
    public TempTable( Object database, Class rowType, boolean temporary, int pageSize )
    {
    }

    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * The rows in key order.
     */
    public synchronized TempTableIterator openIterator() throws SQLException
    {
        return new TempTableIterator( keyed.values() );
    }

    /**
     * The row with the key's key; null when there is none.
     */
    public synchronized Object find( Object key ) throws SQLException
    {
        return keyed.get( key );
    }

    public synchronized void insert( Object row ) throws SQLException
    {
        // A row that compares equal to one already present replaces it.
        keyed.put( row, row );
    }

    public synchronized void update( Object oldRow, Object newRow ) throws SQLException
    {
        // The old row is removed first because a put on an equal key keeps the old key object, and
        // the new row's key may differ.
        keyed.remove( oldRow );
        keyed.put( newRow, newRow );
    }

    public synchronized void close() throws SQLException
    {
        // Drops every keyed row; the list rows stay.
        keyed.clear();
    }

    public synchronized void delete( Object row ) throws SQLException
    {
        keyed.remove( row );
    }

    public synchronized int size() throws SQLException
    {
        return keyed.size();
    }

    /**
     * The first row at or after the key, in the rows' key order (the order the table keeps; the
     * order row names it); null when there is none.
     */
    public synchronized Object findFirst( Object key, Object order ) throws SQLException
    {
        // The order argument plays no part. The result is the least row that compares at or after
        // the key.
        return keyed.ceilingKey( key );
    }
}
