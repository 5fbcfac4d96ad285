/*
 * Sends authenticated REST calls to the Graph API and turns the replies into user, organization,
 * site, drive and list data. Construction builds a ClientSession and, for a job that has a
 * mailbox, a SiteSession; login then obtains tokens through a GraphAuthenticator and, when a
 * SiteSession exists, makes it the active client session. Every query joins the base URL with path
 * segments and goes through the overridden performRequest, which logs in on first use and refuses
 * to run after a failed login. Requests are built as GraphRequest objects, which add the bearer
 * header and pick the body.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import lombok.SneakyThrows;

/**
 * This class calls the Office365 API through Microsoft Graph.
 */
public class GraphCloudService extends RestCloudService
{
    // When this system property is set, only the given user is listed.
    private static String onlyListTargetUserKey = "com.ixdaria.afc.cloud.office365.exchange.GraphCloudService.onlyListTargetUser";
    /**
     * Read once when the class loads; null or empty means users are listed page by page, otherwise
     * fetchUsersPage asks only for the user whose userPrincipalName equals this value.
     */
    private static String targetUserFilter      = System.getProperty(onlyListTargetUserKey);

    private final CloudConfig  cloudConfig;
    private final boolean debug;
    private Logger        logger;
    /**
     * Three states: null before any login attempt, true after login succeeded, false after a
     * failed attempt; performRequest and getMe branch on all three.
     */
    private Boolean       loggedIn = null;
    /**
     * Created by login and reused by loginDefault, the site token requests and close, so
     * loginDefault needs login to have run first.
     */
    private GraphAuthenticator session;
    
    /**
     * Session of the mailbox's site, only created when the job has a mailbox.
     */
    private SiteSession siteSession      = null;

    public GraphCloudService(final DirectoryLister lister, final ExchangeCloud jobRoot, boolean debug, Logger logger)
    {
        // createClientSession is static because its result is needed as a superclass constructor
        // argument, before instance members can be used.
        super(createClientSession(lister, jobRoot), jobRoot);
        this.cloudConfig =  CloudConfig.forOrganization(jobRoot.getOrganization());

        // Without a mailbox, siteSession stays null and login skips the site token requests.
        if(jobRoot.hasMailbox())
        {
            this.siteSession = createSiteSession(lister, jobRoot);
        }

        this.debug = debug;
        this.logger = logger;
    }

    @SneakyThrows
    public void login()
    {
        try
        {
            ExchangeCloud cloud = (ExchangeCloud)super.cloudAccount;
            this.session = new GraphAuthenticator(cloud, debug, logger);

            String refreshToken = cloud.getRefreshToken();

            // An unconfigured account gets no tenant token here but can still reach the site step
            // and end with loggedIn true.
            if(cloud.isConfigured())
            {
                AuthToken tenantToken;
                // A stored refresh token is tried first unless the authenticator is in trust mode;
                // a null or empty token, or trust mode, goes straight to the default login.
                if (refreshToken != null && !"".equals(refreshToken) && !session.isTrustMode())
                {
                    try
                    {
                        tenantToken = session.loginWithRefreshToken(refreshToken);          // Login with 'refreshToken'.
                    }
                    catch (TokenExpiredException | TokenRequestException ex)
                    {
                        // The refresh token could not be used, login with the default setting instead.
                        tenantToken = session.loginDefault();
                    }
                }
                else
                {
                    tenantToken = session.loginDefault();                                   // Login use default tenant setting.
                }

                ((ClientSession)super.clientSession).setToken(tenantToken);
            }

            // For a mailbox job, two site tokens are requested for the mailbox URL and account
            // name, one per resource returned by the authenticator.
            if(this.siteSession != null)
            {
                SiteAuthToken         siteSharePointToken = null;
                SiteAuthToken         siteOneDriveToken   = null;

                String      personalSiteUrl = cloud.getMailbox();

                siteSharePointToken = this.session.requestSiteToken(
                                                             personalSiteUrl,
                                                             cloud.getAccountName(),
                                                             this.session.getSharePointResource());

                // The SharePoint-resource token becomes the session's main token and the
                // OneDrive-resource token its site token.
                this.siteSession.setToken((AuthToken) siteSharePointToken);

                siteOneDriveToken = this.session.requestSiteToken(
                                                       personalSiteUrl,
                                                       cloud.getAccountName(),
                                                       this.session.getOneDriveResource());

                this.siteSession.setSiteToken(siteOneDriveToken);

                // From here on every request uses the SiteSession instead of the ClientSession
                // built in the constructor; the tenant token set above stays on the session being
                // replaced.
                super.clientSession = this.siteSession;
            }

            // Reached only when every step above succeeded; any exception leaves loggedIn false
            // instead.
            this.loggedIn = true;
        }
        catch (CloudManagerException bme)
        {
            this.loggedIn = false;
            throw bme;
        }
        catch (Exception e)
        {
            this.loggedIn = false;
            throw new CloudManagerException("Failed to login to GraphService, reason = " + e.getMessage());
        }
    }

