/*
 * Adapts a RestRequest to the Graph API: each request carries an Authorization header with a
 * bearer token, gets a body chosen by its HTTP method and is never marked as streaming.
 */
package com.ixdaria.backup;

import java.io.InputStream;
import java.util.Map;

import javax.ws.rs.core.MediaType;

public class GraphRequest extends RestRequest
{

    public GraphRequest
    (
        RestCloudService             service,
        RequestMethod                method,
        String                       sUrl, 
        String                       jsonBody, 
        Map                          queryParams,
        Map                          headers,
        InputStream                 is,
        MediaType                    contentType)
    {
        super(service, method, sUrl, jsonBody, queryParams, headers, is, contentType);
    }

    @Override
	protected void prepare()
    {
    }

    @Override
	protected String getAuthHeaderName()
    {
        return "Authorization";
    }

    @Override
	protected String getAuthHeaderValue()
    {
        // For an access token abc the header value is Bearer abc.
        return "Bearer " + this.getAccessToken();
    }

    @Override
	protected Object getRequestBody()
    {
        // GET and DELETE send no body, PATCH and POST send the JSON string, PUT sends the stream
        // body, and any other method sends none.
        if (this.method == RequestMethod.GET || this.method == RequestMethod.DELETE)
        {
            return null;
        }
        else if (this.method == RequestMethod.PATCH || this.method == RequestMethod.POST)
        {
            return RequestBodies.fromJson(this.body);
        }
        else if (this.method == RequestMethod.PUT)
        {
            return this.getStreamBody();
        }

        return null;
    }

    @Override
    public boolean isStreaming()
    {
        // Reported as non-streaming for every method, PUT included.
        return false;
    }
    
    @Override
    public MediaType getContentType()
    {
        // Reports the content type given to the constructor, or JSON for PATCH and POST when none was given.
        MediaType type = super.getContentType();
        if (type == null && (this.method == RequestMethod.PATCH || this.method == RequestMethod.POST))
        {
            return MediaType.APPLICATION_JSON_TYPE;
        }
        return type;
    }
}
