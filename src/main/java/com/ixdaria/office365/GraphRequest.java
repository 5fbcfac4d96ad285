package com.ixdaria.office365;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

import com.ixdaria.outlook.CloudApiException;
import com.ixdaria.outlook.CloudRestService;
import com.ixdaria.outlook.RequestMethod;

/**
 * The Graph calls of one account: buildUrl gives the URL of the resource the request is for (the
 * user's root), the calls send the account's bearer token. Where the system property
 * com.ixdaria.office365.graph.endpoint is set, it replaces the scheme and host of every URL.
 */
public abstract class GraphRequest extends CloudRestService
{
    public static final String ENDPOINT_PROPERTY = "com.ixdaria.office365.graph.endpoint";

    protected final GraphContext context;
    protected final Credentials credentials;

    private String sessionToken;

    protected GraphRequest(GraphContext context, Credentials credentials)
    {
        super(credentials, context, null, false, null, false);
        this.context = context;
        this.credentials = credentials;
    }

    public abstract String buildUrl(String path);

    /** The manager the request belongs to; none for a plain request. */
    public ServiceManager getServiceManager()
    {
        return null;
    }

    public String getEndpoint()
    {
        return context.getApiBaseUrl();
    }

    /**
     * The token of the credentials; where they have none yet, the signed-in session's, which the
     * credentials then keep while the session lasts.
     */
    protected String getAccessToken() throws AuthException
    {
        String token = credentials.getAccessToken();
        if (token == null || token.equals(sessionToken))
        {
            token = context.getAccessToken();
            if (token == null)
            {
                throw new AuthException(accessError("not signed in"), 0);
            }
            credentials.setAccessToken(token);
            sessionToken = token;
        }
        return token;
    }

    /**
     * Calls the URL; an answer of 401 or 403 is an AuthException, any other failure a
     * ServiceException with the status.
     */
    <T> T call(RequestMethod method, Class<T> type, String url, InputStream body) throws ServiceException
    {
        return send(method, type, local(url), body, null, false);
    }

    /**
     * The content at the URL. Graph answers a download with a redirect to a pre-authenticated
     * address, which is read without the bearer token.
     */
    InputStream download(String url) throws ServiceException
    {
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        InputStream in = send(RequestMethod.GET, InputStream.class, local(url), null, headers, false);
        String location = headers.get("Location");
        if (location == null)
        {
            return in;
        }
        try
        {
            in.close();
        }
        catch (IOException e)
        {
            // the redirect's own body is not needed
        }
        return send(RequestMethod.GET, InputStream.class, local(location), null, null, true);
    }

    private <T> T send(RequestMethod method, Class<T> type, String url, InputStream body, Map<String, String> responseHeaders,
                       boolean preAuthenticated) throws ServiceException
    {
        if (!preAuthenticated)
        {
            getAccessToken();
        }
        try
        {
            return request(method, type, null, url, null, null, null, body, null, responseHeaders, preAuthenticated);
        }
        catch (Exception e)
        {
            if (e instanceof CloudApiException)
            {
                int status = ((CloudApiException) e).getStatusCode();
                if (status == 401 || status == 403)
                {
                    throw new AuthException(accessError(e.getMessage()), status);
                }
                throw new ServiceException(e.getMessage(), status, e);
            }
            throw new ServiceException("Failed to call " + url + ": " + e.getMessage(), e);
        }
    }

    private String accessError(String reason)
    {
        ServiceManager manager = getServiceManager();
        return (manager != null ? manager.getAccessErrorMessage() : "Failed to access Microsoft 365") + ": " + reason;
    }

    /** The URL with the scheme and host of the endpoint setting, where it is set. */
    static String local(String url)
    {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null)
        {
            return url;
        }
        URI uri = URI.create(url);
        return endpoint + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }
}
