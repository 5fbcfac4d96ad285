/*
 * Talks to Exchange Web Services by building each SOAP request body as an escaped string, wrapping
 * it in an envelope with version and optional impersonation headers, and posting it through a
 * lazily built Apache HttpClient over a pooled connection manager. call is the one path every
 * operation takes: it sends, checks for HTTP 401, parses the reply with a namespace-aware DOM
 * parser, turns SOAP faults and Error response messages into ExchangeServiceException, and hands
 * back the remaining messages. The public operations then walk that DOM with small null-tolerant
 * helpers and map elements onto folder, item, id and directory records. The proxy settings and the
 * HTTP client are shared mutable state guarded by the instance lock, and changing the proxy drops
 * the client so the next call rebuilds it.
 */
package com.ixdaria.exchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Exchange Web Services client: SOAP 1.1 over HTTP(S) with basic credentials, one method per
 * EWS operation the mailbox managers call (GetFolder, FindFolder, CreateFolder, MoveFolder,
 * DeleteFolder, FindItem, GetItem, CreateItem, MoveItem, DeleteItem, ResolveNames,
 * GetSearchableMailboxes). A failed response message becomes an ExchangeServiceException carrying
 * its response code.
 *
 * The system property com.ixdaria.exchange.ews.endpoint (e.g. http://127.0.0.1:8080), when set,
 * replaces the scheme, host and port of the service URL the caller gives, so that a fixed
 * server address can be pointed at another server.
 */
public class ExchangeService implements ExchangeConnection
{
    /**
     * When set and non-empty, its value replaces everything before the path of the URL given to
     * the constructor; it is read once, at construction.
     */
    public static final String ENDPOINT_PROPERTY = "com.ixdaria.exchange.ews.endpoint";

    /**
     * Namespace URIs bound to the soap, m and t prefixes in every envelope; child() matches
     * replies by URI, so the prefixes the server uses do not matter.
     */
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";
    static final String TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";

    /** PR_LAST_MODIFICATION_TIME, read with every folder. */
    private static final String LAST_MODIFIED_TAG = "0x3008";

    /**
     * The URL after the endpoint override is applied; every POST goes here.
     */
    private final String url;
    private final String userName;
    private final String password;
    private final String userAgent;
    /**
     * Used as both the connect and the socket timeout, in milliseconds as RequestConfig takes
     * them.
     */
    private final int timeout;
    /**
     * One pool per service; clients are built with it marked shared, so discarding a client on a
     * proxy change leaves the pool in place.
     */
    private final PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
    /**
     * Built lazily by client() and reset to null by the proxy setters, all under the instance
     * lock.
     */
    private CloseableHttpClient client;
    /**
     * Sent in the RequestServerVersion header of each request.
     */
    private ExchangeVersion version = ExchangeVersion.EXCHANGE_2013;
    private HttpHost proxy;
    private UsernamePasswordCredentials proxyCredentials;
    /**
     * With a non-empty SMTP address, every request adds an ExchangeImpersonation header and
     * getUserSettings reports that address.
     */
    private ImpersonationHeader impersonation;
    private File storageDir;

    public ExchangeService(String url, String userName, String password, String userAgent, int timeout)
    {
        this.url = endpoint(url);
        this.userName = userName;
        this.password = password;
        this.userAgent = userAgent;
        this.timeout = timeout;
    }

    /**
     * Keeps the raw path and query of url and appends them to the override after stripping its
     * trailing slashes, so an override ending in "/" and a path starting with "/" join with one
     * slash. Without the property url is returned unparsed; with it, a url that URI.create rejects
     * throws IllegalArgumentException.
     */
    private static String endpoint(String url)
    {
        String override = System.getProperty(ENDPOINT_PROPERTY);
        if (override == null || override.isEmpty()) return url;
        URI u = URI.create(url);
        String rest = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
        return override.replaceAll("/+$", "") + rest;
    }

    public String getUrl()
    {
        return url;
    }

    public HttpClientConnectionManager getConnectionManager()
    {
        return connectionManager;
    }

    public void setVersion(ExchangeVersion version)
    {
        this.version = version;
    }

    public synchronized void setProxy(HttpHost proxy)
    {
        this.proxy = proxy;
        // The next call() builds a client with the new proxy; a call that already fetched the old
        // client finishes with it.
        client = null;
    }

    /** The credentials for the proxy set with setProxy. */
    public synchronized void setCredentials(UsernamePasswordCredentials credentials)
    {
        this.proxyCredentials = credentials;
        // Same reset as setProxy; the credentials take effect only when a proxy is set.
        client = null;
    }

    public void setImpersonation(ImpersonationHeader impersonation)
    {
        this.impersonation = impersonation;
    }

    public ImpersonationHeader getImpersonation()
    {
        return impersonation;
    }

    /** The folder where item contents are spooled while they are read. */
    public void setStorageDir(File storageDir)
    {
        this.storageDir = storageDir;
    }

    public File getStorageDir()
    {
        return storageDir;
    }

    /** The mailbox this service acts for: the impersonated one, else the login user's. */
    @Override
    public UserSettings getUserSettings()
    {
        // Uses the same non-empty test as call(), so the reported mailbox is the one requests act
        // for.
        return new UserSettings(impersonation != null && impersonation.getSmtpAddress() != null && !impersonation.getSmtpAddress().isEmpty()
            ? impersonation.getSmtpAddress() : userName);
    }

    @Override
    public String getUserName()
    {
        return userName;
    }

    // ---- folders ----

    @Override
    public ExchangeFolder bindFolder(FolderId folderId)
    {
        return getFolder(folderId);
    }

    public ExchangeFolder getWellKnownFolder(MailboxFolderType type) throws ExchangeServiceException
    {
        return getFolder(new MailboxRootFolder(type));
    }

    public ExchangeFolder getFolder(FolderId folderId) throws ExchangeServiceException
    {
        // One id is sent, so the reply has one response message; the folder is the first element
        // under its Folders, read with the full property set plus the last-modified time.
        StringBuilder b = new StringBuilder("<m:GetFolder>").append(folderShape(PropertyScope.ALL))
            .append("<m:FolderIds>").append(folderIdXml(folderId)).append("</m:FolderIds></m:GetFolder>");
        Element msg = call(b.toString()).get(0);
        return parseFolder(firstChildElement(child(msg, MESSAGES, "Folders")));
    }

    public FolderId createFolder(ExchangeFolder folder, MailboxFolderType parent) throws ExchangeServiceException
    {
        return createFolder(folder, new MailboxRootFolder(parent));
    }

    public FolderId createFolder(ExchangeFolder folder, FolderId parent) throws ExchangeServiceException
    {
        StringBuilder b = new StringBuilder("<m:CreateFolder><m:ParentFolderId>").append(folderIdXml(parent))
            .append("</m:ParentFolderId><m:Folders><t:Folder>");
        // FolderClass is left out when null; a null display name becomes an empty element because
        // xml() turns null into "".
        if (folder.getFolderClass() != null) b.append("<t:FolderClass>").append(xml(folder.getFolderClass())).append("</t:FolderClass>");
        b.append("<t:DisplayName>").append(xml(folder.getDisplayName())).append("</t:DisplayName></t:Folder></m:Folders></m:CreateFolder>");
        Element msg = call(b.toString()).get(0);
        return parseFolderId(child(firstChildElement(child(msg, MESSAGES, "Folders")), TYPES, "FolderId"));
    }

    public FolderId moveFolder(FolderId folderId, FolderId toFolderId) throws ExchangeServiceException
    {
        String body = "<m:MoveFolder><m:ToFolderId>" + folderIdXml(toFolderId) + "</m:ToFolderId><m:FolderIds>"
            + folderIdXml(folderId) + "</m:FolderIds></m:MoveFolder>";
        Element msg = call(body).get(0);
        // Returns the id read from the reply, the folder's id after the move, not the one passed
        // in.
        return parseFolderId(child(firstChildElement(child(msg, MESSAGES, "Folders")), TYPES, "FolderId"));
    }

    public void deleteFolder(FolderId folderId, DeleteMode mode) throws ExchangeServiceException
    {
        call("<m:DeleteFolder DeleteType=\"" + mode.getDeleteType() + "\"><m:FolderIds>" + folderIdXml(folderId)
            + "</m:FolderIds></m:DeleteFolder>");
    }

    public FolderPage findFolders(FolderId parent, ServiceClient shape, PagingCursor paging) throws ExchangeServiceException
    {
        return findFolders(parent, shape, paging, null);
    }

    @Override
    public FolderPage findFolders(FolderId parent, ServiceClient shape, PropertyEqualsFilter filter) throws ExchangeServiceException
    {
        return findFolders(parent, shape, null, filter);
    }

    private FolderPage findFolders(FolderId parent, ServiceClient shape, PagingCursor paging, PropertyEqualsFilter filter)
        throws ExchangeServiceException
    {
        // Shallow traversal lists direct children only; a null shape falls back to the full
        // property scope, and the paging view and restriction are left out when null.
        StringBuilder b = new StringBuilder("<m:FindFolder Traversal=\"Shallow\">")
            .append(folderShape(shape == null ? PropertyScope.ALL : shape.getScope()));
        if (paging != null) b.append(pageView("IndexedPageFolderView", paging));
        if (filter != null) b.append(restriction(filter));
        b.append("<m:ParentFolderIds>").append(folderIdXml(parent)).append("</m:ParentFolderIds></m:FindFolder>");
        // Folders come from RootFolder of the first response message, in the server's order.
        Element root = child(call(b.toString()).get(0), MESSAGES, "RootFolder");
        List folders = new ArrayList();
        for (Element f : childElements(child(root, TYPES, "Folders"))) folders.add(parseFolder(f));
        // Only an explicit IncludesLastItemInRange of "false" marks more pages; a missing
        // attribute reads as "" from getAttribute and so counts as the last page.
        return new FolderPage(folders, !"false".equals(root.getAttribute("IncludesLastItemInRange")));
    }

    // ---- items ----

    public ItemPage findItems(FolderId parent, PagingCursor paging) throws ExchangeServiceException
    {
        // Always asks for AllProperties and sends no restriction; each listed element is mapped
        // through parseItem by its element name.
        StringBuilder b = new StringBuilder("<m:FindItem Traversal=\"Shallow\"><m:ItemShape><t:BaseShape>AllProperties</t:BaseShape></m:ItemShape>");
        if (paging != null) b.append(pageView("IndexedPageItemView", paging));
        b.append("<m:ParentFolderIds>").append(folderIdXml(parent)).append("</m:ParentFolderIds></m:FindItem>");
        Element root = child(call(b.toString()).get(0), MESSAGES, "RootFolder");
        List items = new ArrayList();
        for (Element i : childElements(child(root, TYPES, "Items"))) items.add(parseItem(i));
        // Same last-page rule as findFolders.
        return new ItemPage(items, !"false".equals(root.getAttribute("IncludesLastItemInRange")));
    }

    public ExchangeObjectAttribute getItem(ItemId itemId) throws ExchangeServiceException
    {
        return parseItem(getItemElement(itemId, false));
    }

    /** An item with its extended string property propertyTag read as well. */
    public ExchangeObjectAttribute getItem(ItemId itemId, String propertyTag) throws ExchangeServiceException
    {
        // The tag goes unescaped into PropertyTag with type String; parseItem stores the value
        // under the decoded number, so getExtendedProperty finds it whatever the hex letter case.
        String body = "<m:GetItem><m:ItemShape><t:BaseShape>AllProperties</t:BaseShape><t:AdditionalProperties>"
            + extendedField(propertyTag) + "</t:AdditionalProperties></m:ItemShape><m:ItemIds>" + itemIdXml(itemId)
            + "</m:ItemIds></m:GetItem>";
        return parseItem(firstChildElement(child(call(body).get(0), MESSAGES, "Items")));
    }

    /** Sets the extended string property propertyTag of an item (UpdateItem); the item's id with its new change key. */
    public ItemId updateItem(ItemId itemId, String propertyTag, String value) throws ExchangeServiceException
    {
        // AlwaysOverwrite applies the change whatever change key is sent, and SaveOnly stores it
        // without sending mail. The field URI appears twice: once naming the field to set, once
        // inside the ExtendedProperty carrying the value.
        String body = "<m:UpdateItem ConflictResolution=\"AlwaysOverwrite\" MessageDisposition=\"SaveOnly\"><m:ItemChanges><t:ItemChange>"
            + itemIdXml(itemId) + "<t:Updates><t:SetItemField>" + extendedField(propertyTag) + "<t:Item><t:ExtendedProperty>"
            + extendedField(propertyTag) + "<t:Value>" + xml(value) + "</t:Value></t:ExtendedProperty></t:Item></t:SetItemField>"
            + "</t:Updates></t:ItemChange></m:ItemChanges></m:UpdateItem>";
        // The returned id comes from the reply and carries the change key after the update.
        return parseItemId(child(firstChildElement(child(call(body).get(0), MESSAGES, "Items")), TYPES, "ItemId"));
    }

    private static String extendedField(String propertyTag)
    {
        return "<t:ExtendedFieldURI PropertyTag=\"" + propertyTag + "\" PropertyType=\"String\"/>";
    }

    /** The MIME content of an item (GetItem with IncludeMimeContent). */
    public DownloadResult download(ItemId itemId) throws ExchangeServiceException
    {
        // An item without a MimeContent element yields an empty stream of length 0; the MIME
        // decoder accepts line breaks in the base64 text, and the whole content is held in memory
        // so its length is known.
        Element mime = child(getItemElement(itemId, true), TYPES, "MimeContent");
        byte[] data = mime == null ? new byte[0] : Base64.getMimeDecoder().decode(mime.getTextContent().trim());
        return new DownloadResult(new ByteArrayInputStream(data), data.length);
    }

    private Element getItemElement(ItemId itemId, boolean mime) throws ExchangeServiceException
    {
        // IncludeMimeContent is added only for download; both callers take the first item of the
        // first response message.
        String body = "<m:GetItem><m:ItemShape><t:BaseShape>AllProperties</t:BaseShape>"
            + (mime ? "<t:IncludeMimeContent>true</t:IncludeMimeContent>" : "") + "</m:ItemShape><m:ItemIds>"
            + itemIdXml(itemId) + "</m:ItemIds></m:GetItem>";
        return firstChildElement(child(call(body).get(0), MESSAGES, "Items"));
    }

    public CreateItemResponse createItem(CreateItemRequest request) throws ExchangeServiceException, IOException
    {
        // Reads the whole source stream into memory before base64 encoding; a read failure
        // propagates as IOException. The content is always saved as a Message in the target
        // folder, and SaveOnly keeps it from being sent.
        byte[] mime = request.getContent().getInputStream().readAllBytes();
        String body = "<m:CreateItem MessageDisposition=\"SaveOnly\"><m:SavedItemFolderId>" + folderIdXml(request.getTargetFolder())
            + "</m:SavedItemFolderId><m:Items><t:Message><t:MimeContent CharacterSet=\"UTF-8\">"
            + Base64.getEncoder().encodeToString(mime) + "</t:MimeContent></t:Message></m:Items></m:CreateItem>";
        Element item = firstChildElement(child(call(body).get(0), MESSAGES, "Items"));
        return new CreateItemResponse(parseItemId(child(item, TYPES, "ItemId")));
    }

    /** Moves an item; the answer holds the item as it now stands in the target folder. */
    public ItemMoveResult moveItem(ItemId itemId, FolderId toFolderId) throws ExchangeServiceException
    {
        String body = "<m:MoveItem><m:ToFolderId>" + folderIdXml(toFolderId) + "</m:ToFolderId><m:ItemIds>"
            + itemIdXml(itemId) + "</m:ItemIds></m:MoveItem>";
        List items = new ArrayList();
        // Each moved item's id, from every response message, is fetched again with GetItem, so the
        // result holds full records at one extra request per item.
        for (Element msg : call(body))
        {
            for (Element i : childElements(child(msg, MESSAGES, "Items"))) items.add(getItem(parseItemId(child(i, TYPES, "ItemId"))));
        }
        return new ItemMoveResult(items);
    }

    public void deleteItem(ItemId itemId, DeleteMode mode) throws ExchangeServiceException
    {
        call("<m:DeleteItem DeleteType=\"" + mode.getDeleteType() + "\"><m:ItemIds>" + itemIdXml(itemId)
            + "</m:ItemIds></m:DeleteItem>");
    }

    // ---- directory ----

    public SearchResults searchRecipients(String name, boolean fullContactData, SearchScope scope) throws ExchangeServiceException
    {
        // The two flags are written as given; only the name is escaped.
        String body = "<m:ResolveNames ReturnFullContactData=\"" + fullContactData + "\" SearchScope=\"" + scope.getValue()
            + "\"><m:UnresolvedEntry>" + xml(name) + "</m:UnresolvedEntry></m:ResolveNames>";
        List entries = new ArrayList();
        for (Element r : childElements(child(call(body).get(0), MESSAGES, "ResolutionSet")))
        {
            // A resolution without a Mailbox element still adds an entry, with null name and
            // address.
            Element mb = child(r, TYPES, "Mailbox");
            entries.add(new DirectoryEntry(new Recipient(text(mb, "Name"), text(mb, "EmailAddress"), RecipientType.parse(text(mb, "MailboxType")))));
        }
        return new SearchResults(entries);
    }

    public SearchResults findMailboxes(String filter) throws ExchangeServiceException
    {
        // Group membership is never expanded.
        String body = "<m:GetSearchableMailboxes><m:SearchFilter>" + xml(filter)
            + "</m:SearchFilter><m:ExpandGroupMembership>false</m:ExpandGroupMembership></m:GetSearchableMailboxes>";
        List mailboxes = new ArrayList();
        Element msg = call(body).get(0);
        for (Element m : childElements(child(msg, MESSAGES, "SearchableMailboxes")))
        {
            // External mailboxes report their ExternalEmailAddress, others their
            // PrimarySmtpAddress; each flag is true only for the exact text "true".
            boolean external = "true".equals(text(m, "IsExternalMailbox"));
            mailboxes.add(new FolderRecord(text(m, "DisplayName"), external ? text(m, "ExternalEmailAddress") : text(m, "PrimarySmtpAddress"),
                external, "true".equals(text(m, "IsMembershipGroup")), text(m, "ReferenceId")));
        }
        return new SearchResults(mailboxes);
    }

    // ---- the exchange ----

    /**
     * Sends one request and returns its response messages. The first message that is not a
     * success (ResponseClass Error) throws; warnings are returned with the rest.
     */
    List<Element> call(String body) throws ExchangeServiceException
    {
        // Declares the soap, m and t prefixes every operation body relies on, and pins the schema
        // version from setVersion.
        StringBuilder env = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            .append("<soap:Envelope xmlns:soap=\"").append(SOAP).append("\" xmlns:m=\"").append(MESSAGES)
            .append("\" xmlns:t=\"").append(TYPES).append("\"><soap:Header><t:RequestServerVersion Version=\"")
            .append(version.getSchemaName()).append("\"/>");
        // Impersonation is added only for a non-empty SMTP address, the same test getUserSettings
        // applies.
        if (impersonation != null && impersonation.getSmtpAddress() != null && !impersonation.getSmtpAddress().isEmpty())
        {
            env.append("<t:ExchangeImpersonation><t:ConnectingSID><t:SmtpAddress>").append(xml(impersonation.getSmtpAddress()))
                .append("</t:SmtpAddress></t:ConnectingSID></t:ExchangeImpersonation>");
        }
        env.append("</soap:Header><soap:Body>").append(body).append("</soap:Body></soap:Envelope>");

        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "text/xml; charset=utf-8");
        // Basic credentials go with every request, not after a challenge: the UTF-8 bytes of
        // user:password, base64 encoded.
        post.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8)));
        if (userAgent != null) post.setHeader("User-Agent", userAgent);
        post.setEntity(new ByteArrayEntity(env.toString().getBytes(StandardCharsets.UTF_8)));
        byte[] answer;
        int status;
        // The whole body is read before try-with-resources closes the response and frees the
        // connection; an I/O failure becomes an ExchangeServiceException naming the URL.
        try (CloseableHttpResponse resp = client().execute(post))
        {
            status = resp.getStatusLine().getStatusCode();
            answer = resp.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(resp.getEntity());
        }
        catch (IOException e)
        {
            throw new ExchangeServiceException("The request to " + url + " failed: " + e.getMessage(), e);
        }
        // 401 is turned into ErrorUnauthorized before any parsing, whatever the body holds; other
        // statuses are not checked, so a SOAP fault in an error reply is reported through the
        // fault branch below.
        if (status == 401) throw new ExchangeServiceException("The request failed with HTTP 401 (Unauthorized).", "ErrorUnauthorized", "Unauthorized");
        Document doc;
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Any DOCTYPE makes the parse fail, so no entity declarations are read; namespace
            // awareness is needed because child() compares namespace URI and local name.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setXIncludeAware(false);
            f.setExpandEntityReferences(false);
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
        }
        catch (Exception e)
        {
            // An empty or non-XML body ends here, reported with the HTTP status.
            throw new ExchangeServiceException("The request failed with HTTP " + status + " and no SOAP answer.", e);
        }
        Element soapBody = child(doc.getDocumentElement(), SOAP, "Body");
        Element response = firstChildElement(soapBody);
        // ResponseCode is searched at any depth in the types namespace and faultstring by local
        // name alone; the exception message is the fault string without the code.
        if (response != null && "Fault".equals(response.getLocalName()))
        {
            NodeList codes = response.getElementsByTagNameNS(TYPES, "ResponseCode");
            String code = codes.getLength() > 0 ? codes.item(0).getTextContent() : null;
            String text = textOf(response, "faultstring");
            throw new ExchangeServiceException(text, code, text);
        }
        // most operations answer with a ResponseMessages list; a few (GetSearchableMailboxes) with one message
        Element list = child(response, MESSAGES, "ResponseMessages");
        // Without a ResponseMessages list the body's first element is treated as the only message.
        List<Element> messages = list != null ? childElements(list) : new ArrayList<>(List.of(response));
        for (Element msg : messages)
        {
            // Only ResponseClass Error throws, at the first one found; Success and Warning
            // messages are returned in document order, and callers that send one id read get(0).
            if ("Error".equals(msg.getAttribute("ResponseClass")))
            {
                String code = textNs(msg, MESSAGES, "ResponseCode");
                String text = textNs(msg, MESSAGES, "MessageText");
                throw new ExchangeServiceException(text + " (" + code + ")", code, text);
            }
        }
        return messages;
    }

    private synchronized CloseableHttpClient client()
    {
        // Built on first use under the instance lock; the timeout covers connecting and each
        // socket read.
        if (client == null)
        {
            HttpClientBuilder b = HttpClientBuilder.create().setConnectionManager(connectionManager).setConnectionManagerShared(true)
                .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
            if (proxy != null)
            {
                b.setProxy(proxy);
                // Proxy credentials are scoped to the proxy's host and port.
                if (proxyCredentials != null)
                {
                    BasicCredentialsProvider creds = new BasicCredentialsProvider();
                    creds.setCredentials(new AuthScope(proxy), proxyCredentials);
                    b.setDefaultCredentialsProvider(creds);
                }
            }
            client = b.build();
        }
        return client;
    }

    // ---- XML in ----

    private static String folderShape(PropertyScope scope)
    {
        // Every folder request also asks for the last-modification time as SystemTime, which
        // parseFolder picks out by the same tag.
        return "<m:FolderShape><t:BaseShape>" + scope.getBaseShape() + "</t:BaseShape><t:AdditionalProperties>"
            + "<t:ExtendedFieldURI PropertyTag=\"" + LAST_MODIFIED_TAG + "\" PropertyType=\"SystemTime\"/>"
            + "</t:AdditionalProperties></m:FolderShape>";
    }

    private static String pageView(String element, PagingCursor paging)
    {
        // A cursor of page size 100 and offset 200, for example, asks for entries 200 to 299
        // counted from the mode's base point.
        return "<m:" + element + " MaxEntriesReturned=\"" + paging.getPageSize() + "\" Offset=\"" + paging.getOffset()
            + "\" BasePoint=\"" + paging.getMode().getBasePoint() + "\"/>";
    }

    private static String restriction(PropertyEqualsFilter filter)
    {
        // One IsEqualTo test of a field against a constant, both escaped for the double-quoted
        // attributes.
        return "<m:Restriction><t:IsEqualTo><t:FieldURI FieldURI=\"" + xml(filter.getFieldUri())
            + "\"/><t:FieldURIOrConstant><t:Constant Value=\"" + xml(filter.getValue())
            + "\"/></t:FieldURIOrConstant></t:IsEqualTo></m:Restriction>";
    }

    private static String folderIdXml(FolderId id)
    {
        // Root folders go out as DistinguishedFolderId by their well-known id; others as FolderId,
        // with ChangeKey only when one is known.
        if (id instanceof MailboxRootFolder) return "<t:DistinguishedFolderId Id=\"" + ((MailboxRootFolder) id).getFolderType().getDistinguishedId() + "\"/>";
        return "<t:FolderId Id=\"" + xml(id.getId()) + "\"" + (id.getChangeKey() != null ? " ChangeKey=\"" + xml(id.getChangeKey()) + "\"" : "") + "/>";
    }

    private static String itemIdXml(ItemId id)
    {
        return "<t:ItemId Id=\"" + xml(id.getId()) + "\"" + (id.getChangeKey() != null ? " ChangeKey=\"" + xml(id.getChangeKey()) + "\"" : "") + "/>";
    }

    /**
     * Null becomes "". & is replaced first so the entities added after it are not escaped again:
     * a<b&"c becomes a&lt;b&amp;&quot;c. Apostrophes stay, as every attribute here is written in
     * double quotes.
     */
    static String xml(String s)
    {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- XML out ----

    private static ExchangeFolder parseFolder(Element f)
    {
        FolderId id = parseFolderId(child(f, TYPES, "FolderId"));
        Date modified = null;
        for (Element p : childElements(f))
        {
            if (!"ExtendedProperty".equals(p.getLocalName())) continue;
            Element uri = child(p, TYPES, "ExtendedFieldURI");
            // Tags are compared as numbers through Integer.decode, so 0x3008 and 0x03008 both
            // match; an absent or unreadable value leaves modified null.
            if (uri != null && Integer.decode(uri.getAttribute("PropertyTag")).intValue() == Integer.decode(LAST_MODIFIED_TAG).intValue()) modified = date(text(p, "Value"));
        }
        // The id is rewrapped as a MailFolderId; a missing ParentFolderId gives null, and missing
        // counts give 0 through number().
        return new ExchangeFolder(new MailFolderId(id.getId(), id.getChangeKey()), parseFolderId(child(f, TYPES, "ParentFolderId")),
            text(f, "DisplayName"), text(f, "FolderClass"), MailboxFolderType.fromDistinguishedId(text(f, "DistinguishedFolderId")),
            number(text(f, "ChildFolderCount")), number(text(f, "TotalCount")), modified);
    }

    private static ExchangeObjectAttribute parseItem(Element i)
    {
        // A missing Size gives 0; non-numeric text throws NumberFormatException.
        String size = text(i, "Size");
        // The element's local name, not ItemClass, chooses the record class.
        ExchangeObjectAttribute item = newItem(i.getLocalName());
        item.set(parseItemId(child(i, TYPES, "ItemId")), parseFolderId(child(i, TYPES, "ParentFolderId")),
            text(i, "ItemClass"), text(i, "Subject"), size == null ? 0 : Long.parseLong(size), date(text(i, "LastModifiedTime")),
            "true".equals(text(i, "HasAttachments")));
        for (Element p : childElements(i))
        {
            // Each extended property with a PropertyTag is stored under its decoded tag, with a
            // null value when Value is missing.
            Element uri = "ExtendedProperty".equals(p.getLocalName()) ? child(p, TYPES, "ExtendedFieldURI") : null;
            if (uri != null && uri.hasAttribute("PropertyTag")) item.setExtendedProperty(uri.getAttribute("PropertyTag"), text(p, "Value"));
        }
        // Meeting request, cancellation and response records extend the message record, so they
        // take this branch too; a base record gets no extra fields.
        if (item instanceof ExchangeMessageAttribute)
        {
            // A single To recipient is kept as an address; with none or several, only the
            // DisplayTo text stands for them.
            List<Element> to = childElements(child(i, TYPES, "ToRecipients"));
            ((ExchangeMessageAttribute) item).setMail(address(child(i, TYPES, "From")), to.size() == 1 ? address(to.get(0)) : null, text(i, "DisplayTo"),
                date(text(i, "DateTimeSent")), date(text(i, "DateTimeReceived")));
        }
        else if (item instanceof ExchangeCalendarAttribute) ((ExchangeCalendarAttribute) item).setTimes(date(text(i, "Start")), date(text(i, "End")));
        else if (item instanceof ExchangeJournalAttribute) ((ExchangeJournalAttribute) item).setTimes(date(text(i, "Start")), date(text(i, "End")));
        else if (item instanceof ExchangeContactAttribute) ((ExchangeContactAttribute) item).setFileAs(text(i, "FileAs"));
        else if (item instanceof ExchangeTaskAttribute) ((ExchangeTaskAttribute) item).setDueDate(date(text(i, "DueDate")));
        else if (item instanceof ExchangeNoteAttribute) ((ExchangeNoteAttribute) item).setPost(address(child(i, TYPES, "From")), date(text(i, "PostedTime")));
        return item;
    }

    /** The mailbox (Name, EmailAddress) of a From element or of a Mailbox element itself; null when absent. */
    private static ExchangeAddress address(Element e)
    {
        // ToRecipients lists Mailbox elements directly while From wraps one, so both shapes are
        // accepted; a From without a Mailbox gives null.
        Element mailbox = e == null || "Mailbox".equals(e.getLocalName()) ? e : child(e, TYPES, "Mailbox");
        return mailbox == null ? null : new ExchangeAddress(text(mailbox, "Name"), text(mailbox, "EmailAddress"));
    }

    /** The record of an item of that EWS element type (Message, CalendarItem, Contact ...). */
    private static ExchangeObjectAttribute newItem(String element)
    {
        // Any other element name gets the base record, which carries only the fields parseItem
        // sets for all items.
        switch (element)
        {
            case "Message": return new ExchangeMessageAttribute();
            case "MeetingRequest": return new ExchangeMeetingRequestAttribute();
            case "MeetingCancellation": return new ExchangeMeetingCanceledAttribute();
            case "MeetingResponse": return new ExchangeMeetingResponseAttribute();
            case "CalendarItem": return new ExchangeCalendarAttribute();
            case "Contact": return new ExchangeContactAttribute();
            case "DistributionList": return new ExchangeDistListAttribute();
            case "Task": return new ExchangeTaskAttribute();
            case "PostItem": return new ExchangeNoteAttribute();
            default: return new ExchangeObjectAttribute();
        }
    }

    private static FolderId parseFolderId(Element e)
    {
        if (e == null) return null;
        // A missing ChangeKey is kept as null, not the "" getAttribute would return.
        return new FolderId(e.getAttribute("Id"), e.hasAttribute("ChangeKey") ? e.getAttribute("ChangeKey") : null);
    }

    private static ItemId parseItemId(Element e)
    {
        if (e == null) return null;
        return new ItemId(e.getAttribute("Id"), e.hasAttribute("ChangeKey") ? e.getAttribute("ChangeKey") : null);
    }

    /**
     * Parses from the start in UTC and ignores text after the seconds, so a trailing Z or fraction
     * is dropped; a fresh format per call, as SimpleDateFormat is not thread-safe. Unreadable text
     * gives null.
     */
    private static Date date(String s)
    {
        if (s == null || s.isEmpty()) return null;
        try
        {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s);
        }
        catch (java.text.ParseException e)
        {
            return null;
        }
    }

    private static int number(String s)
    {
        // Null or empty gives 0; other non-numeric text throws NumberFormatException.
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static Element child(Element parent, String ns, String name)
    {
        if (parent == null) return null;
        // First child element matching both namespace and local name; a null parent gives null, so
        // lookup chains run through absent elements.
        for (Element e : childElements(parent)) if (name.equals(e.getLocalName()) && ns.equals(e.getNamespaceURI())) return e;
        return null;
    }

    private static Element firstChildElement(Element parent)
    {
        List<Element> l = childElements(parent);
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<Element> childElements(Element parent)
    {
        List<Element> l = new ArrayList<>();
        if (parent == null) return l;
        // Only element nodes count, so whitespace text between tags is skipped.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    private static String text(Element parent, String typesName)
    {
        return textNs(parent, TYPES, typesName);
    }

    private static String textNs(Element parent, String ns, String name)
    {
        Element e = child(parent, ns, name);
        // getTextContent joins the text of all descendants.
        return e == null ? null : e.getTextContent();
    }

    private static String textOf(Element parent, String localName)
    {
        // Matches the local name in any namespace, for elements such as faultstring that carry
        // none.
        for (Element e : childElements(parent)) if (localName.equals(e.getLocalName())) return e.getTextContent();
        return null;
    }
}
