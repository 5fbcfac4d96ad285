/*
 * Hands out one shared ChunkInfoQuery, created lazily on the first request and closed and
 * forgotten by releaseQuery.
 */
package com.ixdaria.restore;

public class ChunkInfoQueryFactory extends QueryFactory
{
    private ChunkInfoQuery query = null;
    
    public void releaseQuery()
    {
        if(query != null)
        {
            query.close();
            query = null;
        }
    }
    
    /**
     * The table is only read when the query is created. Later calls return the cached query, even
     * for another table, until releaseQuery clears it.
     */
    public PreparedQuery queryFor(DbTable table, ChunkIdParam key)
    {
        if(query == null)
        {
            query = new ChunkInfoQuery(table.getTableName());
        }
        return query;
    }

    @Override
    public PreparedQuery getQuery(DbTable table, QueryParam key)
    {
        return queryFor(table, (ChunkIdParam) key);
    }
}
