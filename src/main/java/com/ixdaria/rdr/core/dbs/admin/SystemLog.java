package com.ixdaria.rdr.core.dbs.admin;

/**
 * The redirector's system log, kept in date-named files (yyyy-MM-dd.log). The parts name only the
 * type: LogFileFilter is made for one and reads nothing of it.
 */
public class SystemLog
{
}
