package com.ixdaria.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The administrator of the Microsoft 365 stand-in (stubs.m365.M365Server): makes a test's users,
 * drives, folders, groups and chats through the stand-in's own endpoints.
 */
public final class M365Admin
{
    private final String endpoint;

    public M365Admin(String endpoint)
    {
        this.endpoint = endpoint;
    }

    /** Sends the body as the administrator; answers the connection, its answer not yet read. */
    public HttpURLConnection send(String method, String path, String body) throws IOException
    {
        HttpURLConnection con = (HttpURLConnection) new URL(endpoint + path).openConnection();
        con.setRequestMethod(method);
        con.setDoOutput(true);
        // Every administrator call carries this fixed bearer token.
        con.setRequestProperty("Authorization", "Bearer admin");
        // Closing the stream ends the body. The request completes when the response is first asked
        // for.
        try (OutputStream out = con.getOutputStream())
        {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return con;
    }

    /** Makes a user who signs in with the password; the stand-in must answer 201 Created. */
    public void addUser(String upn, String displayName, String password) throws IOException
    {
        JSONObject user = new JSONObject().put("userPrincipalName", upn).put("displayName", displayName)
            .put("passwordProfile", new JSONObject().put("password", password));
        // upn is the failure message, naming the user that was refused.
        assertEquals(201, send("POST", "/v1.0/users", user.toString()).getResponseCode(), upn);
    }

    /** Sends the body; the answer must be a success; answers its JSON, null where it is empty. */
    public JSONObject call(String method, String path, String body) throws IOException
    {
        HttpURLConnection con = send(method, path, body);
        // Any status below 300 passes, and the path is the failure message.
        assertTrue(con.getResponseCode() < 300, path);
        String answer = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // An empty body, such as a 204 answer, gives null instead of a parse error.
        return answer.isEmpty() ? null : new JSONObject(answer);
    }

    public JSONObject post(String path, JSONObject body) throws IOException
    {
        return call("POST", path, body.toString());
    }

    public byte[] get(String path) throws IOException
    {
        HttpURLConnection con = (HttpURLConnection) new URL(endpoint + path).openConnection();
        con.setRequestProperty("Authorization", "Bearer admin");
        // There is no status check: an error answer makes getInputStream throw IOException.
        return con.getInputStream().readAllBytes();
    }
}
