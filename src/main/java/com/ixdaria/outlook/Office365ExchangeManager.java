/*
 * Exchange manager for Microsoft 365. During initialize it builds the EWS client and its
 * public-folder routing client, then asks Autodiscover for the account's public folder mailbox and
 * internal RPC client server. The public folder address also supplies the domain that
 * resolveContentMailbox appends to a content mailbox GUID before asking Autodiscover for that
 * mailbox's SMTP address. Autodiscover calls go through the RequestExecutor, using
 * PublicFolderSettingsTask and SmtpAddressLookupTask, when one is set, and go directly otherwise.
 * Lookup failures are logged and become null results, not exceptions.
 */
package com.ixdaria.outlook;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import com.ixdaria.afc.io.RestoreDiskStorage;
import com.ixdaria.afc.util.Logger;

public class Office365ExchangeManager extends ExchangeManager
{
    /**
     * Read directly by PublicFolderSettingsTask and SmtpAddressLookupTask; shutdown closes it and
     * sets it to null.
     */
    AutodiscoverClient autodiscoverClient;
    private RequestExecutor executor;
    /**
     * Holds the text after the @ in the public folder information; it stays null until
     * getPublicFolderInfo finds that value, and resolveContentMailbox returns null while it is
     * null or empty.
     */
    private String domain;
    /**
     * Holds the first result of super.getContext, which every later getContext call reuses.
     */
    private FolderContext cachedContext;

    public Office365ExchangeManager(String name, ExchangeAuthenticator authenticator, CloudConfig storageInfo, String backupSetId, File backupSetMetaDataFolder,
                                    Logger logger, Executor executor, RestoreDiskStorage clientJobRestoreDiskStorage,
                                    boolean isDeltaMergeEnabled, boolean isSupportTrueDeletion, ConnectionSettings settings,
                                    boolean isBackupDeletedItemEnabled) throws CloudException
    {
        super(name, authenticator, storageInfo, backupSetId, null, false, backupSetMetaDataFolder, logger, executor,
              clientJobRestoreDiskStorage, isDeltaMergeEnabled, isSupportTrueDeletion, settings,
              isBackupDeletedItemEnabled);
    }

    @Override
    protected void initialize(String serverInfo, ExchangeAuthenticator authenticator, File backupSetMetaDataFolder, ConnectionSettings settings, RequestExecutor executor)
    {
        String userEmail = getSettings().getAccountName();
        HttpHost proxy = null;
        UsernamePasswordCredentials credentials = null;
        ProxyInfo p = getSettings().getProxy();
        if (p != null)
        {
            // The proxy port is parsed as an integer, so a non-numeric port fails here with
            // NumberFormatException.
            proxy = new HttpHost(p.getHost(), Integer.parseInt(p.getPort()));

            // authentication
            if (p.getUsername() != null)
            {
                credentials = new UsernamePasswordCredentials(p.getUsername(), p.getPassword());
            }
        }

        // The server path is sent as an empty string when the settings use the default server.
        EwsClient client = new EwsClient(
            MessageFormat.format("https://{0}/ews/Exchange.asmx", serverInfo),
            userEmail,
            getSettings().isDefaultServer() ? "" : getSettings().getServerPath(),
            clientName,
            clientVersion,
            settings,
            proxy,
            credentials,
            storage
        );
        // Created before the public-folder lookup, so contentClient exists even when that lookup
        // returns nothing.
        contentClient = new ContentFolderExchangeClient(client, executor, this);
        client.setMetaDataFolder(backupSetMetaDataFolder);
        client.setAuthenticator(authenticator);
        if (customHeaders != null && !customHeaders.isEmpty())
        {
            client.addCustomHeaders(new CustomHeaders(customHeaders));
        }

        autodiscoverClient = new AutodiscoverClient("https://" + MessageFormat.format("{0}/autodiscover/autodiscover.xml",
                                                                       getSettings().getDirectory().getDomainName()),
                                     settings, proxy, credentials);

        // Must be assigned before getPublicFolderInfo, which reads this field to choose between
        // the executor and a direct Autodiscover call.
        this.executor = executor;
        String[] ewsInfo = getPublicFolderInfo();
        // Each value is applied only when found; the lookup returns {null, null} on any failure,
        // which leaves the client without either setting.
        if (ewsInfo[0] != null)
        {
            client.setPublicFolderMailbox(ewsInfo[0]);
        }
        if (ewsInfo[1] != null)
        {
            client.setInternalRpcClientServer(ewsInfo[1]);
        }
        // Goes through the caching getContext, so the context fetched here is the one that later
        // calls return.
        primaryFolderId = getContext().getFolderId().getUniqueId();
    }

