/*
 * Lists the messages of one chat as a GraphTask. When the service has no executor, the page is
 * fetched by a direct service call. Otherwise a ListChatMessagesCall is run through that executor,
 * and it reads chatId and the inherited nextLink back from this task. Either way a failure reaches
 * the caller as a ServiceException.
 */
package com.ixdaria.office365;

class ListChatMessagesTask extends GraphTask
{
    final GraphService service;
    final String chatId;

    ListChatMessagesTask(GraphService service, String chatId)
    {
        this.service = service;
        this.chatId = chatId;
    }

    protected ListChatMessagesResult fetchChatMessages()
            throws ServiceException
    {
        String m = "GraphService.listChatMessages";
        String logPrefix = "[" + m + "] Failed. ";

        try
        {
            // no executor: call the service directly
            if (service.executor == null)
            {
                return service.listChatMessages(chatId, nextLink);
            }

            // The call holds this task, not copies of its fields, so it reads the current
            // nextLink.
            return (ListChatMessagesResult) service.executor.run(m, new ListChatMessagesCall(this));
        }
        catch (ServiceException e)
        {
            // Rethrown as it is, so a ServiceException is never wrapped a second time.
            throw e;
        }
        catch (Throwable e)
        {
            // Any other throwable becomes a ServiceException carrying the prefix, e.g.
            // "[GraphService.listChatMessages] Failed. timeout".
            throw new ServiceException(logPrefix + e.getMessage(), e);
        }
    }

    @Override
    protected GraphResult execute()
            throws ServiceException
    {
        return fetchChatMessages();
    }
}
