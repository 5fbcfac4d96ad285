/*
 * Exposes Graph lookups by wrapping a GraphCloudService and running each remote step as a task
 * through a TaskExecutor. Each wrapper passes a method label and a task object to the executor,
 * rethrows GraphException unchanged and wraps any other Throwable in a GraphException prefixed
 * with that label. Some operations chain several steps: paging through users, falling back from
 * the SharePoint lookup to the OneDrive one for the tenant name, and looking up a list id before
 * reading site collections. The tenant id is fetched once and then kept on the instance.
 */
package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * GraphService provides access to Office 365 services via Microsoft Graph API.
 */
public class GraphService
{
    /**
     * Built in the constructor from the job settings; login, close, token and site-session calls
     * go straight to it without the executor.
     */
    final GraphCloudService cloudService;

    private final TaskExecutor          executor;

    /**
     * Cached by getTenantId; a null fetch result is not kept and is requested again on the next
     * call.
     */
    private String tenantId = null;

    public GraphService(final DirectoryLister lister, final ExchangeCloud jobRoot, boolean debug, Logger logger,
            final TaskExecutor executor)
    {
        this.cloudService = new GraphCloudService(lister, jobRoot, debug, logger);

        this.executor     = executor;
    }

    // =========================================================================
    // Login
    // =========================================================================
    public void login()
    {
        this.cloudService.login();
    }

    public void loginDefault()
    {
        this.cloudService.loginDefault();
    }

    // =========================================================================
    // Client session handling
    // =========================================================================
    /**
     * Return login user: me
     * @return
     * @throws GraphException
     */
    public GraphUser getLoginUser() throws GraphException
    {
        final String sMethod = "GraphService.getLoginUser";
        final String errorMessage = "[" + sMethod + "] Failed. ";
        
        LoginUserTask callable =  new LoginUserTask(this);

        try
        {
            // The executor's result is cast to GraphUser; any failure other than GraphException
            // gets the [GraphService.getLoginUser] Failed. prefix.
            return (GraphUser)executor.execute(sMethod, callable);
        }
        catch (GraphException gse)
        {
            throw gse;
        }
        catch (Throwable e)
        {
            throw new GraphException(errorMessage + e.getMessage(), e);
        }
    }

    // =========================================================================
    // Tenant related methods
    // =========================================================================
    public String getTenantId() throws GraphException
    {
        // Only the first successful call does a request; later calls return the stored id.
        if (this.tenantId == null)
        {
            this.tenantId = this.fetchTenantId();
        }

        return this.tenantId;
    }
    
    private String fetchTenantId() throws GraphException
    {
        // The executor label differs from the method name, and error messages carry that label.
        final String sMethod = "GraphService.getCurrentTenantId";
        
        try
        {
            CurrentTenantIdTask callable =  new CurrentTenantIdTask(this);
            
            return (String)executor.execute(sMethod, callable);
        }
        catch (GraphException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw new GraphException("[" + sMethod + "] Failed. Error: " + e.getMessage(), e);
        }
    }

    // =========================================================================
    // User related methods
    // =========================================================================
    /**
     * @return
     * @throws GraphException
     */
    public ArrayList getAllUsers() throws GraphException
    {
        // The same list goes to every page task, and the token each page returns is sent with the
        // next.
        ArrayList liUsers = new ArrayList();

        String pageToken = null;
        do
        {
            pageToken = this.fetchUsersPage(liUsers, pageToken);
        }
        while (pageToken != null && !pageToken.equals(""));

        return liUsers;
    }

    private String fetchUsersPage(ArrayList users, String nextLink) throws GraphException
    {
        final String sMethod = "GraphService.getUsers";
        final String errorMessage = "[" + sMethod + "] Failed. ";
        
        // Runs one page fetch as a UsersPageTask and returns the token for the next page.
        UsersPageTask callable =  new UsersPageTask(this, users, nextLink);
        
        try
        {
            return (String)executor.execute(sMethod, callable);
        }
        catch (GraphException gsex)
        {
            throw gsex;
        }
        catch (Throwable e)
        {
            throw new GraphException(errorMessage + e.getMessage(), e);
        }
    }

    // =========================================================================
    // Finding current tenant name
    // =========================================================================