    private String[] getPublicFolderInfo()
    {
        try
        {
            final String PREFIX = "Failed to get public folder information from Autodiscover service. Reason: ";
            // 1. Call Autodiscover GetUserSettings request message
            GetUserSettingsResponse response;
            // Without an executor the request runs on this thread; with one,
            // PublicFolderSettingsTask makes the same two-setting request inside executor.execute.
            if (executor == null)
            {
                response = autodiscoverClient.getUserSettings(getSettings().getAccountName(), Arrays.asList(UserSettingName.PUBLIC_FOLDER_INFORMATION,
                                                                                                    UserSettingName.INTERNAL_RPC_CLIENT_SERVER));
            }
            else
            {
                response = (GetUserSettingsResponse) executor.execute("AutodiscoverService.getUserSettings", new PublicFolderSettingsTask(this));
            }

            // 2. Verify the overall Response
            if (response.getErrorCode() != AutodiscoverErrorCode.NO_ERROR)
            {
                // CloudExceptions thrown in this try are caught by the catch below, so they end as
                // a logged error and {null, null} and never reach the caller.
                throw new CloudException(PREFIX + response.getErrorCode() + " - " + response.getErrorMessage());
            }

            // 3. Verify the UserResponses
            List<UserResponse> userResponses = response.getUserResponses();
            if (userResponses != null && !userResponses.isEmpty())
            {
                String publicFolderInfo = null;
                String internalRpcClientServer = null;

                // Settings are gathered across all user responses: a later non-empty value
                // replaces an earlier one, and an error in any response abandons the whole lookup.
                for (UserResponse userResponse : userResponses)
                {
                    // 4. Verify the UserResponse
                    if (userResponse.getErrorCode() != AutodiscoverErrorCode.NO_ERROR)
                    {
                        throw new CloudException(PREFIX + userResponse.getErrorCode() + " - " + userResponse.getErrorMessage());
                    }

                    // 5. Check for errors in the UserResponse
                    List<UserSettingError> errors = userResponse.getErrors();
                    if (errors != null && !errors.isEmpty())
                    {
                        UserSettingError error = errors.getFirst();
                        throw new CloudException(PREFIX + error.getErrorCode() + " - " + error.getErrorMessage());
                    }

                    // 6. PublicFolderInformation
                    UserSetting publicFolderInformation = userResponse.getUserSettings().getSetting(UserSettingName.PUBLIC_FOLDER_INFORMATION);
                    if (publicFolderInformation != null)
                    {
                        String tmp = publicFolderInformation.getValue();
                        if (tmp != null && !tmp.isEmpty())
                        {
                            publicFolderInfo = tmp;
                        }
                    }

                    // 7. InternalRpcClientServer
                    UserSetting internalRpcClientServerSetting = userResponse.getUserSettings().getSetting(UserSettingName.INTERNAL_RPC_CLIENT_SERVER);
                    if (internalRpcClientServerSetting != null)
                    {
                        String tmp = internalRpcClientServerSetting.getValue();
                        if (tmp != null && !tmp.isEmpty())
                        {
                            internalRpcClientServer = tmp;
                        }
                    }
                }

                // Missing values are logged but still returned as null, alongside whichever value
                // was found.
                if (publicFolderInfo == null)
                {
                    logger.logError(PREFIX + "Public folder information not found in user settings.");
                }
                if (publicFolderInfo != null)
                {
                    // The domain is everything after the first @, so "pf@tenant" gives "tenant"; a
                    // value without @ leaves domain unchanged.
                    int pos = publicFolderInfo.indexOf('@');
                    if (pos >= 0)
                    {
                        domain = publicFolderInfo.substring(pos + 1);
                    }
                }
                if (internalRpcClientServer == null)
                {
                    logger.logError(PREFIX + "InternalRpcClientServer not found in user settings.");
                }

                return new String[]{ publicFolderInfo, internalRpcClientServer };
            }
            else
            {
                throw new CloudException(PREFIX + "No user responses returned.");
            }
        }
        catch (Throwable t)
        {
            // Catching Throwable turns runtime exceptions and errors into this same logged {null,
            // null} result.
            logger.logError("Failed to get public folder information from Autodiscover service. Reason: " + t);
            return new String[]{ null, null };
        }
    }

    @Override
    public FolderContext getContext()
    {
        if (cachedContext == null)
        {
            cachedContext = super.getContext();
        }
        return cachedContext;
    }

    protected String resolveContentMailbox(String guid)
    {
        // Needs the domain found during initialize; before that, or when Autodiscover gave no
        // public folder address, every lookup returns null.
        if (guid == null || domain == null || domain.isEmpty())
        {
            return null;
        }

        // For GUID g and domain d, the queried address is "g@d".
        String emailAddress = guid + "@" + domain;
        try
        {
            GetUserSettingsResponse response;
            if (executor == null)
            {
                response = autodiscoverClient.getUserSetting(emailAddress, UserSettingName.AUTO_DISCOVER_SMTP_ADDRESS);
            }
            else
            {
                response = (GetUserSettingsResponse) executor.execute("AutodiscoverService.getUserSettings", new SmtpAddressLookupTask(this, emailAddress));
            }
            // A top-level error or an error in the first user response yields null, not an
            // exception; only the first user response is read.
            if (response.getErrorCode() != AutodiscoverErrorCode.NO_ERROR)
            {
                return null;
            }

            List<UserResponse> userResponses = response.getUserResponses();
            if (userResponses == null || userResponses.isEmpty())
            {
                return null;
            }

            UserResponse userResponse = userResponses.getFirst();
            if (userResponse.getErrorCode() != AutodiscoverErrorCode.NO_ERROR)
            {
                return null;
            }

            UserSetting setting = userResponse.getUserSettings().getSetting(UserSettingName.AUTO_DISCOVER_SMTP_ADDRESS);
            if (setting != null && setting.getValue() != null && !setting.getValue().isEmpty())
            {
                return setting.getValue();
            }
        }
        catch (Throwable t)
        {
            // Failures are logged with the GUID and reported as null, which
            // ContentFolderExchangeClient treats as no mailbox for that GUID.
            logger.logError("Failed to resolve content mailbox address for GUID " + guid + ": " + t);
        }

        return null;
    }

    @Override
    public void shutdown()
    {
        if (autodiscoverClient != null)
        {
            // Closed before super.shutdown; the task classes read this field, so they must not run
            // after shutdown.
            autodiscoverClient.close();
            autodiscoverClient = null;
        }
        super.shutdown();
    }
}
