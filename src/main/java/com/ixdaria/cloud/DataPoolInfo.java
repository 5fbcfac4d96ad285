package com.ixdaria.cloud;

/**
 * Where a file's data lies in a destination's data pool (the listings here give none).
 */
public class DataPoolInfo
{
}
