/*
 * Executor task that asks Autodiscover, through the owner's client, for the account's public
 * folder information and internal RPC client server; invoke returns the response.
 */
package com.ixdaria.outlook;

import java.util.Arrays;

class PublicFolderSettingsTask extends ServiceCall
{
    final Office365ExchangeManager owner;

    PublicFolderSettingsTask(Office365ExchangeManager owner)
    {
        this.owner = owner;
    }

    public GetUserSettingsResponse fetchUserSettings() throws AutodiscoverException, EwsServiceException
    {
        // Reads owner.autodiscoverClient at call time, so the task must run before the owner's
        // shutdown sets that field to null.
        return owner.autodiscoverClient.getUserSettings(
            owner.getSettings().getAccountName(),
            Arrays.asList(
                UserSettingName.PUBLIC_FOLDER_INFORMATION,
                UserSettingName.INTERNAL_RPC_CLIENT_SERVER));
    }

    @Override
    public Object invoke() throws AutodiscoverException, EwsServiceException
    {
        return fetchUserSettings();
    }
}
