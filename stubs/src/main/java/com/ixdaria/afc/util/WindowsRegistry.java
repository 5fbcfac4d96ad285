package com.ixdaria.afc.util;

/**
 * Stand-in for the Windows registry reader (a native library): this machine has no registry, so
 * no key is found.
 */
public class WindowsRegistry
{
    /**
     * @return the value of the key, or null when it is not there
     */
    public String getRegistryValue(String key, int accessFlag, int valueType)
    {
        return null;
    }
}
