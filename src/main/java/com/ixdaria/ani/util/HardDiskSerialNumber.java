package com.ixdaria.ani.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The serial numbers of the machine's hard disks, filled in by the native utility.
 */
public class HardDiskSerialNumber
{
    private final List serialNumbers = new ArrayList();

    public void add(String sSerialNumber)
    {
        this.serialNumbers.add(sSerialNumber);
    }

    public List getSerialNumbers()
    {
        // Returns the live list, not a copy, so changes through it show here.
        return this.serialNumbers;
    }
}
