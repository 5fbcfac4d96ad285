/*
 * Turns an item record into the JSON text a cache entry stores and reads it back into a new
 * instance of the class the caller names. toJson writes the shared fields first, then the fields
 * of the item's kind; fromJson restores the shared fields through set and then calls the kind's
 * own setter. The two methods must agree on keys: "from" and "to" are shared by several kinds and
 * mean what each kind puts there, and dates travel as epoch milliseconds.
 */
package com.ixdaria.exchange;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item record as the JSON text a cache entry keeps, and back, with the fields of its kind (sender,
 * recipients, dates, file-as, due date).
 */
final class ExchangeItemJson
{
    private ExchangeItemJson()
    {
    }

    static String toJson(ExchangeObjectAttribute item)
    {
        JSONObject o = new JSONObject();
        // Ids are written only when present; each change key travels next to its id.
        if (item.getItemId() != null) o.put("itemId", item.getItemId().getId()).put("changeKey", item.getItemId().getChangeKey());
        if (item.getParentFolderId() != null)
            o.put("parentFolderId", item.getParentFolderId().getId()).put("parentChangeKey", item.getParentFolderId().getChangeKey());
        o.put("itemClass", item.getItemClass()).put("subject", item.getSubject()).put("size", item.getSize())
            .put("hasAttachments", item.hasAttachments());
        if (item.getLastModifiedTime() != null) o.put("lastModifiedTime", item.getLastModifiedTime().getTime());
        if (item instanceof ExchangeMessageAttribute)
        {
            ExchangeMessageAttribute m = (ExchangeMessageAttribute) item;
            // putOpt leaves out null values, so a missing sender or date is simply absent and
            // reads back as null.
            o.putOpt("sender", json(m.getSender())).putOpt("recipient", json(m.getRecipient())).putOpt("recipientsText", m.getRecipientsText())
                .putOpt("from", json(m.getSentDate())).putOpt("to", json(m.getReceivedDate()));
        }
        else if (item instanceof ExchangeCalendarAttribute) o.putOpt("from", json(((ExchangeCalendarAttribute) item).getStart())).putOpt("to", json(((ExchangeCalendarAttribute) item).getEnd()));
        else if (item instanceof ExchangeJournalAttribute) o.putOpt("from", json(((ExchangeJournalAttribute) item).getStartTime())).putOpt("to", json(((ExchangeJournalAttribute) item).getEndTime()));
        else if (item instanceof ExchangeContactAttribute) o.putOpt("fileAs", ((ExchangeContactAttribute) item).getFileAs());
        else if (item instanceof ExchangeTaskAttribute) o.putOpt("from", json(((ExchangeTaskAttribute) item).getDueDate()));
        else if (item instanceof ExchangeNoteAttribute) o.putOpt("sender", json(((ExchangeNoteAttribute) item).getFrom())).putOpt("from", json(((ExchangeNoteAttribute) item).getDate()));
        return o.toString();
    }

    /** The item of that class the JSON text describes. */
    static ExchangeObjectAttribute fromJson(String json, Class<?> type) throws IOException
    {
        try
        {
            JSONObject o = new JSONObject(json);
            // The class must have a no-argument constructor and be an ExchangeObjectAttribute;
            // otherwise the reflective or cast error becomes an IOException.
            ExchangeObjectAttribute item = (ExchangeObjectAttribute) type.getDeclaredConstructor().newInstance();
            // Keys missing from the text read back as null, a size of 0 and no attachments.
            item.set(o.has("itemId") ? new ItemId(o.getString("itemId"), o.optString("changeKey", null)) : null,
                o.has("parentFolderId") ? new FolderId(o.getString("parentFolderId"), o.optString("parentChangeKey", null)) : null,
                o.optString("itemClass", null), o.optString("subject", null), o.optLong("size"),
                o.has("lastModifiedTime") ? new Date(o.getLong("lastModifiedTime")) : null, o.optBoolean("hasAttachments"));
            // Read once for every kind: a message takes them as sent and received dates, a
            // calendar item or journal as start and end, a task takes "from" as its due date and a
            // note as its date. A due date of 1000 ms since the epoch is written as "from":1000
            // and comes back as new Date(1000).
            Date from = o.has("from") ? new Date(o.getLong("from")) : null, to = o.has("to") ? new Date(o.getLong("to")) : null;
            if (item instanceof ExchangeMessageAttribute)
                ((ExchangeMessageAttribute) item).setMail(address(o.optJSONObject("sender")), address(o.optJSONObject("recipient")), o.optString("recipientsText", null), from, to);
            else if (item instanceof ExchangeCalendarAttribute) ((ExchangeCalendarAttribute) item).setTimes(from, to);
            else if (item instanceof ExchangeJournalAttribute) ((ExchangeJournalAttribute) item).setTimes(from, to);
            else if (item instanceof ExchangeContactAttribute) ((ExchangeContactAttribute) item).setFileAs(o.optString("fileAs", null));
            else if (item instanceof ExchangeTaskAttribute) ((ExchangeTaskAttribute) item).setDueDate(from);
            else if (item instanceof ExchangeNoteAttribute) ((ExchangeNoteAttribute) item).setPost(address(o.optJSONObject("sender")), from);
            return item;
        }
        catch (JSONException e)
        {
            // Malformed text or a key holding the wrong type ends up here, handed on as an
            // IOException.
            throw new IOException("Not an item record: " + e.getMessage(), e);
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new IOException("No item record of class " + type.getName(), e);
        }
    }

    private static Object json(Date d)
    {
        return d == null ? null : d.getTime();
    }

    private static JSONObject json(ExchangeAddress a)
    {
        // An address becomes an object of its display name and address, each left out when null.
        return a == null ? null : new JSONObject().putOpt("displayName", a.getDisplayName()).putOpt("address", a.getAddress());
    }

    private static ExchangeAddress address(JSONObject o)
    {
        return o == null ? null : new ExchangeAddress(o.optString("displayName", null), o.optString("address", null));
    }
}
