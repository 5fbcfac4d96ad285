package com.ixdaria.cbs.system.config;

/**
 * One IP address range the server allows (the advanced settings' runtime options): its first and
 * last address.
 */
public class EditConfigBean$AllowedIPOnServerBean
{
    /**
     * Both ends start empty, so a range not yet filled gives empty strings rather than null.
     */
    private String from = "";

    private String to = "";

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public String getTo()
    {
        return to;
    }

    public void setTo(String to)
    {
        this.to = to;
    }
}
