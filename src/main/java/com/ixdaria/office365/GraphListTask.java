package com.ixdaria.office365;

/**
 * A paged Graph fetch of a tenant-wide list.
 */
abstract class GraphListTask extends GraphTask
{
}
