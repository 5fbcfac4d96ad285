package com.ixdaria.afc.vmware.vddk;

import com.ixdaria.restore.DataMap;
import com.ixdaria.restore.StatusHandler;

import java.io.IOException;

/**
 * Data map filled by VddkLib.loadAllocation; construction calls initialize() at once, so the map
 * is usable as soon as the constructor returns.
 */
public class VddkDataMap extends DataMap
{
    /**
     * Construct a data map
     * 
     * @param explicitTotalSize total size
     * @param superBlockSize
     * @param _statusHandler
     * @throws IOException
     */
    public VddkDataMap( long explicitTotalSize, int superBlockSize, StatusHandler _statusHandler ) throws IOException
    {
        // The superclass gets the sizes and status handler first, and initialize() then runs after
        // them.
        super( explicitTotalSize, superBlockSize, _statusHandler );

        initialize();
    }

    @Override
    protected String getName()
    {
        return "VddkDataMap";
    }
}
