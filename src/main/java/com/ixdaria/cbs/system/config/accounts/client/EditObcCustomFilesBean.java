/*
 * Form bean for the OBC branding custom-files page, built on the shared custom-files base class
 * with no tabs or buttons. The file list and request go straight to the base constructor. Four
 * getters pick named files out of that list by file-type constant through the inherited
 * getCustomFile. clone() makes a fresh instance, and clone(bean) checks the target's type before
 * the base class copies state into it.
 */
package com.ixdaria.cbs.system.config.accounts.client;

import com.ixdaria.afc.acp.brand.IConstant$FileType;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.system.config.accounts.EditAbstractCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.EditAbstractCustomFilesBean$CustomFileBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Edit OBC branding - Edit Custom Files page
 */
public class EditObcCustomFilesBean extends EditAbstractCustomFilesBean
{
    /**
     * Reflected once per class and returned by getSetterMethods to every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditObcCustomFilesBean.class);
    private static final TabInfo[] TAB_LABELS = {};
    private static final ButtonInfo[] LEFT_BUTTONS = {
    };

    private static final ButtonInfo[] MID_BUTTONS = {
    };

    private static final ButtonInfo[] RIGHT_BUTTONS = {
    };

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }


    /**
     * Starts with an empty file list and no request, for when the bean is created without a
     * request, such as by clone().
     */
    public EditObcCustomFilesBean()
    {
        this(new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>(), null);
    }

    public EditObcCustomFilesBean(ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFileList, HttpServletRequest req)
    {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS, customFileList, req);
    }

    public EditAbstractCustomFilesBean$CustomFileBean getAcbSplashBmp()
    {
        // Each getter is a lookup by file type; what a missing type yields depends on
        // getCustomFile.
        return getCustomFile(IConstant$FileType.ACB_SPLASH_BMP);
    }

    public EditAbstractCustomFilesBean$CustomFileBean getObcBackgroundBmp()
    {
        return getCustomFile(IConstant$FileType.OBC_BACKGROUND_BMP);
    }

    public EditAbstractCustomFilesBean$CustomFileBean getObcSplashBmp()
    {
        return getCustomFile(IConstant$FileType.OBC_SPLASH_BMP);
    }

    public EditAbstractCustomFilesBean$CustomFileBean getObmSplashBmp()
    {
        return getCustomFile(IConstant$FileType.OBM_SPLASH_BMP);
    }

    @Override
    public EditObcCustomFilesBean clone()
    {
        return clone(new EditObcCustomFilesBean());
    }

    @Override
    public EditObcCustomFilesBean clone(EditAbstractCustomFilesBean _bean)
    {
        if(_bean == null)
        {
            // A null target is replaced by a new instance, so the result is never null.
            return clone();
        }

        // Rejects other subclasses of the base class, e.g. an EditObmCustomFilesBean, so the cast
        // on return cannot throw ClassCastException.
        if(_bean instanceof EditObcCustomFilesBean == false)
        {
            throw new IllegalArgumentException("[EditObcCustomFilesBean.clone] Incompatible type, EditObcCustomFilesBean object is required.");
        }

        // The base class copies this bean's state into _bean; its return value is not used, and
        // _bean itself is returned.
        super.clone(_bean);

        return (EditObcCustomFilesBean)_bean;
    }
}
