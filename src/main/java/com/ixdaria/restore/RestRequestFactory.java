/*
 * Declares two ways to run a REST call from the same method, URL, path, body, header and form
 * maps, entity and accepted media type. createRequest takes a return type and yields a
 * RestResponse; createResponse takes an OperationRunner and yields a raw JAX-RS Response.
 */
package com.ixdaria.restore;

import java.util.HashMap;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public interface RestRequestFactory
{
    RestResponse createRequest(HttpMethod method, String url, String resourcePath, String requestBody, HashMap headerParams,
        HashMap formParams, Entity entity, MediaType accept, Class<?> returnType);

    Response createResponse(HttpMethod method, String url, String resourcePath, String requestBody, HashMap headerParams,
        HashMap formParams, Entity entity, MediaType accept, OperationRunner opRunner);
}
