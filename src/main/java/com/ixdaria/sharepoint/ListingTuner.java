package com.ixdaria.sharepoint;

/**
 * How a listing of restored files keeps its pages in memory.
 */
public abstract class ListingTuner
{
}
