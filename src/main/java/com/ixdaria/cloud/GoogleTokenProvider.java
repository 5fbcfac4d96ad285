/*
 * Supplies OAuth access tokens from a GoogleCredential and refreshes the credential before
 * returning a token when it is close to expiry. The cache passed in at construction is only handed
 * back through getCache and getStore.
 */
package com.ixdaria.cloud;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import lombok.SneakyThrows;

import java.io.IOException;

public class GoogleTokenProvider implements TokenProvider {
    private FileCache cache;

    private GoogleCredential credential;

    public GoogleTokenProvider(FileCache cache, GoogleCredential credential) {
        this.cache = cache;
        this.credential = credential;
    }

    @Override
    @SneakyThrows
    public String getAccessToken() {
        // The check is repeated under the lock. The outer check skips locking while the token is
        // fresh, and the inner check stops threads that all saw a stale token from each refreshing
        // it in turn.
        if (needsRefresh()) {
            synchronized (this) {
                if (needsRefresh())
                    try {
                        this.credential.refreshToken();
                    } catch (IOException e) {
                        throw new CacheException("Failed to refresh token. Reason=" + e, e);
                    }
            }
        }
        return this.credential.getAccessToken();
    }

    // Refresh when the expiry is unknown or less than ten minutes away.
    private boolean needsRefresh() {
        Long expiresAt = this.credential.getExpirationTimeMilliseconds();
        // For example, a token expiring in 540000 ms is below the 600000 ms margin, so it is
        // refreshed.
        return (expiresAt == null || expiresAt - System.currentTimeMillis() < 600000L);
    }

    public FileCache getCache() {
        return this.cache;
    }

    @Override
    public CacheStore getStore() {
        return getCache();
    }
}
