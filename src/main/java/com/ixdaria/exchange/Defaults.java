package com.ixdaria.exchange;

/**
 * The names of the settings (system properties) of the Exchange managers.
 */
class Defaults
{
    /** Connect and read timeout of the Exchange service in ms (unset: none). */
    static final String TIMEOUT_MS = "com.ixdaria.exchange.timeoutMs";
}
