/*
 * Base for SQL commands run on a session: execute first lets the session commit if a commit is
 * due, then runs the subclass's statement.
 */
package com.ixdaria.restore;

import java.sql.SQLException;

public abstract class SqlCommand
{
	protected SqlSession connection;
	protected final String statementName;

	protected SqlCommand(SqlSession session_, String command_)
	{
		connection = session_;
		statementName = sanitize(command_);
	}

	public void execute() throws SQLException
	{
		connection.commitIfDue(true);
		executeSql();
	}

	private String sanitize(String s)
	{
		// Strips whitespace, quotes, brackets, operators and similar punctuation from the command
		// text to form the statement name.
		return s.replaceAll("[()+-/*\";=&|#><^'{}% ]", "");
	}

	protected abstract void executeSql() throws SQLException;
}
