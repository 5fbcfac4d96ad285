/*
 * Fetches one page of chat messages for its task. The service, chat id and nextLink are read from
 * the task when fetch runs, so the page requested follows the task's nextLink at that moment, not
 * at construction.
 */
package com.ixdaria.office365;

class ListChatMessagesCall extends GraphCall
{
    final ListChatMessagesTask task;

    ListChatMessagesCall(ListChatMessagesTask task)
    {
        this.task = task;
    }

    public ListChatMessagesResult fetch() throws ServiceException
    {
        return task.service.listChatMessages(task.chatId, task.nextLink);
    }

    @Override
    public Object call() throws ServiceException
    {
        return fetch();
    }
}
