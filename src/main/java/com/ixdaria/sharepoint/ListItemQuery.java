/*
 * Looks up list items on the target side, mainly to find the item that corresponds to a backed-up
 * item. findMatchingItem first tries an id already recorded for that item during this restore,
 * then falls back to a strategy chosen by the list: by folder path, by id, by a field value not
 * yet claimed by another restored item, or by title and then path. The lookups share queryItems
 * and getItem, which fetch the list at the context's resolved path with a call context from
 * createTkContext.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.PathUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ListItemQuery
{
    /**
     * Pages through results PAGE_SIZE at a time, advancing the offset by the number returned, and
     * stops on a null or short page. Example with a page size of 100: pages of 100, 100 and 40 are
     * read at offsets 0, 100 and 200, giving 240 items; an empty page also ends the loop.
     */
    static List listAllItems(ListRestoreContext ctx)
    {
        List offsets = null;
        List items = new LinkedList();
        for (int offset = 0, limit = SharePointLimits.PAGE_SIZE; true; )
        {
            // The option list is rebuilt on each pass so only the current page's paging options
            // are sent.
            offsets = QueryOptionList.create();
            offsets.addAll(PagingOptionList.create(offset, limit));

            List result = ctx.getServiceContext().getAvailableContentTypes(ctx.getResolvedPath(), offsets, ctx.createTkContext());

            if (result == null)
                break;

            items.addAll(result);

            if (result.size() < limit)
                break;

            offset += result.size();
        }
        return items;
    }

    /**
     * Fetches the list at the context's resolved path, then runs the filter against that list
     * through ListItemFetcher.
     */
    private static List queryItems(ListRestoreContext restoreContext, String parentContentTypeId, ItemFilter query,
        boolean expandContentTypes)
    {
        List items = null;
        CallContext ctx = restoreContext.createTkContext();
        ListService listService = restoreContext.getServiceContext();
        String listPath = restoreContext.getResolvedPath();
        SharePointList list = listService.getList(listPath, parentContentTypeId, ListQueryOptions.create(1), ctx);

        items = ListItemFetcher.queryItems(listService, listPath, new ListReference(list), 1, query, ctx, expandContentTypes, restoreContext.getContext());

        return items;
    }

    /**
     * Returns null when the service answers 404 for the item; other service errors, and
     * cancellation of the job, are rethrown unchecked through sneakyThrow.
     */
    private static ListItem getItem(ListRestoreContext restoreContext, String parentContentTypeId, String contentTypeId, boolean expandContentTypes)
    {
        try
        {
            ListItem item = null;
            CallContext ctx = restoreContext.createTkContext();
            ListService listService = restoreContext.getServiceContext();
            String listPath = restoreContext.getResolvedPath();

            // Checking cancellation before any service call lets a cancelled job stop here with an
            // InterruptedException.
            if (restoreContext.getContext().isCancelled())
                throw new InterruptedException();

            SharePointList list = listService.getList(listPath, parentContentTypeId, ListQueryOptions.create(1), ctx);
            try
            {
                item = ListItemFetcher.getItem(listService, listPath, contentTypeId, new ListReference(list), 1, ctx, expandContentTypes);
            }
            catch (ServiceResponseException ex)
            {
                if (404 == ex.getStatusCode())
                    item = null; // the object does not exist
                else
                    throw ex;
            }
            return item;
        }
        catch (Throwable tr)
        {
            throw sneakyThrow(tr);
        }
    }

    /**
     * Null, empty and "-1" ids skip the query and give null; otherwise the filtered result is
     * scanned again for the exact numeric id, and the first match wins. A non-numeric id makes
     * parseInt throw NumberFormatException.
     */
    private static ListItem findItemById(ListRestoreContext restoreContext, String parentContentTypeId, String id)
    {
        ListItem result = null;
        if (id != null && !"".equals(id) && !"-1".equals(id))
        {
            List items = queryItems(restoreContext, parentContentTypeId, new ItemIdFilter(Integer.parseInt(id)), true);
            if (items != null && items.size() > 0)
            {
                int idValue = Integer.parseInt(id);
                Iterator it = items.iterator();
                while (it.hasNext())
                {
                    ListItem item = (ListItem) it.next();
                    if (item != null && item.getId() == idValue)
                    {
                        result = item;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Queries by title filter, then keeps only the first item whose title equals the given one
     * exactly.
     */
    private static ListItem findItemByTitle(ListRestoreContext restoreContext, String parentContentTypeId, String title)
    {
        ListItem result = null;
        if (title != null && !"".equals(title))
        {
            List items = queryItems(restoreContext, parentContentTypeId, new TitleFilter(title), true);
            if (items != null && items.size() > 0)
            {
                Iterator it = items.iterator();
                while (it.hasNext())
                {
                    ListItem item = (ListItem) it.next();
                    if (item != null && title.equals(item.getTitle()))
                    {
                        result = item;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null or empty value; otherwise it removes every null item and every item
     * whose field value differs from the given one from the query result.
     */
    private static List findItemsByField(ListRestoreContext restoreContext, String parentContentTypeId, String fieldName, String value)
    {
        List result = null;
        if (value != null && !"".equals(value))
        {
            result = queryItems(restoreContext, parentContentTypeId, new FieldValueFilter(value, fieldName), false);
            Iterator it = result.iterator();
            while (it.hasNext())
            {
                ListItem item = (ListItem) it.next();
                if (item == null || !value.equals(item.getFieldValue()))
                {
                    it.remove();
                }
            }
        }
        return result;
    }

    private static ListItem findMatchingItem(ListRestoreContext restoreContext, SharePointList list, ListItem itemData, String folderPath)
    {
        ListItem item = null;
        // An item already restored in this job has its target id recorded under its source id, and
        // that id is tried first.
        RestoredObject objectData = restoreContext.getObject().find(ObjectType.ITEM.idKey(itemData.getId()));
        if (objectData != null)
            item = findItemById(restoreContext, list.getPath(), objectData.getId());

        if (item == null)
        {
            if (list.matchesByFile())
            {
                item = getItem(restoreContext, list.getPath(), folderPath, itemData.hasFile());
            }
            else if (list.matchesById())
            {
                item = findItemById(restoreContext, list.getPath(), String.valueOf(itemData.getId()));
            }
            else if (list.matchesByFieldValue())
            {
                // The folder path, converted to a URL path, is passed as the field name for the
                // field-value filter.
                List result = findItemsByField(restoreContext, list.getPath(), PathUtil.toUrlPath(folderPath), itemData.getFieldValue());
                if (result != null && result.size() > 0)
                {
                    List restoredIds = new LinkedList();
                    QueryOption queryOption = new QueryOption(ObjectType.ITEM.prefix());
                    Iterator objectDataSet = restoreContext.getObject().query(queryOption);
                    while (objectDataSet.hasNext())
                    {
                        RestoredObject data = (RestoredObject) objectDataSet.next();
                        restoredIds.add(data.getId());
                    }

                    Iterator it = result.iterator();
                    while (it.hasNext())
                    {
                        ListItem candidate = (ListItem) it.next();
                        // Skips candidates whose id is already recorded as restored, so two source
                        // items with the same field value do not land on one target item; ids are
                        // compared as strings.
                        if (!restoredIds.contains(String.valueOf(candidate.getId())))
                        {
                            item = candidate;
                            break;
                        }
                    }
                }
            }
            else
            {
                // Default strategy: match by source title, and for items with a file fall back to
                // the path lookup.
                item = findItemByTitle(restoreContext, list.getPath(), itemData.getSourceTitle());
                if (item == null && itemData.hasFile())
                {
                    item = getItem(restoreContext, list.getPath(), folderPath, itemData.hasFile());
                }
            }
        }
        return item;
    }
    
    /** Accessor for findMatchingItem */
    static ListItem accessFindMatchingItem(ListRestoreContext restoreContext, SharePointList list, ListItem itemData, String folderPath)
    {
        return findMatchingItem(restoreContext, list, itemData, folderPath);
    }
    
    /** Accessor for queryItems */
    static List accessQueryItems(ListRestoreContext restoreContext, String parentContentTypeId, ItemFilter query,
        boolean expandContentTypes)
    {
        return queryItems( restoreContext, parentContentTypeId, query,
                                           expandContentTypes);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
