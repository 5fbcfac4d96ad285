package com.ixdaria.cloud;

/**
 * The VMware product of a VM host type is not installed on this machine.
 */
public class VMHostNotInstalledException extends VMHostException
{
    public VMHostNotInstalledException(String message)
    {
        super(message);
    }
}
