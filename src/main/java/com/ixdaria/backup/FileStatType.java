package com.ixdaria.backup;

/** The kinds of files a job counts. */
public enum FileStatType
{
	NEW_FILE, UPDATE_FILE, DELETE_FILE, MOVE_FILE
}
