package com.ixdaria.exchange;

/**
 * The EWS schema version a request asks for (RequestServerVersion).
 */
public enum ExchangeVersion
{
    EXCHANGE_2010_SP2("Exchange2010_SP2"),
    EXCHANGE_2013("Exchange2013");

    private final String schemaName;

    ExchangeVersion(String schemaName)
    {
        this.schemaName = schemaName;
    }

    /**
     * The value sent as RequestServerVersion, e.g. "Exchange2013".
     */
    public String getSchemaName()
    {
        return schemaName;
    }
}
