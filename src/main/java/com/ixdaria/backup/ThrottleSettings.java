package com.ixdaria.backup;

/**
 * Filtered backup options with the job's bandwidth limit, as a file task of a request generator is
 * given them.
 */
public class ThrottleSettings extends FilterManager
{
}
