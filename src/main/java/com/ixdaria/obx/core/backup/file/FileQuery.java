package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.QueryException;

import java.util.List;

/**
 * Use by iterator to query a list of file.
 */
public interface FileQuery
// ===========================================================================
{
	/**
	 * Return a list of file.
	 *  
	 * @return a {@link List} of file
	 */
	public List list(String p, String o);
	
	/**
	 * Perform any required reset
	 *  
	 * @throws QueryException
	 */
	public void reset() throws QueryException ;
}
