package com.ixdaria.cloud;

/**
 * Where a file's data blocks lie in a destination's block pool (the listings here give none).
 */
public class BlockPoolInfo
{
}
