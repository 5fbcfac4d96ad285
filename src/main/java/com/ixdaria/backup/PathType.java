/*
 * Selects which path BackupTask.formatPath renders; BackupStatLog passes TO_PATH.
 */
package com.ixdaria.backup;

enum PathType
{
	FROM_PATH,
	TO_PATH
}
