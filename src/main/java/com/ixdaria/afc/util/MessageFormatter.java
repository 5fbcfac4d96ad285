package com.ixdaria.afc.util;

/**
 * Marks a command that formats its own messages (formatMessage), e.g. to mask a password that a
 * message would show.
 */
public interface MessageFormatter
{
}
