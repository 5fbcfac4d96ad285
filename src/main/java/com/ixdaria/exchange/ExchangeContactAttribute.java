package com.ixdaria.exchange;

/**
 * A contact.
 */
public class ExchangeContactAttribute extends ExchangeObjectAttribute
{
    private String fileAs;

    /** The name the contact is filed as. */
    public String getFileAs()
    {
        return fileAs;
    }

    /**
     * Set by the service's response parser and by the JSON cache reader.
     */
    void setFileAs(String fileAs)
    {
        this.fileAs = fileAs;
    }
}
