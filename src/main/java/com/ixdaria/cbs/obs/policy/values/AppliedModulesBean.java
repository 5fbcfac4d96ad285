/*
 * Gathers a policy's id, name and type, an enable/show pair for each of 21 modules, a mode bean,
 * an OS bean and an applyToAll switch into one Struts form. The constructors fix the starting
 * flags. reset clears the module flags before a request is bound unless applyToAll is set. clone
 * builds a copy by cloning each nested bean into a fresh or supplied target, keeping null entries
 * null.
 */
package com.ixdaria.cbs.obs.policy.values;

import com.ixdaria.obx.cxp.cpf.policy.values.AbstractValueSettings$ValueMode;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AppliedModulesBean extends ActionForm
{

    /**
     * The no-argument and boolean constructors set all three to the empty string; clone copies the
     * references.
     */
    private String id;
    private String name;
    private String type;
    /**
     * One nested bean per module; both convenience constructors fill every one, so a module is
     * null only if a setter or the full constructor is given null.
     */
    private AppliedModulesBean$ModuleBean file;
    private AppliedModulesBean$ModuleBean domino;
    private AppliedModulesBean$ModuleBean notes;
    private AppliedModulesBean$ModuleBean msExServer;
    private AppliedModulesBean$ModuleBean msExMail;
    private AppliedModulesBean$ModuleBean mssql;
    private AppliedModulesBean$ModuleBean mysql;
    /**
     * Declared in a different order from the full constructor's parameters, where mariaDB through
     * tibero come after googleWorkspace.
     */
    private AppliedModulesBean$ModuleBean mariaDB;
    private AppliedModulesBean$ModuleBean linuxBareMetal;
    private AppliedModulesBean$ModuleBean oracle;
    private AppliedModulesBean$ModuleBean postgresql;
    private AppliedModulesBean$ModuleBean proxmoxVE;
    private AppliedModulesBean$ModuleBean tibero;
    private AppliedModulesBean$ModuleBean shadowProtect;
    private AppliedModulesBean$ModuleBean msSysBkp;
    private AppliedModulesBean$ModuleBean msSysStateBkp;
    private AppliedModulesBean$ModuleBean vmware;
    private AppliedModulesBean$ModuleBean msHyperV;
    private AppliedModulesBean$ModuleBean cloudFile;
    private AppliedModulesBean$ModuleBean office365ExchangeOnline;
    private AppliedModulesBean$ModuleBean googleWorkspace;
    /**
     * Neither is touched by reset; clone copies each through its own clone method.
     */
    private AppliedModulesBean$ModeBean modeBean;
    private AppliedModulesBean$OSBean osBean;
    /**
     * When true, reset returns at once so the module flags keep their values; only the boolean
     * constructor and the setter assign it, so the other constructors leave it false.
     */
    private boolean applyToAll;

    /**
     * Starting state for a new policy: file is enabled and shown, the other 20 modules are
     * disabled but shown, the mode bean gets true with an empty string, and applyToAll stays
     * false.
     */
    public AppliedModulesBean()
    {
        // The first ModuleBean argument is file; the remaining 20 fill domino through tibero in
        // the full constructor's parameter order.
        this("", "", "", new AppliedModulesBean$ModuleBean(true, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModuleBean(false, true), new AppliedModulesBean$ModuleBean(false, true),
                new AppliedModulesBean$ModeBean(true, ""),
                new AppliedModulesBean$OSBean());
    }

    /**
     * Gives every module enable equal to applyToAll and show false. For example, new
     * AppliedModulesBean(true) yields 21 modules each enabled and hidden, and a mode bean built
     * with false and the OVERRIDE mode name.
     */
    public AppliedModulesBean(boolean applyToAll)
    {
        this("", "", "", new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModuleBean(applyToAll, false), new AppliedModulesBean$ModuleBean(applyToAll, false),
                new AppliedModulesBean$ModeBean(false, AbstractValueSettings$ValueMode.OVERRIDE.getName()),
                new AppliedModulesBean$OSBean());

        // The delegated constructor has no applyToAll parameter, so it is assigned after the
        // this(...) call, which Java requires to come first.
        this.applyToAll = applyToAll;
    }

    /**
     * Stores every argument as given, including nulls, and leaves applyToAll false. All 21 module
     * parameters share one type, so two swapped arguments still compile but land in the wrong
     * fields.
     */
    public AppliedModulesBean(String id, String name, String type,
            AppliedModulesBean$ModuleBean file, AppliedModulesBean$ModuleBean domino,
            AppliedModulesBean$ModuleBean notes, AppliedModulesBean$ModuleBean msExServer,
            AppliedModulesBean$ModuleBean msExMail, AppliedModulesBean$ModuleBean mssql,
            AppliedModulesBean$ModuleBean mysql, AppliedModulesBean$ModuleBean oracle,
            AppliedModulesBean$ModuleBean shadowProtect, AppliedModulesBean$ModuleBean msSysBkp,
            AppliedModulesBean$ModuleBean msSysStateBkp, AppliedModulesBean$ModuleBean vmware,
            AppliedModulesBean$ModuleBean msHyperV, AppliedModulesBean$ModuleBean cloudFile,
            AppliedModulesBean$ModuleBean office365ExchangeOnline, AppliedModulesBean$ModuleBean googleWorkspace,
            AppliedModulesBean$ModuleBean mariaDB, AppliedModulesBean$ModuleBean linuxBareMetal,
            AppliedModulesBean$ModuleBean postgresql, AppliedModulesBean$ModuleBean proxmoxVE, AppliedModulesBean$ModuleBean tibero,
            AppliedModulesBean$ModeBean modeBean, AppliedModulesBean$OSBean osBean)
    {
        this.id = id;
        this.name = name;
        this.type = type;
        this.file = file;
        this.domino = domino;
        this.notes = notes;
        this.msExServer = msExServer;
        this.msExMail = msExMail;
        this.mssql = mssql;
        this.mysql = mysql;
        this.oracle = oracle;
        this.shadowProtect = shadowProtect;
        this.msSysBkp = msSysBkp;
        this.msSysStateBkp = msSysStateBkp;
        this.vmware = vmware;
        this.msHyperV = msHyperV;
        this.cloudFile = cloudFile;
        this.office365ExchangeOnline = office365ExchangeOnline;
        this.googleWorkspace = googleWorkspace;
        this.mariaDB = mariaDB;
        this.linuxBareMetal = linuxBareMetal;
        this.postgresql = postgresql;
        this.proxmoxVE = proxmoxVE;
        this.tibero = tibero;
        this.modeBean = modeBean;
        this.osBean = osBean;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Getters return the nested bean itself, so changes made through it alter this form.
     */
    public AppliedModulesBean$ModuleBean getFile()
    {
        return file;
    }

    /**
     * Setters keep the reference passed in, so one bean handed to two forms is shared until one of
     * them is cloned.
     */
    public void setFile(AppliedModulesBean$ModuleBean file)
    {
        this.file = file;
    }

    public AppliedModulesBean$ModuleBean getDomino()
    {
        return domino;
    }

    public void setDomino(AppliedModulesBean$ModuleBean domino)
    {
        this.domino = domino;
    }

    public AppliedModulesBean$ModuleBean getNotes()
    {
        return notes;
    }

    public void setNotes(AppliedModulesBean$ModuleBean notes)
    {
        this.notes = notes;
    }

    public AppliedModulesBean$ModuleBean getMsExServer()
    {
        return msExServer;
    }

    public void setMsExServer(
            AppliedModulesBean$ModuleBean msExServer)
    {
        this.msExServer = msExServer;
    }

    public AppliedModulesBean$ModuleBean getMsExMail()
    {
        return msExMail;
    }

    public void setMsExMail(AppliedModulesBean$ModuleBean msExMail)
    {
        this.msExMail = msExMail;
    }

    public AppliedModulesBean$ModuleBean getMssql()
    {
        return mssql;
    }

    public void setMssql(AppliedModulesBean$ModuleBean mssql)
    {
        this.mssql = mssql;
    }

    public AppliedModulesBean$ModuleBean getMysql()
    {
        return mysql;
    }

    public void setMysql(AppliedModulesBean$ModuleBean mysql)
    {
        this.mysql = mysql;
    }

    public AppliedModulesBean$ModuleBean getOracle()
    {
        return oracle;
    }

    public void setOracle(AppliedModulesBean$ModuleBean oracle)
    {
        this.oracle = oracle;
    }

    public AppliedModulesBean$ModuleBean getShadowProtect()
    {
        return shadowProtect;
    }

    public void setShadowProtect(
            AppliedModulesBean$ModuleBean shadowProtect)
    {
        this.shadowProtect = shadowProtect;
    }

    public AppliedModulesBean$ModuleBean getMsSysBkp()
    {
        return msSysBkp;
    }

    public void setMsSysBkp(AppliedModulesBean$ModuleBean msSysBkp)
    {
        this.msSysBkp = msSysBkp;
    }

    public AppliedModulesBean$ModuleBean getMsSysStateBkp()
    {
        return msSysStateBkp;
    }

    public void setMsSysStateBkp(
            AppliedModulesBean$ModuleBean msSysStateBkp)
    {
        this.msSysStateBkp = msSysStateBkp;
    }

    public AppliedModulesBean$ModuleBean getVmware()
    {
        return vmware;
    }

    public void setVmware(AppliedModulesBean$ModuleBean vmware)
    {
        this.vmware = vmware;
    }

    public AppliedModulesBean$ModuleBean getMsHyperV()
    {
        return msHyperV;
    }

    public void setMsHyperV(AppliedModulesBean$ModuleBean msHyperV)
    {
        this.msHyperV = msHyperV;
    }

    public AppliedModulesBean$ModuleBean getCloudFile()
    {
        return cloudFile;
    }

    public void setCloudFile(AppliedModulesBean$ModuleBean cloudFile)
    {
        this.cloudFile = cloudFile;
    }

    public AppliedModulesBean$ModuleBean getOffice365ExchangeOnline()
    {
        return office365ExchangeOnline;
    }

    public void setOffice365ExchangeOnline(AppliedModulesBean$ModuleBean office365ExchangeOnline)
    {
        this.office365ExchangeOnline = office365ExchangeOnline;
    }

    public AppliedModulesBean$ModuleBean getGoogleWorkspace()
    {
        return googleWorkspace;
    }

    public void setGoogleWorkspace(AppliedModulesBean$ModuleBean googleWorkspace)
    {
        this.googleWorkspace = googleWorkspace;
    }

    public AppliedModulesBean$ModuleBean getMariaDB()
    {
        return mariaDB;
    }

    public void setMariaDB(AppliedModulesBean$ModuleBean mariaDB)
    {
        this.mariaDB = mariaDB;
    }

    public AppliedModulesBean$ModuleBean getLinuxBareMetal()
    {
        return linuxBareMetal;
    }

    public void setLinuxBareMetal(AppliedModulesBean$ModuleBean linuxBareMetal)
    {
        this.linuxBareMetal = linuxBareMetal;
    }

    public AppliedModulesBean$ModuleBean getPostgresql()
    {
        return postgresql;
    }

    public void setPostgresql(AppliedModulesBean$ModuleBean postgresql)
    {
        this.postgresql = postgresql;
    }

    public AppliedModulesBean$ModuleBean getProxmoxVE()
    {
        return proxmoxVE;
    }

    /**
     * Sets the field read by getProxmoxVE; clone calls it under this name.
     */
    public void setProxmox(AppliedModulesBean$ModuleBean proxmoxVE)
    {
        this.proxmoxVE = proxmoxVE;
    }

    public AppliedModulesBean$ModuleBean getTibero()
    {
        return tibero;
    }

    public void setTibero(AppliedModulesBean$ModuleBean tibero)
    {
        this.tibero = tibero;
    }

    public AppliedModulesBean$ModeBean getModeBean()
    {
        return modeBean;
    }

    public void setModeBean(AppliedModulesBean$ModeBean modeBean)
    {
        this.modeBean = modeBean;
    }

    public AppliedModulesBean$OSBean getOsBean()
    {
        return osBean;
    }

    public void setOsBean(AppliedModulesBean$OSBean osBean)
    {
        this.osBean = osBean;
    }

    public boolean isApplyToAll()
    {
        return applyToAll;
    }

    public void setApplyToAll(boolean applyToAll)
    {
        this.applyToAll = applyToAll;
    }

    /**
     * Struts calls this before request parameters are copied in; clearing enable and show on all
     * 21 modules lets checkboxes that were not submitted read false.
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // With applyToAll the flags set at construction stay as they are, so a form built by
        // AppliedModulesBean(true) keeps every module enabled through binding.
        if (applyToAll)
        {
            return;
        }

        // Each getter is dereferenced without a null check, so every module must be set when
        // applyToAll is false; id, name, type, modeBean and osBean are not cleared.
        getFile().reset(mapping, request);
        getDomino().reset(mapping, request);
        getNotes().reset(mapping, request);
        getMsExServer().reset(mapping, request);
        getMsExMail().reset(mapping, request);
        getMssql().reset(mapping, request);
        getMysql().reset(mapping, request);
        getOracle().reset(mapping, request);
        getShadowProtect().reset(mapping, request);
        getMsSysBkp().reset(mapping, request);
        getMsSysStateBkp().reset(mapping, request);
        getVmware().reset(mapping, request);
        getMsHyperV().reset(mapping, request);
        getCloudFile().reset(mapping, request);
        getOffice365ExchangeOnline().reset(mapping, request);
        getGoogleWorkspace().reset(mapping, request);
        getMariaDB().reset(mapping, request);
        getLinuxBareMetal().reset(mapping, request);
        getPostgresql().reset(mapping, request);
        getProxmoxVE().reset(mapping, request);
        getTibero().reset(mapping, request);
    }

    /**
     * Copies into a form from the no-argument constructor; clone(bean) overwrites all 27 fields,
     * so none of that constructor's defaults remain in the result.
     */
    @Override
    public AppliedModulesBean clone()
    {
        return clone(new AppliedModulesBean());
    }

    /**
     * Fills the supplied target and returns it so a caller can reuse an instance; a null target
     * falls back to clone(), which passes a new target back in, so the recursion ends after one
     * step.
     */
    public AppliedModulesBean clone(AppliedModulesBean bean)
    {
        if (bean == null)
        {
            return clone();
        }

        // Strings are shared by reference, which is enough because String is immutable.
        bean.setId(getId());
        bean.setName(getName());
        bean.setType(getType());
        // Each module gets its own ModuleBean copy, so changing the copy's flags never touches
        // this form; a null module stays null in the target rather than keeping the target's old
        // bean.
        bean.setFile((getFile() == null) ? null : getFile().clone());
        bean.setDomino((getDomino() == null) ? null : getDomino().clone());
        bean.setNotes((getNotes() == null) ? null : getNotes().clone());
        bean.setMsExServer((getMsExServer() == null) ? null : getMsExServer().clone());
        bean.setMsExMail((getMsExMail() == null) ? null : getMsExMail().clone());
        bean.setMssql((getMssql() == null) ? null : getMssql().clone());
        bean.setMysql((getMysql() == null) ? null : getMysql().clone());
        bean.setOracle((getOracle() == null) ? null : getOracle().clone());
        bean.setShadowProtect((getShadowProtect() == null) ? null : getShadowProtect().clone());
        bean.setMsSysBkp((getMsSysBkp() == null) ? null : getMsSysBkp().clone());
        bean.setMsSysStateBkp((getMsSysStateBkp() == null) ? null : getMsSysStateBkp().clone());
        bean.setVmware((getVmware() == null) ? null : getVmware().clone());
        bean.setMsHyperV((getMsHyperV() == null) ? null : getMsHyperV().clone());
        bean.setCloudFile((getCloudFile() == null) ? null : getCloudFile().clone());
        bean.setOffice365ExchangeOnline((getOffice365ExchangeOnline() == null) ? null : getOffice365ExchangeOnline().clone());
        bean.setGoogleWorkspace((getGoogleWorkspace() == null) ? null : getGoogleWorkspace().clone());

        // Same null-keeping copy with the test inverted. For example, a source whose postgresql is
        // null leaves the target's postgresql null even if it held a bean before.
        bean.setMariaDB((getMariaDB() != null) ? getMariaDB().clone() : null);
        bean.setLinuxBareMetal((getLinuxBareMetal() != null) ? getLinuxBareMetal().clone() : null);
        bean.setPostgresql((getPostgresql() != null) ? getPostgresql().clone() : null);
        bean.setProxmox((getProxmoxVE() != null) ? getProxmoxVE().clone() : null);
        bean.setTibero((getTibero() != null) ? getTibero().clone() : null);

        // Copied through their own clone methods with the same null handling.
        bean.setModeBean((getModeBean() == null) ? null : getModeBean().clone());
        bean.setOsBean((getOsBean() == null) ? null : getOsBean().clone());
        // Copying applyToAll as well makes reset on the copy behave as it does on this form.
        bean.setApplyToAll(isApplyToAll());

        return bean;
    }

}
