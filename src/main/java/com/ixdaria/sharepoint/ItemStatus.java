/*
 * Item lifecycle states that ProgressReporter turns into localized log lines, with the Skip and
 * Fail states handled specially.
 */
package com.ixdaria.sharepoint;

public enum ItemStatus
{
	Creating, Created, SkipCreate, FailCreate,
	Updating, Updated, SkipUpdate, FailUpdate, NoNeedToUpdate,
	Adding, Added, SkipAdd, FailAdd,
	Deleting, Deleted, SkipDelete, FailDelete,
	Publishing, Published,
	AlreadyExist, SkipRestore,
	Processing, Processed,
	Raw
}
