package com.ixdaria.obx.cxp.cloud;

/**
 * A destination on a local disk or a mounted share: the top directory is a folder of this machine.
 */
public class LocalDestination extends AbstractDestination
{
}
