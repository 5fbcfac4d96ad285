/*
 * Hands out one of two prepared queries according to the key. Shared keys get the whole-file-data
 * query and all other keys get the chunk-map query. Each query is built from the pool on first use
 * and reused until close.
 */
package com.ixdaria.restore;

public class FileChunkBlockInfoQuery extends QueryHolder {

	private V3FileChunkQuery normalQuery = null;
	private V3ShareFileChunkQuery shareQuery = null;

	private SqlPool pool;
	
	public FileChunkBlockInfoQuery(SqlPool pool) {
		this.pool = pool;
	}
	
	/**
	 * Closes and clears both queries; a later getQuery builds fresh ones.
	 */
	public void close() {
		
		if(normalQuery != null) {
			normalQuery.close();
			normalQuery = null;
		}
		
		if(shareQuery != null) {
			shareQuery.close();
			shareQuery = null;
		}
	}
	
	public PreparedQuery getQuery(StatementKey key) {
		
		// Creation runs under this object's lock, so concurrent callers share one instance of each
		// kind.
		synchronized(this) {
			
			if(key.shared) {
				
				if(shareQuery == null) {
					shareQuery = V3ShareFileChunkQuery.create(pool);
				}
				
				return shareQuery;
				
			} else {
				
				if(normalQuery == null) {
					normalQuery = V3FileChunkQuery.create(pool);
				}
			}
			
			return normalQuery;
		}
	}


	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("[QueryFileChunkBlockInfoSQL.Statement] ");
		
		if(normalQuery == null && shareQuery == null) {
			sb.append("PreparedStatement is null");
		} else {
			if(normalQuery != null) {
				sb.append("[pspV3] ");
				sb.append(normalQuery.toString());
			}
			if(shareQuery != null) {
				sb.append("[pspV3Share] ");
				sb.append(shareQuery.toString());
			}
		}
		
		return sb.toString();
	}

	/**
	 * A parameter that is not a StatementKey fails the cast with ClassCastException.
	 */
	@Override
	public PreparedQuery getQuery(QueryParam param) {
		
		return getQuery( (StatementKey) param );
	}

}
