package com.ixdaria.cloudbacko.core.action;

import java.util.List;

/**
 * Lists the databases of a database server instance (their paths in the selection tree).
 */
public interface DatabaseListProvider
{
	/**
	 * Implementations list the instance's databases; callers pass the login password and whether
	 * to refresh.
	 */
	List listDatabaseNames(String instanceName, String password, boolean forceRefresh);
}
