/*
 * Adds an address to MailboxInfo and makes mailboxes Comparable, which AbstractExchangeMailbox
 * implements by address.
 */
package com.ixdaria.exchange;

public interface ExchangeMailbox extends MailboxInfo, Comparable
{

	String getAddress();
}