    /**
     * Fetches a fresh default tenant token with the authenticator made by login and puts it on the
     * current client session. It never sets loggedIn to true; if login has not run, session is
     * null and the call ends in a CloudManagerException.
     */
    @SneakyThrows
    public void loginDefault()
    {
        try
        {
            AuthToken tenantToken = session.loginDefault();

            ((ClientSession)super.clientSession).setToken(tenantToken);
        }
        catch (CloudManagerException bme)
        {
            this.loggedIn = false;
            throw bme;
        }
        catch (Exception e)
        {
            this.loggedIn = false;
            throw new CloudManagerException("Failed to login to GraphService, reason = " + e.getMessage());
        }
    }

    public GraphUser getMe()
    {
        // If login was never attempted, loggedIn is still null and the request below triggers
        // the login.
        if(Boolean.FALSE.equals(loggedIn))
        {
            return null;
        }

        // Requests the base URL plus v1.0/me and wraps the UserResponse in a GraphUser.
        String sUrl = this.getBaseUrl();
        String[] pathSegments = new String[]
            {
                "v1.0",             //ms api version
                "me",
            };

               UserResponse me = (UserResponse)this.performRequest(RequestMethod.GET,
                                                                   UserResponse.class,
                                                                   null,
                                                                   sUrl,
                                                                   pathSegments);
        return new GraphUser(me);
    }

    /**
     * Get the id of the first organization on O365.
     * @return organization id if succeeded, null if the request is denied.
     * @throws GraphException Throw exception for other cases.
     */
    public String getOrganizationName() throws GraphException
    {
        try
        {
            String sUrl = this.getBaseUrl();
            String[] pathSegments = new String[]
                {
                    "v1.0",             //ms api version
                    "organization",
                };

               OrganizationListResponse orgArray = ( OrganizationListResponse)this.performRequest(RequestMethod.GET,
                                                                   OrganizationListResponse.class,
                                                                   null,
                                                                   sUrl,
                                                                   pathSegments);
            // Only the first entry's id is used; an empty list makes get(0) throw
            // IndexOutOfBoundsException, which the GraphException catch below does not handle.
            return orgArray.getValue().get(0).getId();
        }
        catch(GraphException e)
        {
            // Only the Authorization_RequestDenied error code maps to null; every other
            // GraphException is rethrown.
            if("Authorization_RequestDenied".equals(e.getErrorCode()))
            {
                return null;
            }
            else
            {
                throw e;
            }
        }
    }

    /**
     * Appends one page of users to the given list and returns the token for the next page, null or
     * empty when there is none; the caller sends that token back as nextLink for the following
     * page.
     */
    protected String fetchUsersPage(ArrayList users, String nextLink)
    {
        String sUrl = this.getBaseUrl();
        String[] pathSegments = new String[]
            {
                "v1.0",              // MS api version
                    "users",
            };

        Map<String, String> queryParams = new HashMap<String, String>();
        // $select limits each returned user to these five fields.
        queryParams.put("$select", "id, displayName, mail, userPrincipalName, assignedLicenses" );

        // With the target-user filter set, the request carries only $filter, with neither $top nor
        // $skiptoken, so nextLink is not sent.
        if(GraphCloudService.targetUserFilter != null && !"".equals(GraphCloudService.targetUserFilter))
        {
            queryParams.put("$filter", "userPrincipalName eq '" + GraphCloudService.targetUserFilter + "'");
        }
        else
        {
            // Otherwise a page holds up to 999 users and the previous page's token goes out as
            // $skiptoken.
            queryParams.put("$top", "999");
            if (nextLink != null)
            {
                queryParams.put("$skiptoken", nextLink);
            }
        }

               UserListResponse userArray = ( UserListResponse)this.performRequest(RequestMethod.GET,
                                                                   UserListResponse.class,
                                                                   null,
                                                                   sUrl,
                                                                   pathSegments,
                                                                   queryParams);

        for (UserResponse user : userArray.getValue()) {
            users.add(new GraphUser(user));
        }

        String pageToken = userArray.getNextLink();
        // A non-empty next link is reduced to its skip token by SkipTokenParser; a null or empty
        // link is returned unchanged, which ends the caller's paging.
        if (pageToken != null && !"".equals(pageToken)) {
            pageToken = SkipTokenParser.fromNextLink(userArray.getNextLink());
        }

        return pageToken;
    }
    
