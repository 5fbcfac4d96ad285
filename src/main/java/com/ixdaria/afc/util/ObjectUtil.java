package com.ixdaria.afc.util;

/**
 * The null-safe value comparison of ani.util.ObjectUtil, under the name the backup comparators
 * and the restore selection import.
 */
public class ObjectUtil extends com.ixdaria.ani.util.ObjectUtil
{
}
