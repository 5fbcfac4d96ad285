package com.ixdaria.obx.cxp.cpf.policy.guiSettings;

/**
 * A user-interface privilege that a policy grants; pages show a label or tab only to holders of
 * its read privileges. Its read and write names are its name with the mode a policy grants.
 */
public enum PrivilegeConstant$Privilege
{
    AddAndRemove,
    AddBackupSet,
    AddContact,
    AllowedIPSettings,
    BackupScheduleSettings,
    ContinuousBackupSettings,
    GeneralSettingsMSExchangeServer,
    GeneralSettingsMariaDBServer,
    GeneralSettingsMySQLServer,
    RemoveBackupSet,
    RemoveContact,
    RetentionPolicySettings,
    SourceSettingsBackupSource,
    SourceSettingsFilter;

    public String getReadName()
    {
        // AddContact gives "AddContact.read"; renaming a constant changes the read and write names
        // a policy grants.
        return name() + ".read";
    }

    public String getWriteName()
    {
        return name() + ".write";
    }
}
