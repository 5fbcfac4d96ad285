/*
 * Specializes the quota utility for Exchange Online mailboxes. Items it creates are mailbox users,
 * and its label comes from the message bundle. A set counts as a mailbox set only when its type
 * equals the Exchange Online type string. Quota items are built by asking an Office365Users
 * manager for the set's item files and wrapping each one with the given folder type. Listings
 * returned by the parent are also cached per sub-index name and path, under a lock on the shared
 * cache map.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.backup.BackupManager;
import com.ixdaria.obx.core.backup.file.IndexException;

import java.util.HashMap;
import java.util.List;

public class Office365QuotaUtil extends QuotaUtil
{
    /**
     * Maps a sub-index name to an inner map from listed path to its item list; every access here
     * synchronizes on this map.
     */
    protected java.util.HashMap itemCache = new java.util.HashMap();

    public Office365QuotaUtil(CloudConnector connector)
    {
        // The quota defaults to the connector user's mail quota.
        this(connector, connector.getUser().getOffice365MailQuota());
    }

    public Office365QuotaUtil(CloudConnector connector, long quota)
    {
        super(connector, quota);
    }

    @Override
    protected UserEntry createItem(String name)
    {
        return new MailboxUser(name);
    }

    @Override
    public UserEntry createItem(String name, String path, String type)
    {
        return new MailboxUser(name, path, type);
    }

    public UserEntry createItemFor(Office365ItemFile item, String folderLabel)
    {
        return createItem(item.getName(), item.getItemPath(), folderLabel);
    }

    @Override
    public String getLabel()
    {
        return Messages.bundle.getMessage("MAILBOX", connector.getLocale());
    }

    @Override
    protected boolean isMailboxItem(BackupSet bs, FileEntry entry)
    {
        String entryType = entry.getEntryType();
        // An entry is a mailbox item when its type is USER_TYPE or the name of the MAILBOX set
        // type constant.
        return "USER_TYPE".equals(entryType) || Office365SetType.MAILBOX.name().equals(entryType);
    }

    @Override
    protected boolean isMailboxSet(BackupSet set)
    {
        return Office365QuotaUtil.isExchangeOnlineType(set.getType());
    }

    public static boolean isExchangeOnlineType(String cloudSetType)
    {
        return "Office 365 Exchange Online".equals(cloudSetType);
    }

    @Override
    protected List listAndCache(IndexFileSource fileSource, String path) throws ChunkException, IndexException
    {
        List v = super.listAndCache(fileSource, path);

        String indexName = fileSource.getIndex().getSubIndexName();
        
        // Empty listings and indexes without a sub-index name are not cached. An existing inner
        // map is reused, so earlier paths are kept, and listing the same path again replaces its
        // earlier list.
        if (v.size() > 0 && indexName != null)
        {
            synchronized (itemCache)
            {
                HashMap cache = (HashMap) itemCache.get(indexName);
                if (cache == null)
                    cache = new HashMap();
                cache.put(path, v);

                itemCache.put(indexName, cache);
            }
        }
        return v;
    }

    @Override
    protected java.util.List getQuotaItems(com.ixdaria.obx.cxp.cloud.BackupSet set, BackupManager manager, String folderType) 
    {
        if(set == null)
        {
            throw new IllegalArgumentException("[QuotaUtil.Office365ExchangeOnline.getQuotaItemFromSelectedSource] Backup set cannot be NULL.");
        }

        // Only an Office365Users manager can supply the item files, so any other manager type is
        // rejected before listing.
        if (!(manager instanceof Office365Users))
            throw new IllegalArgumentException("[QuotaUtil.Office365ExchangeOnline.getQuotaItemFromSelectedSource] Office365BackupMgr is required.");


        java.util.List l = new java.util.LinkedList();

        for (Office365ItemFile item : (List<Office365ItemFile>) ((Office365Users) manager).getItems(set))
        {
            l.add(createItemFor(item, folderType));
        }
        return l;
    }

}
