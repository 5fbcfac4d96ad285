/*
 * Directs EWS requests for public-folder content to the mailbox that stores that content.
 * findFolders passes every returned folder to registerContentFolder. That method records the
 * folder item id → GUID, decoded from the folder's encoded mailbox GUID, and the GUID → mailbox
 * address, resolved once through the owning manager. findItems and queryItems pick the mailbox
 * from the folder id they receive, while the item-level calls need setContentFolderId on the same
 * thread beforehand. Each routed call sets the target mailbox, delegates to ExchangeService and
 * clears the target in finally; item-level calls also clear the thread's folder id.
 */
package com.ixdaria.outlook;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContentFolderExchangeClient extends ExchangeService
{
    /**
     * Maps a folder item id to its decoded GUID; shared by all threads and filled only by
     * registerContentFolder.
     */
    private final Map itemIdToGuid = new ConcurrentHashMap();
    /**
     * Maps a GUID to its resolved mailbox address; when resolveContentMailbox returns null,
     * computeIfAbsent stores nothing, so a later registration of a folder with that GUID tries the
     * lookup again.
     */
    private final Map guidToMailbox = new ConcurrentHashMap();
    private final Office365ExchangeManager owner;
    /**
     * Holds the folder item id for the next item-level call on this thread; set by
     * setContentFolderId and removed after each such call.
     */
    private final ThreadLocal contentFolderIdHolder = new ThreadLocal();

    public ContentFolderExchangeClient(EwsClient clientEwsFacade, RequestExecutor executor, Office365ExchangeManager owner)
    {
        super(clientEwsFacade, executor);
        this.owner = owner;
    }

    public void registerContentFolder(FolderContext publicFolderContext)
    {
        // Null contexts, and contexts whose GUID cannot be decoded, are skipped and leave no
        // mapping for that folder.
        if (publicFolderContext == null)
        {
            return;
        }

        String itemId = publicFolderContext.getFolderId().getUniqueId();
        String guid = decodeGuid(publicFolderContext.getEncodedMailboxGuid());
        if (guid == null)
        {
            return;
        }

        // Registering the same item id again replaces its GUID, while an existing GUID-to-mailbox
        // entry is kept and not looked up again.
        itemIdToGuid.put(itemId, guid);
        guidToMailbox.computeIfAbsent(guid, key -> owner.resolveContentMailbox((String)key));
    }

    @Override
    public void setContentFolderId(String itemId)
    {
        // Stored per thread, so callers on other threads each keep their own folder id.
        contentFolderIdHolder.set(itemId);
    }

    @Override
    public void clearContentFolderId()
    {
        contentFolderIdHolder.remove();
    }

    /**
     * Returns null for null or empty input, for text that is not valid Base64 (the decoder's
     * IllegalArgumentException) and for fewer than 36 decoded bytes; otherwise it reads the first
     * 36 bytes as US-ASCII and ignores any further bytes.
     */
    private String decodeGuid(String base64Value)
    {
        if (base64Value == null || base64Value.isEmpty())
        {
            return null;
        }

        try
        {
            byte[] decoded = Base64.getDecoder().decode(base64Value);
            int guidLength = 36;
            if (decoded.length < guidLength)
            {
                return null;
            }
            return new String(decoded, 0, guidLength, StandardCharsets.US_ASCII);
        }
        catch (IllegalArgumentException ex)
        {
            return null;
        }
    }

    private void refreshContentFolder(String itemId)
    {
        if (itemId == null)
        {
            return;
        }

        // A folder that was never registered, or a GUID whose mailbox could not be resolved,
        // returns here or below without calling setTargetMailbox.
        String guid = (String)itemIdToGuid.get(itemId);
        if (guid == null)
        {
            return;
        }

        String mailbox = (String)guidToMailbox.get(guid);
        if (mailbox != null)
        {
            // The resolved address is passed as both arguments of setTargetMailbox.
            setTargetMailbox(mailbox, mailbox);
        }
    }

    private void resolveCurrentFolder()
    {
        // Reads the id set on this thread by setContentFolderId; the folderId or item ids passed
        // to the calling method play no part in choosing the mailbox.
        String itemId = (String)contentFolderIdHolder.get();
        if (itemId == null)
        {
            // Thrown before the caller's try block, so in this case neither the target mailbox nor
            // the folder id is cleared.
            throw new IllegalStateException("setContentFolderId must be called before content operations without FolderId");
        }
        refreshContentFolder(itemId);
    }

    @Override
    public FolderSearchResult findFolders(FolderScope publicFolderScope,
                                         FolderId xmlPropertyScope,
                                         FolderView folderView,
                                         FolderFilter folderQueryFilter) throws EwsServiceException, EwsRequestException
    {
        // Folders are registered only after the search returns; if super.findFolders throws,
        // nothing is recorded.
        FolderSearchResult sr = super.findFolders(publicFolderScope, xmlPropertyScope, folderView, folderQueryFilter);
        registerFolders(sr);
        return sr;
    }

    private void registerFolders(FolderSearchResult sr)
    {
        if (sr == null || sr.getFolders() == null)
        {
            return;
        }

        // Each entry is cast to FolderContext, so any other element type fails with
        // ClassCastException.
        for (Object entry : sr.getFolders())
        {
            registerContentFolder((FolderContext)entry);
        }
    }

    @Override
    public FindItemsResult findItems(FolderId folderId, PropertySet emailAddressCollection, String delegatePrimarySmtpAddress) throws EwsServiceException, EwsRequestException
    {
        // A null folderId gives a null item id, which refreshContentFolder ignores, so the call
        // proceeds without setting a target.
        String itemId = folderId != null ? folderId.getUniqueId() : null;
        refreshContentFolder(itemId);

        try
        {
            return super.findItems(folderId, emailAddressCollection, delegatePrimarySmtpAddress);
        }
        finally
        {
            // Cleared even when super.findItems throws, so the next call made through this client
            // does not keep this folder's mailbox.
            clearTargetMailbox();
        }
    }

    @Override
    public ItemQueryResult queryItems(FolderId folderId, PropertySet itemIdCollection, ItemFilter defaultExpandMembersFilter) throws EwsServiceException, EwsRequestException
    {
        String itemId = folderId != null ? folderId.getUniqueId() : null;
        refreshContentFolder(itemId);

        try
        {
            return super.queryItems(folderId, itemIdCollection, defaultExpandMembersFilter);
        }
        finally
        {
            clearTargetMailbox();
        }
    }

    @Override
    public Item getItem(ItemId id, PropertySet bodyProperties) throws EwsServiceException, EwsRequestException
    {
        resolveCurrentFolder();
        try
        {
            return super.getItem(id, bodyProperties);
        }
        finally
        {
            // Clearing the folder id makes it single-use: a following getItems or getAttachments
            // on this thread throws IllegalStateException unless setContentFolderId is called
            // again.
            clearTargetMailbox();
            clearContentFolderId();
        }
    }

    @Override
    public List getItems(List itemIds, PropertySet properties) throws EwsServiceException, EwsRequestException
    {
        resolveCurrentFolder();
        try
        {
            return super.getItems(itemIds, properties);
        }
        finally
        {
            clearTargetMailbox();
            clearContentFolderId();
        }
    }

    @Override
    public List getItemContents(List itemIds) throws EwsRequestException
    {
        resolveCurrentFolder();
        try
        {
            return super.getItemContents(itemIds);
        }
        finally
        {
            clearTargetMailbox();
            clearContentFolderId();
        }
    }

    @Override
    public InputStream exportItems(List itemIds) throws EwsRequestException
    {
        resolveCurrentFolder();
        try
        {
            return super.exportItems(itemIds);
        }
        finally
        {
            clearTargetMailbox();
            clearContentFolderId();
        }
    }

    @Override
    public SyncResult syncItems(ItemId folderId, SyncOptions offlineSyncOptions) throws EwsServiceException, EwsRequestException
    {
        // The mailbox comes from the thread's folder id, not from this method's folderId argument.
        resolveCurrentFolder();
        try
        {
            return super.syncItems(folderId, offlineSyncOptions);
        }
        finally
        {
            clearTargetMailbox();
            clearContentFolderId();
        }
    }

    @Override
    public ItemCopyResult copyItem(ItemId siteMailboxId, FolderId rootPublicFolder) throws EwsServiceException, EwsRequestException
    {
        resolveCurrentFolder();
        try
        {
            return super.copyItem(siteMailboxId, rootPublicFolder);
        }
        finally
        {
            clearTargetMailbox();
            clearContentFolderId();
        }
    }

    @Override
    public ItemId updateItem(ItemId siteMailboxId, ItemChange propertyDefinitionType) throws EwsServiceException, EwsRequestException
    {
        resolveCurrentFolder();
        try
        {
            return super.updateItem(siteMailboxId, propertyDefinitionType);
        }
        finally
        {
            clearTargetMailbox();
            clearContentFolderId();
        }
    }

    @Override
    public List getAttachments(List itemIds) throws EwsServiceException, EwsRequestException
    {
        resolveCurrentFolder();
        try
        {
            return super.getAttachments(itemIds);
        }
        finally
        {
            clearTargetMailbox();
            clearContentFolderId();
        }
    }

    @Override
    public AvailabilityResponse getUserAvailability(AvailabilityRequest getUserAvailabilityRequest) throws EwsServiceException, EwsRequestException, IOException
    {
        resolveCurrentFolder();
        try
        {
            return super.getUserAvailability(getUserAvailabilityRequest);
        }
        finally
        {
            clearTargetMailbox();
            clearContentFolderId();
        }
    }
}
