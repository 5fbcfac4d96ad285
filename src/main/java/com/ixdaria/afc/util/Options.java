package com.ixdaria.afc.util;

/**
 * The run options a backup hands to its destination managers (handed on unread by the managers
 * built so far).
 */
public class Options
{
}
