package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;
import com.ixdaria.obx.cxp.cloud.MySQLSettings;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * MySQL flavour of the shared SQL general-settings bean. It passes MySQL defaults to the parent
 * constructor and supplies the MySQL server privilege names, the mysqldump label and the backup
 * set type. Fields and copying are left to the parent.
 */
public class EditGeneralBean$MySQLBean extends EditGeneralBean$AbstractSQLBean<EditGeneralBean$MySQLBean>
{
    public static final String home = MySQLSettings.DEFAULT_HOME;

    public static final String driverName = MySQLSettings.DRIVER_NAME;

    public EditGeneralBean$MySQLBean()
    {
        super(home, "localhost", "3306", "root", "", driverName, AppliedModuleBean$Page.MYSQL.getName());
    }

    @Override
    @JsonIgnore
    public String getWritePrivilegeName()
    {
        return PrivilegeConstant$Privilege.GeneralSettingsMySQLServer.getWriteName();
    }

    @Override
    @JsonIgnore
    public String getReadPrivilegeName()
    {
        return PrivilegeConstant$Privilege.GeneralSettingsMySQLServer.getReadName();
    }

    @Override
    public String getDumpPathResource()
    {
        return "mysqldump";
    }

    @Override
    public String getBackupSetType()
    {
        return "MySQL";
    }

    @Override
    public EditGeneralBean$MySQLBean clone()
    {
        // A fresh default instance is filled by the inherited clone(bean).
        return clone(new EditGeneralBean$MySQLBean());
    }

}
