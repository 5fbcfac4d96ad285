package com.ixdaria.exchange;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item record as the JSON text a cache entry keeps, and back.
 */
final class ExchangeItemJson
{
    private ExchangeItemJson()
    {
    }

    static String toJson(ExchangeObjectAttribute item)
    {
        JSONObject o = new JSONObject();
        if (item.getItemId() != null) o.put("itemId", item.getItemId().getId()).put("changeKey", item.getItemId().getChangeKey());
        if (item.getParentFolderId() != null)
            o.put("parentFolderId", item.getParentFolderId().getId()).put("parentChangeKey", item.getParentFolderId().getChangeKey());
        o.put("itemClass", item.getItemClass()).put("subject", item.getSubject()).put("size", item.getSize())
            .put("hasAttachments", item.hasAttachments());
        if (item.getLastModifiedTime() != null) o.put("lastModifiedTime", item.getLastModifiedTime().getTime());
        return o.toString();
    }

    /** The item of that class the JSON text describes. */
    static ExchangeObjectAttribute fromJson(String json, Class<?> type) throws IOException
    {
        try
        {
            JSONObject o = new JSONObject(json);
            ExchangeObjectAttribute item = (ExchangeObjectAttribute) type.getDeclaredConstructor().newInstance();
            item.set(o.has("itemId") ? new ItemId(o.getString("itemId"), o.optString("changeKey", null)) : null,
                o.has("parentFolderId") ? new FolderId(o.getString("parentFolderId"), o.optString("parentChangeKey", null)) : null,
                o.optString("itemClass", null), o.optString("subject", null), o.optLong("size"),
                o.has("lastModifiedTime") ? new Date(o.getLong("lastModifiedTime")) : null, o.optBoolean("hasAttachments"));
            return item;
        }
        catch (JSONException e)
        {
            throw new IOException("Not an item record: " + e.getMessage(), e);
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new IOException("No item record of class " + type.getName(), e);
        }
    }
}
