package com.ixdaria.afc.vssdatabase;

/**
 * Stand-in for the VSS library's search callback: the library reports each component a search finds to it (the library runs on Windows only; here nothing reports to it).
 */
public class SearchCallback
{
}
