package com.ixdaria.sharepoint;

/**
 * Keeps the state of the files a backup read (their last backup), for the next run.
 */
public class FileStateHandler
{
}
