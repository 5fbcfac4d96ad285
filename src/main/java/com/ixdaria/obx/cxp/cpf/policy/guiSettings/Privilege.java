package com.ixdaria.obx.cxp.cpf.policy.guiSettings;

/**
 * A user-interface privilege that a policy grants; pages show a label or tab only to holders of
 * its read privileges.
 */
public enum Privilege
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
    SourceSettingsFilter
}
