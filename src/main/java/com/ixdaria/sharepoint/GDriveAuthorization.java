package com.ixdaria.sharepoint;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.ixdaria.backup.StorageException;
import lombok.SneakyThrows;

/** Class contains method related to OAuth2.0 authorization of Google Drive. */
class GDriveAuthorization
{
  /**
   * Create a GoogleCredential.
   *
   * @param sClientId The client ID of the developer to represent your application.
   * @param sClientSecret The client secret.
   * @param sRefreshToken The refresh token.
   * @param httpTransport The singleton HTTP transport.
   * @param jsonFactory The singleton JSON factory.
   *
   * @return The GoogleCredential with refresh token
   */
  @SneakyThrows
  static GoogleCredential getGoogleCredential(String sClientId, String sClientSecret, String sRefreshToken, HttpTransport httpTransport, JsonFactory jsonFactory)
  {
    String id, secret;
    // Values are trimmed, so a value of only whitespace is rejected like null.
    if (sClientId == null || "".equals(id = sClientId.trim()))
    {
      throw new StorageException("[GDriveManager$GDriveAuthorization.getGoogleCredential] sClientId cannot be null.");
    }
    else if (sClientSecret == null || "".equals(secret = sClientSecret.trim()))
    {
      throw new StorageException("[GDriveManager$GDriveAuthorization.getGoogleCredential] sClientSecret cannot be null.");
    }

    // The trimmed id and secret are used; the refresh token is set as given, without a null check.
    GoogleCredential googleCredential = new GoogleCredential.Builder().setTransport(httpTransport).setJsonFactory(jsonFactory).setClientSecrets(id, secret).build();
    googleCredential.setRefreshToken(sRefreshToken);

    return (googleCredential);
  }
}
