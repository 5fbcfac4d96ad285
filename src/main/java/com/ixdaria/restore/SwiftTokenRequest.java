/*
 * REST request that authenticates with a token in the X-Auth-Token header and needs no signature.
 * Before sending, a PUT that carries an entity is marked as an octet stream, while other methods
 * keep their content type. The stored entity is sent unchanged as the request entity.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;

public class SwiftTokenRequest extends RestRequest
{
    public SwiftTokenRequest(RestContext ctx, HttpMethod method, String url, String resourcePath, Map queryParams, Map headerParams,
        InputStream entity, MediaType contentType, File entityFile)
    {
        super(ctx, method, url, resourcePath, queryParams, headerParams, entity, contentType, entityFile);
    }

    @Override
    protected void prepare()
    {
        // A PUT without an entity, or any other method, keeps its content type.
        if (method == HttpMethod.PUT) {
            if (getEntity() != null) {
                setContentType(MediaType.APPLICATION_OCTET_STREAM_TYPE);
            }
        }
    }

    @Override
    protected String getAuthHeaderName()
    {
        return "X-Auth-Token";
    }

    @Override
    protected String getAuthHeaderValue()
    {
        return getAuthToken();
    }

    @Override
    protected Entity getRequestEntity()
    {
        return getEntity();
    }

    @Override
    public boolean requiresSignature()
    {
        return false;
    }
}
