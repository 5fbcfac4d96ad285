/*
 * Form bean for a set of branding custom files that exposes only the OBM logo icon file, looked up
 * by its BrandFileKey through the base class. Empty tab and button arrays go to the base, and the
 * default constructor starts with an empty file list.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.BrandFileKey;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.TabInfo;

import java.util.ArrayList;

public class EditObmCustomFilesBean extends EditAbstractCustomFilesBean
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

    public EditObmCustomFilesBean()
    {
        this(new ArrayList<EditAbstractCustomFilesBean.CustomFileBean>());
    }

    public EditObmCustomFilesBean(ArrayList<EditAbstractCustomFilesBean.CustomFileBean> customFiles)
    {
        super(tabs, true, buttons, sideButtons, footerButtons, customFiles);
    }

    public EditAbstractCustomFilesBean.CustomFileBean getObmLogoIcns()
    {
        return getCustomFile(BrandFileKey.OBM_LOGO_ICNS);
    }

    public EditObmCustomFilesBean clone()
    {
        return clone(new EditObmCustomFilesBean());
    }

    /**
     * Rejects a target of any other subclass with IllegalArgumentException, lets the base class do
     * the copy, and returns the same target cast to this type.
     */
    public EditObmCustomFilesBean clone(EditAbstractCustomFilesBean bean)
    {
        if (bean == null)
        {
            return clone();
        }

        if (bean instanceof EditObmCustomFilesBean == false)
        {
            throw new IllegalArgumentException("[EditObmCustomFilesBean.clone] Incompatible type, EditObmCustomFilesBean object is required.");
        }

        super.clone(bean);

        return (EditObmCustomFilesBean)bean;
    }
}
