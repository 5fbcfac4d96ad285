package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;
import com.ixdaria.obx.cxp.cloud.MariaDBSettings;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

/**
 * MariaDB flavour of the shared SQL general-settings bean. It supplies MariaDB defaults to the
 * parent constructor, along with the MariaDB server privilege names, the dump tool label and the
 * backup set type. It relies on the parent for its fields and copy logic.
 */
public class EditGeneralBean$MariaDBBean extends EditGeneralBean$AbstractSQLBean<EditGeneralBean$MariaDBBean>
{
    public static final String home = MariaDBSettings.DEFAULT_HOME;

    public static final String driverName = MariaDBSettings.DRIVER_NAME;

    public EditGeneralBean$MariaDBBean()
    {
        // Passes the MariaDB home and driver name, the values "localhost", "3306" and "root", an
        // empty string, and the MariaDB page name.
        super(home, "localhost", "3306", "root", "", driverName, AppliedModuleBean$Page.MARIADB.getName());
    }

    @Override
    public String getWritePrivilegeName()
    {
        return PrivilegeConstant$Privilege.GeneralSettingsMariaDBServer.getWriteName();
    }

    @Override
    public String getReadPrivilegeName()
    {
        return PrivilegeConstant$Privilege.GeneralSettingsMariaDBServer.getReadName();
    }

    @Override
    public String getDumpPathResource()
    {
        return "mariadb-dump / mysqldump";
    }

    @Override
    public String getBackupSetType()
    {
        return "MariaDB";
    }

    @Override
    public EditGeneralBean$MariaDBBean clone()
    {
        // Hands a fresh default instance to the inherited clone(bean), which fills it from this
        // bean.
        return clone(new EditGeneralBean$MariaDBBean());
    }

}
