package com.ixdaria.exchange;

/**
 * The mailbox a request acts for (EWS ExchangeImpersonation, by SMTP address).
 */
public class ImpersonationHeader
{
    private final String smtpAddress;

    public ImpersonationHeader(String smtpAddress)
    {
        // Kept as given and unchecked; null is accepted.
        this.smtpAddress = smtpAddress;
    }

    public String getSmtpAddress()
    {
        return smtpAddress;
    }
}
