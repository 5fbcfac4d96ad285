/*
 * Form bean for a backup user's bandwidth control tab, holding separate download and upload
 * BandwidthControlBean settings and a read-only flag, with no tabs or buttons of its own.
 */
package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditBandwidthControlSettingsBean extends EditTabsBean implements IConstant {
    private static final Method[] SETTER_METHODS = EditBandwidthControlSettingsBean.initSetterMethods(EditBandwidthControlSettingsBean.class);
    private static final TabInfo[] TAB_LABELS = new TabInfo[0];
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];
    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[0];
    private BandwidthControlBean download;
    private BandwidthControlBean upload;
    /**
     * Copied by clone but left untouched by reset.
     */
    private boolean readOnly;

    @Override
    protected Method[] getSetterMethods() {
        return SETTER_METHODS;
    }

    public EditBandwidthControlSettingsBean() {
        // The default bean starts editable with two fresh BandwidthControlBean instances.
        this(new BandwidthControlBean(), new BandwidthControlBean(), false);
    }

    public EditBandwidthControlSettingsBean(BandwidthControlBean download, BandwidthControlBean upload, boolean readOnly) {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.download = download;
        this.upload = upload;
        this.readOnly = readOnly;
    }

    public BandwidthControlBean getDownload() {
        return this.download;
    }

    public void setDownload(BandwidthControlBean download) {
        this.download = download;
    }

    public BandwidthControlBean getUpload() {
        return this.upload;
    }

    public void setUpload(BandwidthControlBean upload) {
        this.upload = upload;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // reset passes the call on to each direction's bean, and a null one is skipped.
        if (this.download != null) {
            this.download.reset(mapping, request);
        }
        if (this.upload != null) {
            this.upload.reset(mapping, request);
        }
    }

    @Override
    public EditBandwidthControlSettingsBean clone() {
        return this.clone(new EditBandwidthControlSettingsBean());
    }

    public EditBandwidthControlSettingsBean clone(EditBandwidthControlSettingsBean target) {
        // A null target falls back to copying into a new default bean.
        if (target == null) {
            return this.clone();
        }
        // Both directions are copied through BandwidthControlBean.clone, and a null one stays
        // null.
        target.setDownload(this.getDownload() == null ? null : this.getDownload().clone());
        target.setUpload(this.getUpload() == null ? null : this.getUpload().clone());
        target.setReadOnly(this.isReadOnly());
        return target;
    }
}
