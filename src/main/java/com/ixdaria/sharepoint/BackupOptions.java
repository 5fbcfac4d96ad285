package com.ixdaria.sharepoint;

/**
 * The options a backup job was started with: the user's requests beyond the set's settings (the
 * job then runs with the set's settings alone when none are given).
 */
public class BackupOptions
{
}
