package com.ixdaria.afc.util;

import com.ixdaria.afc.io.ProgressTracker;

/**
 * Told of what a manager does to the paths of a job: the bytes it reads (as a ProgressTracker),
 * the folders it creates and the paths it fails on.
 */
public interface FileEventListener extends ProgressTracker
{
	void onCreate(String path);

	void onFailure(String path);
}
