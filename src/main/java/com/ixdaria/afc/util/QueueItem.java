package com.ixdaria.afc.util;

/**
 * A unit of work that a TaskPool runs on one of its threads.
 */
public interface QueueItem extends Runnable
{
}
