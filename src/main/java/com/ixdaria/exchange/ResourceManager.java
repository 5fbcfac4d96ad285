package com.ixdaria.exchange;

/**
 * A manager of a host's resources (the Hyper-V host's servers, VMs and disks), listed as items
 * under a root path.
 */
public interface ResourceManager
{
}
