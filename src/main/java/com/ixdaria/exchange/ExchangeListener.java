package com.ixdaria.exchange;

import com.ixdaria.afc.io.ProgressTracker;

/**
 * Told of the bytes an Exchange manager reads from or writes to a mailbox.
 */
public interface ExchangeListener extends ProgressTracker
{
}
