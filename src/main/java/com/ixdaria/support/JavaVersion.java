package com.ixdaria.support;

/**
 * The running Java version, as the runtime gives it ("1.8", "9", "17"): compared as text against
 * "1.7", as old callers do, a newer version sorts above it.
 */
public class JavaVersion
{
    public static final String version = System.getProperty("java.specification.version", "1.0");
}
