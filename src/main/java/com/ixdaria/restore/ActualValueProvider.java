package com.ixdaria.restore;

/**
 * Gives the actual value behind what it shows (e.g. the drive item behind a listed path).
 */
public interface ActualValueProvider
{
}
