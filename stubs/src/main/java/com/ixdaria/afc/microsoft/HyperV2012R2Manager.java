package com.ixdaria.afc.microsoft;

/**
 * Stand-in for the Hyper-V 2012 R2 host's management calls: the same host model as
 * {@link HyperV2012Manager}.
 */
public class HyperV2012R2Manager extends HyperV2012Manager
{
}
