package com.ixdaria.ani.util;

/**
 * Common base of the static utility classes (afc.util.StringUtil, ExtendedUtil); it holds no
 * members of its own yet.
 */
public class BaseUtil
{
}
