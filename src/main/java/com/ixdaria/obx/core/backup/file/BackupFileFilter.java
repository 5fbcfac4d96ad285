package com.ixdaria.obx.core.backup.file;

/**
 * The filter of a backup set (files left out by name or type); a set without one backs up all.
 */
public class BackupFileFilter
{
}
