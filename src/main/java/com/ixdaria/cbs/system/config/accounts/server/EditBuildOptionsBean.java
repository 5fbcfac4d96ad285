/*
 * Form bean for a build-options page holding four OptionBean entries (Windows, Unix, ISO, IMG), a
 * logValid flag and a flag to disable target rebranding. The default constructor enables only the
 * Windows entry, makes all four visible and takes each file name from a download-file constant.
 * reset clears the four enable flags and the rebrand flag before a submitted form fills them
 * again. clone builds a copy in which each entry is itself cloned.
 */
package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.afc.acp.ws.IConstant$DownloadFile;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditBuildOptionsBean
extends EditTabsBean
implements IConstant {
    private static final Method[] SETTER_METHODS = initSetterMethods(EditBuildOptionsBean.class);
    private static final boolean USE_FORM = true;
    private static final TabInfo[] TAB_LABELS = new TabInfo[]{};
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]{};
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]{};
    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]{};
    private boolean logValid;
    private EditBuildOptionsBean$OptionBean win;
    private EditBuildOptionsBean$OptionBean unix;
    private EditBuildOptionsBean$OptionBean iso;
    private EditBuildOptionsBean$OptionBean img;
    private boolean disableTargetRebrand;

    @Override
    protected Method[] getSetterMethods() {
        return SETTER_METHODS;
    }

    public EditBuildOptionsBean() {
        // Only the Windows entry starts enabled, every entry starts visible, and logValid and
        // disableTargetRebrand both start false.
        this(false, new EditBuildOptionsBean$OptionBean(true, "Windows", IConstant$DownloadFile.CBS_WIN_ZIP.getFilename(), true), new EditBuildOptionsBean$OptionBean(false, "Unix", IConstant$DownloadFile.CBS_NIX_TAR_GZ.getFilename(), true), new EditBuildOptionsBean$OptionBean(false, "ISO", IConstant$DownloadFile.UBS_ISO.getFilename(), true), new EditBuildOptionsBean$OptionBean(false, "IMG", IConstant$DownloadFile.UBS_IMG.getFilename(), true), false);
    }

    public EditBuildOptionsBean(boolean logValid, EditBuildOptionsBean$OptionBean win, EditBuildOptionsBean$OptionBean unix, EditBuildOptionsBean$OptionBean iso, EditBuildOptionsBean$OptionBean img, boolean disableTargetRebrand) {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.logValid = logValid;
        this.win = win;
        this.unix = unix;
        this.iso = iso;
        this.img = img;
        this.disableTargetRebrand = disableTargetRebrand;
    }

    public boolean isLogValid() {
        return this.logValid;
    }

    public void setLogValid(boolean logValid) {
        this.logValid = logValid;
    }

    public EditBuildOptionsBean$OptionBean getWin() {
        return this.win;
    }

    public void setWin(EditBuildOptionsBean$OptionBean win) {
        this.win = win;
    }

    public EditBuildOptionsBean$OptionBean getUnix() {
        return this.unix;
    }

    public void setUnix(EditBuildOptionsBean$OptionBean unix) {
        this.unix = unix;
    }

    public EditBuildOptionsBean$OptionBean getIso() {
        return this.iso;
    }

    public void setIso(EditBuildOptionsBean$OptionBean iso) {
        this.iso = iso;
    }

    public EditBuildOptionsBean$OptionBean getImg() {
        return this.img;
    }

    public void setImg(EditBuildOptionsBean$OptionBean img) {
        this.img = img;
    }

    public boolean isDisableTargetRebrand() {
        return this.disableTargetRebrand;
    }

    public void setDisableTargetRebrand(boolean disableTargetRebrand) {
        this.disableTargetRebrand = disableTargetRebrand;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        if (this.win != null) {
            this.win.setEnable(false);
        }
        if (this.unix != null) {
            this.unix.setEnable(false);
        }
        if (this.iso != null) {
            this.iso.setEnable(false);
        }
        if (this.img != null) {
            this.img.setEnable(false);
        }
        this.setDisableTargetRebrand(false);
    }

    @Override
    public EditBuildOptionsBean clone() {
        // The target comes from the default constructor, and clone(bean) then overwrites each of
        // its default entries.
        return this.clone(new EditBuildOptionsBean());
    }

    /**
     * A null target yields a fresh copy through clone(). Each non-null entry is cloned, so the
     * copy shares no OptionBean with this bean, and a null entry stays null. OptionBean.clone
     * copies isEnable(), so an entry that is enabled but hidden comes out disabled in the copy.
     */
    public EditBuildOptionsBean clone(EditBuildOptionsBean bean) {
        if (bean == null) {
            return this.clone();
        }
        bean.setLogValid(this.isLogValid());
        bean.setWin(this.getWin() == null ? null : this.getWin().clone());
        bean.setUnix(this.getUnix() == null ? null : this.getUnix().clone());
        bean.setIso(this.getIso() == null ? null : this.getIso().clone());
        bean.setImg(this.getImg() == null ? null : this.getImg().clone());
        bean.setDisableTargetRebrand(this.isDisableTargetRebrand());
        return bean;
    }
}
