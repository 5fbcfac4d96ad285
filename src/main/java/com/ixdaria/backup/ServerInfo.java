package com.ixdaria.backup;

/**
 * The Exchange Server an ExchangeBackupMgr backs up (the manager holds one, unset until the
 * server is known).
 */
public class ServerInfo
{
}
