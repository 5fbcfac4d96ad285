package com.ixdaria.restore;

/**
 * How the data of a segment is processed before it is written (compression, encryption).
 */
public class ProcessDataOption
{
}
