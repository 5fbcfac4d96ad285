package com.ixdaria.office365;

/**
 * The summary of a backed-up mail that the body handler fills in.
 */
public class MailMessage
{
    private String bodyText;

    /**
     * Null until the body handler calls setBodyText.
     */
    public String getBodyText()
    {
        return bodyText;
    }

    public void setBodyText(String bodyText)
    {
        this.bodyText = bodyText;
    }
}
