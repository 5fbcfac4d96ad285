package com.ixdaria.restore;

import java.util.List;

/**
 * Dumps the databases of a MariaDB server through its own dump program (mariadb-dump).
 */
public class MariaDbManager extends MySqlManager
{
	public MariaDbManager(String host, String port, String user, String password, List<String> databases, String binDir)
	{
		super(host, port, user, password, databases, binDir);
	}

	@Override
	protected String getDumpProgram()
	{
		// Only the program names change; options and the MYSQL_PWD environment are MySqlManager's.
		return "mariadb-dump";
	}

	@Override
	protected String getClientProgram()
	{
		return "mariadb";
	}
}
