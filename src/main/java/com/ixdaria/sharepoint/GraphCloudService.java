/*
 * Wraps the Graph REST API for an Office 365 tenant: users, groups, teams, chats and channel
 * messages with their hosted content, sites and site collections, applications and their secrets.
 * Authentication is chosen once in the constructor: either delegated token auth or application
 * auth, on top of a base authentication handed to the superclass. The first request triggers
 * login() through performRequest(). After a failed login, every later request rethrows the stored
 * error. Most public methods run a package-private fetch method, either directly or as a task
 * through the TaskRunner, and wrap non-CloudException failures. Many list calls go through the
 * $batch endpoint via sendRequest() and performBatchRequest(), which allow 1 to 20 child requests
 * per call.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.backup.StorageException;
import com.ixdaria.exchange.HttpMethod;
import com.ixdaria.restore.UserNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Office 365 Graph API requests.
 */
public class GraphCloudService extends AbstractRestService
{
	/**
	 * System property name whose value, when set, limits user listing to a single
	 * userPrincipalName.
	 */
	private static String onlyListTargetUserKey = "com.ixdaria.afc.cloud.office365.exchange.GraphCloudService.onlyListTargetUser";

    /**
     * Read once when the class is loaded, so changing the property later has no effect on this
     * JVM. A null or empty value means all users are listed page by page.
     */
    private static String onlyListTargetUser = System.getProperty(onlyListTargetUserKey);

    /**
     * Executes the fetch tasks built by the public methods under a label such as
     * "GraphService.getRootSite". It is created in the constructor from the context, logger and
     * zip-mode flag.
     */
    final TaskRunner runner;

    /**
     * Cached result of getTenantId(). It stays null if the organization lookup is denied, so the
     * lookup is repeated on the next call.
     */
    private String tenantId = null;

    private final GraphEndpoint endpoints;

    /**
     * Computed once in the constructor from the region endpoint and used as the root for every
     * relative request and for the batch URL.
     */
    private final String baseUrl;

    private final boolean debug;

    /**
     * Set to true only at the end of a fully successful login(). performRequest() checks it before
     * each request.
     */
    private boolean loggedIn = false;

    /**
     * Holds the first login failure so later requests fail fast with the same exception instead of
     * logging in again.
     */
    private StorageException loginError = null;

    /**
     * Created inside login(), so it is null until login() has run. loginWithApplication() and
     * close() depend on it.
     */
    private GraphAuthenticator authenticator;

    /**
     * Non-null only when the constructor was told not to use token auth and the options enable
     * application auth. When set, login() makes it the request target.
     */
    private ApplicationAuthentication applicationAuth = null;

    /**
     * Non-null only when the constructor's tokenAuth flag is true and the options enable it. When
     * set, getToken() takes the access token from it.
     */
    private TokenAuthentication tokenAuth = null;

    private ServiceLogger logger;

    public GraphCloudService( ServiceContext ctx, Office365Options options, boolean support, ServiceLogger logger, boolean tokenAuth, boolean isZipMode )
    {
        // createAuthentication is static because no instance method can run before the superclass
        // constructor. The resulting authentication becomes the superclass target until login()
        // may replace it.
        super( createAuthentication( ctx, options ), options );

        endpoints = GraphEndpoint.forRegion( options.getRegion() );

        // getBaseUrl() reads endpoints, so endpoints must be assigned before this line.
        baseUrl = getBaseUrl();

        // Only one of the two authentication modes is created. Each create method returns null
        // when the options do not enable that mode, so both fields may end up null.
        if ( tokenAuth )
        {
            this.tokenAuth = createTokenAuth( ctx, options );
        }
        else
        {
            this.applicationAuth = createApplicationAuth( ctx, options );
        }
        this.debug = support;

        this.logger = logger;

        // A fresh runner is always built here, so the fetch tasks below normally go through it.
        this.runner = new TaskRunner( ctx, logger, isZipMode );
    }

    @SneakyThrows
    public void login()
    {
        final Office365Options opt = ( Office365Options ) options;

        try
        {
            authenticator = new GraphAuthenticator( ( Office365Options ) options, this.debug, logger );

            String targertUser = opt.getTargetUser();

            AccessToken loginUserToken;
            // Delegated mode uses the delegated tenant, client id and refresh token from the
            // options. The target is left unchanged, because getToken() reads this token directly
            // from tokenAuth.
            if ( tokenAuth != null )
            {
                DelegatedToken dtoken = authenticator.acquireDelegatedToken( opt.getDelegatedTenantId(),
                        opt.getDelegatedClientId(), opt.getRefreshToken(), authenticator.getGraphScope() );

                tokenAuth.setToken( dtoken );
            }
            else
            {
                // A user or login token is fetched only when the options grant the update-groups
                // permission. Without that permission, this block is skipped entirely.
                boolean hasUpdateGroupsPermission = ( ( Office365Options ) options ).hasUpdateGroupsPermission();

                if ( hasUpdateGroupsPermission )
                {
                    // With no target user, an empty one, or one the authenticator ignores, the
                    // plain login token is used.
                    if ( targertUser == null || "".equals( targertUser ) || authenticator.isTargetUserIgnored() )
                    {
                        loginUserToken = authenticator.acquireLoginToken();
                    }
                    else
                    {
                        try
                        {
                            loginUserToken = authenticator.acquireUserToken( targertUser );
                        }
                        catch ( UserNotFoundException | UserTokenException e2 )
                        {
                            // If the target user does not exist or has no token, login falls back
                            // to the login token instead of failing.
                            loginUserToken = authenticator.acquireLoginToken();
                        }
                    }
                    // The token goes to whatever target is current at this point, which is the
                    // authentication built in the constructor.
                    target.setToken( loginUserToken );
                }

                if ( applicationAuth != null )
                {
                    String tenantId = opt.getTenantId();

                    ApplicationToken tenantToken = authenticator.acquireApplicationToken( tenantId,
                            opt.getClientSecret(), authenticator.getGraphScope() );

                    applicationAuth.setToken( tenantToken );

                    // A separate token is requested for the OneDrive scope, because one
                    // application token covers one scope.
                    ApplicationToken tenantTokenForOD = authenticator.acquireApplicationToken( tenantId,
                            opt.getClientSecret(), authenticator.getOneDriveScope() );

                    applicationAuth.setOneDriveToken( tenantTokenForOD );
                    
                    // From here on every request authenticates as the application. The user token
                    // set above stays on the previous target object.
                    target = applicationAuth;
                }
            }

            // Reached only when no step above threw, so a partial login leaves loggedIn false.
            loggedIn = true;
        }
        catch ( StorageException se )
        {
            if ( isDebug() )
            {
                se.printStackTrace();
            }

            // The stored exception is what performRequest() rethrows on every later request.
            this.loginError = se;
            throw ( se );
        }
        catch ( Throwable e1 )
        {
            if ( isDebug() )
            {
                e1.printStackTrace();
            }

            // Non-storage failures, including runtime errors, are wrapped so callers always see a
            // StorageException carrying the cause.
            this.loginError = new StorageException( "Failed to login to GraphService, reason = " + e1.getMessage(),
                    e1 );
            throw ( loginError );
        }
    }

    /**
     * Replaces the current target's token with the plain login token. It needs the authenticator
     * created by login(); without it, the resulting NullPointerException is wrapped into a
     * StorageException. It does not change loggedIn.
     */
    @SneakyThrows
    public void loginWithApplication()
    {
        try
        {
            AccessToken loginUserToken = authenticator.acquireLoginToken();

            target.setToken( loginUserToken );

        }
        catch ( StorageException se )
        {
            this.loginError = se;
            throw ( se );
        }
        catch ( Throwable e1 )
        {
            this.loginError = new StorageException( "Failed to login to GraphService, reason = " + e1.getMessage(),
                    e1 );
            throw ( loginError );
        }
    }

