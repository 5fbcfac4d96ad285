package com.ixdaria.office365;

import java.util.List;

/**
 * One page of the messages of a chat.
 */
public class ListChatMessagesResult extends GraphResult
{
    /**
     * Adds nothing to GraphResult. The type only marks a page as chat messages.
     */
    public ListChatMessagesResult(List<GraphObject> items, String nextLink)
    {
        super(items, nextLink);
    }
}
