/*
 * Executor task that asks Autodiscover for the SMTP address setting of one address on behalf of
 * resolveContentMailbox.
 */
package com.ixdaria.outlook;

class SmtpAddressLookupTask extends ServiceCall
{
    final Office365ExchangeManager owner;
    final String smtpAddress;

    SmtpAddressLookupTask(Office365ExchangeManager owner, String smtpAddress)
    {
        this.owner = owner;
        this.smtpAddress = smtpAddress;
    }

    public GetUserSettingsResponse fetchSmtpAddressSettings() throws AutodiscoverException, EwsServiceException
    {
        // The client is read from the owner at call time, not when the task is built.
        return owner.autodiscoverClient.getUserSetting(smtpAddress, UserSettingName.AUTO_DISCOVER_SMTP_ADDRESS);
    }

    @Override
    public Object invoke() throws AutodiscoverException, EwsServiceException
    {
        return fetchSmtpAddressSettings();
    }
}
