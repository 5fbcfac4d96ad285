/*
 * Form bean for a predefined-destinations page that groups an application-name bean with the
 * OneDrive, OneDrive4Biz, GDrive, Dropbox and AmazonCloudDrive destination beans. The page reaches
 * them through the accessor names applicationName, oneDrive, oneDrive4Biz, gd, dropbox and
 * amazonCloudDrive, not through the field names. reset forwards to each nested bean that is not
 * null, so each one clears its own state before a submitted form fills it. clone replaces each
 * nested bean in the target with that bean's own clone.
 */
package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.policy.userSettings.EditCustomDestinationBean$AmazonCloudDriveBean;
import com.ixdaria.cbs.obs.policy.userSettings.EditCustomDestinationBean$DropboxBean;
import com.ixdaria.cbs.obs.policy.userSettings.EditCustomDestinationBean$GDriveBean;
import com.ixdaria.cbs.obs.policy.userSettings.EditCustomDestinationBean$OneDrive4BizBean;
import com.ixdaria.cbs.obs.policy.userSettings.EditCustomDestinationBean$OneDriveBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditPredefinedDestinationsBean
extends EditTabsBean
implements IConstant {
    private static final Method[] SETTER_METHODS = initSetterMethods(EditPredefinedDestinationsBean.class);
    private static final boolean USE_FORM = true;
    private static final TabInfo[] TAB_LABELS = new TabInfo[]{};
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]{};
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]{};
    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]{};
    private EditPredefinedDestinationsBean$ApplicationNameBean applicationNameBean;
    private EditCustomDestinationBean$OneDriveBean oneDriveBean;
    private EditCustomDestinationBean$OneDrive4BizBean oneDrive4BizBean;
    private EditCustomDestinationBean$GDriveBean gdBean;
    private EditCustomDestinationBean$DropboxBean dropboxBean;
    private EditCustomDestinationBean$AmazonCloudDriveBean cloudDriveBean;

    @Override
    protected Method[] getSetterMethods() {
        return SETTER_METHODS;
    }

    public EditPredefinedDestinationsBean() {
        // Each slot gets its own fresh bean. A slot is null only if the full constructor or a
        // setter puts null there.
        this(new EditPredefinedDestinationsBean$ApplicationNameBean(), new EditCustomDestinationBean$OneDriveBean(), new EditCustomDestinationBean$OneDrive4BizBean(), new EditCustomDestinationBean$GDriveBean(), new EditCustomDestinationBean$DropboxBean(), new EditCustomDestinationBean$AmazonCloudDriveBean());
    }

    public EditPredefinedDestinationsBean(EditPredefinedDestinationsBean$ApplicationNameBean applicationNameBean, EditCustomDestinationBean$OneDriveBean oneDriveBean, EditCustomDestinationBean$OneDrive4BizBean oneDrive4BizBean, EditCustomDestinationBean$GDriveBean gdBean, EditCustomDestinationBean$DropboxBean dropboxBean, EditCustomDestinationBean$AmazonCloudDriveBean cloudDriveBean) {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.applicationNameBean = applicationNameBean;
        this.oneDriveBean = oneDriveBean;
        this.oneDrive4BizBean = oneDrive4BizBean;
        this.gdBean = gdBean;
        this.dropboxBean = dropboxBean;
        this.cloudDriveBean = cloudDriveBean;
    }

    /**
     * Property paths follow the accessor names, so a form field for this bean's text is addressed
     * as applicationName.value, not applicationNameBean.value.
     */
    public EditPredefinedDestinationsBean$ApplicationNameBean getApplicationName() {
        return this.applicationNameBean;
    }

    public void setApplicationName(EditPredefinedDestinationsBean$ApplicationNameBean applicationNameBean) {
        this.applicationNameBean = applicationNameBean;
    }

    public EditCustomDestinationBean$OneDriveBean getOneDrive() {
        return this.oneDriveBean;
    }

    public void setOneDrive(EditCustomDestinationBean$OneDriveBean oneDriveBean) {
        this.oneDriveBean = oneDriveBean;
    }

    public EditCustomDestinationBean$OneDrive4BizBean getOneDrive4Biz() {
        return this.oneDrive4BizBean;
    }

    public void setOneDrive4Biz(EditCustomDestinationBean$OneDrive4BizBean oneDrive4BizBean) {
        this.oneDrive4BizBean = oneDrive4BizBean;
    }

    public EditCustomDestinationBean$GDriveBean getGd() {
        return this.gdBean;
    }

    public void setGd(EditCustomDestinationBean$GDriveBean gdBean) {
        this.gdBean = gdBean;
    }

    public EditCustomDestinationBean$DropboxBean getDropbox() {
        return this.dropboxBean;
    }

    public void setDropbox(EditCustomDestinationBean$DropboxBean dropboxBean) {
        this.dropboxBean = dropboxBean;
    }

    public EditCustomDestinationBean$AmazonCloudDriveBean getAmazonCloudDrive() {
        return this.cloudDriveBean;
    }

    public void setAmazonCloudDrive(EditCustomDestinationBean$AmazonCloudDriveBean cloudDriveBean) {
        this.cloudDriveBean = cloudDriveBean;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        if (this.applicationNameBean != null) {
            this.applicationNameBean.reset(mapping, request);
        }
        if (this.oneDriveBean != null) {
            this.oneDriveBean.reset(mapping, request);
        }
        if (this.oneDrive4BizBean != null) {
            this.oneDrive4BizBean.reset(mapping, request);
        }
        if (this.gdBean != null) {
            this.gdBean.reset(mapping, request);
        }
        if (this.dropboxBean != null) {
            this.dropboxBean.reset(mapping, request);
        }
        if (this.cloudDriveBean != null) {
            this.cloudDriveBean.reset(mapping, request);
        }
    }

    @Override
    public EditPredefinedDestinationsBean clone() {
        // The fresh nested beans built by the default constructor are replaced by the setters
        // inside clone(bean).
        return this.clone(new EditPredefinedDestinationsBean());
    }

    /**
     * A null target yields a fresh copy through clone(). Each non-null nested bean is replaced by
     * the result of its own clone(), and a null slot stays null in the copy.
     */
    public EditPredefinedDestinationsBean clone(EditPredefinedDestinationsBean bean) {
        if (bean == null) {
            return this.clone();
        }
        bean.setApplicationName(this.getApplicationName() == null ? null : this.getApplicationName().clone());
        bean.setOneDrive(this.getOneDrive() == null ? null : this.getOneDrive().clone());
        bean.setOneDrive4Biz(this.getOneDrive4Biz() == null ? null : this.getOneDrive4Biz().clone());
        bean.setGd(this.getGd() == null ? null : this.getGd().clone());
        bean.setDropbox(this.getDropbox() == null ? null : this.getDropbox().clone());
        bean.setAmazonCloudDrive(this.getAmazonCloudDrive() == null ? null : this.getAmazonCloudDrive().clone());
        return bean;
    }
}
