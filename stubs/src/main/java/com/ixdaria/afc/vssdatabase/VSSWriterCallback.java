package com.ixdaria.afc.vssdatabase;

/**
 * Stand-in for the VSS library's writer callback: the library reports the writers' state to it (the library runs on Windows only; here nothing reports to it).
 */
public class VSSWriterCallback
{
}
