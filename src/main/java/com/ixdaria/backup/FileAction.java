/*
 * The three cases handed to the controller's new-file and delete handlers; for a non-directory,
 * Overwrite makes deleteFile act at once.
 */
package com.ixdaria.backup;

enum FileAction
{
	NotInSrc,

	Overwrite,

	NotInDest
}
