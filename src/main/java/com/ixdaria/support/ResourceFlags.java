package com.ixdaria.support;

/**
 * Switches read once from system properties: message files in UTF-8 rather than the legacy Asian
 * charsets, and whether the agent stops itself from a JVM shutdown hook.
 */
public class ResourceFlags
{
    /**
     * UTF-8 stays on unless the property is "false"; the shutdown hook stays off unless "true".
     * Both are read once.
     */
    public static final boolean useUtf8 = !"false".equalsIgnoreCase(System.getProperty("com.ixdaria.support.Resource.useUtf8"));

    public static final boolean useShutdownHook = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.support.AutoUpdateAgent.useShutdownHook"));
}
