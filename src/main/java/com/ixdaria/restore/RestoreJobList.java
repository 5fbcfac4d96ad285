package com.ixdaria.restore;

/**
 * The backup jobs (and their files) a restore reads.
 */
public class RestoreJobList
{
}
