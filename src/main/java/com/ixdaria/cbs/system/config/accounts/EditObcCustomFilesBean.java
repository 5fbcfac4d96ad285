/*
 * Form bean for one set of branding custom files, reading each file through the base class by its
 * BrandFileKey; this variant exposes the ACB splash, OBC background, OBC splash and OBM splash
 * bitmaps. It passes empty tab and button arrays to the base, and the no-argument constructor
 * starts with an empty file list.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.BrandFileKey;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.TabInfo;

import java.util.ArrayList;

public class EditObcCustomFilesBean extends EditAbstractCustomFilesBean
{
    private static final TabInfo[] tabs = new TabInfo[]
    {
    };

    private static final ButtonInfo[] buttons = new ButtonInfo[]
    {
    };

    private static final ButtonInfo[] sideButtons = new ButtonInfo[]
    {
    };

    private static final ButtonInfo[] footerButtons = new ButtonInfo[]
    {
    };

    public EditObcCustomFilesBean()
    {
        this(new ArrayList<EditAbstractCustomFilesBean.CustomFileBean>());
    }

    public EditObcCustomFilesBean(ArrayList<EditAbstractCustomFilesBean.CustomFileBean> customFiles)
    {
        super(tabs, true, buttons, sideButtons, footerButtons, customFiles);
    }

    public EditAbstractCustomFilesBean.CustomFileBean getAcbSplashBmp()
    {
        return getCustomFile(BrandFileKey.ACB_SPLASH_BMP);
    }

    public EditAbstractCustomFilesBean.CustomFileBean getObcBackgroundBmp()
    {
        return getCustomFile(BrandFileKey.OBC_BACKGROUND_BMP);
    }

    public EditAbstractCustomFilesBean.CustomFileBean getObcSplashBmp()
    {
        return getCustomFile(BrandFileKey.OBC_SPLASH_BMP);
    }

    public EditAbstractCustomFilesBean.CustomFileBean getObmSplashBmp()
    {
        return getCustomFile(BrandFileKey.OBM_SPLASH_BMP);
    }

    public EditObcCustomFilesBean clone()
    {
        return clone(new EditObcCustomFilesBean());
    }

    /**
     * The target must be this same subclass, otherwise an IllegalArgumentException is thrown
     * before anything is copied; a null target gets a fresh instance. The copying itself is done
     * by the base class clone, and the same object is returned cast to this type.
     */
    public EditObcCustomFilesBean clone(EditAbstractCustomFilesBean bean)
    {
        if (bean == null)
        {
            return clone();
        }

        if (bean instanceof EditObcCustomFilesBean == false)
        {
            throw new IllegalArgumentException("[EditObcCustomFilesBean.clone] Incompatible type, EditObcCustomFilesBean object is required.");
        }

        super.clone(bean);

        return (EditObcCustomFilesBean)bean;
    }
}
