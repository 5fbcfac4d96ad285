/*
 * MySQL-style connection settings kept as a separate type.
 */
package com.ixdaria.restore;

public class MariaDBConfig extends MySQLConfig
{
    public MariaDBConfig(String host, String port, String username, String pwd, String mysqldumpPath)
    {
        super(host, port, username, pwd, mysqldumpPath);
    }

    @Override
    public Object clone() {
        // Builds a new MariaDBConfig so the clone keeps this subtype.
        return new MariaDBConfig(host, port, username, pwd, mysqldumpPath);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Rejects plain MySQLConfig objects before the inherited comparison.
        if (!(obj instanceof MariaDBConfig))
        {
            return false;
        }

        return super.equals(obj);
    }
}
