package com.ixdaria.afc.vssdatabase;

/**
 * Where a listing or backup call of the native layer reports its progress; {@link EventNotifier}
 * hands the messages on to the job's listeners.
 */
public class ProgressInfo
{
}
