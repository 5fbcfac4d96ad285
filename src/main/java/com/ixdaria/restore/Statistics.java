package com.ixdaria.restore;

/**
 * The counts a restore keeps of what it has done.
 */
public class Statistics
{
}
