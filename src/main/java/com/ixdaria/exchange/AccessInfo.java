package com.ixdaria.exchange;

import java.util.List;

/**
 * The settings of an Exchange Online backup source: the login, the mailbox (account) it works
 * on, the object types and item types it backs up, the proxy.
 */
public class AccessInfo
{
    private final String userName;
    private final String password;
    /**
     * The only field that is not final: setAccountId replaces the account after construction.
     */
    private String accountId;
    private final List objectTypes;
    private final List includedItemTypes;
    private final ProxyInfo proxyInfo;
    private final boolean usingSelectedAccount;
    private final boolean multiAccount;

    /**
     * @param objectTypes the Exchange object types backed up (at least one)
     * @param includedItemTypes the ExchangeItemTypes whose folders are listed at a mailbox root; null for all
     */
    public AccessInfo(String userName, String password, String accountId, List objectTypes, List includedItemTypes,
        ProxyInfo proxyInfo, boolean usingSelectedAccount, boolean multiAccount)
    {
        this.userName = userName;
        this.password = password;
        this.accountId = accountId;
        // The list given is kept as the same reference, so later changes by the caller show
        // through getObjectTypes.
        this.objectTypes = objectTypes;
        this.includedItemTypes = includedItemTypes;
        this.proxyInfo = proxyInfo;
        this.usingSelectedAccount = usingSelectedAccount;
        this.multiAccount = multiAccount;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public List getObjectTypes()
    {
        return objectTypes;
    }

    /**
     * Null stands for every item type, so callers must check for null before iterating.
     */
    public List getIncludedItemTypes()
    {
        return includedItemTypes;
    }

    public ProxyInfo getProxyInfo()
    {
        return proxyInfo;
    }

    public boolean isUsingSelectedAccount()
    {
        return usingSelectedAccount;
    }

    public boolean isMultiAccount()
    {
        return multiAccount;
    }
}
