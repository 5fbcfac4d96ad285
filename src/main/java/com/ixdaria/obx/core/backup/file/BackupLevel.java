/*
 * Three backup levels, NONE, BASIC and FULL, in declared order.
 */
package com.ixdaria.obx.core.backup.file;

public enum BackupLevel
{
	NONE,
	BASIC,
	FULL;
}