    public TenantName getTenantName() throws GraphException
    {
        // Tries SharePoint first and marks the result true; on an accessDenied or BadRequest error
        // it tries OneDrive and marks the result false. If OneDrive then fails with notAllowed or
        // BadRequest, null is returned; any other error from either step is rethrown.
        try
        {
            String name = this.fetchTenantNameViaSharePoint();
            return new TenantName(name, true);
        }
        catch(GraphException gse)
        {
            if("accessDenied".equals(gse.getErrorCode()) || "BadRequest".equals(gse.getErrorCode()))
            {
                try
                {
                    String name = this.fetchTenantNameViaOneDrive();
                    return new TenantName(name, false);
                }
                catch(GraphException gse1)
                {
                    if("notAllowed".equals(gse1.getErrorCode()) || "BadRequest".equals(gse1.getErrorCode()))
                    {
                        return null;
                    }
                    else
                    {
                        throw gse1;
                    }
                }
            }

            throw gse;
        }
    }

    private String fetchTenantNameViaSharePoint() throws GraphException
    {
        final String sMethod = "GraphService.getTenantNameViaSharePoint";
        final String errorMessage = "[" + sMethod + "] Failed. ";
        
        TenantNameViaSharePointTask callable =  new TenantNameViaSharePointTask(this);
        
        try
        {
            return (String)executor.execute(sMethod, callable);
        }
        catch (GraphException gse)
        {
            throw gse;
        }
        catch (Throwable e)
        {
            throw new GraphException(errorMessage + e.getMessage(), e);
        }
    }

    private String fetchTenantNameViaOneDrive() throws GraphException
    {
        final String sMethod = "GraphService.getTenantNameViaOneDrive";
        final String errorMessage = "[" + sMethod + "] Failed. ";
        
        TenantNameViaOneDriveTask callable =  new TenantNameViaOneDriveTask(this);
        
        try
        {
            return (String)executor.execute(sMethod, callable);
        }
        catch (GraphException gse)
        {
            throw gse;
        }
        catch (Throwable e)
        {
            throw new GraphException(errorMessage + e.getMessage(), e);
        }
    }

    // =========================================================================
    // OneDrive related
    // =========================================================================

    public String getPersonalSiteUrl(String userId) throws GraphException
    {
        final String sMethod = "GraphService.getPersonalSiteUrl";
        final String errorMessage = "[" + sMethod + "] Failed. ";

        // Runs the lookup for one user id as a PersonalSiteUrlTask.
        PersonalSiteUrlTask callable =  new PersonalSiteUrlTask(this, userId);

        try
        {
            return (String)executor.execute(sMethod, callable);
        }
        catch (GraphException gse)
        {
            throw gse;
        }
        catch (Throwable e)
        {
            throw new GraphException(errorMessage + e.getMessage(), e);
        }
    }

    private String getSiteCollectionListId(String siteName) throws GraphException {
        final String sMethod = "GraphService.getSiteCollectionListId";
        final String errorMessage = "[" + sMethod + "] Failed. ";

        // Runs as its own executor task, separate from the item read in getSiteCollections.
        SiteCollectionListIdTask callable = new SiteCollectionListIdTask(this, siteName);

        try {
            return (String) executor.execute(sMethod, callable);
        } catch (GraphException gse) {
            throw gse;
        } catch (Throwable e) {
            throw new GraphException(errorMessage + e.getMessage(), e);
        }
    }

    public List getSiteCollections(String siteName) throws GraphException {
        final String sMethod = "GraphService.getSiteCollections";
        final String errorMessage = "[" + sMethod + "] Failed. ";

        try {
            // Two executor runs in sequence, the list id lookup and then the item read with that
            // id; a GraphException from either step reaches the caller unchanged.
            String listId = getSiteCollectionListId(siteName);
            SiteCollectionsTask callable = new SiteCollectionsTask(this, siteName, listId);

            return (List) executor.execute(sMethod, callable);
        } catch (GraphException gse) {
            throw gse;
        } catch (Throwable e) {
            throw new GraphException(errorMessage + e.getMessage(), e);
        }
    }
    // =========================================================================
    // Helper methods
    // =========================================================================
    public String getAccessToken()
    {
        // Direct pass-through to the cloud service, with no executor task.
        return this.cloudService.getAccessToken();
    }

    // =========================================================================
    // Close related methods
    // =========================================================================
    public void close()
    {
        // Closes the cloud service's authenticator; the executor is left untouched.
        this.cloudService.close();
    }

    public SiteSession getSiteSession()
    {
        return this.cloudService.getSiteSession();
    }
    
    public String getSiteUrl()
    {
        // Null when the job has no mailbox.
        return this.cloudService.getSiteUrl();
    }

}