    /**
     * Every request passes through here. The first one runs login() lazily. A CloudException from
     * the superclass is logged in debug mode and then rethrown unchanged.
     */
    @Override
    @SneakyThrows
    protected Object performRequest( HttpMethod method, @SuppressWarnings( "rawtypes" ) Class resultClass,
            @SuppressWarnings( "rawtypes" ) Class errorClass, String sUrl, String[] sPath, Map<String, Object> params,
            Map<String, String> headers, InputStream request, MediaType type, File requestFile )
    {
        if ( !loggedIn )
        {
            // Once login has failed, the stored exception is thrown again without another attempt.
            // Callers see the same error until a new service is built.
            if ( loginError != null )
            {
                throw loginError;
            }

            login();
        }

        try
        {
            return super.performRequest( method, resultClass, errorClass, sUrl, sPath, params, headers, request, type,
                    requestFile );
        }
        catch ( CloudException ce )
        {
            // Debug-only log entry built from the URL, path segments, method, HTTP status, error
            // code, message and full stack trace of the failure.
            if ( isDebug() )
            {
                StringBuilder sb = new StringBuilder( "[GraphService.performRequest] sUrl: " ).append( sUrl );
                if ( sPath != null )
                {
                    for ( String path : sPath )
                    {
                        sb.append( !sUrl.endsWith( "/" ) ? "/" : "" ).append( path );
                    }
                }

                sb.append( ", method: " ).append( method != null ? method.name() : null ) //
                        .append( ", HTTP code: " ).append( ce.getHttpStatus() ) //
                        .append( ", error code: " ).append( ce.getErrorCode() ) //
                        .append( ", message: " ).append( ce.getMessage() ) //
                        .append( ". Error stacktrace: " ).append( ExceptionUtil.getStackTrace( ce, true ) );

                logger.logDebug( sb );
            }

            throw ce;
        }
    }

    /**
     * In delegated mode the token comes from tokenAuth. Otherwise the superclass token of the
     * current target is used, which after login may be the application authentication.
     */
    @Override
    protected String getToken() throws StorageException
    {
        return this.tokenAuth != null ? this.tokenAuth.getAccessToken() : super.getToken();
    }

    /**
     * Create the main authentication from the provided options.
     * @param ctx The context
     * @param options The Office 365 options
     * @return The authentication with the scopes of the options' endpoint.
     */
    private static GraphAuthentication createAuthentication( ServiceContext ctx, Office365Options options )
    {
        // Uses a fresh region lookup because the endpoints field is not yet assigned when this
        // runs inside the super call.
        String scopes = GraphEndpoint.forRegion( options.getRegion() ).getScopes();
        
        return new GraphAuthentication( ctx, ServiceType.Exchange, options, scopes, "" );
    }

    /**
     * Create application authentication from provided options.
     * @param ctx The context
     * @param options The Office 365 options
     * @return The application authentication, or null if the options do not enable it.
     */
    private ApplicationAuthentication createApplicationAuth( ServiceContext ctx, Office365Options options )
    {
        if ( !options.isApplicationAuthEnabled() )
        {
            return null;
        }

        return new ApplicationAuthentication( ctx, ServiceType.Exchange, options );
    }

    /**
     * Create application with delegation access authentication from provided options.
     * @param ctx The context
     * @param options The Office 365 options
     * @return The token authentication, or null if the options do not enable it.
     */
    private TokenAuthentication createTokenAuth( ServiceContext ctx, Office365Options options )
    {
        if ( !options.isTokenAuthEnabled() )
        {
            return null;
        }

        return new TokenAuthentication( ctx, ServiceType.Exchange, options );
    }

    private boolean isDebug()
    {
        return this.debug;
    }

    /**
     * Every request this service sends is a GraphRequest bound to this service, so request
     * handling can reach back to its state.
     */
    @Override
    protected RestRequest createRequest( HttpMethod method, String sUrl, String path, Map<String, Object> params,
            Map<String, String> headers, InputStream request, MediaType type, File requestFile )
    {
        return new GraphRequest( this, method, sUrl, path, params, headers, request, type );
    }

    public String getBaseUrl()
    {
        return endpoints.getBaseUrl();
    }

    @Override
    public MediaType getContentType()
    {
        return MediaType.APPLICATION_JSON_TYPE;
    }

    /**
     * Returns the client id of the current target, which after an application login is the
     * application's client id.
     */
    public String getClientId()
    {
        return target != null ? target.getClientId() : null;
    }

    /**
     * Safe to call before login(): nothing is released when no authenticator has been created.
     */
    public void close()
    {
        if ( authenticator != null )
        {
            authenticator.close();
        }
    }

    public ApplicationAuthentication getApplicationAuth()
    {
        return applicationAuth;
    }

    public String getApplicationClientId()
    {
        if ( applicationAuth == null )
        {
            return null;
        }

        return applicationAuth.getClientId();
    }

    /**
     * Lazy cache. Because the check is for null, a null result from a denied organization lookup
     * is fetched again on each call.
     */
    public String getTenantId() throws CloudException
    {
        if ( tenantId == null )
        {
            tenantId = fetchTenantId();
        }

        return tenantId;
    }

