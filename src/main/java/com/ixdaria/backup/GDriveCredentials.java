/*
 * Builds a Google OAuth credential from a client id, client secret and refresh token for the given
 * HTTP transport and JSON factory.
 */
package com.ixdaria.backup;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import lombok.SneakyThrows;

class GDriveCredentials
{
    /**
     * Lets the checked CloudException leave the method without a throws clause.
     */
    @SneakyThrows
    static GoogleCredential getGoogleCredential( String sClientId, String sClientSecret, String sRefreshToken, HttpTransport transport, JsonFactory jsonFactory)
    {
        String sClientIdTrimmed = null,
               sClientSecretTrimmed = null;
        // The trimmed values are assigned inside the condition, so a blank value such as "  " is
        // rejected and the builder below receives the trimmed strings.
        if( sClientId == null || "".equals( sClientIdTrimmed = sClientId.trim( )))
                throw new CloudException( "[GDriveManager$GDriveAuthorization.getGoogleCredential] sClientId cannot be null.");
        if( sClientSecret == null || "".equals( sClientSecretTrimmed = sClientSecret.trim( )))
                throw new CloudException( "[GDriveManager$GDriveAuthorization.getGoogleCredential] sClientSecret cannot be null.");
            
        GoogleCredential g =
            new GoogleCredential.Builder( ).setTransport( transport)
            .setJsonFactory( jsonFactory)
            .setClientSecrets( sClientIdTrimmed, sClientSecretTrimmed).build( );
            
        // The refresh token is set as given, without trimming or a null check.
        g.setRefreshToken( sRefreshToken);
        return( g);
    }
}
