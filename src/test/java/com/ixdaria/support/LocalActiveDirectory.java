package com.ixdaria.support;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.net.InetAddress;
import java.util.List;

/**
 * Stand-in for an Active Directory domain controller: an in-memory LDAP server (UnboundID) on
 * 127.0.0.1 holding the domain's accounts (sAMAccountName, userPrincipalName, userPassword,
 * userAccountControl) under DC=... of the domain name, that takes simple binds as name@domain the way
 * a domain controller does and refuses them with its diagnostic codes (data 525 no such account,
 * data 533 disabled, data 52e wrong password).
 */
public final class LocalActiveDirectory implements AutoCloseable
{
    private final InMemoryDirectoryServer server;

    private final String base;

    private final String domain;

    public final int port;

    public LocalActiveDirectory(String domain) throws Exception
    {
        this.domain = domain;
        // For example, a domain "corp.example" gives the base "DC=corp,DC=example".
        base = "DC=" + domain.replace(".", ",DC=");
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
        // With no schema, entries may carry attributes such as sAMAccountName and
        // userAccountControl without defining them.
        config.setSchema(null);
        // Port 0 lets the system pick a free port, which is read back once listening starts.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
        {
            @Override
            public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException
            {
                SimpleBindRequest bind = request.getRequest();
                String password = bind.getPassword().stringValue();
                // An empty name with an empty password is an anonymous bind and goes on as given.
                if (bind.getBindDN().isEmpty() && password.isEmpty())
                {
                    return;
                }
                // The server field is read here, inside the interceptor; it is assigned before
                // startListening, so it is set by the time any bind arrives.
                List<SearchResultEntry> found = server.search(base, SearchScope.SUB, Filter.createEqualityFilter("userPrincipalName", bind.getBindDN()))
                    .getSearchEntries();
                if (found.isEmpty())
                {
                    throw refused("525");
                }
                SearchResultEntry account = found.get(0);
                // Bit 2 of userAccountControl is the disable flag, so 514 is refused here and 512
                // is not.
                if ((account.getAttributeValueAsInteger("userAccountControl") & 2) != 0)
                {
                    throw refused("533");
                }
                if (!password.equals(account.getAttributeValue("userPassword")))
                {
                    throw refused("52e");
                }
                // The bind is rewritten to the account's real DN with the same password, so that
                // the server's own bind succeeds for a name@domain login.
                request.setRequest(new SimpleBindRequest(account.getDN(), password));
            }
        });
        server = new InMemoryDirectoryServer(config);
        // The base entry and the CN=Users container must exist before addUser can place accounts
        // under them.
        server.add("dn: " + base, "objectClass: domain");
        server.add("dn: CN=Users," + base, "objectClass: container");
        server.startListening();
        port = server.getListenPort();
    }

    private static LDAPException refused(String data)
    {
        // The message has the form of a domain controller's, with the given data code near its
        // end.
        return new LDAPException(ResultCode.INVALID_CREDENTIALS, "80090308: LdapErr: DSID-0C09044E, comment: AcceptSecurityContext error, data "
            + data + ", v4563");
    }

    public void addUser(String name, String password) throws Exception
    {
        // userAccountControl 512 is a normal account with the disable bit clear, and the login
        // name is name@domain.
        server.add("dn: CN=" + name + ",CN=Users," + base, "objectClass: user", "sAMAccountName: " + name, "userPrincipalName: " + name + "@" + domain,
            "userPassword: " + password, "userAccountControl: 512");
    }

    /** Sets the account's ACCOUNTDISABLE flag. */
    public void disableUser(String name) throws Exception
    {
        // 514 is 512 with bit 2 set, which the bind check refuses with data 533.
        server.modify("dn: CN=" + name + ",CN=Users," + base, "changetype: modify", "replace: userAccountControl", "userAccountControl: 514");
    }

    public void deleteUser(String name) throws LDAPException
    {
        server.delete("CN=" + name + ",CN=Users," + base);
    }

    @Override
    public void close()
    {
        // The true argument also closes connections that are still open.
        server.shutDown(true);
    }
}