    /**
     * Shows the wrapper pattern repeated by most public methods here. Without a runner the fetch
     * method runs directly. Otherwise a task wrapping it runs through the runner under the method
     * label. CloudException passes through, and any other Throwable becomes a CloudException whose
     * message starts with "[label] Failed.".
     */
    private String fetchTenantId() throws CloudException
    {
        String sMethod = "GraphService.getTenantId";

        try
        {
            if ( runner == null )
            {
                return fetchTenantIdFromOrganization();
            }
            else
            {
                return ( String ) runner.run( sMethod, new TenantIdTask( this ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( "[" + sMethod + "] Failed. Error: " + e.getMessage(), e );
        }
    }

    /**
     * Tries the root site first, then the user's OneDrive root. Example: the site call fails with
     * "accessDenied" and the drive call fails with "notAllowed", so the result is null. Any error
     * code outside the listed ones propagates to the caller.
     */
    public TenantInfo getTenantInfo() throws CloudException
    {
        try
        {
            return getTenantInfoViaSharePoint();
        }
        catch ( CloudException ce )
        {
            String code = ce.getErrorCode();

            if ( "accessDenied".equalsIgnoreCase( code ) //
                    || "BadRequest".equalsIgnoreCase( code ) //
                    || "UnknownError".equalsIgnoreCase( code ) //
            )
            {
                try
                {
                    return getTenantInfoViaOneDrive();
                }
                catch ( CloudException ce2 )
                {
                    // The second set of accepted codes differs from the first: "notAllowed" is
                    // tolerated here, while "accessDenied" from the drive call is rethrown.
                    code = ce2.getErrorCode();
                    if ( "notAllowed".equalsIgnoreCase( code ) //
                            || "BadRequest".equalsIgnoreCase( code ) //
                            || "UnknownError".equalsIgnoreCase( code ) //
                    )
                    {
                        return null;
                    }
                    else
                    {
                        throw ce2;
                    }
                }
            }
            else
            {
                throw ce;
            }
        }
    }

    /**
     * Starts with retry allowed, so at most two lookups happen: the first and one after the
     * drive-provisioning attempt.
     */
    public String getPersonalSiteUrl( String id ) throws CloudException
    {
        // Allow one retry
        return fetchPersonalSiteUrl( id, true );
    }

    /**
     * Returns the ids of the tenant-admin aggregated site lists for the given site id;
     * listSiteListIds() throws when fewer than two are found.
     */
    public List getSiteCollectionIds( String tenid ) throws CloudException
    {
        String sMethod = "GraphService.getSiteCollectionListIds";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return listSiteListIds( tenid );
            }
            else
            {
                return ( List ) runner.run( sMethod, new SiteCollectionListIdsTask( this, tenid ) );
            }
        } 
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * function selects the filter mode ("startwith" or "eq", case-insensitive). Any other value
     * fails with a wrapped StorageException.
     */
    public List listApplications( String function, String name ) throws CloudException
    {
        String sMethod = "GraphService.listApplications";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return searchApplications( function, name );
            }
            else
            {
                return ( List ) runner.run( sMethod, new ListApplicationsTask( this, function, name ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    @SneakyThrows
    public void updateApplication( String id, String description )
    {
        String sMethod = "GraphService.updateApplication";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                setApplicationDescription( id, description );
            }
            else
            {
                runner.run( sMethod, new UpdateApplicationTask( this, id, description ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * The returned credential is what the service created, including any secret value the response
     * carries.
     */
    @SneakyThrows
    public PasswordCredential createSecret( String id, String description )
    {
        String sMethod = "GraphService.createSecret";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return addApplicationPassword( id, description );
            }
            else
            {
                return ( PasswordCredential ) runner.run( sMethod, new CreateSecretTask( this, id, description ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * Get log in user.
     * @return null if not login.
     * @throws CloudException
     */
    public User getLoginUser() throws CloudException
    {
        String sMethod = "GraphService.getLoginUser";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchLoginUser();
            }
            else
            {
                return ( User ) runner.run( sMethod, new LoginUserTask( this ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * Follows skip tokens until a page reports none. Example: three pages of 999 users return
     * tokens "t1", "t2", then null, so three requests fill one list. A returned empty string also
     * ends the loop.
     */
    public List listUsers( boolean onlyTargetable ) throws CloudException
    {
        List users = new LinkedList();
        String skipToken = null;

        do
        {
            // Each call appends into the same users list and returns the next skip token.
            skipToken = fetchUsersPage( users, onlyTargetable, skipToken );
        }
        while ( skipToken != null && !"".equals( skipToken ) );

        return users;
    }

    /**
     * Adds one page of users into the caller's list, through the runner when present, and returns
     * the next skip token.
     */
    private String fetchUsersPage( List users, boolean onlyTargetable, String skipToken ) throws CloudException
    {
        String sMethod = "GraphService.getUsers";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchUsersPageByFilter( users, onlyTargetable, skipToken );
            }
            else
            {
                return ( String ) runner.run( sMethod, new UsersPageTask( this, users, onlyTargetable, skipToken ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    public ChatCollection createChatList( String id )
    {
        return new UserChatCollection( this, id );
    }

    /**
     * The filter is applied after construction, so the collection starts with it set before any
     * paging happens.
     */
    public MessageCollection createFilteredList( String baseUrl, String filter )
    {
        MessageCollection list = new FilteredMessageCollection( this, baseUrl );

        list.setFilter( filter );
        return list;
    }

    public Pager createChatPager()
    {
        return new ChatPager( this );
    }

    public Pager createGroupPager()
    {
        return new GroupPager( this );
    }

    /**
     * Fetches the owners in one request and hands that page to UserCollection, which can page
     * further through this service.
     */
    public UserCollection listGroupOwners( String id ) throws CloudException
    {
        String sMethod = "GraphService.listGroupOwners";
        String sError = "[" + sMethod + "] Failed. ";

        UserPage owners = null;

        try
        {
            if ( runner == null )
            {
                owners = fetchGroupOwners( id );
            }
            else
            {
                owners = ( UserPage ) runner.run( sMethod, new GroupOwnersTask( this, id ) );
            }

        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }

        return new UserCollection( this, owners );
    }

    public UserCollection listGroupMembers( String id ) throws CloudException
    {
        String sMethod = "GraphService.listGroupMembers";
        String sError = "[" + sMethod + "] Failed. ";

        UserPage members = null;

        try
        {
            if ( runner == null )
            {
                members = fetchGroupMembers( id );
            }
            else
            {
                members = ( UserPage ) runner.run( sMethod, new GroupMembersTask( this, id ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }

        return new UserCollection( this, members );
    }

    public UserCollection listGroupTransitiveMembers( String id ) throws CloudException
    {
        String sMethod = "GraphService.listGroupTransitiveMembers";
        String sError = "[" + sMethod + "] Failed. ";

        UserPage members = null;

        try
        {
            if ( runner == null )
            {
                members = fetchGroupTransitiveMembers( id );
            }
            else
            {
                members = ( UserPage ) runner.run( sMethod, new GroupTransitiveMembersTask( this, id ) );
            }

        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }

        return new UserCollection( this, members );
    }

    public GroupCollection createTeamList( String tag )
    {
        // The same tag is passed for both constructor arguments.
        return new TeamCollection( this, tag, tag );
    }

    public GroupCollection createGroupList( String tag )
    {
        return new UnifiedGroupCollection( this, tag, tag );
    }

    public MemberCollection createChannelMemberList( String teamId, String channelId )
    {
        return new ChannelMemberCollection( this, teamId, channelId );
    }

    public MessageCollection createChannelMessageList( String teamId, String channelId, String tag )
    {
        MessageCollection list = new ChannelMessageCollection( this, teamId, channelId );

        list.setTag( tag );
        return list;
    }

    public MessageCollection createChannelRepliesList( String teamId, String channelId, String messageId )
    {
        return new ChannelReplyCollection( this, teamId, channelId, messageId );
    }

    /**
     * Builds one hosted-content collection per message from a single batch call, keyed by message
     * id. Because of the batch limit, messageIds must hold 1 to 20 ids.
     */
    public Map batchListChatMessagesHostedContent( String chatId, List messageIds ) throws CloudException
    {
        String sMethod = "GraphService.batchListChatMessagesHostedContent";
        String sError = "[" + sMethod + "] Failed. ";

        Map contents = null;
        try
        {
            if ( runner == null )
            {
                contents = batchChatHostedContents( chatId, messageIds );
            }
            else
            {
                contents = ( Map ) runner.run( "GraphService.batchListChatMessagesHostedContent",
                        new BatchChatHostedContentTask( this, chatId, messageIds ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }

        // Entries come back keyed by the batch child id, which is the message id, so each
        // collection knows which message it belongs to.
        Map list = new HashMap();
        for ( Map.Entry entry : ( Set<Map.Entry> ) contents.entrySet() )
        {
            String messageId = ( String ) entry.getKey();

            list.put( messageId,
                    new ChatHostedContentCollection( this, ( HostedContentPage ) entry.getValue(), chatId, messageId ) );
        }

        return list;
    }

    /**
     * Channel variant of the batch hosted-content listing. It is limited to 20 message ids per
     * call in the same way.
     */
    public Map batchListChannelMessagesHostedContent( String teamId, String channelId, List messageIds ) throws CloudException
    {
        String sMethod = "GraphService.batchListChannelMessagesHostedContent";
        String sError = "[" + sMethod + "] Failed. ";

        Map contents = null;
        try
        {
            if ( runner == null )
            {
                contents = batchChannelHostedContents( teamId, channelId, messageIds );
            }
            else
            {
                contents = ( Map ) runner.run( "GraphService.batchListChannelMessagesHostedContent",
                        new BatchChannelHostedContentTask( this, teamId, channelId, messageIds ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }

        Map list = new HashMap();
        for ( Map.Entry entry : ( Set<Map.Entry> ) contents.entrySet() )
        {
            String messageId = ( String ) entry.getKey();

            list.put( messageId, new ChannelHostedContentCollection( this, ( HostedContentPage ) entry.getValue(),
                    teamId, channelId, messageId ) );
        }

        return list;
    }

    /**
     * Reply variant: the map keys are reply ids, and each collection carries the parent message id
     * as well.
     */
    public Map batchListChannelReplyMessagesHostedContent( String teamId, String channelId, String messageId,
            List replyIds ) throws CloudException
    {
        String sMethod = "GraphService.batchListChannelReplyMessagesHostedContent";
        String sError = "[" + sMethod + "] Failed. ";

        Map contents = null;
        try
        {
            if ( runner == null )
            {
                contents = batchChannelReplyHostedContents( teamId, channelId, messageId, replyIds );
            }
            else
            {
                contents = ( Map ) runner.run( "GraphService.batchListChannelReplyMessagesHostedContent",
                        new BatchChannelReplyHostedContentTask( this, teamId, channelId, messageId, replyIds ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }

        Map list = new HashMap();
        for ( Map.Entry entry : ( Set<Map.Entry> ) contents.entrySet() )
        {
            String replyMessageId = ( String ) entry.getKey();

            list.put( replyMessageId, new ChannelReplyHostedContentCollection( this,
                    ( HostedContentPage ) entry.getValue(), teamId, channelId, messageId, replyMessageId ) );
        }

        return list;
    }

    public Pager createSitesPager()
    {
        return new SitePager( this );
    }

    public Site getRootSite() throws CloudException
    {
        String sMethod = "GraphService.getRootSite";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchRootSite();
            }
            else
            {
                return ( Site ) runner.run( sMethod, new RootSiteTask( this ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }

    }

    public Site getGroupSite( String id ) throws CloudException
    {
        String sMethod = "GraphService.getGroupSite";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchGroupSite( id );
            }
            else
            {
                return ( Site ) runner.run( sMethod, new GroupSiteTask( this, id ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    public StreamResponse getChatMessageHostedContent( String chatId, String messageId, String contentId ) throws CloudException
    {
        String sMethod = "GraphService.getChatMessageHostedContent";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchChatMessageHostedContent( chatId, messageId, contentId );
            }
            else
            {
                return ( StreamResponse ) runner.run( sMethod,
                        new ChatHostedContentTask( this, chatId, messageId, contentId ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    public StreamResponse getChannelMessageHostedContent( String teamId, String channelId, String messageId, String contentId )
            throws CloudException
    {
        String sMethod = "GraphService.getChannelMessageHostedContent";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchChannelMessageHostedContent( teamId, channelId, messageId, contentId );
            }
            else
            {
                return ( StreamResponse ) runner
                        .run( sMethod, new ChannelHostedContentTask( this, teamId, channelId, messageId, contentId ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    public StreamResponse getChannelMessageReplyHostedContent( String teamId, String channelId, String messageId, String replyId,
            String contentId ) throws CloudException
    {
        String sMethod = "GraphService.getChannelMessageReplyHostedContent";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchChannelReplyHostedContent( teamId, channelId, messageId, replyId, contentId );
            }
            else
            {
                return ( StreamResponse ) runner.run( sMethod, new ChannelReplyHostedContentTask( this, teamId,
                        channelId, messageId, replyId, contentId ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * Turns a sharing link or id into a share token: "u!" followed by the URL-safe Base64 of its
     * bytes in the platform default charset.
     */
    public DriveItem getSharedItem( String id )
    {
        String encodedId = "u!" + Base64.encodeBase64URLSafeString( id.getBytes() );

        return getOneDriveFromShare( encodedId );
    }

    public DriveItem getChannelFilesFolder( String teamId, String channelId ) throws CloudException
    {
        String sMethod = "GraphService.getChannelFilesFolder";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchChannelFilesFolder( teamId, channelId );
            }
            else
            {
                return ( DriveItem ) runner.run( sMethod, new ChannelFilesFolderTask( this, teamId, channelId ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }

    }

    /**
     * nextLink is a full URL taken from a previous page. It is requested as is, without path
     * segments.
     */
    public UserPage listNextUsersPage( String nextLink ) throws CloudException
    {
        String sMethod = "GraphService.listNextPageOfUsers";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchNextPageOfUsers( nextLink );
            }
            else
            {
                return ( UserPage ) runner.run( sMethod, new NextUsersPageTask( this, nextLink ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * Fetch one page of the chat list of the provided user, with the chat members expanded.
     * @param uid The id of the user
     * @param top The maximum number of chats to be returned, used only when within 1 to 50
     * @param token The token for the next page of chats
     * @return A page of chat list
     * @throws CloudException
     */
    final ChatPage listChats( String uid, int top, String token ) throws CloudException
    {
        final String sMethod = "GraphService._listChats";

        // Listing another user's chats here requires application authentication. Without it, the
        // call fails before any request is sent.
        requireApplicationAuth( "GraphService._listChats" );

        final String[] paths = { "v1.0", "users", uid, "chats" };

        final Map<String, Object> params = new HashMap<>();
        // $top is sent only within 1 to 50. Example: top 10 sends $top=10, while top 0 or 100
        // sends nothing and the service default applies.
        if ( top > 0 && top <= 50 )
        {
            params.put( "$top", top );
        }

        if ( token != null && !token.isEmpty() )
        {
            params.put( "$skiptoken", token );
        }

        // Members are expanded so each chat page already carries its participants without extra
        // requests.
        params.put( "$expand", "members" );

        // Sent as a one-child batch, so failures surface as the child's parsed error.
        return ( ChatPage ) sendRequest( HttpMethod.GET, ChatPage.class, paths, params );
    }

    /**
     * Fetch one page of messages of the provided chat
     * @param id The id of the chat
     * @param token The token for the next page of messages
     * @return A page of chat messages
     * @throws CloudException
     */
    final MessagePage listChatMessages( String id, String token ) throws CloudException
    {
        final String sMethod = "GraphService._listChatMessages";

        requireNonEmpty( sMethod, id );

        final String[] paths = { "v1.0", "chats", id, "messages" };

        final Map<String, Object> params = new HashMap<>();
        // Message pages are fixed at 50 per request.
        params.put( "$top", "50" );

        if ( token != null && !token.isEmpty() )
        {
            params.put( "$skiptoken", token );
        }

        return ( MessagePage ) this.sendRequest( HttpMethod.GET, MessagePage.class, paths, params );
    }

    /**
     * Fetch one page of unified groups
     * @param token The token for the next page of groups
     * @return A page of group list
     */
    final GroupPage listGroups( String token )
    {
        final String sMethod = "GraphService._listGroups";

        final String[] paths = { "v1.0", "groups" };

        final Map<String, Object> params = new HashMap<>();

        if ( token != null && !token.isEmpty() )
        {
            params.put( "$skiptoken", token );
        }
        // Select only unified groups
        params.put( "$filter", "groupTypes/any(c:c eq 'Unified')" );

        // Restricts the returned fields to the group properties read by the callers; a property
        // not listed here is absent from the result.
        params.put( "$select",
                "id, displayName, mail, classification, createdDateTime, renewedDateTime, deletedDateTime, expirationDateTime, mailNickname, visibility" );

        return ( GroupPage ) sendRequest( HttpMethod.GET, GroupPage.class, paths, params );
    }

    /**
     * Same as listGroups, but selects fewer fields and expands the transitive members.
     * @param token
     * @return
     */
    final GroupPage listGroupsWithTransitiveMembers( String token )
    {
        final String sMethod = "GraphService._listGroupsWithTransitiveMembers";

        final String[] paths = { "v1.0", "groups" };

        final Map<String, Object> params = new HashMap<>();

        if ( token != null && !token.isEmpty() )
        {
            params.put( "$skiptoken", token );
        }
        // Select only unified groups
        params.put( "$filter", "groupTypes/any(c:c eq 'Unified')" );

        params.put( "$select", "id,displayName,mail" );
        // Transitive members are expanded in the same request, with only the four fields needed to
        // identify and license-check users.
        params.put( "$expand",
                "transitiveMembers($select=id,displayName,userPrincipalName,assignedLicenses)" );

        return ( GroupPage ) this.sendRequest( HttpMethod.GET, GroupPage.class, paths, params );
    }

    /**
     * Unlike the list methods above, the group owner and member lookups use a direct request
     * instead of the batch endpoint.
     */
    final UserPage fetchGroupOwners( String id ) throws CloudException
    {
        String sMethod = "GraphService._listGroupOwners";

        requireNonEmpty( sMethod, id );

        final String[] paths = { "v1.0", "groups", id, "owners" };

        Map<String, Object> params = new HashMap<>();
        params.put( "$select", "id, displayName, userPrincipalName, mail" );

        return ( UserPage ) performRequest( HttpMethod.GET, UserPage.class, null, baseUrl, paths, params );
    }

    final UserPage fetchGroupMembers( String id ) throws CloudException
    {
        String sMethod = "GraphService._listGroupMembers";

        requireNonEmpty( sMethod, id );

        final String[] paths = { "v1.0", "groups", id, "members" };

        Map<String, Object> params = new HashMap<>();
        params.put( "$select", "id,displayName,userPrincipalName,mail,assignedLicenses" );

        return ( UserPage ) performRequest( HttpMethod.GET, UserPage.class, null, baseUrl, paths, params );
    }

    final UserPage fetchGroupTransitiveMembers( String id ) throws CloudException
    {
        String sMethod = "GraphService._listGroupTransitiveMembers";

        requireNonEmpty( sMethod, id );

        final String[] paths = { "v1.0", "groups", id, "transitiveMembers" };

        Map<String, Object> params = new HashMap<>();
        params.put( "$select", "id,displayName,userPrincipalName,mail,assignedLicenses" );

        return ( UserPage ) performRequest( HttpMethod.GET, UserPage.class, null, baseUrl, paths, params );
    }

    /**
     * @param id
     * @param skipToken
     * @return
     * @throws CloudException
     */
    final ChannelPage listChannels( String id, String skipToken ) throws CloudException
    {
        String sMethod = "GraphService._listChannels";

        requireNonEmpty( sMethod, id );

        // Returns all channels of the team. listPrivateChannels() adds a membershipType filter to
        // the same path.
        final String[] paths = { "v1.0", "teams", id, "channels" };

        Map<String, Object> params = new HashMap<>();

        if ( skipToken != null && !skipToken.isEmpty() )
        {
            params.put( "$skiptoken", skipToken );
        }

        return ( ChannelPage ) sendRequest( HttpMethod.GET, ChannelPage.class, paths, params );
    }

    final ChannelPage listPrivateChannels( String id, String skipToken ) throws CloudException
    {
        String sMethod = "GraphService._listPrivateChannels";

        requireNonEmpty( sMethod, id );

        final String[] paths = { "v1.0", "teams", id, "channels" };

        Map<String, Object> params = new HashMap<>();

        /*
         * Sets $filter=membershipType eq 'private'
         */
        params.put( "$filter", "membershipType eq 'private'" );

        if ( skipToken != null && !skipToken.isEmpty() )
        {
            params.put( "$skiptoken", skipToken );
        }

        return ( ChannelPage ) sendRequest( HttpMethod.GET, ChannelPage.class, paths, params );
    }

    /**
     * @param teamId
     * @param channelId
     * @param skipToken not used, paging is not supported
     * @return
     * @throws CloudException
     */
    final ChannelMemberPage listChannelMembers( String teamId, String channelId, String skipToken ) throws CloudException
    {
        String sMethod = "GraphService._listChannelMembers";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );

        final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "members" };

        // No query parameters are sent, so only the first page the service returns is read.
        return ( ChannelMemberPage ) performRequest( HttpMethod.GET, ChannelMemberPage.class, baseUrl, paths );
    }

    /**
     * @param teamId
     * @param channelId
     * @param delta
     * @param skipToken
     * @return
     * @throws CloudException
     */
    final MessagePage listChannelMessagesDelta( String teamId, String channelId, String delta, String skipToken )
            throws CloudException
    {
        String sMethod = "GraphService._listChannelMessagesDelta";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );

        final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "messages", "delta" };

        Map<String, Object> params = new HashMap<>();

        // Precedence: the delta token wins, then the skip token, and only a fresh start sends
        // $top. Example: delta "d1" with skip token "s1" sends only $deltatoken=d1.
        if ( delta != null && !delta.isEmpty() )
        {
            params.put( "$deltatoken", delta );
        }
        else if ( skipToken != null && !skipToken.isEmpty() )
        {
            params.put( "$skiptoken", skipToken );
        }
        else
        {
            params.put( "$top", "50" );
        }

        return ( MessagePage ) this.sendRequest( HttpMethod.GET, MessagePage.class, paths, params );
    }

    /**
     * Sends a single request through the batch endpoint and returns its parsed result.
     * 
     * @param method the HTTP method
     * @param object the class of the result
     * @param uri the path parts
     * @param body the query parameters
     * @return the parsed result of the request
     */
    private Object sendRequest( HttpMethod method, Class object, String[] uri, Map<String, Object> body )
    {
        // Wraps one request as child "1" of a batch and returns that child's parsed result, which
        // is null when the child had no body.
        BatchRequest request = new BatchRequest( "1", method, object, uri, body );

        return performBatchRequest( Collections.singletonMap( "1", request ) ).get( "1" );
    }

    /**
     * Posts up to 20 child requests to the $batch endpoint and maps each child id to its parsed
     * body. A null map throws, and so does an empty map or one with more than 20 entries. Example:
     * 21 message ids fail before anything is sent. The first child with status 400 or above aborts
     * the whole call with its parsed error, and the results of the other children are discarded.
     */
    @SneakyThrows
    private Map performBatchRequest( Map requests )
    {
        final String sMethod = "GraphService.performBatchRequest";

        requireNotNull( sMethod, requests );

        if ( requests.isEmpty() )
        {
            throw new StorageException( "[" + sMethod + "] Empty batch child request map" );
        }

        if ( requests.size() > 20 )
        {
            throw new StorageException(
                    "[" + sMethod + "] Batch size limit 20 exceeded, mBatchChildRequest.size()=" + requests.size() );
        }

        /*
         * Create batch url
         */
        String batchUrl = baseUrl + ( !baseUrl.endsWith( "/" ) ? "/" : "" ) + "v1.0" + "/$batch";

        /*
         * Prepare post data for batch requests
         */
        JSONArray requestsJson = new JSONArray();

        // The batch URL is the base URL plus "/v1.0/$batch", with the slash added only when the
        // base lacks a trailing one. Each child serializes itself into the "requests" array.
        for ( BatchRequest bcr : ( Collection<BatchRequest> ) requests.values() )
        {
            requestsJson.put( bcr.toJson() );
        }

        InputStream postData = null;

        Map childResponses = null;
        try
        {
            // The body is {"requests":[...]} encoded as UTF-8.
            postData = IOUtils.toInputStream( new JSONObject().put( "requests", requestsJson ).toString(), "UTF-8" );

            /*
             * Finally, perform batch request
             */
            String response = ( String ) performRequest( HttpMethod.POST, String.class, null, batchUrl, null, null,
                    null, postData, MediaType.APPLICATION_JSON_TYPE );

            // Copy of the requested ids. Ids are removed as responses arrive, so any left over
            // reveal children the service did not answer.
            Set childIds = new HashSet( requests.keySet() );

            JSONArray jsonResponses = new JSONObject( response ).getJSONArray( "responses" );

            childResponses = new HashMap();

            for ( Iterator itr = jsonResponses.iterator(); itr.hasNext(); )
            {
                JSONObject childData = ( JSONObject ) itr.next();

                int status = childData.getInt( "status" );

                /*
                 * Extract headers
                 */
                MultivaluedMap headers = new MultivaluedHashMap();

                // Child headers are kept one value per name, so the Retry-After value stays
                // available for the error.
                JSONObject jsonHeaders = childData.optJSONObject( "headers" );
                if ( jsonHeaders != null )
                {
                    for ( String key : jsonHeaders.keySet() )
                    {
                        String value = jsonHeaders.optString( key );

                        if ( value != null )
                        {
                            headers.putSingle( key, value );
                        }
                    }
                }

                String body = childData.optString( "body" );

                // Any child status of 400 or above ends the batch. The error is parsed from the
                // child body with its status and headers.
                if ( status >= 400 )
                {
                    if ( body != null )
                    {
                        throw parseError( body, status, headers );
                    }
                    else
                    {
                        // Without a body, the error still carries the status and any Retry-After
                        // value, so callers can back off.
                        Object retryAfterHeader = headers.getFirst( "Retry-After" );

                        throw new CloudException( "Empty error body", status, null,
                                retryAfterHeader != null ? retryAfterHeader.toString() : null );
                    }
                }

                // Responses may arrive in any order, so each one is matched to its request by the
                // "id" field.
                String id = childData.getString( "id" );

                /*
                 * Find matching request
                 */
                BatchRequest childRequest = ( BatchRequest ) requests.get( id );

                Object retVal = null;

                if ( body != null )
                {
                    Class cls = childRequest.getResultClass();

                    // A child asking for String gets the raw body. Any other class is mapped from
                    // JSON.
                    if ( cls == String.class )
                    {
                        retVal = body;
                    }
                    else
                    {
                        retVal = JsonMapper.fromJson( body, cls );
                    }
                }

                childIds.remove( id );

                childResponses.put( id, retVal );
            }

            // Every requested id must be answered. A missing one raises a plain Exception, which
            // the Throwable handler below wraps into a CloudException.
            if ( !childIds.isEmpty() )
            {
                throw new Exception( "Missing child in batch response, IDs=" + childIds );
            }
        }
        catch ( CloudException cse )
        {
            // CloudException and runtime exceptions pass through unchanged. Only checked failures
            // are wrapped.
            throw cse;
        }
        catch ( RuntimeException e )
        {
            throw e;
        }
        catch ( Throwable t )
        {
            throw new CloudException( "Failed to perform batch request. Reason=" + t.getMessage(), t );
        }
        finally
        {
            try
            {
                // The stream is closed whether or not the request succeeded. A failure while
                // closing is ignored.
                postData.close();
            }
            catch ( IOException ioe )
            {
                // Ignore
            }
        }

        return childResponses;
    }
    
    /**
     * Replies are fetched 50 at a time through a one-child batch.
     */
    final MessagePage listChannelMessageReplies( String teamId, String channelId, String messageId ) throws CloudException
    {
        String sMethod = "GraphService._listChannelMessageReplies";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );

        requireNonEmpty( sMethod, messageId );

        final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "messages", messageId, "replies" };

        Map<String, Object> params = new HashMap<>();
        params.put( "$top", "50" );

        return ( MessagePage ) this.sendRequest( HttpMethod.GET, MessagePage.class, paths, params );
    }

    /**
     * Direct single request for one chat message's hosted contents. The batch variants below fetch
     * many messages at once.
     */
    final HostedContentPage listChatMessageHostedContents( String chatId, String messageId ) throws CloudException
    {
        final String sMethod = "GraphService._listTeamsMessageHostedContent";

        requireNonEmpty( sMethod, chatId );

        requireNonEmpty( sMethod, messageId );

        final String[] paths = { "v1.0", "chats", chatId, "messages", messageId, "hostedContents" };

        return ( HostedContentPage ) performRequest( HttpMethod.GET, HostedContentPage.class, baseUrl, paths );
    }

    final HostedContentPage listChannelMessageHostedContents( String teamId, String channelId, String messageId ) throws CloudException
    {
        final String sMethod = "GraphService._listTeamsMessageHostedContent";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );

        requireNonEmpty( sMethod, messageId );

        final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "messages", messageId,
                "hostedContents" };

        return ( HostedContentPage ) performRequest( HttpMethod.GET, HostedContentPage.class, baseUrl, paths );
    }

    final HostedContentPage listChannelReplyHostedContents( String teamId, String channelId, String messageId, String replyId )
            throws CloudException
    {
        final String sMethod = "GraphService._listTeamsMessageHostedContent";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );

        requireNonEmpty( sMethod, messageId );

        requireNonEmpty( sMethod, replyId );

        final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "messages", messageId,
                "replies", replyId, "hostedContents" };

        return ( HostedContentPage ) performRequest( HttpMethod.GET, HostedContentPage.class, baseUrl, paths );
    }

    final Map batchChatHostedContents( String chatId, List messageIds ) throws CloudException
    {
        final String sMethod = "GraphService._batchListChatMessagesHostedContent";

        requireNonEmpty( sMethod, chatId );

        requireNotNull( sMethod, messageIds );

        // All ids are validated before any request is built, so one empty id fails the whole call
        // without a network round trip.
        for ( String messageId : ( List<String> ) messageIds )
        {
            requireNonEmpty( sMethod, messageId );
        }

        /*
         * Create batch requests map for url/hostedContent/s
         */
        Map requestMap = new HashMap();

        // The map is keyed by message id, so duplicate ids collapse into one child request and one
        // result entry.
        for ( String messageId : ( List<String> ) messageIds )
        {
            final String[] paths = { "v1.0", "chats", chatId, "messages", messageId,
                    "hostedContents" };

            BatchRequest request = new BatchRequest( messageId, HttpMethod.GET, HostedContentPage.class, paths );

            requestMap.put( messageId, request );
        }

        // performBatchRequest rejects more than 20 children, so callers must split larger id
        // lists.
        Map childResponses = performBatchRequest( requestMap );

        Map list = new HashMap();
        // Copies the entries into a new map; a message whose child response had no body maps to
        // null.
        for ( Map.Entry entry : ( Set<Map.Entry> ) childResponses.entrySet() )
        {
            list.put( entry.getKey(), ( HostedContentPage ) entry.getValue() );
        }

        return list;
    }

    final Map batchChannelHostedContents( String teamId, String channelId, List messageIds ) throws CloudException
    {
        final String sMethod = "GraphService._batchListChatMessagesHostedContent";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );

        requireNotNull( sMethod, messageIds );

        for ( String messageId : ( List<String> ) messageIds )
        {
            requireNonEmpty( sMethod, messageId );
        }

        /*
         * Create batch requests map
         */
        Map requestMap = new HashMap();

        for ( String messageId : ( List<String> ) messageIds )
        {
            final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "messages", messageId,
                    "hostedContents" };

            BatchRequest request = new BatchRequest( messageId, HttpMethod.GET, HostedContentPage.class, paths );

            requestMap.put( messageId, request );
        }

        Map childResponses = performBatchRequest( requestMap );

        Map list = new HashMap();
        for ( Map.Entry entry : ( Set<Map.Entry> ) childResponses.entrySet() )
        {
            list.put( entry.getKey(), ( HostedContentPage ) entry.getValue() );
        }

        return list;
    }

    final Map batchChannelReplyHostedContents( String teamId, String channelId, String messageId, List replyIds )
            throws CloudException
    {
        final String sMethod = "GraphService._batchListChatMessagesHostedContent";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );

        requireNonEmpty( sMethod, messageId );

        requireNotNull( sMethod, replyIds );

        for ( String replyId : ( List<String> ) replyIds )
        {
            requireNonEmpty( sMethod, replyId );
        }

        /*
         * Create batch requests map
         */
        Map requestMap = new HashMap();

        for ( String replyId : ( List<String> ) replyIds )
        {
            final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "messages", messageId,
                    "replies", replyId, "hostedContents" };

            BatchRequest request = new BatchRequest( replyId, HttpMethod.GET, HostedContentPage.class, paths );

            requestMap.put( replyId, request );
        }

        Map childResponses = performBatchRequest( requestMap );

        Map list = new HashMap();
        for ( Map.Entry entry : ( Set<Map.Entry> ) childResponses.entrySet() )
        {
            list.put( entry.getKey(), ( HostedContentPage ) entry.getValue() );
        }

        return list;
    }

    /**
     * List team by list all groups and filter.
     * @param token
     * @return
     */
    final GroupPage listTeams( String token )
    {
        // Teams are groups whose resourceProvisioningOptions contain 'Team', so this lists groups
        // with that filter instead of a teams endpoint.
        final String sMethod = "GraphService._listTeams";

        final String[] paths = { "v1.0", "groups" };

        Map<String, Object> params = new HashMap<>();
        
        if ( token != null && !token.isEmpty() )
        {
            params.put( "$skiptoken", token );
        }

        params.put( "$filter", "resourceProvisioningOptions/Any(x:x eq 'Team')" );
        
        params.put("$select",
                "id, displayName, mail, classification, createdDateTime, renewedDateTime, deletedDateTime, expirationDateTime, mailNickname, visibility");

        return ( GroupPage ) this.sendRequest( HttpMethod.GET, GroupPage.class, paths, params );
    }

    /**
     * Direct request for the tenant's root site.
     */
    final Site fetchRootSite()
    {
        final String sMethod = "GraphService._getRootSite";

        final String[] paths = { "v1.0", "sites", "root" };

        return ( Site ) performRequest( HttpMethod.GET, Site.class, baseUrl, paths );
    }

    final Site fetchGroupSite( String id ) throws CloudException
    {
        final String sMethod = "GraphService._getGroupSite";

        requireNonEmpty( sMethod, id );

        final String[] paths = { "v1.0", "groups", id, "sites", "root" };

        return ( Site ) performRequest( HttpMethod.GET, Site.class, baseUrl, paths );
    }

    final StreamResponse fetchChatMessageHostedContent( String chatId, String messageId, String contentId ) throws CloudException
    {
        final String sMethod = "GraphService._getTeamsMessageHostedContent";

        requireNonEmpty( sMethod, chatId );

        requireNonEmpty( sMethod, messageId );

        requireNonEmpty( sMethod, contentId );

        final String[] paths = { "v1.0", "chats", chatId, "messages", messageId, "hostedContents", contentId,
                "$value" };

        // The content is requested as an InputStream result and cast to StreamResponse, so the
        // superclass must return that type for streamed reads.
        return ( StreamResponse ) performRequest( HttpMethod.GET, InputStream.class, baseUrl, paths );
    }

    final StreamResponse fetchChannelMessageHostedContent( String teamId, String channelId, String messageId, String contentId )
            throws CloudException
    {
        final String sMethod = "GraphService._getTeamsMessageHostedContent";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );
        
        requireNonEmpty( sMethod, messageId );

        requireNonEmpty( sMethod, contentId );

        final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "messages", messageId,
                "hostedContents", contentId, "$value" };

        return ( StreamResponse ) performRequest( HttpMethod.GET, InputStream.class, baseUrl, paths );
    }

    final StreamResponse fetchChannelReplyHostedContent( String teamId, String channelId, String messageId, String replyId,
            String contentId ) throws CloudException
    {
        final String sMethod = "GraphService._getTeamsMessageHostedContent";

        requireNonEmpty( sMethod, teamId );

        requireNonEmpty( sMethod, channelId );

        requireNonEmpty( sMethod, replyId );

        requireNonEmpty( sMethod, messageId );

        requireNonEmpty( sMethod, contentId );

        final String[] paths = { "v1.0", "teams", teamId, "channels", channelId, "messages", messageId,
                "replies", replyId, "hostedContents", contentId, "$value" };

        return ( StreamResponse ) performRequest( HttpMethod.GET, InputStream.class, baseUrl, paths );
    }


    /**
     * nextLink is requested as the full URL, with no path segments appended.
     */
    final UserPage fetchNextPageOfUsers( String nextLink ) throws CloudException
    {
        String sMethod = "GraphService._listNextPageOfUsers";

        requireNonEmpty( sMethod, nextLink );

        return ( UserPage ) performRequest( HttpMethod.GET, UserPage.class, nextLink, null );
    }

    /**
     * Get currently login user.
     * @return null if not logged in
     */
    final User fetchLoginUser()
    {
        /*
         * Need current login user, check first.
         */
        if ( !loggedIn )
        {
            return null;
        }

        // The "me" path resolves to the identity behind the current token.
        final String[] paths = { "v1.0", "me" };

        Map<String, Object> params = new HashMap<>();

        params.put( "$select", "id, displayName, mail, userPrincipalName, assignedLicenses" );

        return ( User ) performRequest( HttpMethod.GET, User.class, null, baseUrl, paths, params );
    }

    final String fetchTenantIdFromOrganization() throws CloudException
    {    	
		try
		{
	        final String[] paths = { "v1.0", "organization" };

	        // Takes the id of the first organization in the response.
	        return ( ( OrganizationPage ) performRequest( HttpMethod.GET, OrganizationPage.class,
	                null, baseUrl, paths ) ).getOrganizations().get( 0 ).getId();
		} 
		catch ( CloudException e )
		{
			// A denied organization read yields null instead of an error. getTenantId() then
			// leaves its cache empty.
			if ( "Authorization_RequestDenied".equals( e.getErrorCode() ) )
			{
				// Returns null when fetching the organization is denied
				return null;
			}
			
			throw e;
		}
    }

    /**
     * Tenant info from the root site: its web URL and site id.
     */
    final TenantInfo getTenantInfoViaGraph()
    {
        final String[] paths = { "v1.0", "sites", "root" };

        Site rs = ( Site ) performRequest( HttpMethod.GET, Site.class, null, baseUrl, paths, null );

        return new TenantInfo( rs.getWebUrl(), rs.getId() );
    }

    /**
     * First step of getTenantInfo(). Its errors decide whether the OneDrive fallback runs.
     */
    protected TenantInfo getTenantInfoViaSharePoint() throws CloudException
    {
        String sMethod = "GraphService.getTenantInfoViaSharePoint";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return getTenantInfoViaGraph();
            }
            else
            {
                return ( TenantInfo ) runner.run( sMethod, new TenantInfoViaSharePointTask( this ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * Fallback tenant info from the current user's OneDrive root item: web URL and item id.
     */
    final TenantInfo fetchTenantInfoViaOneDrive()
    {
        final String[] paths = { "v1.0", "me", "drive", "root" };

        DriveItem rs = ( DriveItem ) performRequest( HttpMethod.GET, DriveItem.class, null, baseUrl, paths, null );

        return new TenantInfo( rs.getWebUrl(), rs.getId() );
    }

    protected TenantInfo getTenantInfoViaOneDrive() throws CloudException
    {
        String sMethod = "GraphService.getTenantInfoViaOneDrive";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchTenantInfoViaOneDrive();
            }
            else
            {
                return ( TenantInfo ) runner.run( sMethod, new TenantInfoViaOneDriveTask( this ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * id must already be a share token, as built by getSharedItem().
     */
    final DriveItem fetchShareDriveItem( String id )
    {
        String[] paths = { "v1.0", "shares", id, "driveItem" };

        return ( DriveItem ) performRequest( HttpMethod.GET, DriveItem.class, null, baseUrl, paths, null );
    }

    @SneakyThrows
    protected DriveItem getOneDriveFromShare( String id )
    {
        String sMethod = "GraphService.getOneDrive";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchShareDriveItem( id );
            }
            else
            {
                return ( DriveItem ) runner.run( sMethod, new SharedDriveItemTask( this, id ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    final DriveItem fetchChannelFilesFolder( String id, String channelId )
    {
        String[] paths = { "v1.0", "teams", id, "channels", channelId, "filesFolder" };

        return ( DriveItem ) performRequest( HttpMethod.GET, DriveItem.class, null, baseUrl, paths, null );
    }
    
    /**
     * Reads the user's drive root. fetchPersonalSiteUrl() also calls it through getOneDrive() to
     * try to enable that drive.
     */
    final DriveItem fetchUserDrive( String id )
    {
        String[] paths = { "v1.0", "users", id, "drive", "root" };

        return ( DriveItem ) performRequest( HttpMethod.GET, DriveItem.class, null, baseUrl, paths, null );
    }
    
    protected DriveItem getOneDrive( String id ) throws CloudException
    {
        String sMethod = "GraphService.getOneDrive";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return fetchUserDrive( id );
            }
            else
            {
                return ( DriveItem ) runner.run( sMethod, new UserDriveTask( this, id ) );
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * Searches app registrations by display name. A null function throws a NullPointerException
     * when it is lower-cased.
     */
    final List searchApplications( String function, String appName ) throws StorageException
    {
        final String baseUrl = getBaseUrl();
        final String func = function.toLowerCase();

        final String[] paths = { "v1.0", "applications" };

        Map<String, Object> params = new HashMap<>();
        // The mode is compared in lower case
        if ( "startwith".equals( func ) )
        {
            // Example: appName "O'Neil" gives $filter=startsWith(displayName,'O''Neil').
            params.put( "$filter", "startsWith(displayName,'" + escapeODataLiteral( appName ) + "')" );
        }
        else if ( "eq".equals( func ) )
        {
            // Spaces are written pre-encoded as %20 in this filter, while the startsWith filter
            // has none to encode.
            params.put( "$filter", "displayName%20eq%20'" + escapeODataLiteral( appName ) + "'" ); // Space need escape
        }
        else
        {
            // Any mode other than the two above is rejected before a request is sent.
            throw new StorageException( function + " mode not supported." );
        }

        ApplicationPage resp = ( ApplicationPage ) performRequest( HttpMethod.GET, ApplicationPage.class, null,
                baseUrl, paths, params );

        return resp.getApplications();
    }

    /**
     * Doubling quotes keeps a name containing ' from ending the literal early. A null value stays
     * null.
     */
    private static String escapeODataLiteral( String value )
    {
        // Single quotes inside an OData string literal are doubled
        return value == null ? null : value.replace( "'", "''" );
    }

    /**
     * Sends a PATCH with the description as the only parameter.
     */
    final void setApplicationDescription( String id, String value )
    {
        String[] paths = { "v1.0", "applications", id };

        Map<String, Object> params = new HashMap<>();

        params.put( "description", value );

        performRequest( HttpMethod.PATCH, Application.class, null, baseUrl, paths, params );
    }

    /**
     * Asks the service to add a new secret with the given display name. The returned credential is
     * the one the service generated.
     */
    final PasswordCredential addApplicationPassword( String id, String description )
    {
        PasswordCredential pwd = new PasswordCredential();

        pwd.setDisplayName( description );

        // 630,720,000,000 ms is 7,300 days, that is 20 × 365 days with no leap days, counted from
        // now.
        Date exp = new Date( System.currentTimeMillis() + 630720000000L ); // 20 years

        pwd.setEndDateTime( exp );

        String[] paths = { "v1.0", "applications", id, "addPassword" };

        Map<String, Object> params = new HashMap<>();

        params.put( "passwordCredential", pwd );

        return ( PasswordCredential ) performRequest( HttpMethod.POST, PasswordCredential.class, null, baseUrl, paths,
                params );
    }

    /**
     * Throws CloudException tagged with the method label.
     */
    private void requireNotNull( String sMethod, Object obj ) throws CloudException
    {
        if ( obj == null )
        {
            throw new CloudException( "[" + sMethod + "]  invalid input! Cannot be null." );
        }
    }

    /**
     * Rejects null and "", but a whitespace-only string passes.
     */
    private void requireNonEmpty( String sMethod, String str ) throws CloudException
    {
        requireNotNull( sMethod, str );

        if ( str.isEmpty() )
        {
            throw new CloudException( "[" + sMethod + "]  invalid input! Cannot be empty." );
        }
    }

    /**
     * Fails fast before any request when the service was not set up with application
     * authentication.
     */
    private void requireApplicationAuth( String sMethod ) throws CloudException
    {
        if ( applicationAuth == null )
        {
            throw new CloudException( "[" + sMethod + "] require application permission authentication." );
        }
    }

    /**
     * Fetches one page of up to 999 users into users and returns the next skip token. It returns
     * null when there is no next link and "" when the link is empty.
     */
    final String fetchUsersPageByFilter( List users, boolean onlyTargetable, String skipToken )
    {
        String[] paths = { "v1.0", "users" };

        Map<String, Object> params = new HashMap<>();
        params.put( "$select", "id, displayName, mail, userPrincipalName, assignedLicenses" );

        // With the system property set, only the matching principal is requested, and paging
        // parameters are not sent.
        if ( onlyListTargetUser != null && !"".equals( onlyListTargetUser ) )
        {
            String userFilter = "userPrincipalName eq '" + onlyListTargetUser + "'";

            params.put( "$filter", userFilter );
        }
        else
        {
            // $top 999 is requested so that large tenants need fewer pages.
            params.put( "$top", "999" );

            if ( skipToken != null )
            {
                params.put( "$skiptoken", skipToken );
            }            
        }

        UserPage members = ( UserPage ) performRequest( HttpMethod.GET, UserPage.class, null, baseUrl, paths, params );

        // Keep only targetable users when requested
        for ( User u : members.getUsers() )
        {
            // When onlyTargetable is true, users that are not targetable are dropped from the page
            // but still count toward the service's page size.
            if ( onlyTargetable && !u.isTargetable() )
            {
                continue;
            }

            users.add( u );
        }

        String nexPageLink = members.getNextLink();
        if ( nexPageLink != null && !"".equals( nexPageLink ) )
        {
            // Only the skip token is kept from the next link, because the next call rebuilds the
            // full query.
            nexPageLink = UrlUtil.getSkipToken( members.getNextLink() );
        }

        return nexPageLink;
    }

    /**
     * Reads only the mySite property of the user.
     */
    final String getMySiteUrl( String id )
    {
        String[] paths = { "v1.0", "users", id };
        
        Map<String, Object> params = new HashMap<>();
        params.put( "$select", "mySite" );

        return (( User ) performRequest( HttpMethod.GET, User.class, null, baseUrl, paths, params )).getMySite();
    }

    /**
     * Looks up the user's personal site URL. On the matching unauthorized error code with retry
     * allowed, it first tries to fetch the user's drive, ignoring any failure. It then calls
     * itself once more with retry off, so recursion is at most two levels deep. Any other
     * CloudException, or a second failure, propagates.
     */
    private String fetchPersonalSiteUrl( String id, boolean allowRetry ) throws CloudException
    {
        String sMethod = "GraphService.getPersonalSiteUrl";
        String sError = "[" + sMethod + "] Failed. ";

        try
        {
            if ( runner == null )
            {
                return getMySiteUrl( id );
            }
            else
            {
                return ( String ) runner.run( sMethod, new PersonalSiteUrlTask( this, id ) );
            }
        }
        catch ( CloudException ce )
        {
            // Only this exact error-code string triggers the drive attempt and retry.
            if ( allowRetry && "-2147024891, System.UnauthorizedAccessException".equals( ce.getErrorCode() ) )
            {
                try
                {
                    // Try to enable user drive
                    getOneDrive( id );
                }
                catch ( Throwable t )
                {
                    // Ignore exception
                }

                return fetchPersonalSiteUrl( id, false );
            }

            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sError + e.getMessage(), e );
        }
    }

    /**
     * Collects the site URLs from every page of each aggregated site list into a set and returns
     * them as a list. Example: two lists that both contain the same site URL yield it once. The
     * returned order follows the set, not the lists.
     */
    public List listSiteCollections( String id ) throws CloudException
    {
        String sMethod = "GraphService.getSiteCollections";
        String sErrPrefix = "[" + sMethod + "] Failed. ";

        SiteItemPage items = null;

        // A set is used so that URLs shared by several lists or pages appear once.
        Set urls = new HashSet();

        try
        {
            List listIds = getSiteCollectionIds( id );
            for ( String listId : ( List<String> ) listIds )
            {
                if ( runner == null )
                {
                    items = fetchSiteCollectionItems( id, listId );
                }
                else
                {
                    items = ( SiteItemPage ) runner.run( sMethod, new SiteCollectionItemsTask( this, id, listId ) );
                }
                // The first page's URLs are collected before the next link is followed, so a
                // single-page list still contributes.
                items.collectUrls( urls );

                // Keeps following next links until a page has none. Each later page is fetched
                // from its full URL without path segments.
                while ( items.getNextLink() != null )
                {
                    String nextLink = items.getNextLink();

                    if ( runner == null )
                    {
                        items = ( SiteItemPage ) performRequest( HttpMethod.GET, SiteItemPage.class, null, nextLink,
                                null, null );
                    }
                    else
                    {
                        items = ( SiteItemPage ) runner.run( sMethod, new NextSiteCollectionItemsTask( this, nextLink ) );
                    }

                    items.collectUrls( urls );
                }
            }
        }
        catch ( CloudException ce )
        {
            throw ce;
        }
        catch ( Throwable e )
        {
            throw new CloudException( sErrPrefix + e.getMessage(), e );
        }

        return new ArrayList( urls );
    }

    /**
     * Reads one page of items of a site list, with their fields expanded so each item's data is
     * present. A null listId fails before any request.
     */
    final SiteItemPage fetchSiteCollectionItems( String rootSiteId, String listId ) throws CloudException
    {
        if ( listId == null )
        {
            throw new CloudException( "Failed to found Site Collection id" );
        }

        final String[] paths = { "v1.0", "sites", rootSiteId, "lists", listId, "items" };

        Map<String, Object> params = new HashMap<>();
        params.put( "$expand", "fields" );

        SiteItemPage ss = ( SiteItemPage ) performRequest( HttpMethod.GET, SiteItemPage.class, null, baseUrl, paths,
                params );

        // In debug mode the item count of the first page is printed to standard output.
        if ( isDebug() )
        {
            System.out.println( "[GraphService.getSiteCollections] site count: " + ss.getItems().size() );
        }

        return ss;
    }

    /**
     * Returns the ids of the tenant-admin aggregated site lists of the given site. A list matching
     * by name, by title or by both is added once.
     */
    final List listSiteListIds( String id ) throws StorageException
    {
        /*
         * Keep only the tenant admin aggregated site collection lists, matched by name or title.
         */

        List<String> listIds = new LinkedList<String>();

        final String[] paths = { "v1.0", "sites", id, "lists" };

        List<SiteList> listDefs = (( SiteListPage ) performRequest( HttpMethod.GET, SiteListPage.class, null, baseUrl, paths,
                null )).getLists();

        for ( SiteList lst : listDefs )
        {
            String name = lst.getName();
            String title = lst.getTitle();

            // Matching accepts either the list name or the title, because both forms are checked.
            if ( "DO_NOT_DELETE_SPLIST_TENANTADMIN_ALL_SITES_AGGREGA".equals( name )
                    || "DO_NOT_DELETE_SPLIST_TENANTADMIN_AGGREGATED_SITECO".equals( name )
                    || "DO_NOT_DELETE_SPLIST_TENANTADMIN_ALL_SITES_AGGREGATED_SITECOLLECTIONS".equals( title )
                    || "DO_NOT_DELETE_SPLIST_TENANTADMIN_AGGREGATED_SITECOLLECTIONS".equals( title ) )
            {
                listIds.add( lst.getId() );
            }
        }

        // Fewer than two matches is an error. Example: only one aggregated list found throws a
        // StorageException, while three matches pass.
        if ( listIds.size() < 2 )
        {
            throw new StorageException( "Failed to find all required list IDs" );
        }

        return listIds;
    }
}
