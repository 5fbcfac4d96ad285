package com.ixdaria.afc.util;

/**
 * A piece of work run on a pool thread that can be asked to stop while it runs.
 */
public interface CancellableTask extends Runnable, Cancellable
{
}
