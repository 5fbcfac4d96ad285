/*
 * Lazily builds one ChunkDescQuery and reuses it until close releases it.
 */
package com.ixdaria.restore;

public class ChunkDescQueryFactory extends QueryFactory
{

    private ChunkDescQuery query = null;

    public void close()
    {
        if (query != null)
        {
            query.close();
            // Clearing the field lets the next getQuery build a fresh query.
            query = null;
        }
    }

    public Query getQuery(RestoreCache pCache, GroupIdOrderParam pParam)
    {
        if (query == null)
        {
            // The table name comes from the first cache passed in; later calls reuse this query
            // whatever cache they pass.
            query = new ChunkDescQuery(pCache.getTableName());
        }

        return query;
    }

    @Override
    public Query getQuery(RestoreCache pCache, QueryParam pParam)
    {
        return getQuery(pCache, (GroupIdOrderParam) pParam);
    }

}
