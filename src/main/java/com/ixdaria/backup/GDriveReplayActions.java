package com.ixdaria.backup;

/**
 * Cloud folder iterator that also exposes the replay log actions, indexed by ordinal.
 */
public interface GDriveReplayActions extends CloudFolderIterator
{
	// arrays of available replay log action
	GDriveReplayAction[ ] actions = GDriveReplayAction.copyValues( );
}