    /**
     * Get root site's id on SharePoint of current org.
     * @return site id
     */
    protected String getRootSiteId()
    {
        String   elementType = "sites";
        String   sUrl        = this.getBaseUrl();
        String[] ps          = new String[]{"v1.0" ,elementType, "root"};

        // Requests v1.0/sites/root and returns only the id of the reply.
        SiteResponse root =
            (SiteResponse)this.performRequest(RequestMethod.GET, 
                                                       SiteResponse.class, null, sUrl, ps, null);
        return root.getId();
    }

    /**
     * Get the id of the root of the current user's drive.
     * @return drive root id
     */
    protected String getRootDriveId()
    {
        String   sUrl        = this.getBaseUrl();
        String[] ps          = new String[]{"v1.0" ,"me", "drive", "root"}; // got root drive by this selector.

        DriveItemResponse root =
                (DriveItemResponse)this.performRequest(RequestMethod.GET,
                                                              DriveItemResponse.class, null, sUrl, ps, null);
        return root.getId();
    }

    /**
     * Get the personal site url (mySite) of the given user.
     * @return personal site url
     */
    public String getPersonalSiteUrl(String userId)
    {
        String sUrl       = this.getBaseUrl();
        // Requests users/{userId} with $select=mySite, so only that field is asked for and its
        // value is returned.
        String[] pathSegments = new String[] { "v1.0", "users", userId };

        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("$select", "mySite");

        UserResponse          drivePoolResp =
            (UserResponse)this.performRequest(RequestMethod.GET,
                                                              UserResponse.class, null, sUrl, pathSegments, queryParams);
        return drivePoolResp.getMySite();
    }

    /**
     * Every request in this class passes through here: a first call with loggedIn still null runs
     * login, any call after a failed login fails at once, and otherwise the superclass sends the
     * request.
     */
    @Override
    @SneakyThrows
    protected Object performRequest
    (
        RequestMethod       method,
        Class   getNodeClass,
        Class   credentialClass,
        String               sUrl,
        String[]             pathSegments,
        Map  queryParams,
        Map  headers,
        InputStream          is,
        MediaType            type,
        File                 file)
    {
        // login sets loggedIn itself; this catch sets it false again and rewraps any failure,
        // CloudManagerException included, as a GraphException with the cause attached.
        if(this.loggedIn == null)
        {
            try
            {
                this.login();
            }
            catch(Exception e)
            {
                this.loggedIn = false;

                if (this.isDebug())
                {
                    e.printStackTrace();
                }
                throw new GraphException(e.getMessage(), e);
            }
        }
        else if (!this.loggedIn)
        {
            // Nothing retries here: once loggedIn is false, only a later successful login call
            // sets it back to true.
            throw new GraphException("GraphService has not logged in yet.");
        }

        try
        {
            return super.performRequest
                (
                    method,
                    getNodeClass,
                    credentialClass,
                    sUrl,
                    pathSegments,
                    queryParams,
                    headers,
                    is,
                    type,
                    file);
        }
        catch(GraphException o365Err)
        {
            // In debug mode the URL, method, HTTP code, error code, message and stack trace are
            // logged before the same exception is rethrown unchanged.
            if (this.isDebug())
            {
                StringBuilder builder = new StringBuilder("[GraphCloudService.performRequest] sUrl: ");

                builder.append(sUrl);
                if (pathSegments != null)
                {
                    for (String s : pathSegments)
                    {
                        builder.append((!sUrl.endsWith("/"))? "/" : "")
                        .append(s);
                    }
                }


                // A null method is logged as null instead of failing on name().
                builder.append(", method: ").append((method != null) ? method.name() : null)
                       .append(", HTTP code: ").append(o365Err.getHttpCode())
                       .append(", error code: ").append(o365Err.getErrorCode())
                       .append(", message: ").append(o365Err.getMessage())
                       .append(", stacktrace: ").append(StackTraceFormatter.format(o365Err, true));

                this.logger.logDebug(builder);
            }
            throw o365Err;
        }
    }

