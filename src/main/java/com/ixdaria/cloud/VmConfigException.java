package com.ixdaria.cloud;

/**
 * The VM product or its command line tool is not set up as needed on this machine.
 */
public class VmConfigException extends Exception
{
    /**
     * VMHostFusion.connect turns this into VMHostNotInstalledException.
     */
    public VmConfigException(String message)
    {
        super(message);
    }
}
