package com.ixdaria.backup;

/**
 * How a restore through a cloud manager writes, as its manager is given them.
 */
public class RestoreSettings
{
}
