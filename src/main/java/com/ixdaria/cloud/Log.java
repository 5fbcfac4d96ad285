package com.ixdaria.cloud;

/**
 * Debug lines of the VM tools, written to the error stream as "[Class.method] message".
 */
public class Log
{
    public static void debug(String className, String method, String msg)
    {
        // E.g. debug("VmxFile", "load", "ok") prints "[VmxFile.load] ok".
        System.err.println("[" + className + "." + method + "] " + msg);
    }
}
