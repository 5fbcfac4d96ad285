/*
 * Keeps per-user mailboxes of folders, plus one map of items shared by all of them, in memory and
 * answers EWS SOAP operations from them; the places where it acts other than Exchange are noted
 * where they happen.
 */
package stubs.m365;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;

/**
 * STAND-IN for Exchange Web Services, the EWS side of the Microsoft 365 stand-in (M365Server):
 * POST /ews/Exchange.asmx, SOAP 1.1, basic credentials of a user made through the Graph side
 * (POST /v1.0/users with userPrincipalName and, if given, passwordProfile.password). Each user
 * has a mailbox, made on first use with the well-known folders (msgfolderroot, inbox, sentitems,
 * deleteditems, drafts, calendar, contacts, tasks; the archive mailbox's root archivemsgfolderroot) and the
 * organization's public folders (publicfoldersroot,
 * the same in every mailbox); the ExchangeImpersonation header switches to another user's mailbox, or
 * a group's (by the group's mail address). It keeps the folders and items it is sent and answers from them:
 * GetFolder, FindFolder (IndexedPageFolderView, IsEqualTo on folder:DisplayName), CreateFolder,
 * MoveFolder, DeleteFolder, FindItem (IndexedPageItemView), GetItem (IncludeMimeContent, the
 * extended properties asked for), CreateItem (MimeContent), UpdateItem (extended properties),
 * MoveItem, DeleteItem, ResolveNames, GetSearchableMailboxes.
 */
class EwsHandler
{
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String M = "http://schemas.microsoft.com/exchange/services/2006/messages";
    static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";

    private final M365Server owner;
    /** mailbox owner id -> folder id -> folder; item id -> item */
    private final Map<String, Map<String, Folder>> mailboxes = new HashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    /** The organization's public folders (their root: publicfoldersroot), in every mailbox alike. */
    private final Map<String, Folder> publicFolders = new LinkedHashMap<>();

    private static class Folder
    {
        String id, parentId, displayName, folderClass, distinguished, mailbox;
        int version = 1;
        Date modified = new Date();
    }

    private static class Item
    {
        String id, parentId, itemClass, subject;
        byte[] mime;
        Map<Integer, String> properties = new HashMap<>();
        int version = 1;
        Date modified = new Date();
    }

    private static class Fault extends Exception
    {
        final String code;

        Fault(String code, String message)
        {
            super(message);
            this.code = code;
        }
    }

    EwsHandler(M365Server owner)
    {
        this.owner = owner;
    }

