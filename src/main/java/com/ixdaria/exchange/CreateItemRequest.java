package com.ixdaria.exchange;

/**
 * Creates one item from its MIME content in a folder (EWS CreateItem with MimeContent).
 */
public class CreateItemRequest
{
    /**
     * The item's MIME message as a stream; targetFolder is where the new item is placed.
     */
    private final StreamWrapper content;
    private final FolderId targetFolder;

    public CreateItemRequest(StreamWrapper content, FolderId targetFolder)
    {
        this.content = content;
        this.targetFolder = targetFolder;
    }

    public StreamWrapper getContent()
    {
        return content;
    }

    public FolderId getTargetFolder()
    {
        return targetFolder;
    }
}
