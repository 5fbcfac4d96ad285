package com.ixdaria.office365;

/**
 * A Microsoft 365 service an account's requests belong to: its name and the message a refused or
 * failed access is reported with.
 */
public abstract class ServiceManager
{
    /**
     * Each service subclass supplies its own name and access error text.
     */
    protected abstract String getServiceName();

    protected abstract String getAccessErrorMessage();
}
