package com.ixdaria.obs.obc7;

/**
 * The constants of the version 7 client protocol (none of them is read by the classes built yet).
 */
public interface IConstant
{
}
