/*
 * Plain holder for the identity service's sign-in answer, filled and read through its getters and
 * setters. Access groups the token, the user and the service catalog. The catalog starts as an
 * empty list, and access, token and user stay null until they are set.
 */
package com.ixdaria.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * The identity service's (Keystone v2.0) answer to a sign-in: the token, its user and the service
 * catalog.
 */
public class TokenResponse
{
    private Access access;

    public Access getAccess()
    {
        return access;
    }

    public void setAccess(Access access)
    {
        this.access = access;
    }

    /**
     * The body of the answer. A reader walks getServiceCatalog to find a service entry and its
     * endpoints.
     */
    public static class Access
    {
        private Token token;
        private User user;
        /**
         * Empty by default, so a caller can iterate it without a null check unless
         * setServiceCatalog is given null.
         */
        private List<ServiceEntry> serviceCatalog = new ArrayList<>();

        public Token getToken()
        {
            return token;
        }

        public void setToken(Token token)
        {
            this.token = token;
        }

        public User getUser()
        {
            return user;
        }

        public void setUser(User user)
        {
            this.user = user;
        }

        public List<ServiceEntry> getServiceCatalog()
        {
            return serviceCatalog;
        }

        public void setServiceCatalog(List<ServiceEntry> serviceCatalog)
        {
            this.serviceCatalog = serviceCatalog;
        }
    }

    /** The token's id and when it expires (yyyy-MM-dd'T'HH:mm:ss'Z'). */
    public static class Token
    {
        private String id;
        /**
         * Kept as the raw text. Nothing here parses or compares it.
         */
        private String expires;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getExpires()
        {
            return expires;
        }

        public void setExpires(String expires)
        {
            this.expires = expires;
        }
    }

    /**
     * Only the user's id is kept.
     */
    public static class User
    {
        private String id;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }
    }
}