    private static ClientSession createClientSession(
            final DirectoryLister lister, final ExchangeCloud jobRoot)
    {
        // The client id comes from the CloudConfig of the job's organization.
        String tenantClientId = CloudConfig.forOrganization(jobRoot.getOrganization()).getClientId();

        return new ClientSession(lister, StorageType.Exchange, jobRoot, tenantClientId, "");
    }

    private SiteSession createSiteSession(
            final DirectoryLister lister, final ExchangeCloud jobRoot)
    {
        // Returns null when the job has no mailbox, the same condition the constructor checks.
        if(!jobRoot.hasMailbox())
        {
            return null;
        }

        return new SiteSession(lister, StorageType.Exchange, jobRoot);
    }

    private boolean isDebug()
    {
        return this.debug;
    }

    /**
     * Find the id of the list named "DO_NOT_DELETE_SPLIST_TENANTADMIN_ALL_SITES_AGGREGA" on the given site.
     * @return null if not found
     */
    protected String findListId(String siteName)
    {
        String sUrl       = this.getBaseUrl();
        String[] pathSegments = new String[] { "v1.0", "sites", siteName,"lists"};

        SiteListsResponse sectionResp = (SiteListsResponse)this.performRequest(RequestMethod.GET,
                    SiteListsResponse.class, null, sUrl, pathSegments, null);

        // Lists are scanned in reply order and the first exact name match wins; only this one
        // reply page is read, and no match returns null.
        for (SiteList list: sectionResp.getValue())
        {
            if("DO_NOT_DELETE_SPLIST_TENANTADMIN_ALL_SITES_AGGREGA".equals(list.getName()))
            {
                return list.getId();
            }
        }

        return null;
    }

    /**
     * Reads every item of list siteId on site siteName with its fields expanded, following next
     * links until none is left, and returns all items in page order.
     */
    public List getListItems(String siteName, String siteId) throws GraphException
    {
        String sUrl       = this.getBaseUrl();
        // A null list id, as findListId returns when no list matches, fails here before any
        // request is sent.
        if (siteId == null) throw new GraphException("Failed to found Site Collection id");

        // Query list items for list id
        String[] pathSegments = new String[] { "v1.0", "sites", siteName,"lists",siteId,"items" };

        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("$expand", "fields");

        ListItemsResponse sitesResp = (ListItemsResponse)this.performRequest(RequestMethod.GET,
                ListItemsResponse.class, null, sUrl, pathSegments, queryParams);

        // The debug count covers only the first page.
        if (this.isDebug())
        {
            System.out.println("[GraphService.getSiteCollections] site count: " + sitesResp.getValue().size());
        }

        List responseList = new LinkedList();
        responseList.addAll(sitesResp.getSiteCollections());
        // Later pages use the next link itself as the URL, with no path segments or query
        // parameters.
        while(sitesResp.getNextLink() != null)
        {
            String sitesUrl = sitesResp.getNextLink();
            sitesResp = (ListItemsResponse)this.performRequest(RequestMethod.GET,
                    ListItemsResponse.class, null, sitesUrl, null, null);
            responseList.addAll(sitesResp.getSiteCollections());
        }

        return responseList;
    }

    @Override
	protected RestRequest createRequest
    (
        RequestMethod       method,
        String               sUrl,
        String               jsonBody,
        Map  queryParams,
        Map  headers,
        InputStream          is,
        MediaType            contentType,
        File                 file)
    {
        // Every request becomes a GraphRequest, so its auth header and body rules apply to all
        // calls.
        return new GraphRequest(this, method, sUrl, jsonBody, queryParams, headers, is, contentType);
    }

    public String getBaseUrl()
    {
        return "https://" + cloudConfig.getHost();
    }

    @Override
    public MediaType getMediaType()
    {
        return MediaType.APPLICATION_JSON_TYPE;
    }

    public String getAccessToken()
    {
        // Returns null when there is no client session; after a mailbox login the active session
        // is the SiteSession.
        return (this.clientSession != null)? ((ClientSession)this.clientSession).getAccessToken() : null;
    }

    public void close()
    {
        // Only the authenticator is closed; before any login call there is none and nothing
        // happens.
        if (this.session != null)
        {
            this.session.close();
        }
    }

    public SiteSession getSiteSession()
    {
        return this.siteSession;
    }
    
    public String getSiteUrl()
    {
        // Null when the job has no mailbox.
        if(this.siteSession == null)
        {
            return null;
        }
        
        return this.siteSession.getSiteUrl();
    }
}