    void handle(HttpExchange ex) throws IOException
    {
        JSONObject caller = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
        if (caller == null)
        {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ews\"");
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        String answer;
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
            JSONObject user = caller;
            Element imp = find(child(env, SOAP, "Header"), "ExchangeImpersonation");
            if (imp != null)
            {
                String address = find(imp, "SmtpAddress").getTextContent().trim();
                user = owner.findMailbox(address);
                if (user == null)
                {
                    answer = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>The impersonation principal name is invalid.</faultstring>"
                        + "<detail><e:ResponseCode xmlns:e=\"" + T + "\">ErrorNonExistentMailbox</e:ResponseCode></detail></soap:Fault>");
                    send(ex, 500, answer);
                    return;
                }
            }
            Element op = firstChild(child(env, SOAP, "Body"));
            answer = envelope(operation(op, user));
        }
        catch (Exception e)
        {
            send(ex, 500, envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
                + "</faultstring></soap:Fault>"));
            return;
        }
        send(ex, 200, answer);
    }

    private JSONObject authenticate(String header)
    {
        if (header == null || !header.startsWith("Basic ")) return null;
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int i = pair.indexOf(':');
        if (i < 0) return null;
        JSONObject user = owner.findUser(pair.substring(0, i));
        if (user == null) return null;
        JSONObject profile = user.optJSONObject("passwordProfile");
        // A user whose passwordProfile has no password gets in with any password in this stub,
        // unlike Exchange, which checks every credential.
        if (profile != null && profile.has("password") && !profile.getString("password").equals(pair.substring(i + 1))) return null;
        return user;
    }

    private String operation(Element op, JSONObject user) throws Fault
    {
        String name = op.getLocalName();
        Map<String, Folder> box = mailbox(user);
        StringBuilder msgs = new StringBuilder();
        switch (name)
        {
            case "GetFolder":
                for (Element id : children(child(op, M, "FolderIds")))
                    msgs.append(message("GetFolder", () -> "<m:Folders>" + folderXml(folder(box, id)) + "</m:Folders>"));
                break;
            case "FindFolder":
            {
                // Only the first parent folder is searched and the Traversal attribute is ignored,
                // so a Deep FindFolder still returns direct children only, unlike EWS.
                Element parentId = firstChild(child(op, M, "ParentFolderIds"));
                msgs.append(message("FindFolder", () -> {
                    Folder parent = folder(box, parentId);
                    List<Folder> list = new ArrayList<>();
                    Element eq = find(child(op, M, "Restriction"), "IsEqualTo");
                    // The restriction's field is never read: only its Constant is compared,
                    // case-insensitively, with the display name, whereas EWS compares the field
                    // the restriction names.
                    String wanted = eq == null ? null : find(eq, "Constant").getAttribute("Value");
                    for (Folder c : box.values())
                        if (parent.id.equals(c.parentId) && (wanted == null || wanted.equalsIgnoreCase(c.displayName))) list.add(c);
                    StringBuilder b = new StringBuilder();
                    int[] range = range(child(op, M, "IndexedPageFolderView"), list.size());
                    for (int i = range[0]; i < range[1]; i++) b.append(folderXml(list.get(i)));
                    return rootFolder(range, list.size(), "<t:Folders>" + b + "</t:Folders>");
                }));
                break;
            }
            case "CreateFolder":
            {
                Element parentId = firstChild(child(op, M, "ParentFolderId"));
                for (Element f : children(child(op, M, "Folders")))
                {
                    msgs.append(message("CreateFolder", () -> {
                        Folder parent = folder(box, parentId);
                        String display = text(f, "DisplayName");
                        for (Folder c : box.values())
                            if (parent.id.equals(c.parentId) && c.displayName.equalsIgnoreCase(display))
                                throw new Fault("ErrorFolderExists", "A folder with the specified name already exists.");
                        Folder n = newFolder(box, user, parent.id, display, text(f, "FolderClass") != null ? text(f, "FolderClass") : parent.folderClass, null);
                        if (publicFolders.containsKey(parent.id))
                        {
                            // a public folder: every mailbox has it
                            n.mailbox = "public";
                            publicFolders.put(n.id, n);
                            for (Map<String, Folder> other : mailboxes.values()) other.put(n.id, n);
                        }
                        touch(parent);
                        return "<m:Folders><t:Folder>" + folderId("FolderId", n) + "</t:Folder></m:Folders>";
                    }));
                }
                break;
            }
            case "MoveFolder":
            {
                Element to = firstChild(child(op, M, "ToFolderId"));
                for (Element id : children(child(op, M, "FolderIds")))
                {
                    msgs.append(message("MoveFolder", () -> {
                        // Distinguished folders may be moved here, while EWS refuses to move them
                        // with ErrorMoveDistinguishedFolder.
                        Folder target = folder(box, to), f = folder(box, id);
                        for (Folder p = target; p != null; p = box.get(p.parentId))
                            if (p == f) throw new Fault("ErrorMoveCopyFailed", "A folder cannot be moved into itself.");
                        touch(box.get(f.parentId));
                        f.parentId = target.id;
                        touch(f);
                        touch(target);
                        return "<m:Folders><t:Folder>" + folderId("FolderId", f) + "</t:Folder></m:Folders>";
                    }));
                }
                break;
            }
            case "DeleteFolder":
                for (Element id : children(child(op, M, "FolderIds")))
                {
                    // The DeleteType attribute is ignored: the folder, its subfolders and their
                    // items are removed at once, even where EWS would move them to Deleted Items.
                    msgs.append(message("DeleteFolder", () -> {
                        Folder f = folder(box, id);
                        if (f.distinguished != null) throw new Fault("ErrorDeleteDistinguishedFolder", "Distinguished folders cannot be deleted.");
                        touch(box.get(f.parentId));
                        deleteFolder(box, f);
                        return "";
                    }));
                }
                break;
            case "FindItem":
            {
                // FindItem reads only the first parent folder and the paging view; any
                // Restriction, SortOrder or Traversal in the request is ignored, unlike EWS.
                Element parentId = firstChild(child(op, M, "ParentFolderIds"));
                msgs.append(message("FindItem", () -> {
                    Folder parent = folder(box, parentId);
                    List<Item> list = itemsOf(parent.id);
                    int[] range = range(child(op, M, "IndexedPageItemView"), list.size());
                    StringBuilder b = new StringBuilder();
                    for (int i = range[0]; i < range[1]; i++) b.append(itemXml(list.get(i), false));
                    return rootFolder(range, list.size(), "<t:Items>" + b + "</t:Items>");
                }));
                break;
            }
            case "GetItem":
            {
                boolean mime = "true".equals(text(child(op, M, "ItemShape"), "IncludeMimeContent"));
                // Of the AdditionalProperties, only extended properties given by PropertyTag come
                // back, always typed String; the BaseShape is ignored, so every item gets the same
                // fields.
                for (Element id : children(child(op, M, "ItemIds")))
                    msgs.append(message("GetItem", () -> "<m:Items>" + itemXml(item(box, id), mime, child(child(op, M, "ItemShape"), T, "AdditionalProperties")) + "</m:Items>"));
                break;
            }
            case "UpdateItem":
                for (Element change : children(child(op, M, "ItemChanges")))
                {
                    msgs.append(message("UpdateItem", () -> {
                        Item i = item(box, child(change, T, "ItemId"));
                        for (Element set : children(child(change, T, "Updates")))
                        {
                            // A DeleteItemField update holds no ExtendedProperty element, so it
                            // fails here with ErrorInvalidPropertySet, whereas EWS removes the
                            // property.
                            Element p = find(set, "ExtendedProperty");
                            if (p == null) throw new Fault("ErrorInvalidPropertySet", "Only extended properties are updated here.");
                            i.properties.put(Integer.decode(child(p, T, "ExtendedFieldURI").getAttribute("PropertyTag")), text(p, "Value"));
                        }
                        i.version++;
                        i.modified = new Date();
                        return "<m:Items><t:Message>" + itemId(i) + "</t:Message></m:Items>";
                    }));
                }
                break;
            case "CreateItem":
            {
                Element saved = firstChild(child(op, M, "SavedItemFolderId"));
                for (Element it : children(child(op, M, "Items")))
                {
                    msgs.append(message("CreateItem", () -> {
                        // MessageDisposition is ignored: the item is only stored and never sent,
                        // even when the request asks EWS to send it.
                        Folder parent = saved == null ? box.get(distinguished(box, "drafts")) : folder(box, saved);
                        Element mimeEl = child(it, T, "MimeContent");
                        if (mimeEl == null) throw new Fault("ErrorInvalidRequest", "Only items with MimeContent are kept here.");
                        Item n = new Item();
                        n.id = newId();
                        n.parentId = parent.id;
                        n.mime = Base64.getMimeDecoder().decode(mimeEl.getTextContent().trim());
                        n.subject = header(n.mime, "Subject");
                        // The item class is taken from the target folder's class, whereas EWS
                        // takes it from the item itself.
                        n.itemClass = itemClass(parent.folderClass);
                        items.put(n.id, n);
                        touch(parent);
                        return "<m:Items><t:Message>" + itemId(n) + "</t:Message></m:Items>";
                    }));
                }
                break;
            }
            case "MoveItem":
            {
                Element to = firstChild(child(op, M, "ToFolderId"));
                for (Element id : children(child(op, M, "ItemIds")))
                {
                    msgs.append(message("MoveItem", () -> {
                        Folder target = folder(box, to);
                        Item i = item(box, id);
                        touch(box.get(i.parentId));
                        // The item keeps its id after a move, whereas EWS answers MoveItem with a
                        // new id for the moved item.
                        i.parentId = target.id;
                        i.version++;
                        touch(target);
                        return "<m:Items><t:Message>" + itemId(i) + "</t:Message></m:Items>";
                    }));
                }
                break;
            }
            case "DeleteItem":
                for (Element id : children(child(op, M, "ItemIds")))
                {
                    msgs.append(message("DeleteItem", () -> {
                        // DeleteType is ignored and the item is removed outright, even where EWS
                        // would move it to Deleted Items.
                        Item i = item(box, id);
                        items.remove(i.id);
                        touch(box.get(i.parentId));
                        return "";
                    }));
                }
                break;
            case "ResolveNames":
            {
                String entry = text(op, M, "UnresolvedEntry");
                String wanted = entry.regionMatches(true, 0, "SMTP:", 0, 5) ? entry.substring(5) : entry;
                List<JSONObject> found = new ArrayList<>();
                // Only users are searched, and only the start of userPrincipalName is matched,
                // case-insensitively, while Exchange also matches display names and searches
                // contacts.
                for (JSONObject u : owner.allUsers())
                    if (u.optString("userPrincipalName").toLowerCase().startsWith(wanted.toLowerCase())) found.add(u);
                if (found.isEmpty())
                {
                    msgs.append(error("ResolveNames", "ErrorNameResolutionNoResults", "No results were found."));
                    break;
                }
                StringBuilder b = new StringBuilder("<m:ResolutionSet TotalItemsInView=\"" + found.size() + "\" IncludesLastItemInRange=\"true\">");
                for (JSONObject u : found)
                {
                    b.append("<t:Resolution><t:Mailbox><t:Name>").append(esc(u.optString("displayName"))).append("</t:Name><t:EmailAddress>")
                        .append(esc(u.getString("userPrincipalName"))).append("</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType>")
                        .append("<t:MailboxType>Mailbox</t:MailboxType></t:Mailbox></t:Resolution>");
                }
                b.append("</m:ResolutionSet>");
                boolean many = found.size() > 1;
                msgs.append("<m:ResolveNamesResponseMessage ResponseClass=\"").append(many ? "Warning" : "Success").append("\">")
                    .append(many ? "<m:MessageText>Multiple results were found.</m:MessageText>" : "")
                    .append("<m:ResponseCode>").append(many ? "ErrorNameResolutionMultipleResults" : "NoError").append("</m:ResponseCode>")
                    .append(b).append("</m:ResolveNamesResponseMessage>");
                break;
            }
            case "GetSearchableMailboxes":
            {
                String filter = text(op, M, "SearchFilter");
                String wanted = filter == null ? "" : filter.toLowerCase();
                StringBuilder b = new StringBuilder("<m:SearchableMailboxes>");
                for (JSONObject u : owner.allUsers())
                {
                    String upn = u.optString("userPrincipalName");
                    if (!upn.toLowerCase().contains(wanted) && !u.optString("displayName").toLowerCase().contains(wanted)) continue;
                    b.append("<t:SearchableMailbox><t:Guid>").append(u.getString("id")).append("</t:Guid><t:PrimarySmtpAddress>").append(esc(upn))
                        .append("</t:PrimarySmtpAddress><t:IsExternalMailbox>false</t:IsExternalMailbox><t:ExternalEmailAddress/><t:DisplayName>")
                        .append(esc(u.optString("displayName"))).append("</t:DisplayName><t:IsMembershipGroup>false</t:IsMembershipGroup><t:ReferenceId>")
                        .append(esc(upn)).append("</t:ReferenceId></t:SearchableMailbox>");
                }
                // this operation answers with one message of its own and no ResponseMessages list
                return "<m:GetSearchableMailboxesResponse ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
                    + b + "</m:SearchableMailboxes></m:GetSearchableMailboxesResponse>";
            }
            default:
                throw new Fault("ErrorInvalidRequest", "The operation " + name + " is not served here.");
        }
        return "<m:" + name + "Response><m:ResponseMessages>" + msgs + "</m:ResponseMessages></m:" + name + "Response>";
    }

    private interface Body
    {
        String get() throws Fault;
    }

    private static String message(String op, Body body)
    {
        try
        {
            String content = body.get();
            return "<m:" + op + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>" + content + "</m:" + op + "ResponseMessage>";
        }
        catch (Fault f)
        {
            return error(op, f.code, f.getMessage());
        }
    }

    private static String error(String op, String code, String text)
    {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Error\"><m:MessageText>" + esc(text) + "</m:MessageText><m:ResponseCode>" + code
            + "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></m:" + op + "ResponseMessage>";
    }

    private static int[] range(Element view, int size)
    {
        if (view == null) return new int[] { 0, size };
        int max = view.hasAttribute("MaxEntriesReturned") ? Integer.parseInt(view.getAttribute("MaxEntriesReturned")) : size;
        int offset = view.hasAttribute("Offset") ? Integer.parseInt(view.getAttribute("Offset")) : 0;
        int from = "End".equals(view.getAttribute("BasePoint")) ? Math.max(0, size - offset - max) : Math.min(offset, size);
        return new int[] { from, Math.min(size, from + max) };
    }

    private static String rootFolder(int[] range, int total, String content)
    {
        return "<m:RootFolder IndexedPagingOffset=\"" + range[1] + "\" TotalItemsInView=\"" + total + "\" IncludesLastItemInRange=\""
            + (range[1] >= total) + "\">" + content + "</m:RootFolder>";
    }

    // ---- the store ----

    private Map<String, Folder> mailbox(JSONObject user)
    {
        String key = user.getString("id");
        Map<String, Folder> box = mailboxes.get(key);
        if (box == null)
        {
            box = new LinkedHashMap<>();
            mailboxes.put(key, box);
            Folder root = newFolder(box, user, null, "Root", null, "root");
            Folder top = newFolder(box, user, root.id, "Top of Information Store", "IPF.Note", "msgfolderroot");
            newFolder(box, user, top.id, "Inbox", "IPF.Note", "inbox");
            newFolder(box, user, top.id, "Sent Items", "IPF.Note", "sentitems");
            newFolder(box, user, top.id, "Deleted Items", "IPF.Note", "deleteditems");
            newFolder(box, user, top.id, "Drafts", "IPF.Note", "drafts");
            newFolder(box, user, top.id, "Calendar", "IPF.Appointment", "calendar");
            newFolder(box, user, top.id, "Contacts", "IPF.Contact", "contacts");
            newFolder(box, user, top.id, "Tasks", "IPF.Task", "tasks");
            newFolder(box, user, root.id, "Online Archive", "IPF.Note", "archivemsgfolderroot");
            if (publicFolders.isEmpty()) newFolder(publicFolders, new JSONObject().put("id", "public"), null, "Public Folders Root", "IPF.Note", "publicfoldersroot");
            box.putAll(publicFolders);
        }
        return box;
    }

    private static Folder newFolder(Map<String, Folder> box, JSONObject user, String parentId, String name, String folderClass, String distinguished)
    {
        Folder f = new Folder();
        f.id = newId();
        f.parentId = parentId;
        f.displayName = name;
        f.folderClass = folderClass;
        f.distinguished = distinguished;
        f.mailbox = user.getString("id");
        box.put(f.id, f);
        return f;
    }

    private static void touch(Folder f)
    {
        if (f == null) return;
        f.version++;
        f.modified = new Date();
    }

    private void deleteFolder(Map<String, Folder> box, Folder f)
    {
        for (Folder c : new ArrayList<>(box.values())) if (f.id.equals(c.parentId)) deleteFolder(box, c);
        for (Item i : itemsOf(f.id)) items.remove(i.id);
        box.remove(f.id);
        if (publicFolders.remove(f.id) != null) for (Map<String, Folder> other : mailboxes.values()) other.remove(f.id);
    }

    private List<Item> itemsOf(String folderId)
    {
        List<Item> list = new ArrayList<>();
        for (Item i : items.values()) if (folderId.equals(i.parentId)) list.add(i);
        return list;
    }

    private static String distinguished(Map<String, Folder> box, String id) throws Fault
    {
        for (Folder f : box.values()) if (id.equalsIgnoreCase(f.distinguished)) return f.id;
        throw new Fault("ErrorFolderNotFound", "The specified folder could not be found in the store.");
    }

    private static Folder folder(Map<String, Folder> box, Element id) throws Fault
    {
        if (id == null) throw new Fault("ErrorInvalidIdEmpty", "The folder id is missing.");
        String key = "DistinguishedFolderId".equals(id.getLocalName()) ? distinguished(box, id.getAttribute("Id")) : id.getAttribute("Id");
        Folder f = box.get(key);
        if (f == null) throw new Fault("ErrorFolderNotFound", "The specified folder could not be found in the store.");
        return f;
    }

    private Item item(Map<String, Folder> box, Element id) throws Fault
    {
        Item i = items.get(id.getAttribute("Id"));
        if (i == null || !box.containsKey(i.parentId)) throw new Fault("ErrorItemNotFound", "The specified object was not found in the store.");
        return i;
    }

    private int count(Map<String, Folder> box, Folder f, boolean folders)
    {
        int n = 0;
        if (folders)
        {
            for (Folder c : box.values()) if (f.id.equals(c.parentId)) n++;
        }
        else n = itemsOf(f.id).size();
        return n;
    }

    private String folderXml(Folder f)
    {
        Map<String, Folder> box = "public".equals(f.mailbox) ? publicFolders : mailboxes.get(f.mailbox);
        StringBuilder b = new StringBuilder("<t:Folder>").append(folderId("FolderId", f));
        Folder parent = box.get(f.parentId);
        if (parent != null) b.append(folderId("ParentFolderId", parent));
        if (f.folderClass != null) b.append("<t:FolderClass>").append(esc(f.folderClass)).append("</t:FolderClass>");
        b.append("<t:DisplayName>").append(esc(f.displayName)).append("</t:DisplayName>")
            .append("<t:TotalCount>").append(count(box, f, false)).append("</t:TotalCount>")
            .append("<t:ChildFolderCount>").append(count(box, f, true)).append("</t:ChildFolderCount>")
            .append("<t:ExtendedProperty><t:ExtendedFieldURI PropertyTag=\"0x3008\" PropertyType=\"SystemTime\"/><t:Value>")
            .append(time(f.modified)).append("</t:Value></t:ExtendedProperty>");
        if (f.distinguished != null) b.append("<t:DistinguishedFolderId>").append(f.distinguished).append("</t:DistinguishedFolderId>");
        return b.append("</t:Folder>").toString();
    }

    private static String folderId(String element, Folder f)
    {
        return "<t:" + element + " Id=\"" + f.id + "\" ChangeKey=\"ck" + f.version + "\"/>";
    }

    private static String itemId(Item i)
    {
        return "<t:ItemId Id=\"" + i.id + "\" ChangeKey=\"ck" + i.version + "\"/>";
    }

    /** The item, with the extended properties the shape asks for (additional) that it has. */
    private String itemXml(Item i, boolean mime, Element additional)
    {
        String xml = itemXml(i, mime);
        StringBuilder b = new StringBuilder();
        for (Element uri : additional == null ? new ArrayList<Element>() : children(additional))
        {
            String value = uri.hasAttribute("PropertyTag") ? i.properties.get(Integer.decode(uri.getAttribute("PropertyTag"))) : null;
            if (value != null)
                b.append("<t:ExtendedProperty><t:ExtendedFieldURI PropertyTag=\"").append(esc(uri.getAttribute("PropertyTag")))
                    .append("\" PropertyType=\"String\"/><t:Value>").append(esc(value)).append("</t:Value></t:ExtendedProperty>");
        }
        int end = xml.lastIndexOf("</t:");
        return xml.substring(0, end) + b + xml.substring(end);
    }

    private String itemXml(Item i, boolean mime)
    {
        Folder parent = null;
        for (Map<String, Folder> box : mailboxes.values()) if (box.containsKey(i.parentId)) parent = box.get(i.parentId);
        String element = i.itemClass.startsWith("IPM.Appointment") ? "CalendarItem" : i.itemClass.startsWith("IPM.Contact") ? "Contact"
            : i.itemClass.startsWith("IPM.Task") ? "Task" : "Message";
        StringBuilder b = new StringBuilder("<t:" + element + ">");
        if (mime) b.append("<t:MimeContent CharacterSet=\"UTF-8\">").append(Base64.getEncoder().encodeToString(i.mime)).append("</t:MimeContent>");
        b.append(itemId(i));
        if (parent != null) b.append(folderId("ParentFolderId", parent));
        b.append("<t:ItemClass>").append(esc(i.itemClass)).append("</t:ItemClass>");
        if (i.subject != null) b.append("<t:Subject>").append(esc(i.subject)).append("</t:Subject>");
        // HasAttachments is guessed from the raw MIME text holding a Content-Disposition
        // attachment header, not from the item's attachments as in EWS.
        b.append("<t:Size>").append(i.mime.length).append("</t:Size>")
            .append("<t:HasAttachments>").append(new String(i.mime, StandardCharsets.ISO_8859_1).toLowerCase().contains("content-disposition: attachment"))
            .append("</t:HasAttachments><t:LastModifiedTime>").append(time(i.modified)).append("</t:LastModifiedTime>");
        String from = header(i.mime, "From"), to = header(i.mime, "To");
        // The From header text goes unparsed into EmailAddress, display name and all, and
        // DisplayTo gets the raw To header, whereas EWS separates names from addresses.
        if ("Message".equals(element) && from != null) b.append("<t:From><t:Mailbox><t:EmailAddress>").append(esc(from)).append("</t:EmailAddress></t:Mailbox></t:From>");
        if ("Message".equals(element) && to != null) b.append("<t:DisplayTo>").append(esc(to)).append("</t:DisplayTo>");
        return b.append("</t:" + element + ">").toString();
    }

    private static String itemClass(String folderClass)
    {
        if (folderClass == null) return "IPM.Note";
        if (folderClass.startsWith("IPF.Appointment")) return "IPM.Appointment";
        if (folderClass.startsWith("IPF.Contact")) return "IPM.Contact";
        if (folderClass.startsWith("IPF.Task")) return "IPM.Task";
        if (folderClass.startsWith("IPF.StickyNote")) return "IPM.StickyNote";
        return "IPM.Note";
    }

    /** A header of the MIME message, unfolded; null when it has none. */
    private static String header(byte[] mime, String name)
    {
        String text = new String(mime, StandardCharsets.UTF_8);
        int end = text.indexOf("\r\n\r\n");
        if (end < 0) end = text.indexOf("\n\n");
        String head = (end < 0 ? text : text.substring(0, end)).replaceAll("\r?\n[ \t]+", " ");
        for (String line : head.split("\r?\n"))
        {
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) return line.substring(name.length() + 1).trim();
        }
        return null;
    }

    private static String time(Date d)
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    // ---- XML ----

    private static String envelope(String body)
    {
        // The server version sent back is fixed, whatever RequestServerVersion the request names.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\" xmlns:m=\"" + M + "\" xmlns:t=\"" + T
            + "\"><soap:Header><t:ServerVersionInfo MajorVersion=\"15\" MinorVersion=\"0\" Version=\"V2_23\"/></soap:Header><soap:Body>"
            + body + "</soap:Body></soap:Envelope>";
    }

    private static void send(HttpExchange ex, int status, String xml) throws IOException
    {
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static String esc(String s)
    {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String newId()
    {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static Element child(Element parent, String ns, String name)
    {
        for (Element e : children(parent)) if (name.equals(e.getLocalName()) && ns.equals(e.getNamespaceURI())) return e;
        return null;
    }

    private static Element firstChild(Element parent)
    {
        List<Element> l = children(parent);
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<Element> children(Element parent)
    {
        List<Element> l = new ArrayList<>();
        if (parent == null) return l;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    /** The first element of that local name at any depth. */
    private static Element find(Element parent, String localName)
    {
        if (parent == null) return null;
        for (Element e : children(parent))
        {
            if (localName.equals(e.getLocalName())) return e;
            Element d = find(e, localName);
            if (d != null) return d;
        }
        return null;
    }

    private static String text(Element parent, String localName)
    {
        Element e = find(parent, localName);
        return e == null ? null : e.getTextContent();
    }

    private static String text(Element parent, String ns, String name)
    {
        Element e = child(parent, ns, name);
        return e == null ? null : e.getTextContent();
    }
}
